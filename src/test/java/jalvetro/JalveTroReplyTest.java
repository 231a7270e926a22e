/*
 * Tests JalveTro's reply handling without a server. Each test fills rcv_buff or calls one client
 * method directly, then checks the parsed field lists, error_code or returned text. The config
 * points at port 1, where nothing listens, so network calls fail.
 */
package jalvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DataFormatException;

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
        // tgVer is static, so it is reset before each test to keep one test's value from reaching
        // the next.
        JalveTro.tgVer = 0;
    }

    @Test
    public void recordsParseIntoOneListPerField() throws Exception {
        log.rcv_buff = "record#1&tusertbl.1_usrid#5&tusertbl.2_status#1"
                + "&record#2&tusertbl.1_usrid#7&tusertbl.2_status#0";
        // Each field name gets one list of values in record order, so record 1 and record 2 give
        // 5, then 7.
        assertTrue(log.parseRcvBuff());
        assertEquals(Arrays.asList("5", "7"), log.GetValuesFromTbl("tusertbl.1_usrid"));
        assertEquals(Arrays.asList("1", "0"), log.GetValuesFromTbl("tusertbl.2_status"));

        log.rcv_buff = "record#1&photeltbl.1_hname#Green Leaf";
        assertTrue(log.parseRcvBuff());
        assertEquals(Arrays.asList("Green Leaf"), log.GetValuesFromTbl("photeltbl.1_hname"));

        // records of two tables in one reply: each table is found
        log.rcv_buff = "record#1&tusertbl.1_usrid#5&record#2&photeltbl.1_hname#Asha Agency";
        assertTrue(log.parseRcvBuff());
        assertEquals(Arrays.asList("5"), log.GetValuesFromTbl("tusertbl.1_usrid"));
        assertEquals(Arrays.asList("Asha Agency"), log.GetValuesFromTbl("photeltbl.1_hname"));

        // Field names that use '^' parse only after delim is set to the escaped caret.
        log.delim = "\\^";
        log.rcv_buff = "record#1&tversionctrltbl^1_version#12&tversionctrltbl^2_link#http://l";
        assertTrue(log.parseRcvBuff());
        assertEquals(Arrays.asList("12"), log.GetValuesFromTbl("tversionctrltbl^1_version"));
    }

    @Test
    public void errorReplySetsTheErrorCode() throws Exception {
        log.rcv_buff = "ErrorCode#2";
        // replayvalidate returns true for an error reply; handleerror then gives the message for
        // code 2 and stores the code.
        assertTrue(log.replayvalidate());
        assertEquals("Zero Record Found", log.handleerror());
        assertEquals(2, log.error_code);
        // An error reply has no records, so parsing it fails.
        assertFalse(log.parseRcvBuff());

        log.rcv_buff = "ErrorCode#9";
        assertEquals(9, log.getErrorCode());

        log.rcv_buff = "record#1&X^1_1#ErrorCode";
        // ErrorCode as a field value inside a record is not read as an error.
        assertFalse(log.replayvalidate());
        assertEquals(0, log.getErrorCode());

        log.rcv_buff = null;
        // A null buffer fails validation with 101.
        assertFalse(log.replayvalidate());
        assertEquals(101, log.error_code);
    }

    @Test
    public void compressedRequestsAndRepliesKeepTheirFields() throws Exception {
        ConcurrentHashMap table = new ConcurrentHashMap();
        table.put("pcitytbl", "p1");
        table.put("cityname", "c1");
        // symbols and tempMap are static and shared, so they are set here and cleared in finally.
        JalveTro.symbols = table;
        JalveTro.tempMap = null;
        try {
            log.initReverseCompressionTable();
            // Table and field names in each key are swapped for their codes, while the __o__ token
            // keeps its name.
            assertEquals("p1.1_c1#?&__o__cityname&p1.2_cityid#?",
                    log.compressData("pcitytbl.1_cityname#?&__o__cityname&pcitytbl.2_cityid#?"));
            assertEquals("record#1&pcitytbl.1_cityname#Pune",
                    log.uncompressData("record#1&p1.1_c1#Pune"));
            // Error replies pass through uncompress unchanged.
            assertEquals("ErrorCode#2", log.uncompressData("ErrorCode#2"));
        } finally {
            JalveTro.symbols = null;
            JalveTro.tempMap = null;
        }
    }

    @Test(timeout = 20000)
    public void compressTwiceAndStopOnTruncatedInput() throws Exception {
        // Two compressions on the same client each decode on their own, so no state from the first
        // leaks into the second.
        byte[] first = log.compress("record#1&tusertbl.1_usrid#5");
        byte[] second = log.compress("record#1&tusertbl.1_usrid#7");
        assertEquals("record#1&tusertbl.1_usrid#5", JalveTro.decompress(first));
        assertEquals("record#1&tusertbl.1_usrid#7", JalveTro.decompress(second));
        try {
            // Half of a compressed stream must raise DataFormatException; the test's timeout fails
            // it if decompression loops instead.
            JalveTro.decompress(Arrays.copyOf(first, first.length / 2));
            fail("truncated input decompressed");
        } catch (DataFormatException expected) {
        }
    }

    @Test(timeout = 20000)
    public void networkFailuresReturnAnError() throws Exception {
        // no image server listens on the configured address
        log.do_all_network_thread(1, "module_id=hotel&role_id=hm");
        // With no server at the configured address, the call sets 101.
        assertEquals(101, log.error_code);

        try (ServerSocket server = new ServerSocket(0)) {
            InetSocketAddress address = new InetSocketAddress("127.0.0.1", server.getLocalPort());
            log.socketChannel = SocketChannel.open(address);
            // The server accepts and closes at once, so the channel reads end of stream.
            server.accept().close();
            log.socketChannel.configureBlocking(false);
            log.dsts = ByteBuffer.allocate(16);
            // With end of stream on a non-blocking channel, the receive returns false rather than
            // waiting.
            assertFalse(log.rcvFullTlvAsync());

            File pic = tmp.newFile("pic.jpg");
            Files.write(pic.toPath(), new byte[10]);
            try (SocketChannel upload = SocketChannel.open(address); Socket peer = server.accept()) {
                // The peer closes its output, so the upload reads end of stream instead of a reply
                // and returns 101.
                peer.shutdownOutput();
                upload.configureBlocking(false);
                assertEquals(101, log.sendImageNewChannel(100, pic.getPath(), upload));
            }
        }
    }
}
