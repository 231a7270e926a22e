/*
 * Confirms a one-time password for the user held in dm.glbObj.userid and contactno. On open,
 * InsertOtp looks for a stored OTP for that user and number, inserts a random pin if none exists,
 * and then clicks the resend button, which asks dm to check for and resend the OTP. Confirm runs
 * confirmBtn in the background. It matches the typed OTP and mobile number to a stored usrid and,
 * on a match, sets the user's status to 1, deletes their OTP rows and reads their roles.
 * AfterDoInBackground then routes on the returned string: "Error", "Reg" or anything else.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.ProgressDialog;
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

import java.io.IOException;
import java.security.SecureRandom;

public class Otp extends AppCompatActivity {
    Button btn,btn1;
    TextView desc;
    EditText ed;
    public HotelManagerLib dm = splash_screen.dm;
    /**
     * Filled by InsertOtp with the stored OTP when one exists.
     */
    String cnf_otp="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btn = (Button) findViewById(R.id.otpbttn);
        btn1 = (Button) findViewById(R.id.resend);
        ed = (EditText) findViewById(R.id.otpname);
        desc=(TextView) findViewById(R.id.desc);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTaskRunnerOtp().execute();

            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTaskRunnerresend().execute();
            }
        });

        if (dm.glbObj.otp_for_password) {
            desc.setText("The Password You Entered Was Incorrect, To get your Password Please Confirm The OTP");
        }else{
            desc.setText("");
        }
        // Copied before any task starts, because confirmBtn's query and the saved config use
        // loginobj.mobno.
        dm.loginobj.mobno=dm.glbObj.contactno;


        new InsertOtp().execute();
    }


    public String confirmBtn() throws IOException {
        // Reset so an error code left by an earlier call does not decide this result.
        dm.log.error_code = 0;

        dm.loginobj.otp = ed.getText().toString();
        dm.glbObj.tlvStr2 = "select usrid from talvotia.otptabel where " +
                "otp='" + dm.loginobj.otp.replace("'", "''") + "' and " +
                "mobno='" + dm.loginobj.mobno + "'";

        dm.get_generic_ex("");
        // error_code 2 means no row matched this OTP and number.
        if (dm.log.error_code == 2) {
            dm.log.toastBox = true;
            dm.log.toastMsg = "Invalid OTP!!";
            return "Error";
        } else if (dm.log.error_code != 0) {
            dm.log.toastBox = true;
            dm.log.toastMsg = "Something went wrong";
            return "Error";
        }

        // The first usrid returned must equal the current user; a row owned by another user is
        // reported as Invalid OTP.
        if (dm.glbObj.genMap.get("1").get(0).toString().equalsIgnoreCase(dm.glbObj.userid)) {
            String tlvStr1 = "update talvotia.tusertbl set status='1' where usrid='" + dm.glbObj.userid + "'";
            dm.non_select(tlvStr1);
            String tlvStr2 = "delete from talvotia.otptabel where usrid='" + dm.glbObj.userid + "'";
            dm.non_select(tlvStr2);
            // readRoles reports through error_code: 2 gives "Reg", any other nonzero value gives
            // "Error", and 0 gives "Home".
            Login.readRoles(dm);
            if (dm.log.error_code == 2) {
                return "Reg";
            } else if (dm.log.error_code != 0) {
                dm.log.toastBox = true;
                dm.log.toastMsg = "Something went wrong";
                return "Error";
            }
            return "Home";
        } else {
            dm.log.toastBox = true;
            dm.log.toastMsg = "Invalid OTP!!";
            return "Error";
        }
    }

    /**
     * Returns "" on success and "Error" if either dm step leaves a nonzero error_code or
     * resend_otp throws; an IOException from check_otp_generated is only printed, and error_code
     * decides.
     */
    public String resend() {
        try {
            dm.check_otp_generated();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (dm.log.error_code != 0) {
            return "Error";
        }

        try {
            dm.resend_otp();
        } catch (IOException e) {
            return "Error";
        }

        if (dm.log.error_code != 0) {
            return "Error";
        }


        return "";

    }


    /**
     * "Error" goes to dm.error, "Reg" saves the config and shows a message, and every other value,
     * including "Home" and "", goes to the final branch that opens Welcome.
     */
    public void AfterDoInBackground(String result) {
        System.out.println(" Result in post exeute-->" + result);
        if (result.equalsIgnoreCase("Error")) {
            dm.error.handleError(getApplicationContext());
        } else if (result.equalsIgnoreCase("Otp")) {
            Intent intent = new Intent(Otp.this, Otp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (result.equalsIgnoreCase("Reg")) {
            // When fileOp is set, the mobile number and received password are stored under keys U
            // and P before saving.
            if (dm.log.fileOp) {
                System.out.println("in here create config file");
                dm.log.configMap.put("U", dm.loginobj.mobno);
                dm.log.configMap.put("P", dm.loginobj.rcv_passwd);

                dm.log.save_config();
            }

            Toast.makeText(dm, "Sorry U r not Refistered for this role", Toast.LENGTH_SHORT).show();

        } else {
            // On the forgotten-password path the received password is shown before the screen
            // changes to Welcome.
            if (dm.glbObj.otp_for_password) {
                desc.setText("Your Password Is:" + dm.loginobj.rcv_passwd);
            }


            if (dm.log.fileOp) {
                System.out.println("in here create config file");
                dm.log.configMap.put("U", dm.loginobj.mobno);
                dm.log.configMap.put("P", dm.loginobj.rcv_passwd);

                dm.log.save_config();
            }

            Intent intent = new Intent(Otp.this, Welcome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


    class AsyncTaskRunnerresend extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... arg0) {

            return resend();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // A successful resend returns "", so nothing is shown.
            if (result.equals("Error"))
                Toast.makeText(Otp.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            String busyMsg = "Please wait while we load from network";
            if (!dm.log.busyMsg.isEmpty()) {
                busyMsg = dm.log.busyMsg;
            }
            progressDialog = ProgressDialog.show(Otp.this, busyMsg, "loading.. ");

        }
    }

    class AsyncTaskRunnerOtp extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... arg0) {
            // If confirmBtn throws, result stays "" and AfterDoInBackground takes its final
            // branch.
            String result = "";
            try {
                result = confirmBtn();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            AfterDoInBackground(result);
        }

        @Override
        protected void onPreExecute() {
            String busyMsg = "Please wait while we load from network";
            if (!dm.log.busyMsg.isEmpty()) {
                busyMsg = dm.log.busyMsg;
            }
            progressDialog = ProgressDialog.show(Otp.this, busyMsg, "loading.. ");

        }
    }

    class InsertOtp extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... arg0) {

            // Cleared so the check for code 2 below reflects only this query.
            dm.log.error_code = 0;
            String result = "";

            dm.glbObj.tlvStr2 = "select otp from talvotia.otptabel where " +
                    "usrid='" + dm.glbObj.userid + "' and mobno='" + dm.glbObj.contactno + "'";

            dm.get_generic_ex("");

            // Column "1" holds the otp, and the first row is taken.
            if (dm.glbObj.genMap.get("1") != null) {
                cnf_otp = dm.glbObj.genMap.get("1").get(0).toString();
            }


            // No OTP stored yet for this user: generate and store one
            if (dm.log.error_code == 2) {
                SecureRandom r = new SecureRandom();
                // The pin is in the range 0 to 9999 and is stored without zero padding, so 42 is
                // stored as "42".
                int pin = r.nextInt(10000);

                dm.set_system_date_and_time();

                String tlvStr1 = "insert into talvotia.otptabel (usrid,otp,mobno,otpdatetime) values(" +
                        "'" + dm.glbObj.userid + "','" + pin +
                        "','" + dm.glbObj.contactno + "','" + dm.glbObj.sysDate + "')";

                dm.non_select(tlvStr1);

                // Forced to 0 after the insert, so this path returns the empty result and the
                // resend runs.
                dm.log.error_code = 0;
            }


            if (dm.log.error_code != 0) {
                return "Error";
            } else {
                // result is never assigned above, so success is always "".
                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("Error")) {
                dm.log.error_code = 0;
                Toast.makeText(Otp.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            } else {
                // Resend is triggered only after an OTP is known to exist or has just been
                // inserted.
                btn1.performClick();
            }
        }

        @Override
        protected void onPreExecute() {
            String busyMsg = "Please wait while we load from network";
            if (!dm.log.busyMsg.isEmpty()) {
                busyMsg = dm.log.busyMsg;
            }
            progressDialog = ProgressDialog.show(Otp.this, busyMsg, "loading.. ");

        }
    }
}
