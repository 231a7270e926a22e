/*
 * Lets a user look up a business manager by mobile number and, if no account exists, create one,
 * then link that user to the current business. The check button runs AsyncMeeting, which queries
 * tusertbl and sets regflag to "1" when a row is found or "0" otherwise, hiding or showing the
 * name and phone fields to match. The register button runs Asyncreg, which reads regflag to decide
 * whether to insert a new user before adding the thmtbl link row. Both tasks share state through
 * the dm library object and its glbObj fields, and report failures through dm.log.error_code and
 * its toast fields.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

public class Register_bui_manager extends AppCompatActivity {

    Button ckeckbtn,registerbtn;
    EditText checkphno, name, phno;
    /**
     * Copied from splash_screen.dm when the activity object is constructed, so it holds whatever
     * that static held at that moment; onCreate checks it for null before any use.
     */
    public HotelManagerLib dm = splash_screen.dm;
    /**
     * "0" means no existing user is known and a new account must be created; "1" means a user id
     * is already in bui_usrid_str and only the link row is needed.
     */
    String regflag = "0";
    int vtypeint;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_bui_manager);

        // Without the shared library state the screen cannot work, so it stops running service
        // processes, schedules splash_screen through AlarmManager 10 ms ahead and ends the process
        // with exit status 2; the alarm has to be set before System.exit for the relaunch to
        // happen after the process is gone.
        if (dm == null || dm.glbObj == null) {
            ServiceTools.isServiceRunning(getApplicationContext());

            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();
            System.exit(2);
        } else {

            ckeckbtn=(Button)findViewById(R.id.check);
            checkphno=(EditText)findViewById(R.id.slot);
            name=(EditText)findViewById(R.id.nameed);
            phno=(EditText)findViewById(R.id.phnoed);
            registerbtn=(Button)findViewById(R.id.regbtn);

            // bui_vtype must hold a decimal integer string; anything else throws
            // NumberFormatException here and the activity fails to start.
            vtypeint=Integer.parseInt(dm.glbObj.bui_vtype);

            ckeckbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dm.glbObj.chkno = checkphno.getText().toString().trim();


                    if (dm.glbObj.chkno.isEmpty()) {
                        Toast.makeText(Register_bui_manager.this, "please check the number", Toast.LENGTH_SHORT).show();

                    } else {

                        // error_code still holds the outcome of the previous library call, so this
                        // only warns; the lookup task runs regardless.
                        if (dm.log.error_code == 2) {
                            Toast.makeText(Register_bui_manager.this, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                        new AsyncMeeting().execute();

                    }
                }
            });
            registerbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dm.glbObj.name_str = name.getText().toString().trim();
                    dm.glbObj.phno_str = phno.getText().toString().trim();

                    // Name and phone are only validated when a new account is to be created; with
                    // regflag "1" the fields are hidden and their values go unused.
                    if (regflag.equals("0")) {
                        if (dm.glbObj.name_str.isEmpty()) {
                            Toast.makeText(Register_bui_manager.this, "PLEASE CHECK THE NAME", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (dm.glbObj.phno_str.isEmpty()) {
                            Toast.makeText(Register_bui_manager.this, "PLEASE CHECK THE PHONE NUMBER", Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            if (dm.log.error_code == 2) {
                                Toast.makeText(Register_bui_manager.this, "No internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    new Asyncreg().execute();
                }
            });
        }
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Starting Welcome with NEW_TASK and CLEAR_TASK discards the current task, so Welcome
        // becomes the only activity on the back stack.
        Intent in=new Intent(this,Welcome.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
    }

/**
 * Inserts the user row when needed, then the thmtbl row tying the user id to bui_id and vtypeint;
 * it returns "Error" or "Sucess", which onPostExecute compares by exact spelling.
 */
class Asyncreg extends AsyncTask<String, String, String> {
    ProgressDialog progressDialog;

    @Override
    protected String doInBackground(String... params) {

        // A positive priority value runs this worker below the default thread priority.
        android.os.Process.setThreadPriority(9);
        if (regflag.equals("0")) {

            dm.set_system_date_and_time();
            // Single quotes are doubled so text stays inside the SQL literal, e.g. the name O'Neil
            // becomes 'O''Neil'; the phone number also fills the password column, and the
            // returning clause makes non_select yield the new usrid.
            String regQry = "insert into talvotia.tusertbl (usrname,mobno,password,cityid) values("
                    + "'" + dm.glbObj.name_str.replace("'", "''") + "','" + dm.glbObj.phno_str.replace("'", "''") + "','" + dm.glbObj.phno_str.replace("'", "''") + "','" + dm.glbObj.cityid + "') returning usrid;";

            dm.glbObj.usrid = dm.non_select(regQry);

            // Codes are checked in order: 101 for no connection, 2 for no data, any other nonzero
            // value as a generic failure; only 0 goes on to the link insert.
            if (dm.log.error_code == 101) {
                dm.log.toastBox = true;
                dm.log.toastMsg = "No Internet Connection..." + dm.log.error_code;
                return "Error";
            }
            if (dm.log.error_code == 2) {
                dm.log.toastBox = true;
                dm.log.toastMsg = "No Data Found:";
                return "Error";
            } else if (dm.log.error_code != 0) {
                dm.log.toastBox = true;
                dm.log.toastMsg = "Something went wrong:" + dm.log.error_code;
                return "Error";
            } else if (dm.log.error_code == 0) {
                // Keeping the new id in bui_usrid_str lets a later press with regflag "1" reuse it
                // without inserting the user again.
                dm.glbObj.bui_usrid_str = dm.glbObj.usrid;
                String s = "insert into talvotia.thmtbl (usrid,hid,vtype) values('" + dm.glbObj.usrid + "','" + dm.glbObj.bui_id + "','" + vtypeint + "')";
                dm.non_select(s);
            }

        } else if (regflag.equals("1")) {

            String s = "insert into talvotia.thmtbl (usrid,hid,vtype) values('" + dm.glbObj.bui_usrid_str + "','" + dm.glbObj.bui_id + "','" + vtypeint + "')";
            dm.non_select(s);

        }
        // This second check catches a failure of the thmtbl insert in either branch, since
        // non_select's return value is not read there.
        if (dm.log.error_code != 0) {
            dm.log.toastBox = true;
            dm.log.toastMsg = "Something went wrong:" + dm.log.error_code;
            return "Error";
        }
        return "Sucess";
    }

    @Override
    protected void onPostExecute(String result) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
        if (result.equalsIgnoreCase("Error")) {
            dm.error.handleError(Register_bui_manager.this);
            // Resetting to "0" makes the next press validate the fields again and attempt the full
            // user insert.
            regflag = "0";
            Toast.makeText(Register_bui_manager.this, "Something went wrong", Toast.LENGTH_SHORT).show();

        }
        if (result.equalsIgnoreCase("Sucess")) {
            // After success, another press skips the user insert and adds one more thmtbl row for
            // the same bui_usrid_str.
            regflag="1";
            Toast.makeText(Register_bui_manager.this, "You Are Sucessfully Registered As Buiseness Manager ", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onPreExecute() {
        // Shown on the UI thread before doInBackground starts and dismissed in onPostExecute.
        progressDialog = ProgressDialog.show(Register_bui_manager.this, "ProgressDialog", "loading.. ");

    }

}



    /**
     * Looks up tusertbl by the entered mobile number; a match returns "Duplicate" with the user id
     * and name stored, while code 2 means no match and returns "Error" after clearing regflag.
     */
    class AsyncMeeting extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(9);

            dm.set_system_date_and_time();
            dm.glbObj.tlvStr2 = "select usrid,usrname from talvotia.tusertbl where mobno='" + dm.glbObj.chkno.replace("'", "''") + "' ";
            // The query travels through tlvStr2 rather than the argument; its results are read
            // below from genMap, key "1" for usrid and "2" for usrname.
            dm.get_generic_ex("");
            if (dm.log.error_code == 101) {
                dm.log.toastBox = true;
                dm.log.toastMsg = "No Internet Connection..." + dm.log.error_code;
                return "Error";
            }
            if (dm.log.error_code == 2) {
                regflag = "0";
                dm.log.toastBox = true;
                dm.log.toastMsg = "No Data Found Register Below:";
                return "Error";
            } else if (dm.log.error_code != 0) {
                dm.log.toastBox = true;
                dm.log.toastMsg = "Something went wrong:" + dm.log.error_code;
                return "Error";
            } else {
                dm.glbObj.bui_usrid = dm.glbObj.genMap.get("1");
                dm.glbObj.buiname = dm.glbObj.genMap.get("2");

                // Only the first matching row is used when several users share the same mobile
                // number.
                dm.glbObj.bui_usrid_str=dm.glbObj.bui_usrid.get(0).toString();
                dm.glbObj.buiname_str=dm.glbObj.buiname.get(0).toString();
                return "Duplicate";
            }

        }

        @Override
        protected void onPostExecute(String result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
            if (result.equalsIgnoreCase("Error")) {
                dm.error.handleError(Register_bui_manager.this);
                regflag = "0";
                // Any failure, not only a missing user, reveals the fields so the user can
                // register instead.
                name.setVisibility(View.VISIBLE);
                phno.setVisibility(View.VISIBLE);
                Toast.makeText(Register_bui_manager.this, "Register Below:", Toast.LENGTH_SHORT).show();

            }
            if (result.equalsIgnoreCase("Duplicate")) {
            regflag="1";
            // INVISIBLE keeps the layout space of the hidden fields, so the rest of the screen
            // does not shift.
            name.setVisibility(View.INVISIBLE);
            phno.setVisibility(View.INVISIBLE);
            Toast.makeText(Register_bui_manager.this, "You Already User In Our System", Toast.LENGTH_SHORT).show();
        }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(Register_bui_manager.this, "ProgressDialog", "loading.. ");

        }

    }

}
