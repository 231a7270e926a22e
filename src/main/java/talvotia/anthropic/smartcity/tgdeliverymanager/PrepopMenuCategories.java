/*
 * Lists preset food categories for the current vtype that the hotel does not yet have, and lets
 * the user add one to the hotel by tapping its row. onCreate wires the list and a one-option
 * dialog, then starts Get_Prepop_Categories. That task runs the select off the main thread, fills
 * the shared dm.glbObj.prepop_categoryids_lst and prepop_category_lst, drops ids already in
 * exist_categoryids_lst, and turns the remaining pairs into rows of aList. Choosing the dialog
 * option stores the row index in pos and the matching id and name, then Add_Category inserts them
 * and removes index pos from both shared lists and from aList. Those three lists are kept
 * index-aligned, so row n of the view names id n.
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

public class PrepopMenuCategories extends AppCompatActivity {
    /**
     * Shared library instance created by splash_screen; its glbObj carries query text, results and
     * the hotel id between screens.
     */
    public HotelManagerLib dm = splash_screen.dm;
    AlertDialog.Builder dialog;
    AlertDialog alertDialog;
    String[] selection;
    ListView listView;
    /**
     * Backing rows for adapter2, one map per category with display text under the keys "first" and
     * "second".
     */
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    List data=new ArrayList();
    ArrayAdapter<String> adapter;
    SimpleAdapter adapter2;
    /**
     * Set on the UI thread when the user picks "Add Category" and read by
     * Add_Category.doInBackground, so they must be assigned before execute().
     */
    String catid_cur = "",category="";
    /**
     * Index of the chosen row, -1 until a row is picked; Add_Category removes this index from all
     * three lists on success.
     */
    int pos =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepop_menu_categories);
        listView = (ListView) findViewById(R.id.pcategories);
        selection = new String[1];
        selection[0] = "Add Category";

        String[] from = {"first", "second"};
        // Key "first" is drawn into R.id.one and "second" into R.id.two, matched by array
        // position.
        int[] to = {R.id.one, R.id.two};

        adapter2 = new SimpleAdapter(
                getBaseContext(), aList,
                R.layout.prepop_category_listitems, from, to);
        adapter = new ArrayAdapter<String>(this, R.layout.listviewhotels, selection);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A new builder is made on each tap so the dialog's listener captures this tap's
                // position.
                dialog = new AlertDialog.Builder(PrepopMenuCategories.this);
                dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selectedItem) {
                        System.out.println("in onclick" + selection.length);
                        // Index 0 is the only entry in selection, "Add Category".
                        if(selectedItem == 0){
                            pos = position;
                            // The row position doubles as an index into the global lists, which
                            // holds because aList rows were built from them in the same order.
                            catid_cur = dm.glbObj.prepop_categoryids_lst.get(pos).toString();
                            category = dm.glbObj.prepop_category_lst.get(pos).toString();
                            new Add_Category().execute();

                        }
                    }
                });
                alertDialog = dialog.create();
                alertDialog.show();
            }
        });

        new Get_Prepop_Categories().execute();
    }

    /**
     * Doubles each single quote so the value stays inside its quoted SQL literal, e.g. O'Brien
     * becomes O''Brien; a null value becomes the text "null".
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the task makes the existing-categories screen the only activity left on the
        // back stack.
        Intent i = new Intent(PrepopMenuCategories.this, MyExistingMenuCategories.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    class Get_Prepop_Categories extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {
            dm.glbObj.screen = this.getClass().getName();
            // screen and uid are set for the duration of the query and reset only on the success
            // path below.
            dm.glbObj.uid = dm.glbObj.vtype_main;
            dm.glbObj.tlvStr2="select categoryid,category from talvotia.pfoodcategorytbl where vtype='" + sqlText(dm.glbObj.vtype_main) + "' order by category ASC";
            dm.get_generic_ex("");
            // Code 2 is tested before the general non-zero check, otherwise an empty result would
            // be reported as an error.
            if(dm.log.error_code == 2) {
                return "NODATA";
            }
            if (dm.log.error_code != 0) {
                return "Error";
            }

            // Wrapped in new ArrayLists so the removals below edit copies, not the lists get_list
            // returned.
            dm.glbObj.prepop_categoryids_lst = new ArrayList(dm.get_list("1"));
            dm.glbObj.prepop_category_lst = new ArrayList(dm.get_list("2"));
            dm.glbObj.screen = ""; dm.glbObj.uid = "";

            System.out.println("hm.glbObj.exist_categoryids_lst===="+dm.glbObj.exist_categoryids_lst);
            System.out.println("hm.glbObj.prepop_categoryids_lst===="+dm.glbObj.prepop_categoryids_lst);
            // Hide the categories the hotel already has
            if(dm.glbObj.exist_categoryids_lst != null){
                // Filters out existing ids, e.g. prepop ids [5, 7, 9] with existing [7]: indexOf
                // gives 1, leaving [5, 9].
                for (int i = 0; i < dm.glbObj.exist_categoryids_lst.size(); i++) {
                    String catid_cur = dm.glbObj.exist_categoryids_lst.get(i).toString();
                    System.out.println("Existing catid_cur=="+catid_cur);
                    if(dm.glbObj.prepop_categoryids_lst != null) {
                        int ind = dm.glbObj.prepop_categoryids_lst.indexOf(catid_cur);
                        System.out.println("ind==="+ind);
                        if (ind > -1) {
                            System.out.println("found");
                            dm.glbObj.prepop_categoryids_lst.remove(ind);
                            // The same index is removed from the name list so ids and names stay
                            // paired.
                            dm.glbObj.prepop_category_lst.remove(ind);
                        }
                    }
                }
            }

            return "Success";
        }

        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes whatever the outcome.
            progressDialog.dismiss();
            if(result.equalsIgnoreCase("Error")){
                Toast.makeText(dm, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            if(result.equalsIgnoreCase("NODATA")){
                Toast.makeText(dm, "No Existing Categories Found", Toast.LENGTH_SHORT).show();
            }
            if(result.equalsIgnoreCase("Success")){
                for(int i = 0; dm.glbObj.prepop_categoryids_lst != null && i < dm.glbObj.prepop_categoryids_lst.size(); i++){
                    String catid = dm.glbObj.prepop_categoryids_lst.get(i).toString();
                    String category = dm.glbObj.prepop_category_lst.get(i).toString();
                    HashMap<String, String> hm = new HashMap<String,String>();
                    // Labels are numbered from 1 in display order, e.g. index 0 shows "CATEGORY
                    // NO:1".
                    hm.put("first", "CATEGORY NO:" + (i+1));
                    hm.put("second", "CATEGORY:" + category);
                    aList.add(hm);
                }
                // The adapter is attached only after aList is filled, so the list shows nothing on
                // error or no data.
                listView.setAdapter(adapter2);
            }
        }

        protected void onPreExecute() {
            String DialogTitle = "Please wait while we load from network",DialogBody="loading.. ";
            // A non-empty busy message from the library replaces the default title.
            if (!dm.log.busyMsg.isEmpty())
                DialogTitle = dm.log.busyMsg;
            progressDialog = ProgressDialog.show(PrepopMenuCategories.this, DialogTitle,DialogBody);

        }
    }

    class Add_Category extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {

            // Adds the chosen preset category to the current hotel, reusing the preset id as its
            // categoryid.
            String query = "insert into talvotia.thotelcategorytbl(hid,category,categoryid)" +
                    "values('" + sqlText(dm.glbObj.hid) + "','" + sqlText(category) + "','" + sqlText(catid_cur) + "')";
            dm.non_select(query);
            if (dm.log.error_code != 0) {
                return "Error";
            }
            // The "AddItems" entry is dropped only after the insert succeeds.
            dm.glbObj.opt_map.remove("AddItems");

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
                // Removing index pos from all three lists keeps them aligned; the remaining labels
                // are not renumbered, so deleting row 2 of 3 leaves "NO:1" and "NO:3".
                dm.glbObj.prepop_categoryids_lst.remove(pos);
                dm.glbObj.prepop_category_lst.remove(pos);
                aList.remove(pos);
                adapter2.notifyDataSetChanged();
            }
        }

        protected void onPreExecute() {
            String DialogTitle = "Please wait while we load from network",DialogBody="loading.. ";
            if (!dm.log.busyMsg.isEmpty())
                DialogTitle = dm.log.busyMsg;
            progressDialog = ProgressDialog.show(PrepopMenuCategories.this, DialogTitle,DialogBody);

        }
    }
}
