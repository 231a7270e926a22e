/*
 * Lists the packages stored for the current item and lets the user mark them available or
 * unavailable, edit them or delete them. If the shared library object or its global object is
 * missing, onCreate schedules a restart through splash_screen and exits. Otherwise it wires the
 * add button and the list, then runs AddOrRemovePackages, which queries packages by hid and
 * pitemid_cur and fills four parallel lists in dm.glbObj. Tapping a row copies that row's cost,
 * description, status and pkgid into dm.glbObj and shows a four-option dialog. Three options set
 * op and run MarkAvaiUnAvailDelete, which relaunches this activity on success; the fourth, like
 * the add button, opens AddMenuItems with update_package telling the two paths apart.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddViewItemPackages extends AppCompatActivity {

static TextView ordertxt;
/**
 * Taken from splash_screen's static field when the activity is constructed, so it is null when
 * that field was never set, which onCreate checks before anything else.
 */
public HotelManagerLib dm=splash_screen.dm;
ListView listView;
Button add_pack;
ArrayAdapter<String> adapter;
AlertDialog.Builder dialog;
AlertDialog alertDialog;
String[] selection;

/**
 * One map per package row for the SimpleAdapter, filled only in AddOrRemovePackages.onPostExecute;
 * a refresh relaunches the activity, so each instance starts with an empty list.
 */
List<HashMap<String, String>> aList=new ArrayList<HashMap<String, String>>();
List data=new ArrayList();
/**
 * Action read by MarkAvaiUnAvailDelete on its background thread; the dialog sets it to
 * "Available", "UnAvailable" or "Delete" just before starting the task.
 */
public String op="";

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_view_item_packages);

    listView=(ListView)findViewById(R.id.packages);
    add_pack=(Button)findViewById(R.id.add_pack);

    // When the shared state is gone, AlarmManager launches splash_screen 10 ms from now, and this
    // process then finishes and exits so the app starts over.
    if( dm==null ||  dm.glbObj==null ) {
        ServiceTools.isServiceRunning(getApplicationContext());
        Intent mStartActivity = new Intent(this, splash_screen.class);
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
        finish();
        System.exit(2);
    }
    else{
        add_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared here and set true by the update option, so update_package records which
                // of the two paths opened AddMenuItems.
                dm.glbObj.update_package=false;
                Intent obj_intent=new Intent(AddViewItemPackages.this,AddMenuItems.class);
                obj_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(obj_intent);

            }
        });

        // The indices 0 to 3 of these labels are the item values the dialog click handler branches
        // on, so reordering them needs the same change there.
        selection=new String[4];
        selection[0]="Mark Package Available";
        selection[1]="Mark Package UnAvailable";
        selection[2]="Update Package Details";
        selection[3]="Delete Package";

        adapter=new ArrayAdapter<String>(this,R.layout.listviewhotels,selection);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the parallel lists filled by AddOrRemovePackages, and aList was
                // built in the same order, so row i reads entry i of each list.
                dm.glbObj.pkg_cost=dm.glbObj.pkg_itmcost_lst.get(position).toString();
                dm.glbObj.pkg_desc=dm.glbObj.pkg_desc_lst.get(position).toString();
                dm.glbObj.pkg_stat=dm.glbObj.pkg_stat_lst.get(position).toString();

                dm.glbObj.pkgid=dm.glbObj.pkgid_lst.get(position).toString();


                dialog=new AlertDialog.Builder(AddViewItemPackages.this);
                dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        System.out.println("in onclick"+selection.length);
                        if (item==0){
                            op="Available";
                            new MarkAvaiUnAvailDelete().execute();
                        }else if(item==1){
                            op="UnAvailable";
                            new MarkAvaiUnAvailDelete().execute();
                        }else if(item==2){
                            // Unlike the add button, this path keeps the selected package's cost,
                            // description, status and pkgid in dm.glbObj for AddMenuItems.
                            dm.glbObj.update_package=true;
                            Intent obj_intent=new Intent(AddViewItemPackages.this,AddMenuItems.class);
                            obj_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(obj_intent);
                        } else if(item==3) {
                            op="Delete";
                            new MarkAvaiUnAvailDelete().execute();
                        }
                    }
                });
                alertDialog=dialog.create();
                alertDialog.show();

            }
        });
        // The list gets an adapter only when this task succeeds, so rows, and therefore taps,
        // exist only after the four lists are filled.
        new AddOrRemovePackages().execute();

    }
}

/**
 * Runs the status change or delete for dm.glbObj.pkgid off the UI thread and picks the statement
 * from op; status '1' is later shown as AVAILABLE and '0' as UNAVAILABLE.
 */
class MarkAvaiUnAvailDelete extends AsyncTask<String, String, String>
{
    ProgressDialog progressDialog;

