/*
 * Shows the hotels belonging to the currently selected agent and opens a hotel's menu categories
 * when its row is tapped. onCreate first checks the shared session object taken from the splash
 * screen, then starts an AsyncTask whose background step runs a query and copies the result
 * columns into shared lists. Its UI-thread step turns those lists into rows for a SimpleAdapter. A
 * tapped row's position indexes the same lists to pick the hotel id and vtype saved before the
 * next screen starts.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class buiseness_verticle_list extends AppCompatActivity {


    /**
     * Read from the splash screen's static field when the activity object is built, so it can be
     * null after the process restarts; onCreate and AfterDoInBackground both check it.
     */
    public HotelManagerLib dm = splash_screen.dm;

    ListView listverticle;

    List<HashMap<String,String>> aList = new ArrayList<>();
    List data = new ArrayList();

    File path = null;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public CharSequence[] builder_Strings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buiseness_verticle_list);

        if(dm==null || dm.glbObj ==null)
        {
            // Session state is gone: schedule a restart through the splash screen and quit
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,    mStartActivity,  0);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            // The alarm fires the splash screen about 10 ms later, after System.exit has ended
            // this process, so the app starts over and rebuilds dm.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis()+10, mPendingIntent);
            finish();
            System.exit(2);

        }
        else
        {
            dm.glbObj.vtype_var=1;

            listverticle = (ListView) findViewById(R.id.listviewverticle);

            // AdapterView.OnItemClickListener - whose object is created with an anonymous class
            listverticle.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                // We Override the callback method 'onItemClick' defined in the interface
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Rows were added to aList in the same order as hid_lst2 and vtype_lst2, so
                    // position n maps to hotel n in both lists.
                    dm.glbObj.hid= dm.glbObj.hid_lst2.get(position).toString();
                    dm.glbObj.vtype_main= dm.glbObj.vtype_lst2.get(position).toString();

                    Intent ab = new Intent(buiseness_verticle_list.this, MyExistingMenuCategories.class);
                    // Clearing the task means Back from the next screen will not return to this
                    // list.
                    ab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Start the new activity
                    startActivity(ab);

                }
            });

            new AsyncTaskRunnerhospdept().execute();
        }
    }



    /**
     * Runs on the UI thread from onPostExecute with the string hospitals() returned: "NODATA",
     * "ERROR" or "Hotel".
     */
    public void AfterDoInBackground(String res)
    {

        System.out.println(" Result in post exeute-->"+res);
        if (res.equalsIgnoreCase("NODATA"))
        {
            Toast.makeText(dm,"SORRY NO DATA FOUND",Toast.LENGTH_SHORT).show();
            return;
        }
        else if (res.equalsIgnoreCase("ERROR"))
        {
            int ecode=0;
            // If dm or its log is missing, ecode stays 0 and the toast reads "Error Code=0"; code
            // 101 is shown as no internet instead.
            if (dm!=null && dm.log!=null)
            ecode=dm.log.error_code;
            String msg="Error Code="+ecode;
            if (ecode==101)
                msg="No Internet ";
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
            return;
        }

        if(dm==null || dm.glbObj ==null)
        {
            // Session state is gone: schedule a restart through the splash screen and quit
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,    mStartActivity,  0);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis()+10, mPendingIntent);
            finish();
            System.exit(0);
        }
        else
        {
            // Uses hid_lst2's size for the count, so hname_lst2 and landmark_lst2 must hold at
            // least as many entries; aList is never cleared, so a second call would append
            // duplicate rows.
            for (int i = 0; i < dm.glbObj.hid_lst2.size(); i++)
            {
                // Each row in the list stores the hotel name and its landmark
                HashMap<String,String> hm = new HashMap<String,String>();
                hm.put("Name", "Name: "+dm.glbObj.hname_lst2.get(i).toString());
                hm.put("Address", "Address: "+dm.glbObj.landmark_lst2.get(i).toString());
                aList.add(hm);
            }

            // Keys used in Hashmap
            String[] from = {"Name", "Address"};

            // Ids of views in the row layout
            int[] to = {R.id.textViewName, R.id.textViewaddress};

            // Instantiating an adapter to store each items
            // R.layout.delivery_verticle defines the layout of each item
            SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.delivery_verticle, from, to);

            listverticle.setAdapter(adapter);

        }

    }

    /**
     * Runs on the background thread: h_pos picks the agent id from hid_lst, the query text goes
     * into tlvStr2 for get_generic_ex, and its result is judged by dm.log.error_code.
     */
    public String hospitals()
    {


        dm.set_system_date_and_time();

        dm.glbObj.tlvStr2 = "select hid,hname,cityid,vtype,landmark from talvotia.photeltbl where agentid='"+dm.glbObj.hid_lst.get(dm.glbObj.h_pos)+"'";
        dm.get_generic_ex("");

        // 2 means the query returned no rows
        if (dm.log.error_code==2)
        {
            return "NODATA";
        }
        else if (dm.log.error_code!=0)
        {
            return "ERROR";
        }
        // genMap keys "1" to "5" follow the select column order: hid, hname, cityid, vtype,
        // landmark.
        dm.glbObj.hid_lst2 = dm.glbObj.genMap.get("1");

        dm.glbObj.hname_lst2 = dm.glbObj.genMap.get("2");
        dm.glbObj.city_id = dm.glbObj.genMap.get("3");
        dm.glbObj.vtype_lst2 = dm.glbObj.genMap.get("4");
        dm.glbObj.landmark_lst2 = dm.glbObj.genMap.get("5");

        return "Hotel";
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Back always lands on Welcome in a fresh task instead of the previous screen.
        Intent iae = new Intent(this, Welcome.class);
        iae.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Start the new activity
        startActivity(iae);
    }

    class AsyncTaskRunnerhospdept extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params){

            return hospitals();
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();
            AfterDoInBackground(result);

        }


        @Override
        protected void onPreExecute() {

            String msg = "Please wait while we load from network";
            // A busy message already set on dm.log replaces the default dialog title.
            if (!dm.log.busyMsg.isEmpty())
                msg = dm.log.busyMsg;
            progressDialog = ProgressDialog.show(buiseness_verticle_list.this, msg,  "loading.. " );
        }
    }

}
