/*
 * Client side of a length-prefixed TCP request/reply protocol. Each message is an 8-byte
 * little-endian header (context or type, then total length including the header) followed by a
 * text body of '&'-separated key#value fields, with '~' between reply groups. Constructors load
 * host:port entries and settings from a key=value config file into static state, and connect()
 * walks that host list over non-blocking channels, sending a module/role request once a link is
 * up. performFulloperation() wraps performFulloperationOne(), which under applock compresses,
 * writes, reads, uncompresses and parses one reply, resending module and context after a
 * reconnect. A second path opens a separate channel per call for image transfers in small chunks.
 */
package jalvetro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

import javax.net.ssl.SSLEngine;

/**
 * Mixes static, process-wide state with per-instance state. The static part covers the host list,
 * selector, config and compression tables, parsed results and paging counters; the per-instance
 * part covers the primary and secondary channels, the receive buffer, the error code and the
 * flags. Static fields are shared by every instance, so constructing a second instance clears
 * configMap and replaces the shared selector for all of them.
 */
public class JalveTro {

    /**
     * Port chosen by oldconnect() from server_local; it stays -1 until that method runs.
     */
    static int port = -1;
    static int timeout = 0;
    /**
     * When 1, oldconnect() uses the local endpoint; any other value selects the remote one.
     */
    static int server_local = 1;
    /**
     * Static list of every parsedobject made by createObj(). GetObjectByTableName() searches it,
     * and clearMem() empties it, which performFulloperationOneImg() does before each image-channel
     * request.
     */
    static List<parsedobject> listParse;
    /**
     * Blocking Socket view of the primary channel, stored by TcpConnect(); oldconnect(),
     * sendChunk(), sendTLV(), recvTLV() and setTimeOut() go through it.
     */
    public static Socket client;
    /**
     * Static, so it holds the context of the last request made by any instance; the send methods
     * use their own parameter, not this field.
     */
    static int context = -1;
    public static Object myObject = null;
    public String MobileNumber, Password, Role_id;
    /**
     * Static link flag: 1 while the primary channel counts as connected, 0 otherwise. TcpConnect()
     * sets it to 1 before connecting and every failure path puts it back to 0;
     * performFulloperationOne() reconnects whenever it reads 0.
     */
    public static int connect_status;
    public int length;
    public byte data;
    public int type;
    /**
     * Piece size for sendImage() and pullImage(); TcpConnect() also sets both socket buffers to
     * twice this, 20480 bytes.
     */
    public int MTU = 10240;
    /**
     * Gates println(); the System.out calls scattered through the code print regardless.
     */
    public static boolean debug;
    /**
     * When true, readBlock() reuses the existing dsts instead of allocating a new one per call;
     * pullImage() sets it so every piece lands in the same MTU-sized array.
     */
    public boolean optimise_allocation = false;
    /**
     * Eight-byte header built by MakeTLV() and written by writeTLV(), sendTL() and sendTLV().
     */
    ByteBuffer sendMessage = null;
    ByteBuffer recvMessage = null;
    /**
     * Header fields of the last primary-channel reply. rcvFullTlv() stores the total length
     * including the 8 header bytes in rcv_len, while recvTL() stores only the body length.
     */
    public int rcv_type = -1;
    public int rcv_len = -1;
    public static boolean isstandalone = false;
    /**
     * Overwritten by connect() and connectImg() with the host of the entry currently being tried.
     */
    public static String Hostname = "api.tgserver.example";
    public static String alt_HostName = "";
    static String host;
    /**
     * host:port entries tried in order by connect() and connectImg(). The IP line of the config
     * file replaces the whole array, split on commas.
     */
    public static String[] Hostnames = {"203.0.113.10:3333"};
    /**
     * Locator endpoint queried by connect() only when isLDEnabled is true.
     */
    public static String ldHostName = "192.168.1.100";
    public static int portNum = 2222;
    public static int ldPortNum = 3333;
    public static String DBfile="";
    static InetSocketAddress clientAddr = null;
    /**
     * Shared static selector. readBlock(), checkIfData(), checkIfConnected() and readAsync() close
     * and reopen it on each wait, so a key registered on it earlier does not survive into the next
     * wait.
     */
    static Selector selector = null;
    static int bytesRead = 0;
    static SelectionKey regSock = null;
    /**
     * Replaced by a new Deflater on every compress() call and ended there.
     */
    static Deflater deflater = new Deflater();
    public static Charset charset = Charset.forName("UTF-8");
    public static Object UiObj = null;
    static int dont_parse = 1;
    /**
     * Maps full names to short codes, since compressData() looks names up here and writes the
     * values; its presence also adds comp_enable to the module request.
     */
    public static ConcurrentHashMap symbols = null; //compression table
    /**
     * Built once by initReverseCompressionTable(). uncompressData() returns its input unchanged
     * while this is null or empty.
     */
    public static ConcurrentHashMap tempMap = null; //reverse compression table
    public static boolean isjava = false;
    public static boolean isLDEnabled = false;
    /**
     * When true, performFulloperationOne() returns false at once without touching the network.
     */
    public static boolean isOffLineMode = false;
    public static boolean fileOp = true;

    public String busyMsg = "";

    public boolean iSNetWorkFetch = true;
    public String rcv_buff = null;
    /**
     * Outcome of the last operation. 0 means ok, 101 a failed or lost connection, 102 a fresh
     * (re)connection, 110 out of memory while receiving, 404 a missing image file, and 8 an empty
     * reply in handleerror(); any other value is the number after ErrorCode# in a server reply.
     */
    public int error_code = 0;
    public int compression = 0;//1 to use compression
    public int encryption = 0;
    String colname = "";
    String[] key, val;
    /**
     * Record count plus one from the last reply, computed by get_total_records(). It sizes new
     * parsedobject instances and is 501 when the reply carries no record marker.
     */
    public int rec_req = 500;
    public String userid = "";
    public int lang = 1;
    int index = 0;
    String msg = "";
    /**
     * Static paging state for getNextBlockGeneric(): field and record totals from the first reply,
     * records per request, and records still to fetch. All four go back to 0 when the final page
     * is fetched, and being static they are shared by every instance.
     */
    public static int tot_fields = 0, tot_recs = 0, affordable = 0, rem = 0;
    public boolean OnlineAsyncCheck = false;
    public int async_cnt_old = 0;
    public parsedobject parseObj = null;
    public List<String> Notification_msgs = new ArrayList<String>();
    public static String version_id = "TGA-W-7thJan2020";
    public static String libname = "talvoTia";
    /**
     * Library name to version string, filled by addVersionInfo(). A second registration under the
     * same name replaces the first.
     */
    public static Map<String, String> mapVersion = new HashMap<String, String>();
    public String Module_ID = "";
    public String ContextRestoreTLV = "";
    /**
     * Static map of every key=value line from the config file that has a single '=', trimmed.
     * save_config() writes it back.
     */
    public static Map<String, String> configMap = new HashMap<>();
    /**
     * For tgVer 1, maps each 'table.field' key of the last reply to its values in arrival order;
     * performFulloperationOne() clears it before each parse.
     */
    public static Map<String, List> parseMap = new HashMap<>();
    /**
     * Selects the reply parser: 0 builds parsedobject lists, 1 fills parseMap. A value of 1 also
     * turns freememory() into a no-op.
     */
    public static int tgVer = 0;
    public static String configFileName = "config.txt";
    public static String versionErrString = "";
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Table names seen during the current splitMultipleRecords() call; a name's index picks its
     * slot in that method's result. The array is reset to ten empty slots on each split.
     */
    static String[] tblnames = new String[10];
    /**
     * Sends and reads the next exchange without compression. performFulloperationOne() clears it
     * after each completed read, so a caller needing it for several requests must set it again
     * each time.
     */
    public boolean skip_comp = false;
    public int rec_cnt = 400;
    public InputStream is = null;
    public String callbackfname = "";
    public Class callBackClass = null;
    public int AsyncCount = 0;
    public LinkedList Objects = new LinkedList();
    /**
     * Regex separating table from field in keys. get_my_version_action() switches it to '^' for
     * its own request and puts '.' back afterwards.
     */
    public String delim = "\\.";
    /**
     * Serialises request/reply exchanges on the primary channel and on image channels. It is
     * reentrant, so one thread may nest AppLockNew() calls, for example getNextBlockGeneric()
     * holding it while calling writeTLV(), but each lock needs its own unlock.
     */
    private final ReentrantLock applock = new ReentrantLock();
    private final ReentrantLock applockImg = new ReentrantLock();
    /**
     * pull_offline and push_offline each make the next performFulloperation() return false once
     * and then clear themselves. go_offline makes every call return false until something resets
     * it.
     */
    public boolean go_offline = false;
    public boolean pull_offline = false;
    public boolean push_offline = false;
    public boolean async_on = false;
    /**
     * When true, as with async_on, disconnect_connection() leaves the channel open and the state
     * untouched.
     */
    public boolean dont_disconnect = false;
    public boolean ips_fetched = false;

    //non blocking sockets
    public SocketChannel socketChannel = null;
    /**
     * Second connected channel made by createAltChannel(); switch_channel() swaps it with
     * socketChannel.
     */
    public SocketChannel secondaryChannel = null;
    /**
     * Backing buffer for readBlock(). slice is its view limited to the bytes being read, starting
     * at index 0 of dsts' array, so callers read results through slice.array() from index 0.
     */
    public ByteBuffer dsts = null;
    public ByteBuffer slice = null;
    /**
     * Largest single read readBlock() accepts and the largest body recvTLV() accepts, in bytes.
     */
    public int maxprealloc = 240800;
    /**
     * Bytes stored into slice by the latest readBlock() or readAsync() call; pullImage() uses it
     * as the size of each piece.
     */
    int totRead = 0;

    /**
     * Dialog flags that check_startup_credentials() clears.
     */
    public boolean paymentBox = false, upgradeBox = false, invalidOpBox = false, toastBox = false;
    public String version = "";
    public String link = "";

    public String action = "";
    public String app_version_in_db = "";
    public String app_link = "";
    public List asyncids = null;
    public List asyncinfos = null;
    public String paystat = "";
    public String paydate = "";
    public List diss_allowd_tlv_types = null;
    public String UpgradeErrorString = "";
    public String paymentErrorString = "";
    public String tlvErrorString = "";
    public String asyncId = "";
    public String offline_async_tlv = "";
    /**
     * performFulloperation() waits while networkBusyService is true, up to about 100 × 50 ms, and
     * keeps networkBusy true while its request is in flight.
     */
    public boolean networkBusy = false;
    public boolean networkBusyService = false;
    public int appErrorCode = 0;
    public String appErrorStr = "";
    public boolean skip_parsing = false;
    public String sentTlvStr = "";
    public String toastMsg = "";
    public int lock_cnt = 0, unlock_cnt = 0;
    public SSLEngine engine=null;

