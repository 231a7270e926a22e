package jalvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reply parsing and error codes of the client, with no server. */
public class JalveTroReplyTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    JalveTro log;

    @Before
    public void setUp() throws Exception {
        File config = tmp.newFile("config.txt");
        Files.write(config.toPath(), "IP=127.0.0.1:1\n".getBytes());
        log = new JalveTro(config.getPath());
        JalveTro.tgVer = 0;
    }

    @Test
    public void recordsParseIntoOneListPerField() throws Exception {
        log.rcv_buff = "record#1&tusertbl.1_usrid#5&tusertbl.2_status#1"
                + "&record#2&tusertbl.1_usrid#7&tusertbl.2_status#0";
        assertTrue(log.parseRcvBuff());
        assertEquals(Arrays.asList("5", "7"), log.GetValuesFromTbl("tusertbl.1_usrid"));
        assertEquals(Arrays.asList("1", "0"), log.GetValuesFromTbl("tusertbl.2_status"));

        log.rcv_buff = "record#1&photeltbl.1_hname#Green Leaf";
        assertTrue(log.parseRcvBuff());
        assertEquals(Arrays.asList("Green Leaf"), log.GetValuesFromTbl("photeltbl.1_hname"));

        log.delim = "\\^";
        log.rcv_buff = "record#1&tversionctrltbl^1_version#12&tversionctrltbl^2_link#http://l";
        assertTrue(log.parseRcvBuff());
        assertEquals(Arrays.asList("12"), log.GetValuesFromTbl("tversionctrltbl^1_version"));
    }

    @Test
    public void errorReplySetsTheErrorCode() throws Exception {
        log.rcv_buff = "ErrorCode#2";
        assertTrue(log.replayvalidate());
        assertEquals("Zero Record Found", log.handleerror());
        assertEquals(2, log.error_code);
        assertFalse(log.parseRcvBuff());

        log.rcv_buff = "ErrorCode#9";
        assertEquals(9, log.getErrorCode());

        log.rcv_buff = "record#1&X^1_1#ErrorCode";
        assertFalse(log.replayvalidate());
        assertEquals(0, log.getErrorCode());

        log.rcv_buff = null;
        assertFalse(log.replayvalidate());
        assertEquals(101, log.error_code);
    }
}
