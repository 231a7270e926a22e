/*
 * Runs the sign-in screen: it asks for runtime permissions, checks that a login id and password
 * were typed, and runs the login on AsyncTasks using the shared dm object. onCreate starts
 * Get_Version_Link, whose post-execute either shows a blocking upgrade dialog or, when isLogin is
 * set, fills the fields and clicks the login button itself. The button starts
 * AsyncTaskRunnerLogin, which calls Login() in the background; AfterDoInBackground then turns
 * Login's result string into a toast, a restart, the OTP screen or the Welcome screen. Steps pass
 * data only through fields of dm (loginobj, glbObj, log) and JalveTro.configMap, so the order of
 * calls matters.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import hotel_manager.HotelManagerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jalvetro.JalveTro;

public class Login extends AppCompatActivity {

    Button btn;

    EditText edt, edt1;
    TextView txt, changebtn;
    CheckBox chk;


    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    SharedPreferences hmpref = null;
    /**
     * Static, and copied from splash_screen.dm when this class is first initialised, so it keeps
     * the value that field had at that moment rather than following later changes to it.
     */
    public static HotelManagerLib dm = splash_screen.dm;

    /**
     * Only the keys are used, as the permission names to request; the Boolean values are never
     * read.
     */
    Map<String, Boolean> perm = new HashMap<String, Boolean>();
    Context context = null;
    static boolean active = false;
    /**
     * Set in onCreate from dm.isAutoLogin(); read in Get_Version_Link.onPostExecute to decide
     * whether to fill in stored credentials and click login.
     */
    private boolean isLogin = false;
    private int login=0;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
