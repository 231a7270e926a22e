/*
 * Covers the agent's business list, Create_bui_manager, and the Register_bui_manager screen it
 * opens to make someone the manager of the tapped business. The list loads the businesses of the
 * agent's city, and the toolbar's SearchView filters them by name once the query is long enough. A
 * tap stores the tapped business's id in dm.glbObj.bui_id before the register screen opens. There,
 * Check looks up the phone: a known user is linked as he is, while a new one is first created from
 * the typed name and phone. Each link is a thmtbl row holding the user, the business and its
 * vtype.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

/** Jobs 16 and 17: the businesses of the agent's city, and registering a manager of one. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    @Before
    public void setUp() throws Exception {
        StandIn.begin();
        // Businesses 3 and 5 are in city 1 and business 4 is in city 2, so the first list shows
        // four rows without Hubli Bakery.
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,vtype,cityid,area) values"
                + "(3,'Green Valley Mart',2,1,'Vijayanagar'),(4,'Hubli Bakery',7,2,'Keshwapur'),(5,'City Dairy',8,1,'Gokulam')");
    }

    private static Create_bui_manager businesses() {
        StandIn.click(StandIn.agent(), R.id.regbuisenessman);
        return StandIn.next(Create_bui_manager.class);
    }

    private static SearchView searchView(Create_bui_manager screen) {
        Toolbar bar = screen.findViewById(R.id.toolbar2);
        // The SearchView is the action view of the search item in the toolbar's menu, not a view
        // in the layout.
        return (SearchView) bar.getMenu().findItem(R.id.search_action).getActionView();
    }

    private static void search(Create_bui_manager screen, String text) {
        searchView(screen).setQuery(text, true);
        // StandIn.settle runs after each query so the list is read only after the query has been
        // handled.
        StandIn.settle();
    }

    private static void type(Register_bui_manager screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void listsTheCitysBusinessesAndSearchesThem() {
        Create_bui_manager screen = businesses();
        ListView list = screen.findViewById(R.id.buisenesslist);
        assertEquals(4, list.getCount());
        assertEquals("Buiseness Name: Green Leaf Hotel | City: Kuvempunagar", StandIn.row(list, 1));
        assertEquals("Buiseness Name: City Dairy | City: Gokulam", StandIn.row(list, 3));

        // A two-letter query is refused with a toast and keeps all four rows; 'green' then keeps
        // Green Leaf Hotel and Green Valley Mart, so the match ignores case.
        search(screen, "Gr");
        assertEquals("Please Enter the item name more than three chars.", StandIn.toast());
        assertEquals(4, list.getCount());
        search(screen, "green");
        assertEquals(2, list.getCount());
        assertEquals("Buiseness Name: Green Valley Mart | City: Vijayanagar", StandIn.row(list, 1));
        search(screen, "dairy");
        assertEquals(1, list.getCount());
        assertEquals("Buiseness Name: City Dairy | City: Gokulam", StandIn.row(list, 0));
        // 'zzzz' matches nothing, and the toast is the only result checked here.
        search(screen, "zzzz");
        assertEquals("No items Found In list", StandIn.toast());

        // After the 'dairy' search, row 0 is City Dairy, so the tap must pass hid 5 from the
        // filtered list, not the id at position 0 of the full list.
        StandIn.tap(list, 0);
        Register_bui_manager register = StandIn.next(Register_bui_manager.class);
        assertEquals("5", register.dm.glbObj.bui_id);
    }

    @Test
    public void aSearchThatFindsNothingThenTheBusinessListAndAClearedSearch() {
        Create_bui_manager screen = businesses();
        search(screen, "zzzz");
        assertEquals("No items Found In list", StandIn.toast());

        // the business list, opened twice, reads the agent's businesses each time
        screen.onBackPressed();
        // Each pass goes from Welcome to the verticle list and back, and both passes must show the
        // agent's business.
        for (int i = 0; i < 2; i++) {
            StandIn.click(StandIn.next(Welcome.class), R.id.crtmenu);
            buiseness_verticle_list list = StandIn.next(buiseness_verticle_list.class);
            assertEquals("Name: Green Leaf Hotel | Address: Opposite Post Office",
                    StandIn.row((ListView) list.findViewById(R.id.listviewverticle), 0));
            list.onBackPressed();
        }

        // clearing a search reads every business, of every city, with an empty pattern
        StandIn.click(StandIn.next(Welcome.class), R.id.regbuisenessman);
        screen = StandIn.next(Create_bui_manager.class);
        ListView list = screen.findViewById(R.id.buisenesslist);
        search(screen, "green");
        assertEquals(2, list.getCount());
        // Changing the query to empty without submitting is enough to reload the list, which grows
        // from two rows to five.
        searchView(screen).setQuery("", false);
        StandIn.settle();
        assertEquals(5, list.getCount());
        assertEquals("Buiseness Name: Hubli Bakery | City: Keshwapur", StandIn.row(list, 3));
    }

    @Test
    public void registersAKnownUserAsManagerAsHeIs() throws Exception {
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,password,status,cityid) values(7,'Mohan','9000000007','mgr7',1,1)");
        Create_bui_manager screen = businesses();
        StandIn.tap((ListView) screen.findViewById(R.id.buisenesslist), 1);
        Register_bui_manager register = StandIn.next(Register_bui_manager.class);

        type(register, R.id.slot, "9000000007");
        // Check on a known phone leaves the name field hidden, and Register then links user 7
        // without adding a user.
        StandIn.click(register, R.id.check);
        assertEquals("You Already User In Our System", StandIn.toast());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.nameed).getVisibility());
        StandIn.click(register, R.id.regbtn);
        assertEquals("You Are Sucessfully Registered As Buiseness Manager ", StandIn.toast());
        // thmtbl already holds one row, hmid 1, from the seeded data, so leaving it out reads only
        // the new link: user 7, business 2, vtype 1.
        assertEquals("7,2,1", StandIn.value("select concat_ws(',',usrid,hid,vtype) from talvotia.thmtbl where hmid<>1"));
        assertEquals("1", StandIn.value("select count(*) from talvotia.tusertbl where mobno='9000000007'"));
    }

    @Test
    public void registersANewManagerOnlyWithNameAndPhone() throws Exception {
        Create_bui_manager screen = businesses();
        search(screen, "mart");
        StandIn.tap((ListView) screen.findViewById(R.id.buisenesslist), 0);
        Register_bui_manager register = StandIn.next(Register_bui_manager.class);

        type(register, R.id.slot, "9000000008");
        StandIn.click(register, R.id.check);
        // An unknown phone shows the name field; Register then checks the name before the phone
        // and adds nothing until both are filled.
        assertEquals("Register Below:", StandIn.toast());
        assertEquals(View.VISIBLE, register.findViewById(R.id.nameed).getVisibility());
        StandIn.click(register, R.id.regbtn);
        assertEquals("PLEASE CHECK THE NAME", StandIn.toast());
        type(register, R.id.nameed, "Kiran");
        StandIn.click(register, R.id.regbtn);
        assertEquals("PLEASE CHECK THE PHONE NUMBER", StandIn.toast());
        assertEquals("1", StandIn.value("select count(*) from talvotia.thmtbl"));

        type(register, R.id.phnoed, "9000000008");
        StandIn.click(register, R.id.regbtn);
        assertEquals("You Are Sucessfully Registered As Buiseness Manager ", StandIn.toast());
        // A new manager gets his phone as his password and the agent's city 1 as his city.
        String usrid = StandIn.value("select usrid from talvotia.tusertbl where usrname='Kiran' and mobno='9000000008' and password='9000000008' and cityid=1");
        // The link is to Green Valley Mart, hid 3 with vtype 2, the only row left after the 'mart'
        // search.
        assertEquals(usrid + ",3,2", StandIn.value("select concat_ws(',',usrid,hid,vtype) from talvotia.thmtbl where hmid<>1"));

        // back on Welcome, the agent's own business is still the one picked
        register.onBackPressed();
        Welcome welcome = StandIn.next(Welcome.class);
        assertEquals("Asha Agency-HOSPITALS", ((TextView) welcome.findViewById(R.id.wel)).getText().toString());
    }

    @Test
    public void aRegisterTappedAgainLinksTheNewManagerAndAFailedLinkIsShown() throws Exception {
        // Check runs first on Mohan's phone and then on a new one, and Register is pressed twice
        // after the name and phone are typed.
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,password,status,cityid) values(7,'Mohan','9000000007','mgr7',1,1)");
        Create_bui_manager screen = businesses();
        StandIn.tap((ListView) screen.findViewById(R.id.buisenesslist), 1);
        Register_bui_manager register = StandIn.next(Register_bui_manager.class);
        type(register, R.id.slot, "9000000007");
        StandIn.click(register, R.id.check);
        type(register, R.id.slot, "9000000008");
        StandIn.click(register, R.id.check);
        type(register, R.id.nameed, "Kiran");
        type(register, R.id.phnoed, "9000000008");
        StandIn.click(register, R.id.regbtn);
        StandIn.click(register, R.id.regbtn);
        // Only the new user may be linked, and user 7 from the first Check gets no thmtbl row.
        assertEquals("0", StandIn.value("select count(*) from talvotia.thmtbl where usrid=7"));

        // With 'not valid', the check skips the hid 2 links already in the table but still fails
        // the next insert for business 2, which the screen reports in a toast.
        StandIn.sql("alter table talvotia.thmtbl add check (hid <> 2) not valid");
        StandIn.click(register, R.id.regbtn);
        assertEquals("Something went wrong", StandIn.toast());
    }
}