    /**
     * Loads settings from "config.txt" in the working directory rather than from configFileName,
     * opens the shared selector and registers this library's version. Only lines with exactly one
     * '=' reach configMap, and an IP line with a real value also replaces Hostnames. A missing
     * file leaves the defaults in place.
     */
    public JalveTro() {

        boolean f_exists = (new File("config.txt")).exists();
        // configMap is static, so this discards values loaded or set by any earlier instance.
        configMap.clear();
        System.out.println("1 f_exists=" + f_exists + " configFileName-=config.txt");
        if (f_exists) {
            String line;
            try {
                FileReader fileReader
                        = new FileReader("config.txt");
                BufferedReader bufferedReader
                        = new BufferedReader(fileReader);
                line = bufferedReader.readLine();
                String split[], sp[];
                System.out.println("line=" + line);
                while (line != null) {
                    // A line splits into exactly two parts only when it holds one '='. 'A=B=C'
                    // gives three parts, and 'IP=' gives one part because String.split drops
                    // trailing empty strings.
                    split = line.trim().split("=");
                    System.out.println("split[0]=" + split[0]);
                    if (split[0].equalsIgnoreCase("IP")) {
                        if (split.length != 2) {
                            ips_fetched = false;
                            line = bufferedReader.readLine();
                            continue;
                        } else if (split.length == 2 && (split[1].equalsIgnoreCase("None") || split[1].equalsIgnoreCase("na") || split[1].equalsIgnoreCase("null") || split[1].isEmpty())) {
                            // A placeholder value leaves Hostnames at its current entries, and the
                            // line is not stored in configMap either.
                            ips_fetched = false;
                            line = bufferedReader.readLine();
                            continue;
                        }
                        // Example: 'IP=h1:3333,h2:4444' gives Hostnames {"h1:3333", "h2:4444"}.
                        // Entries are not trimmed, so a space after a comma stays inside the host
                        // part.
                        sp = split[1].split(",");
                        System.out.println("sp.length=" + sp.length + " split[1]-->" + split[1]);
                        Hostnames = new String[sp.length];
                        for (int i = 0; i < sp.length; i++) {
                            Hostnames[i] = sp[i];
                            System.out.println("Hostnames[" + i + "]" + Hostnames[i] + " sp=" + sp[i]);
                        }
                    }
                    // Reading ahead before the put is harmless because split already holds the
                    // current line's parts.
                    line = bufferedReader.readLine();
                    if (split.length == 2) {
                        configMap.put(split[0].trim(), split[1].trim());
                    }
                }
                System.out.println("configMap=" + configMap);
                fileReader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        try {
            selector = Selector.open();
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Registers under libname, so repeated construction keeps a single entry for this library.
        addVersionInfo(libname, version_id);
    }

    /**
     * Same loading as the no-argument constructor, but from the given path, which also becomes the
     * static configFileName used by save_config() and deleteConfig(). It also sets ips_fetched to
     * true when an IP line supplies hosts.
     */
    public JalveTro(String file) {
        configFileName = file;
        
         // The parent directory is created first so a later save_config() can write the file even
         // when it does not exist yet.
         File ff=new File(file);
        File parentFile = ff.getParentFile();
        if (parentFile != null) {
            System.out.println("parentFile="+parentFile.getAbsolutePath());
            if(!parentFile.exists()){
                parentFile.mkdirs();
            }
        }
        
        boolean f_exists = (new File(configFileName)).exists();
        configMap.clear();
        System.out.println("f_exists=" + f_exists + " configFileName-=" + configFileName);
        if (f_exists) {
            String line;
            try {
                FileReader fileReader= new FileReader(configFileName);
                BufferedReader bufferedReader= new BufferedReader(fileReader);
                line = bufferedReader.readLine();
                String split[], sp[];
                while (line != null) {
                    split = line.trim().split("=");
                    System.out.println("line=" + line + " split=" + split.length);
                    if (split[0].equalsIgnoreCase("IP")) {
                        if (split.length != 2) {
                            ips_fetched = false;
                            System.out.println("Hostnames==>>" + Hostnames[0]);
                            line = bufferedReader.readLine();
                            continue;
                        } else if (split.length == 2 && (split[1].equalsIgnoreCase("None") || split[1].equalsIgnoreCase("na") || split[1].equalsIgnoreCase("null") || split[1].isEmpty())) {
                            ips_fetched = false;
                            line = bufferedReader.readLine();
                            continue;
                        }
                        // Records that the host list came from the file rather than from the
                        // built-in default.
                        ips_fetched = true;
                        sp = split[1].split(",");
                        System.out.println("sp.length=" + sp.length);
                        Hostnames = new String[sp.length];
                        for (int i = 0; i < sp.length; i++) {
                            Hostnames[i] = sp[i];
                        }
                    }
                    line = bufferedReader.readLine();
                    // Lines without exactly one '=' are skipped here, after the next line has
                    // already been read, so the loop still advances.
                    if (split.length != 2) {
                        continue;
                    }
                    configMap.put(split[0].trim(), split[1].trim());
                }
                System.out.println("configMap=" + configMap);
                 System.out.println("Hostnames[0]"+Hostnames[0]);
                fileReader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        try {
            selector = Selector.open();
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
        addVersionInfo(libname, version_id);
    }

    /**
     * Static and keyed by library name, so later calls for the same name overwrite earlier ones.
     */
    public static void addVersionInfo(String libname, String version) {
        mapVersion.put(libname, version);
    }

    /**
     * Fails when fewer than five libraries have registered; otherwise it compares every registered
     * version to version_id and appends one line per mismatch to versionErrString. The size
     * failure replaces versionErrString, while mismatches are appended, so text from earlier calls
     * remains in front.
     */
    public boolean checkVersions() {
        int size = mapVersion.size();
        if (size < 5) {
            versionErrString = "Only " + size + " Have Registerd Version Strings atleast expecting 5";
            return false;
        }
        boolean ver_match = true;
        for (Map.Entry mapElement : mapVersion.entrySet()) {
            println(mapElement.getKey() + " " + mapElement.getValue());
            if (!mapElement.getValue().toString().equals(version_id)) {
                versionErrString += "Mismatch Lib=" + mapElement.getKey().toString() + " Version=" + mapElement.getValue().toString() + "\n";
                ver_match = false;
            }
        }
        return ver_match;

    }

    /**
     * Rewrites the config file from configMap, skipping entries whose key or value is null or
     * blank after trimming. Keys are upper-cased, so 'ip' is written as 'IP', which the
     * constructors still match case-insensitively. HashMap iteration means the lines come out in
     * no fixed order.
     */
    public static void save_config() {
        File file = new File(configFileName);
        try {
            file.delete();
            FileWriter fileWriter = new FileWriter(configFileName);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            for (Map.Entry<String, String> entry : configMap.entrySet()) {
                String key = entry.getKey(), val = entry.getValue();
                if (key == null || val == null) {
                    continue;
                }
                key = key.trim();
                val = val.trim();
                if (key.isEmpty() || val.isEmpty()) {
                    continue;
                }
                // Values are written as stored; a value containing '=' would later load back as a
                // three-part line and be skipped.
                String rec = key.toUpperCase().trim() + "=" + val.trim();
                System.out.println("record=" + rec);
                bufferedWriter.write(rec);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            }
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the file at the static configFileName; configMap in memory is left as it is.
     */
    public static void deleteConfig() {
        File file = new File(configFileName);
        System.out.println("file====" + file.exists());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Connects the blocking Socket in the static client field to one of two fixed endpoints chosen
     * by server_local, with a 1000 ms timeout. connect_status is set to 1 first and dropped to 0
     * on any IOException. client must already hold an unconnected Socket, since nothing here
     * creates one.
     */
    public void oldconnect() {
        if (server_local == 1) {
            host = "192.168.1.100";
            port = 1111;
        } else {
            host = "api.tgserver.example";

            port = 2222;
        }

        connect_status = 1;
        try {
            client.connect(new InetSocketAddress(host, port), 1000);
        } catch (NoRouteToHostException a) {
            connect_status = 0;
            println("No route Wifi off connect_status=" + connect_status);

        } catch (ConnectException b) {
            connect_status = 0;
            println("connect_status=" + connect_status);
        } catch (IOException io) {

            connect_status = 0;
        }

        println("Just connected to Server" + client.getRemoteSocketAddress());
    }

    /**
     * Logs free heap around two garbage-collection requests, which the JVM may ignore; with tgVer
     * 1 it returns at once.
     */
    public void freememory() {
        if (tgVer == 1) {
            return;
        }

        println("Mem Purged Before remaining=" + Runtime.getRuntime().freeMemory());
        System.gc();
        Runtime.getRuntime().gc();
        println("Mem Purged After remaining=" + Runtime.getRuntime().freeMemory());
    }

    //Returns total number of records (plus one) from reply buffer
    private int get_total_records(String rbuf) {
        // Finds the last 'record' text and reads the number between 'record#' and the next '&'.
        // Example: '...&record#7&t.f#x' gives 7 + 1 = 8. When 'record' is absent or only at index
        // 0 the result is 501, and when the text there is not exactly 'record' before '#' it takes
        // 500 and returns 501. A non-numeric count throws NumberFormatException.
        int get_indx = rbuf.lastIndexOf("record");
        if (get_indx <= 0) {
            get_indx = 501; //hardcoded
        } else {
            String fields[] = rbuf.substring(get_indx).split("#");
            int records = 500;
            if (fields[0].equalsIgnoreCase("record")) {
                fields = fields[1].split("&");
                records = Integer.parseInt(fields[0]);
            }
            records++;
            get_indx = records;

        }
        return get_indx;
    }

    

    /**
     * Re-sends the saved ContextRestoreTLV with context 1 after a reconnect; an empty TLV counts
     * as success. It calls performFulloperationOne() directly, so it does not start another
     * reconnect round. Error 101 repeats the send and any other code stops.
     */
    public boolean RestoreContext(int attempt) {
        String tlv = ContextRestoreTLV;
        if (tlv.isEmpty()) {
            return true;
        }

        println("Setting module and role--->" + tlv);

        boolean ok = false;
        boolean keepgoing = false;
        

        // retry grows once per 101 and the loop runs while retry <= attempt, so there are at most
        // attempt + 1 sends, for example 6 for attempt 5.
        int maxretry = attempt;
        int retry = 0;

        do {
            
            try {
                 ok = performFulloperationOne(1, tlv.length(), tlv);
            } catch (IOException ex) {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            }
            keepgoing = false;
            if (error_code == 102) {
                keepgoing = false;
            } else if (error_code == 101) {
                keepgoing = true;
                retry++;
            } else {
                keepgoing = false;
            }
        } while (keepgoing == true && retry <= maxretry);
        return ok;
    }

    public String replaceSpecial(String crd) {
        crd = crd.replaceAll("_", "-underscore-");
        crd = crd.replaceAll("&", "-amp-");
        crd = crd.replaceAll("\\.", "-dot-");
        crd = crd.replaceAll("@", "-at-");
        crd = crd.replaceAll("#", "-hash-");
        crd = crd.replaceAll("\\?", "-question-");
        crd = crd.replaceAll("'", "-apos-");
        crd = crd.replaceAll("\\$", "-dollar-");
        crd = crd.replaceAll("=", "-equals-");
        crd = crd.replaceAll("\\+", "-plus-");
        return crd;
    }

    /**
     * Reverses replaceSpecial(). replaceAll treats backslash and '$' specially in the replacement
     * string, so '\\.', '\\?', '\\$' and '\\+' produce the plain characters; an unescaped '$'
     * would be read as a group reference.
     */
    public String restoreValues(String crd) {
        crd = crd.replaceAll("-amp-", "&");
        crd = crd.replaceAll("-dot-", "\\.");
        crd = crd.replaceAll("-at-", "@");
        crd = crd.replaceAll("-underscore-", "_");
        crd = crd.replaceAll("-hash-", "#");
        crd = crd.replaceAll("-question-", "\\?");
        crd = crd.replaceAll("-apos-", "'");
        crd = crd.replaceAll("-dollar-", "\\$");
        crd = crd.replaceAll("-equals-", "=");
        crd = crd.replaceAll("-plus-", "\\+");
        return crd;
    }

    /**
     * Prints only when the static debug flag is on.
     */
    public void println(String p1) {
        if (!debug) {
            return;
        }
        System.out.println(p1);
    }

    /**
     * Sends the module/role request over the given image channel and ignores the reply. It returns
     * true even when that exchange failed, and false only when Module_ID or Role_id is empty.
     * Role_id has no initial value, so it must be set before this runs or isEmpty() throws
     * NullPointerException.
     */
    public boolean setModuleImg(SocketChannel schannel) {
        if (Module_ID.isEmpty() || Role_id.isEmpty()) {
            println("Module info missing skiping Module_ID=" + Module_ID + " Role_id=" + Role_id);
            return false;
        }
        String tlv;
        // comp_enable=true is added only when a compression table is loaded, asking the server to
        // use it for this link.
        if (symbols == null) {
            tlv = "module_id=" + Module_ID + "&role_id=" + Role_id;
        } else {
            tlv = "module_id=" + Module_ID + "&role_id=" + Role_id + "&comp_enable=true";
        }
   
        try {
            performFulloperationOneImg(1, tlv.length(), tlv, schannel);
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }

        return true;
    }

    /**
     * Sends module_id and role_id (plus comp_enable when symbols is loaded) on the primary channel
     * with compression forced off, retrying while error_code is 101 as RestoreContext() does. It
     * returns false at once when the link is down, and when Module_ID is set Role_id must not be
     * null. TcpConnect() calls it with 0, which means exactly one send.
     */
    public boolean setModule(int attempt) {
        if (Module_ID.isEmpty() || Role_id.isEmpty() || connect_status==0) {
            println("Module info missing skiping Module_ID=" + Module_ID + " Role_id=" + Role_id);
            return false;
        }
        String tlv;
        if (symbols == null) {
            tlv = "module_id=" + Module_ID + "&role_id=" + Role_id;
        } else {
            tlv = "module_id=" + Module_ID + "&role_id=" + Role_id + "&comp_enable=true";
        }
        boolean ok = false;
        boolean keepgoing = false;
        int maxretry = attempt;
        int retry = 0;

        do {
            boolean orig_skip_comp = skip_comp;
            // The module request itself announces compression, so it must go out uncompressed.
            // performFulloperationOne() clears skip_comp after a reply, which is why the saved
            // value is put back afterwards.
            skip_comp = true;
            try {
                ok = performFulloperationOne(1, tlv.length(), tlv);
            } catch (IOException ex) {
                // An I/O failure is treated like a lost link so that the loop tries again.
                error_code=101;
            }
            skip_comp = orig_skip_comp;
            if (error_code == 102) {
                keepgoing = false;
            } else if (error_code == 101) {
                keepgoing = true;
                retry++;
            } else {
                keepgoing = false;
            }

        } while (keepgoing == true && retry <= maxretry);

        if (retry >= maxretry && keepgoing == true) {
            println("keepgoing=" + keepgoing + " retry=" + retry + " maxretry=" + maxretry);
        }

        return ok;
    }

    /**
     * Tries each Hostnames entry in order and returns the first channel that connects, or null
     * when none does. It overwrites the static Hostname and portNum. Unlike connect(), every entry
     * must be a non-null 'host:port' string, otherwise split or parseInt throws.
     */
    public SocketChannel connectImg() {
        int round = 0;
        SocketChannel schannel = null;
        System.out.println("Hostnames.length=" + Hostnames.length);
        for (round = 0; round < Hostnames.length; round++) {
            if (schannel != null) {
                break;
            }
            String[] host_port = Hostnames[round].split(":");
            Hostname = host_port[0];
            portNum = Integer.parseInt(host_port[1]);
            println("Img Connecting with Round=" + round + " Hostname=" + Hostname + " portNum=" + portNum);
            schannel = TcpConnectImgServer(Hostname, portNum);
            if (schannel != null) {
                println("Img Ser sucess");
                return schannel;
            }
        }
        return null;
    }

    /**
     * Runs one request on a fresh image channel under applock. It sends, reads one reply,
     * uncompresses it, checks for an ErrorCode reply, parses the rest into listParse, then closes
     * the channel and returns rcv_buff. With compression off, a failed exchange leaves rcv_buff
     * null, which replayvalidate() turns into "" with error_code 101, so the caller gets an empty
     * string.
     */
    public String do_all_network_thread(int context, String send_tlv) {
        String rbuf = null;
        AppLockNew();
        SocketChannel clichannel = createNewCahnnel();
        println("connectImg=" + clichannel);
        try {
            rbuf = performFulloperationOneImg(context, send_tlv.length(), send_tlv, clichannel);
            rcv_buff = rbuf;

            // Applies the same one-shot skip_comp rule as performFulloperationOne(): uncompress
            // unless skipped, then clear the flag.
            if (symbols != null && !skip_comp) {
                rcv_buff = uncompressData(rcv_buff);
            }
            skip_comp = false;

            if (replayvalidate()) {
                handleerror();
            } else if (skip_parsing == true) {

            } else {
                // listParse was emptied by performFulloperationOneImg() before the send, so the
                // objects created here belong to this reply only.
                rec_req = get_total_records(rcv_buff);
                parseObj = new parsedobject(rec_req);
                String reply[] = splitMultipleRecords(rcv_buff);

                for (int i = 0; i < reply.length; i++) {
                    if (reply[i] == null) {
                        continue;
                    }
                    parsedobject obj = createObj(rec_req);
                    parseStrTbl(reply[i], obj);
                }
            }

            skip_parsing = false;

        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            if (clichannel != null) {
                clichannel.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
        AppUnLockNew();

        return rcv_buff;
    }

    /**
     * Connects the primary channel. When isLDEnabled is set, it first asks the locator endpoint
     * for a host and port and closes that link. It then tries Hostnames in order until
     * TcpConnect() reports connect_status 1, skipping null or malformed entries, and sets
     * error_code 101 when every entry fails. It also raises the calling thread to maximum priority
     * for the rest of that thread's life.
     */
    public void connect() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        int round = 0;
        println("## Connect invoked isLDEnabled= " + isLDEnabled);
        if (isLDEnabled == true) {

            println("===>> Connecting to ldHostName=" + ldHostName + "  port=" + ldPortNum);
            // TcpConnect() also sends the module request on this locator link when Module_ID is
            // set.
            TcpConnect(ldHostName, ldPortNum);
            rcv_buff = "";
            // Header length is the 6-byte body plus 8, that is 14.
            writeTLV("op=GIP", 10);
            rcvFullTlv(0);
            println("rcv_buff=" + rcv_buff);
            if (null != rcv_buff && !rcv_buff.isEmpty()) {
                // Expects a reply such as 'x&host=h&port=p': the value of the second field becomes
                // Hostname and the value of the third the port. Fewer than three fields throws
                // ArrayIndexOutOfBoundsException.
                String split[] = rcv_buff.split("&");
                println("split=" + split[0] + " " + split[1] + " " + split[2]);
                Hostname = split[1].split("=")[1];
                portNum = Integer.parseInt((split[2].split("=")[1]));
            }
            println("Hostname=[" + Hostname + "] portNum=[" + portNum);
            try {
                // connect_status goes back to 0 so that the loop below opens a fresh channel.
                socketChannel.close();
                connect_status = 0;
            } catch (IOException ex) {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        System.out.println("Hostnames.length==>" + Hostnames.length);
        for (round = 0; round < Hostnames.length; round++) {
            if (connect_status != 0) {
                break;
            }
            if (Hostnames[round] == null) {
                continue;
            }
            String[] host_port = Hostnames[round].split(":");
            // Entries without exactly one ':' are skipped; for example 'h:1:2' splits into three
            // parts.
            if (host_port.length != 2) {
                continue;
            }
            Hostname = host_port[0];
            portNum = Integer.parseInt(host_port[1]);
            println(">>> Connecting with Round=" + round + " Hostname=" + Hostname + " portNum=" + portNum);
            TcpConnect(Hostname, portNum);
            if (connect_status == 1) {
                break;
            }
        }
        if (connect_status == 0) {
            error_code = 101;
        }
    }

    /**
     * Opens a new non-blocking channel, connects, and spins until the handshake completes. It then
     * stores the socket in client and sends the module request through setModule(0).
     * connect_status is set to 1 before connecting, so the performFulloperationOne() call inside
     * setModule() sees the link as up and does not recurse into connect(). Any failure sets
     * connect_status 0 and error_code 101.
     */
    public void TcpConnect(String HostName, int port) {
        try {
            socketChannel = SocketChannel.open();
            socketChannel.configureBlocking(false);
            if (connect_status == 1) {
                println("ERROR: Already connected..");
                return;
            }
            connect_status = 1;
            println("Connecting ... connect_status=" + connect_status + " HostName=" + HostName + "port=" + port);

            clientAddr = new InetSocketAddress(HostName, port);
            socketChannel.connect(clientAddr);//calling connect() is asynchronous
            if (socketChannel == null) {
                connect_status = 0;
                return;
            }
            // Busy-waits with no timeout. A refused or failed connection makes finishConnect()
            // throw, which ends the loop through the catch blocks below.
            while (!socketChannel.finishConnect()) {

            }
            client = socketChannel.socket();
            setModule(0);

        } catch (ClosedChannelException cce) {
            connect_status = 0;
            println("Connection failed");
            error_code = 101;
        } catch (UnresolvedAddressException uae) {
            println("unable to resolve address=" + HostName);
            connect_status = 0;
            error_code = 101;
        } catch (NoRouteToHostException a) {
            println("No Route to " + HostName);
            connect_status = 0;
            error_code = 101;
        } catch (SocketTimeoutException s) {
            println("Timed out=" + HostName);
            connect_status = 0;
            error_code = 101;
        } catch (ConnectException c) {
            println("Connection failed");
            connect_status = 0;
            error_code = 101;
        } catch (IOException io) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, io);
            println("Connection failed");
            connect_status = 0;
            error_code = 101;
        }

        // Socket options apply only after a successful connect. With a SocketChannel, SO_TIMEOUT
        // affects reads through the socket's input stream only, not the selector-driven channel
        // reads used elsewhere.
        if (connect_status == 1) {
            try {
                Socket sock = socketChannel.socket();
                sock.setTcpNoDelay(true);

                sock.setSoTimeout(10000);
                sock.setKeepAlive(true);
                sock.setPerformancePreferences(3, 1, 3);
                sock.setReceiveBufferSize(2 * MTU);
                sock.setSendBufferSize(2 * MTU);
                // 16 is the low-delay type-of-service bit; setPerformancePreferences(3, 1, 3)
                // ranks connection time and bandwidth above latency.
                sock.setTrafficClass(16);
                sock.setKeepAlive(true);
            } catch (SocketException ex) {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        println("connect_status=" + connect_status + " HostName=" + HostName + "port=" + port);
        // A 101 left by the module request while the link is up becomes 102, which
        // performFulloperation() reads as 'reconnected: resend module and context, then repeat the
        // request'.
        if (error_code == 101 && connect_status == 1) {//set module
            error_code = 102;
        }
    }

    /**
     * Connects a separate non-blocking channel for one image or side request, doubles the OS
     * default buffer sizes, and sends the module request on it. It returns null on any connect
     * failure. The caller owns the returned channel and closes it, as do_all_network_thread()
     * does.
     */
    public SocketChannel TcpConnectImgServer(String HostName, int port) {
        SocketChannel schannel = null;
        try {
            schannel = SocketChannel.open();
            schannel.configureBlocking(false);
            java.net.SocketAddress clientAddr = new java.net.InetSocketAddress(HostName, port);
            schannel.connect(clientAddr);//calling connect() is asynchronous
            while (!schannel.finishConnect()) {

            }
            Socket sock = schannel.socket();
            sock.setTcpNoDelay(true);
            // Example: a default receive buffer of 65536 bytes becomes 131072; the OS may round or
            // cap the value.
            sock.setReceiveBufferSize(2 * sock.getReceiveBufferSize());
            sock.setSendBufferSize(2 * sock.getSendBufferSize());
            sock.setTrafficClass(16);
            sock.setKeepAlive(true);

            // The reply to this module request is read and discarded inside
            // performFulloperationOneImg().
            setModuleImg(schannel);
        } catch (ClosedChannelException cce) {
            println("ClosedChannelException");
            return null;
        } catch (ConnectException c) {
            return null;

        } catch (IOException io) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, io);
            return null;
        } catch (java.nio.channels.UnresolvedAddressException cce) {
            return null;
        }
        println("Img HostName=" + HostName + " port=" + port + "  socketChannel=" + schannel);
        return schannel;
    }

    /**
     * Sends nothing: it clears the three dialog flags and their messages and returns true.
     */
    public boolean check_startup_credentials(int attempt) {
        upgradeBox = paymentBox = invalidOpBox = false;
        UpgradeErrorString = paymentErrorString = tlvErrorString = "";
        return true;

    }

    /**
     * Copies ip to op in 1 KB pieces and returns true after the last piece. It returns false when
     * either file cannot be opened or an I/O error occurs.
     */
    public boolean copyImgFile(String ip, String op) {
        boolean ok = false;
        FileInputStream is;
        FileOutputStream os;
        try {
            is = new FileInputStream(ip);
            os = new FileOutputStream(op);
            byte[] buffer = new byte[1024];
            int length;
            println("Copying file using streams");
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            println("File copied!");
            is.close();
            os.close();
            return true;
        } catch (FileNotFoundException ex) {
            println("Specified file not found :" + ex);
        } catch (IOException ex) {
            println("Error while copying file :" + ex);
        }
        return ok;
    }

    /**
     * Same copy loop as copyImgFile(), with the same results.
     */
    public boolean copyFile(String ip, String op) {
        boolean ok = false;
        FileInputStream is;
        FileOutputStream os;
        try {
            is = new FileInputStream(ip);
            os = new FileOutputStream(op);
            byte[] buffer = new byte[1024];
            int length;
            println("Copying file using streams");
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            println("File copied!");
            is.close();
            os.close();
            return true;
        } catch (FileNotFoundException ex) {
            println("Specified file not found :" + ex);
        } catch (IOException ex) {
            println("Error while copying file :" + ex);
        }
        return ok;
    }

    /**
     * Closes the primary channel and marks the link down with error_code 101. When async_on or
     * dont_disconnect is set it returns without changing anything, and because many read and write
     * failure paths call this method, those flags also keep the link and its state through I/O
     * errors.
     */
    public void disconnect_connection() {
        try {
            // Checked first, so even connect_status keeps its current value in this case.
            if (async_on == true || dont_disconnect == true) {
                println("Avoiding disconnect async_on= " + async_on + " dont_disconnect=" + dont_disconnect);
                return;
            }
            connect_status = 0;
            println("shutting down connection ");
            if (socketChannel != null) {
                socketChannel.close();
            }
            connect_status = 0;
            error_code = 101;
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Digits 1 to 9 only, so the result never contains 0. A size of zero or less gives an empty
     * string.
     */
    public static String getRandomNum(int size) {
        String AlphaNumericString = "123456789";
        StringBuilder sb = new StringBuilder();
        while (size > 0) {
            int index = new Random().nextInt(9);
            sb.append(AlphaNumericString.charAt(index));
            size--;
        }
        return sb.toString();
    }

    /**
     * Letters only. The 26-letter alphabet appears twice, so nextInt(52) picks each letter with
     * equal chance.
     */
    public static String getRandomString(int size) {
        String AlphaNumericString = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        while (size > 0) {
            int index = new Random().nextInt(52);
            sb.append(AlphaNumericString.charAt(index));
            size--;
        }
        return sb.toString();
    }

    static long getEpochOfMidNight(long k) {
        return 0;
    }

    /**
     * Epoch values are milliseconds, as java.util.Date uses.
     */
    static Date epochToDate(long k) {
        return new Date(k);
    }

    static long dateToEpoch(Date d) {
        return d.getTime();
    }

    /**
     * Reports whether the primary channel becomes readable within timeOutMsec, using a freshly
     * opened shared selector that is closed afterwards. Readable also covers end-of-stream, so
     * true can mean that the peer closed. A timeout of 0 waits without limit, following
     * Selector.select(long).
     */
    public boolean checkIfConnected(int timeOutMsec) {
        boolean k = true;

        try {

            if (selector != null) {
                selector.close();
            }
            selector = Selector.open();
            // Registration requires a non-blocking channel, which TcpConnect() configures; a
            // closed channel ends up in the ClosedChannelException branch.
            regSock = socketChannel.register(selector, SelectionKey.OP_READ);
        } catch (ClosedChannelException cce) {
            println("ClosedChannelException");
            k = false;
        } catch (IOException io) {
            println("IOException");
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, io);
            k = false;
        }

        try {
            // A select failure sets the result false, but the key check below still runs.
            selector.select(timeOutMsec);
        } catch (ClosedChannelException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            k = false;
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            k = false;
        }

        // isReadable() reflects the ready set from this select, so a timeout with nothing ready
        // gives false.
        if (regSock.isValid() == false || regSock.isReadable() == false) {
            k = false;
        }
        closeChannel();
        return k;
    }

    /**
     * Like checkIfConnected(), but it returns false straight away when select reports no ready
     * channel. A closed channel found at registration also marks the link down.
     */
    public boolean checkIfData(int timeOutMsec) {
        boolean k = true;

        int rc = 0;
        try {

            if (selector != null) {
                selector.close();
            }
            selector = Selector.open();
            regSock = socketChannel.register(selector, SelectionKey.OP_READ);

        } catch (ClosedChannelException cce) {
            connect_status = 0;
            println("ClosedChannelException");
        } catch (IOException io) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, io);
        }

        try {
            rc = selector.select(timeOutMsec);
        } catch (ClosedChannelException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }

        // rc counts keys with new readiness; 0 means the timeout passed with no data.
        if (rc == 0) {
            closeChannel();
            return false;
        }

        if (regSock.isValid() == false || regSock.isReadable() == false) {
            k = false;
        }
        closeChannel();
        return k;
    }

    /**
     * Reads exactly bytesRead bytes from the primary channel and returns a view over the start of
     * dsts, positioned at 0. Each pass reopens the shared selector, registers for OP_READ, blocks
     * in select() with no timeout and reads whatever has arrived, repeating until totRead equals
     * bytesRead. It returns null for sizes <= 0 or above maxprealloc, on end-of-stream and on any
     * channel or selector error, usually after marking the link down.
     */
    public ByteBuffer readBlock(int bytesRead) {
        totRead = 0;
        if (bytesRead <= 0 || bytesRead > maxprealloc) {
            return null;
        }
        // A null dsts forces a new buffer even when reuse is requested.
        if (optimise_allocation == false || dsts == null) {
            System.out.println("Allocated -->" + bytesRead);
            dsts = null;
            // The buffer is twice the request plus 100 bytes; for example an 8-byte header gets
            // 116 bytes.
            dsts = ByteBuffer.wrap(new byte[(2 * bytesRead) + 100]);
        }

        // With reuse on, a request larger than the kept buffer is refused; pullImage() only asks
        // for at most MTU bytes from an MTU-sized dsts.
        if (dsts == null || bytesRead > dsts.capacity()) {
            return null;
        }
        // Setting the limit and then slicing gives a view of exactly bytesRead bytes starting at
        // index 0, so read() cannot overfill it and callers can index array() from 0.
        dsts.clear();
        dsts.limit(bytesRead);
        slice = dsts.slice();
        slice.clear();

        // A missing channel is treated as a dropped link.
        if (socketChannel == null) {
            disconnect_connection();
            return null;
        }
        if (!socketChannel.isConnected()) {
            return null;
        }

        while (true) {

            try {
                if (selector != null) {
                    if (selector.isOpen()) {

                        selector.close();

                    }
                }
                // A new selector for every pass, so no key from an earlier wait is reused.
                selector = Selector.open();
            } catch (ClosedChannelException e) {
                println("Channel close Exception =" + e.getMessage());
                disconnect_connection();
                connect_status = 0;
                return null;
            } catch (IOException e) {
                println("IOException 2" + e.getMessage());
                connect_status = 0;
                disconnect_connection();
                return null;
            }
            try {
                regSock = socketChannel.register(selector, SelectionKey.OP_READ);
            } catch (ClosedChannelException e1) {
                println("Channel close Exception =" + e1.getMessage());
                disconnect_connection();
                connect_status = 0;
                return null;
            }

            int rc = 0;
            try {
                if (!selector.isOpen()) {
                    println("FATAL Selector not opend ");
                    error_code = 101;
                    return null;
                }
                // select() without a timeout blocks until the channel is readable. A result of 0
                // can only come from a wakeup or interrupt and is treated as a timeout below.
                rc = selector.select();
                selector.selectedKeys().clear();

            } catch (ClosedSelectorException cse) {
                println("Closed Selector");
                error_code = 101;
                return null;
            } catch (IOException e1) {
                println("IO Exception selector ");
                error_code = 101;
                return null;
            }

            // Closing the selector here leaves the socket channel open; only error_code reports
            // the failure.
            if (0 == rc) {
                println("Timed out");
                closeChannel();
                error_code = 101;
                return null;
            }
            boolean readable = false;

            try {

                if (!socketChannel.isConnected()) {
                    println("Channel is not connected returning ");
                    closeChannel();
                    disconnect_connection();
                    error_code = 101;
                    return null;
                }

                // An invalid key means it was cancelled, and the channel is closed and registered
                // again, which fails if the channel is now closed.
                if (regSock.isValid() == true) {
                    readable = regSock.isReadable();
                } else {
                    regSock.channel().close();
                    regSock = socketChannel.register(selector, SelectionKey.OP_READ);
                }

            } catch (CancelledKeyException e) {
                println("Cancelled Key Exception =");
                closeChannel();
                error_code = 101;
                return null;
            } catch (IOException e) {
                closeChannel();
                disconnect_connection();
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e);
                error_code = 101;
                return null;
            }

            // select returned without the read bit set, which is handled as a broken link.
            if (readable) {

            } else {
                closeChannel();
                disconnect_connection();
                return null;
            }

            if (readable) {
                try {
                    // One read may store fewer bytes than requested. Example: an 8-byte header
                    // arriving as 5 and then 3 bytes takes two passes.
                    int bytesJustRead = socketChannel.read(slice);
                    totRead += bytesJustRead;
                    // Checked before the -1 test. A -1 read first lowers totRead by one, so it can
                    // never match bytesRead here.
                    if (totRead == bytesRead) {
                        closeChannel();
                        slice.rewind();
                        return slice;
                    }
                    // End of stream: the peer closed before all bytesRead bytes arrived.
                    if (bytesJustRead == -1) {
                        closeChannel();
                        disconnect_connection();
                        error_code = 101;
                        return null;
                    }
                    // read() has already moved the position by the same amount; setting it to
                    // totRead keeps the next read appending after the stored bytes.
                    slice.position(totRead);
                } catch (IOException e) {

                    println("FIN detected");
                    disconnect_connection();
                    error_code = 101;
                    return null;
                }
            }
            // Closes the selector at the end of each pass; the next pass opens a new one.
            closeChannel();
        }

    }

    /**
     * Same read loop as readBlock(), but for a caller-owned channel and buffer, with a local
     * selector so the shared one is untouched. dstbuff needs position 0 and at least bytesRead
     * capacity, otherwise limit() throws IllegalArgumentException. Most failures return null
     * without closing schannel; callers close it or give up on it.
     */
    public ByteBuffer readBlockImg(int bytesRead, SocketChannel schannel, ByteBuffer dstbuff) {
        int tot = 0;

        // The returned slice has capacity exactly bytesRead, which pullImageNewChannel() relies on
        // as the piece size.
        dstbuff.limit(bytesRead);
        ByteBuffer slice = dstbuff.slice();
        slice.clear();
        if (schannel == null) {
            return null;
        }
        if (!schannel.isConnected()) {
            return null;
        }

        // Local to this call, so concurrent image transfers on different channels do not share a
        // selector.
        Selector selector = null;

        while (true) {
            int rc = 0;
            try {
                // Net effect per pass is one open selector. The open, close, reopen sequence also
                // closes the previous pass's selector, which removes the channel's old
                // registration.
                if (selector == null) {
                    selector = Selector.open();
                }
                if (selector != null) {
                    if (selector.isOpen()) {

                        selector.close();

                    }
                }

                if (selector != null) {
                    if (!selector.isOpen()) {
                        selector = Selector.open();
                    }
                }
            } catch (ClosedChannelException e) {
                println("Channel close Exception =" + e.getMessage());
                closeNewChannel(schannel);
                return null;
            } catch (IOException e) {
                println("IOException 1" + e.getMessage());
                e.printStackTrace();
                closeNewChannel(schannel);
                return null;
            }
            SelectionKey regSockT = null;
            try {
                regSockT = schannel.register(selector, SelectionKey.OP_READ);
            } catch (ClosedChannelException e1) {
                println("Channel close Exception =" + e1.getMessage());
                closeNewChannel(schannel);
                return null;
            }

            try {
                if (!selector.isOpen()) {
                    println("FATAL Selector not opend ");
                    return null;
                }
                // Blocks with no timeout until data or end-of-stream arrives.
                rc = selector.select();
                selector.selectedKeys().clear();

            } catch (ClosedSelectorException cse) {
                println("Closed Selector");
                return null;
            } catch (IOException e1) {
                println("IO Exception selector ");
                return null;
            }

            if (0 == rc) {
                println("Timed out");
                return null;
            }
            boolean readable = false;

            try {

                if (!schannel.isConnected()) {
                    println("Channel is not connected returning ");
                    return null;
                }

                if (regSockT.isValid() == true) {
                    readable = regSockT.isReadable();
                } else {
                    regSockT.channel().close();

                }

            } catch (CancelledKeyException cke) {

                return null;
            } catch (IOException e) {
                return null;

            }

            if (readable) {

            } else {
                return null;
            }

            if (readable) {

                try {
                    int bytesJustRead = schannel.read(slice);
                    tot += bytesJustRead;
                    // The loop stops only once the full count has arrived; a -1 read lowers tot
                    // and returns null below.
                    if (tot == bytesRead) {
                        break;
                    }
                    if (bytesJustRead == -1) {
                        return null;
                    }
                    slice.position(tot);
                } catch (IOException e) {

                    println("FIN detected");
                    return null;
                }
            }
        }

        // Position 0 so callers read from the start; the selector from the final pass is closed
        // here.
        slice.rewind();
        if (selector != null) {
            if (selector.isOpen()) {
                try {
                    selector.close();
                } catch (IOException ex) {
                    Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }
        return slice;

    }

    /**
     * Closes only the shared selector, not the socket channel. That cancels any key registered on
     * it, so the next wait starts on a fresh selector.
     */
    static void closeChannel() {
        try {
            if (selector != null) {
                selector.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Like readBlock() but with a 5-second select timeout and without allocating. dsts must
     * already hold at least bytesRead bytes; a null dsts throws NullPointerException. A timeout
     * returns null and leaves the connection state alone.
     */
    ByteBuffer readAsync(int bytesRead) {
        totRead = 0;

        // The slice starts at dsts' current position, so dsts is expected to be at position 0.
        dsts.limit(bytesRead);
        slice = dsts.slice();
        slice.clear();

        while (true) {
            try {
                selector.close();
                selector = Selector.open();
                regSock = socketChannel.register(selector, SelectionKey.OP_READ);
            } catch (ClosedChannelException ex) {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                connect_status = 0;
                return null;
            } catch (IOException ex) {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
            int rc = 0;
            try {
                // select(5000) returns 0 after five seconds with nothing readable.
                rc = selector.select(5000);
            } catch (IOException ex) {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
            if (0 == rc) {
                println("Timed out");
                closeChannel();
                return null;
            }
            if (regSock.isReadable()) {
                int bytesJustRead = 0;

                try {
                    bytesJustRead = socketChannel.read(slice);
                    if (bytesJustRead == -1) {
                        closeChannel();
                        disconnect_connection();
                        error_code = 101;
                        return null;
                    }
                    totRead += bytesJustRead;
                    if (totRead == bytesRead) {
                        closeChannel();
                        break;
                    }
                    slice.position(totRead);
                } catch (IOException ex) {
                    Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
            }
            closeChannel();
        }

        slice.rewind();
        return slice;

    }

    /**
     * Reads the 8-byte header with readAsync(), then the body with readBlock(), so only the header
     * wait has a timeout. It leaves the body text in rcv_buff and returns false when either read
     * fails.
     */
    boolean rcvFullTlvAsync() {

        ByteBuffer buff = readAsync(8);
        if (buff == null) {
            return false;
        }
        rcv_buff = "";
        byte[] bytes = buff.array();

        rcv_type = getInt(0, bytes);
        rcv_len = getInt(4, bytes);

        // Example: a header length of 58 means 50 body bytes.
        int bytestoRead = rcv_len - 8;
        ByteBuffer dataBuff = readBlock(bytestoRead);
        if (dataBuff == null) {
            return false;

        }
        bytes = dataBuff.array();
        String s = new String(bytes);
        rcv_buff = s.substring(0, bytestoRead);

        return true;
    }

    /**
     * Decodes a little-endian 32-bit int from four bytes at Offset, matching the byte order
     * MakeTLV() writes. Example: bytes 3A 00 00 00 give 58. Masking with 0xFF stops negative bytes
     * from sign-extending into the higher bytes.
     */
    public static int getInt(int Offset, byte[] b) {
        return ((b[Offset + 3] & 0xFF) << 24) | ((b[Offset + 2] & 0xFF) << 16)
                | ((b[Offset + 1] & 0xFF) << 8) | ((b[Offset + 0] & 0xFF) << 0);
    }

    /**
     * Two uppercase hex digits per byte, high nibble first; for example {0x0F, 0xA0} gives '0FA0'.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Reads one framed reply from an image channel: the header into a fresh 16-byte buffer, then
     * the body into a buffer of exactly the body size. A missing header runs
     * disconnect_connection(), which acts on the primary channel rather than schannel. Header
     * values outside the accepted range close schannel and return null.
     */
    public String rcvFullTlvImg(int context, SocketChannel schannel) {

        // 16 bytes leaves room for the 8-byte header; readBlockImg() limits the read to 8.
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.clear();
        ByteBuffer rbuff = readBlockImg(8, schannel, buffer);
        if (rbuff == null) {
            println("FATAL:couldnt get header");
            disconnect_connection();
            return null;
        }
        byte[] bytes = rbuff.array();

        int rtype = getInt(0, bytes);
        // Example: a header length of 108 means 100 body bytes.
        int bytestoRead = getInt(4, bytes) - 8;
        println("rcv_type=" + rtype + " bytestoRead=" + bytestoRead + " context=" + context);
        // Types are accepted from 0 to 1000 and bodies from 1 to 2048 bytes, so replies on this
        // path are capped at 2048 body bytes and an empty body is refused.
        if (rtype < 0 || rtype > 1000 || bytestoRead <= 0 || bytestoRead > 2048) {
            println("Bad header closing the connection");
            closeNewChannel(schannel);
            return null;

        }

        //allocate bytestoRead bufferSize and read from the stream
        buffer = ByteBuffer.allocate(bytestoRead);
        buffer.clear();
        buffer.rewind();
        // The buffer has exactly bytestoRead capacity, so readBlockImg()'s limit fits it exactly.
        ByteBuffer dataBuff = readBlockImg(bytestoRead, schannel, buffer);
        if (dataBuff == null) {
            println("FATAL:bytestoRead=" + bytestoRead + " returned dataBuff=" + dataBuff);

            return null;
        }
        bytes = dataBuff.array();

        // Decodes with the platform default charset, while requests are encoded with the static
        // UTF-8 charset.
        String s = new String(bytes);
        s = s.substring(0, bytestoRead);
        freememory();
        return s;
    }

    /**
     * Reads one framed reply from the primary channel into rcv_buff, trimmed. It returns false on
     * a failed read, an empty body, running out of memory (error_code 110), or an 'ErrorCode#n'
     * reply, for which handleerror() sets error_code to n. rcv_type keeps the header's first int
     * and rcv_len the total length.
     */
    public boolean rcvFullTlv(int context) {

        boolean ok = false;
        rcv_buff = null;
        rcv_type = 0;
        ByteBuffer buff = readBlock(8);
        if (buff == null) {
            return false;
        }
        // array() is the whole dsts array, at least 116 bytes for a header, so only its first
        // eight bytes matter here.
        byte[] bytes = buff.array(); //not null
        rcv_type = getInt(0, bytes);
        rcv_len = getInt(4, bytes);

        int bytestoRead = rcv_len - 8;
        // This second read may reuse or replace dsts, so the header bytes must be decoded before
        // it, as they are above.
        buff = readBlock(bytestoRead);
        if (buff == null) {
            return false;
        }
        bytes = buff.array();

        try {
            byte[] data = bytes;
            System.out.println(">><<rcv_len=" + rcv_len + " bytestoRead=" + bytestoRead + " L=" + bytes.length);
            if (data == null || bytes.length < bytestoRead) {
                return false;
            }

            String s = new String(data);

            if (s.isEmpty()) {
                return false;
            }
            // Trimming also strips leading and trailing spaces and control characters the server
            // may have sent.
            rcv_buff = s.substring(0, bytestoRead);
            rcv_buff = rcv_buff.trim();
        } catch (OutOfMemoryError e) {

            freememory();
            error_code = 110;// TLV  receive failed
            return false;
        }

        // An error reply makes this method return false, so callers see the server's code in
        // error_code together with a false result.
        if (replayvalidate()) {
            String err = handleerror();
            println("Error code---->" + err);
            return false;
        }

        buff.clear();
        return true;
    }

    /**
     * Encodes with the given charset into a fresh buffer positioned at 0.
     */
    public static ByteBuffer str_to_bb(String msg, Charset charset) {
        return ByteBuffer.wrap(msg.getBytes(charset));
    }

    /**
     * Writes the 8-byte header, then the body, on the primary channel and returns true after both
     * write calls. Any I/O failure closes the shared selector, marks the link down and runs
     * disconnect_connection(). A null or unconnected channel returns false without writing.
     */
    public boolean writeTLV(String tlv, int context) {

        try {
            
            if (socketChannel == null) {
                disconnect_connection();
                return false;
            }
            if (!socketChannel.isConnected()) {
                println("writeTLV Connection seems to be closed ");
                connect_status = 0;
                closeChannel();
                disconnect_connection();

                return false;
            }

            // The header length is the body's byte count plus 8, for example 14 for 'op=GIP'.
            MakeTLV(context, tlv.getBytes().length);
            socketChannel.write(sendMessage);
            socketChannel.write(str_to_bb(tlv, charset));
            println("writeTLV Sucess ");
           
            
             return true;
        } catch (IOError e) {
            // IOError is an Error rather than an IOException, so it needs its own catch.
            connect_status = 0;
            closeChannel();
            disconnect_connection();
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e);
            return false;
        } catch (EOFException e1) {
            connect_status = 0;
            closeChannel();
            disconnect_connection();
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e1);
            return false;
        } catch (IOException e2) {
            connect_status = 0;
            closeChannel();
            disconnect_connection();
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e2);
            return false;
        }

       
    }

    /**
     * Image-channel version of writeTLV(): on failure it only returns false, without touching the
     * primary link's state. The header length here is taken from tlv.length().
     */
    public boolean writeTLVImg(String tlv, int context, SocketChannel sch) {
        if (sch == null) {
            return false;
        }
        try {
            if (!sch.isConnected()) {
                println("writeTLV Connection seems to be closed ");
                return false;
            }
            // MakeTLVImg() returns the header buffer instead of storing it in sendMessage.
            sch.write(MakeTLVImg(context, tlv.length()));
            sch.write(str_to_bb(tlv, charset));
            println("writeTLV Sucess ");
            return true;
        } catch (IOException e2) {
            return false;
        }

    }

    /**
     * Stores the timeout in the static field; setTimeOut() applies it to client.
     */
    public int setTimeout(int milliSeconds) {
        timeout = milliSeconds;
        return 0;
    }

    /**
     * client must be non-null; SO_TIMEOUT then governs blocking stream reads such as recvTLV().
     */
    public int setTimeOut() throws UnknownHostException, IOException {
        client.setSoTimeout(timeout);
        return 0;
    }

    /**
     * Re-derives error_code from rcv_buff. An ErrorCode reply sets the number, and every other
     * reply, empty or null included, yields 0, overriding the 101 that replayvalidate() sets for
     * those.
     */
    public int getErrorCode() {
        if (replayvalidate()) {
            handleerror();
        } else {
            // Example: rcv_buff 'ErrorCode#2' gives error_code 2.
            error_code = 0;
        }
        println("error_code=:" + error_code);
        return error_code;
    }

    /**
     * Sends 'comp=1&enc=0' with context 0 and then sets compression to 1 whatever the reply was;
     * the return value is false in every case.
     */
    public boolean EnableCompression() throws IOException {
        compression = 0;
        String tlv = "comp=1&enc=0";
        performFulloperation(0, tlv.length(), tlv);
        compression = 1;
        return false;
    }

    /**
     * Blocks until applock is free. lock_cnt and unlock_cnt count the calls for the log.
     */
    public void AppLockNew() {
        println("AppLockNew applock=" + applock);

        applock.lock();
        lock_cnt++;
    }

    /**
     * Throws IllegalMonitorStateException if the calling thread does not hold applock, so each
     * call must pair with an earlier AppLockNew() on the same thread.
     */
    public void AppUnLockNew() {
        println("AppUnLockNew applock=" + applock);
        applock.unlock();
        unlock_cnt++;
    }

    /**
     * Main entry for one request on the primary channel. It refuses to send while an offline flag
     * is set, waits for a busy background user, then calls performFulloperationOne() and repeats
     * the request after a reconnect. The result is that of the last call, with error_code
     * describing it.
     */
    public boolean performFulloperation(int context, int length, String tlv) throws IOException {
        // pull_offline and push_offline are one-shot: the flag clears and this call alone returns
        // false.
        if (pull_offline == true) {
            pull_offline = false;
            return false;
        }
        if (push_offline == true) {
            push_offline = false;
            return false;
        }
        if (go_offline == true) {
            return false;
        }
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        freememory();
        rcv_buff = "";
        rcv_len = 0;
        error_code = 0;

        System.out.println("DBG 1.networkBusyService=" + networkBusyService);
        int im = 0;
        // Waits up to about 100 × 50 ms = 5 s for networkBusyService to drop, then clears it
        // regardless, so the request goes ahead after the wait.
        while (networkBusyService == true) {
            networkBusy = true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            im++;
            System.out.println("networkBusyService=" + networkBusyService + " im=" + im);
            if (im > 100) {
                break;
            }
        }
        // Cleared here even when the wait timed out, so that the background user's next check sees
        // the link as taken.
        networkBusyService = false;

        boolean ok = false;
        boolean keepgoing = false;

        int maxretry = 5;
        int retry = 0;

        // Up to six calls: retry counts 0 to 5 and the loop stops when it reaches 6.
        do {
            networkBusy = true;
            ok = performFulloperationOne(context, length, tlv);
            networkBusy = false;

            // 102 with the link up means performFulloperationOne() has just connected and returned
            // without sending tlv. Module and saved context are resent with the original
            // skip_comp, and the next pass sends the request itself.
            if (error_code == 102 && connect_status == 1) {
                error_code = 0;

                println(" Setting Modules due to Reconnect retry=" + retry);
                boolean orig_skip_comp = skip_comp;
                println("orig_comp_mode=" + orig_skip_comp);
                setModule(5);
                skip_comp = orig_skip_comp;
                println("Restored to orig_comp_mode=" + orig_skip_comp);
                RestoreContext(5);
            } else if (error_code == 101 && connect_status == 0) {
                error_code = 0;

                println(" Setting Modules due to Reconnect retry=" + retry);
                boolean orig_skip_comp = skip_comp;
                println("orig_comp_mode=" + orig_skip_comp);
                setModule(5);
                skip_comp = orig_skip_comp;
                println("Restored to orig_comp_mode=" + orig_skip_comp);

                RestoreContext(5);
            } else {
                keepgoing = false;
                break;
            }
            // Reached only after a reconnect case, since every other outcome breaks out above.
            retry++;
            keepgoing = true;
        } while (keepgoing == true && retry <= maxretry);

        println("ret=" + ok + "..error_code=" + error_code + " keepgoing=" + keepgoing + " maxretry=" + maxretry + " retry=" + retry);
        return ok;
    }

    /**
     * Empties every parsedobject in listParse (each per-record map and its retmap) and then the
     * list itself. Objects handed out earlier by GetObjectByTableName() are emptied in place as
     * well.
     */
    public void clearMem() {
        int len = 0;
        if (listParse != null) {
            len = listParse.size();
        }
        println("clearing list size:" + len);
        for (int j = 0; j < len; j++) {
            parsedobject obj = listParse.get(j);
            int reccount = 0;
            // A null mapsVals counts as zero records.
            if (obj.mapsVals != null) {
                reccount = obj.mapsVals.length;
            }

            if (obj.da != null) {
                obj.da.clear();
            }

            if (obj.retmap != null) {
                obj.retmap.clear();
            }
            for (int i = 0; i < reccount; i++) {
                if (obj.mapsVals[i] == null) {
                    continue;
                }
                obj.mapsVals[i].clear();
            }

        }
        // The list object is kept and only cleared, so createObj() does not need to allocate it
        // again.
        if (listParse != null) {
            listParse.clear();
        }
        freememory();

        println("clearing done!!!");
    }

    /**
     * Expands short codes in a reply back to names using tempMap. Groups split on '~' and fields
     * on '&'; fields without exactly one '#' are dropped. A key with no table part is looked up
     * whole, so 'record#3' stays unless 'record' has a mapping. For 'table.col', the table is
     * looked up and the column split on '_'.
     */
    public String uncompressData(String arg) {
        if (symbols == null || skip_comp) {
            return arg;
        }
        if (tempMap == null || tempMap.size() <= 0) {
            return arg;
        }
        // Example with tempMap {t1 → orders, c2 → amount}: 't1.5_c2#10' becomes
        // 'orders.5_amount#10', because the column '5_c2' splits into the prefix '5_' and the code
        // 'c2'.
        String[] reply = arg.split("~"), fields;
        String uncompReply = "";
        for (int i = 0; i < reply.length; i++) {
            fields = reply[i].split("&");
            for (int j = 0; j < fields.length; j++) {
                String[] set = fields[j].split("#");
                if (set.length != 2) {
                    continue;
                }
                // delim is a regex, '\\.' by default, so a single dot splits the key.
                String res[] = set[0].split(delim);
                // No separator in the key means a plain field name, looked up whole.
                if (res.length == 1) {
                    //record#id or field only without table name
                    Object fieldVal = tempMap.get(set[0]);
                    uncompReply += (fieldVal == null ? set[0] : fieldVal) + "#" + set[1];
                    if (j < (fields.length - 1)) {
                        uncompReply += "&";
                    }
                    continue;
                }
                if (res == null || res.length <= 0) {
                    return arg;
                }
                Object collCompVal = tempMap.get(res[0]);
                if (collCompVal == null) {
                    collCompVal = res[0];
                }
                String mod = "";
                String prepend = "", append = "";
                // Only the middle part of 'a_b_c', the second part of 'a_b' or the whole of 'a' is
                // treated as a code. More than three parts returns the reply unchanged.
                String uncompCol[] = res[1].split("_");
                if (uncompCol.length == 3) {
                    prepend = uncompCol[0] + "_";
                    mod = uncompCol[1];
                    append = "_" + uncompCol[2];
                } else if (uncompCol.length == 2) {
                    prepend = uncompCol[0] + "_";
                    mod = uncompCol[1];
                    append = "";
                } else if (uncompCol.length == 1) {
                    mod = uncompCol[0];
                    prepend = "";
                    append = "";
                } else {
                    return arg;
                }

                Object valItem = tempMap.get(mod);
                // An unknown column code keeps the column as received, while a code mapped to an
                // empty string makes the whole reply come back uncompressed.
                if (collCompVal == null || valItem == null || (valItem != null && valItem.toString().isEmpty())) {
                    if (valItem == null && res[1] != null) {
                        uncompReply += collCompVal.toString() + "." + res[1] + "#" + set[1];
                    } else {
                        println("FATAL uncompress failed");
                        println("TblCompVal==" + collCompVal);
                        println("val===" + valItem);
                        println("ColVal[===" + res);
                        println("ColVal[1]===" + res[1]);
                        return arg;
                    }
                } else {
                    uncompReply += collCompVal.toString() + "." + prepend + valItem + append + "#" + set[1];
                }
                if (j < (fields.length - 1)) {
                    uncompReply += "&";
                }
            }
            if (i < (reply.length - 1)) {
                uncompReply += "~";
            }
        }

        println("compresed=" + arg + " uncompressed=" + uncompReply);
        return uncompReply;

    }

    /**
     * Builds tempMap once by swapping the keys and values of symbols. Because a non-null tempMap
     * returns early, later changes to symbols are not reflected. Two names sharing a code leave
     * whichever the iteration visits last.
     */
    public void initReverseCompressionTable() {
        if (symbols == null) {
            return;
        }
        // Already built; rebuilding would need tempMap set back to null first.
        if (tempMap != null) {
            return;
        }
        tempMap = new ConcurrentHashMap();
        for (Object key : symbols.keySet()) {
            Object value = symbols.get(key);
            tempMap.put(value.toString(), key.toString());
        }
        println("reverseMap len=" + tempMap.size() + "tempMap=" + tempMap);

    }

    /**
     * Replaces table and column names in a request with codes from symbols, mirroring
     * uncompressData(). Fields containing '__o__' pass through untouched. Every other field must
     * contain '#' and a table part before delim, otherwise indexing set[1] or res[1] throws. Names
     * without a code are kept as they are.
     */
    public String compressData(String arg) {
        String compressed = arg;
        if (symbols == null || skip_comp) {
            return compressed;
        }
        println("COMPRESSION to..." + arg);
        if (symbols == null) {
            return compressed;
        }
        println("Doing Compression");
        String[] reply = arg.split("~"), fields, set;
        compressed = "";

        for (int i = 0; i < reply.length; i++) {
            fields = reply[i].split("&");
            for (int j = 0; j < fields.length; j++) {
                // The '__o__' check runs on the whole field, value included.
                if (fields[j].contains("__o__")) {
                    // fields marked __o__ are sent uncompressed
                    compressed += fields[j];
                    if (j < (fields.length - 1)) {
                        compressed += "&";
                    }
                    continue;
                }
                // Example with symbols {pasynctbl → p1, asyncid → a1}: 'pasynctbl.1_asyncid_?#=x'
                // becomes 'p1.1_a1_?#=x', keeping the '1_' prefix and the '_?' suffix.
                set = fields[j].split("#");
                String res[] = set[0].split(delim);
                if (res == null || res.length <= 0) {
                    return arg;
                }
                Object collCompVal = symbols.get(res[0]);
                if (collCompVal == null) {
                    collCompVal = res[0];
                }
                String mod = "";
                String prepend = "", append = "";
                // Same three-part rule as uncompressData(): only the middle part of 'a_b_c' is
                // replaced.
                String comCol[] = res[1].split("_");
                if (comCol.length == 3) {
                    prepend = comCol[0] + "_";
                    mod = comCol[1];
                    append = "_" + comCol[2];
                } else if (comCol.length == 2) {
                    prepend = comCol[0] + "_";
                    mod = comCol[1];
                } else if (comCol.length == 1) {
                    mod = comCol[0];
                } else {
                    return arg;
                }
                // A missing code falls back to the name itself, so only an empty mapping triggers
                // the early return below.
                Object valItem = symbols.get(mod);
                if (valItem == null) {
                    valItem = mod;
                }
                if (collCompVal == null || valItem == null || (valItem != null && valItem.toString().isEmpty())) {
                    return arg;
                }
                compressed += collCompVal.toString() + "." + prepend + valItem + append + "#" + set[1];
                if (j < (fields.length - 1)) {
                    compressed += "&";
                }
            }
            if (i < (reply.length - 1)) {
                compressed += "~";
            }
        }

        println("Compressed TLV:" + compressed);
        return compressed;
    }

    /**
     * Sends tlv on the given image channel and returns the raw reply body, or null on failure.
     * There is no compression, parsing or locking here; do_all_network_thread() adds those. A
     * failed write runs disconnect_connection(), which acts on the primary channel, not sch.
     */
    public String performFulloperationOneImg(int context, int length, String tlv, SocketChannel sch) throws IOException {
        String rbuf = null;
        this.context = context;
        // Clears listParse first, so results parsed from an earlier reply are emptied even for
        // callers that ignore this reply.
        clearMem();

        // writeTLVImg() returns false without throwing on a null or unconnected channel.
        if (!writeTLVImg(tlv, context, sch)) {
            //network err
            println("retuning null");
            disconnect_connection();
            return null;
        }
        rbuf = rcvFullTlvImg(1, sch);
        println("performFulloperationOneImg  rcvbuff===>" + rbuf);

        return rbuf;

    }

    /**
     * Performs one exchange on the primary channel. If the link is down it connects and, on
     * success, returns true with error_code 102 without sending tlv, leaving the repeat to
     * performFulloperation(). Otherwise, under applock, it compresses, writes, reads and
     * uncompresses the reply. Unless the reply is an error or skip_parsing is set, it parses the
     * reply into listParse (tgVer 0) or parseMap (tgVer 1).
     */
    public boolean performFulloperationOne(int context, int length, String tlv) throws IOException {
        this.context = context;
        error_code = 0;
        if (isOffLineMode) {
            return false;
        }

        // connect() sets error_code 101 when every host fails; that is overwritten with 102 here
        // and reset to 101 just below if the link is still down.
        if (connect_status == 0) {
            connect();
            error_code = 102;
        }

        if (connect_status == 0) {
            error_code = 101;
            println("this.error_code" + this.error_code);
            return false;
        }

        // The module request was already sent inside TcpConnect(), so only the caller's request
        // remains for the next call.
        if (connect_status == 1 && error_code == 102) {
            //return  true  on connect
            return true;
        }
        error_code = 0;
        boolean ok = true;

        // Locking starts only after the connect stage, and every return below releases it.
        AppLockNew();

        String compressed = tlv;
        if (symbols != null && !skip_comp) {
            compressed = compressData(tlv);
        }
        // Keeps the uncompressed request text.
        sentTlvStr = tlv;

        iSNetWorkFetch = true;

        boolean ret = writeTLV(compressed, context);
        if (ret == false) {
            //network err
            ok = false;
            AppUnLockNew();
            return false;
        }
        try {
            ret = rcvFullTlv(1);
        } catch (java.lang.OutOfMemoryError e) {

            freememory();
            error_code = 110;// TLV  receive failed //out of memory
            AppUnLockNew();
            return false;

        }
        if (ret == false) {
            //network err
            ok = false;
            AppUnLockNew();
            return false;
        }

        if (symbols != null && !skip_comp) {
            rcv_buff = uncompressData(rcv_buff);
        }
        // Cleared after every completed read, so a one-shot skip_comp covers only this exchange.
        skip_comp = false;

        ok = true;
        if (replayvalidate()) {
            handleerror();
            ok = false;
        } else if (skip_parsing == true) {

        } else {
            // An empty reply counts as success with nothing parsed.
            if (rcv_buff == null || rcv_buff.isEmpty()) {
                AppUnLockNew();
                return ok;
            }
            rec_req = get_total_records(rcv_buff);
            System.out.println("this.rec_req=" + rec_req);
            // parseMap is cleared for both versions; listParse is not, so tgVer 0 objects pile up
            // until clearMem(), and GetObjectByTableName() picks the newest match.
            if (parseMap != null) {
                parseMap.clear();
            }
            System.out.println("tgVer=" + tgVer);
            if (tgVer == 1) {
                parseRcvBuffV2();
            } else if (tgVer == 0) {
                // Each table group from splitMultipleRecords() gets its own parsedobject added to
                // listParse by createObj().
                parseObj = new parsedobject(rec_req);
                String reply[] = splitMultipleRecords(rcv_buff);

                for (int i = 0; i < reply.length; i++) {
                    if (reply[i] == null) {
                        continue;
                    }
                    parsedobject obj = createObj(rec_req);
                    parseStrTbl(reply[i], obj);
                }
            }

        }
        skip_parsing = false;
        AppUnLockNew();
        return ok;
    }

    /**
     * Parses the current rcv_buff as performFulloperationOne() does for tgVer 0, for callers that
     * filled it themselves, for example through recvTLV(). It returns false on an ErrorCode reply
     * and true otherwise.
     */
    public boolean parseRcvBuff() throws UnsupportedEncodingException {
        if (replayvalidate()) {
            String err = handleerror();
            println("Error code---->" + err);
            return false;
        }

        rec_req = get_total_records(rcv_buff);
        parseObj = new parsedobject(rec_req);
        String reply[] = splitMultipleRecords(rcv_buff);
        for (int i = 0; i < reply.length; i++) {
            if (reply[i] == null) {
                continue;
            }
            parsedobject obj = createObj(rec_req);
            parseStrTbl(reply[i], obj);
        }
        return true;
    }

    /**
     * Builds and returns an 8-byte little-endian header, context first and then tlvlen + 8.
     * Example: context 1 and tlvlen 20 give bytes 01 00 00 00 1C 00 00 00. It also clears
     * sendMessage.
     */
    public ByteBuffer MakeTLVImg(int context, int tlvlen) throws IOException {

        sendMessage = null;
        ByteBuffer tlBuff = ByteBuffer.allocate(8);
        tlBuff.order(ByteOrder.LITTLE_ENDIAN);
        tlBuff.putInt(context);
        tlBuff.putInt(tlvlen + 8);
        // flip() sets limit 8 and position 0, so a write sends the whole header.
        tlBuff.flip();
        return tlBuff;
    }

    /**
     * Same header as MakeTLVImg(), kept in sendMessage for writeTLV(), sendTL() and sendTLV(); it
     * always returns true.
     */
    public boolean MakeTLV(int context, int tlvlen) throws IOException {

        sendMessage = null;
        ByteBuffer tlBuff = ByteBuffer.allocate(8);
        tlBuff.order(ByteOrder.LITTLE_ENDIAN);
        tlBuff.putInt(context);
        tlBuff.putInt(tlvlen + 8);
        tlBuff.flip();
        sendMessage = tlBuff;
        return true;
    }

    /**
     * Writes the whole array through client's output stream and returns true when no exception is
     * thrown.
     */
    public boolean sendChunk(byte[] bytes, int len) throws IOException {

        DataOutputStream dataOutputStream = new DataOutputStream(client.getOutputStream());
        dataOutputStream.write(bytes);
        return true;
    }

    /**
     * Writes buff to the image channel once, logs any failure and returns true in every case.
     */
    public boolean sendTLImg(SocketChannel sch, ByteBuffer buff) {
        try {
            sch.write(buff);
        } catch (ClosedChannelException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    /**
     * Writes the stored header on the primary channel. A failure marks the link down with
     * error_code 101, but the result is true either way.
     */
    public boolean sendTL() {
        try {
            socketChannel.write(sendMessage);
        } catch (ClosedChannelException ex) {
            connect_status = 0;
            error_code = 101;
            disconnect_connection();
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            disconnect_connection();
            error_code = 101;
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    /**
     * Returns the file size, or -1 when the path is not an existing regular file. Callers treat a
     * size of 0 the same as a missing file.
     */
    long getImageLen(String imgfile) {
        File file = new File(imgfile);
        if (file.exists() && file.isFile()) {
            return file.length();
        } else {
            println("File doesn't exist");
            return -1;
        }
    }

    /**
     * Waits until the primary channel is writable, using the shared selector registered for
     * OP_WRITE, then writes until buff is empty and returns the number of bytes written. The wait
     * has no timeout. The selector is closed afterwards, so the next user reopens it.
     */
    int WriteRaw(ByteBuffer buff) {
        int rc_dash = 0;
        try {
            if (!selector.isOpen()) {
                selector = Selector.open();
            }
            if (selector.isOpen()) {
                // Registering a channel that is already registered with this selector updates its
                // interest set to OP_WRITE.
                regSock = socketChannel.register(selector, SelectionKey.OP_WRITE);
            } else {
                selector = Selector.open();
                regSock = socketChannel.register(selector, SelectionKey.OP_WRITE);
            }
        } catch (ClosedChannelException e) {
            connect_status = 0;
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e);
        } catch (IOException io) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, io);
        }

        try {
            if (!selector.isOpen()) {
                selector = Selector.open();
            }
            selector.select();
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (socketChannel == null) {
            disconnect_connection();
            return 0;
        }

        try {
            if (regSock.isValid() == true) {
                boolean writable = regSock.isWritable();
                if (writable && socketChannel.isConnected()) {

                    try {
                        // Non-blocking writes may take only part of the buffer, hence the loop
                        // until nothing remains.
                        while (buff.hasRemaining()) {
                            rc_dash += socketChannel.write(buff);
                        }

                    } catch (IOException e) {
                        disconnect_connection();
                        Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e);
                    }
                } else {
                    println("not writable");
                }
            } else {
                println("not writable");
            }

            // Closing the selector cancels the OP_WRITE key so that later OP_READ registrations
            // start clean.
            if (selector.isOpen()) {
                try {
                    selector.close();
                } catch (IOException ex) {
                    Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (java.nio.channels.CancelledKeyException e) {
            disconnect_connection();
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e);
        }

        return rc_dash;
    }

    void closeNewChannel(SocketChannel schannel) {
        try {
            schannel.close();
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same as WriteRaw() for a caller-owned channel with a private selector. It closes the channel
     * and returns -1 when the channel is not connected or registration or selection fails;
     * otherwise it returns the bytes written.
     */
    int WriteRawNewChannel(ByteBuffer buff, SocketChannel schannel) {
        int rc_dash = 0;
        if (!schannel.isConnected()) {
            closeNewChannel(schannel);
            return -1;
        }

        try {

            Selector tmpselector = Selector.open();
            if (tmpselector.isOpen()) {
                tmpselector.close();
            }
            tmpselector = Selector.open();
            SelectionKey regsock = schannel.register(tmpselector, SelectionKey.OP_WRITE);
            tmpselector.select();

            if (regsock.isWritable()) {
                try {
                    while (buff.hasRemaining()) {
                        rc_dash += schannel.write(buff);
                    }

                } catch (IOException e) {
                    disconnect_connection();
                    Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e);
                }
            } else {
                println("not writable");
            }
            if (tmpselector.isOpen()) {
                try {
                    tmpselector.close();
                } catch (IOException ex) {
                    Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (ClosedChannelException e) {
            closeNewChannel(schannel);
            println("closed channel");
            return -1;
        } catch (IOException ex) {
           closeNewChannel(schannel);
            println("IO exception");
            return -1;
        }

        return rc_dash;
    }

    /**
     * Uploads a file on an image channel. It sends a header with the file length as the body size,
     * then the file in 1300-byte pieces with a 100 ms pause after each, then reads one reply and
     * returns its number through handleerrorNew(). A missing or empty file returns -1 with
     * error_code 404.
     */
    public int sendImageNewChannel(int context, String imgfile, SocketChannel schannel) throws IOException {
        println("Sending image");
        long imagelen = getImageLen(imgfile);
        if (imagelen <= 0) {
            error_code = 404;
            return -1;
        }
        int imgSize = 1300;
        ByteBuffer buff = ByteBuffer.allocate(imgSize);
        int imglen = 0;
        int len = (int) imagelen;
        int toRead = 0;
        // Example: a 3000-byte file gets header length 3008 and goes out as 1300, 1300 and 400
        // bytes.
        sendTLImg(schannel, MakeTLVImg(context, (len)));
        FileInputStream fis = null;

        fis = new FileInputStream(imgfile);
        toRead = len;
        // imglen counts bytes read from the file, so a read of -1 at end of file would lower it.
        while (imglen < imagelen) {//Sending in chunks of imgSize bytes
            if (toRead > imgSize) {
                buff.limit(imgSize);
            } else {
                buff.limit(toRead);
            }
            // The slice covers at most the current piece, so a short final piece does not send
            // bytes left over from a larger earlier one.
            ByteBuffer slice = buff.slice();
            slice.clear();
            int last = fis.read(slice.array(), 0, slice.capacity()); //Read the next chunk
            imglen += last;
            WriteRawNewChannel(slice, schannel);
            toRead = len - imglen;
            try {
                // Paces the pieces at roughly 13 KB per second at most.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        fis.close();
        // The reply body must hold '#' and a number; a failed read gives null, which
        // handleerrorNew() turns into 101.
        int err = handleerrorNew(rcvFullTlvImg(1, schannel));
        println("sendImage rcv_buff=" + rcv_buff + "error_code=" + err);
        return err;
    }

    /**
     * connectImg() already sends the module request through TcpConnectImgServer(); this call sends
     * it once more on the same channel.
     */
    public SocketChannel createNewCahnnel() {
        SocketChannel schannel = connectImg();
        setModuleImg(schannel);
        return schannel;
    }

    /**
     * Primary-channel upload: header first, then the file in MTU (10240-byte) pieces through
     * WriteRaw(), then one reply, whose code ends up in error_code. It returns true once the file
     * has been sent, even when the server reported an error, and false only for a missing or empty
     * file (error_code 404). The header goes out before applock is taken.
     */
    public boolean sendImage(int context, String imgfile) throws IOException {
        int imgSize = MTU;
        println("Sending image");
        long imagelen = getImageLen(imgfile);
        if (imagelen <= 0) {
            error_code = 404;
            return false;
        }
        int imglen = 0;
        int len = (int) imagelen;
        int toRead = 0;

        // The header's length field is the file size plus 8; the body is raw file bytes.
        MakeTLV(context, (len));
        sendTL();
        AppLockNew();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgfile);
            dsts = null;
            dsts = ByteBuffer.wrap(new byte[(imgSize)]);
            toRead = len;
            optimise_allocation = true;
            while (imglen < imagelen) {//Sending in MTU sized chunks
                if (toRead > imgSize) {
                    dsts.limit(imgSize);
                } else {
                    dsts.limit(toRead);
                }
                slice = dsts.slice();
                slice.clear();
                int last = fis.read(slice.array(), 0, slice.capacity()); //Read the next chunk
                imglen += last;
                WriteRaw(slice);
                toRead = len - imglen;
            }
            optimise_allocation = false;
            rcvFullTlv(1);
            // Runs handleerror() on the reply even after rcvFullTlv() succeeded, so error_code
            // reflects it; a reply that does not split into exactly two '#' parts gives 0.
            handleerror();
            println("sendImage rcv_buff=" + rcv_buff + "error_code=" + error_code);
        } finally {
            if (fis != null) {
                fis.close();
            }
            AppUnLockNew();
        }
        return true;
    }

    /**
     * Writes sendMessage's backing array, the 8-byte header from MakeTLV(), and then the body
     * through client's blocking stream.
     */
    public boolean sendTLV(String tlv) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(client.getOutputStream());
        dataOutputStream.write(sendMessage.array());
        byte[] strbytes = tlv.getBytes();
        dataOutputStream.write(strbytes, 0, tlv.length());
        return true;
    }

    /**
     * Reads one header from an image channel and returns the body length (total minus 8), or 0
     * when the header could not be read; the type is discarded.
     */
    public int recvTLNewChannel(SocketChannel schannel) {
        int len = 0;
        ByteBuffer buffer = ByteBuffer.allocate(8);
        ByteBuffer rbuff = readBlockImg(8, schannel, buffer);
        if (rbuff == null) {
            return 0;
        }
        byte[] bytes = rbuff.array();

        getInt(0, bytes);
        len = getInt(4, bytes);
        len -= 8;
        return len;
    }

    /**
     * Reads one header from the primary channel, keeping the type in rcv_type and the body length
     * in rcv_len. It returns 0 when the header read fails.
     */
    public int recvTL() {
        int len = 0;
        ByteBuffer buff = readBlock(8);
        if (buff == null) {
            return 0;
        }
        byte[] bytes = buff.array();
        rcv_type = getInt(0, bytes);
        len = getInt(4, bytes);
        // Example: header length 2056 gives a body of 2048 bytes.
        rcv_len = len - 8;
        return rcv_len;
    }

    /**
     * Streams length bytes from the primary channel into imgFile in pieces of at most MTU, reusing
     * one MTU-sized dsts. It returns false as soon as a read fails, leaving the partial file on
     * disk. Example: 25000 bytes arrive as 10240, 10240 and 4520.
     */
    public boolean pullImage(String imgFile, int length) throws IOException {
        int imgSize = MTU;
        if (length <= 0) {
            return false;
        }
        optimise_allocation = true;
        dsts = null;
        dsts = ByteBuffer.wrap(new byte[(imgSize)]);
        try (FileOutputStream fos1 = new FileOutputStream(imgFile)) {
            int toRead = length;
            int rcv_size = 0;
            int block_index = 0;
            while (rcv_size < length) {
                block_index++;
                totRead = 0;
                ByteBuffer buff;
                if (toRead > imgSize) {
                    buff = readBlock(imgSize);
                } else {
                    buff = readBlock(toRead);
                }
                if (buff == null) {
                    fos1.close();
                    return false;
                }
                System.out.println("Read Block=" + block_index);
                // readBlock() sets totRead to the bytes stored for this piece, which equals the
                // requested size whenever it returns non-null.
                rcv_size += totRead;
                toRead = length - rcv_size;
                if (totRead <= 0) {
                    continue;
                }
                byte[] bytes = buff.array();
                // Bytes start at index 0 because the slice begins at the start of dsts.
                fos1.write(bytes, 0, totRead);
                System.out.println("Write Block==" + block_index);
            }
            fos1.close();
        }

        optimise_allocation = false;
        println("File Saved");
        return true;
    }

    /**
     * Image-channel version of pullImage() with 1300-byte pieces and one reused 1300-byte buffer.
     * readBlockImg() resets the buffer's limit on each call, so the last piece may be smaller.
     */
    public boolean pullImageNewChannel(String imgFile, int length, SocketChannel schannel) throws IOException {
        int imgSize = 1300;
        if (length <= 0) {
            return false;
        }
        ByteBuffer buffer = ByteBuffer.allocate(imgSize);
        try (FileOutputStream fos1 = new FileOutputStream(imgFile)) {
            int toRead = length;
            int rcv_size = 0;
            while (rcv_size < length) {
                ByteBuffer buff;
                if (toRead > imgSize) {
                    buff = readBlockImg(imgSize, schannel, buffer);
                } else {
                    buff = readBlockImg(toRead, schannel, buffer);
                }
                if (buff == null) {
                    fos1.close();
                    return false;
                }
                // The slice's capacity equals the requested piece size, so it serves as the count
                // of bytes received.
                int capacity = buff.capacity();
                rcv_size += capacity;
                toRead = length - rcv_size;
                if (capacity <= 0) {
                    continue;
                }
                byte[] fileBytes = buff.array();
                fos1.write(fileBytes, 0, capacity);
            }
            fos1.close();
        }
        println("File Saved");
        return true;
    }

    /**
     * Returns whether any file or directory exists at the path.
     */
    public boolean checkIfFileExists(String imgFile) {
        File tmpFile = new File(imgFile);
        println("checking path=" + imgFile + " " + tmpFile.exists());

        if (tmpFile.exists()) {
            println("Skipping download as path=" + imgFile + " Exists");
            return true;
        }
        return false;
    }

    /**
     * Downloads imgFile on an image channel unless something already exists at that path, which
     * counts as success. It sends a header-only request (length 8), reads the reply header for the
     * body length and streams that many bytes into the file.
     */
    public boolean save_imageNewChannel(int context, String imgFile, SocketChannel schannel) throws IOException {
        //check if fille exists
        File tmpFile = new File(imgFile);
        println("checking path=" + imgFile + " " + tmpFile.exists());

        if (tmpFile.exists()) {
            println("Skipping download as path=" + imgFile + " Exists");
            println("Returning true");
            return true;
        }
        // A body length of 0 makes the header exactly 8 bytes.
        sendTLImg(schannel, MakeTLVImg(context, 0));
        int len = recvTLNewChannel(schannel);
        println("save imgae len=" + rcv_len + "rcv_type=" + rcv_type + " len=" + len);
        return pullImageNewChannel(imgFile, len, schannel);
    }

    /**
     * Primary-channel version of save_image_NewChannel(), with the request, the header read and
     * the transfer all done while holding applock; an existing file still short-circuits.
     */
    public boolean save_image(int context, String imgFile) throws IOException {
        //check if fille exists
        File tmpFile = new File(imgFile);
        println("checking path=" + imgFile + " " + tmpFile.exists());

        if (tmpFile.exists()) {
            println("Skipping download as path=" + imgFile + " Exists");
            return true;
        }
        AppLockNew();
        try {
            MakeTLV(context, 0);
            sendTL();
            int len = recvTL();
            println("save imgae len=" + rcv_len + "rcv_type=" + rcv_type + " len=" + len);
            return pullImage(imgFile, len);
        } finally {
            AppUnLockNew();
        }
    }

    /**
     * Same as save_image() but always downloads, overwriting any existing file at the path.
     */
    public boolean save_image_replace(int context, String imgFile) throws IOException {
        File tmpFile = new File(imgFile);
        println("checking path=" + imgFile + " " + tmpFile.exists());

        AppLockNew();
        try {
            MakeTLV(context, 0);
            sendTL();
            int len = recvTL();
            println("save imgae len=" + rcv_len + "rcv_type=" + rcv_type + " len=" + len);
            return pullImage(imgFile, len);
        } finally {
            AppUnLockNew();
        }
    }

    /**
     * Blocking-stream alternative to rcvFullTlv(). It reads the header and body through client's
     * input stream and decodes the header little-endian, as getInt() does.
     */
    public boolean recvTLV() throws IOException {
        InputStream rcvStream = client.getInputStream();
        byte[] header = new byte[8];
        rcv_buff = "";
        rcv_len = 0;
        rcv_type = -1;

        rcvStream.read(header);
        ByteBuffer wrapped = ByteBuffer.wrap(header);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        rcv_type = wrapped.getInt();
        rcv_len = wrapped.getInt();
        int bytestoRead = rcv_len - 8;
        // The body must be between 0 and maxprealloc bytes; anything else returns false with
        // rcv_buff left empty.
        if (bytestoRead < 0 || bytestoRead > maxprealloc) {
            return false;
        }
        byte[] data = new byte[bytestoRead];
        rcvStream.read(data, 0, bytestoRead);
        rcv_buff = new String(data);
        return true;
    }

    /**
     * True only when rcv_buff is 'ErrorCode#' followed by anything. A null rcv_buff becomes ""
     * and, like an empty one, sets error_code 101 and returns false.
     */
    public boolean replayvalidate() {

        if (rcv_buff == null) {
            error_code = 101;
            rcv_buff = "";
            return false;
        } else if (rcv_buff == null || rcv_buff.isEmpty()) {
            error_code = 101;
            return false;
        }

        if (rcv_buff == null || rcv_buff.isEmpty()) {
            return false;
        }

        // matches() needs the whole string to fit and '.' does not cross line breaks, so
        // 'ErrorCode#2' matches while 'x&ErrorCode#2' does not.
        return rcv_buff.matches("ErrorCode#(.*)");
    }

    /**
     * Sets error_code from an 'ErrorCode#n' reply and returns a message for codes 0 to 7, or ""
     * for other codes. A null or empty rcv_buff gives code 8, and a reply that does not split into
     * exactly two parts on '#' gives 0.
     */
    public String handleerror() {
        if (rcv_buff == null || rcv_buff.isEmpty()) {
            error_code = 8;
            return "Unknown Error";
        }
        // Example: 'ErrorCode#2' splits into two parts and gives code 2, 'Zero Record Found'. A
        // non-numeric second part throws NumberFormatException.
        String[] p = rcv_buff.split("#");
        if (p.length != 2) {
            error_code = 0;
            return "Sucess";
        }

        println("rcv_buff=" + rcv_buff + " p[1]=" + p[1]);
        int code = Integer.parseInt(p[1]);

        error_code = code;
        String asy_msg = "";
        if (code == 7) {
            asy_msg = "Error While Connecting,Plz Try Agian..";

        } else if (code == 6) {
            asy_msg = "Un-Authorized User Access.....  Please Register.....";

        } else if (code == 5) {
            asy_msg = "In-Active User";

        } else if (code == 4) {
            asy_msg = "In-Valid Input From User";

        } else if (code == 3) {
            asy_msg = "Error While Forming TLV";

        } else if (code == 2) {
            asy_msg = "Zero Record Found";

        } else if (code == 1) {
            asy_msg = "In-Valid Query";

        } else if (code == 0) {
            asy_msg = "Inserted";

        }
        return asy_msg;

    }

    /**
     * Returns the number after the first '#' without touching error_code; null gives 101. The text
     * needs a '#' followed by a number, otherwise it throws.
     */
    public int handleerrorNew(String rcv_buff1) {
        int code = 0;
        if (rcv_buff1 == null) {
            return 101;
        }
        String[] p = rcv_buff1.split("#");

        println("rcv_buff=" + rcv_buff1 + " p[1]=" + p[1]);
        code = Integer.parseInt(p[1]);
        return code;
    }

    /**
     * Fills obj from one '&' list. Each 'record#n' field starts record n through createMap(), and
     * the following key#value fields go into that record's map. The table part of the first
     * non-marker key becomes obj.tblname. Example: 'record#1&t.a#x&t.b#y' gives mapsVals[1] =
     * {t.a=x, t.b=y} and tblname 't'.
     */
    public boolean parseStrTbl(String str, parsedobject obj) {
        String[] p = str.split("&");
        int j = -1;
        for (int i = 0; i < p.length; i++) {
            String[] q = p[i].split("#");

            // Any field containing the text 'record', in its key or its value, is taken as a
            // marker.
            if (p[i].contains("record")) {
                j = createMap(q[1], obj);
            } else {
                insertIntoMap(obj, j, q);
                if (obj.tblname.equals("")) {
                    obj.tblname = q[0].split(delim)[0];
                }
            }
        }
        return true;
    }

    public List GetImageFileNames(String d) {
        List li = new ArrayList();
        String fields[] = d.split("#");
        for (int i = 0; i < fields.length; i++) {
            li.add(fields[i]);
        }
        return li;
    }

    /**
     * Starts a fresh map for record number d and sets records_count to d + 1, so it follows the
     * last marker seen; for example 'record#3' gives 4. An index outside mapsVals returns -1, so
     * that record's fields are dropped. A non-numeric d throws NumberFormatException.
     */
    public static int createMap(String d, parsedobject obj) {
        int indx = Integer.parseInt(d);
        if (obj.mapsVals == null || indx < 0 || indx >= obj.mapsVals.length) {
            return -1;
        }
        obj.mapsVals[indx] = new HashMap<String, String>();
        obj.records_count = indx;
        obj.records_count++;
        return indx;
    }

    /**
     * Ignores fields when no record is current (j is -1), when the field is not exactly one key
     * and one value, or when either part is empty. A repeated key overwrites the earlier value.
     */
    public static boolean insertIntoMap(parsedobject obj, int j, String[] str) {
        if (j == -1) {
            return true;
        }
        if (str.length != 2) {
            return true;
        }
        if (str[0] == null || str[0].isEmpty() || str[1] == null || str[1].isEmpty()) {
            return true;
        }
        obj.mapsVals[j].put(str[0], str[1]);
        return true;
    }

    /**
     * Static: appends the new object to the static listParse, creating the list on first use.
     */
    public static parsedobject createObj(int rec_len) {
        parsedobject obj = new parsedobject(rec_len);
        if (listParse == null) {
            listParse = new ArrayList<parsedobject>();
        }
        listParse.add(obj);
        return obj;
    }

    /**
     * Logs records 1 to records_count - 1 of every object in listParse except the final one.
     */
    public void printListFull() {
        parsedobject obj = new parsedobject(rec_req);
        for (int u = 0; u < listParse.size() - 1; u++) {
            println("Object in list:" + listParse.get(u));
            obj = listParse.get(u);
            int record_count = obj.records_count;
            for (int z = 1; z < record_count; z++) {
                PrintMapValue(obj, z);
            }
        }
    }

    public void PrintMapValue(parsedobject obj, int i) {
        if (obj.mapsVals[i] == null) {
            return;
        }
        Iterator it = obj.mapsVals[i].entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            println("KEY:" + "------>" + pair.getKey() + "" + "\t" + "VALUES:" + "-------" + "" + ">" + pair.getValue());
        }
    }

    /**
     * Returns the tblnames slot for the table part of record, storing the name in the first empty
     * slot when it is new. Example: 'a.x', 'b.y', 'a.z' give 0, 1, 0.
     */
    public int checkIfDone(String record) {
        int i = 0;
        String[] p = record.split(delim);
        for (i = 0; i < tblnames.length; i++) {
            if (tblnames[i] != null && tblnames[i].equals(p[0])) {
                return i;
            } else if (tblnames[i] == null) {
                break;
            }
        }
        // All ten slots hold other names, so slot 0 is overwritten and returned.
        if (i >= tblnames.length) {
            i = 0;
        }
        tblnames[i] = p[0];
        return i;
    }

    /**
     * Groups a flat reply by table. Every non-marker field goes to its table's slot, and a
     * 'record#n' marker is carried into the slot of the field right after it. Example:
     * 'record#1&a.x#1&record#2&b.y#2' gives ret[0] = 'record#1&a.x#1&' and ret[1] =
     * 'record#2&b.y#2&'; the other 98 slots stay null.
     */
    public String[] splitMultipleRecords(String s) {
        String ret[] = new String[100];
        tblnames = new String[10];
        String[] p = s.split("&");
        int j = -1;
        for (int i = 0; i < p.length; i++) {
            int k = -1;
            // Only the latest marker is held, so two markers in a row keep the second.
            if (p[i].contains("record")) {
                j = i;
                continue;
            }
            k = checkIfDone(p[i]);
            if (ret[k] == null) {
                ret[k] = new String();
            }
            // The marker is attached once, to the first field that follows it.
            if (j != -1) {
                ret[k] += p[j] + "&";
                j = -1;
            }
            ret[k] += p[i] + "&";
        }
        return ret;
    }

    /**
     * Returns the last object in listParse whose tblname equals tblnm, which is the newest parse.
     * When nothing matches it returns a new empty parsedobject sized rec_req, so callers never get
     * null. listParse must already exist.
     */
    public parsedobject GetObjectByTableName(String tblnm) {
        parsedobject obj = new parsedobject(rec_req);
        for (int w = 0; w < listParse.size(); w++) {
            if (listParse.get(w).tblname.equals(tblnm)) {
                obj = listParse.get(w);
            }
        }
        println("object from utltity:" + obj);
        return obj;
    }

    public String[] splitTblnmAndField(String str) {
        return str.split(delim);
    }

    /**
     * Writes str to a fixed path, replacing any earlier content. The stream constructor already
     * creates the file, so the exists check finds it present.
     */
    public void WriteToFile(String str) throws FileNotFoundException, IOException {
        File newTextFile = new File("c:/newfile.txt");
        FileOutputStream fos = new FileOutputStream(newTextFile);
        if (newTextFile.exists() != true) {
            newTextFile.createNewFile();
        }
        fos.write(str.getBytes());
        fos.flush();
        fos.close();
        println("Done");
    }

    /**
     * Deflates the UTF-8 bytes of input in zlib format, the Deflater default, into a new array.
     * The static deflater is replaced and ended here, so it cannot be reused after this call.
     */
    public byte[] compress(String input) throws IOException {
        println("Compressing...");
        byte[] data = input.getBytes("UTF-8");
        deflater = new Deflater();
        deflater.setInput(data);
        ByteArrayOutputStream outputStream
                = new ByteArrayOutputStream(data.length);

        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        byte[] output = outputStream.toByteArray();
        deflater.end();
        return output;
    }

    /**
     * Inflates zlib-wrapped data (nowrap false), such as compress() produces, and decodes it with
     * the platform charset.
     */
    public static String decompress(byte[] compressed) throws IOException, DataFormatException {
        Inflater decompresser = new Inflater(false);
        decompresser.setInput(compressed, 0, compressed.length);
        ByteArrayOutputStream outputStream
                = new ByteArrayOutputStream(compressed.length);

        byte[] buffer = new byte[1024];
        while (!decompresser.finished()) {
            int count = decompresser.inflate(buffer);
            // Without this check, input that ends early or needs a preset dictionary would keep
            // inflate() returning 0 and the loop would never finish.
            if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                throw new DataFormatException("Truncated compressed input");
            }
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        byte[] output = outputStream.toByteArray();
        return new String(output);
    }

    /**
     * True when the first two bytes are the gzip magic number in stream order; the array needs at
     * least two bytes.
     */
    public static boolean isCompressed(byte[] compressed) {
        return (compressed[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) && (compressed[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8));
    }

    /**
     * Searches the records of the table named before delim in tbl__field for a map holding field
     * as a value, not as a key. It returns the last matching record's map through obj.retmap, or
     * whatever retmap held before when nothing matches.
     */
    public Map<String, String> GetMapByVal(String tbl__field, String field) {
        String deta = "field:" + field + "";
        String[] p = splitTblnmAndField(tbl__field);
        parsedobject obj = GetObjectByTableName(p[0]);
        int record_count = obj.records_count;

        for (int j = 1; j < record_count; j++) {
            if (obj.mapsVals[j] == null) {
                continue;
            }
            Iterator i = obj.mapsVals[j].entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry pair = (Map.Entry) i.next();

                String keys = pair.getValue().toString();

                println(deta + "Keys:" + keys);
                println("Map:" + obj.mapsVals[j]);
                if (keys.equals(field)) {
                    obj.retmap = obj.mapsVals[j];
                    println("Map in if else:" + obj.mapsVals[j]);
                }

            }
        }
        return obj.retmap;
    }

    /**
     * Returns every value of 'table.field' from the last reply, or null for a blank name or an
     * empty reply; an empty reply also sets error_code 101. Callers that then call get(0), as
     * several here do, need at least one value to exist.
     */
    public List GetValuesFromTbl(String tbl_add_field) {

        // With tgVer 1, the list stored in parseMap itself is returned, or null when the key is
        // absent.
        if (tgVer == 1) {
            if (rcv_buff == null || rcv_buff.isEmpty()) {
                error_code = 101;
                return null;
            }
            if (parseMap == null || tbl_add_field == null || tbl_add_field.trim().isEmpty() || parseMap.size() == 0) {
                return null;
            }
            return parseMap.get(tbl_add_field);

        } else if (tgVer == 0) {
            if (tbl_add_field == null || tbl_add_field.trim().isEmpty()) {
                return null;
            }
            String p[] = splitTblnmAndField(tbl_add_field);
            List li = new ArrayList();
            String tbl = p[0], field = p[1];

            if (rcv_buff == null || rcv_buff.isEmpty()) {
                error_code = 101;
                return null;
            }

            parsedobject obj = GetObjectByTableName(tbl);

            int record_count = obj.records_count;
            println("records_count=" + obj.records_count);
            // A key inside a record must also contain delim, since kp[1] is read.
            for (int j = 1; j < record_count; j++) {
                if (obj.mapsVals == null || obj.mapsVals[j] == null) {
                    // records of other tables in the same reply leave gaps in this table's numbers
                    println("truelib skipping record j=" + j + " of another table");
                    continue;
                }
                Iterator i = obj.mapsVals[j].entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry pair = (Map.Entry) i.next();
                    String keys = pair.getKey().toString();
                    String[] kp = keys.split(delim);
                    String tbl1 = kp[0], field1 = kp[1];
                    if (tbl1.equals(tbl)) {
                        if (field1.equals(field)) {
                            String value = pair.getValue().toString();
                            li.add(value);
                        }
                    }
                }

            }
            return li;
        }
        return null;
    }

    /**
     * Copies entry indx into asyncId and returns indx + 1 as the next index. Past the end, or for
     * indx -1, it clears asyncId and returns -1, so a loop can feed the result back until it sees
     * -1.
     */
    public int getNextAsyncId(List asyncids1, int indx) {
        asyncId = "";
        if (asyncids1.isEmpty() || asyncids1.size() <= indx || indx == -1) {
            return -1;
        }
        asyncId = asyncids1.get(indx).toString();
        return indx + 1;
    }

    /**
     * Asks the server (context 505) to delete the async row matching asyncId, userid, Role_id and
     * Module_ID. It reports success only when error_code is 0 afterwards.
     */
    public boolean delete_async() {
        // Keys follow compressData()'s 'table.n_column_suffix' shape, so only the column part is
        // coded and the '_?' or '_?$' suffix travels unchanged.
        String tlv = "pasynctbl.1_asyncid_?#='" + asyncId + "'&pasynctbl.2_usrid_?$#='" + userid + "'&pasynctbl.3_role_?$#='" + Role_id + "'&pasynctbl.4_module_?$#='" + Module_ID + "'";
        try {
            this.performFulloperation(505, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (error_code != 0) {
            return false;
        }

        println("Offline async deleted successfully");
        return true;
    }

    /**
     * Delegates to collect_version_payment_disllowed_tlv(), which in turn performs only the
     * version query.
     */
    public boolean collect_startup_info() {
        return collect_version_payment_disllowed_tlv();
    }

    /**
     * Queries version and link for the current module and role (context 608). A 'Zero Record
     * Found' reply (code 2) counts as success with version '0'. Other errors return false, and a
     * success reads the first version and link values.
     */
    public boolean get_my_version_action() {
        skip_parsing = false;
        String tlv = "tversionctrltbl^1_version#?&tversionctrltbl^2_link#?&tversionctrltbl^1_module_?#='" + Module_ID + "'&tversionctrltbl^2_role_?$#='" + Role_id + "'";

        try {
            // The keys here use '^' between table and column, so delim must match them for both
            // compression and parsing of this reply.
            delim = "\\^";
            this.performFulloperation(608, tlv.length(), tlv);
        } catch (IOException ex) {
            error_code = 101;
            println("Network unreachable ");
            return false;
        }
        // Every result path after the request puts delim back to '.'.
        if (error_code == 2) {
            delim = "\\.";
            app_version_in_db = "0";
            error_code = 0;
            return true;
        } else if (error_code != 0) {
            delim = "\\.";
            return false;
        }
        // Needs at least one value for each key, otherwise get(0) throws.
        app_version_in_db = GetValuesFromTbl("tversionctrltbl^1_version").get(0).toString();
        app_link = GetValuesFromTbl("tversionctrltbl^2_link").get(0).toString();
        delim = "\\.";
        return true;
    }

    /**
     * Sends link_id as is (context 510), unparsed and uncompressed, and stores the reply with
     * replaceSpecial() tokens turned back into characters. It returns false when error_code is not
     * 0.
     */
    public boolean get_link(String link_id) {
        skip_parsing = true;
        String tlv = link_id;
        skip_comp = true;

        try {
            this.performFulloperation(510, tlv.length(), tlv);
        } catch (IOException ex) {
            error_code = 101;
            println("Network unreachable ");
            return false;
        }
        skip_parsing = false;
        skip_comp = false;
        if (error_code != 0) {
            return false;
        }
        link = this.restoreValues(rcv_buff);
        return true;
    }

    /**
     * Same as get_link() but sends the version field with context 502.
     */
    public boolean get_my_version_link() {
        String tlv = this.version;
        skip_parsing = true;
        skip_comp = true;
        try {
            this.performFulloperation(502, tlv.length(), tlv);
        } catch (IOException ex) {
            error_code = 101;
            println("Network unreachable ");
            return false;
        }
        skip_parsing = false;
        skip_comp = false;
        if (error_code != 0) {
            return false;
        }
        link = this.restoreValues(rcv_buff);
        println("link recieved=======" + link);
        return true;
    }

    /**
     * Fetches the async ids and their info texts for this user, module and role (context 503) into
     * asyncids and asyncinfos, whose indexes correspond.
     */
    public boolean get_my_async_ids_and_info() {
        String tlv = "pasynctbl.1_asyncid#?&pasynctbl.2_info#?&pasynctbl.1_usrid_?#='" + userid + "'&pasynctbl.2_module_?$#='" + Module_ID + "'&pasynctbl.3_role_?$#='" + Role_id + "'";
        try {
            this.performFulloperation(503, tlv.length(), tlv);
        } catch (IOException ex) {
            error_code = 101;
            println("Network unreachable ");
            return false;
        }
        if (error_code != 0) {
            return false;
        }
        asyncids = GetValuesFromTbl("pasynctbl.1_asyncid");
        asyncinfos = GetValuesFromTbl("pasynctbl.2_info");
        return true;
    }

    /**
     * Sends an empty body (context 506) and sets paystat from error_code: 0 gives "paid", 2 gives
     * "", anything else "unpaid". It returns true unless an IOException escapes.
     */
    public boolean get_payment_details() {
        String tlv = "";
        skip_comp = true;
        try {
            this.performFulloperation(506, tlv.length(), tlv);
        } catch (IOException ex) {
            error_code = 101;
            println("Network unreachable ");
            return false;
        }
        skip_comp = false;

        // A network failure also leaves a nonzero error_code and so reads as "unpaid".
        if (error_code == 0) {
            paystat = "paid";
        } else if (error_code == 2) {
            paystat = "";
        } else {
            paystat = "unpaid";
        }
        return true;
    }

    /**
     * Sends an empty body (context 500) with parsing and compression off, then reads
     * 'pasynctbl.tlvno' values into diss_allowd_tlv_types.
     */
    public boolean get_dissalowed_tlv_types() {
        String tlv = "";
        skip_parsing = true;
        skip_comp = true;
        try {
            this.performFulloperation(500, tlv.length(), tlv);
        } catch (IOException ex) {
            error_code = 101;
            println("Network unreachable ");
            return false;
        }
        skip_comp = false;
        if (error_code != 0) {
            return false;
        }
        diss_allowd_tlv_types = GetValuesFromTbl("pasynctbl.tlvno");
        skip_parsing = false;
        return true;
    }

    /**
     * Only the version query runs, with compression off; skip_comp ends false either way.
     */
    public boolean collect_version_payment_disllowed_tlv() {
        skip_comp = true;
        boolean ok = get_my_version_action();
        skip_comp = false;
        return ok;
    }

    /**
     * Returns "" when there is no info at indx, including when none was fetched.
     */
    public String getAsyncMessage(int indx) {
        String asy_msg = "";
        if (asyncinfos == null || asyncinfos.size() <= indx) {
            return asy_msg;
        }
        asy_msg = asyncinfos.get(indx).toString();
        return asy_msg;
    }

    /**
     * Sends 'mode#block' for mode 1 and 'mode#bulk' otherwise, plus presist_index true or false,
     * as context 405. writeTLV() is called directly, so there is no compression, locking or
     * reconnect handling, and then one reply is read.
     */
    public boolean setTransMode(int mode, boolean presist_index) {
        String tlv = "mode#block";
        if (mode == 1) {
            tlv = "mode#block";
        } else {
            tlv = "mode#bulk";
        }

        if (presist_index == true) {
            tlv += "&presist_index#true";
        } else {
            tlv += "&presist_index#false";
        }

        writeTLV(tlv, 405);
        return this.rcvFullTlv(1);
    }

    public boolean getNextBlock(String fields) {
        return getNextBlockGeneric(fields, false);
    }

    public boolean getNextBlockSeq(String fields) {
        return getNextBlockGeneric(fields, true);
    }

    /**
     * Pages through a large result. The first call switches to block mode, sends fields as context
     * 606 and reads totals from 'rec.recs' and 'rec.fields'. Each call then requests
     * 'get_next_record#n' and leaves that page in rcv_buff. On the call that fetches the final
     * page it resets the paging state and returns false, though that page is still in rcv_buff.
     */
    public boolean getNextBlockGeneric(String fields, boolean persist) {
        boolean ok = false;
        try {
            String tlv = fields;
            // Both totals at 0 means no paging is in progress. The state is static, so only one
            // paged query can run per process.
            if (tot_recs == 0 && tot_fields == 0) {
                setTransMode(1, persist);
                this.performFulloperation(606, tlv.length(), tlv);
                AppLockNew();
                String recs = GetValuesFromTbl("rec.recs").get(0).toString();
                String fields1 = GetValuesFromTbl("rec.fields").get(0).toString();
                tot_recs = Integer.parseInt(recs);
                tot_fields = Integer.parseInt(fields1);
                println("tot_recs=" + tot_recs + " tot_fields=" + tot_fields);
                // Records per page are 2048 / (fields × 30), at least 1. Example: 4 fields give
                // 2048 / 120 = 17, so 40 records come as 17, 17 and 6, and the third call returns
                // false.
                int rec_len = tot_fields * 30;
                affordable = Math.max(1, 2048 / Math.max(1, rec_len));
                rem = tot_recs;
                AppUnLockNew();
            }

            if (tot_recs <= 0 || tot_fields < 0) {
                return false;
            }

            AppLockNew();
            rcv_buff = "";
            // The last page shrinks to what remains.
            if (rem < affordable) {
                affordable = rem;
            }
            tlv = "get_next_record#" + affordable;
            writeTLV(tlv, 606);
            ok = rcvFullTlv(1);
            rem = rem - affordable;
            AppUnLockNew();
            // rem is 0 after the final page, so the state is reset for the next query.
            if (rem <= 0) {
                rem = 0;
                affordable = 0;
                tot_recs = 0;
                tot_fields = 0;
                return false;
            }
        } catch (IOException ex) {

        }
        return ok;
    }

    /**
     * Fetches every page in one call and joins the raw page bodies into rcv_buff with no separator
     * added. It returns the result of the last page read. Local paging variables are used, so
     * getNextBlockGeneric()'s static state is left alone.
     */
    public boolean performFullBlockAccumlateAll(String fields) {
        boolean ok = false;
        try {
            String tlv = fields;
            setTransMode(1, true);
            this.performFulloperation(606, tlv.length(), tlv);
            AppLockNew();
            String recs = GetValuesFromTbl("rec.recs").get(0).toString();
            String fld = GetValuesFromTbl("rec.fields").get(0).toString();
            AppUnLockNew();
            if (Integer.parseInt(recs) <= 0 || Integer.parseInt(fld) < 0) {
                return false;
            }
            AppLockNew();
            int rec_len = Integer.parseInt(fld) * 30;
            int len = Integer.parseInt(recs) * rec_len;
            int affordable = Math.max(1, 2048 / Math.max(1, rec_len));
            println("recs=" + recs + " rec_len=" + rec_len + " affordable=" + affordable + " len=" + len);
            int rem = Integer.parseInt(recs);
            rcv_buff = "";
            String trcv_buff = "";
            // Same page size rule as getNextBlockGeneric(); for example 40 records with 4 fields
            // take three requests of 17, 17 and 6.
            while (rem > 0) {
                if (rem < affordable) {
                    affordable = rem;
                }
                tlv = "get_next_record#" + affordable;
                writeTLV(tlv, 606);
                ok = rcvFullTlv(1);
                rem -= affordable;
                // Each rcvFullTlv() replaces rcv_buff, so the pages are collected in trcv_buff and
                // copied back after the loop.
                trcv_buff = trcv_buff + rcv_buff;
            }
            rcv_buff = trcv_buff;
            AppUnLockNew();
        } catch (IOException ex) {

        }
        return ok;
    }

    /**
     * Swaps the primary and secondary channels; without a secondary channel it only logs.
     * connect_status is not changed by the swap.
     */
    public void switch_channel() {
        SocketChannel curr = socketChannel;
        SocketChannel alt = secondaryChannel;
        if (secondaryChannel == null) {
            println(" Secondary Channel needs to be connected with " + alt_HostName);
            return;
        }
        this.socketChannel = alt;
        this.secondaryChannel = curr;
    }

    public void destroyAltChannel() {
        if (secondaryChannel == null) {
            return;
        }
        try {
            this.secondaryChannel.close();
            this.secondaryChannel = null;
        } catch (IOException ex) {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Connects to alt_HostName through connect() by placing it in Hostnames[0], keeps the new
     * channel as secondaryChannel and restores the original primary. alt_HostName must be
     * 'host:port', otherwise connect() skips it. If that host fails, connect() goes on to the
     * other entries, so the secondary can end up connected to one of them.
     */
    public void createAltChannel() {
        println(" existing Channel =" + this.socketChannel + " secondaryChannel=" + secondaryChannel);
        if (secondaryChannel != null) {
            return;
        }

        SocketChannel orig = this.socketChannel;
        // connect() stops as soon as connect_status is not 0, so it is cleared to force a new
        // connection.
        this.connect_status = 0;
        String orig_primary = Hostnames[0];
        Hostnames[0] = this.alt_HostName;
        this.connect();
        secondaryChannel = this.socketChannel;
        this.socketChannel = orig;
        println(" existing Channel =" + this.socketChannel + " secondaryChannel=" + secondaryChannel);

    }

    public boolean executeOffLineAsyncTlv() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Fills parseMap from rcv_buff for tgVer 1: each '&' field key#value appends its value to the
     * list under key, in reply order. A field with no '#' adds "NA". Example: 'a.x#1&a.x#2&a.y'
     * gives {a.x=[1, 2], a.y=[NA]}.
     */
    private void parseRcvBuffV2() {
        if (rcv_buff == null || rcv_buff.isEmpty()) {
            return;
        }
        String reply[] = rcv_buff.split("&");
        // keeps the last value when a field carries more than one '#'
        String val = "";
        for (int u = 0; u < reply.length; u++) {
            if (reply[u] == null || reply[u].isEmpty()) {
                continue;
            }
            // A field starting with '#' yields an empty key, which is stored like any other.
            String p[] = reply[u].split("#");
            if (p == null || p.length < 1) {
                continue;
            } else if (p.length == 1) {
                val = "NA";
            } else if (p.length == 2) {
                val = p[1];
            }
            String tbl_field = p[0];

            // The list is looked up with the key as split but stored under the trimmed key.
            List list = parseMap.get(tbl_field);
            if (list == null) {
                list = new ArrayList();
            }
            list.add(val);
            // Putting the same list back is harmless when it already existed, and it stores new
            // lists.
            parseMap.put(tbl_field.trim(), list);
            if (p.length == 2) {
                p[0] = null;
                p[1] = null;
            }

            if (p.length == 1) {
                p[0] = null;
            }
            // Drops each field's reference once it is stored, so the split parts can be reclaimed
            // while the loop continues.
            reply[u] = null;
        }
    }

    public boolean processAsync() {
        return true;
    }

    public boolean fakeOfflineAsync() {
        return true;
    }

    void invokeFun() {

    }

    public static void getTgHostPort() {

    }

    public void AppLock() {

    }

    public void AppUnLock() {

    }

    public void IncreasePoints(String table, String field) {

    }

    public void createWorkQueue() {

    }
}
