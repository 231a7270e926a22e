/*
 * Checks HotelManagerLib's reply counting and its local order lists without a server. The config
 * points at port 1, where nothing listens.
 */
package hotel_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

/** The library's reply counting and order lists, with no server. */
@RunWith(RobolectricTestRunner.class)
public class HotelManagerLibTest {

    HotelManagerLib dm;

    @Before
    public void setUp() throws Exception {
        StandIn.writeConfig(1);
        dm = new HotelManagerLib(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recordCountIsTheLastRecordNumber() {
        // The count is the number after the last record# marker: 37 here, although only two
        // records are present. An error reply, empty text, null or text with no marker gives 0.
        assertEquals(37, HotelManagerLib.getRecordCount("record#1&X^1_1#a&record#37&X^1_1#b"));
        assertEquals(0, HotelManagerLib.getRecordCount("ErrorCode#2"));
        assertEquals(0, HotelManagerLib.getRecordCount(""));
        assertEquals(0, HotelManagerLib.getRecordCount(null));
        assertEquals(0, HotelManagerLib.getRecordCount("X^1_1#a"));
    }

    @Test
    public void recordLengthIsTheColumnCountOfTheFirstRecord() throws Exception {
        // getRecLen is private, so the test reaches it by reflection.
        Method getRecLen = HotelManagerLib.class.getDeclaredMethod("getRecLen", String.class);
        getRecLen.setAccessible(true);
        // Only the first record's fields are counted, and a field with an empty value still
        // counts. A field written with '.' instead of '^' gives 0.
        assertEquals(3, getRecLen.invoke(dm, "record#1&X^1_1#a&X^2_2#b&X^3_3#c&record#2&X^1_1#d&X^2_2#e&X^3_3#f"));
        assertEquals(2, getRecLen.invoke(dm, "record#1&X^1_1#a&X^2_2#"));
        assertEquals(0, getRecLen.invoke(dm, ""));
        assertEquals(0, getRecLen.invoke(dm, "record#1&tbl.1_a_b#x"));
    }

    @Test
    public void orderListsStayAligned() {
        HotelManagerGlobal g = dm.glbObj;
        g.cat_itemid_lst_cur = "11"; g.cat_itemname_lst_cur = "Idli"; g.cat_itemcost_lst_cur = "40";
        g.cate_pkgid_lst_cur = "3"; g.cat_itemrating_lst_cur = "2 pcs";
        // Adding 2 of item 11 at 40 stores a total of 80.0, the package binding "3-11" as
        // pkgid-itemid, and the rating text as the package description.
        dm.add_item_into_order("2");
        g.cat_itemid_lst_cur = "12"; g.cat_itemname_lst_cur = "Dosa"; g.cat_itemcost_lst_cur = "12.5";
        g.cate_pkgid_lst_cur = "4"; g.cat_itemrating_lst_cur = "plain";
        dm.add_item_into_order("1");
        assertEquals(Arrays.asList("11", "12"), g.o_itemids);
        assertEquals(Arrays.asList("3-11", "4-12"), g.o_pkgids_bind_itmid);
        assertEquals(Arrays.asList(80.0f, 12.5f), g.o_itotcost);

        // Changing the second item's quantity to 3 recomputes only its total: 12.5 times 3 is
        // 37.5.
        dm.get_old_quantity_and_add_new_quantity(1, "3");
        assertEquals(Arrays.asList("2", "3"), g.o_quantitity);
        assertEquals(Arrays.asList(80.0f, 37.5f), g.o_itotcost);

        // Deleting index 0 removes that item from every parallel list, leaving Dosa alone in each.
        dm.delete_item_from_order(0);
        assertEquals(Collections.singletonList("Dosa"), g.o_itemname);
        assertEquals(Collections.singletonList("plain"), g.o_pkg_desc);
        assertEquals(Collections.singletonList(37.5f), g.o_itotcost);

        g.selecteditems.add("Dosa");
        g.tot_cost = 37.5f;
        // clear_order empties all nine lists and resets tot_cost to 0.
        dm.clear_order();
        assertEquals(0, g.o_itemids.size() + g.o_itemname.size() + g.o_itemcost.size() + g.o_quantitity.size()
                + g.o_pkgids.size() + g.o_pkg_desc.size() + g.o_stat.size() + g.o_itotcost.size() + g.selecteditems.size());
        assertEquals(0f, g.tot_cost, 0f);
    }

    @Test
    public void aReportThatCannotBeWrittenSaysSo() throws Exception {
        File notAFolder = File.createTempFile("report", ".txt");
        notAFolder.deleteOnExit();
        dm.filepath = notAFolder.getPath();
        // The report folder is an existing file, so writing the report under it throws
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> dm.createReport("<p>orders</p>", "day.html", true));
    }
}