    @Override
    protected String doInBackground(String... arg0) {

        // op is set only by the dialog to one of the three values below, so exactly one branch
        // replaces this empty statement.
        String qry="";
        if( op.equalsIgnoreCase("UnAvailable")){
            qry="update talvotia.titempackagetbl set status='0' where pkgid='"+dm.glbObj.pkgid+"'";
        }

        if( op.equalsIgnoreCase("Available")){
            qry="update talvotia.titempackagetbl set status='1' where pkgid='"+dm.glbObj.pkgid+"'";
        }

        if(op.equalsIgnoreCase("Delete"))
        {
            qry="delete from talvotia.titempackagetbl  where pkgid='"+dm.glbObj.pkgid+"'";
        }

        dm.non_select(qry);

        // Any nonzero error code left by non_select counts as failure.
        if(dm.log.error_code!=0){
            return "Error";
        }

        return "Success";
    }

    @Override
    protected void onPostExecute(String result) {
        // AsyncTask runs onPreExecute before the background work, so this dialog has always been
        // created by now.
        progressDialog.dismiss();

        if(result.equalsIgnoreCase("Error") ){
            Toast.makeText(dm, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        if(result.equalsIgnoreCase("Success") ){
            // Success relaunches this activity in a cleared task, which runs onCreate and the
            // package query again, so the list shows the new status or drops the deleted row.
            Intent intent=new Intent(AddViewItemPackages.this,AddViewItemPackages.class);
            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onPreExecute() {

        String msg = "";
        // A busy message set in the library replaces the default title.
        if (!dm.log.busyMsg.isEmpty())
            msg = dm.log.busyMsg;
        else
            msg = "Please wait while we load from network";
        progressDialog = ProgressDialog.show(AddViewItemPackages.this, msg,
                "loading... ");
    }

}


    /**
     * After the default finish, back starts MyExistingMenuItem in a cleared task.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MyExistingMenuItem.class);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }




/**
 * Loads the packages for the current hotel and item in the background and builds the list rows on
 * the UI thread.
 */
class AddOrRemovePackages extends AsyncTask<String, String, String>
{

ProgressDialog progressDialog;

@Override
    protected String doInBackground(String... arg0) {


    // The statement goes into dm.glbObj.tlvStr2 before get_generic_ex is called; results are read
    // from genMap keys "1" to "4", in the order of the selected columns.
    dm.glbObj.tlvStr2 = "select itemcost,descrption,status,pkgid from talvotia.titempackagetbl where hid='" + dm.glbObj.hid + "' and pitemid='" +dm.glbObj.pitemid_cur + "'";
    dm.get_generic_ex("");

    // Error code 2 means no rows; the four lists are set to null so values from an earlier item do
    // not remain in dm.glbObj.
    if (dm.log.error_code == 2) {

        dm.glbObj.pkg_itmcost_lst = null;
        dm.glbObj.pkg_desc_lst = null;
        dm.glbObj.pkg_stat_lst = null;
        dm.glbObj.pkgid_lst = null;

        return "NODATA";
    }

    if (dm.log.error_code != 0) {
        return "Error";
    }

    dm.glbObj.pkg_itmcost_lst = dm.glbObj.genMap.get("1");
    dm.glbObj.pkg_desc_lst = dm.glbObj.genMap.get("2");
    dm.glbObj.pkg_stat_lst = dm.glbObj.genMap.get("3");
    dm.glbObj.pkgid_lst = dm.glbObj.genMap.get("4");

    return "Success";
}

@Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();

        if (result.equalsIgnoreCase("Error")) {
            Toast.makeText(dm, "Something went wrong", Toast.LENGTH_SHORT).show();
         }

        if(result.equalsIgnoreCase("NODATA")){
            Toast.makeText(dm, "No Existing Packages For the item Found", Toast.LENGTH_SHORT).show();
        }

        if(result.equalsIgnoreCase("Success")){

        // The four lists come from one query, so they share a length; the pkgid list sets the loop
        // bound.
        for (int i = 0; i <= dm.glbObj.pkgid_lst.size() - 1; i++) {
            String itmcost = dm.glbObj.pkg_itmcost_lst.get(i).toString();
            String desc = dm.glbObj.pkg_desc_lst.get(i).toString();
            String status = dm.glbObj.pkg_stat_lst.get(i).toString();

            // Only "1" and "0" are translated; any other status is shown as stored.
            if(status.equals("1")) status="AVAILABLE";
            if(status.equals("0")) status="UNAVAILABLE";
            HashMap<String, String> map = new HashMap<String, String>();
            // The number is the 1-based row position, not the pkgid: row i=0 shows "PACKAGE NO:1".
            map.put("first", "PACKAGE NO:" + (i + 1));
            map.put("second", "DESCRIPTION:" + desc);
            map.put("third", "COST:" + itmcost);
            map.put("fourth", "STATUS:" + status);
            aList.add(map);
        }
        String[] from = {"first", "second", "third", "fourth"};
        // Each key in from fills the view at the same index in to inside pkg_lstitems.
        int[] to = {R.id.o1, R.id.t2, R.id.th3,R.id.f4};
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.pkg_lstitems, from, to);
        listView.setAdapter(adapter);
    }

    }

@Override
    protected void onPreExecute() {

        String msg = "";
        if (!dm.log.busyMsg.isEmpty())
            msg = dm.log.busyMsg;
        else
            msg = "Please wait while we load from network";
        progressDialog = ProgressDialog.show(AddViewItemPackages.this, msg,
            "loading.. ");
    }
}

}
