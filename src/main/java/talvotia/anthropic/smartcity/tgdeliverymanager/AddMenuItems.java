/*
 * Screen for entering a description and cost for the current menu item's package, either adding a
 * row to talvotia.titempackagetbl or updating an existing one when glbObj.update_package is set.
 * State moves through the shared HotelManagerLib taken from Login.dm. onCreate shows
 * glbObj.menu_item_cur and, in update mode, prefills pkg_desc and pkg_cost. The button stores the
 * checked inputs in glbObj, and AsyncTaskRunneraddmenu then builds the SQL from glbObj on a
 * background thread, runs it with non_select and reports through dm.log.error_code. After an
 * update, or on back, the app returns to AddViewItemPackages.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import hotel_manager.HotelManagerLib;

public class AddMenuItems extends AppCompatActivity {
    public HotelManagerLib dm = Login.dm;
    TextView txt;
    Button btn1;
    EditText desc;
    EditText cost;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_menu_items);
        if (dm == null || dm.glbObj == null) {
            // Session state is gone: schedule a restart through the splash screen and exit
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity,
                    0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The alarm starts the splash screen 10 ms later, after this process has exited with
            // code 2.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();
            System.exit(2);
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt=(TextView)findViewById(R.id.menuname);
        // The button with id breakfast is the one that submits the package.
        btn1=(Button)findViewById(R.id.breakfast);
        desc=(EditText)findViewById(R.id.desctxt);
        cost=(EditText)findViewById(R.id.costtxt);
        txt.setText(dm.glbObj.menu_item_cur);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inputs are stored in glbObj because the background task reads them from there,
                // not from the views.
                dm.glbObj.itemname=desc.getText().toString();
                if(dm.glbObj.itemname.length()==0){
                    // An empty description or cost stops here without starting the task.
                    Toast.makeText(dm,"Enter Package Description",Toast.LENGTH_SHORT).show();
                    return;
                }
                dm.glbObj.itemcost=cost.getText().toString();
                if(dm.glbObj.itemcost.length()==0){
                    Toast.makeText(dm,"Enter Package Cost",Toast.LENGTH_SHORT).show();
                    return;
                }
               new AsyncTaskRunneraddmenu().execute();
            }
        });
        if(dm.glbObj.update_package){
            desc.setText(dm.glbObj.pkg_desc);
            cost.setText(dm.glbObj.pkg_cost);
        }

    }
 class AsyncTaskRunneraddmenu extends AsyncTask<String, String, String> {
     ProgressDialog progressDialog;
     @Override
     protected String doInBackground(String... strings) {
         // Quote characters in user input are doubled so they stay inside the SQL literals
         String itemcost=dm.glbObj.itemcost.replace("'","''");
         String itemname=dm.glbObj.itemname.replace("'","''");
         String sql="";
         // The flag picks exactly one statement: an update by pkgid, or an insert for hotel hid
         // and item pitemid_cur with status '1'.
         if(dm.glbObj.update_package){
             sql="update talvotia.titempackagetbl set itemcost='"+itemcost+"' ,descrption='"+itemname+"' where pkgid='"+dm.glbObj.pkgid+"'";
         }
         if(!dm.glbObj.update_package)   sql="insert into talvotia.titempackagetbl(hid,itemcost,descrption,pitemid,status) values ('"+dm.glbObj.hid+"','"+itemcost+"','"+itemname+"','"+dm.glbObj.pitemid_cur+"','1')";
         dm.non_select(sql);
         // The outcome is read only from dm.log.error_code after the call.
         if (dm.log.error_code != 0) {
             return "Error";
         }
         return "Success";
     }

     @Override
     protected void onPostExecute(String response) {
         // progressDialog is created in onPreExecute, which runs before doInBackground, so it is
         // always set here.
         progressDialog.dismiss();
         if(response.equalsIgnoreCase("Error")){
             Toast.makeText(dm,"Something went wrong",Toast.LENGTH_SHORT).show();
         }else{
             // After an update the screen returns to the package list in a fresh task; after an
             // insert it clears the fields so another package can be entered.
             if(dm.glbObj.update_package){
                 Intent intent=new Intent(AddMenuItems.this,AddViewItemPackages.class);
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                         | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                 startActivity(intent);
             }else{
                 desc.setText("");
                 cost.setText("");
             }
         }
     }

     @Override
     protected void onPreExecute() {
         // Uses the library's busy message when one is set, otherwise a fixed text.
         String propgressmsg = !dm.log.busyMsg.isEmpty() ? dm.log.busyMsg
                 : "Please wait while we load from network";
         progressDialog = ProgressDialog.show(AddMenuItems.this, propgressmsg, "loading.. ");
     }
 }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back restarts AddViewItemPackages in a cleared task instead of only returning to the
        // previous screen.
        Intent intent=new Intent(AddMenuItems.this,AddViewItemPackages.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
