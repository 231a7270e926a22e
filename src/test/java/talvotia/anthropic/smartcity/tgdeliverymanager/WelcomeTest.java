/*
 * Checks the Welcome screen's header and what each tile starts, then the two gates before a tile
 * works: the business must be approved, and a user with several businesses must first pick one
 * from the dropdown dialog. Each tap goes through StandIn.click, which settles pending work before
 * the started screen or toast is read.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

/** Welcome, its business picker and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts again from the seed data and a new session.
        StandIn.begin();
    }

    @Test
    public void tilesAndHeaderOpenTheirScreens() {
        Welcome welcome = StandIn.agent();
        assertEquals("Asha Agent", StandIn.text(welcome, R.id.facutly_name));
        // The header is the business name, a hyphen and its vertical label.
        assertEquals("Asha Agency-HOSPITALS", StandIn.text(welcome, R.id.wel));

        StandIn.click(welcome, R.id.crtmenu);
        assertEquals("buiseness_verticle_list", StandIn.started());
        StandIn.click(welcome, R.id.regdb);
        assertEquals("DeliveryBoyList", StandIn.started());
        StandIn.click(welcome, R.id.regbuisenessman);
        assertEquals("Create_bui_manager", StandIn.started());
        // Settings only shows a toast; no screen may start.
        StandIn.click(welcome, R.id.settng);
        assertEquals("Work In Progress", StandIn.toast());
        assertEquals(null, StandIn.started());
        StandIn.click(welcome, R.id.badge_notification_1);
        assertEquals("WelComeTodaysDeliveryOrderList", StandIn.started());
        // Back press is expected to open today's delivery order list again rather than leave.
        welcome.onBackPressed();
        assertEquals("WelComeTodaysDeliveryOrderList", StandIn.started());
    }

    @Test
    public void tilesWaitForApprovalAndForAPick() throws Exception {
        // With the agent's business set to unapproved, the create tile shows a toast and starts
        // nothing.
        StandIn.sql("update talvotia.thmtbl set status=0 where hmid=1");
        Welcome welcome = StandIn.agent();
        StandIn.click(welcome, R.id.crtmenu);
        assertEquals("U r not yet approved!!!!!", StandIn.toast());
        assertEquals(null, StandIn.started());

        // User 7 gets two approved businesses in different verticals, so Welcome cannot choose one
        // by itself.
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,password,status,cityid) values(7,'Mohan','9000000007','mgr7',1,1)");
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,vtype,cityid) values(7,'Udupi Hotel',1,1),(8,'Fresh Mart',2,1)");
        StandIn.sql("insert into talvotia.thmtbl(usrid,hid,vtype,status) values(7,7,1,1),(7,8,2,1)");
        // Closes the agent's session first, so the login below starts from the splash screen with
        // no shared library left over.
        StandIn.newSession();
        welcome = StandIn.login("9000000007", "mgr7", Welcome.class);
        assertEquals("Please Select An Option", StandIn.text(welcome, R.id.wel));
        // Before a pick, tiles that need a business show a toast and start nothing.
        StandIn.click(welcome, R.id.regdb);
        assertEquals("Please Select an Option from above", StandIn.toast());
        assertEquals(null, StandIn.started());

        StandIn.click(welcome, R.id.imgdrop);
        // Index 1 is the second entry of the dialog, the vertical-2 business whose name and
        // "GROCERY SHOP" label the header must then show.
        StandIn.choose(1);
        assertEquals("Fresh Mart-GROCERY SHOP", StandIn.text(welcome, R.id.wel));
        StandIn.click(welcome, R.id.regdb);
        assertEquals("DeliveryBoyList", StandIn.started());
    }
}
