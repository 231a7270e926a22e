/*
 * Tests the agent's order flow: today's order list, an order's details and items, delivery boys
 * with their distance, and assigning an order with pickup and delivery times. It also covers list
 * screens built directly because no screen opens them. setUp adds a manager, items and delivery
 * boys on top of StandIn.begin, and order() inserts an order, returning its doid. Most tests go
 * from the order list to Foody_Order_Details, then Delivery_assign, then Delivery_boy_assign2.
 * Each hop is picked up by StandIn.next, and results are read back as row strings and SQL columns.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.StandIn;

/**
 * Jobs 5-8 and 22: today's orders, an order's details, choosing a delivery boy and assigning
 * the order, and the list screens nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Formatted in the default time zone like dodate values; the today list only shows orders with
     * this date.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Green Leaf Hotel (hid 2, the agent's business) with its approved manager Mohan (user 7,
     * hmid 2) and two items; delivery boys Kiran (with a position) and Suresh of the agent, and
     * Dev of another agent.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.begin();
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,password,status,cityid) values(7,'Mohan','9000000007','mgr7',1,1),"
                + "(11,'Kiran','9000000011','k',1,1),(12,'Suresh','9000000012','s',1,1),(13,'Dev','9000000013','d',1,1)");
        // The manager row is approved (status 1); orders placed through an unapproved hmid are
        // left out of the today list.
        StandIn.sql("insert into talvotia.thmtbl(hmid,usrid,hid,vtype,status) values(2,7,2,1,1)");
        StandIn.sql("insert into talvotia.titemtbl(itemid,hid,categoryid,itemname,itemcost) values(1,2,2,'Veg Biryani',120),(2,2,3,'Filter Coffee',30)");
        // Dev belongs to agent 5, so only Kiran and Suresh are expected for agent 1.
        StandIn.sql("insert into talvotia.tdboytbl(dbid,usrid,hid,agentid,vtype,key,status) values"
                + "(1,11,1,1,10,'11_1_10',1),(2,12,1,1,10,'12_1_10',1),(3,13,1,5,10,'13_1_10',1)");
        // Only Kiran has a position; Suresh has no tloctbl row and shows LOCATION : NA.
        StandIn.sql("insert into talvotia.tloctbl(dbusrid,lat,lng) values(11,12.2,76.5)");
    }

    /** An order as the ordering app places it: Ravi's order at a business, through a manager. */
    static int order(int hid, int hmid, int hmusrid, String date, Object... itemQtyCost) throws Exception {
        // docost is always 270 and delchrg 20, status 0 (Pending); returning doid hands back the
        // new id as text.
        int doid = Integer.parseInt(StandIn.value("insert into talvotia.tdotbl(hid,fid,usrid,docost,delchrg,dodate,dotime,status,name,contact,"
                + "dstreet,dlandmark,darea,dcity,lat,long,hotelname,dtype,hmid,hmusrid) values(?,1,20,270,20,?,'10:00',0,'Ravi','9000000020',"
                + "'4th Cross','Near Temple','Vijayanagar','Mysuru',12.3,76.6,'Green Leaf Hotel','HOME',?,?) returning doid", hid, date, hmid, hmusrid));
        // itemQtyCost is read in triples of itemid, quantity and cost; a length that isn't a
        // multiple of three overruns the array.
        for (int i = 0; i < itemQtyCost.length; i += 3)
            StandIn.sql("insert into talvotia.tdoitemtbl(doid,itemid,quantity,itemcost) values(?,?,?,?)", doid, itemQtyCost[i], itemQtyCost[i + 1], itemQtyCost[i + 2]);
        return doid;
    }

    static WelComeTodaysDeliveryOrderList orders() {
        StandIn.click(StandIn.agent(), R.id.badge_notification_1);
        return StandIn.next(WelComeTodaysDeliveryOrderList.class);
    }

    static ListView list(WelComeTodaysDeliveryOrderList screen) {
        return (ListView) screen.findViewById(R.id.orders2);
    }

    /** Row i of a RecyclerView of Foody_Order_Details: name | unit | quantity | total. */
    static String item(RecyclerView items, int i) {
        // Builds a holder of view type 0 and binds row i into it, so rows are read without laying
        // the RecyclerView out.
        View_Holder17 h = (View_Holder17) items.getAdapter().createViewHolder(items, 0);
        items.getAdapter().bindViewHolder(h, i);
        return h.tx.getText() + " | " + h.tx1.getText() + " | " + h.quantity.getText() + " | " + h.tx2.getText();
    }

    @Test
    public void todaysOrdersShowTheAgentsOrders() throws Exception {
        order(2, 2, 7, TODAY, 1, 2, 120, 2, 1, 30);
        WelComeTodaysDeliveryOrderList screen = orders();
        assertEquals(1, list(screen).getCount());
        assertEquals("ORDER:1 | HOTEL:Green Leaf Hotel | COST:270+(20)=290.0 | STATUS:Pending | AREA:Vijayanagar"
                + " | TOTAL ITEMS:3 | DELIVERY TYPE:HOME | PICKUP TIME:NA | DELIVERY TIME:NA", StandIn.row(list(screen), 0));

        // The mannew2 option starts Welcome.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.mannew2));
        assertEquals("Welcome", StandIn.started());
        screen.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do You Really Want To Exit???", shadowOf(ask).getMessage().toString());
        // The negative button just closes the exit prompt; settle lets the dismissal run before
        // isShowing is checked.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.settle();
        assertFalse(ask.isShowing());
    }

    @Test
    public void todaysOrdersLeaveOutOtherDaysBusinessesAndUnapproved() throws Exception {
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,agentid,vtype,cityid) values(3,'Fresh Mart',1,2,1),(4,'Elsewhere Hotel',null,1,1)");
        StandIn.sql("insert into talvotia.thmtbl(hmid,usrid,hid,vtype,status) values(3,13,4,1,1),(4,12,2,1,0)");
        // Each order is excluded for a different reason: an old date, hotel 4 with no agent, and
        // manager 4 whose approval status is 0.
        order(2, 2, 7, "2020-01-01", 1, 1, 120);
        order(4, 3, 13, TODAY, 1, 1, 120);
        order(2, 4, 12, TODAY, 1, 1, 120);
        WelComeTodaysDeliveryOrderList screen = orders();
        assertEquals("No orders found for Today", StandIn.toast());
        assertEquals(0, list(screen).getCount());

        // The only order meeting every condition; its cost comes from its lines, 4×30 = 120, not
        // from the 270 docost.
        order(2, 2, 7, TODAY, 2, 4, 30);
        StandIn.newSession();
        screen = orders();
        assertEquals(1, list(screen).getCount());
        assertEquals("COST:120+(20)=140.0", StandIn.row(list(screen), 0).split(" \\| ")[2]);
    }

    @Test
    public void todaysOrdersOfTheAgencyAfterABusinessWasOpened() throws Exception {
        // the agent also manages a hotel of his own: two roles, the agency picked at login
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,vtype,cityid) values(7,'Solo Hotel',1,1)");
        // User 1, the agent, also manages hotel 7, so the login has two roles.
        StandIn.sql("insert into talvotia.thmtbl(hmid,usrid,hid,vtype,status) values(5,1,7,1,1)");
        order(2, 2, 7, TODAY, 1, 2, 120);
        StandIn.click(StandIn.agent(), R.id.crtmenu);
        StandIn.tap((ListView) StandIn.next(buiseness_verticle_list.class).findViewById(R.id.listviewverticle), 0);
        StandIn.next(MyExistingMenuCategories.class).onBackPressed();
        StandIn.next(buiseness_verticle_list.class).onBackPressed();
        // After opening and leaving the first business, the order list still shows the agency's
        // order.
        StandIn.click(StandIn.next(Welcome.class), R.id.badge_notification_1);
        ListView list = list(StandIn.next(WelComeTodaysDeliveryOrderList.class));
        assertEquals(1, list.getCount());
        assertTrue(StandIn.row(list, 0).startsWith("ORDER:1 | HOTEL:Green Leaf Hotel"));
    }

    @Test
    public void orderDetailsShowTheOrderAndItsItems() throws Exception {
        order(2, 2, 7, TODAY, 1, 2, 120, 2, 1, 30);
        WelComeTodaysDeliveryOrderList screen = orders();
        StandIn.tap(list(screen), 0);
        Foody_Order_Details details = StandIn.next(Foody_Order_Details.class);
        assertEquals("NAME:Ravi", StandIn.text(details, R.id.order_name));
        assertEquals("ADDRESS:4th Cross,Near Temple,Vijayanagar,Mysuru", StandIn.text(details, R.id.order_address));
        // The details show the raw status code 0 and COST:270, while the list showed the label
        // Pending.
        assertEquals("COST:270", StandIn.text(details, R.id.order_cost));
        assertEquals("STATUS:0", StandIn.text(details, R.id.order_status));
        RecyclerView items = (RecyclerView) details.findViewById(R.id.order_items);
        assertEquals(2, items.getAdapter().getItemCount());
        // Each line shows name, unit cost, quantity and their product: 2×120 gives 240.0.
        assertEquals("Veg Biryani | 120 | 2 | 240.0", item(items, 0));
        assertEquals("Filter Coffee | 30 | 1 | 30.0", item(items, 1));

        details.onBackPressed();
        // Back starts the order list explicitly; the details screen stays usable, so order_assign
        // can still be clicked.
        assertEquals("WelComeTodaysDeliveryOrderList", StandIn.started());
        StandIn.click(details, R.id.order_assign);
        assertEquals("Delivery_assign", StandIn.started());
    }

    @Test
    public void orderDetailsOfItemsRemovedSince() throws Exception {
        order(2, 2, 7, TODAY, 1, 2, 120, 2, 1, 30);
        StandIn.sql("delete from talvotia.titemtbl where itemid=1"); // the business dropped it from its menu
        ListView list = list(orders());
        StandIn.tap(list, 0);
        RecyclerView items = (RecyclerView) StandIn.next(Foody_Order_Details.class).findViewById(R.id.order_items);
        // Item names come from titemtbl; a deleted item shows NA while its cost, quantity and
        // total are kept from the order line.
        assertEquals("NA | 120 | 2 | 240.0", item(items, 0));
        assertEquals("Filter Coffee | 30 | 1 | 30.0", item(items, 1));

        StandIn.sql("delete from talvotia.tdoitemtbl");
        StandIn.tap(list, 0);
        StandIn.next(Foody_Order_Details.class);
        // With no order lines the details screen raises this toast.
        assertEquals("No Items Found For The Order", StandIn.toast());
    }

    /**
     * Places one order and walks to the delivery boy list through its details.
     */
    static Delivery_assign boys() throws Exception {
        order(2, 2, 7, TODAY, 1, 2, 120);
        StandIn.tap(list(orders()), 0);
        StandIn.click(StandIn.next(Foody_Order_Details.class), R.id.order_assign);
        return StandIn.next(Delivery_assign.class);
    }

    @Test
    public void deliveryBoysOfTheAgentWithTheirDistance() throws Exception {
        Delivery_assign screen = boys();
        ListView list = (ListView) screen.findViewById(R.id.deliveryassign);
        assertEquals(2, list.getCount());
        // the stand-in's positions are reals; the formula takes them as radians
        double km = Math.acos(Math.sin(12.2f) * Math.sin(12.31f) + Math.cos(12.2f) * Math.cos(12.31f) * Math.cos(76.63f - 76.5f)) * 6371;
        String[] kiran = StandIn.row(list, 0).split(" \\| LOCATION : ");
        assertEquals("DELIVERY BOY : Kiran", kiran[0]);
        // The distance uses the spherical law of cosines with radius 6371 on float values; 0.01
        // absorbs the rounding.
        assertEquals(km, Double.parseDouble(kiran[1]), 0.01);
        assertEquals("DELIVERY BOY : Suresh | LOCATION : NA", StandIn.row(list, 1));

        StandIn.tap(list, 1);
        // Option 0 starts nothing; option 1 opens the assignment screen for that boy.
        StandIn.choose(0);
        assertNull(StandIn.started());
        StandIn.tap(list, 1);
        StandIn.choose(1);
        assertEquals("Delivery_boy_assign2", StandIn.started());

        StandIn.sql("delete from talvotia.tdboytbl");
        screen.onBackPressed();
        StandIn.click(StandIn.next(Foody_Order_Details.class), R.id.order_assign);
        list = (ListView) StandIn.next(Delivery_assign.class).findViewById(R.id.deliveryassign);
        // With every delivery boy deleted, reopening the list raises this toast and shows no rows.
        assertEquals("SORRY NO DATA FOUND", StandIn.toast());
        assertEquals(0, list.getCount());
    }

    @Test
    public void assigningSetsTheBoyAndTimes() throws Exception {
        // Row 0 is Kiran (dbid 1, user 11).
        StandIn.tap((ListView) boys().findViewById(R.id.deliveryassign), 0);
        StandIn.choose(1);
        Delivery_boy_assign2 screen = StandIn.next(Delivery_boy_assign2.class);
        TimePicker pickup = (TimePicker) screen.findViewById(R.id.timePickerpickup);
        pickup.setHour(14);
        pickup.setMinute(30);
        TimePicker delivery = (TimePicker) screen.findViewById(R.id.timePickerdelivery);
        delivery.setHour(15);
        delivery.setMinute(5);
        StandIn.click(screen, R.id.assign_order);
        assertEquals("Delivery order Assigned Successfully!!", StandIn.toast());
        // Assignment sets status 2 and the boy's ids and writes 1 and 1 into hmid and hmusrid.
        // Times are stored on a 12-hour clock without zero padding, so 15:05 becomes 3:5:PM.
        assertEquals("2|1|11|1|1|2:30:PM|3:5:PM", StandIn.value("select concat_ws('|',status,dbid,dbusrid,hmid,hmusrid,pickuptime,deliverytime) from talvotia.tdotbl"));
        WelComeTodaysDeliveryOrderList list = StandIn.next(WelComeTodaysDeliveryOrderList.class);
        String row = StandIn.row(list(list), 0);
        // Status 2 is shown as "on the way".
        assertTrue(row.contains("STATUS:on the way"));
        assertTrue(row.endsWith("PICKUP TIME:2:30:PM | DELIVERY TIME:3:5:PM"));
    }

    @Test
    public void assigningAsksForBothTimesAndKeepsNoonPm() throws Exception {
        StandIn.tap((ListView) boys().findViewById(R.id.deliveryassign), 0);
        StandIn.choose(1);
        Delivery_boy_assign2 screen = StandIn.next(Delivery_boy_assign2.class);
        StandIn.click(screen, R.id.assign_order);
        // The pickup time is checked first.
        assertEquals("Please Select The pickup time", StandIn.toast());
        TimePicker pickup = (TimePicker) screen.findViewById(R.id.timePickerpickup);
        pickup.setHour(12);
        pickup.setMinute(15);
        StandIn.click(screen, R.id.assign_order);
        assertEquals("Please Select The delivery time...", StandIn.toast());
        // While the delivery time is missing nothing is written; the order stays at status 0.
        assertEquals("0", StandIn.value("select status from talvotia.tdotbl"));
        TimePicker delivery = (TimePicker) screen.findViewById(R.id.timePickerdelivery);
        delivery.setHour(12);
        delivery.setMinute(45);
        StandIn.click(screen, R.id.assign_order);
        // Hour 12 keeps its number and is marked PM.
        assertEquals("2|12:15:PM|12:45:PM", StandIn.value("select concat_ws('|',status,pickuptime,deliverytime) from talvotia.tdotbl"));
    }

    @Test
    public void todaysListShowsEachOrdersOwnStatus() throws Exception {
        order(2, 2, 7, TODAY, 1, 2, 120);
        order(2, 2, 7, TODAY, 1, 1, 120);
        // The second order gets status -1.
        StandIn.sql("update talvotia.tdotbl set status=-1 where doid=(select max(doid) from talvotia.tdotbl)");
        orders();
        // TodayDeliveryOrderList is built directly; it reads the lists the order screen just
        // loaded.
        ListView list = (ListView) Robolectric.buildActivity(TodayDeliveryOrderList.class).setup().get().findViewById(R.id.orders);
        for (int i = 0; i < 2; i++)
            assertEquals("Order : " + (i + 1) + " | Status : " + ("0".equals(splash_screen.dm.glbObj.status_lst.get(i).toString()) ? "Pending" : ""),
                    StandIn.row(list, i));
    }

    @Test
    public void screensNothingOpensShowTheirLists() throws Exception {
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,agentid,vtype,cityid) values(3,'Fresh Mart',1,2,1)");
        // Manager Mohan (user 7) is unapproved at Fresh Mart, status 0.
        StandIn.sql("insert into talvotia.thmtbl(hmid,usrid,hid,vtype,status) values(3,7,3,2,0)");
        StandIn.login("9000000007", "mgr7", Welcome.class);
        ListView hotels = (ListView) Robolectric.buildActivity(List_Hotels.class).setup().get().findViewById(R.id.list100);
        // Each hotel of the manager is listed with its approval status, spelled as the screen
        // shows it.
        assertEquals("Green Leaf Hotel(Apporved)", StandIn.row(hotels, 0));
        assertEquals("Fresh Mart(UnApporved)", StandIn.row(hotels, 1));
        StandIn.tap(hotels, 1);
        // Tapping a hotel stores its hid, as the text "3", in the shared state.
        assertEquals("3", splash_screen.dm.glbObj.hid);

        AssignOrderToCheffAndDboy assign = Robolectric.buildActivity(AssignOrderToCheffAndDboy.class).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) assign.findViewById(android.R.id.content)).getChildAt(0);
        // The screen holds only a heading, as the first child of its layout.
        assertEquals("Assign the order to a chef and a delivery boy", ((TextView) content.getChildAt(0)).getText().toString());

        StandIn.newSession();
        order(2, 2, 7, TODAY, 1, 2, 120);
        orders();
        // orders() loads today's lists, which this directly built screen then shows.
        TodayDeliveryOrderList today = Robolectric.buildActivity(TodayDeliveryOrderList.class).setup().get();
        ListView list = (ListView) today.findViewById(R.id.orders);
        assertEquals("Order : 1 | Status : Pending", StandIn.row(list, 0));
        StandIn.tap(list, 0);
        Foody_Order_Details details = StandIn.next(Foody_Order_Details.class);
        assertEquals("NAME:Ravi", StandIn.text(details, R.id.order_name));
        details.onBackPressed();
        // Back from the details starts TodayDeliveryOrderList, the list that opened them, not the
        // welcome order list.
        assertEquals("TodayDeliveryOrderList", StandIn.started());
    }
}
