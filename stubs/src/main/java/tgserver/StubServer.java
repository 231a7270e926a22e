// Stand-in for the app's server: the real TalvoTia server (TCP request/reply over the
// JalveTro protocol, its PostgreSQL database, its SMS gateway and its file store) can't be
// had, so this small server replaces it for tests.  Everything it does is read off the
// client's code (jalvetro.JalveTro, hotel_manager.*, selmevio.SelmeVio); it does the real
// work: SQL on PostgreSQL (schema in stubs/sql), files under <dataDir>/files, SMS lines
// appended to <dataDir>/sms.log.
package tgserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The server stand-in. {@link #start(int, Path)} binds a loopback port and serves each
 * connection on its own thread until {@link #stop()}.
 *
 * <p>Wire: every message is an 8-byte header of two little-endian int32 (type, total length
 * including the header) followed by the body. A reply carries the request's type. Reply
 * bodies are {@code ErrorCode#N} or records {@code record#1&K#v&K#v&record#2&...}
 * (SQL NULL is an empty value); only the reply to 559 is raw file bytes.
 */
public final class StubServer {

    /** The client refuses a reply body longer than this (JalveTro.maxprealloc). */
    static final int MAX_REPLY = 240800;

    static final String OK = "ErrorCode#0";
    static final String INVALID = "ErrorCode#1";
    static final String NO_ROWS = "ErrorCode#2";
    static final String DUPLICATE = "ErrorCode#9";

    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_().*]+");
    private static final Pattern ORDER_PREFIX = Pattern.compile("^[0-9]+[a-z]?_");
    private static final Object SMS_LOCK = new Object();

    private final ServerSocket serverSocket;
    private final Path filesDir;
    private final Path smsLog;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Thread acceptThread;
    private volatile boolean running = true;

    private StubServer(ServerSocket serverSocket, Path dataDir) throws IOException {
        this.serverSocket = serverSocket;
        Path data = dataDir.toAbsolutePath().normalize();
        this.filesDir = data.resolve("files");
        this.smsLog = data.resolve("sms.log");
        Files.createDirectories(filesDir);
        this.acceptThread = new Thread(this::acceptLoop, "tgserver-accept-" + serverSocket.getLocalPort());
        this.acceptThread.setDaemon(true);
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns once it is listening. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        StubServer server;
        try {
            server = new StubServer(ss, dataDir);
        } catch (IOException | RuntimeException e) {
            ss.close();
            throw e;
        }
        server.acceptThread.start();
        return server;
    }

    /** The port it listens on. */
    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening and closes every open connection. */
    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        try {
            acceptThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Standalone: {@code java tgserver.StubServer <port> <dataDir>}. */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java tgserver.StubServer <port> <dataDir>");
            System.exit(2);
        }
        StubServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("tgserver listening on 127.0.0.1:" + server.port());
        server.acceptThread.join();
    }

    private void acceptLoop() {
        while (running) {
            Socket s;
            try {
                s = serverSocket.accept();
            } catch (IOException e) {
                if (running) {
                    System.err.println("tgserver: accept failed: " + e);
                }
                return;
            }
            clients.add(s);
            Thread t = new Thread(new Session(s), "tgserver-conn-" + s.getPort());
            t.setDaemon(true);
            t.start();
        }
    }

    // ------------------------------------------------------------------ one connection

    private final class Session implements Runnable {
        private final Socket socket;
        private DataInputStream in;
        private OutputStream out;
        private Connection db;
        private String searchPath;
        private Path uploadPath;   // set by 557, used by 100
        private Path downloadPath; // set by 558, used by 559

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                socket.setTcpNoDelay(true);
                in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                byte[] header = new byte[8];
                while (true) {
                    if (!readHeader(header)) {
                        return; // the client closed the connection
                    }
                    ByteBuffer hb = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                    int type = hb.getInt();
                    int length = hb.getInt();
                    if (length < 8) {
                        reply(type, INVALID); // cannot tell where the next message starts
                        return;
                    }
                    int bodyLength = length - 8;
                    if (type == 100) {
                        receiveFile(bodyLength);
                        continue;
                    }
                    byte[] body = new byte[bodyLength];
                    in.readFully(body);
                    handle(type, new String(body, StandardCharsets.UTF_8));
                }
            } catch (EOFException e) {
                // the client went away in the middle of a message
            } catch (IOException e) {
                if (running && !socket.isClosed()) {
                    System.err.println("tgserver: connection ended: " + e);
                }
            } finally {
                clients.remove(socket);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                closeDb();
            }
        }

        private boolean readHeader(byte[] header) throws IOException {
            int first = in.read();
            if (first < 0) {
                return false;
            }
            header[0] = (byte) first;
            in.readFully(header, 1, 7);
            return true;
        }

        private void handle(int type, String body) throws IOException {
            if (type == 559) {
                sendFile();
                return;
            }
            String answer;
            try {
                answer = answer(type, body);
            } catch (IOException | RuntimeException e) {
                System.err.println("tgserver: " + type + " failed: " + e);
                answer = INVALID;
            }
            reply(type, answer);
        }

        private String answer(int type, String body) throws IOException {
            switch (type) {
                case 1: // module_id=...&role_id=...
                    return OK;
                case 5:
                    return sms(body);
                case 557:
                    uploadPath = resolveFile(body);
                    return OK;
                case 558:
                    downloadPath = resolveFile(body);
                    return Files.isRegularFile(downloadPath) ? OK : NO_ROWS;
                case 709:
                case 714:
                    return sqlText(type, body);
                case 405: // block/bulk mode
                case 500: // disallowed TLV types
                case 502: // version link
                case 506: // payment check: never answered "paid"
                case 510: // links
                case 606: // block-mode records
                    return INVALID;
                default:
                    return tlv(type, body);
            }
        }

        private void reply(int type, String body) throws IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (bytes.length > MAX_REPLY) {
                System.err.println("tgserver: reply to " + type + " is " + bytes.length
                        + " bytes, over the client's limit " + MAX_REPLY + "; sending ErrorCode#1");
                bytes = INVALID.getBytes(StandardCharsets.UTF_8);
            }
            out.write(header(type, bytes.length));
            out.write(bytes);
            out.flush();
        }

        // -------------------------------------------------------------- SMS gateway (5)

        private String sms(String body) throws IOException {
            int amp = body.lastIndexOf('&');
            if (amp < 0) {
                return INVALID;
            }
            String text = body.substring(0, amp).replace('\r', ' ').replace('\n', ' ');
            String mobno = body.substring(amp + 1).trim();
            String line = mobno + "\t" + text + "\n";
            synchronized (SMS_LOCK) {
                Files.write(smsLog, line.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            return OK;
        }

        // -------------------------------------------------------------- files (557/100, 558/559)

        /** dataDir/files/<server path>. */
        private Path resolveFile(String serverPath) {
            return filesDir.resolve(serverPath.trim().replaceFirst("^/+", ""));
        }

        /** 100: read exactly size bytes (the client may write them in several chunks) into the file 557 named. */
        private void receiveFile(int size) throws IOException {
            byte[] bytes = new byte[size];
            in.readFully(bytes);
            if (uploadPath == null) {
                reply(100, INVALID);
                return;
            }
            Files.createDirectories(uploadPath.getParent());
            Files.write(uploadPath, bytes);
            reply(100, OK);
        }

        /** 559: header (559, size + 8) and the raw bytes of the file 558 named; no file: size 0. */
        private void sendFile() throws IOException {
            byte[] bytes = downloadPath != null && Files.isRegularFile(downloadPath)
                    ? Files.readAllBytes(downloadPath) : new byte[0];
            out.write(header(559, bytes.length));
            out.write(bytes);
            out.flush();
        }

        // -------------------------------------------------------------- database

        private Connection db() throws SQLException {
            if (db == null || db.isClosed()) {
                db = DriverManager.getConnection(
                        System.getProperty("tgserver.db.url",
                                "jdbc:postgresql://127.0.0.1:5432/talvotia?stringtype=unspecified"),
                        System.getProperty("tgserver.db.user", "talvotia"),
                        System.getProperty("tgserver.db.password", "talvotia"));
                db.setAutoCommit(false);
                searchPath = null;
            }
            return db;
        }

        /** TLVs name bare tables (schema talvotia); SQL text names talvotia. itself. */
        private void useSearchPath(Connection c, String path) throws SQLException {
            if (path.equals(searchPath)) {
                return;
            }
            try (Statement st = c.createStatement()) {
                st.execute("set search_path to " + path);
            }
            c.commit();
            searchPath = path;
        }

        private void closeDb() {
            if (db != null) {
                try {
                    db.close();
                } catch (SQLException ignored) {
                }
                db = null;
            }
        }

        private String failed(int type, String what, SQLException e) {
            try {
                if (db != null && !db.isClosed()) {
                    db.rollback();
                }
            } catch (SQLException ignored) {
            }
            String state = e.getSQLState();
            if (state != null && state.startsWith("08")) {
                closeDb(); // connection lost: open a new one on the next request
            }
            if ("23505".equals(state)) {
                return DUPLICATE;
            }
            System.err.println("tgserver: " + type + " failed [" + state + "] " + e.getMessage()
                    + "\n    request: " + what);
            return INVALID;
        }

        /**
         * 709 (one select, run read-only) and 714 (insert/update/delete, maybe with returning):
         * rows keyed X^1_1 .. X^n_n, ErrorCode#2 for none, ErrorCode#0 when nothing is returned.
         */
        private String sqlText(int type, String body) {
            String sql = stripSemicolons(body);
            if (sql.isEmpty()) {
                return INVALID;
            }
            try {
                Connection c = db();
                useSearchPath(c, "public");
                String answer;
                try (Statement st = c.createStatement()) {
                    if (type == 709) {
                        st.execute("set transaction read only");
                    }
                    if (st.execute(sql)) {
                        try (ResultSet rs = st.getResultSet()) {
                            Records r = new Records();
                            r.addSql(rs);
                            answer = r.count == 0 ? NO_ROWS : r.text();
                        }
                    } else {
                        answer = OK;
                    }
                }
                c.commit();
                return answer;
            } catch (SQLException e) {
                return failed(type, sql, e);
            }
        }

        /** Every other type: TLVs joined by '~', run in one transaction. */
        private String tlv(int type, String body) {
            List<Tlv> parts = new ArrayList<>();
            for (String part : body.split("~")) {
                if (part.isBlank()) {
                    continue;
                }
                Tlv t = Tlv.parse(part);
                if (t == null) {
                    System.err.println("tgserver: unreadable TLV: " + part);
                    return INVALID;
                }
                parts.add(t);
            }
            if (parts.isEmpty()) {
                return INVALID;
            }
            try {
                Connection c = db();
                useSearchPath(c, "talvotia");
                Records r = new Records();
                boolean anySelect = false;
                for (Tlv t : parts) {
                    try (PreparedStatement ps = c.prepareStatement(t.sql)) {
                        for (int i = 0; i < t.params.size(); i++) {
                            ps.setString(i + 1, t.params.get(i));
                        }
                        if (t.isSelect()) {
                            anySelect = true;
                            try (ResultSet rs = ps.executeQuery()) {
                                r.addTlv(rs, t.selectKeys);
                            }
                        } else {
                            ps.executeUpdate();
                        }
                    }
                }
                c.commit();
                if (!anySelect) {
                    return OK;
                }
                return r.count == 0 ? NO_ROWS : r.text();
            } catch (SQLException e) {
                return failed(type, body, e);
            }
        }
    }

    private static byte[] header(int type, int bodyLength) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(type).putInt(bodyLength + 8).array();
    }

    private static String stripSemicolons(String sql) {
        String s = sql.trim();
        while (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        return s;
    }

    // ------------------------------------------------------------------ reply records

    /** record#1&K#v&...&record#2&... numbered on across everything added. */
    private static final class Records {
        final StringBuilder sb = new StringBuilder();
        int count;

        void addSql(ResultSet rs) throws SQLException {
            int n = rs.getMetaData().getColumnCount();
            List<String> keys = new ArrayList<>();
            for (int i = 1; i <= n; i++) {
                keys.add("X^" + i + "_" + i);
            }
            addTlv(rs, keys);
        }

        void addTlv(ResultSet rs, List<String> keys) throws SQLException {
            while (rs.next()) {
                count++;
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append("record#").append(count);
                for (int i = 0; i < keys.size(); i++) {
                    String v = rs.getString(i + 1);
                    sb.append('&').append(keys.get(i)).append('#').append(v == null ? "" : v);
                }
            }
        }

        String text() {
            return sb.toString();
        }
    }

    // ------------------------------------------------------------------ one TLV

    /**
     * One TLV on one table. Field names: {@code tbl.N_col#?} selects col;
     * {@code tbl.N_col_?#='v'} and {@code tbl.N_col_?$#='v'} are conditions;
     * {@code tbl.col#'v'} inserts; {@code tbl.col#='v'} sets; conditions alone delete;
     * {@code __o__col} orders by col. The table ends at the first '.' or '^'.
     */
    static final class Tlv {
        String table;
        final List<String> selectKeys = new ArrayList<>();
        final List<String> selectCols = new ArrayList<>();
        final List<String> setCols = new ArrayList<>();
        final List<String> setVals = new ArrayList<>();
        final List<String> insertCols = new ArrayList<>();
        final List<String> insertVals = new ArrayList<>();
        final List<String> condCols = new ArrayList<>();
        final List<String> condVals = new ArrayList<>();
        final List<String> orderCols = new ArrayList<>();
        String sql;
        final List<String> params = new ArrayList<>();

        boolean isSelect() {
            return !selectCols.isEmpty();
        }

        static Tlv parse(String text) {
            Tlv t = new Tlv();
            for (String field : text.split("&")) {
                if (field.isBlank()) {
                    continue;
                }
                if (!t.addField(field)) {
                    return null;
                }
            }
            return t.build() ? t : null;
        }

        private boolean addField(String field) {
            String f = field.trim();
            if (f.startsWith("__o__")) {
                String col = f.substring(5);
                int h = col.indexOf('#');
                if (h >= 0) {
                    col = col.substring(0, h);
                }
                col = col.trim();
                if (!NAME.matcher(col).matches()) {
                    return false;
                }
                orderCols.add(col);
                return true;
            }
            int hash = field.indexOf('#');
            if (hash < 0) {
                return false;
            }
            String name = field.substring(0, hash).trim();
            String value = field.substring(hash + 1);
            int dot = name.indexOf('.');
            int caret = name.indexOf('^');
            int sep = dot < 0 ? caret : caret < 0 ? dot : Math.min(dot, caret);
            if (sep <= 0) {
                return false;
            }
            String tbl = name.substring(0, sep);
            String col = name.substring(sep + 1);
            boolean cond = false;
            if (col.endsWith("_?$")) {
                col = col.substring(0, col.length() - 3);
                cond = true;
            } else if (col.endsWith("_?")) {
                col = col.substring(0, col.length() - 2);
                cond = true;
            }
            col = ORDER_PREFIX.matcher(col).replaceFirst("");
            boolean setByName = false;
            if (col.endsWith("=")) { // "tusertbl.dob=#'x'": a set with its '=' before the '#'
                col = col.substring(0, col.length() - 1);
                setByName = true;
            }
            if (!NAME.matcher(tbl).matches() || !NAME.matcher(col).matches()) {
                return false;
            }
            if (table == null) {
                table = tbl;
            }
            String v = value.trim();
            if (clean(v) == null) {
                return false; // a lone quote ends the literal early: the SQL would not parse
            }
            if (cond) {
                condCols.add(col);
                condVals.add(clean(v));
            } else if (v.equals("?")) {
                selectKeys.add(name);
                selectCols.add(col);
            } else if (v.startsWith("=") || setByName) {
                setCols.add(col);
                setVals.add(clean(v));
            } else {
                insertCols.add(col);
                insertVals.add(clean(v));
            }
            return true;
        }

        /**
         * Strip the '=', trim, read a value in single quotes as an SQL literal ('' is one quote);
         * null when a lone quote inside it would end the literal early.
         */
        static String clean(String value) {
            String v = value.trim();
            if (v.startsWith("=")) {
                v = v.substring(1).trim();
            }
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1);
                if (v.replace("''", "").indexOf('\'') >= 0) {
                    return null;
                }
                v = v.replace("''", "'");
            }
            return v;
        }

        private boolean build() {
            if (table == null) {
                return false;
            }
            StringBuilder s = new StringBuilder();
            boolean sel = !selectCols.isEmpty(), set = !setCols.isEmpty(), ins = !insertCols.isEmpty();
            if (sel) {
                if (set || ins) {
                    return false;
                }
                s.append("select ").append(String.join(", ", selectCols)).append(" from ").append(table);
                where(s);
                if (!orderCols.isEmpty()) {
                    s.append(" order by ").append(String.join(", ", orderCols));
                }
            } else if (set) {
                if (ins || condCols.isEmpty()) {
                    return false; // no update of a whole table
                }
                s.append("update ").append(table).append(" set ");
                for (int i = 0; i < setCols.size(); i++) {
                    s.append(i == 0 ? "" : ", ").append(setCols.get(i)).append(" = ?");
                    params.add(setVals.get(i));
                }
                where(s);
            } else if (ins) {
                if (!condCols.isEmpty()) {
                    return false;
                }
                s.append("insert into ").append(table).append(" (").append(String.join(", ", insertCols))
                        .append(") values (");
                for (int i = 0; i < insertCols.size(); i++) {
                    s.append(i == 0 ? "?" : ", ?");
                }
                s.append(')');
                params.addAll(insertVals);
            } else if (!condCols.isEmpty()) {
                s.append("delete from ").append(table);
                where(s);
            } else {
                return false;
            }
            sql = s.toString();
            return true;
        }

        private void where(StringBuilder s) {
            for (int i = 0; i < condCols.size(); i++) {
                s.append(i == 0 ? " where " : " and ").append(condCols.get(i)).append(" = ?");
                params.add(condVals.get(i));
            }
        }
    }
}
