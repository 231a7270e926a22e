/*
 * Lets the user pick a pickup time and a delivery time for the currently selected delivery order,
 * then writes both, with the assignment ids, into that order's row. Each TimePicker listener turns
 * its picker's 24-hour reading into an hour, a minute and an AM/PM marker kept in fields. The
 * assign button will not proceed until both markers are set. It then starts an AsyncTask that
 * builds one update statement from those fields and glbObj values, runs it off the UI thread and,
 * on success, opens the list of today's delivery orders. If dm or its glbObj is missing at
 * creation, the screen schedules a relaunch of splash_screen and ends the process.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

public class Delivery_boy_assign2 extends AppCompatActivity {
    public HotelManagerLib dm= splash_screen.dm;
    TimePicker pickup_time,delivery_time;
    Button assign_order;
    /**
     * hr and min hold the pickup time and hr1 and min1 the delivery time, all in 12-hour form as
     * the picker listeners set them; until a listener has run, its fields stay 0 and its matching
     * am_pm field stays null.
     */
    public int hr,min,hr1,min1;
    public String am_pm,am_pm1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_boy_assign2);
        assign_order = (Button) findViewById(R.id.assign_order);
        pickup_time=(TimePicker) findViewById(R.id.timePickerpickup);
        delivery_time=(TimePicker) findViewById(R.id.timePickerdelivery);
        if (( dm == null)||(dm.glbObj == null)) {
            // Session state is lost: schedule a restart through the splash screen and exit
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent i = new Intent(this, splash_screen.class);
            PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The alarm is set 10 ms ahead through a PendingIntent held by AlarmManager, so
            // splash_screen can still be launched after System.exit ends this process.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, intent);

            this.finish();
            System.exit(2);
        }else {
            pickup_time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    int hour;
                    int min;
                    // TimePicker.getHour and getMinute exist only from API 23; older devices use
                    // the deprecated getCurrentHour and getCurrentMinute.
                    if (Build.VERSION.SDK_INT >= 23) {
                        hour = pickup_time.getHour();
                        min = pickup_time.getMinute();
                    } else {
                        hour = pickup_time.getCurrentHour();
                        min = pickup_time.getCurrentMinute();
                    }
                    // Converts to 12-hour form: 14:30 becomes hr 2 with "PM", 12:10 stays 12 with
                    // "PM", and 00:45 stays 0 with "AM", because hours below 12 are not adjusted.
                    if (hour >= 12) {
                        am_pm = "PM";
                        if (hour > 12) hour=hour-12;
                    } else {
                        am_pm = "AM";
                    }
                    hr=hour;
                    // The local min shadows the field, so the outer instance is named to store the
                    // minute.
                    Delivery_boy_assign2.this.min=min;
                    // Only midnight, 0 hours and 0 minutes after conversion, brings up this
                    // message, and the values are still stored.
                    if (hr == 00 && min==00) {
                        Toast.makeText(Delivery_boy_assign2.this, "please select proper end time", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            delivery_time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    int hour;
                    int min;
                    if (Build.VERSION.SDK_INT >= 23) {
                        hour = delivery_time.getHour();
                        min = delivery_time.getMinute();
                    } else {
                        hour = delivery_time.getCurrentHour();
                        min = delivery_time.getCurrentMinute();
                    }
                    if (hour >= 12) {
                        am_pm1 = "PM";
                        if (hour > 12) hour=hour-12;
                    } else {
                        am_pm1 = "AM";
                    }
                    hr1=hour;
                    min1=min;
                    if (hr1 == 00 && min1==00) {
                        Toast.makeText(Delivery_boy_assign2.this, "please select proper end time", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            assign_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null marker means that picker's listener never fired, so the user has not
                    // set that time; the message goes through dm.error.handleError with toastBox
                    // set rather than straight to a Toast.
                    if (am_pm == null) {
                        final String msg = "Please Select The pickup time";
                        dm.log.toastBox = true;
                        dm.log.toastMsg = msg;
                        dm.error.handleError(Delivery_boy_assign2.this);
                    }else if(am_pm1 == null){
                        final String msg = "Please Select The delivery time...";
                        dm.log.toastBox = true;
                        dm.log.toastMsg = msg;
                        dm.error.handleError(Delivery_boy_assign2.this);
                    }
                    else{
                        // This toast reports the code left by an earlier call and does not stop
                        // the task from starting below.
                        if(dm.log.error_code==2) {
                            Toast.makeText(Delivery_boy_assign2.this, "No internet connection", Toast.LENGTH_SHORT).show();

                        }
                        dm.log.async_on = true;
                        Delivery_boy_assign2.Assigned_to_Cheff_And_Db aCheff= new Delivery_boy_assign2.Assigned_to_Cheff_And_Db();
                        aCheff.execute();
                    }

                }
            });

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, Delivery_assign.class);
        // Clearing the task leaves Delivery_assign as the only activity in it, so going back from
        // there does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
    class  Assigned_to_Cheff_And_Db extends  AsyncTask<String,String,String>{

        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... strings) {

            // Resetting the code first keeps an error from an earlier call from being reported as
            // this update's failure.
            dm.log.error_code=0;
            // Times are written as hour:minute:marker with no zero padding, so a pickup at 14:05
            // is stored as "2:5:PM".
            String q="update talvotia.tdotbl set status='2' ,dbid='"+dm.glbObj.dbmain_cur+"' , hmid='"+dm.glbObj.hmid+"' ,dbusrid='"+dm.glbObj.dbid_cur+"',hmusrid='"+dm.glbObj.userid+"',pickuptime='"+hr+":"+min+":"+am_pm+"',deliverytime='"+hr1+":"+min1+":"+am_pm1+"' where doid='"+dm.glbObj.selected_doid+"'";

            dm.non_select(q);
            // The outcome depends only on dm.log.error_code after dm.non_select returns;
            // onPostExecute compares against the strings "Error" and "Success".
            if(dm.log.error_code!=0){
                return "Error";
            }
            return  "Success";


        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (s.equals("Error")) {
                Toast.makeText(Delivery_boy_assign2.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(Delivery_boy_assign2.this, "Delivery order Assigned Successfully!!", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(Delivery_boy_assign2.this, WelComeTodaysDeliveryOrderList.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }

        @Override
        protected void onPreExecute() {

            String pleasewait="";
            // A non-empty busy message from dm.log becomes the dialog title; an empty one falls
            // back to the default text.
            if (dm.log.busyMsg.isEmpty()==false) {
                pleasewait = dm.log.busyMsg;
            }else {
                pleasewait = "Please wait while we load from network";
            }
            progressDialog = ProgressDialog.show(Delivery_boy_assign2.this, pleasewait,
                    "loading.. ");
        }
    }
}
