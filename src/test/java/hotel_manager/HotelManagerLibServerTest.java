/*
 * Runs the library's requests against a live StandIn server, with the session created by running
 * splash_screen as the app does. Each test seeds or edits tables through StandIn.sql, then drives
 * one or more HotelManagerLib calls that fill dm.glbObj or dm.log. It checks those results and
 * dm.log.error_code: 0 on success, 2 for no rows, 9 for a repeated insert and 101 when no server
 * answers.
 */
package hotel_manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalvetro.JalveTro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talvotia.anthropic.smartcity.tgdeliverymanager.splash_screen;
import testsupport.StandIn;

/** The library's requests against the server stand-in, with HotelManagerLib made as the start makes it. */
@RunWith(RobolectricTestRunner.class)
public class HotelManagerLibServerTest {

    HotelManagerLib dm;

    @Before
    public void setUp() throws Exception {
        StandIn.begin();
        // Building splash_screen runs its background task, which creates the session. dm is read
        // only after StandIn.settle, because the static is assigned off the main thread.
        Robolectric.buildActivity(splash_screen.class).setup();
        StandIn.settle();
        dm = splash_screen.dm;
    }

    @Test
    public void loginRequestAndItsFailures() throws Exception {
        dm.loginobj.mobno = "9000000001";
        dm.loginobj.cnfrmpass = "agent123";
        // A matching number and password fill userid and status; status 1 also runs the startup
        // info read.
        assertTrue(dm.handleLogin_select_user_id());
        assertEquals("1", dm.glbObj.userid);
        assertEquals("1", dm.glbObj.status);
        // status 1: collect_startup_info read the version row with the '^' request
        assertEquals("11", dm.log.app_version_in_db);
        StandIn.sql("update talvotia.tversionctrltbl set version=12");
        // Running it again after the update shows the version is read from the table each time:
        // 11, then 12.
        assertTrue(dm.log.collect_startup_info());
        assertEquals("12", dm.log.app_version_in_db);

        dm.loginobj.cnfrmpass = "wrong";
        assertFalse(dm.handleLogin_select_user_id());
        // A wrong password and an unknown number both fail with error_code 2, the zero-records
        // code, so the two cases are not told apart.
        assertEquals(2, dm.log.error_code);

        dm.loginobj.mobno = "9999999999";
        dm.loginobj.cnfrmpass = "agent123";
        assertFalse(dm.handleLogin_select_user_id());
        assertEquals(2, dm.log.error_code);

        int closed;
        // Opening and closing a ServerSocket on port 0 yields a free port on which nothing then
        // listens.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        dm.log.socketChannel.close();
        // connect_status is static, so it is reset after the old channel is closed. This makes the
        // new HotelManagerLib connect again, to the config written next.
        JalveTro.connect_status = 0;
        StandIn.writeConfig(closed);
        HotelManagerLib offline = new HotelManagerLib(RuntimeEnvironment.getApplication());
        offline.loginobj.mobno = "9000000001";
        offline.loginobj.cnfrmpass = "agent123";
        assertFalse(offline.handleLogin_select_user_id());
        // With no server at the configured port, the login fails with 101.
        assertEquals(101, offline.log.error_code);
    }

    @Test
    public void genericQueriesPagePast300Rows() throws Exception {
        // Zero-padded names make the text order of itemname match the number order, so row i is
        // item i+1.
        StandIn.sql("insert into talvotia.pitemtbl(itemname,catid,img) "
                + "select 'item ' || lpad(n::text, 3, '0'), 99, 0 from generate_series(1, 650) n");
        dm.glbObj.tlvStr2 = "select itemname,catid from talvotia.pitemtbl where catid='99' order by itemname";
        dm.get_generic_ex("");
        assertEquals(0, dm.log.error_code);
        // genMap keys are column numbers as strings, and each holds one value per row in reply
        // order. 650 values need more than two pages of 300.
        List names = dm.glbObj.genMap.get("1");
        assertEquals(650, names.size());
        for (int i = 0; i < 650; i++)
            assertEquals(String.format("item %03d", i + 1), names.get(i));
        assertEquals(650, dm.glbObj.genMap.get("2").size());

        dm.glbObj.tlvStr2 = "select itemname from talvotia.pitemtbl where catid='98'";
        dm.get_generic_ex("");
        // A query with no rows gives error_code 2 and leaves no column list.
        assertEquals(2, dm.log.error_code);
        assertNull(dm.glbObj.genMap.get("1"));
    }

    @Test
    public void cachedGenericLoadsPagePastAFullPage() throws Exception {
        StandIn.sql("insert into talvotia.pitemtbl(itemname,catid,img) "
                + "select 'item ' || lpad(n::text, 3, '0'), case when n <= 650 then 99 else 98 end, 0 from generate_series(1, 950) n");
        HotelManagerGlobal.screen = "ItemsScreen";
        // The first load runs on its own thread with a 10 second join, so a load that never ends
        // fails the test instead of hanging it.
        Thread load = new Thread(() -> dm.get_generic_ex(""));
        try {
            HotelManagerGlobal.uid = "99";
            dm.glbObj.tlvStr2 = "select itemname from talvotia.pitemtbl where catid='99' order by itemname";
            load.start();
            load.join(10000);
            assertFalse("the load never ends", load.isAlive());
            assertEquals(0, dm.log.error_code);
            assertEquals(650, dm.get_list("1").size());
            // a full page left in the reply buffer, then the same load from the cache
            dm.non_select("update talvotia.pitemtbl set img=1 where catid='98' returning itemname");
            dm.get_generic_ex("");
            assertEquals(0, dm.log.error_code);
            assertEquals(650, dm.get_list("1").size());

            HotelManagerGlobal.uid = "98";
            dm.glbObj.tlvStr2 = "select itemname from talvotia.pitemtbl where catid='98'";
            dm.get_generic_ex("");
            assertEquals(0, dm.log.error_code);
            // Exactly 300 rows, one full page, come back complete.
            assertEquals(300, dm.get_list("1").size());
        } finally {
            HotelManagerGlobal.screen = ""; // a load that never ends pages on without the cache and stops
            load.join();
            HotelManagerGlobal.uid = "";
            // Removes the opt_map entry made for ItemsScreen so it does not carry into other
            // tests.
            HotelManagerGlobal.opt_map.remove("ItemsScreen");
        }
    }

