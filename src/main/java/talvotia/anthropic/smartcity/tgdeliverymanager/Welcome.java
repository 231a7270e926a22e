/*
 * Home screen shown after login. It reads session state from a shared HotelManagerLib object,
 * fills a dropdown with the user's businesses, and copies the chosen entry's fields from parallel
 * lists into the current-selection fields on glbObj. Four menu tiles call checkStatus before doing
 * anything, and three of them then open another screen. If the shared object or its glbObj is
 * missing, onCreate schedules the splash screen and ends the process. Helper methods and AsyncTask
 * inner classes query the backend through dm, store results in glbObj lists, and report errors
 * through dm.log fields and dm.error.handleError.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.io.IOException;
import java.util.List;

/**
 * Every screen action reads and writes the same dm.glbObj fields, so the selection made here is
 * what the next screens see.
 */
public class Welcome extends AppCompatActivity {

    /**
     * Read once when the class is initialised, so a later reassignment of splash_screen.dm is not
     * seen here; onCreate treats a null value as a lost session.
     */
    public static HotelManagerLib dm = splash_screen.dm;

    /**
     * Display names built from hname_lst; an index into this array is the same h_pos used against
     * every parallel list on glbObj.
     */
    String[] selection;
    /**
     * Static, so these point at the views of the most recently created Welcome instance.
     */
    static TextView user_name;
    static TextView wel;
    ImageView imgdrop;
    String selected = "";
    String sel = "";
    ArrayAdapter<String> adapter;
    AlertDialog.Builder dialog;
    AlertDialog alertDialog;
    public TextView noti;
    RelativeLayout reg_db, crtmenu, regbui_manager;
    RelativeLayout setting;
    static boolean active = false;



