/*
 * Checks the background service by running its timer task by hand instead of on a Timer, so each
 * tick runs on the test thread and StandIn.settle then drains the AsyncTasks and main-looper work
 * that the ticks queued. The service's counters and user id are read and set through the class, so
 * they are static and outlive a test; setUp resets them before each test. Results are read from
 * what Robolectric records: broadcasts, notifications, started services and Timer threads. The
 * tests also read the files the service writes under external storage.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import hotel_manager.HotelManagerLib;
import testsupport.StandIn;

/** Jobs 20 and 21: the service's ticks (new orders, images) and the Restarter receiver. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Its shadow records every broadcast and started service that the assertions read.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the yyyy-MM-dd form of the dodate values inserted below, computed in the JVM's default
     * time zone when the test instance is made.
     */
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        // Reloads the schema and seed data and opens a new session, so no rows, SMS lines or
        // sessions carry over from an earlier test.
        StandIn.begin();
        // These fields are static, so without this reset the counts from the previous test would
        // carry into the next one.
        service.scanned = service.total_downloaded = service.done_tillnow = service.stop_download = 0;
        service.fsize = 0;
        // "-1" is the value these tests use for no user, as the restart case below shows.
        service.hmusrid = service.oldhm = "-1";
        // Robolectric's external storage state is set to mounted, so code that checks it sees
        // storage it can write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A created service whose timer task runs ticks by hand (the real Timer never starts). */
    private TimerTask ticks(ServiceController<service> controller) {
        // The task is built but never scheduled; it is then read from the private field timerTask
        // so that the test controls how many ticks run.
        controller.get().initializeTimerTask();
        return ReflectionHelpers.getField(controller.get(), "timerTask");
    }

    /**
     * Runs the ticks one after another on this thread; settle afterwards runs the work they
     * queued, which otherwise stays held in the paused executor.
     */
    private static void tick(TimerTask task, int times) {
        for (int i = 0; i < times; i++)
            task.run();
        StandIn.settle();
    }

    /** The last broadcast the app sent with the given extra. */
    private Intent sent(String extra) {
        // The loop overwrites found on each match, so it ends with the last matching broadcast, or
        // null if there is none.
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (intent.hasExtra(extra))
                found = intent;
        return found;
    }

    private static Path local(String path) {
        // Builds the working directory, then the external storage directory, then TalvoTia/.DCity;
        // for example, local("1/1/img.anth") is where the server's 1/1/img.jpg is expected to be
        // copied.
        return Paths.get(Paths.get("").toAbsolutePath() + "/" + Environment.getExternalStorageDirectory() + "/TalvoTia/.DCity/" + path);
    }

    private static void store(String path, String text) throws Exception {
        // Writes under the server data's files/opt/tg/dcimgs/, so store("1/1/img.jpg", ...)
        // creates files/opt/tg/dcimgs/1/1/img.jpg.
        Path file = StandIn.data("files").resolve("opt/tg/dcimgs/" + path);
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes());
    }

    @Test
    public void everyTwelfthTickCountsTodaysNewOrders() throws Exception {
        StandIn.agent();
        // Of these five orders only two match: hid 2, hmusrid 1, today's date and status 0. The
        // others have status 1, an old date or hmusrid 7, so the expected count is 2.
        StandIn.sql("insert into talvotia.tdotbl(hid,hmusrid,dodate,status) values(2,1,?,0),(2,1,?,0),(2,1,?,1),(2,1,'2020-01-01',0),(2,7,?,0)",
                today, today, today, today);
        TimerTask task = ticks(Robolectric.buildService(service.class).create());
        // Eleven ticks send nothing and the twelfth sends the count, which fixes the period at
        // twelve ticks.
        tick(task, 11);
        assertNull(sent("orders"));
        tick(task, 1);
        // The count goes to Restarter by explicit component, as a string extra.
        assertEquals(Restarter.class.getName(), sent("orders").getComponent().getClassName());
        assertEquals("2", sent("orders").getStringExtra("orders"));

        // Restarter's notification
        assertEquals("You have recived 2 Orders", StandIn.toast());
        // Robolectric looks the notification up by the tag and id the app posted it with.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("TalvoTia Business Manager", 101);
        assertEquals("New Orders Received ", shadowOf(notification).getContentTitle());
        assertEquals("You have recived 2 Orders", shadowOf(notification).getContentText());
    }

    @Test
    public void pullsTheImagesOfTheUsersBusinessAndCatalogue() throws Exception {
        // User 7 gets a business in vertical 1. Business 2 is flagged as having an image too, but
        // it is not user 7's, so the flags alone do not decide what is pulled.
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,password,status,cityid) values(7,'Mohan','9000000007','mgr7',1,1)");
        StandIn.sql("insert into talvotia.photeltbl(hid,hname,vtype,cityid,img) values(7,'Udupi Hotel',1,1,1)");
        StandIn.sql("insert into talvotia.thmtbl(usrid,hid,vtype,status) values(7,7,1,1)");
        StandIn.sql("update talvotia.photeltbl set img=1 where hid=2");
        StandIn.sql("update talvotia.pfoodcategorytbl set img=1 where categoryid in (1,4)");
        StandIn.sql("update talvotia.pitemtbl set img=1 where itemid=3");
        store("Bid/1/7/img.jpg", "udupi");
        store("Bid/1/2/img.jpg", "green leaf");
        store("1/1/img.jpg", "starters");
        store("2/4/img.jpg", "grains");
        store("1/2/3/img.jpg", "veg biryani");
        // Arguments are block counts; with Robolectric's 4096-byte blocks, 100000 free blocks is
        // about 400 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        StandIn.login("9000000007", "mgr7", Welcome.class);

        // Two ticks are enough for every download, including the AsyncTasks that settle runs.
        tick(ticks(Robolectric.buildService(service.class).create()), 2);
        // Only the files for this user's business, category 1 and item 3 are copied, each with the
        // .anth extension in place of .jpg.
        assertArrayEquals("udupi".getBytes(), Files.readAllBytes(local("Bid/1/7/img.anth")));
        assertArrayEquals("starters".getBytes(), Files.readAllBytes(local("1/1/img.anth")));
        assertArrayEquals("veg biryani".getBytes(), Files.readAllBytes(local("1/2/3/img.anth")));
        // These two were flagged and stored but must not be pulled for this user.
        assertFalse(Files.exists(local("Bid/1/2/img.anth")));
        assertFalse(Files.exists(local("2/4/img.anth")));
    }

    @Test
    public void pullsNothingUnder100MbAndCountsWithoutASession() throws Exception {
        StandIn.sql("update talvotia.photeltbl set img=1 where hid=1");
        store("Bid/10/1/img.jpg", "agency");
        // 1000 free blocks is about 4 MB, below the 100 MB the test name sets as the limit, so
        // nothing may be downloaded.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
        StandIn.agent();
        tick(ticks(Robolectric.buildService(service.class).create()), 3);
        assertFalse(Files.exists(local("Bid/10/1/img.anth")));

        // started again by the system in a new process: no session, no user
        service.dm = null;
        service.hmusrid = "-1";
        tick(ticks(Robolectric.buildService(service.class).create()), 12);
        assertNull(sent("orders"));
    }

    @Test
    public void aCountWithoutNewOrdersClosesItsConnection() throws Exception {
        StandIn.agent();
        ServiceController<service> controller = Robolectric.buildService(service.class).create();
        tick(ticks(controller), 12);
        assertNull(sent("orders"));
        // hmtmp is private and read by reflection; its socket must be closed after a count that
        // found no orders.
        HotelManagerLib own = ReflectionHelpers.getField(controller.get(), "hmtmp");
        assertFalse(own.log.socketChannel.isOpen());
    }

    /** The service's timer threads that are alive. */
    private static Set<Thread> timers() {
        // java.util.Timer names its threads "Timer-" plus a number, so all such live threads are
        // collected, including ones left by other tests.
        Set<Thread> found = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("Timer-") && t.isAlive())
                found.add(t);
        return found;
    }

    @Test
    public void startsLeaveOneTimerAndDestroyStopsIt() throws Exception {
        StandIn.agent();
        Set<Thread> before = timers();
        ServiceController<service> controller = Robolectric.buildService(service.class).create();
        // Two start commands on one service must leave exactly one new Timer thread, counted as
        // the difference from the set taken before.
        controller.startCommand(0, 1);
        controller.startCommand(0, 2);
        Set<Thread> started = timers();
        started.removeAll(before);
        assertEquals(1, started.size());
        // A cancelled Timer thread ends on its own thread, so each one gets up to 2 s to finish
        // before the count is taken.
        controller.destroy();
        StandIn.settle();
        for (Thread t : started)
            t.join(2000);
        Set<Thread> left = timers();
        left.removeAll(before);
        assertEquals(0, left.size());
    }

    @Test
    public void aDestroyedServiceIsRestartedForItsUser() {
        StandIn.agent();
        // Clears earlier starts, so the next started service is the one that follows the destroy.
        shadowOf(app).clearStartedServices();
        ServiceController<service> controller = Robolectric.buildService(service.class).create();
        tick(ticks(controller), 1);
        controller.destroy();
        StandIn.settle();
        // The agent's user id "1" is broadcast, the service is started again, and the static
        // hmusrid holds that id.
        assertEquals("1", sent("hmusrid").getStringExtra("hmusrid"));
        assertEquals(service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("1", service.hmusrid);
    }
}
