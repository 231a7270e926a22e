/*
 * Exercises the agent's menu screens under Robolectric, checking list rows as strings and table
 * contents read back by SQL. Each test starts from StandIn.begin and inserts only the rows it
 * adds. It then walks from the login to the business list, categories, items and packages. A tap
 * or click is followed by StandIn.next(Class), which yields the screen it opened.
 * StandIn.choose(n) picks the n-th entry of the option list a tap raises. The helpers categories()
 * and items() always take the first business (hid 2, Green Leaf Hotel) and its first category.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

/** Jobs 9 to 15: the agent's businesses and their menus (categories, items, packages). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() throws Exception {
        // Every test assumes that rows it never inserts, such as Green Leaf Hotel with hid 2 and
        // its vtype catalogue, exist after this call.
        StandIn.begin();
    }

    /** Every row a screen's list shows. */
    private static List<String> rows(Activity screen, int id) {
        // A list with no adapter yields an empty result rather than failing; the empty-screen
        // assertions rely on this.
        ListView list = screen.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            rows.add(StandIn.row(list, i));
        return rows;
    }

    /**
     * Taps row i of the list with that id, so callers pick rows by position, not by value.
     */
    private static void tap(Activity screen, int id, int i) {
        StandIn.tap(screen.findViewById(id), i);
    }

    /** From the login, the categories of the seeded business (first in the agent's list). */
    private static MyExistingMenuCategories categories() {
        // crtmenu on the agent's welcome screen opens the business list; row 0 there is Green Leaf
        // Hotel, whose hid is 2.
        StandIn.click(StandIn.agent(), R.id.crtmenu);
        tap(StandIn.next(buiseness_verticle_list.class), R.id.listviewverticle, 0);
        return StandIn.next(MyExistingMenuCategories.class);
    }

    /** From the login, the items of the seeded business's first category. */
    private static MyExistingMenuItem items() {
        tap(categories(), R.id.categories, 0);
        // Option 0 of the dialog raised by tapping a category opens that category's items, as the
        // categories test also checks.
        StandIn.choose(0);
        return StandIn.next(MyExistingMenuItem.class);
    }

    /**
     * Writes straight to thotelcategorytbl; the categoryid is the catalogue id, while the CATEGORY
     * NO a screen shows is the 1-based row position.
     */
    private static void addCategory(int hid, int categoryid, String category) throws Exception {
        StandIn.sql("insert into talvotia.thotelcategorytbl(hid,categoryid,category) values(?,?,?)", hid, categoryid, category);
    }

    /**
     * status 1 is shown as AVAILABLE and 0 as UNAVAILABLE; pitemid is the item's catalogue id,
     * used later to query its row.
     */
    private static void addItem(int hid, int categoryid, int pitemid, String name, int status) throws Exception {
        StandIn.sql("insert into talvotia.titemtbl(hid,categoryid,pitemid,itemname,status) values(?,?,?,?,?)",
                hid, categoryid, pitemid, name, status);
    }

    @Test
    public void businessesOfTheAgentOpenTheirCategories() throws Exception {
        // Business 6 belongs to agent 4, so only Green Leaf Hotel and Fresh Mart (agent 1) are
        // expected in the list.
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,agentid,vtype,landmark) values(5,'Fresh Mart',1,2,'Bus Stand'),(6,'Other Agent Shop',4,2,'Market')");
        addCategory(5, 4, "Grains");
        StandIn.click(StandIn.agent(), R.id.crtmenu);
        buiseness_verticle_list list = StandIn.next(buiseness_verticle_list.class);
        assertEquals(List.of("Name: Green Leaf Hotel | Address: Opposite Post Office", "Name: Fresh Mart | Address: Bus Stand"),
                rows(list, R.id.listviewverticle));
        // Row 1 is Fresh Mart (hid 5), whose only category is Grains with no items, so TOTAL ITEMS
        // is 0.
        tap(list, R.id.listviewverticle, 1);
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Grains | TOTAL ITEMS:0"),
                rows(StandIn.next(MyExistingMenuCategories.class), R.id.categories));
    }

    @Test
    public void categoriesShowTheirItemCounts() throws Exception {
        addCategory(2, 2, "Main Course");
        addCategory(2, 1, "Starters");
        addItem(2, 1, 1, "Gobi Manchurian", 1);
        // Paneer Tikka is unavailable but still counted: Starters shows TOTAL ITEMS:2.
        addItem(2, 1, 2, "Paneer Tikka", 0);
        MyExistingMenuCategories categories = categories();
        // Rows come out alphabetically, so Main Course (categoryid 2) is listed before Starters
        // (categoryid 1).
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Main Course | TOTAL ITEMS:0",
                "CATEGORY NO:2 | CATEGORY:Starters | TOTAL ITEMS:2"), rows(categories, R.id.categories));
        StandIn.click(categories, R.id.add_cat);
        // StandIn.started reports the simple class name of the activity just started.
        assertEquals("PrepopMenuCategories", StandIn.started());
        // Row 1 is Starters; option 0 then opens its items, both with their status labels.
        tap(categories, R.id.categories, 1);
        StandIn.choose(0);
        assertEquals(List.of("ITEM NO:1 | ITEM:Gobi Manchurian | STATUS:AVAILABLE", "ITEM NO:2 | ITEM:Paneer Tikka | STATUS:UNAVAILABLE"),
                rows(StandIn.next(MyExistingMenuItem.class), R.id.items));
    }

    @Test
    public void catalogueCategoriesNotYetAddedAreAdded() throws Exception {
        addCategory(2, 1, "Starters");
        StandIn.click(categories(), R.id.add_cat);
        // The catalogue offers only the categories the business lacks: Starters is already added,
        // so Beverages and Main Course remain.
        PrepopMenuCategories catalogue = StandIn.next(PrepopMenuCategories.class);
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Beverages", "CATEGORY NO:2 | CATEGORY:Main Course"),
                rows(catalogue, R.id.pcategories));
        tap(catalogue, R.id.pcategories, 0);
        StandIn.choose(0);
        // Picking Beverages inserts it under hid 2 with its catalogue id 3.
        assertEquals("Beverages", StandIn.value("select category from talvotia.thotelcategorytbl where hid=2 and categoryid=3"));
        // The catalogue list refreshes in place after adding; only the suffix is checked, so its
        // renumbering isn't pinned.
        List<String> left = rows(catalogue, R.id.pcategories);
        assertEquals(1, left.size());
        assertTrue(left.get(0).endsWith("CATEGORY:Main Course"));
        catalogue.onBackPressed();
        // Going back reloads the categories, now with Beverages sorted ahead of Starters.
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Beverages | TOTAL ITEMS:0", "CATEGORY NO:2 | CATEGORY:Starters | TOTAL ITEMS:0"),
                rows(StandIn.next(MyExistingMenuCategories.class), R.id.categories));
    }

    @Test
    public void itemsAreMarkedAndDeleted() throws Exception {
        addCategory(2, 1, "Starters");
        addItem(2, 1, 1, "Gobi Manchurian", 1);
        addItem(2, 1, 2, "Paneer Tikka", 1);
        MyExistingMenuItem items = items();
        tap(items, R.id.items, 1);
        // On an item, option 2 sets status 0, option 1 sets status 1, option 3 deletes and option
        // 0 opens packages.
        StandIn.choose(2);
        assertEquals("0", StandIn.value("select status from talvotia.titemtbl where hid=2 and pitemid=2"));
        // Each change restarts the item list, so the new screen has to be fetched before its rows
        // are read.
        items = StandIn.next(MyExistingMenuItem.class);
        assertEquals("ITEM NO:2 | ITEM:Paneer Tikka | STATUS:UNAVAILABLE", StandIn.row(items.findViewById(R.id.items), 1));
        tap(items, R.id.items, 1);
        StandIn.choose(1);
        assertEquals("1", StandIn.value("select status from talvotia.titemtbl where hid=2 and pitemid=2"));
        items = StandIn.next(MyExistingMenuItem.class);
        assertEquals("ITEM NO:2 | ITEM:Paneer Tikka | STATUS:AVAILABLE", StandIn.row(items.findViewById(R.id.items), 1));
        tap(items, R.id.items, 0);
        StandIn.choose(3);
        // Only Gobi Manchurian was deleted, leaving one row; Paneer Tikka is then renumbered ITEM
        // NO:1.
        assertEquals("1", StandIn.value("select count(*) from talvotia.titemtbl where hid=2"));
        items = StandIn.next(MyExistingMenuItem.class);
        assertEquals(List.of("ITEM NO:1 | ITEM:Paneer Tikka | STATUS:AVAILABLE"), rows(items, R.id.items));
        tap(items, R.id.items, 0);
        StandIn.choose(0);
        assertEquals("AddViewItemPackages", StandIn.started());
        StandIn.click(items, R.id.add_itm);
        assertEquals("PrepopMenuItems", StandIn.started());
    }

    @Test
    public void catalogueItemsNotYetAddedAreAdded() throws Exception {
        addCategory(2, 1, "Starters");
        addItem(2, 1, 2, "Paneer Tikka", 1);
        StandIn.click(items(), R.id.add_itm);
        PrepopMenuItems catalogue = StandIn.next(PrepopMenuItems.class);
        // Paneer Tikka (pitemid 2) is already present, so the Starters catalogue offers only Gobi
        // Manchurian.
        assertEquals(List.of("ITEM NO:1 | ITEM:Gobi Manchurian"), rows(catalogue, R.id.pitems));
        tap(catalogue, R.id.pitems, 0);
        StandIn.choose(0);
        // The added row keeps catalogue id 1, the chosen category 1 and starts available (status
        // 1).
        assertEquals("Gobi Manchurian|1|1", StandIn.value(
                "select itemname||'|'||categoryid||'|'||status from talvotia.titemtbl where hid=2 and pitemid=1"));
        // The added item leaves the catalogue list in place, which is now empty.
        assertEquals(List.of(), rows(catalogue, R.id.pitems));
        catalogue.onBackPressed();
        MyExistingMenuItem items = StandIn.next(MyExistingMenuItem.class);
        assertEquals(List.of("ITEM NO:1 | ITEM:Gobi Manchurian | STATUS:AVAILABLE", "ITEM NO:2 | ITEM:Paneer Tikka | STATUS:AVAILABLE"),
                rows(items, R.id.items));
        items.onBackPressed();
        // Back from items reloads categories, whose count now includes the added item.
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Starters | TOTAL ITEMS:2"),
                rows(StandIn.next(MyExistingMenuCategories.class), R.id.categories));
    }

    @Test
    public void packagesAreMarkedUpdatedAndDeleted() throws Exception {
        addCategory(2, 1, "Starters");
        addItem(2, 1, 2, "Paneer Tikka", 1);
        addItem(2, 1, 1, "Gobi Manchurian", 1);
        // The hid 5 package shares pitemid 2 with Paneer Tikka; it must not appear for hid 2, so
        // only Half plate is listed.
        StandIn.sql("insert into talvotia.titempackagetbl(hid,pitemid,descrption,itemcost,status) values"
                + "(2,2,'Half plate',120,1),(2,1,'Gobi plate',90,1),(5,2,'Elsewhere',100,1)");
        // Row 1 is Paneer Tikka, as the Half plate package that follows confirms.
        tap(items(), R.id.items, 1);
        StandIn.choose(0);
        AddViewItemPackages packages = StandIn.next(AddViewItemPackages.class);
        assertEquals(List.of("PACKAGE NO:1 | DESCRIPTION:Half plate | COST:120 | STATUS:AVAILABLE"), rows(packages, R.id.packages));
        tap(packages, R.id.packages, 0);
        // Package options differ from item options: 1 sets status 0, 0 sets status 1, 2 opens the
        // update form and 3 deletes.
        StandIn.choose(1);
        assertEquals("0", StandIn.value("select status from talvotia.titempackagetbl where descrption='Half plate'"));
        packages = StandIn.next(AddViewItemPackages.class);
        assertEquals(List.of("PACKAGE NO:1 | DESCRIPTION:Half plate | COST:120 | STATUS:UNAVAILABLE"), rows(packages, R.id.packages));
        tap(packages, R.id.packages, 0);
        StandIn.choose(0);
        assertEquals("1", StandIn.value("select status from talvotia.titempackagetbl where descrption='Half plate'"));
        packages = StandIn.next(AddViewItemPackages.class);
        tap(packages, R.id.packages, 0);
        StandIn.choose(2);
        // The update form comes prefilled with the item's name and the package's description and
        // cost.
        AddMenuItems update = StandIn.next(AddMenuItems.class);
        assertEquals("Paneer Tikka", StandIn.text(update, R.id.menuname));
        assertEquals("Half plate", StandIn.text(update, R.id.desctxt));
        assertEquals("120", StandIn.text(update, R.id.costtxt));
        update.onBackPressed();
        // Back from the form returns to the package list, which is fetched again.
        packages = StandIn.next(AddViewItemPackages.class);
        tap(packages, R.id.packages, 0);
        StandIn.choose(3);
        assertEquals("0", StandIn.value("select count(*) from talvotia.titempackagetbl where hid=2 and pitemid=2"));
        packages = StandIn.next(AddViewItemPackages.class);
        // Once the item's only package is deleted, the reloaded list raises this toast.
        assertEquals("No Existing Packages For the item Found", StandIn.toast());
        StandIn.click(packages, R.id.add_pack);
        assertEquals("AddMenuItems", StandIn.started());
    }

    @Test
    public void packagesAreAddedAndUpdated() throws Exception {
        addCategory(2, 1, "Starters");
        addItem(2, 1, 2, "Paneer Tikka", 1);
        tap(items(), R.id.items, 0);
        StandIn.choose(0);
        StandIn.click(StandIn.next(AddViewItemPackages.class), R.id.add_pack);
        AddMenuItems add = StandIn.next(AddMenuItems.class);
        // breakfast is the save button; description is checked before cost.
        StandIn.click(add, R.id.breakfast);
        assertEquals("Enter Package Description", StandIn.toast());
        ((EditText) add.findViewById(R.id.desctxt)).setText("Full plate");
        StandIn.click(add, R.id.breakfast);
        assertEquals("Enter Package Cost", StandIn.toast());
        // Nothing is inserted while either field is empty.
        assertEquals("0", StandIn.value("select count(*) from talvotia.titempackagetbl"));
        ((EditText) add.findViewById(R.id.costtxt)).setText("200");
        StandIn.click(add, R.id.breakfast);
        // The package takes hid 2 from the chosen business and starts available.
        assertEquals("2|200|1", StandIn.value("select hid||'|'||itemcost||'|'||status from talvotia.titempackagetbl where pitemid=2 and descrption='Full plate'"));
        // After a save the description is cleared and no screen starts, so the form stays open for
        // another package.
        assertEquals("", StandIn.text(add, R.id.desctxt));
        assertEquals(null, StandIn.started());

        add.onBackPressed();
        AddViewItemPackages packages = StandIn.next(AddViewItemPackages.class);
        tap(packages, R.id.packages, 0);
        // Option 2 opens the update form; saving it changes the existing row's cost and returns to
        // the package list.
        StandIn.choose(2);
        AddMenuItems update = StandIn.next(AddMenuItems.class);
        ((EditText) update.findViewById(R.id.costtxt)).setText("180");
        StandIn.click(update, R.id.breakfast);
        assertEquals("180", StandIn.value("select itemcost from talvotia.titempackagetbl where descrption='Full plate'"));
        assertEquals(List.of("PACKAGE NO:1 | DESCRIPTION:Full plate | COST:180 | STATUS:AVAILABLE"),
                rows(StandIn.next(AddViewItemPackages.class), R.id.packages));
    }

    @Test
    public void eachBusinessShowsItsOwnCategoriesAndCatalogue() throws Exception {
        // Spice Court has vtype 1 like Green Leaf Hotel, so it is offered the same catalogue,
        // minus its own categories.
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,agentid,vtype,landmark) values(5,'Spice Court',1,1,'Ring Road')");
        addCategory(2, 1, "Starters");
        addCategory(2, 3, "Beverages");
        addItem(2, 1, 1, "Gobi Manchurian", 1);
        addCategory(5, 1, "Starters");
        MyExistingMenuCategories categories = categories();
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Beverages | TOTAL ITEMS:0", "CATEGORY NO:2 | CATEGORY:Starters | TOTAL ITEMS:1"),
                rows(categories, R.id.categories));
        StandIn.click(categories, R.id.add_cat);
        PrepopMenuCategories catalogue = StandIn.next(PrepopMenuCategories.class);
        // hid 2 already has Starters and Beverages, leaving only Main Course in its catalogue.
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Main Course"), rows(catalogue, R.id.pcategories));
        catalogue.onBackPressed();
        StandIn.next(MyExistingMenuCategories.class).onBackPressed();
        // back on the list, which shows a business added meanwhile
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,agentid,vtype,landmark) values(6,'Fresh Mart',1,2,'Bus Stand')");
        // The list reloads on return, so business 6, inserted after it was left, appears third.
        buiseness_verticle_list list = StandIn.next(buiseness_verticle_list.class);
        assertEquals(List.of("Name: Green Leaf Hotel | Address: Opposite Post Office", "Name: Spice Court | Address: Ring Road",
                "Name: Fresh Mart | Address: Bus Stand"), rows(list, R.id.listviewverticle));

        tap(list, R.id.listviewverticle, 1);
        categories = StandIn.next(MyExistingMenuCategories.class);
        // Spice Court shows only its own Starters; hid 2's categories and items do not carry over.
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Starters | TOTAL ITEMS:0"), rows(categories, R.id.categories));
        StandIn.click(categories, R.id.add_cat);
        catalogue = StandIn.next(PrepopMenuCategories.class);
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Beverages", "CATEGORY NO:2 | CATEGORY:Main Course"),
                rows(catalogue, R.id.pcategories));
        catalogue.onBackPressed();
        StandIn.next(MyExistingMenuCategories.class).onBackPressed();

        // a business without categories, seen twice, then the catalogue of its own vtype
        for (int visit = 1; ; visit++) {
            // Row 2 is Fresh Mart, which has no categories and vtype 2.
            tap(StandIn.next(buiseness_verticle_list.class), R.id.listviewverticle, 2);
            // Clears earlier toasts so the assertion sees only the one raised by this opening of
            // the category screen.
            ShadowToast.reset();
            categories = StandIn.next(MyExistingMenuCategories.class);
            assertEquals("No Existing Categories Found", StandIn.toast());
            assertEquals(List.of(), rows(categories, R.id.categories));
            // The second visit still raises the toast; breaking here keeps that screen open for
            // add_cat.
            if (visit == 2)
                break;
            categories.onBackPressed();
        }
        StandIn.click(categories, R.id.add_cat);
        // vtype 2 has its own catalogue, Grains and Oils.
        assertEquals(List.of("CATEGORY NO:1 | CATEGORY:Grains", "CATEGORY NO:2 | CATEGORY:Oils"),
                rows(StandIn.next(PrepopMenuCategories.class), R.id.pcategories));
    }

    @Test
    public void noRowsSayNothingFound() throws Exception {
        addCategory(2, 1, "Starters");
        MyExistingMenuItem items = items();
        // A category with no items raises this toast on opening.
        assertEquals("No Existing Items Found", StandIn.toast());
        StandIn.click(items, R.id.add_itm);
        StandIn.next(PrepopMenuItems.class).onBackPressed();
        ShadowToast.reset();
        items = StandIn.next(MyExistingMenuItem.class);
        // Returning from the item catalogue reloads the list and raises the toast again.
        assertEquals("No Existing Items Found", StandIn.toast());
        assertEquals(List.of(), rows(items, R.id.items));

        // the agent also manages a hotel that has no businesses under it
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,vtype,cityid) values(7,'Solo Hotel',1,1)");
        StandIn.sql("insert into talvotia.thmtbl(usrid,hid,vtype,status) values(1,7,1,1)");
        // The new session makes the login see the added role.
        StandIn.newSession();
        Welcome welcome = StandIn.agent();
        StandIn.click(welcome, R.id.crtmenu);
        assertEquals(1, rows(StandIn.next(buiseness_verticle_list.class), R.id.listviewverticle).size());
        // imgdrop opens the role choice; option 1 switches to the hotel role, which has no
        // businesses under it.
        StandIn.click(welcome, R.id.imgdrop);
        StandIn.choose(1);
        StandIn.click(welcome, R.id.crtmenu);
        buiseness_verticle_list list = StandIn.next(buiseness_verticle_list.class);
        assertEquals("SORRY NO DATA FOUND", StandIn.toast());
        assertEquals(List.of(), rows(list, R.id.listviewverticle));
    }
}
