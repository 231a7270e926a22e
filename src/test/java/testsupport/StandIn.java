package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import hotel_manager.HotelManagerGlobal;
import hotel_manager.HotelManagerLib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import jalvetro.JalveTro;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import talvotia.anthropic.smartcity.tgdeliverymanager.Login;
import talvotia.anthropic.smartcity.tgdeliverymanager.R;
import talvotia.anthropic.smartcity.tgdeliverymanager.Restarter;
import talvotia.anthropic.smartcity.tgdeliverymanager.Welcome;
import talvotia.anthropic.smartcity.tgdeliverymanager.service;
import talvotia.anthropic.smartcity.tgdeliverymanager.splash_screen;
import tgserver.StubServer;

/**
 * What the tests share: the server stand-in (started once, on the database that stubs/db.sh
 * made), its data, the config file the library reads, and running the app's AsyncTasks.
 */
public class StandIn {

    static StubServer server;
    static Path dataDir;
    static PausedExecutorService executor;

    /** Points the library at 127.0.0.1:port, never at the addresses the code names. */
    public static void writeConfig(int port) throws IOException {
        File config = new File(Environment.getExternalStorageDirectory() + "/TalvoTia/Databases/config.txt");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("IP=127.0.0.1:" + port + "\n").getBytes());
    }

    public static int port() throws IOException {
        // One server per JVM, shared by every test; port 0 lets the system pick a free port.
        if (server == null) {
            dataDir = Files.createTempDirectory("tgserver");
            server = StubServer.start(0, dataDir);
        }
        return server.port();
    }

    /** The stand-in's file store and SMS log. */
    public static Path data(String name) {
        return dataDir.resolve(name);
    }

    /** The stand-in's database, as the stand-in itself reads its setting. */
    public static Connection db() throws SQLException {
        // Same property and default as the server reads, so the tests and the server see one
        // database.
        return DriverManager.getConnection(System.getProperty("tgserver.db.url",
                "jdbc:postgresql://127.0.0.1:5432/talvotia?stringtype=unspecified"), "talvotia", "talvotia");
    }

    /** Runs SQL on the stand-in's database (schema talvotia) with its values as parameters. */
    public static void sql(String sql, Object... values) throws SQLException {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are numbered from 1.
                ps.setObject(i + 1, values[i]);
            }
            ps.execute();
        }
    }

    /** The first column of the first row, or null. */
    public static String value(String sql, Object... values) throws SQLException {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Null both for no row and for an SQL NULL in the first column.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /**
     * A new session against a fresh stand-in: the seed data only, no SMS or files, the config
     * pointing at the stand-in, no HotelManagerLib from an earlier test, AsyncTasks held.
     */
    public static void begin() throws Exception {
        // Starts the server first, so dataDir is set before data() is used.
        port();
        try (Connection c = db(); Statement st = c.createStatement()) {
            // basedir must be set; Paths.get throws on a null first part.
            Path sql = Paths.get(System.getProperty("basedir"), "stubs", "sql");
            // Schema before seed, which fills its tables.
            st.execute(new String(Files.readAllBytes(sql.resolve("schema.sql"))));
            st.execute(new String(Files.readAllBytes(sql.resolve("seed.sql"))));
        }
        Files.deleteIfExists(data("sms.log"));
        newSession();
    }

    /** As if the app were started anew: no HotelManagerLib, the config pointing at the stand-in. */
    public static void newSession() throws IOException {
        writeConfig(port());
        // Closing the old socket ends the server's session for it.
        if (splash_screen.dm != null && splash_screen.dm.log.socketChannel != null) {
            splash_screen.dm.log.socketChannel.close();
        }
        splash_screen.dm = null;
        JalveTro.connect_status = 0;
        HotelManagerGlobal.opt_map.clear();
        HotelManagerGlobal.screen = HotelManagerGlobal.uid = "";
        executor = new PausedExecutorService();
        // A fresh paused executor holds AsyncTasks until settle() and drops any left queued by an
        // earlier test.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs the queued AsyncTasks and main-looper work until nothing is left. */
    public static void settle() {
        // Looper work can queue AsyncTasks and tasks can post to the looper, so both alternate
        // until a round runs no task.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** The screen the app started last, past the system's (permission requests); the rest are dropped. */
    static Intent lastScreen() {
        Intent intent;
        // Starts without a component, such as permission requests, are skipped.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        // Cleared, so the next call sees only screens started after this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return intent;
    }

    /** The class name of the screen the app started last (the screen is not opened). */
    public static String started() {
        Intent intent = lastScreen();
        // A screen in the app's package has a short name like ".Welcome"; the leading dot is
        // dropped.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** Opens the screen the app started last, which must be of the given class. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = lastScreen();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, and the intent it was started
        // with is kept.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** What a text view of a screen shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What row i of a list shows: the texts of its views, joined by " | ". */
    public static String row(ListView list, int i) {
        List<String> texts = new ArrayList<>();
        // getView with no recycled view builds a fresh row.
        collect(list.getAdapter().getView(i, null, list), texts);
        return String.join(" | ", texts);
    }

    static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps row i of a list, then lets the app work. */
    public static void tap(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        settle();
    }

    /** Clicks a view, then lets the app work. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    /** Picks item i of the list dialog shown last, then lets the app work. */
    public static void choose(int i) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be an AndroidX or a platform AlertDialog.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        tap(list, i);
    }

    /** Launches the app as the host does: splash_screen, which opens Login. */
    public static Login start() {
        Robolectric.buildActivity(splash_screen.class).setup();
        settle();
        HotelManagerLib dm = splash_screen.dm;
        // static copies that Robolectric keeps from an earlier test
        Login.dm = Welcome.dm = service.dm = Restarter.dm = dm;
        return next(Login.class);
    }

    /** From the start, logs in on the Login screen and returns the screen it reached. */
    public static <T extends Activity> T login(String id, String password, Class<T> reached) {
        Login login = start();
        ((EditText) login.findViewById(R.id.Examname)).setText(id);
        ((EditText) login.findViewById(R.id.pass3)).setText(password);
        login.findViewById(R.id.button).performClick();
        settle();
        return next(reached);
    }

    /** The seeded agent's Welcome screen. */
    public static Welcome agent() {
        return login("9000000001", "agent123", Welcome.class);
    }
}
