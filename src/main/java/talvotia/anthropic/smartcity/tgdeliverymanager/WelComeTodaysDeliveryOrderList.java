/*
 * Shows today's delivery orders for the currently selected agent in a list, and passes a tapped
 * order on to the order-details screen. onCreate checks that the shared dm.glbObj state and its
 * userid exist. If not, it schedules splash_screen through an alarm and exits the process;
 * otherwise it starts AsyncTaskRunnertodaydeliveryordr. That task builds a query for sysDate and
 * the agent at hid_lst[h_pos], fills the glbObj column lists from genMap, and in onPostExecute
 * turns each row into a nine-field map shown through a SimpleAdapter. The click listener later
 * reads the same lists by row position, so they must stay aligned with the adapter rows.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WelComeTodaysDeliveryOrderList extends AppCompatActivity {

	/**
	 * Copied from splash_screen.dm once, when the activity object is constructed, and every later
	 * read in this class goes through this reference.
	 */
	public HotelManagerLib dm =  splash_screen.dm;
	/**
	 * One map per order row, keyed by the names in the from array of onPostExecute; rows are
	 * appended and never cleared in this class.
	 */
	List<HashMap<String, String>> aList =  new ArrayList<HashMap<String,String>>();
	List data = new ArrayList();
	ListView listView2;
	/**
	 * Assigned only in the userid check of onCreate; the Find Out branch of onPostExecute also
	 * calls set on it.
	 */
	AlarmManager manager;
	static TextView ordertxt;
	static boolean active;
	boolean normal_action = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel_come_todays_delivery_order_list);
		listView2 = (ListView)findViewById(R.id.orders2);
		// When the shared state is missing, an alarm starts splash_screen 10 ms later, then the
		// activity finishes and the process exits with status 2. The alarm is held by the system
		// AlarmManager, so it still fires after the exit.
		if(dm == null || dm.glbObj == null) {
			ServiceTools.isServiceRunning(getApplicationContext());
			Intent mStartActivity = new Intent(WelComeTodaysDeliveryOrderList.this, splash_screen.class);
			int mPendingIntentId = 0;
			PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
			AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
			finish();
			System.exit(2);
			return;
		}
		
		// Position indexes the parallel glbObj lists directly. This holds because onPostExecute
		// adds exactly one adapter row per index of doid_lst, in order, so list row 0 is index 0
		// in every list.
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		 {			  
	          @Override
	           public void onItemClick(AdapterView<?> parent, View view,
	                                    int position, long id) {
			  
							 dm.glbObj.selected_fid = dm.glbObj.do_fid_lst.get(position).toString();
							 dm.glbObj.selected_fusrid= dm.glbObj.usrid_lst.get(position).toString();			 
							 // Chained assignment stores the same doid in both sel_doid and
							 // selected_doid; the next line does the same for the cost in
							 // selected_docost and fcost_lst_cur.
							 dm.glbObj.sel_doid=dm.glbObj.selected_doid= dm.glbObj.doid_lst.get(position).toString();
							 dm.glbObj.selected_docost= dm.glbObj.fcost_lst_cur=dm.glbObj.docost_lst.get(position).toString();
							 dm.glbObj.fsts_lst_cur=dm.glbObj.status_lst.get(position).toString();
							 dm.glbObj.fusrname_lst_cur=dm.glbObj.name_lst.get(position).toString();
							 dm.glbObj.fstreet_lst_cur=dm.glbObj.dstreet_lst.get(position).toString();
							 dm.glbObj.flmarkk_lst_cur=dm.glbObj.dlandmark_lst.get(position).toString();
							 dm.glbObj.farea1_lst_cur=dm.glbObj.darea_lst.get(position).toString();
							 dm.glbObj.do_city_lst_cur = dm.glbObj.do_city_lst.get(position).toString();
							 dm.glbObj.do_lat_lst_cur = dm.glbObj.do_lat_lst.get(position).toString();
							 dm.glbObj.do_lg_lst_cur = dm.glbObj.do_lg_lst.get(position).toString();
			 dm.glbObj.hid_1 =dm.glbObj.  do_hid_lst.get(position).toString();
			 dm.glbObj.assigned_cheff=dm.glbObj.ado_cheff_lst.get(position).toString();
			 dm.glbObj.assigned_dboy=dm.glbObj.ado_db_lst.get(position).toString();
			 dm.glbObj.vtype_cur=dm.glbObj.do_vtype_lst.get(position).toString();
			 dm.glbObj.hmid_cur=dm.glbObj.ado_hmid_lst.get(position).toString();
			 dm.glbObj.del_charge=dm.glbObj.ado_del_charge_lst.get(position).toString();


							 // feature records WelComeOrderList in the shared state before the
							 // details screen starts; the menu path sets it to an empty string
							 // instead.
							 dm.glbObj.changes = false;
			                 normal_action = false;
			                 System.out.println("dm.glbObj.selected_fid-----------------------------"+dm.glbObj.selected_fid);
							 dm.glbObj.feature = "WelComeOrderList";
							 Intent in = new Intent(WelComeTodaysDeliveryOrderList.this,Foody_Order_Details.class);
							 // NEW_TASK with CLEAR_TASK removes this activity and the rest of its
							 // task, so going back from the details screen does not return here.
							 in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							 startActivity(in);
				
				
			  }
		 });		
	


		

		// Adds a null or empty userid to the earlier checks; a null dm or glbObj has already
		// returned above, so only the userid cases reach this branch.
		if(dm == null || dm.glbObj == null || dm.glbObj.userid == null || dm.glbObj.userid.isEmpty()) {
			ServiceTools.isServiceRunning(getApplicationContext());
			Toast.makeText(getApplicationContext(), "Fatal Error Detected Please Close restart App ",  Toast.LENGTH_SHORT).show();
			Intent mStartActivity = new Intent(WelComeTodaysDeliveryOrderList.this, splash_screen.class);
			int mPendingIntentId = 0;
			PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
			manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			manager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
			finish();
			System.exit(2);
		}
		else {	
			// Loading runs off the main thread; the list stays empty until onPostExecute sets the
			// adapter.
			new AsyncTaskRunnertodaydeliveryordr().execute();
		}
							
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.neworders2, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only mannew2 is handled here; every item, handled or not, is also passed to the
		// superclass.
		switch (item.getItemId()) {

		case R.id.mannew2:
			normal_action = false;
			dm.glbObj.feature = "";
			Intent intent = new Intent(WelComeTodaysDeliveryOrderList.this, 
					Welcome.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			System.out.println("In here");
			break;	
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * onPreExecute shows a progress dialog, doInBackground fills the glbObj lists and returns a
	 * status word (Find Out, NODATA or AssignDeliveryorder), and onPostExecute dismisses the
	 * dialog and acts on that word.
	 */
	class AsyncTaskRunnertodaydeliveryordr extends AsyncTask<String, String, String>{
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			String dialog = "Please wait while we load from network";
			// busyMsg becomes the dialog title when it is non-empty; otherwise the fixed network
			// message is used.
			if(dm != null && dm.log != null && !dm.log.busyMsg.isEmpty()) {
				dialog = dm.log.busyMsg;
			}
			progressDialog = ProgressDialog.show(WelComeTodaysDeliveryOrderList.this, dialog,"loading.. "); 
		}

		@Override
		protected String doInBackground(String... params) {	
			
			// Called before sysDate is read into the query string below.
			dm.set_system_date_and_time();
			
			// An empty userid returns Find Out, which onPostExecute treats as a restart case.
			if(dm.glbObj.userid.length()==0)
			{
				return "Find Out";
				
			}
			else
			{	
			 // The query joins four tables and keeps rows whose dodate equals sysDate and whose
			 // agentid equals hid_lst at h_pos. It groups by every non-summed column, so each
			 // order gives one row with its item cost total (quantity times itemcost) and its item
			 // count.
			 dm.glbObj.tlvStr2 = "select "+
			"tdotbl.doid,tdotbl.hid,fid,sum(tdoitemtbl.quantity*tdoitemtbl.itemcost),dodate,tdotbl.status,tdotbl.usrid,name,tdotbl.contact,dstreet,dlandmark,darea,dhno,dcity,lat,long,fchef,fdboy,thmtbl.vtype,hotelname,tdotbl.hmid,delchrg,sum(tdoitemtbl.quantity),dtype,pickuptime,deliverytime from talvotia.tdotbl,talvotia.thmtbl,talvotia.tdoitemtbl,talvotia.photeltbl "+ " where  dodate='"+dm.glbObj.sysDate+"'  and photeltbl.agentid='"+dm.glbObj.hid_lst.get(dm.glbObj.h_pos)+"' and thmtbl.status='1' and thmtbl.usrid=hmusrid and thmtbl.hmid=tdotbl.hmid and tdoitemtbl.doid=tdotbl.doid and photeltbl.hid=tdotbl.hid group by tdotbl.doid,tdotbl.hid,fid,dodate,tdotbl.status,tdotbl.usrid,name,tdotbl.contact,dstreet,dlandmark,darea,dhno,dcity,lat,long,fchef,fdboy,thmtbl.vtype,hotelname,tdotbl.hmid,delchrg,dtype,pickuptime,deliverytime";
			 
			dm.get_generic_ex("");
			
			// error_code 2 returns NODATA before any list is reassigned, so the glbObj lists keep
			// their earlier values, and onPostExecute returns before reading them.
			if (dm.log.error_code == 2) {

				return "NODATA";
			}
			
			  // Each genMap key is the 1-based position of a selected column: key 4 is the summed
			  // item cost and key 23 the summed quantity. Changing the select list therefore means
			  // renumbering these lines.
			  dm.glbObj.doid_lst = dm.glbObj.genMap.get("1");
			  dm.glbObj.do_hid_lst = dm.glbObj.genMap.get("2");
			  dm.glbObj.do_fid_lst = dm.glbObj.genMap.get("3");
			  dm.glbObj.docost_lst = dm.glbObj.genMap.get("4");
			  dm.glbObj.dodate_lst = dm.glbObj.genMap.get("5");
			  dm.glbObj.status_lst =  dm.glbObj.genMap.get("6");
			  dm.glbObj.usrid_lst =  dm.glbObj.genMap.get("7");
			  dm.glbObj.name_lst =  dm.glbObj.genMap.get("8");
			  dm.glbObj.contact_lst =  dm.glbObj.genMap.get("9");
			  dm.glbObj.dstreet_lst =  dm.glbObj.genMap.get("10");
			  dm.glbObj.dlandmark_lst =  dm.glbObj.genMap.get("11");
			  dm.glbObj.darea_lst =  dm.glbObj.genMap.get("12");
			  dm.glbObj.dhno_lst =  dm.glbObj.genMap.get("13");
			  dm.glbObj.do_city_lst =  dm.glbObj.genMap.get("14");
			  dm.glbObj.do_lat_lst =  dm.glbObj.genMap.get("15");
			  dm.glbObj.do_lg_lst =  dm.glbObj.genMap.get("16");
			  dm.glbObj.  ado_cheff_lst =  dm.glbObj.genMap.get("17");
			  dm.glbObj. ado_db_lst = dm.glbObj.genMap.get("18");
			  dm.glbObj.do_vtype_lst = dm.glbObj.genMap.get("19");
			  dm.glbObj.do_hname_lst = dm.glbObj.genMap.get("20");
			  dm.glbObj.  ado_hmid_lst =dm.glbObj.genMap.get("21");
			  dm.glbObj. ado_del_charge_lst = dm.glbObj.genMap.get("22");
			  dm.glbObj.ado_total_order_items_lst = dm.glbObj.genMap.get("23");
			  dm.glbObj.dname_lst = dm.glbObj.genMap.get("24");
			  dm.glbObj.pickuptime = dm.glbObj.genMap.get("25");
			  dm.glbObj.deliverytime = dm.glbObj.genMap.get("26");
			  System.out.println("ado_total_order_items_lst-->"+dm.glbObj.do_hid_lst);
			  
				return "AssignDeliveryorder";
			}}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so the dialog closes on every result path.
			progressDialog.dismiss();
						if(result.equalsIgnoreCase("NODATA")) {
							Toast.makeText(WelComeTodaysDeliveryOrderList.this.dm, "No orders found for Today",  Toast.LENGTH_SHORT).show();	
							return;
							
						}
						if(result.equalsIgnoreCase("Find Out")) {
							ServiceTools.isServiceRunning(getApplicationContext());
							Toast.makeText(dm, "Y userid is not saving here",  Toast.LENGTH_SHORT).show();	
							Intent mStartActivity = new Intent(WelComeTodaysDeliveryOrderList.this, splash_screen.class);
							int mPendingIntentId = 0;
							PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
							manager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
							finish();
							System.exit(2);
							return;
							
						}
						String dordcost;
						String dchnrg;
						float total_cost;
						// A null doid_lst sends the user back to splash_screen with a cleared task
						// instead of building rows.
						if(dm == null || dm.glbObj == null || dm.glbObj.doid_lst == null) {
							Intent in = new Intent(WelComeTodaysDeliveryOrderList.this,splash_screen.class);
							in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(in);
							return;
						}
						String statusi = "";
						String vtt = "";
						// One row per doid; every other list is read with the same j, so each must
						// be at least as long as doid_lst.
						for(int j=0;j<dm.glbObj.doid_lst.size();j++) {
							// Codes -1 and 0 to 9 map to labels. Any other code keeps the label of
							// the previous row, or the empty string on the first row, because
							// statusi is declared outside the loop.
							int sti = Integer.parseInt(dm.glbObj.status_lst.get(j).toString());
							if(sti == 0) {
								statusi = "Pending";
							}
							if(sti == 1) {
								statusi = "Assigned";
							}
							if(sti == 2) {
								statusi = "on the way";
							}
							if(sti == 3) {
								statusi = "delivered";	
							}
							if(sti == 4) {
								statusi = "delivery confirmed";
							}
							if(sti == 5) {
								statusi = "Order Received by Waiter ";
							}
							if(sti == 6) {
								statusi = "Order Picked by Cheff ";
							}
							if(sti == 7) {
								statusi = "Cheff Prepared";
							}
							if(sti == 8) {
								statusi = "Plate Served";
							}
							if(sti == 9) {
								statusi = "Customer Placed Order ";
							}
							if(sti == -1) {
								statusi = "Rejected";
							}
							
							// Each ternary keeps the previous vtt unless its code matches, so
							// codes 1 to 8 get a shop prefix and any other code gives an empty
							// one; for example, 3 yields VEGETABLES SHOP:.
							int sts2 = Integer.parseInt(dm.glbObj.do_vtype_lst.get(j).toString());
							vtt = sts2 ==1 ?"HOTEL:":"";
							vtt = sts2 ==2 ?"GROCERY SHOP:":vtt;
							vtt = sts2 ==3 ?"VEGETABLES SHOP:":vtt;
							vtt = sts2 ==4 ?"FRUIT SHOP:":vtt;
							vtt = sts2 ==5 ?"MEAT SHOP:":vtt;
							vtt = sts2 ==6 ?"MESS:":vtt;
							vtt = sts2 ==7 ?"BAKERY":vtt;
							vtt = sts2 ==8 ?"DAIRY":vtt;

							String hotelname = dm.glbObj.do_hname_lst.get(j).toString();
							
							dordcost = dm.glbObj.docost_lst.get(j).toString();
							dchnrg = dm.glbObj.ado_del_charge_lst.get(j).toString();
							String area=dm.glbObj.darea_lst.get(j).toString();
							String total_order_items=dm.glbObj.ado_total_order_items_lst.get(j).toString();
							String delivery=dm.glbObj.dname_lst.get(j).toString();
							String pickupt=dm.glbObj.pickuptime.get(j).toString();
							String deliveryt=dm.glbObj.deliverytime.get(j).toString();
							
							 // Order cost plus delivery charge, parsed as floats; for example, 250
							 // and 30 display as COST:250+(30)=280.0.
							 total_cost = Float.parseFloat(dordcost)+Float.parseFloat(dchnrg);
					          HashMap<String,String> temp =new HashMap<String,String>();          
							  
								// The ORDER number is the 1-based row position, not the doid.
								temp.put("first","ORDER:"+(j+1));
								temp.put("second",vtt+hotelname);
								temp.put("third","COST:"+dordcost+"+(" + dchnrg+")="+total_cost);
								temp.put("fourth","STATUS:"+statusi);
								temp.put("fifth","AREA:"+area);
								temp.put("sixth","TOTAL ITEMS:"+total_order_items);
								temp.put("seventh","DELIVERY TYPE:"+delivery);
								temp.put("eigth", "PICKUP TIME:"+pickupt);
								temp.put("nine", "DELIVERY TIME:"+deliveryt);
								aList.add(temp);
						}
						// from and to pair up by index, so the nine keys fill the nine views of
						// listitem3 in order.
						String[] from = {"first","second","third","fourth","fifth","sixth","seventh","eigth","nine"};
						int[] to = {R.id.first1,R.id.second1,R.id.third1,R.id.fourth1,R.id.fifth1,R.id.sixth1,R.id.seventh,R.id.eigth,R.id.nine};
						
						SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),aList, R.layout.listitem3, from, to);
						listView2.setAdapter(adapter);	
					}
	}
	/**
	 * Asks before exiting. Yes calls finishAffinity on API 16 and above, then ends the process
	 * with status 0; No only closes the dialog. setCancelable(false) keeps a back press from
	 * dismissing it.
	 */
	public void AlertBoxOpen()
	{
		AlertDialog.Builder  builder1 = new AlertDialog.Builder(WelComeTodaysDeliveryOrderList.this);
		builder1.setTitle("Message");
		builder1.setMessage("Do You Really Want To Exit???").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (Build.VERSION.SDK_INT >= 16) {
					finishAffinity();
				}
				System.exit(0);

			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.cancel();

			}
		});
		AlertDialog alert1 = builder1.create();
		alert1.show();
	}
	@Override
	public void onBackPressed() {
		AlertBoxOpen(); // ask for confirmation before exiting the app
	}
	
}
