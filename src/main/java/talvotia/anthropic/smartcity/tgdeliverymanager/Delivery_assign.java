/*
 * Lists the delivery boys whose tdboytbl.agentid equals the current hmid, showing each one's
 * distance from the current hotel, and lets a tapped row lead to order assignment. onCreate starts
 * AsyncTaskRunnerhospdept, whose background step calls hospitals(). That fills dm.glbObj.dbname,
 * dbid and dbid_main, then calls get_distances to fill distMap. AfterDoInBackground then builds
 * one list row per dbid entry on the UI thread. A tap copies that row's entries into the *_cur
 * fields and offers "View Details" or "Assign Order"; the second opens Delivery_boy_assign2.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Delivery_assign extends AppCompatActivity {

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public HotelManagerLib dm=splash_screen.dm;
    public CharSequence[] builder_Strings;
    ListView listcount;
    /**
     * Maps a delivery boy's usrid, as text, to the distance text from get_distances; it is cleared
     * at the start of every distance load.
     */
    public Map<String, String> distMap = new HashMap<String, String>();
    List<HashMap<String,String>> aList = new ArrayList<>();
    List data=new ArrayList() ;
    ImageView head_img;
    TextView desc;
    File path=null;
    String screen_id=getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_assign);

        // Without the shared object the screen cannot work, so splash_screen is scheduled 10 ms
        // ahead through AlarmManager, this activity finishes and the process exits.
        if(dm == null || dm.glbObj==null) {
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(Delivery_assign.this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10 , mPendingIntent);
            finish();
            System.exit(2);
        }
        else {
            listcount = (ListView) findViewById(R.id.deliveryassign);
            listcount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long id) {

                    // The row position indexes the lists directly because AfterDoInBackground adds
                    // rows in dbid order. dbid_cur receives a usrid, while dbmain_cur receives the
                    // tdboytbl.dbid value.
                    dm.glbObj.dbid_cur = dm.glbObj.dbid.get(position).toString();
                    dm.glbObj.dbname_cur = dm.glbObj.dbname.get(position).toString();
                    dm.glbObj.dbmain_cur = dm.glbObj.dbid_main.get(position).toString();

                    get_buider_strings_with_study_material_stats();
                    AlertDialog.Builder builder = new AlertDialog.Builder(Delivery_assign.this);
                    builder.setTitle("Click here for");
                    builder.setItems(builder_Strings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Case numbers follow the order of builder_Strings, so reordering the
                            // labels means reordering these cases.
                            switch (which) {


                                case 0:
                                    dm.log.dont_disconnect=true;

                                    break;
                                case 1:
                                    dm.log.dont_disconnect=true;
                                    // NEW_TASK with CLEAR_TASK removes this screen from the back
                                    // stack before Delivery_boy_assign2 opens.
                                    Intent delivery_assign2 = new Intent(Delivery_assign.this, Delivery_boy_assign2.class);
                                    delivery_assign2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(delivery_assign2);
                                    break;
                            }
                        }
                    });
                    AlertDialog d = builder.create();
                    d.show();

                }
            });

            new AsyncTaskRunnerhospdept().execute();
        }

    }

    /**
     * Rebuilt on every tap, always with the same two labels.
     */
    public void get_buider_strings_with_study_material_stats() {

        builder_Strings = new CharSequence[]{"View Details", "Assign Order"};

    }

    class AsyncTaskRunnerhospdept extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            String dlgTitle = "Please wait while we load from network";
            if (!dm.log.busyMsg.isEmpty())
                dlgTitle = dm.log.busyMsg;
            progressDialog = ProgressDialog.show(Delivery_assign.this, dlgTitle, "loading.. ");
        }

        @Override
        protected String doInBackground(String... params) {
            return hospitals();
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AfterDoInBackground(result);
        }
        ProgressDialog progressDialog;
    }
    /**
     * "NODATA" and "ERROR" stop here with a toast. Any other result, such as "Hotel" from
     * hospitals(), is treated as success. Error code 101 is shown as "No Internet", and others as
     * "Error Code=" followed by the number.
     */
    public void AfterDoInBackground(String result){

        System.out.println(" Result in post exeute-->"+result);
        if (result.equalsIgnoreCase("NODATA")){
            Toast.makeText(dm,"SORRY NO DATA FOUND",Toast.LENGTH_SHORT).show();
            return;
        }
        else if(result.equalsIgnoreCase("ERROR")){
            int err = 0;
            if(dm!=null&& dm.log!=null)
                err = dm.log.error_code;
            String errMessage = "Error Code="+err;
            if(err==101){
                errMessage = "No Internet ";
            }
            Toast.makeText(Delivery_assign.this, errMessage, Toast.LENGTH_SHORT).show();
            return;
        }


        if (dm == null || dm.glbObj==null){
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(Delivery_assign.this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10 , mPendingIntent);
            finish();
            System.exit(0);
        }
        else {

            for (int i = 0; i < dm.glbObj.dbid.size(); i++) {
                HashMap<String, String> hm = new HashMap<String, String>();

                // A boy with no distance row, or any boy when the distance query failed, shows
                // "NA".
                String loc = distMap.get(dm.glbObj.dbid.get(i).toString());
                if (loc == null) {
                    loc = "NA";
                }

                hm.put("DELIVERY BOY", "DELIVERY BOY : " + dm.glbObj.dbname.get(i).toString());
                hm.put("LOCATION", "LOCATION : " + loc);
                aList.add(hm);
            }

            String[] from = {"DELIVERY BOY", "LOCATION"};

            int[] to = {R.id.first11, R.id.second};

            // The values under the keys in from are copied into the first11 and second views of
            // each delivery_assign row.
            SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), aList, R.layout.delivery_assign, from, to);
            listcount.setAdapter(simpleAdapter);
        }

    }

    /**
     * Returns "NODATA" for code 2, "ERROR" for any other non-zero code and "Hotel" otherwise. The
     * query selects usrname, usrid and dbid for boys whose agentid equals hmid.
     */
    public String hospitals() {

        dm.set_system_date_and_time();
        dm.glbObj.tlvStr2 = "select tusertbl.usrname,tusertbl.usrid,tdboytbl.dbid from talvotia.tusertbl,talvotia.tdboytbl where tusertbl.usrid=tdboytbl.usrid and tdboytbl.agentid = '"+ dm.glbObj.hmid +"' ";
        dm.get_generic_ex("");
        if (dm.log.error_code == 2) {
            return "NODATA";
        } else if (dm.log.error_code != 0) {
            return "ERROR";
        }
        // Keys "1", "2" and "3" follow the select order, so dbid receives usrid values and
        // dbid_main receives tdboytbl.dbid values.
        dm.glbObj.dbname = dm.glbObj.genMap.get("1");
        dm.glbObj.dbid = dm.glbObj.genMap.get("2");
        dm.glbObj.dbid_main = dm.glbObj.genMap.get("3");

        // Distance errors are not passed back; they only leave distMap empty.
        get_distances(dm.glbObj.dbid,dm.glbObj.hid);

        return "Hotel";

    }

    /**
     * Builds an OR filter over the given ids; for ids 3 and 8 it becomes "( dbusrid=3 or
     * dbusrid=8)". With no ids or an empty tid it returns at once, leaving distMap empty.
     */
    private void get_distances(List dbids, String tid) {
        distMap.clear();
        String WhereClause = "";
        String dbg_str="";
        for (int i = 0; dbids != null && i < dbids.size(); i++) {
            if (WhereClause.isEmpty())
                WhereClause = " dbusrid=" + dbids.get(i).toString();
            else
                WhereClause += " or dbusrid=" + dbids.get(i).toString();
        }
        if (WhereClause.isEmpty() || tid.isEmpty())
            return;

        WhereClause = "(" + WhereClause + ")";

        // acos of the spherical law of cosines, times 6371 (the Earth's mean radius in
        // kilometres), gives a great-circle distance in kilometres per row when the coordinates
        // are stored in radians.
        dbg_str="select acos(sin(lat) * sin(hlat) + cos(lat) * cos(hlat) * cos(hlong - (lng))) * 6371 as distance,dbusrid  From talvotia.photeltbl,talvotia.tloctbl where hid="+tid+" and "+WhereClause;
        dm.glbObj.tlvStr2=dbg_str;
        dm.get_generic_ex("");

        if (dm.log.error_code == 0) {
            List list1 = dm.glbObj.genMap.get("1");
            List list2 = dm.glbObj.genMap.get("2");

            // Column "2" (dbusrid) becomes the key and column "1" (distance) the value, which
            // matches the usrid keys used when the rows are built.
            for (int i = 0; i < list2.size(); i++) {
                distMap.put(list2.get(i).toString(), list1.get(i).toString());
            }
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leads to Foody_Order_Details with the task cleared, not to the previous screen.
        Intent mnu = new Intent(Delivery_assign.this, Foody_Order_Details.class);
        mnu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mnu);
    }
}
