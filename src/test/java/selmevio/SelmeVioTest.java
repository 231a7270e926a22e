/*
 * Runs the login library found at splash_screen.dm.loginobj against rows each test puts in place
 * with StandIn.sql, once the splash screen has started. Each test sets the library's public input
 * fields and calls one request method. It then checks the boolean result and reads the output
 * fields that call filled. These are the user id for a plain login, the monitor's id, admin id,
 * batch name and verticle for a monitor login, and two parallel static lists for the hotel types.
 */
package selmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talvotia.anthropic.smartcity.tgdeliverymanager.splash_screen;
import testsupport.StandIn;

/** The login library's requests against the server stand-in, on the connection the start makes. */
@RunWith(RobolectricTestRunner.class)
public class SelmeVioTest {

    SelmeVio login;

    @Before
    public void setUp() throws Exception {
        StandIn.begin();
        Robolectric.buildActivity(splash_screen.class).setup();
        StandIn.settle();
        login = splash_screen.dm.loginobj;
    }

    @Test
    public void aPasswordWithAnApostropheLogsIn() throws Exception {
        // The password is passed as a bound parameter, so the apostrophe reaches the table as
        // typed, and the login must still match it.
        StandIn.sql("update talvotia.tusertbl set password=? where mobno='9000000001'", "chef's pass");
        login.mobno = "9000000001";
        login.cnfrmpass = "chef's pass";
        assertTrue(login.handleLogin_select_user_id());
        assertEquals("1", login.userid);
    }

    @Test
    public void aMonitorLogsIn() throws Exception {
        StandIn.sql("insert into talvotia.tmonitortbl(adminid,type,loginid,password,status,batchid,batchname,verticle) "
                + "values(4,'field','9222222222','mon1',0,6,'Batch A','hotel')");
        login.mobno = "9222222222";
        login.cnfrmpass = "mon1";
        assertTrue(login.handleLogin_select_user_id_monitor());
        // The insert does not set monitorid, so the expected value is read back from the table
        // rather than written into the test.
        assertEquals(StandIn.value("select monitorid from talvotia.tmonitortbl where loginid='9222222222'"), login.monitor_id);
        assertEquals("4", login.admin_id);
        assertEquals("Batch A", login.batch_name);
        assertEquals("hotel", login.verticle);
    }

    @Test
    public void hotelTypesComeWithTheirDescriptions() throws Exception {
        // Rows are inserted as types 1 and 2, and both lists are expected in that same order, so
        // all_type_desc at index i describes all_types at index i.
        StandIn.sql("insert into talvotia.photeltypetbl(type,description) values('1','Restaurant'),('2','Bakery')");
        assertTrue(login.get_all_hotel_types());
        assertEquals(Arrays.asList("Restaurant", "Bakery"), SelmeVio.all_type_desc);
        assertEquals(Arrays.asList("1", "2"), SelmeVio.all_types);
    }
}
