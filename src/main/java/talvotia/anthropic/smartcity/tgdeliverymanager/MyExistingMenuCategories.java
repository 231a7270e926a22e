/*
 * Shows the hotel's existing menu categories, each with a running number, its name and its item
 * count, and offers a way to add categories or to manage one category's items. onCreate wires the
 * button and the list, then starts an AsyncTask that runs two queries for the hotel in glbObj.hid.
 * The first returns category ids and names ordered by name, and the second returns the item count
 * per category. The background step stores both results in glbObj lists, and onPostExecute joins
 * them by category id into rows for a SimpleAdapter. Tapping a row records that category in glbObj
 * and opens a one-option dialog that leads to MyExistingMenuItem.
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

public class MyExistingMenuCategories extends AppCompatActivity {
    public HotelManagerLib dm=splash_screen.dm;
    ListView listView;
    AlertDialog.Builder dialog;
    AlertDialog alertDialog;
    String[] selection;
    Button add_cat;
    ArrayAdapter<String> adapter;
    /**
     * Holds one map per displayed row, keyed "first", "second" and "third" for the SimpleAdapter;
     * rows are appended in the order of exist_categoryids_lst.
     */
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    List data = new ArrayList();
    static TextView ordertxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_existing_menu_categories);
        listView = (ListView) findViewById(R.id.categories);
        add_cat = findViewById(R.id.add_cat);
        add_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyExistingMenuCategories.this, PrepopMenuCategories.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // The dialog offers a single option, so index 0 is the only choice its click handler acts
        // on.
        selection = new String[1];
        selection[0] = "Manage Items";
        adapter = new ArrayAdapter<String>(this,
                R.layout.listviewhotels, selection);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // Rows are built one per index of
                                                    // exist_categoryids_lst, so the tapped position
                                                    // selects that same category's id and name here.
                                                    dm.glbObj.menu_catid_cur = dm.glbObj.exist_categoryids_lst.get(position).toString();
                                                    dm.glbObj.menu_category = dm.glbObj.exist_category_lst.get(position).toString();
                                                dialog = new AlertDialog.Builder(
                                                        MyExistingMenuCategories.this);

                                                dialog.setAdapter(adapter,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                System.out.println("in onclick"+selection.length);
                                                                if (which == 0) {
                                                                    Intent i = new Intent(MyExistingMenuCategories.this, MyExistingMenuItem.class);
                                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    startActivity(i);
                                                                }
                                                            }

                                                        });

                                                alertDialog = dialog.create();
                                                alertDialog.show();
                                            }
                                        }
        );
        AddOrRemoveMenuCats aor = new AddOrRemoveMenuCats();
        aor.execute();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back clears the task and opens buiseness_verticle_list rather than returning to any
        // earlier screen.
        Intent i = new Intent(this, buiseness_verticle_list.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
    class AddOrRemoveMenuCats extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // screen is set to "AddItems" and uid to the hotel id for the first query; the NODATA
            // and Success paths both reset them to empty strings.
            dm.glbObj.screen = "AddItems";
            dm.glbObj.uid = dm.glbObj.hid;
            dm.glbObj.tlvStr2 = "select categoryid,category from talvotia.thotelcategorytbl where hid='" + dm.glbObj.hid + "'  order by category ASC";
            dm.get_generic_ex("");
            // Error code 2 is handled as no rows: the category lists are set to null and the
            // "AddItems" entry is removed from opt_map. Any other nonzero code returns "Error"
            // without these resets.
            if (dm.log.error_code == 2) {
                dm.glbObj.exist_categoryids_lst = null;
                dm.glbObj.exist_category_lst = null;
                dm.glbObj.screen = "";
                dm.glbObj.uid = "";
                dm.glbObj.opt_map.remove("AddItems");
                return "NODATA";
            } else if (dm.log.error_code != 0) {
                return "Error";
            }
            // For Existing List
            dm.glbObj.exist_categoryids_lst = dm.get_list("1");
            dm.glbObj.exist_category_lst = dm.get_list("2");
            //Next Step is Finding Count of items in each category
            dm.glbObj.uid = "";
            // The join on hid and categoryid only yields categories that have at least one item,
            // so an empty category is absent from categoryids_count rather than listed with 0.
            dm.glbObj.tlvStr2 = "select thotelcategorytbl.categoryid,count(titemtbl.itemid) from talvotia.thotelcategorytbl,talvotia.titemtbl where thotelcategorytbl.hid='" + dm.glbObj.hid + "' and thotelcategorytbl.hid=titemtbl.hid  and thotelcategorytbl.categoryid=titemtbl.categoryid group by category,thotelcategorytbl.categoryid";
            dm.get_generic_ex("");
            dm.glbObj.categoryids_count = dm.get_list("1");
            dm.glbObj.cat_count = dm.get_list("2");

            dm.glbObj.screen = "";
            dm.glbObj.uid = "";

            return "Success";
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // These are three separate ifs, and the result string matches at most one of them; dm
            // is passed as the Toast's Context.
            if (s.equalsIgnoreCase("Error")) {
                Toast.makeText(dm, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            if (s.equalsIgnoreCase("NODATA")) {
                Toast.makeText(dm, "No Existing Categories Found", Toast.LENGTH_SHORT).show();
            }
            if (s.equalsIgnoreCase("Success")) {
                //For existing List
                String catid_cur = "",count_cur = "", category = "";

                // For each category, indexOf finds its id in categoryids_count, and the count at
                // that index in cat_count is shown; a missing id or a null count list gives "0".
                // For example, ids [3, 7] with count ids [7] and counts [4] give "TOTAL ITEMS:0"
                // and "TOTAL ITEMS:4".
                for (int i = 0; i < dm.glbObj.exist_categoryids_lst.size(); i++) {
                    catid_cur = dm.glbObj.exist_categoryids_lst.get(i).toString();
                    category = dm.glbObj.exist_category_lst.get(i).toString();
                    int ind = -1;
                    System.out.println("catid_cur itr==="+catid_cur);
                    System.out.println("hm.glbObj.categoryids_count===="+dm.glbObj.categoryids_count);
                    if (dm.glbObj.categoryids_count != null) {
                        ind = dm.glbObj.categoryids_count.indexOf(catid_cur);
                        System.out.println("ind======="+ind);
                        if (ind != -1) {
                            count_cur = dm.glbObj.cat_count.get(ind).toString();
                        }else{
                            count_cur = "0";
                        }
                    }else{
                        count_cur = "0";
                    }
                    HashMap<String, String> hm123 = new HashMap<String, String>();
                    // Numbering is 1-based by list index, so the third category by name shows
                    // "CATEGORY NO:3".
                    hm123.put("first", "CATEGORY NO:" + (i + 1));
                    hm123.put("second", "CATEGORY:" + category);
                    hm123.put("third", "TOTAL ITEMS:" + count_cur);
                    aList.add(hm123);
                }
                // from and to pair by position: "first" fills R.id.one, "second" fills R.id.two
                // and "third" fills R.id.three in each category_listitems row.
                String[] from = {"first", "second", "third"};
                int[] to = {R.id.one, R.id.two, R.id.three};
                SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), aList, R.layout.category_listitems, from, to);
                listView.setAdapter(simpleAdapter);
            }
        }

        @Override
        protected void onPreExecute() {
            String pleasewait = "";
            // A non-empty busy message from dm.log becomes the dialog title; otherwise the default
            // loading text is used.
            if (dm.log.busyMsg.isEmpty() == false) {
                pleasewait = dm.log.busyMsg;
            } else {
                pleasewait = "Please wait while we load from network";
            }
            progressDialog = ProgressDialog.show(MyExistingMenuCategories.this, pleasewait,
                    "loading.. ");
        }
    }
}
