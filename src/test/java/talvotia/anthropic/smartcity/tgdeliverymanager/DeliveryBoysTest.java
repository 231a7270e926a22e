/*
 * Drives the delivery boy screens reached from the agent's Welcome screen. DeliveryBoyList shows
 * the users whose tdboytbl rows carry agent id 1, with their status. Its register button opens
 * Delivery_Boy_Reg, which checks the four typed fields, creates or reuses a tusertbl user, and
 * adds a tdboytbl row before returning to the list. Each test seeds rows with StandIn.sql, moves
 * between activities with StandIn.click and StandIn.next, and reads toasts, list rows and table
 * values to see what happened.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

/** Jobs 18 and 19: the delivery boys of the manager, and registering one. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryBoysTest {

    @Before
    public void setUp() throws Exception {
        StandIn.begin();
    }

    /**
     * Presses the delivery-boy button on the agent's Welcome screen and returns the list screen
     * that opens.
     */
    private static DeliveryBoyList boys() {
        StandIn.click(StandIn.agent(), R.id.regdb);
        return StandIn.next(DeliveryBoyList.class);
    }

    /**
     * Types all four fields and presses save; the tests blank one field at a time, so the toasts
     * show the checks run in the order name, number, address, aadhar.
     */
    private static void fill(Delivery_Boy_Reg screen, String name, String phone, String address, String aadhar) {
        ((EditText) screen.findViewById(R.id.deliveryboynameedt)).setText(name);
        ((EditText) screen.findViewById(R.id.deliveryboynoedt)).setText(phone);
        ((EditText) screen.findViewById(R.id.deliveryboyaddressedt)).setText(address);
        ((EditText) screen.findViewById(R.id.deliveryboyaadharedt)).setText(aadhar);
        StandIn.click(screen, R.id.button);
    }

    @Test
    public void listsTheManagersDeliveryBoys() throws Exception {
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,address,adhar) values"
                + "(20,'Ravi','9100000020','Hebbal','111122223333'),(21,'Sunil','9100000021','Nazarbad','444455556666'),"
                + "(22,'Anil','9100000022','Gokulam','777788889999')");
        // Sunil's row has agentid 2, so only Ravi and Anil, both agentid 1, are listed; status 1
        // shows as ACTIVE and status 0 as INACTIVE.
        StandIn.sql("insert into talvotia.tdboytbl(usrid,hid,agentid,vtype,key,status) values"
                + "(20,1,1,10,'20_1_10',1),(21,2,2,1,'21_2_1',1),(22,1,1,10,'22_1_10',0)");
        DeliveryBoyList list = boys();
        ListView rows = list.findViewById(R.id.dboy_list);
        assertEquals(2, rows.getCount());
        assertEquals("NAME:Ravi | ADDRESS:Hebbal | AADHAR:111122223333 | PHONE:9100000020 | STATUS:ACTIVE", StandIn.row(rows, 0));
        assertEquals("NAME:Anil | ADDRESS:Gokulam | AADHAR:777788889999 | PHONE:9100000022 | STATUS:INACTIVE", StandIn.row(rows, 1));

        // Back from the list returns to Welcome rather than to an earlier screen.
        list.onBackPressed();
        assertEquals("Welcome", StandIn.started());

        // With tdboytbl emptied, leaving the register screen by back reopens the list, which finds
        // no rows and reports it in a toast.
        StandIn.sql("delete from talvotia.tdboytbl");
        StandIn.click(list, R.id.reg_dboy);
        StandIn.next(Delivery_Boy_Reg.class).onBackPressed();
        StandIn.next(DeliveryBoyList.class);
        assertEquals("No Delivery Boys Registered", StandIn.toast());
    }

    @Test
    public void registersANewDeliveryBoyInHisCity() throws Exception {
        StandIn.click(boys(), R.id.reg_dboy);
        Delivery_Boy_Reg reg = StandIn.next(Delivery_Boy_Reg.class);
        Spinner cities = reg.findViewById(R.id.cityspin);
        // The city spinner has four entries with Bengaluru at position 2, and choosing that
        // position later stores cityid 2 and city 'Bengaluru' on the new user.
        assertEquals(4, cities.getAdapter().getCount());
        assertEquals("Bengaluru", cities.getAdapter().getItem(2));

        fill(reg, "", "9100000030", "Hebbal", "123412341234");
        assertEquals("Please enter a valid name", StandIn.toast());
        // An eleven-digit phone is refused the same way the empty and five-digit ones are refused
        // in another test.
        fill(reg, "Manoj", "91000000300", "Hebbal", "123412341234");
        assertEquals("Please enter a valid number", StandIn.toast());
        fill(reg, "Manoj", "9100000030", "", "123412341234");
        assertEquals("Please enter a valid address", StandIn.toast());
        fill(reg, "Manoj", "9100000030", "Hebbal", "");
        assertEquals("Please enter a valid aadhar no.", StandIn.toast());
        // None of the rejected forms starts another screen.
        assertEquals(null, StandIn.started());

        cities.setSelection(2);
        fill(reg, "Manoj", "9100000030", "Hebbal", "123412341234");
        DeliveryBoyList list = StandIn.next(DeliveryBoyList.class);
        assertEquals("NAME:Manoj | ADDRESS:Hebbal | AADHAR:123412341234 | PHONE:9100000030 | STATUS:ACTIVE",
                StandIn.row((ListView) list.findViewById(R.id.dboy_list), 0));
        String usrid = StandIn.value("select usrid from talvotia.tusertbl where mobno='9100000030' and usrname='Manoj' and cityid=2 and city='Bengaluru'");
        // The key has the form usrid_hid_vtype; hid 1, agentid 1 and vtype 10 are not typed in the
        // form, yet each new row gets them.
        assertEquals(usrid + "_1_10,1,1,10", StandIn.value("select concat_ws(',',key,hid,agentid,vtype) from talvotia.tdboytbl where usrid=?::int", usrid));
    }

    @Test
    public void registersAKnownUserOnce() throws Exception {
        // Ravi already exists with this phone, so registering him under a different name must
        // reuse usrid 20 rather than add a second user.
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,address,adhar) values(20,'Ravi','9100000020','Hebbal','111122223333')");
        StandIn.click(boys(), R.id.reg_dboy);
        Delivery_Boy_Reg reg = StandIn.next(Delivery_Boy_Reg.class);
        fill(reg, "Ravi K", "9100000020", "Hebbal", "111122223333");
        DeliveryBoyList list = StandIn.next(DeliveryBoyList.class);
        assertEquals("1", StandIn.value("select count(*) from talvotia.tusertbl where mobno='9100000020'"));
        assertEquals("20_1_10", StandIn.value("select key from talvotia.tdboytbl where usrid=20 and agentid=1"));

        StandIn.click(list, R.id.reg_dboy);
        // A second registration of the same user for this agent is refused with a toast, opens
        // nothing and leaves a single tdboytbl row.
        fill(StandIn.next(Delivery_Boy_Reg.class), "Ravi", "9100000020", "Hebbal", "111122223333");
        assertEquals("Delivery Boy Already Exists", StandIn.toast());
        assertEquals(null, StandIn.started());
        assertEquals("1", StandIn.value("select count(*) from talvotia.tdboytbl"));
    }

    @Test
    public void aShortPhoneOrAServerFailureRegistersNobody() throws Exception {
        StandIn.click(boys(), R.id.reg_dboy);
        Delivery_Boy_Reg reg = StandIn.next(Delivery_Boy_Reg.class);
        fill(reg, "Manoj", "", "Hebbal", "123412341234");
        assertEquals("Please enter a valid number", StandIn.toast());
        fill(reg, "Manoj", "91000", "Hebbal", "123412341234");
        assertEquals("Please enter a valid number", StandIn.toast());
        // Neither the empty nor the short phone reached the database.
        assertEquals("0", StandIn.value("select count(*) from talvotia.tusertbl where usrname='Manoj'"));

        // the server refuses a new user without a city, then the delivery boy's row, then fails the user lookup
        fill(reg, "Manoj", "9100000030", "Hebbal", "123412341234");
        assertEquals("something went wrong", StandIn.toast());
        assertEquals(null, StandIn.started());
        ((Spinner) reg.findViewById(R.id.cityspin)).setSelection(2);
        // The check makes every tdboytbl insert for hid 1 fail, while the city chosen just before
        // lets the user insert succeed.
        StandIn.sql("alter table talvotia.tdboytbl add check (hid <> 1)");
        fill(reg, "Manoj", "9100000030", "Hebbal", "123412341234");
        assertEquals("something went wrong", StandIn.toast());
        assertEquals(null, StandIn.started());
        // Renaming mobno breaks the lookup of the user by phone; ShadowToast.reset clears the
        // previous toast so the next assertion can't pass on the old message.
        StandIn.sql("alter table talvotia.tusertbl rename column mobno to phone");
        ShadowToast.reset();
        fill(reg, "Manoj", "9100000030", "Hebbal", "123412341234");
        assertEquals("something went wrong", StandIn.toast());
        assertEquals(null, StandIn.started());
        // One Manoj user is left over from the second try but no delivery boy row exists, so a
        // failure after the user insert does not remove that user.
        assertEquals("1", StandIn.value("select count(*) from talvotia.tusertbl where usrname='Manoj'"));
        assertEquals("0", StandIn.value("select count(*) from talvotia.tdboytbl"));
    }
}
