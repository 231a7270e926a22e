/*
 * Registers a delivery boy from a form. onCreate loads city names into a spinner through
 * AsyncProject, and the register button checks the fields and then runs Insert_delivery_boy. Both
 * tasks put SQL text in dm.glbObj.tlvStr2 and call dm.get_generic_ex or dm.non_select. They read
 * the outcome from dm.log.error_code and the result columns from dm.glbObj.genMap. The fetched
 * city ids and names are kept in dm.glbObj.doctor_id_lst and doctorname_lst, and the register
 * handler indexes them by spinner position, so a city choice only counts once the city load has
 * finished. A successful insert returns to DeliveryBoyList.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.util.ArrayList;
import java.util.List;

import jalvetro.JalveTro;

public class Delivery_Boy_Reg extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    public HotelManagerLib dm = Login.dm;
    /**
     * Filled once per onCreate with the value of JalveTro.getRandomString(6), and written
     * unchanged into the new tusertbl row.
     */
    public String password="";
    /**
     * Spinner items: index 0 is the "-Select-" placeholder, and city names follow in the same
     * order as dm.glbObj.doctor_id_lst, so spinner position p maps to list index p - 1.
     */
    List ls1 = new ArrayList();
    ArrayAdapter<String> adapter3;
    /**
     * Tells AsyncProject to run the city query; it is set true just before the task starts and
     * cleared once the names have been added.
     */
    boolean load_cities = false;
    Spinner cityspinner ;
    private EditText name,phone,aadhar,address;
    private Button reg;
    private String name1, phone1, address1, aadhar1;
    /**
     * These stay empty until a city other than the placeholder is chosen, and they keep the last
     * chosen values between taps.
     */
    String cityid = "";
    String cityname = "";
    String doc_id="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery__boy__reg);

        password= JalveTro.getRandomString(6);
        name = (EditText)findViewById(R.id.deliveryboynameedt);
        phone = (EditText)findViewById(R.id.deliveryboynoedt);
        address = (EditText)findViewById(R.id.deliveryboyaddressedt);
        aadhar = (EditText)findViewById(R.id.deliveryboyaadharedt);
        reg = (Button)findViewById(R.id.button);
        cityspinner = (Spinner)findViewById(R.id.cityspin);

        // Without the shared object every later dm.glbObj access would fail. The app therefore
        // schedules splash_screen through AlarmManager 10 ms ahead, finishes this activity and
        // ends the process with System.exit(2).
        if(dm == null || dm.glbObj==null) {
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(Delivery_Boy_Reg.this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10 , mPendingIntent);
            finish();
            System.exit(2);
        }
        else {
            // Set false on entry; both routes back to DeliveryBoyList set it true before starting
            // that activity.
            dm.log.dont_disconnect = false;
            ls1.add("-Select-");
            cityspinner.setOnItemSelectedListener(this);

            adapter3 = new ArrayAdapter<String>(Delivery_Boy_Reg.this, android.R.layout.simple_dropdown_item_1line, ls1);
            adapter3.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            cityspinner.setAdapter(adapter3);

            reg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    name1 = name.getText().toString();
                    phone1 = phone.getText().toString();
                    address1 = address.getText().toString();
                    aadhar1 = aadhar.getText().toString();

                    // Checks run in order and only the first failing one is reported. The phone
                    // check only tests length: a 9-character entry fails, while any 10 characters,
                    // spaces included, pass.
                    if (name1.length() == 0) {
                        Toast.makeText(Delivery_Boy_Reg.this, "Please enter a valid name", Toast.LENGTH_LONG).show();
                    } else if (phone1.length() != 10) {
                        Toast.makeText(Delivery_Boy_Reg.this, "Please enter a valid number", Toast.LENGTH_LONG).show();
                    } else if (address1.length() == 0) {
                        Toast.makeText(Delivery_Boy_Reg.this, "Please enter a valid address", Toast.LENGTH_LONG).show();
                    } else if (aadhar1.length() == 0) {
                        Toast.makeText(Delivery_Boy_Reg.this, "Please enter a valid aadhar no.", Toast.LENGTH_LONG).show();

                    } else {
                        // Position 0 is the placeholder, so the city lists are read only for p > 0
                        // and at index p - 1; choosing the third city (position 3) reads index 2.
                        int chkSpin = cityspinner.getSelectedItemPosition();
                        if(chkSpin>0){
                            cityid=dm.glbObj.doctor_id_lst.get(chkSpin - 1).toString();
                            cityname=dm.glbObj.doctorname_lst.get(chkSpin - 1).toString();
                        }
                        // The task reads the values captured above in name1, phone1, address1 and
                        // aadhar1, plus cityid and cityname.
                        new Insert_delivery_boy().execute();
                    }
                }
            });

            load_cities = true;
            dm.log.async_on = true;
            new AsyncProject().execute();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int spinner_id = parent.getId();
        if(spinner_id == cityspinner.getId()){


        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Doubles single quotes so the value stays inside an SQL string literal
    private static String sqlEscape(String value) {
        // Null passes through as null, which string concatenation then writes as the text null;
        // "it's" becomes "it''s".
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Loads the city list when load_cities is true. With it false, the background step does
     * nothing and onPostExecute shows the insert-success toast.
     */
    class AsyncProject extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(Delivery_Boy_Reg.this, "ProgressDialog", "loading.. ");
        }

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(9);
            if(load_cities){
                // Only cityid and cityname are selected, so genMap keys "1" and "2" are read below
                // as the id and name columns.
                dm.glbObj.tlvStr2 = " select cityid,cityname from talvotia.pdscitytbl";
                dm.get_generic_ex("");
                // The code maps 101 to a no-connection message and 2 to a no-data message; any
                // other non-zero code is a generic failure. Each case sets toastBox and toastMsg
                // before returning "Error" to onPostExecute.
                if(dm.log.error_code == 101){
                    dm.log.toastBox=true;
                    dm.log.toastMsg="No Internet Connection..."+ dm.log.error_code;
                    return "Error";
                }
                else if(dm.log.error_code == 2){
                    dm.log.toastBox=true;
                    dm.log.toastMsg="No Data Found:";
                    return "Error";
                }
                else if(dm.log.error_code != 0){
                    dm.log.toastBox=true;
                    dm.log.toastMsg="Something went wrong:"+ dm.log.error_code;
                    return "Error";
                }
                // Both lists come from one query, so they share length and order; the adapter loop
                // and the register handler rely on this.
                dm.glbObj.doctor_id_lst = dm.glbObj.genMap.get("1");
                dm.glbObj.doctorname_lst = dm.glbObj.genMap.get("2");
            }

            return "Success";

        }

        @Override
        protected void onPostExecute(String result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // async_on is cleared on both outcomes; on "Error", dm.error.handleError runs before
            // the toast.
            dm.log.async_on = false;
            if (result.equalsIgnoreCase("Error")){
                dm.error.handleError(Delivery_Boy_Reg.this);
                Toast.makeText(Delivery_Boy_Reg.this,"something went wrong",Toast.LENGTH_SHORT).show();
            }

            if (result.equalsIgnoreCase("Success")) {

                if (load_cities) {
                    // Names are appended after the placeholder, which keeps spinner position p
                    // aligned with list index p - 1.
                    for(int i =0; i<dm.glbObj.doctor_id_lst.size(); i++){
                        ls1.add(dm.glbObj.doctorname_lst.get(i).toString());}
                    adapter3.notifyDataSetChanged();
                    // Cleared so that a later run of this task does not append the cities a second
                    // time.
                    load_cities = false;
                }
                else{
                    Toast.makeText(Delivery_Boy_Reg.this, "data inserted sucessfully", Toast.LENGTH_SHORT).show();
                }
            }

        }
        ProgressDialog progressDialog;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set true before DeliveryBoyList starts; NEW_TASK with CLEAR_TASK removes this activity
        // and the rest of the task, so back navigation cannot return here.
        dm.log.dont_disconnect = true;
        Intent mn = new Intent(Delivery_Boy_Reg.this,DeliveryBoyList.class);
        mn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent. FLAG_ACTIVITY_CLEAR_TASK );
        startActivity(mn);
    }


    /**
     * Links a delivery boy to the current hid. It reuses an existing user with the same mobile
     * number or creates one, then adds a tdboytbl row. Results are "Success"; "EXIST" for code 9
     * on the user insert; "DUP" for code 9 on the tdboytbl insert; or "Error".
     */
    class Insert_delivery_boy extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            String dlgTitle = "Please wait while we load from network";
            if (!dm.log.busyMsg.isEmpty())
                dlgTitle = dm.log.busyMsg;
            progressDialog = ProgressDialog.show(Delivery_Boy_Reg.this, dlgTitle, "loading.. ");
        }

        @Override
        protected String doInBackground(String... params) {
            String dbg_str = "";
            String ret_str = "";

            // The lookup by mobile number picks the branch: code 2 (no row) creates the user, code
            // 0 reuses the first usrid found, and anything else fails.
            dm.glbObj.tlvStr2 = "select usrid from talvotia.tusertbl where mobno='"+sqlEscape(phone1)+"'";
            dm.get_generic_ex(dbg_str);


            if(dm.log.error_code == 2) {
                ret_str = "insert into talvotia.tusertbl(usrname,contactno,address,adhar,mobno,password,cityid,city) values('" + sqlEscape(name1) + "','" + sqlEscape(phone1) + "','" + sqlEscape(address1) + "','" + sqlEscape(aadhar1) + "','" + sqlEscape(phone1) + "','" + password + "','" + sqlEscape(cityid) + "','" + sqlEscape(cityname)+ "') returning usrid";
                // Because of "returning usrid", the string non_select returns is used as the new
                // user's id, both in the key and in the tdboytbl row.
                ret_str = dm.non_select(ret_str);
                if (dm.log.error_code == 9) {
                    return "EXIST";
                } else if (dm.log.error_code != 0) {
                    return "Error";
                }
                // The key joins usrid, hid and vtype_cur with underscores; for example usrid 42,
                // hid 7 and vtype_cur 2 give "42_7_2".
                String key = ret_str + "_" + dm.glbObj.hid + "_" + dm.glbObj.vtype_cur;

                ret_str = "insert into talvotia.tdboytbl(usrid,hid,status,vtype,key,agentid) values ('" + ret_str + "','" + dm.glbObj.hid + "','" + dm.glbObj.status + "','" + dm.glbObj.vtype_cur + "','" + key + "','" + dm.glbObj.hmid + "')";
                dm.non_select(ret_str);
                if (dm.log.error_code == 9) {
                    return "DUP";
                } else if (dm.log.error_code != 0) {
                    return "Error";
                }
            }
            else if (dm.log.error_code != 0) {
                return "Error";
            }
            else {
                // If several users share the mobile number, the first row returned is used.
                String usr_id = dm.glbObj.genMap.get("1").get(0).toString();
                String key = usr_id + "_" + dm.glbObj.hid + "_" + dm.glbObj.vtype_cur;
                ret_str = "insert into talvotia.tdboytbl(usrid,hid,status,vtype,key,agentid) values ('" + usr_id + "','" + dm.glbObj.hid + "','" + dm.glbObj.status + "','" + dm.glbObj.vtype_cur + "','" + key + "','" + dm.glbObj.hmid + "')";
                dm.non_select(ret_str);
                if (dm.log.error_code == 9) {
                    return "DUP";
                } else if (dm.log.error_code != 0) {
                    return "Error";
                }
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {

            // doInBackground returns only these four strings, so exactly one of the branches below
            // acts.
            progressDialog.dismiss();

            // On success the screen goes straight back to DeliveryBoyList with the task cleared;
            // no confirmation toast is shown.
            if (result.equalsIgnoreCase("Success")) {

                dm.log.dont_disconnect = true;
                Intent mn = new Intent(Delivery_Boy_Reg.this,DeliveryBoyList.class);
                mn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent. FLAG_ACTIVITY_CLEAR_TASK );
                startActivity(mn);


            }
            if (result.equalsIgnoreCase("EXIST")) {
                Toast.makeText(Delivery_Boy_Reg.this, "User Already Exists", Toast.LENGTH_LONG).show();
            }
            if (result.equalsIgnoreCase("DUP")) {
                Toast.makeText(Delivery_Boy_Reg.this, "Delivery Boy Already Exists", Toast.LENGTH_LONG).show();
            }
            if (result.equalsIgnoreCase("Error")) {
                Toast.makeText(Delivery_Boy_Reg.this, "something went wrong", Toast.LENGTH_SHORT).show();
            }

        }


        ProgressDialog progressDialog;


    }

}
