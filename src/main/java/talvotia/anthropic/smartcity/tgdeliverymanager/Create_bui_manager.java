/*
 * Lists businesses from the hotel table and lets the user pick one to open Register_bui_manager.
 * If the shared library state is missing, onCreate schedules a restart through splash_screen and
 * exits. Otherwise it wires the list and runs AsyncTaskRunnerhospitallst, which loads all
 * businesses in dm.glbObj.cityid through hospitals(). The toolbar search runs
 * AsyncTaskhospitallst, which matches names against search_pattern through hosplst(); clearing the
 * search after the first load runs that task again with an empty pattern. Both tasks hand their
 * status to AfterDoInBackground, which reports errors or rebuilds aList from the id, name and area
 * lists in dm.glbObj.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import hotel_manager.HotelManagerGlobal;
import hotel_manager.HotelManagerLib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Create_bui_manager extends AppCompatActivity {

    // Library Object
    public HotelManagerLib dm = splash_screen.dm;

    //GUI Objects
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    TextView desc;
    ListView bui_list;
    ImageView head_img;

    //Other Java Objects

    public String search_pattern = "";
    /**
     * Rebuilt from scratch by AfterDoInBackground on each successful load, so search results
     * replace the earlier rows instead of being appended.
     */
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    List data = new ArrayList();
    /**
     * Kept on the activity rather than in dm.glbObj, filled alongside the att_hosp lists and read
     * by list position when a row is tapped.
     */
    List vtype_lst = new ArrayList();
    /**
     * Stays true until the first list is shown, so clearing the search box before then starts no
     * reload.
     */
    boolean first_time = true;

    File path = null;

    /**
     * Full class name, handed to the library as dm.glbObj.screen while hospitals() runs.
     */
    String screen_id = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_bui_manager);

        System.out.println("screen_id==>" + screen_id);

        // With the shared state gone, AlarmManager launches splash_screen 10 ms from now, and this
        // process then finishes and exits so the app starts over.
        if( dm==null ||  dm.glbObj==null )
        {
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity,     0);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();
            System.exit(0);
        }
        else
        {
            dm.glbObj.type1=1;
            dm.glbObj.main=0;

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);

            // The second setSupportActionBar call replaces the first, so toolbar2 is the action
            // bar that shows the options menu and its search view.
            Toolbar mToolbar2 = (Toolbar) findViewById(R.id.toolbar2);
            setSupportActionBar(mToolbar2);
            bui_list = (ListView) findViewById(R.id.buisenesslist);
            bui_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {


                    // srch_flag is reset on each tap; AfterDoInBackground sets it to 1 only for a
                    // "fooditems" status.
                    dm.glbObj.srch_flag=0;

                    // i indexes the lists from the latest successful load; aList was built in the
                    // same order, so the tapped row and the list entries line up.
                    dm.glbObj.bui_id = dm.glbObj.att_hospid_lst.get(i).toString();
                    dm.glbObj.bui_name = dm.glbObj.att_hospname_lst.get(i).toString();
                    dm.glbObj.bui_vtype = vtype_lst.get(i).toString();

                    Intent obj_intent = new Intent(Create_bui_manager.this, Register_bui_manager.class);
                    obj_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(obj_intent);
                }
            });

            AsyncTaskRunnerhospitallst obj = new AsyncTaskRunnerhospitallst();
            obj.execute();
        }
    }


    /**
     * Searches business names containing search_pattern without regard to case through ilike; for
     * example, "pal" matches "Royal Palace". Quotes in the pattern are doubled so the text stays
     * inside the literal. screen is "APP" and uid holds the pattern during the call; both are
     * reset to empty on "NODATA" and on "hospitalnames", but not on "Error".
     */
    public String hosplst(){

        dm.glbObj.screen = "APP";
        dm.glbObj.uid = search_pattern;
        dm.set_system_date_and_time();

        // Single quotes are doubled so the search text stays inside the string literal
        dm.glbObj.tlvStr2 ="select hid,hname,area,vtype from talvotia.photeltbl where   (photeltbl.hname ilike ('%" + search_pattern.replace("'", "''") + "%') ) ";

        dm.get_generic_ex("");

        if (dm.log.error_code == 2) {
            dm.log.toastBox = true;
            dm.log.toastMsg = "No items Found In list";
            dm.glbObj.screen = "";
            dm.glbObj.uid = "";
            return "NODATA";
        }

        if (dm.log.error_code != 0) {
            return "Error";
        }

        // get_list keys follow the selected column order: 1 is hid, 2 hname, 3 area, 4 vtype.
        dm.glbObj.att_hospid_lst = dm.get_list("1");
        dm.glbObj.att_hospname_lst = dm.get_list("2");
        dm.glbObj.att_hospaddres_lst = dm.get_list("3");
        vtype_lst = dm.get_list("4");

        dm.glbObj.screen = "";
        dm.glbObj.uid = "";

        // This status matches none of the special branches in AfterDoInBackground, so it reaches
        // the list rebuild, as "Hotel" does.
        return "hospitalnames";
    }

    /**
     * Inflates srchmenu and hooks the search view, whose listeners start the search task.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {

        //This is Options menu NOT ON SCREEN menu
        //This code snippet inflate menu to make it visible
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.srchmenu, menu);


        //Below code snippet is for searching
        MenuItem srchitem = menu.findItem(R.id.search_action);
        SearchView srchview = (SearchView) srchitem.getActionView();

        srchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                System.out.println("Query submitted " + s);
                if(s.length() == 0) search_pattern = "";

                // Searches need at least three characters: "ab" clears the pattern, shows a toast
                // and starts nothing, while "abc" becomes the pattern and runs the search.
                if (s.length() < 3) {
                    search_pattern = "";
                    Toast.makeText(Create_bui_manager.this, "Please Enter the item name more than three chars.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (s.length() >= 3) {
                    search_pattern = s;
                }

                AsyncTaskhospitallst obj = new AsyncTaskhospitallst();
                obj.execute();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                System.out.println("Text Changed newText="+s);
                //Below Statements
                //      1. clears search_pattern if its length is 0
                //      2. reloads the listing to show all entries
                //          when search_pattern length is zero.
                if(s.length() == 0) {
                    search_pattern = "";
                    // Before the first list is shown, an empty box starts no reload; afterwards,
                    // clearing it runs the search task with an empty pattern.
                    if(!first_time) {
                        dm.glbObj.display_all = true;
                        AsyncTaskhospitallst obj = new AsyncTaskhospitallst();
                        obj.execute();
                    }
                }

                return false;
            }
        });

        return true;
    }//onCreateOptionsMenu ends




    /**
     * Handles the status from both tasks on the UI thread. Matching ignores case, so hosplst's
     * "Error" and hospitals' "ERROR" both take the first error branch, which shows the error code
     * and returns; code 101 shows "No Internet " instead. "NODATA" shows a toast and then also
     * reaches handleError below.
     */
    public void AfterDoInBackground(String status) {

        System.out.println(" Result in post exeute-->" + status);

        if (status.equalsIgnoreCase("NODATA")) {
            Toast.makeText(dm, "SORRY NO DATA FOUND", Toast.LENGTH_SHORT).show();
        } else if (status.equalsIgnoreCase("ERROR")) {
            // The code stays 0 if dm or its log is null, giving the text "Error Code=0".
            int code = 0;
            if (dm != null && dm.log != null)
                code = dm.log.error_code;
            String myerr = "Error Code=" + code;
            String noNet = "No Internet ";
            if (code == 101)
                myerr = noNet;
            Toast.makeText(Create_bui_manager.this, myerr,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if( dm==null ||  dm.glbObj==null )
        {
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity,     0);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();
            System.exit(0);
        }
        else {

            if (status.equalsIgnoreCase("Error"))
                dm.error.handleError(this);
            else if (status.equalsIgnoreCase("NODATA")) {
                dm.error.handleError(this);
                return;
            }
            else if (status.equalsIgnoreCase("InetError")) {
                int code = 0;
                if (dm != null && dm.log != null)
                    code = dm.log.error_code;
                String myerr = "Error Code=" + code;
                String noNet = "No Internet ";
                if (code == 101)
                    myerr = noNet;
                Toast.makeText(Create_bui_manager.this, myerr,
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (status.equalsIgnoreCase("fooditems")) {
                System.out.println("catid_lst_ex==>>" + dm.glbObj.catid_lst_ex);
                dm.glbObj.srch_flag = 1;
                return;
            }
            // Cleared first so earlier rows are dropped; the loop condition also stops at once
            // when the id list is null.
            aList.clear();
            for (int i = 0; dm.glbObj.att_hospid_lst != null && i < dm.glbObj.att_hospid_lst.size(); i++) {
                String itmid = dm.glbObj.att_hospid_lst.get(i).toString();
                HashMap<String, String> map = new HashMap<String, String>();
                // A file at path/<id>/img.jpg is used if it exists; otherwise the row gets a URI
                // to a bundled app resource.
                String path2 = path + "/" + itmid + "/" + "img.jpg";
                File imgFile = new File(path2);
                if (imgFile.exists()) {
                    map.put("img", path2);
                } else {

                    Uri path1=Uri.parse("android.resource://talvotia.anthropic.smartcity.tgdeliverymanager/2131165337");
                    System.out.println("Path Value===" +path1);
                    map.put("img",String.valueOf(path1));
                }
                map.put("Buiseness Name", "Buiseness Name: " + dm.glbObj.att_hospname_lst.get(i).toString());
                map.put("City", "City: " + dm.glbObj.att_hospaddres_lst.get(i).toString());
                aList.add(map);
            }
            // Only the name and city texts are bound, to txtbui_name and txtbui_address in
            // buiname_list.
            String[] from = {"Buiseness Name", "City"};
            int[] to = {R.id.txtbui_name, R.id.txtbui_address};
            SimpleAdapter simp_adap = new SimpleAdapter(getBaseContext(), aList, R.layout.buiname_list, from, to);
            bui_list.setAdapter(simp_adap);
            // After the first list is shown, an emptied search box triggers a reload.
            first_time = false;
        }
    }//AfterdoinBackground Ends



    /**
     * Loads every business in dm.glbObj.cityid, with screen set to this class name and uid to "10"
     * during the call. It returns "NODATA" for error code 2, "ERROR" for any other nonzero code,
     * or "Hotel" after filling the four lists.
     */
    public String hospitals() {

        dm.glbObj.screen = screen_id;
        dm.glbObj.uid = "10";
        dm.set_system_date_and_time();

        dm.glbObj.tlvStr2 = "select hid,hname,area,vtype from talvotia.photeltbl where cityid='" + dm.glbObj.cityid + "' ";

        dm.get_generic_ex("");

        if (dm.log.error_code == 2) {
            dm.glbObj.screen = "";
            dm.glbObj.uid = "";
            return "NODATA";
        }
        else if (dm.log.error_code != 0)
            return "ERROR";

        dm.glbObj.att_hospid_lst = dm.get_list("1");
        dm.glbObj.att_hospname_lst = dm.get_list("2");
        dm.glbObj.att_hospaddres_lst = dm.get_list("3");
        vtype_lst = dm.get_list("4");

        dm.glbObj.screen = "";
        dm.glbObj.uid = "";
        return "Hotel";
    }


    /**
     * After the default finish, back starts Welcome in a cleared task.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Welcome.class);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //Async Task Runners
    class AsyncTaskRunnerhospitallst extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the returned status reaches AfterDoInBackground through
            // onPostExecute.
            return hospitals();
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed only when it exists and is still showing, before the result
            // is handled.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            AfterDoInBackground(result);
        }

        @Override
        protected void onPreExecute() {
            String msg = "";
            if (!dm.log.busyMsg.isEmpty())
                msg = dm.log.busyMsg;
            else
                msg = "Please wait while we load from network";

            progressDialog = ProgressDialog.show(Create_bui_manager.this, msg,
                    "loading.. ");

        }

    }

    /**
     * Search variant: it has the same progress dialog and result handling but runs hosplst() with
     * the current search_pattern.
     */
    class AsyncTaskhospitallst extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            String resp = hosplst();
            System.out.println("check===========" + resp);
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            AfterDoInBackground(result);
        }

        @Override
        protected void onPreExecute() {

            String msg = "";
            if (!dm.log.busyMsg.isEmpty())
                msg = dm.log.busyMsg;
            else
                msg = "Please wait while we load from network";

            progressDialog = ProgressDialog.show(Create_bui_manager.this, msg,
                    "loading.. ");
        }

    }
}