    /**
     * Returns true as soon as any reported task has a base activity whose package name matches
     * this app's, compared case-insensitively; Integer.MAX_VALUE asks for as many tasks as the
     * system will report.
     */
    public boolean isRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }

        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        imgdrop = (ImageView) findViewById(R.id.imgdrop);
        crtmenu = (RelativeLayout) findViewById(R.id.crtmenu);
        reg_db = (RelativeLayout) findViewById(R.id.regdb);
        regbui_manager = (RelativeLayout) findViewById(R.id.regbuisenessman);
        setting = (RelativeLayout) findViewById(R.id.settng);
        user_name = (TextView) findViewById(R.id.facutly_name);
        noti = (TextView) findViewById(R.id.badge_notification_1);


        // Lifts the main-thread StrictMode checks on API levels above 9, so calls made from this
        // thread are not rejected by the thread policy.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }



        // Both dm and its glbObj must exist, because everything below reads session lists from
        // glbObj.
        if (dm != null && dm.glbObj != null) {

            user_name.setText(dm.glbObj.username);

        }else {
            // session lost: schedule a restart through the splash screen and exit
            Context context1 = getApplicationContext();
            ServiceTools.isServiceRunning(context1);
            Intent intent1 = new Intent(this, splash_screen.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context1, 0,
                    intent1, 0);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake the device; the PendingIntent starts
            // splash_screen about 10 ms later, after this process has ended.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, pendingIntent);
            finish();
            // Ending the process discards the static state, and the splash screen rebuilds it on
            // relaunch; the return keeps the rest of onCreate, which dereferences dm.glbObj, from
            // running.
            System.exit(2);
            return;
        }




        wel = (TextView) findViewById(R.id.wel);
        // Sized to hname_lst so each slot lines up with the same index in hmid_lst, hid_lst and
        // the other parallel lists.
        selection = new String[dm.glbObj.hname_lst.size()];





        System.out.println("hnames="+dm.glbObj.hname_lst);

        // If reading an element fails, the exception is swallowed and that slot stays null instead
        // of aborting the screen.
        for(int i=0;dm.glbObj.hname_lst !=null && i<dm.glbObj.hname_lst.size();i++) {
            try {
                selection[i] = dm.glbObj.hname_lst.get(i).toString();
            }
            catch (Exception ex){
            }
        }


        //*****************dropdown for hotels
        System.out.println("selection========="+(selection.length > 0 ? selection[0] : ""));
        // The dialog built on a tap reads this same adapter, so a tapped row's position is an
        // index into selection.
        adapter = new ArrayAdapter<String>(this,
                R.layout.listviewhotels, selection);
        System.out.println("hm.glbObj.hmid====="+dm.glbObj.hmid);

        //if user already selected any option show the type of that
        if(dm.glbObj.hmid.length()>0) {
            // A non-empty hmid means a business was already chosen earlier in the session.
            // vtype_cur codes map to labels, so "7" gives BAKERY. A code not listed, such as "9",
            // leaves type empty, and the header then reads the name followed by a bare dash.
            String type="";
            if (dm.glbObj.vtype_cur.equals("1"))
                type="HOTEL";

            if (dm.glbObj.vtype_cur.equals("2"))
                type="GROCERY SHOP";

            if (dm.glbObj.vtype_cur.equals("3"))
                type="VEGETABLES SHOP";

            if (dm.glbObj.vtype_cur.equals("4"))
                type="FRUITES SHOP";

            if (dm.glbObj.vtype_cur.equals("5"))
                type="MEAT SHOP";

            if (dm.glbObj.vtype_cur.equals("6"))
                type="MESS";

            if (dm.glbObj.vtype_cur.equals("7"))
                type="BAKERY";

            if(dm.glbObj.vtype_cur.equals("8"))
                type="DAIRY";

            if(dm.glbObj.vtype_cur.equals("10"))
                type="HOSPITALS";


            // The header shows the stored business name and its type label, e.g. a name with
            // vtype_cur "1" ends in "-HOTEL".
            wel.setText(dm.glbObj.hname+"-"+type);
        }else{
            // Shown when nothing has been chosen yet; checkStatus returns NoOp in this state, so
            // every tile is blocked.
            wel.setText("Please Select An Option");}

        // With exactly one business it is chosen automatically, exactly as a tap on row 0 would,
        // and the header set above is overwritten. With zero or several entries nothing is chosen
        // until the user picks one.
        if(dm.glbObj.hmid_lst.size()==1){
            sel=selection[0];
            dm.glbObj.h_pos = 0;
            dm.glbObj.hmid = dm.glbObj.hmid_lst.get(0).toString();
            dm.glbObj.hid = dm.glbObj.hid_lst.get(0).toString();
            dm.glbObj.hmstatus = dm.glbObj.hmstatus_lst.get(0).toString();
            dm.glbObj.hname = dm.glbObj.hname_lst.get(0).toString();
            dm.glbObj.vtype_cur = dm.glbObj.vtype_lst.get(0).toString();
            dm.glbObj.adm_cur = dm.glbObj.adm_lst.get(0).toString();
            dm.glbObj.acnt_desc = dm.glbObj.acnt_desc_lst.get(0).toString();
            dm.glbObj.accntname = dm.glbObj.accntname_lst.get(0).toString();
            dm.glbObj.emailtxt = dm.glbObj.emailtxt_lst.get(0).toString();
            dm.glbObj.businessname=dm.glbObj.businessname_lst.get(0).toString();
            dm.glbObj.businesstype=dm.glbObj.businesstype_lst.get(0).toString();
            dm.glbObj.acnt=dm.glbObj.acnt_lst.get(0).toString();
            dm.glbObj.ifsccode=dm.glbObj.ifsccode_lst.get(0).toString();
            dm.glbObj.beneficiary=dm.glbObj.beneficiary_lst.get(0).toString();
            dm.glbObj.acctype_cur=dm.glbObj.acctype_cur_lst.get(0).toString();
            dm.glbObj.opay_cur=dm.glbObj.opay_lst.get(0).toString();

            // Same code-to-label mapping as above and in the dropdown handler; a new or changed
            // code has to be added in all three places to display consistently.
            String type="";
            if (dm.glbObj.vtype_cur.equals("1"))
                type="HOTEL";

            if (dm.glbObj.vtype_cur.equals("2"))
                type="GROCERY SHOP";

            if (dm.glbObj.vtype_cur.equals("3"))
                type="VEGETABLES SHOP";

            if (dm.glbObj.vtype_cur.equals("4"))
                type="FRUITES SHOP";

            if (dm.glbObj.vtype_cur.equals("5"))
                type="MEAT SHOP";

            if (dm.glbObj.vtype_cur.equals("6"))
                type="MESS";

            if (dm.glbObj.vtype_cur.equals("7"))
                type="BAKERY";

            if(dm.glbObj.vtype_cur.equals("8"))
                type="DAIRY";

            if(dm.glbObj.vtype_cur.equals("10"))
                type="HOSPITALS";

            wel.setText(sel+"-"+type);
        }

        // The drop image opens a picker listing every business in selection.
        imgdrop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {




                // A new builder and dialog are created on each tap, reusing the one adapter.
                dialog = new AlertDialog.Builder(Welcome.this);
                dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int h_pos) {
                        System.out.println("in onclick" + selection.length);
                        // Unlike the restore path, the header is built from the dropdown text in
                        // sel rather than hname, though both come from hname_lst at the same
                        // index.
                        sel=selection[h_pos];
                        dm.glbObj.h_pos = h_pos;
                        dm.glbObj.hmid = dm.glbObj.hmid_lst.get(h_pos).toString();
                        dm.glbObj.hid = dm.glbObj.hid_lst.get(h_pos).toString();
                        dm.glbObj.hmstatus = dm.glbObj.hmstatus_lst.get(h_pos).toString();
                        dm.glbObj.hname = dm.glbObj.hname_lst.get(h_pos).toString();
                        dm.glbObj.vtype_cur = dm.glbObj.vtype_lst.get(h_pos).toString();
                        dm.glbObj.adm_cur = dm.glbObj.adm_lst.get(h_pos).toString();
                        dm.glbObj.acnt_desc = dm.glbObj.acnt_desc_lst.get(h_pos).toString();
                        dm.glbObj.accntname = dm.glbObj.accntname_lst.get(h_pos).toString();
                        dm.glbObj.emailtxt = dm.glbObj.emailtxt_lst.get(h_pos).toString();
                        dm.glbObj.businessname=dm.glbObj.businessname_lst.get(h_pos).toString();
                        dm.glbObj.businesstype=dm.glbObj.businesstype_lst.get(h_pos).toString();
                        dm.glbObj.acnt=dm.glbObj.acnt_lst.get(h_pos).toString();
                        dm.glbObj.ifsccode=dm.glbObj.ifsccode_lst.get(h_pos).toString();
                        dm.glbObj.beneficiary=dm.glbObj.beneficiary_lst.get(h_pos).toString();
                        dm.glbObj.acctype_cur=dm.glbObj.acctype_cur_lst.get(h_pos).toString();
                        dm.glbObj.opay_cur=dm.glbObj.opay_lst.get(h_pos).toString();

                        String type="";
                        if (dm.glbObj.vtype_cur.equals("1"))
                            type="HOTEL";

                        if (dm.glbObj.vtype_cur.equals("2"))
                            type="GROCERY SHOP";

                        if (dm.glbObj.vtype_cur.equals("3"))
                            type="VEGETABLES SHOP";

                        if (dm.glbObj.vtype_cur.equals("4"))
                            type="FRUITES SHOP";

                        if (dm.glbObj.vtype_cur.equals("5"))
                            type="MEAT SHOP";

                        if (dm.glbObj.vtype_cur.equals("6"))
                            type="MESS";

                        if (dm.glbObj.vtype_cur.equals("7"))
                            type="BAKERY";

                        if(dm.glbObj.vtype_cur.equals("8"))
                            type="DAIRY";

                        if(dm.glbObj.vtype_cur.equals("10"))
                            type="HOSPITALS";


                        // The header updates right away; nothing is fetched from the backend on
                        // selection.
                        wel.setText(sel+"-"+type);


                    }
                });
                alertDialog = dialog.create();
                alertDialog.show();


            }

        });

        // Each tile runs the same gate: popup means not approved, and NoOp means no business is
        // selected. Only Success lets the click continue.
        crtmenu.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                String sh=checkStatus();
                Intent intent;
                if(sh.equalsIgnoreCase("popup")) {
                    dm.log.toastBox = true;
                    dm.log.toastMsg = "U r not yet approved!!!!!";
                    // The message travels to handleError through dm.log.toastBox and toastMsg,
                    // which are set first.
                    dm.error.handleError(Welcome.this);
                    return;
                }
                else if(sh.equalsIgnoreCase("NoOp")) {
                    dm.log.toastBox = true;
                    dm.log.toastMsg = "Please Select an Option from above";
                    dm.error.handleError(Welcome.this);
                    return;

                }

                intent = new Intent(Welcome.this, buiseness_verticle_list.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so Back from the
                // next screen does not return to this Welcome instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });




        // Opens DeliveryBoyList after passing the same status gate.
        reg_db.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                String sh=checkStatus();
                if(sh.equalsIgnoreCase("popup")) {
                    dm.log.toastBox = true;
                    dm.log.toastMsg = "U r not yet approved!!!!!";
                    dm.error.handleError(Welcome.this);
                    return;
                }
                else if(sh.equalsIgnoreCase("NoOp")) {
                    dm.log.toastBox = true;
                    dm.log.toastMsg = "Please Select an Option from above";
                    dm.error.handleError(Welcome.this);
                    return;

                }


                Intent intent = new Intent(Welcome.this, DeliveryBoyList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Opens Create_bui_manager after passing the same status gate.
        regbui_manager.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                String sh=checkStatus();
                if(sh.equalsIgnoreCase("popup")) {
                    dm.log.toastBox = true;
                    dm.log.toastMsg = "U r not yet approved!!!!!";
                    dm.error.handleError(Welcome.this);
                    return;
                }
                else if(sh.equalsIgnoreCase("NoOp")) {
                    dm.log.toastBox = true;
                    dm.log.toastMsg = "Please Select an Option from above";
                    dm.error.handleError(Welcome.this);
                    return;

                }


                Intent intent = new Intent(Welcome.this, Create_bui_manager.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        // Passes the same gate, but on success it only shows a toast and starts no screen.
        setting.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                String sh=checkStatus();
                if(sh.equalsIgnoreCase("popup")) {
                    dm.log.toastBox = true;
                    dm.log.toastMsg = "U r not yet approved!!!!!";
                    dm.error.handleError(Welcome.this);
                    return;
                }
                else if(sh.equalsIgnoreCase("NoOp")) {
                    dm.log.toastBox = true;
                    dm.log.toastMsg = "Please Select an Option from above";
                    dm.error.handleError(Welcome.this);
                    return;

                }


                Toast.makeText(Welcome.this, "Work In Progress", Toast.LENGTH_SHORT).show();
            }
        });

    }


    //to check status of the selected business
    public String checkStatus(){
        // Checks run in order. An empty hmid returns NoOp. An empty hmstatus also returns NoOp,
        // before parseInt can see an empty string. "0" returns popup, and any other integer, e.g.
        // "1" or "2", returns Success. A non-numeric status throws NumberFormatException.
        if(dm.glbObj.hmid.length()==0)
            return "NoOp";

        if(dm.glbObj.hmstatus.length()==0)
            return "NoOp";

        if (Integer.parseInt(dm.glbObj.hmstatus)==0)
            return "popup";
        return "Success";
    }



    /**
     * Runs from onPostExecute on the UI thread. Only "Error", in any letter case, clears feature
     * and calls handleError with the application context. Other results, such as "Deliveryorder"
     * or "NODATA", are only printed.
     */
    public void AfterDoInBackground(String result){
        System.out.println(" Result in post exeute-->"+result);

        if(result.equalsIgnoreCase(("Error"))){
            dm.glbObj.feature="";
            dm.error.handleError(getApplicationContext());
        }
    }




    /**
     * Both parseInt calls run in each test because & does not short-circuit, so hmid and hmstatus
     * must both be numeric. If hmid > 0 and status is 0 it returns Error with a message. If status
     * is 1 it fetches. Any other status, or hmid <= 0, returns "".
     */
    public String todaydeliveryordr() throws IOException {

        if ((((Integer.parseInt(dm.glbObj.hmid)) > 0) & (Integer.parseInt(dm.glbObj.hmstatus) == 0))) {

            dm.log.toastBox = true;
            dm.log.toastMsg = "U r not yet Approved!!please contact customer care:+915550100 for assisstance";
            return "Error";
        } else if (((Integer.parseInt(dm.glbObj.hmid)) > 0) & (Integer.parseInt(dm.glbObj.hmstatus) == 1)) {
            // The date and time on dm are set right before each fetch, the same order used by the
            // other queries in this file.
            dm.set_system_date_and_time();
            dm.get_today_delivery_orders();
            // error_code 2 adds a "No orders found" message. Any nonzero code returns Error, and
            // only success clears feature and returns Deliveryorder.
            if (dm.log.error_code != 0) {

                if ((dm.log.error_code == 2)) {

                    dm.log.toastBox = true;
                    dm.log.toastMsg = "No orders found";

                }

                return "Error";

            }

            dm.glbObj.feature = "";
            return "Deliveryorder";

        }

        return "";
    }

    /**
     * Same approval branches as todaydeliveryordr. An IOException from the fetch is swallowed, so
     * the outcome then depends only on whatever error_code the call left.
     */
    public String assigndeliveryordr() {


        if ((((Integer.parseInt(dm.glbObj.hmid)) > 0) & (Integer.parseInt(dm.glbObj.hmstatus) == 0))) {

            dm.log.toastBox = true;
            dm.log.toastMsg = "U r not yet Approved!!,please contact customer care:+915550100 for assistance...";
            return "Error";
        } else if (((Integer.parseInt(dm.glbObj.hmid)) > 0) & (Integer.parseInt(dm.glbObj.hmstatus) == 1)) {

            dm.set_system_date_and_time();

            try {
                dm.view_todays_assigned_delivery_order_status();
            } catch (IOException e) {

            }

            if (dm.log.error_code != 0) {

                if ((dm.log.error_code == 2)) {

                    dm.log.toastBox = true;
                    dm.log.toastMsg = "No assigned orders found!!";

                }
                return "Error";

            }

            return "Assignorder";

        }
        return "";
    }

    //from header: opens today's delivery order list
    public void callNotify(View view){
        // Takes a View so it can be named as an onClick handler in the layout XML.
        Intent intent = new Intent(Welcome.this, WelComeTodaysDeliveryOrderList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    //on back pressed go to today's delivery order list
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, then the delivery order list is
        // started in a cleared task.
        super.onBackPressed();
        Intent intent = new Intent(Welcome.this, WelComeTodaysDeliveryOrderList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }





    /**
     * Runs todaydeliveryordr off the UI thread. onPreExecute creates the progress dialog that
     * onPostExecute later dismisses, then the result goes to AfterDoInBackground.
     */
    class AsyncTaskRunnertodaydeliveryordr extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected  String doInBackground(String... params) {
            String resp="";
            try {
                // An IOException is turned into an Error result with a generic message, so
                // AfterDoInBackground reports it.
                resp=todaydeliveryordr();
            } catch (IOException e) {
                e.printStackTrace();
                dm.log.toastBox = true;
                dm.log.toastMsg = "Something is wrong!!!!";
                resp="Error";
            }

            return resp;

        }
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            AfterDoInBackground(result);

        }


        @Override
        protected void onPreExecute() {

            String PleaseWait;

            // A non-empty dm.log.busyMsg takes the place of the default dialog title.
            if (!dm.log.busyMsg.isEmpty())
                PleaseWait = dm.log.busyMsg;
            else
                PleaseWait = "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Welcome.this, PleaseWait,"loading.. ");


        }

    }


    /**
     * Fetches today's assigned delivery orders for the selected hid directly, filling the order
     * lists on glbObj from a generic query.
     */
    class AsyncTaskRunnerassigndeliveryordr extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        @Override
        protected  String doInBackground(String... params) {


            // sysDate has to be current before it is concatenated into the query below as the
            // adodate filter.
            dm.set_system_date_and_time();



            // get_generic_ex runs the text placed in tlvStr2, and the order of the selected
            // columns decides the genMap keys read below.
            dm.glbObj.tlvStr2="select tassigndotbl.doid,tassigndotbl.hid,tassigndotbl.fid,adocost,adodate,tassigndotbl.status,fusrid,fname,contact,dstreet,dlandmark,darea,dhno,dcity,lat,long,fchef,fdboy from talvotia.tassigndotbl,talvotia.tdotbl where tassigndotbl.hid='"+dm.glbObj.hid+"' and adodate='"+dm.glbObj.sysDate+"' and tdotbl.doid=tassigndotbl.doid";
            dm.get_generic_ex("");
            // NODATA is not "Error", so AfterDoInBackground shows nothing when no assignments
            // exist.
            if(dm.log.error_code==2)	//no entries found
                return "NODATA";
            if(dm.log.error_code!=0)
                return "Error";
            // genMap keys are 1-based column positions as strings, so "1" is doid, "4" is adocost
            // and "16" is long; reordering the select list means renumbering these keys.
            dm.glbObj.doid_lst = dm.glbObj.genMap.get("1");		//copy keys
            dm.glbObj.do_hid_lst = dm.glbObj.genMap.get("2");
            dm.glbObj.do_fid_lst = dm.glbObj.genMap.get("3");
            dm.glbObj.docost_lst=dm.glbObj.genMap.get("4");
            dm.glbObj.dodate_lst=dm.glbObj.genMap.get("5");
            dm.glbObj.status_lst=dm.glbObj.genMap.get("6");
            dm.glbObj.usrid_lst=dm.glbObj.genMap.get("7");
            dm.glbObj.name_lst=dm.glbObj.genMap.get("8");
            dm.glbObj.contact_lst=dm.glbObj.genMap.get("9");
            dm.glbObj.dstreet_lst=dm.glbObj.genMap.get("10");
            dm.glbObj.dlandmark_lst=dm.glbObj.genMap.get("11");
            dm.glbObj.darea_lst=dm.glbObj.genMap.get("12");
            dm.glbObj.dhno_lst=dm.glbObj.genMap.get("13");
            dm.glbObj.do_city_lst=dm.glbObj.genMap.get("14");
            dm.glbObj.do_lat_lst=dm.glbObj.genMap.get("15");
            dm.glbObj.do_lg_lst=dm.glbObj.genMap.get("16");
            dm.glbObj.ado_cheff_lst=dm.glbObj.genMap.get("17");
            dm.glbObj.ado_db_lst=dm.glbObj.genMap.get("18");
            dm.glbObj.feature="AssignDeliveryorder";

            // feature is set to the same string that is returned.
            return "AssignDeliveryorder";

        }
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            AfterDoInBackground(result);

        }


        @Override
        protected void onPreExecute() {

            String PleaseWait;

            if (!dm.log.busyMsg.isEmpty())
                PleaseWait = dm.log.busyMsg;
            else
                PleaseWait = "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Welcome.this, PleaseWait,"loading.. ");


        }

    }

    /**
     * Loads the category ids and names for the current vtype_cur, then reloads this business's
     * existing category ids through dm.
     */
    class AddOrRemoveMenuCats extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected  String doInBackground(String... params) {

            dm.glbObj.tlvStr2=	"select categoryid,category from talvotia.pfoodcategorytbl where vtype='"+dm.glbObj.vtype_cur+"'";
            dm.get_generic_ex("");
            // Only code 2 counts as failure here; any other code, including 0, takes the genMap
            // path.
            if(dm.log.error_code!=2) {
                dm.glbObj.prepop_categoryids_lst = dm.glbObj.genMap.get("1");
                dm.glbObj.prepop_category_lst = dm.glbObj.genMap.get("2");
            }else{//no categories populated in pfoodcategory.tbl
                dm.log.toastBox = true;
                dm.log.toastMsg= "No categories populated in server db  raise bug!!!!";
                return "Error";
            }
            // Emptied before the reload so ids from an earlier run do not pile up; the null check
            // covers a list not yet created.
            if(dm.glbObj.exist_categoryids_lst!=null)
                dm.glbObj.exist_categoryids_lst.clear();	//always make this empty
            try {
                dm.get_existing_hotel_category_ids();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // No existing categories is a normal outcome, so code 2 is reset to 0. An IOException
            // is only printed, and error_code alone then decides the result.
            if((dm.log.error_code==2)){//no data
                dm.log.error_code=0;
            }
            if(dm.log.error_code!=0){
                dm.log.toastBox = true;
                dm.log.toastMsg = "Something is wrong!!!!";
                return "Error";
            }

            return "Success";

        }
        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            // Only Error gets handling, through handleError with this activity; a Success result
            // needs no further step here.
            if(result.equalsIgnoreCase("Error")){
                dm.error.handleError(Welcome.this);
            }else if(result.equalsIgnoreCase("Success")){

            }

        }


        @Override
        protected void onPreExecute() {

            String PleaseWait;

            if (!dm.log.busyMsg.isEmpty())
                PleaseWait = dm.log.busyMsg;
            else
                PleaseWait = "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Welcome.this, PleaseWait,"loading.. ");

        }

    }


}
