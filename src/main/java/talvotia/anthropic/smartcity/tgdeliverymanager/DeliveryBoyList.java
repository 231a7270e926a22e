/*
 * Lists the delivery boys of the current session in a ListView. onCreate first checks that the
 * static session from splash_screen exists. It then wires the register button and an adapter that
 * reads parallel lists in dm.glbObj, and starts a background task. That task runs dboys(), which
 * makes two requests in order. On success it sets rows so the adapter shows the new lists; until
 * then rows stays 0 and the list is empty.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.io.IOException;

/**
 * The delivery boys registered under the current manager (tdboytbl.agentid = glbObj.hmid), one
 * ViewHolder18 row each; its button registers another one.
 */
public class DeliveryBoyList extends AppCompatActivity {
    /**
     * Shared session object that splash_screen creates in a background task; every request and
     * result list on this screen goes through it.
     */
    public HotelManagerLib dm = splash_screen.dm;
    ListView listView;
    Button reg;
    /**
     * Number of rows the adapter reports. It is set only after a successful load, so getView never
     * reads lists that are not filled yet.
     */
    int rows = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_boy_list);
        // splash_screen.dm is a static, so it is null if this screen is created without the start
        // having run. The screen then hands over to splash_screen in a fresh task and stops before
        // any field below is used.
        if (dm == null || dm.glbObj == null) {
            Intent in = new Intent(this, splash_screen.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
            return;
        }
        listView = (ListView) findViewById(R.id.dboy_list);
        reg = (Button) findViewById(R.id.reg_dboy);
        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(DeliveryBoyList.this, Delivery_Boy_Reg.class);
                // NEW_TASK with CLEAR_TASK replaces the whole task, so this list is not left under
                // the registration screen.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            }
        });
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows;
            }

            @Override
            public Object getItem(int position) {
                return dm.glbObj.dbusrid_m.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder18 holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(DeliveryBoyList.this).inflate(R.layout.dboy_listitem, parent, false);
                    holder = new ViewHolder18();
                    holder.txt_name = (TextView) convertView.findViewById(R.id.db_name);
                    holder.txt_address = (TextView) convertView.findViewById(R.id.db_address);
                    holder.txt_aadhar = (TextView) convertView.findViewById(R.id.db_aadhar);
                    holder.txt_phone = (TextView) convertView.findViewById(R.id.db_phone);
                    holder.txt_status = (TextView) convertView.findViewById(R.id.db_status);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder18) convertView.getTag();
                }
                // Each row reads the same position from five lists in glbObj, which must hold the
                // same delivery boy at the same index. rows comes from dbusrid_m, so the other
                // lists must be at least that long.
                String status = dm.glbObj.db_status_lst.get(position).toString();
                holder.txt_name.setText("NAME:" + dm.glbObj.dbname_m.get(position));
                holder.txt_address.setText("ADDRESS:" + dm.glbObj.db_address_lst.get(position));
                holder.txt_aadhar.setText("AADHAR:" + dm.glbObj.db_adhar_lst.get(position));
                holder.txt_phone.setText("PHONE:" + dm.glbObj.db_mobno_lst.get(position));
                // Only a status of exactly "1" shows ACTIVE; any other value, such as "0" or an
                // empty string, shows INACTIVE.
                holder.txt_status.setText("STATUS:" + (status.equals("1") ? "ACTIVE" : "INACTIVE"));
                return convertView;
            }
        });
        // The load starts after the adapter is set, so onPostExecute can notify it.
        new AsyncTaskRunnerDboys().execute();
    }

    /**
     * Runs on the background thread. The details request is made only when the first request found
     * rows. error_code 2 from the first request becomes NODATA, and any other non-zero code from
     * either request becomes Error.
     */
    public String dboys() throws IOException {
        dm.get_agent_dboys();
        if (dm.log.error_code == 2)
            return "NODATA";
        if (dm.log.error_code != 0)
            return "Error";
        dm.get_agent_dboy_details();
        if (dm.log.error_code != 0)
            return "Error";
        return "Success";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent in = new Intent(this, Welcome.class);
        // After the default back handling finishes this screen, Welcome is started as the only
        // screen of a new task.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
    }

    class AsyncTaskRunnerDboys extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            String msg = "Please wait while we load from network";
            // A busy message left in the client replaces the default dialog title.
            if (!dm.log.busyMsg.isEmpty())
                msg = dm.log.busyMsg;
            progressDialog = ProgressDialog.show(DeliveryBoyList.this, msg, "loading.. ");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return dboys();
            } catch (IOException e) {
                return "Error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any branch, so it never stays up on NODATA or Error.
            progressDialog.dismiss();
            if (result.equalsIgnoreCase("NODATA")) {
                Toast.makeText(DeliveryBoyList.this, "No Delivery Boys Registered", Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Error")) {
                // Shows whatever code the client's error_code holds when the load stopped.
                Toast.makeText(DeliveryBoyList.this, "Error Code=" + dm.log.error_code, Toast.LENGTH_SHORT).show();
            } else {
                // This is the only place rows leaves 0; notifyDataSetChanged makes the ListView
                // ask getCount again.
                rows = dm.glbObj.dbusrid_m.size();
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
