/*
 * Shows delivery orders held as parallel lists in dm.glbObj and opens the details screen for the
 * tapped one. onCreate turns each status_lst entry into a row labelled with a 1-based order number
 * and a status word, then binds the rows through a SimpleAdapter. A tap copies that position's
 * values from the parallel lists into the glbObj current-selection fields and starts
 * Foody_Order_Details in a cleared task. If the shared library object is missing, the activity
 * instead schedules splash_screen and ends the process.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import hotel_manager.HotelManagerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TodayDeliveryOrderList extends AppCompatActivity
{
    ListView listView;
    /**
     * One map per row with keys "first" and "second", filled in doid_lst order so a clicked
     * position indexes the same order in every glbObj list.
     */
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    List data = new ArrayList(); static TextView ordertxt;
    public HotelManagerLib dm = splash_screen.dm;
    @Override

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_delivery_order_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Same recovery as the other screens: stop service processes, schedule splash_screen 10 ms
        // ahead, then exit with status 2.
        if(dm == null || dm.glbObj == null)
        {
            ServiceTools.isServiceRunning(getApplicationContext());

            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();
            System.exit(2);
        }else {

            listView = (ListView) this.findViewById(R.id.orders);
            String STATUS = "";

            // The row count follows doid_lst, so status_lst and every list read on click need at
            // least as many entries.
            for (int i = 0; i < dm.glbObj.doid_lst.size(); i++) {
                // Codes 0 to 5 map to labels and any other number leaves the label empty; a status
                // of 4 at index 2 gives the rows "Order : 3" and "Status : on the way".
                int status = Integer.parseInt(dm.glbObj.status_lst.get(i).toString());
                STATUS = "";
                if(status==0) {
                    STATUS = "Pending";
                }
                if(status==1) {
                    STATUS = "Assigned";
                }
                if(status==2) {
                    STATUS = "progress";
                }
                if(status==3) {
                    STATUS = "ready";
                }
                if(status==4) {
                    STATUS = "on the way";
                }
                if(status==5) {
                    STATUS = "paid";
                }
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("first", "Order : " + (i + 1));
                hm.put("second", "Status : " + STATUS);
                aList.add(hm);

            }


            String[] from = {"first", "second"};
            // Each key in from fills the view at the same index in to, inside the listitem2
            // layout.
            int[] to = {R.id.first, R.id.second};
            SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.listitem2, from, to);
            listView.setAdapter(adapter);

            //pass the item to the nextActivity
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every list is read at the clicked position, relying on the rows having been
                    // built in the same order as these lists.
                    dm.glbObj.selected_fid = (dm.glbObj.do_fid_lst.get(position)).toString();
                    dm.glbObj.selected_fusrid = (dm.glbObj.usrid_lst.get(position)).toString();
                    // Chained assignment stores the same id in sel_doid and selected_doid, and the
                    // next line puts the cost in both selected_docost and fcost_lst_cur.
                    dm.glbObj.sel_doid=dm.glbObj.selected_doid = (dm.glbObj.doid_lst.get(position)).toString();
                    dm.glbObj.selected_docost = dm.glbObj.fcost_lst_cur = (dm.glbObj.docost_lst.get(position)).toString();
                    dm.glbObj.fsts_lst_cur = (dm.glbObj.status_lst.get(position)).toString();
                    dm.glbObj.fusrname_lst_cur = (dm.glbObj.name_lst.get(position)).toString();
                    dm.glbObj.fmobno_lst_cur = (dm.glbObj.contact_lst.get(position)).toString();
                    dm.glbObj.fstreet_lst_cur = (dm.glbObj.dstreet_lst.get(position)).toString();
                    dm.glbObj.flmarkk_lst_cur = (dm.glbObj.dlandmark_lst.get(position)).toString();
                    dm.glbObj.farea1_lst_cur = (dm.glbObj.darea_lst.get(position)).toString();
                    dm.glbObj.do_city_lst_cur = (dm.glbObj.do_city_lst.get(position)).toString();
                    dm.glbObj.do_lat_lst_cur = (dm.glbObj.do_lat_lst.get(position)).toString();
                    dm.glbObj.do_lg_lst_cur = (dm.glbObj.do_lg_lst.get(position)).toString();
                    // The chef and delivery-boy lists are read only in this feature mode, so they
                    // need entries only then.
                    if (dm.glbObj.feature.equals("AssignDeliveryorder"))
                    {
                        dm.glbObj.assigned_cheff = (dm.glbObj.ado_cheff_lst.get(position)).toString();
                        dm.glbObj.assigned_dboy = (dm.glbObj.ado_db_lst.get(position)).toString();
                    }
                    System.out.println("hm.glbObj.selected_fid-----------------------------" + dm.glbObj.selected_fid);
                    Intent intent = new Intent(TodayDeliveryOrderList.this, Foody_Order_Details.class);
                    // Clearing the task means that pressing back on the details screen does not
                    // return to this list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }

    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent in = new Intent(this,Welcome.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
    }
}
