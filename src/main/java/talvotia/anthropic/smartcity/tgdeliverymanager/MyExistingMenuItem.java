/*
 * Lists the menu items of the current category from the shared HotelManagerLib state and lets the
 * user open an item's packages, mark it available or unavailable, or delete it. onCreate wires the
 * list click to a four-option dialog and then starts AddOrRemoveMenuItems. That task queries the
 * items in the background, stores three parallel lists in dm.glbObj and builds the rows in
 * onPostExecute. Picking an option records the item's id and name in dm.glbObj and sets op, and
 * MarkAvaiUnAvailDelete runs the matching statement. On success the activity relaunches itself so
 * the list reloads.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyExistingMenuItem extends AppCompatActivity {
    String[] selection;
    AlertDialog alertDialog;
    ArrayAdapter<String> adapter;
    AlertDialog.Builder dialog;
    ListView listView;
    /**
     * Read from splash_screen's static field when the activity is constructed; after a process
     * restart it can be null, which onCreate checks before any other use.
     */
    public HotelManagerLib dm = splash_screen.dm;
    /**
     * Backing rows for the SimpleAdapter, one map per item keyed first/second/third, appended in
     * query order by the loader.
     */
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    Button add_item;
    static TextView ordertxt;
    List data = new ArrayList();
    /**
     * Selects the statement MarkAvaiUnAvailDelete builds; it is set just before each execute and
     * compared case-insensitively.
     */
    public String op="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_existing_menu_item);


        // Shared state is gone: schedule a restart from the splash screen and exit
        if (dm == null || dm.glbObj == null) {
            ServiceTools.isServiceRunning(getApplicationContext());

            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            // The alarm relaunches splash_screen about 10 ms later, and System.exit ends this
            // process, so none of the code below runs with a null dm.
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();
            System.exit(2);
        }

        listView = (ListView) findViewById(R.id.items);
        add_item = (Button) findViewById(R.id.add_itm);


        add_item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MyExistingMenuItem.this, PrepopMenuItems.class);
                // A new task with the old stack cleared replaces this screen instead of stacking
                // on it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The order of these entries is the `which` index (0 to 3) tested in the dialog's click
        // handler below.
        selection = new String[4];
        selection[0] = "View / Add New Package";
        selection[1] = "Mark Item Available";
        selection[2] = "Mark Item UnAvailable";
        selection[3] = "Delete Item";

        adapter = new ArrayAdapter<String>(
                this, R.layout.listviewhotels,
                selection
        );


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the parallel lists the loader filled, because rows are appended
                // in the same order; row 0 is index 0 in exist_itemid_lst and exist_item_lst.
                dm.glbObj.pitemid_cur = dm.glbObj.exist_itemid_lst.get(position).toString();
                dm.glbObj.menu_item_cur = dm.glbObj.exist_item_lst.get(position).toString();
                dialog = new AlertDialog.Builder(MyExistingMenuItem.this);
                dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("in onclick" + selection.length);

                        // Option 0 navigates away; options 1 to 3 only set op and start the
                        // background task, which reads the current item saved above.
                        if (which == 0) {
                            Intent intent = new Intent(MyExistingMenuItem.this, AddViewItemPackages.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (which == 1) {
                            op="Available";
                            new MarkAvaiUnAvailDelete().execute();
                        } else if (which == 2) {
                            op="UnAvailable";
                            new MarkAvaiUnAvailDelete().execute();
                        } else if (which == 3) {
                            op="Delete";
                            new MarkAvaiUnAvailDelete().execute();
                        }
                    }
                });
                alertDialog = dialog.create();
                alertDialog.show();
            }
        });


        // Started after the listeners are attached; until it finishes the list has no adapter and
        // shows nothing.
        new AddOrRemoveMenuItems().execute();


    }

    /**
     * Loads pitemid, name and status of every item in category dm.glbObj.menu_catid_cur for hotel
     * dm.glbObj.hid and turns them into list rows.
     */
    class AddOrRemoveMenuItems extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {

            dm.glbObj.screen = this.getClass().getName();
            // For example, category "7" and hid "3" give uid "7-3"; both screen and uid are reset
            // to "" on the success and no-data paths.
            dm.glbObj.uid = dm.glbObj.menu_catid_cur + "-" + dm.glbObj.hid;



                // The selected columns come back in order, so pitemid, itemname and status are
                // read below as get_list("1"), ("2") and ("3"), sorted by name.
                dm.glbObj.tlvStr2 = "select pitemid,itemname,status from talvotia.titemtbl where " +
                  "hid='"+dm.glbObj.hid+"' and categoryid='"+dm.glbObj.menu_catid_cur+"' order by itemname ASC";

                dm.get_generic_ex("");


            // error_code 2 is treated as "no rows": the three lists are nulled and the opt_map
            // entry keyed by this task's class name is removed.
            if (dm.log.error_code == 2) {
                dm.glbObj.exist_itemid_lst = null;
                dm.glbObj.exist_item_lst = null;
                dm.glbObj.exist_item_status_lst = null;
                dm.glbObj.screen = "";
                dm.glbObj.uid = "";
                dm.glbObj.opt_map.remove(AddOrRemoveMenuItems.class.getName());
                return "NODATA";
            }
            if (dm.log.error_code != 0) {
                return "Error";
            }

            // The three lists are parallel: index i in each describes the same row.
            dm.glbObj.exist_itemid_lst = dm.get_list("1");
            dm.glbObj.exist_item_lst = dm.get_list("2");
            dm.glbObj.exist_item_status_lst = dm.get_list("3");

            dm.glbObj.screen = "";
            dm.glbObj.uid = "";

            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes whichever result came back.
            progressDialog.dismiss();
            if (result.equalsIgnoreCase("Error")) {
                Toast.makeText(dm, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            if (result.equalsIgnoreCase("NODATA")) {
                Toast.makeText(dm, "No Existing Items Found", Toast.LENGTH_SHORT).show();
            }
            if (result.equalsIgnoreCase("Success")) {
                int i = 0;
                String item_stat_cur = "";
                // The null check skips the loop if the lists were cleared, leaving an adapter over
                // whatever aList already holds.
                while (dm.glbObj.exist_itemid_lst != null && i < dm.glbObj.exist_itemid_lst.size()) {
                    dm.glbObj.exist_itemid_lst.get(i).toString();
                    String item_cur = dm.glbObj.exist_item_lst.get(i).toString();
                    item_stat_cur = dm.glbObj.exist_item_status_lst.get(i).toString();
                    // Status "1" shows as AVAILABLE and "0" as UNAVAILABLE; any other value is
                    // shown unchanged.
                    if (item_stat_cur.equals("1")) {
                        item_stat_cur = "AVAILABLE";
                    }

                    if (item_stat_cur.equals("0")) {
                        item_stat_cur = "UNAVAILABLE";
                    }

                    HashMap<String, String> hm = new HashMap<String, String>();
                    // Example: i = 0, name "Tea", status "1" gives "ITEM NO:1", "ITEM:Tea",
                    // "STATUS:AVAILABLE".
                    hm.put("first", "ITEM NO:"+Integer.toString(i+1));
                    hm.put("second", "ITEM:"+item_cur);
                    hm.put("third", "STATUS:"+item_stat_cur);
                    aList.add(hm);
                    i++;
                }

                String[] from = {"first", "second", "third"};
                int[] to = {R.id.one1, R.id.two2, R.id.three3};
                // Each key in from is bound to the view id at the same position in to.
                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.item_listitems, from, to);
                listView.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            String busyMsg = "Please wait while we load from network";
            // A non-empty busy message held in dm.log replaces the default dialog title.
            if (!dm.log.busyMsg.isEmpty()) {
                busyMsg = dm.log.busyMsg;
            }
            progressDialog = ProgressDialog.show(MyExistingMenuItem.this, busyMsg, "loading.. ");
        }
    }

    /**
     * Runs one update or delete for item dm.glbObj.pitemid_cur within hotel dm.glbObj.hid, chosen
     * by op. Success relaunches the screen; failure shows a toast.
     */
    class MarkAvaiUnAvailDelete extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {

            String tlvStr1="";


            // op is set by the dialog just before execute, so exactly one of these three branches
            // builds the statement.
            if(op.equalsIgnoreCase("UnAvailable")) {
                tlvStr1 = "update talvotia.titemtbl set status='0' where pitemid='" + dm.glbObj.pitemid_cur +
                        "' and hid='" + dm.glbObj.hid + "'";
            }
            if(op.equalsIgnoreCase("Available")) {
                tlvStr1 = "update talvotia.titemtbl set status='1' where pitemid='" + dm.glbObj.pitemid_cur +
                        "' and hid='" + dm.glbObj.hid + "'";
            }
            if(op.equalsIgnoreCase("Delete")) {
                tlvStr1 = "delete from talvotia.titemtbl  where pitemid='" + dm.glbObj.pitemid_cur +
                        "' and hid='" + dm.glbObj.hid + "'";
            }



            // non_select reports failure through dm.log.error_code, which is checked next.
            dm.non_select(tlvStr1);

            if (dm.log.error_code != 0) {
                return "Error";
            }
            // On success it drops the opt_map entry keyed by the loader's class name, as the
            // loader's own no-data path does.
            dm.glbObj.opt_map.remove(AddOrRemoveMenuItems.class.getName());

            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equalsIgnoreCase("Error")) {
                Toast.makeText(dm, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            if (result.equalsIgnoreCase("Success")) {
                // Relaunching this activity reruns onCreate and the loader, so the list shows the
                // changed status or the deleted item gone.
                Intent intent = new Intent(MyExistingMenuItem.this, MyExistingMenuItem.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            String busyMsg = "Please wait while we load from network";
            if (!dm.log.busyMsg.isEmpty()) {
                busyMsg = dm.log.busyMsg;
            }
            progressDialog = ProgressDialog.show(MyExistingMenuItem.this, busyMsg, "loading.. ");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        // Back always lands on MyExistingMenuCategories in a fresh task, whatever was below this
        // screen.
        Intent intent = new Intent(MyExistingMenuItem.this, MyExistingMenuCategories.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);



    }

}
