/*
 * Shows one order chosen on a list screen. Name, address, cost and status come straight from the
 * *_cur fields in dm.glbObj, and the item rows load in the background. orderItems() fetches the
 * ordered items, then the item details, and keeps the item id column of the second reply.
 * onPostExecute joins the two replies by item id into Data17 rows for the RecyclerView. The assign
 * button opens Delivery_assign, and back returns to whichever list screen glbObj.feature names.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hotel_manager.HotelManagerLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The order the list screens selected (glbObj.sel_doid and the *_cur fields) with its items;
 * from here a delivery boy is assigned to it.
 */
public class Foody_Order_Details extends AppCompatActivity {
    public HotelManagerLib dm = splash_screen.dm;
    TextView name, address, cost, status;
    RecyclerView items;
    Button assign;
    /**
     * Filled only in onPostExecute. The adapter holds this same list, so adding to it and
     * notifying is enough to show rows.
     */
    List<Data17> data = new ArrayList<Data17>();
    /**
     * Item ids of the item details reply, in the order onPostExecute assumes matches
     * glbObj.do_itemname; used to find each ordered item's name.
     */
    List itemIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foody_order_details);
        // The session is a static set by splash_screen; without it the screen returns to the start
        // before touching glbObj.
        if (dm == null || dm.glbObj == null) {
            Intent in = new Intent(this, splash_screen.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
            return;
        }
        name = (TextView) findViewById(R.id.order_name);
        address = (TextView) findViewById(R.id.order_address);
        cost = (TextView) findViewById(R.id.order_cost);
        status = (TextView) findViewById(R.id.order_status);
        items = (RecyclerView) findViewById(R.id.order_items);
        assign = (Button) findViewById(R.id.order_assign);

        name.setText("NAME:" + dm.glbObj.fusrname_lst_cur);
        // Address parts are joined with commas in the order street, landmark, area, city.
        address.setText("ADDRESS:" + dm.glbObj.fstreet_lst_cur + "," + dm.glbObj.flmarkk_lst_cur + "," + dm.glbObj.farea1_lst_cur + "," + dm.glbObj.do_city_lst_cur);
        cost.setText("COST:" + dm.glbObj.selected_docost);
        status.setText("STATUS:" + dm.glbObj.fsts_lst_cur);
        items.setLayoutManager(new LinearLayoutManager(this));
        items.setAdapter(new Recycler_View_Adapter17(data, this));

        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Foody_Order_Details.this, Delivery_assign.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            }
        });

        new AsyncTaskRunnerItems().execute();
    }

    public String orderItems() throws IOException {
        dm.get_delivery_ordered_items();
        if (dm.log.error_code == 2)
            return "NODATA";
        if (dm.log.error_code != 0)
            return "Error";
        dm.get_item_details();
        if (dm.log.error_code != 0)
            return "Error";
        // Read after get_item_details, so it holds the ids of that reply, not of the ordered items
        // reply.
        itemIds = dm.log.GetValuesFromTbl("titemtbl.1_itemid");
        return "Success";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // feature names the screen that opened this one: "WelComeOrderList" goes back to
        // WelComeTodaysDeliveryOrderList, and any other value goes to TodayDeliveryOrderList.
        Intent in = new Intent(this, dm.glbObj.feature.equals("WelComeOrderList") ? WelComeTodaysDeliveryOrderList.class : TodayDeliveryOrderList.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
    }

    class AsyncTaskRunnerItems extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            String msg = "Please wait while we load from network";
            if (!dm.log.busyMsg.isEmpty())
                msg = dm.log.busyMsg;
            progressDialog = ProgressDialog.show(Foody_Order_Details.this, msg, "loading.. ");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return orderItems();
            } catch (IOException e) {
                return "Error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equalsIgnoreCase("NODATA")) {
                Toast.makeText(Foody_Order_Details.this, "No Items Found For The Order", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.equalsIgnoreCase("Error")) {
                Toast.makeText(Foody_Order_Details.this, "Error Code=" + dm.log.error_code, Toast.LENGTH_SHORT).show();
                return;
            }
            for (int i = 0; i < dm.glbObj.do_itemid.size(); i++) {
                String unit = dm.glbObj.do_itemcost.get(i).toString();
                String qty = dm.glbObj.do_quantity.get(i).toString();
                // The total is unit cost times quantity as floats; for example "40" and "2" give
                // 80.0, which is shown as the text "80.0".
                float total = Float.parseFloat(unit) * Float.parseFloat(qty);
                // indexOf compares with equals, so the ids in both replies must match in type and
                // text. An item whose id is not in the details reply is shown as NA.
                int n = itemIds.indexOf(dm.glbObj.do_itemid.get(i));
                String itemName = n < 0 ? "NA" : dm.glbObj.do_itemname.get(n).toString();
                // The package field is left empty for every row.
                data.add(new Data17(itemName, unit, "" + total, qty, ""));
            }
            items.getAdapter().notifyDataSetChanged();
        }
    }
}