    @Test
    public void billItemsOfTheSelectedBill() throws Exception {
        StandIn.sql("insert into talvotia.hbilltbl(sid,hid,usrid,itemid,itemname,itemcost,quantity) "
                + "values (7,1,3,11,'Idli',40,2), (7,1,3,12,'Dosa',50,1), (3,1,7,13,'Vada',30,1)");
        dm.glbObj.sid = "7";
        assertTrue(dm.get_bill_bill());
        assertEquals(Arrays.asList("Idli", "Dosa"), dm.glbObj.hm1_itemname);
    }

    @Test
    public void typedTextWithAnApostropheIsSavedAsTyped() throws Exception {
        dm.glbObj.hid = "2";
        dm.glbObj.itemname = "Chef's Special";
        dm.glbObj.itemcost = "120";
        dm.glbObj.sel_categoryid = "1";
        assertTrue(dm.add_menu_item());
        // The count uses a bound parameter, so the apostrophe is compared as typed.
        assertEquals("1", StandIn.value("select count(*) from talvotia.titemtbl where itemname=?", "Chef's Special"));

        dm.glbObj.userid = "1";
        dm.glbObj.username = "Asha Agent";
        dm.glbObj.country_code = dm.glbObj.state_code = dm.glbObj.dist_code = dm.glbObj.city_code = "1";
        dm.glbObj.area = "St. Mary's Road";
        dm.glbObj.street = dm.glbObj.landmark = "";
        assertTrue(dm.insert_basic_user_details());
        // Text with an apostrophe in a user detail field is also stored unchanged.
        assertEquals("St. Mary's Road", StandIn.value("select area from talvotia.tusertbl where usrid=1"));
    }

    @Test
    public void nonSelectReturnsAndReportsDuplicates() throws Exception {
        String insert = "insert into talvotia.tusertbl(usrname,mobno,password) values('Ravi','9111111111','p') returning usrid";
        // The expected usrid is the sequence's next value, read before the insert runs.
        assertEquals(StandIn.value("select last_value+1 from talvotia.tusertbl_usrid_seq"), dm.non_select(insert));
        assertEquals(0, dm.log.error_code);
        dm.non_select(insert);
        // The same insert again reports error_code 9 and adds no second row.
        assertEquals(9, dm.log.error_code);
        assertEquals("1", StandIn.value("select count(*) from talvotia.tusertbl where mobno='9111111111'"));
    }

    @Test
    public void batchedRequestsAnswerInOrder() throws Exception {
        dm.glbObj.hid_lst = new ArrayList(Arrays.asList("2", "1"));
        assertTrue(dm.get_hotelname_frm_hid());
        // Hotel names come back in the order of hid_lst, 2 then 1, not in id order.
        assertEquals(Arrays.asList("Green Leaf Hotel", "Asha Agency"), dm.glbObj.hname_lst);
    }

    @Test
    public void filesGoUpAndComeBack() throws Exception {
        byte[] picture = new byte[3000];
        for (int i = 0; i < picture.length; i++)
            picture[i] = (byte) i;
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), picture);
        dm.glbObj.userid = "1";
        dm.glbObj.imagePath = pic.getPath();
        assertTrue(dm.set_save_pic());
        assertEquals(0, dm.log.error_code);

        // The uploaded picture of user 1 downloads byte for byte; an id with no picture returns
        // null and sets error_code 2.
        File back = dm.Download_File("/var/talvotia/pic/hotel/1", "/roundtrip/hotel1.jpg");
        assertArrayEquals(picture, Files.readAllBytes(back.toPath()));
        assertNull(dm.Download_File("/var/talvotia/pic/hotel/2", "/roundtrip/hotel2.jpg"));
        assertEquals(2, dm.log.error_code);

        // a file that cannot be written fails without keeping the client locked
        dm.tlvObj.setTlv(558);
        dm.glbObj.tlvStr = "/var/talvotia/pic/hotel/1";
        // After the 558 request, save_image into a folder that does not exist must throw
        // IOException.
        dm.do_all_network();
        try {
            dm.log.save_image(559, new File(pic.getParent(), "no-such-folder/hotel1.jpg").getPath());
            fail("saved into a missing folder");
        } catch (IOException expected) {
        }
        // Another thread must be able to take and release the client lock within 5 seconds, which
        // shows the failed save released it. The thread is a daemon so a stuck lock cannot keep
        // the test run alive.
        Thread other = new Thread(() -> {
            dm.log.AppLockNew();
            dm.log.AppUnLockNew();
        });
        other.setDaemon(true);
        other.start();
        other.join(5000);
        assertFalse(other.isAlive());
    }
}
