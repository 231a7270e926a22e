/*
 * Exercises sqliteDB_2 on a fresh database holding the one table photeltbl. Records of
 * table.field#value pairs joined by '&' go to get_from_db, and each reply is read from the static
 * pme.Reply_Buff. The tests cover inserts, selects and their reply format, a failed insert
 * followed by a good one, and a record with a malformed field. They also cover a many-record
 * select reply mirrored into the table by PostDBExec, and GetNextOfflineQuery handing out one row
 * at a time.
 */
package sqliteDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local SQLite mirror: records run as SQL and their replies. */
@RunWith(RobolectricTestRunner.class)
public class sqliteDB_2Test {

    sqliteDB_2 dbh;

    @Before
    public void setUp() {
        // The folders are made before the schema is built at DB_NAME_PATH, and the static dbhand,
        // pme and cs are set again in each test so nothing from an earlier test carries over.
        new File(Environment.getExternalStorageDirectory(), "TalvoTia/Databases").mkdirs();
        dbh = new sqliteDB_2(RuntimeEnvironment.getApplication(), "test.db", null);
        sqliteDB_2.dbhand = dbh;
        sqliteDB_2.pme = new parseMakeExecute();
        sqliteDB_2.cs = null;
        dbh.schema = new String[]{"create table photeltbl(hid integer, hname text, status integer, lastupdate text)"};
        dbh.CreateDBAcademicSchema(sqliteDB_2.DB_NAME_PATH);
    }

    @Test
    public void insertsAndSelectsTakeOrdinaryText() {
        dbh.get_from_db("photeltbl.hid#'1'&photeltbl.hname#'St. Anne's Inn'&photeltbl.status#'1'&photeltbl.lastupdate#'2024-05-01'");
        assertEquals("ErrorCode#0", sqliteDB_2.pme.Reply_Buff);
        dbh.get_from_db("photeltbl.hid#'2'&photeltbl.hname#'Green Leaf'&photeltbl.status#'1'");
        // The reply gives each row as record#n followed by its columns; Green Leaf (hid 2) comes
        // before St. Anne's Inn (hid 1), the order the __o__hname part asks for, and only rows
        // with status 1 qualify.
        dbh.get_from_db("photeltbl.1_hid#?&__o__hname&photeltbl.1_status_?#='1'");
        assertEquals("record#1&photeltbl.1_hid#2&record#2&photeltbl.1_hid#1", sqliteDB_2.pme.Reply_Buff);
        dbh.get_from_db("photeltbl.1_lastupdate#?&photeltbl.1_hname_?#='St. Anne's Inn'");
        assertEquals("record#1&photeltbl.1_lastupdate#2024-05-01", sqliteDB_2.pme.Reply_Buff);
    }

    @Test
    public void aFailedWriteLeavesTheNextOneItsOwnReply() {
        // An unknown table gives ErrorCode#2, and the next good insert must report its own
        // ErrorCode#0 rather than keep the earlier failure.
        dbh.get_from_db("nosuchtbl.hid#'1'");
        assertEquals("ErrorCode#2", sqliteDB_2.pme.Reply_Buff);
        dbh.get_from_db("photeltbl.hid#'1'&photeltbl.hname#'Green Leaf'");
        assertEquals("ErrorCode#0", sqliteDB_2.pme.Reply_Buff);
    }

    @Test
    public void aRecordWithABadFieldRunsNothing() {
        dbh.get_from_db("photeltbl.hid#'1'&photeltbl.hname#'Green Leaf'");
        // The second record's hname has no '#value', and none of that record is inserted, not even
        // its valid hid 2, so only hid 1 remains.
        dbh.get_from_db("photeltbl.hid#'2'&photeltbl.hname");
        assertEquals(Arrays.asList("1"), dbh.fireSelect("select hid from photeltbl", new String[]{"hid"}));
    }

    @Test
    public void aSelectReplyOfManyRecordsIsMirrored() {
        sqliteDB_2.pme.setOperationSelect();
        // Records 2 to 501 leave hname empty, giving 501 records in all; the first hname holds a
        // '?', spaces and a dot, which must be stored as plain text.
        StringBuilder reply = new StringBuilder("record#1&photeltbl.1_hid#1&photeltbl.2_hname#Why not? img_1.jpg");
        for (int i = 2; i <= 501; i++)
            reply.append("&record#").append(i).append("&photeltbl.1_hid#").append(i).append("&photeltbl.2_hname#");
        dbh.PostDBExec(reply.toString());
        assertEquals(Arrays.asList("501"), dbh.fireSelect("select count(*) as n from photeltbl", new String[]{"n"}));
        assertEquals(Arrays.asList("Why not? img_1.jpg"),
                dbh.fireSelect("select hname from photeltbl where hid=1", new String[]{"hname"}));
    }

    @Test
    public void offlineQueriesRunAgainAfterTheLastRow() {
        dbh.get_from_db("photeltbl.hid#'1'&photeltbl.hname#'Green Leaf'&photeltbl.status#'7'");
        for (int round = 0; round < 2; round++) {
            // The single row's status is returned first and the following call returns null; the
            // second round gets the same value again, so the reader starts over after its last
            // row.
            assertEquals("7", dbh.GetNextOfflineQuery("select hid, hname, status from photeltbl"));
            assertNull(dbh.GetNextOfflineQuery("select hid, hname, status from photeltbl"));
        }
    }
}