int backpress=0;
    List<String> listPermissionsNeeded = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        System.out.println("2.onCreate Login");



        // VIBRATE is put twice, but map keys are unique, so five permissions are requested; their
        // order follows HashMap iteration, not the order of these puts.
        perm.put(Manifest.permission.ACCESS_NETWORK_STATE, true);
        perm.put(Manifest.permission.INTERNET, true);
        perm.put(Manifest.permission.VIBRATE, true);
        perm.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        perm.put(Manifest.permission.ACCESS_FINE_LOCATION, true);
        perm.put(Manifest.permission.VIBRATE, true);
        Iterator it = perm.entrySet().iterator();
        while(it.hasNext() )
        {
            Map.Entry pair = (Map.Entry) it.next();
            String key = pair.getKey().toString();
            listPermissionsNeeded.add(key);
        }


        // Five keys are always added above, so this check always passes and the permission request
        // runs on every create.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }

        System.out.println("3.onCreate Login");
        // Without dm or its glbObj nothing below can work, so the app schedules a relaunch of
        // splash_screen and ends the process instead of building the screen.
        if(dm==null || dm.glbObj==null){
            System.out.println("4.onCreate Login");
            ServiceTools.isServiceRunning(getApplicationContext());

            Toast.makeText(getApplicationContext(), "Fatal Error Detected Please Close restart App ", Toast.LENGTH_SHORT).show();

            // Schedule a restart through the splash screen, then exit
            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time; the alarm fires 10 ms from now, by which time System.exit
            // has ended this process, so the relaunch starts the app again from splash_screen.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();

            System.exit(2);
            return;        }

        dm.log.dont_disconnect =true;

        changebtn = (TextView) findViewById(R.id.changebtn);

        changebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        edt = (EditText) findViewById(R.id.Examname);
        edt1 = (EditText) findViewById(R.id.pass3);
        // The password field starts masked; the checkbox listener below switches masking off and
        // on.
        edt1.setTransformationMethod(new PasswordTransformationMethod());
        chk = (CheckBox) findViewById(R.id.logincheckBox);
        btn = (Button) findViewById(R.id.button);

        // permitAll lifts StrictMode thread-policy checks for this thread, the main one, so disk
        // or network work done on it is not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is trimmed before the empty check, so an id of only spaces counts as
                // empty and no task is started.
                dm.loginobj.mobno = edt.getText().toString().trim();
                System.out.println("mobno1-->" + dm.loginobj.mobno);
                if (dm.loginobj.mobno.length() == 0) {
                    Toast.makeText(Login.this, "Please enter the login id", Toast.LENGTH_LONG).show();
                    return;
                }
                // The password is not trimmed, so leading or trailing spaces are part of what
                // Login() compares against the stored password.
                dm.loginobj.cnfrmpass = edt1.getText().toString();
                System.out.println("mobno2--> ***");
                if (dm.loginobj.cnfrmpass.length() == 0) {
                    Toast.makeText(Login.this, "Please enter the password", Toast.LENGTH_LONG).show();
                    return;
                }
                dm.loginobj.tutil.MobileNumber=dm.loginobj.mobno;
                // Each tap starts a new login task; there is no guard against a second tap while
                // one is running.
                new AsyncTaskRunnerLogin().execute();

            }

        });

        txt = (TextView) findViewById(R.id.signup22);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dm.glbObj.usage is filled from the third column of the version query in
                // Get_Version_Link, or set to "" when that query finds no row.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse(dm.glbObj.usage));
                startActivity(intent);
            }
        });
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null transformation shows the password as plain text; unchecking restores
                // masking.
                if(isChecked == true){
                    edt1.setTransformationMethod(null);

                }else{
                    edt1.setTransformationMethod(new PasswordTransformationMethod());

                }
            }
        });
        // Sets JalveTro.configFileName to config.txt in TalvoTia/Databases on external storage.
        JalveTro.configFileName = Environment.getExternalStorageDirectory() + "/TalvoTia/Databases/config.txt";
        isLogin = dm.isAutoLogin();
        System.out.println("Auto login check->" + isLogin);


        // The version check runs on every create, and auto login only happens from its
        // post-execute, after the version comparison.
        new Get_Version_Link().execute();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0) {
                    // Each denied permission is handled on its own, so several denials give
                    // several dialogs or toasts in a row.
                    for (int i = 0; i < permissions.length; i++) {
                        String permName = permissions[i];
                        System.out.println("Permissions=" + permissions[i]);

                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // permission is denied and a rationale may be shown: explain why it is needed
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Login.this, permissions[i]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                // OK only closes the dialog and does not ask again; Cancel ends
                                // the whole process with exit code 1.
                                showDialogOK("SMS and Location Services Permission required for this app",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        System.exit(1);
                                                        break;
                                                }
                                            }
                                        });
                            }

                            //permission is denied (and never ask again is  checked)
                            //shouldShowRequestPermissionRationale will return false
                            else {
                                // When no rationale is to be shown, the user is only told to
                                // enable the permission in settings; nothing is requested again.
                                Toast.makeText(Login.this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }
                }
        }

    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // The same listener serves both buttons; it tells them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        new AlertDialog.Builder(Login.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs Login() off the main thread and hands its result string to AfterDoInBackground on the
     * main thread once the progress dialog is gone.
     */
    class AsyncTaskRunnerLogin extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            // The error code is cleared first so a code left by an earlier call is not read as a
            // failure of this login.
            dm.log.error_code = 0;
            return Login();
        }

        @Override
        protected void onPostExecute(String result) {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            AfterDoInBackground(result);

        }


        @Override
        protected void onPreExecute() {

            String msg = "Please wait while we load from network";
            // A non-empty dm.log.busyMsg replaces the default title of the progress dialog.
            if (!dm.log.busyMsg.isEmpty())
                msg = dm.log.busyMsg;
            // A new dialog is created only when none is showing, so a repeated execute on the same
            // task object does not stack dialogs.
            if (!(progressDialog != null && progressDialog.isShowing()))
                progressDialog = ProgressDialog.show(Login.this, msg, "loading.. ");
        }


    }

    /**
     * Calls dm.Set_ModuleIDAndRoleID() in the background; error code 101 gives "NoNEt" with the
     * toast message "Server not Reachable", any other code gives "Success" with "Connected", and
     * post-execute passes both cases to dm.error.handleError.
     */
    class AsyncTaskRunnerModule extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            dm.Set_ModuleIDAndRoleID();
            if (dm.log.error_code == 101) {
                dm.log.toastBox = true;
                dm.log.toastMsg = "Server not Reachable";

                return "NoNEt";
            } else {
                dm.log.toastBox = true;
                dm.log.toastMsg = "Connected";

            }

            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            dm.error.handleError(getApplicationContext());

        }


        @Override
        protected void onPreExecute() {

            String msg = "Please wait while we load from network";
            if (!dm.log.busyMsg.isEmpty())
                msg = dm.log.busyMsg;

            progressDialog = ProgressDialog.show(Login.this, msg, "loading.. ");

        }


    }

    /**
     * Reads the version, download link and usage value stored for the current module and role; its
     * post-execute decides between a forced upgrade, a restart through splash_screen, or auto
     * login.
     */
    class Get_Version_Link extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            dm.log.error_code = 0;
            if(dm!=null && dm.log!=null){
                // Module and role are taken from dm.log, so they must be set before this task
                // runs; the three columns come back under genMap keys "1", "2" and "3".
                String tolvstr = "select version,link,usage from talvotia.tversionctrltbl where module='" + dm.log.Module_ID + "' and role='" + dm.log.Role_id + "'";
                dm.glbObj.tlvStr2 = tolvstr;

                dm.get_generic_ex("");

                    // Error code 2 is treated as no version row: all three values are cleared, and
                    // the empty version later skips the upgrade check.
                    if (dm.log.error_code == 2) {
                        dm.log.error_code = 0;
                        dm.log.app_version_in_db = "";
                        dm.log.app_link = "";
                        dm.glbObj.usage = "";

                    } else if (dm.log.error_code != 0) {
                        return "Error";
                    } else {
                        // Only the first row of each column is used; a missing column leaves the
                        // earlier value in place.
                        List temp_lst = dm.glbObj.genMap.get("1");
                        if (temp_lst != null)
                            dm.log.app_version_in_db = temp_lst.get(0).toString();
                         temp_lst = dm.glbObj.genMap.get("2");
                        if (temp_lst != null)
                            dm.log.app_link = temp_lst.get(0).toString();
                        temp_lst = dm.glbObj.genMap.get("3");
                        if (temp_lst != null)
                            dm.glbObj.usage = temp_lst.get(0).toString();
                    }


                // Reset so the login task that may follow from auto login does not see this
                // query's code.
                dm.log.error_code = 0;

                return "Success";

            }else{
                return "splash";
            }


        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();


            if (result.equalsIgnoreCase("splash")) {

                // NEW_TASK with CLEAR_TASK drops this screen and any others in the task before
                // splash_screen starts.
                Intent intent = new Intent(Login.this, splash_screen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else {
                System.out.println("hm.glbObj.usage===++++" + dm.glbObj.usage);
                String currentVersionToCompare = dm.log.app_version_in_db;
                // An empty stored version skips the comparison entirely and goes straight to the
                // auto login check.
                if (currentVersionToCompare.length() != 0) {
                    // Both versions are compared as whole numbers, for example a stored "12"
                    // against an app "11": 12 > 11 opens the upgrade dialog and returns before
                    // auto login. A non-numeric string makes parseInt throw NumberFormatException.
                    int current_app_version_in_db = Integer.parseInt(currentVersionToCompare);
                    int current_app_version = Integer.parseInt(dm.log.version);
                    System.out.println("version in libraray=====" + current_app_version);
                    System.out.println("version in db========" + current_app_version_in_db);

                    if (current_app_version_in_db > current_app_version) {
                        System.out.println("In here=======" + dm.log.app_link);
                        dm.log.link = dm.log.app_link;
                        UpgradeAlertBoxOpen();
                        return;
                    }

                }

                // Auto login fills the fields with the saved MobileNumber and Password, and
                // performClick runs the same empty checks and login task as a real tap.
                if (isLogin) {
                    edt.setText(dm.log.MobileNumber);
                    edt1.setText(dm.log.Password);

                    btn.performClick();
                }
            }

        }


        @Override
        protected void onPreExecute() {

            String msg = "Please wait while we load from network";
            if (!dm.log.busyMsg.isEmpty())
                msg = dm.log.busyMsg;

            progressDialog = ProgressDialog.show(Login.this, msg, "loading.. ");

        }


    }

    /**
     * Runs on the background thread and returns one of "Reset", "NoReg", "Error", "REDIRECT",
     * "Otp", "OtpPass", "RoleReg", "Welcome" or "" for AfterDoInBackground. Order: look up the
     * user by mobile number, switch server if the city redirects, load key and pass, save the user
     * id, compare passwords, then branch on account status and load roles.
     */
    public String Login() {
        if (dm == null || dm.log == null) {

                ServiceTools.isServiceRunning(getApplicationContext());

            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();

            System.exit(2);
            return "Reset";
        }

        dm.glbObj.contactno = dm.loginobj.mobno;
        System.out.println("mobno" + dm.loginobj.mobno);
        System.out.println("passwd" + dm.loginobj.mobno);

        dm.handleLogin_select_user_id();


        // Joins each user to their city on cityid and selects six columns, read back below as
        // genMap keys "1" to "6". Single quotes in the number are doubled, so an input of o'k
        // becomes o''k and stays inside the string literal.
        dm.glbObj.tlvStr2 = "select usrid,status,usrname,password,pdscitytbl.cityid,pdscitytbl.redirectip from talvotia.tusertbl,talvotia.pdscitytbl where pdscitytbl.cityid=tusertbl.cityid  and mobno= '" + String.valueOf(dm.loginobj.mobno).replace("'", "''") + "'";
        dm.get_generic_ex("");

        // Error code 2 here means no user matched the number, reported as "NoReg"; any other
        // non-zero code is "Error".
        if (dm.log.error_code == 2) {
            dm.log.toastBox = true;
            dm.log.toastMsg = "Ur not a Registerd user";
            return "NoReg";
        } else if (dm.log.error_code != 0) {
            return "Error";
        }

        if (dm == null || dm.log == null || dm.loginobj == null) {
            ServiceTools.isServiceRunning(getApplicationContext());

            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();

            System.exit(2);

            return "Reset";
        }

        // Only row 0 of each column is used; a null column leaves the matching glbObj or loginobj
        // field at its earlier value.
        List temp_lst = dm.glbObj.genMap.get("1");
        if (temp_lst != null)
            dm.glbObj.userid = dm.loginobj.userid = temp_lst.get(0).toString();
        System.out.println("dm.glbObj.userid=======" + dm.glbObj.userid);
        temp_lst = dm.glbObj.genMap.get("2");
        if (temp_lst != null)
            dm.glbObj.status = temp_lst.get(0).toString();
        temp_lst = dm.glbObj.genMap.get("3");
        if (temp_lst != null)
            dm.glbObj.username = temp_lst.get(0).toString();
        temp_lst = dm.glbObj.genMap.get("4");
        if (temp_lst != null)
            dm.loginobj.rcv_passwd = temp_lst.get(0).toString();

        // Columns 5 and 6 are read with no null check, unlike columns 1 to 4.
        dm.glbObj.cityid=dm.glbObj.genMap.get("5").get(0).toString();
        String Ip = dm.glbObj.genMap.get("6").get(0).toString();

        String IPADD = JalveTro.configMap.get("IP");
        System.out.println("ip-->" + IPADD);
        System.out.println("redirectip-->" + Ip);

        // A redirect is considered only when the city's redirect value is non-null, not blank and
        // not "NA" (case ignored).
        if ((Ip != null) && (!Ip.trim().equalsIgnoreCase("NA")) && (!Ip.trim().isEmpty())) {
            System.out.println("IP=" + IPADD + " redirectip=" + Ip);
            // Switch to the city's redirect server and restart the app
            if ((IPADD == null) || ((IPADD != null) && (!IPADD.isEmpty()) && (!IPADD.trim().equalsIgnoreCase(Ip.trim()))
            )) {

                // The new IP is saved to the config before the connection is dropped and reopened,
                // and the process is then restarted through splash_screen with exit code 0.
                JalveTro.configMap.put("IP", Ip.trim());
                JalveTro.save_config();
                dm.log.disconnect_connection();
                dm.log.connect();
                ServiceTools.isServiceRunning(getApplicationContext());

                Intent mStartActivity = new Intent(this, splash_screen.class);
                int mPendingIntentId = 0;
                PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
                finish();

                System.exit(0);
                return "REDIRECT";
            } else {
                // The configured IP already matches the redirect value, so only baseip is set and
                // login carries on without a restart.
                dm.glbObj.baseip = Ip;

            }

        }

        System.out.println("ErrorCode" + dm.log.error_code);
        System.out.println("fl.comm.userid==>>>" + dm.glbObj.cityid);


        // Both values are cleared first, so when the credtbl query fails they stay empty rather
        // than keeping old values.
        dm.glbObj.pass = dm.glbObj.key = "";

        dm.glbObj.tlvStr2 = "select key,pass from talvotia.credtbl where status=1";
        dm.get_generic_ex("");
        if (dm.log.error_code == 0) {
            // Takes the first row where status=1; if that query succeeds with no columns, these
            // get calls have no null guard.
            dm.glbObj.key = dm.glbObj.genMap.get("1").get(0).toString();
            dm.glbObj.pass = dm.glbObj.genMap.get("2").get(0).toString();

        }

            System.out.println("KEY=>[***] PASS=[***");



        // The user id goes into the private "hm" preferences before the password is checked, and
        // commit writes it at once.
        hmpref = getSharedPreferences("hm", MODE_PRIVATE);
        if (hmpref != null) {
            SharedPreferences.Editor edit = hmpref.edit();
            edit.putString("usrid", dm.glbObj.userid);
            edit.commit();
        }

        System.out.println("ErrorCode" + dm.log.error_code);
        // At this point error_code comes from the credtbl query, so code 2 from that query gives
        // "NoReg" with "Please Register Before Login".
        if (dm.log.error_code == 2) {
            dm.log.toastBox = true;
            dm.log.toastMsg = "Please Register Before Login";
            return "NoReg";
        } else if (dm.log.error_code != 0) {
            return "Error";
        }

        // An exact, case-sensitive match of the stored password against the typed one; a null on
        // either side counts as no match.
        boolean pass_match = (dm.loginobj != null && dm.loginobj.rcv_passwd != null && dm.loginobj.cnfrmpass != null && dm.loginobj.rcv_passwd.equals(dm.loginobj.cnfrmpass));

        // An empty user id or status cannot be parsed below, so the app restarts through
        // splash_screen instead.
        if (dm.glbObj.userid.isEmpty() || dm.glbObj.status.isEmpty()) {

                ServiceTools.isServiceRunning(getApplicationContext());

            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();

            System.exit(2);
            return "";
        }

        // Status 0 with a positive user id selects the OTP branch and status 1 the password
        // branch; any other status or a user id of 0 or less reaches the final return "". For
        // example, user "57" with status "0" and a wrong password returns "OtpPass".
        boolean OTPPass = ((Integer.parseInt(dm.glbObj.userid) > 0) & (Integer.parseInt(dm.glbObj.status) == 0));
        boolean PasswordPass = ((Integer.parseInt(dm.glbObj.userid) > 0) & (Integer.parseInt(dm.glbObj.status) == 1));

        if (OTPPass) {
            if(!pass_match)
            return "OtpPass";
            else
            return "Otp";
        } else if (PasswordPass) {
           // A wrong password on an active account also returns "OtpPass", so AfterDoInBackground
           // sends the user to the Otp screen.
           if(!pass_match)
               return "OtpPass";
            else {

                // When JalveTro.fileOp is set, the number and the server-side password are stored
                // as U and P in the config file.
                if(JalveTro.fileOp) {
                    System.out.println("in here create config file");
                    JalveTro.configMap.put("U", dm.loginobj.mobno);
                    JalveTro.configMap.put("P", dm.loginobj.rcv_passwd);

                    JalveTro.save_config();
                }

                readRoles(dm);
                System.out.println("hm.glbObj.hname_lst in login==" + dm.glbObj.hname_lst);


                // readRoles runs its own query, so error code 2 here means no role rows for the
                // user.
                if (dm.log.error_code == 2) {
                    return "RoleReg";
                } else if (dm.log.error_code != 0) {
                    return "Error";
                }

                System.out.println("hmid=======>" + dm.glbObj.hmid_lst);
                System.out.println("hmstatus===" + dm.glbObj.hmstatus_lst);

                // Only when the first role's vtype is "10" are that role's values copied into the
                // current fields, with h_pos 0; otherwise the lists stay loaded, the current
                // fields keep their values, and "Welcome" is still returned.
                if (dm.glbObj.vtype_lst.get(0).toString().trim().equalsIgnoreCase("10")) {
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
                    dm.glbObj.businessname = dm.glbObj.businessname_lst.get(0).toString();
                    dm.glbObj.businesstype = dm.glbObj.businesstype_lst.get(0).toString();
                    dm.glbObj.acnt = dm.glbObj.acnt_lst.get(0).toString();
                    dm.glbObj.ifsccode = dm.glbObj.ifsccode_lst.get(0).toString();
                    dm.glbObj.beneficiary = dm.glbObj.beneficiary_lst.get(0).toString();
                    dm.glbObj.acctype_cur = dm.glbObj.acctype_cur_lst.get(0).toString();
                    dm.glbObj.opay_cur = dm.glbObj.opay_lst.get(0).toString();
                }

                return "Welcome";
            }
        }

        return "";
    }

    /**
     * Runs on the main thread after the login task and matches the result string
     * case-insensitively; any string not handled by name, including "Welcome" and "", starts the
     * service and opens Welcome.
     */
    public void AfterDoInBackground(String result) {

        System.out.println(" Result in post exeute-->" + result);

        if (result.equalsIgnoreCase("Reset")) {


                ServiceTools.isServiceRunning(getApplicationContext());

            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();

            System.exit(2);
        }
        else if (result.equalsIgnoreCase("Error")) {

            // The code is read defensively because dm or dm.log may be gone; 101 is shown as "No
            // Internet", any other code as its number.
            int error_code = 0;
            if(dm!=null && dm.log!=null)
                error_code = dm.log.error_code;

            String toastString = "Error Code="+error_code;
            if(error_code==101)
                toastString  = "No Internet ";

            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();

        } else if (result.equalsIgnoreCase("Error") || result.equalsIgnoreCase("NoReg")) {
            // For "NoReg", errors are passed to dm.error.handleError and, when fileOp is set, the
            // config file is deleted.
            dm.error.handleError(getApplicationContext());
            if (JalveTro.fileOp)
                JalveTro.deleteConfig();
        } else if (result.equalsIgnoreCase("Otp") || result.equalsIgnoreCase("OtpPass")) {

            if (result.equalsIgnoreCase("OtpPass")) {
                // The flag is set on glbObj before Otp opens; CLEAR_TASK removes this screen from
                // the back stack.
                dm.glbObj.otp_for_password = true;
                Intent intent = new Intent(Login.this, Otp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                dm.glbObj.otp_for_password = false;
                // "Otp" means the account's status is 0 and the typed password matched; the user
                // only sees a deactivation toast and stays on this screen.
                Toast.makeText(dm, "Sorry Ur Account is Deactivated", Toast.LENGTH_SHORT).show();
            }

        } else if (result.equalsIgnoreCase("RoleReg")) {
            Toast.makeText(dm, "Sorry Ur not registered for this role", Toast.LENGTH_SHORT).show();
        } else {


            // The service is started before the next screen opens, for both the list and Welcome
            // routes.
            Intent intent = new Intent(this, service.class);
            startService(intent);
            System.out.println("Service Started ");


            if (result.equalsIgnoreCase("list")) {
                Intent intent1 = new Intent(Login.this, List_Hotels.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(Login.this, Welcome.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        }


    }

    /**
     * Shows a non-cancelable dialog with only an Upgrade button, so the user cannot dismiss it by
     * back press or tapping outside.
     */
    public void UpgradeAlertBoxOpen() {

        backpress=2;

        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setTitle("Upgrade");
        // Setting Dialog Message

        alertDialog.setMessage(dm.log.UpgradeErrorString).setCancelable(false)
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens dm.log.link, set from the version query just before this dialog
                        // opens, in whatever app handles the URL, then closes every activity of
                        // the task (API 16 and above) and ends the process.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(dm.log.link));
                        startActivity(intent);

                        if (Build.VERSION.SDK_INT >= 16) {
                            // target your jelly bean code, for Android version >= JB 4.1
                            finishAffinity();
                        }
                        System.exit(0);
                    }




                });

        alertDialog.create().show();
    }

    /** Reads the user's roles (thmtbl rows with their business) into the 17 role lists of glbObj. */
    static void readRoles(HotelManagerLib dm) {
        // Joins role rows to their business on hid for the current user id; each list below holds
        // a whole column, so index i across all 17 lists describes the same row.
        dm.glbObj.tlvStr2 = "select hmid,thmtbl.status,thmtbl.hid,thmtbl.vtype,hname,adm,view,acntdesc,acntholdername,email,businessname,btype,acntno,ifsccode,beneficiary,acnttype,opay "
                + " from talvotia.thmtbl,talvotia.photeltbl"
                + " where usrid= '" + dm.glbObj.userid + "' and thmtbl.hid = photeltbl.hid";
        dm.get_generic_ex("");

        // Keys "1" to "17" follow the select order; a column missing from genMap leaves its list
        // null, and Login() then reads vtype_lst.get(0) without a null check.
        dm.glbObj.hmid_lst = dm.glbObj.genMap.get("1");
        dm.glbObj.hmstatus_lst = dm.glbObj.genMap.get("2");
        dm.glbObj.hid_lst = dm.glbObj.genMap.get("3");
        dm.glbObj.vtype_lst = dm.glbObj.genMap.get("4");
        dm.glbObj.hname_lst = dm.glbObj.genMap.get("5");
        dm.glbObj.adm_lst = dm.glbObj.genMap.get("6");
        dm.glbObj.view_lst = dm.glbObj.genMap.get("7");
        dm.glbObj.acnt_desc_lst = dm.glbObj.genMap.get("8");
        dm.glbObj.accntname_lst = dm.glbObj.genMap.get("9");
        dm.glbObj.emailtxt_lst = dm.glbObj.genMap.get("10");
        dm.glbObj.businessname_lst = dm.glbObj.genMap.get("11");
        dm.glbObj.businesstype_lst = dm.glbObj.genMap.get("12");
        dm.glbObj.acnt_lst = dm.glbObj.genMap.get("13");
        dm.glbObj.ifsccode_lst = dm.glbObj.genMap.get("14");
        dm.glbObj.beneficiary_lst = dm.glbObj.genMap.get("15");
        dm.glbObj.acctype_cur_lst = dm.glbObj.genMap.get("16");
        dm.glbObj.opay_lst = dm.glbObj.genMap.get("17");
    }

    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * connected.
     */
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void CreateDirectory() {

    }
    public void gps(View v) {

        // Nothing happens when GPS is already on; otherwise a dialog offers to open the system
        // location settings.
        if (dm.gps.isGPSOn())
            return ;

        else {

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

            builder.setTitle("Information");
            builder.setMessage("Turn on Your GPS to place the order");

            builder.setPositiveButton(
                    "Setting",
                      new DialogInterface.OnClickListener() {

                       public void onClick(DialogInterface dialog,
                                       int id) {

                           // Only opens the location settings screen; the GPS state is not checked
                           // again when the user comes back.
                           startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                       }
                   });
            builder.setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();


            return ;

        }





    }

};
