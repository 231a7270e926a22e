/*
 * Lists the hotels held in three parallel glbObj lists, labels each with its approval status and
 * lets the user pick one. A click copies the chosen hotel's hmid, hid and hmstatus into glbObj and
 * starts an AsyncTask. Its background step, pre_login, calls
 * dm.check_whether_user_details_already_exist for a positive hmid with status 0 or 1. The task
 * returns "Error" or "Welcome", and only "Error" gets further handling, through
 * dm.error.handleError. A missing dm or glbObj at creation schedules a relaunch of splash_screen
 * and ends the process.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.io.IOException;
import java.util.ArrayList;

public class List_Hotels extends AppCompatActivity {
    ListView list;
    public HotelManagerLib dm=splash_screen.dm;
    ArrayAdapter<String> adapter;
    /**
     * This is the list the adapter is built on, and the adapter holds the same list, so the labels
     * added later in onCreate are what the ListView shows.
     */
    ArrayList<String> hotelLabels = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list__hotels);
        if (( dm == null)||(dm.glbObj == null)) {
            // Session state is lost: schedule a restart through the splash screen and exit
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent i = new Intent(this, splash_screen.class);
            PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, intent);

            this.finish();
            System.exit(2);
        }else {
            list = (ListView) findViewById(R.id.list100);

            // Create The Adapter with passing ArrayList as 3rd parameter
            adapter = new ArrayAdapter<String>(this, R.layout.listitem, hotelLabels);
            // Set The Adapter
            list.setAdapter(adapter);
            System.out.println("hmid=======>"+dm.glbObj.hmid_lst);
            System.out.println("hmstatus==="+dm.glbObj.hmstatus_lst);
            System.out.println("=hm.glbObj.hid_lst ==" +dm.glbObj.hid_lst);
            System.out.println("hm.glbObj.hname_lst ==" +dm.glbObj.hname_lst);
            // All three lists must be non-null or the "No Hotels Found" path runs; the loop stops
            // at the shortest list, so sizes 5, 5 and 4 give at most 4 labels.
            if (dm.glbObj.hid_lst != null && dm.glbObj.hmstatus_lst != null&& dm.glbObj.hname_lst!=null) {
                for (int i = 0; i < dm.glbObj.hid_lst.size() && i < dm.glbObj.hmstatus_lst.size() && i<dm.glbObj.hname_lst.size(); i++) {
                    // Status "0" adds "(UnApporved)" and "1" adds "(Apporved)"; any other status
                    // adds no label for that index.
                    if (dm.glbObj.hmstatus_lst.get(i).toString().equals("0")) {

                        hotelLabels.add(dm.glbObj.hname_lst.get(i).toString()+"(UnApporved)");
                    }
                    else if (dm.glbObj.hmstatus_lst.get(i).toString().equals("1")){
                        hotelLabels.add(dm.glbObj.hname_lst.get(i).toString()+"(Apporved)");
                    }
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked row position is used directly as the index into hmid_lst,
                        // hid_lst and hmstatus_lst.
                        dm.glbObj.hmid = dm.glbObj.hmid_lst.get(position).toString();
                        dm.glbObj.hid = dm.glbObj.hid_lst.get(position).toString();
                        dm.glbObj.hmstatus = dm.glbObj.hmstatus_lst.get(position).toString();
                        AsyncTaskRunnerLogin task = new AsyncTaskRunnerLogin();
                        task.execute();
                    }
                });
            }else{
                String msg = "No Hotels Found";
                dm.log.toastBox = true;
                dm.log.toastMsg = msg;
                dm.error.handleError(this);
            }

        }
    }

    public String pre_login() {
        String msg = "";
        // Integer.parseInt throws NumberFormatException on a non-numeric hmid or hmstatus, and the
        // single & evaluates both parses even when the first test fails. With hmid "4" and
        // hmstatus "0", the toast text is set and the user-details check runs; with status "1"
        // only the check runs; a hmid of 0 or less, or another status, returns "Welcome" without
        // calling it.
        if ((Integer.parseInt(dm.glbObj.hmid)>0)&(Integer.parseInt(dm.glbObj.hmstatus)==0)) {
            msg = "U r not yet Approved!!";
            dm.log.toastBox = true;
            dm.log.toastMsg = msg;
            // An IOException is dropped here, so the result depends only on dm.log.error_code
            // after the call.
            try {
                dm.check_whether_user_details_already_exist();
            } catch (IOException e) {

            }
            if (dm.log.error_code != 0) {
                return "Error";
            }
            return "Welcome";
        } else if ((Integer.parseInt(dm.glbObj.hmid)>0)&(Integer.parseInt(dm.glbObj.hmstatus)==1)) {
            try {
                dm.check_whether_user_details_already_exist();
            } catch (IOException e) {

            }
            if (dm.log.error_code != 0) {
                return "Error";
            }

        }
        return "Welcome";
    }
    class AsyncTaskRunnerLogin extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return pre_login();

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            AfterDoInBackground(result);
        }

        @Override
        protected void onPreExecute() {
            String pleasewait = "";
            // A non-empty busy message from dm.log becomes the dialog title; otherwise the default
            // text is used.
            if (dm.log.busyMsg.isEmpty() == false) {
                pleasewait = dm.log.busyMsg;
            } else {
                pleasewait = "Please wait while we load from network";
            }
            progressDialog = ProgressDialog.show(List_Hotels.this, pleasewait,
                    "loading.. ");
        }

        public void AfterDoInBackground(String result) {

            System.out.println(" Result in post exeute-->" + result);
            // Only "Error" is acted on, by passing the application context to handleError;
            // "Welcome" leaves the screen as it is.
            if (result.equalsIgnoreCase("Error")) {
                dm.error.handleError(getApplicationContext());
            } else if (result.equalsIgnoreCase("Welcome")) {
            }
        }
    }
}
