/*
 * Lists the preset items of the menu category in dm.glbObj.menu_catid_cur that the hotel has not
 * already added, and lets the user add one by tapping its row. onCreate sets up the list and a
 * one-option dialog, then starts Get_Prepop_Items. That task loads item ids and names into
 * dm.glbObj.prepop_itemid_lst and prepop_item_lst, strips ids found in exist_itemid_lst, and
 * builds display rows in aList. Picking "Add Item" records the row index in pos and the matching
 * id and name, and Add_Item inserts the item for the hotel and then removes index pos from both
 * global lists and aList, keeping row n paired with item n.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrepopMenuItems extends AppCompatActivity {
    /**
     * Shared library instance from splash_screen; its glbObj holds the hotel id, current category
     * id and result lists used here.
     */
    public HotelManagerLib dm = splash_screen.dm;
    AlertDialog.Builder dialog;
    AlertDialog alertDialog;
    String[] selection;
    ListView listView;
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    List data=new ArrayList();
    ArrayAdapter<String> adapter;
    SimpleAdapter adapter2;
    /**
     * Filled on the UI thread from the tapped row before Add_Item starts, and read in its
     * doInBackground.
     */
    String itemid_cur = "", item_cur = "";
    /**
     * Row index of the item being added; -1 until the user picks a row.
     */
    int pos =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepop_menu_items);
        listView = (ListView) findViewById(R.id.pitems);
        selection = new String[1];
        selection[0] = "Add Item";

        String[] from = {"first", "second"};
        // Key "first" fills R.id.one11 and "second" fills R.id.two22.
        int[] to = {R.id.one11, R.id.two22};

        adapter2 = new SimpleAdapter(
                getBaseContext(), aList,
                R.layout.prepop_item_listitems, from, to);
        adapter = new ArrayAdapter<String>(this, R.layout.listviewhotels, selection);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rebuilt on every tap so the click listener holds this tap's row position.
                dialog = new AlertDialog.Builder(PrepopMenuItems.this);
                dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selectedItem) {
                        System.out.println("in onclick" + selection.length);
                        // The dialog has a single entry, "Add Item", at index 0.
                        if(selectedItem == 0){
                            pos = position;
                            // Row position is used directly as an index into the global lists,
                            // valid since aList was built from them in order.
                            itemid_cur = dm.glbObj.prepop_itemid_lst.get(pos).toString();
                            item_cur = dm.glbObj.prepop_item_lst.get(pos).toString();
                            new Add_Item().execute();

                        }
                    }
                });
                alertDialog = dialog.create();
                alertDialog.show();
            }
        });

        new Get_Prepop_Items().execute();
    }

    /**
     * Escapes single quotes by doubling them, e.g. chef's becomes chef''s; null turns into the
     * text "null".
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the task so the existing-items screen becomes the only activity on the back
        // stack.
        Intent i = new Intent(PrepopMenuItems.this, MyExistingMenuItem.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    class Get_Prepop_Items extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {
            // Items are limited to the current menu category and sorted by name, which sets the
            // row order.
            dm.glbObj.tlvStr2="select itemid,itemname from talvotia.pitemtbl where catid='" + sqlText(dm.glbObj.menu_catid_cur) + "' order by itemname ASC";
            dm.get_generic_ex("");
            // Code 2 (no rows) is checked ahead of the generic non-zero error check.
            if(dm.log.error_code == 2) {
                return "NODATA";
            }
            if (dm.log.error_code != 0) {
                return "Error";
            }

            // Column 1 of the result holds item ids and column 2 item names, read from genMap by
            // those keys.
            dm.glbObj.prepop_itemid_lst = dm.glbObj.genMap.get("1");
            dm.glbObj.prepop_item_lst = dm.glbObj.genMap.get("2");
            System.out.println("dm.glbObj.exist_categoryids_lst===="+dm.glbObj.exist_categoryids_lst);
            System.out.println("dm.glbObj.prepop_categoryids_lst===="+dm.glbObj.prepop_categoryids_lst);
            // Hide the items the hotel already has
            if(dm.glbObj.exist_itemid_lst != null){
                // Removes items the hotel already has, e.g. prepop ids [3, 4, 8] and existing [8]:
                // indexOf returns 2, leaving [3, 4].
                for (int i = 0; i < dm.glbObj.exist_itemid_lst.size(); i++) {
                    String catid_cur = dm.glbObj.exist_itemid_lst.get(i).toString();
                    System.out.println("Existing catid_cur=="+catid_cur);
                    if(dm.glbObj.prepop_itemid_lst != null) {
                        int ind = dm.glbObj.prepop_itemid_lst.indexOf(catid_cur);
                        System.out.println("ind==="+ind);
                        if (ind > -1) {
                            System.out.println("found");
                            dm.glbObj.prepop_itemid_lst.remove(ind);
                            // The name at the same index goes too, keeping ids and names paired.
                            dm.glbObj.prepop_item_lst.remove(ind);
                        }
                    }
                }
            }

            return "Success";
        }

        protected void onPostExecute(String result) {
            // Closed before the result is handled so the dialog never stays on screen.
            progressDialog.dismiss();
            if(result.equalsIgnoreCase("Error")){
                Toast.makeText(dm, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            if(result.equalsIgnoreCase("NODATA")){
                Toast.makeText(dm, "No Existing Categories Found", Toast.LENGTH_SHORT).show();
            }
            if(result.equalsIgnoreCase("Success")){
                for(int i = 0; i < dm.glbObj.prepop_itemid_lst.size(); i++){
                    String itemid = dm.glbObj.prepop_itemid_lst.get(i).toString();
                    String item = dm.glbObj.prepop_item_lst.get(i).toString();
                    HashMap<String, String> hm = new HashMap<String,String>();
                    // Labels count from 1 in display order, so index 0 reads "ITEM NO:1".
                    hm.put("first", "ITEM NO:" + (i+1));
                    hm.put("second", "ITEM:" + item);
                    aList.add(hm);
                }
                // Attached only once aList is complete; on error or no data the list stays empty.
                listView.setAdapter(adapter2);
            }
        }

        protected void onPreExecute() {
            String DialogTitle = "Please wait while we load from network",DialogBody="loading.. ";
            if (!dm.log.busyMsg.isEmpty())
                DialogTitle = dm.log.busyMsg;
            // A new dialog is shown only when this task has none on screen.
            if (progressDialog==null||!progressDialog.isShowing())
                progressDialog = ProgressDialog.show(PrepopMenuItems.this, DialogTitle,DialogBody);

        }
    }

    class Add_Item extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {

            // New items are stored against the current hotel and menu category with status '1',
            // keeping the preset id in pitemid.
            String query = "insert into talvotia.titemtbl(hid,itemname,categoryid,pitemid,status)" +
                    "values('" + sqlText(dm.glbObj.hid) + "','" + sqlText(item_cur) + "','" + sqlText(dm.glbObj.menu_catid_cur) + "','" + sqlText(itemid_cur) + "','1')";
            dm.non_select(query);
            if (dm.log.error_code != 0) {
                return "Error";
            }
            // Removes the opt_map entry keyed by the AddOrRemoveMenuItems class name, only after a
            // successful insert.
            dm.glbObj.opt_map.remove(MyExistingMenuItem.AddOrRemoveMenuItems.class.getName());

            return "Success";
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if(result.equalsIgnoreCase("Error")){
                Toast.makeText(dm, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            if(result.equalsIgnoreCase("NODATA")){
                Toast.makeText(dm, "No Existing Categories Found", Toast.LENGTH_SHORT).show();
            }
            if(result.equalsIgnoreCase("Success")){
                // The same index leaves all three lists so rows stay aligned; labels are not
                // renumbered, e.g. removing row 1 of 3 leaves "NO:2" and "NO:3".
                dm.glbObj.prepop_itemid_lst.remove(pos);
                dm.glbObj.prepop_item_lst.remove(pos);
                aList.remove(pos);
                adapter2.notifyDataSetChanged();
            }
        }

        protected void onPreExecute() {
            String DialogTitle = "Please wait while we load from network",DialogBody="loading.. ";
            if (!dm.log.busyMsg.isEmpty())
                DialogTitle = dm.log.busyMsg;
            progressDialog = ProgressDialog.show(PrepopMenuItems.this, DialogTitle,DialogBody);

        }
    }
}
