/*
 * Runs as a sticky foreground service whose ten-second timer either counts the user's pending
 * orders for today or downloads catalogue images to external storage in small batches.
 * onStartCommand starts the timer. Each tick creates the HotelManagerLib and the "hm" preferences
 * if needed, then calls getOrderCount, which picks the mode from a tick counter. One tick in
 * twelve queries orders and broadcasts the count to Restarter; the rest go to pullImages. Download
 * progress is kept in static counters and the itemImages map, so it carries over between ticks.
 * Removing the task or destroying the service sends a restart.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import hotel_manager.HotelManagerLib;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import jalvetro.JalveTro;

public class service extends Service {

    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    public static final String channelName = "TgBusinessService";
    public Handler handler = new Handler();
    public long lastepoch = 0;
    public long epoch = 0;
    /**
     * Copied once when this class initialises, so a later reassignment of splash_screen.dm is not
     * seen here; it supplies the user id, module and role ids and the networkBusy flags read
     * below.
     */
    public static HotelManagerLib dm = splash_screen.dm;
    /**
     * 0 until pullImages has run its catalogue queries and filled itemImages, then 1; after that,
     * image ticks only download.
     */
    public static int scanned = 0;
    /**
     * Set to 1 on low space, a lost connection or a failed download; every connect in
     * getOrderCount resets it to 0.
     */
    public static int stop_download = 0;
    /**
     * Free external bytes, measured on first use and then cached; -1 means storage is not mounted.
     */
    public static long fsize = 0;
    public static int total_downloaded = 0;
    /**
     * User id used in the order query and sent with the broadcast in onDestroy.
     */
    public static String hmusrid = "-1";
    public static String app_free = "0";
    public static String oldhm = "-1";
    /**
     * Number of itemImages entries already visited in the current download pass; the next call
     * skips that many entries before it resumes.
     */
    public static int done_tillnow = 0;
    public HotelManagerLib hmtmp = null;
    String HID = "";
    String VID = "";
    /**
     * OR-joined SQL conditions built once from the id lists; once non-empty they are never
     * rebuilt.
     */
    String hid_filter = "";
    String vid_filter = "";
    int sz = 0;
    long oldTime = 0;
    long counter = 0;
    /**
     * mode 2 pulls images and mode 1 counts orders; mode_cnt chooses between them.
     */
    long mode = 0;
    long mode_cnt = 0;
    String baseDir = Environment.getExternalStorageDirectory() + "/TalvoTia/.DCity/";
    /**
     * TreeMap iterates in sorted key order, so skipping the first done_tillnow entries lands on
     * the same place on every call.
     */
    Map<String, imgObj> itemImages = new TreeMap<String, imgObj>();
    private NotificationChannel serviceChannel = null;
    SharedPreferences foody = null;

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Free bytes are available blocks times block size, e.g. 25,000 blocks of 4096 bytes give
     * 102,400,000; returns -1 when storage is not mounted.
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * A started foreground service must call startForeground; from Android O on, that needs a
     * notification channel, so those versions use startMyOwnForeground, while older ones post an
     * empty notification with id 1.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else
            startForeground(1, new Notification());
    }

    /**
     * Uses an IMPORTANCE_NONE channel with an ongoing notification, posted with id 2.
     */
    private void startMyOwnForeground() {

        NotificationChannel chan = new NotificationChannel(CHANNEL_ID, channelName,
                NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    /**
     * When the app is swiped from recents, an explicit intent for this class and package starts a
     * fresh instance.
     */
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        restartService.setPackage(getPackageName());
        startService(restartService);
        System.out.println("Removed =" + rootIntent);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Each start command restarts the timer, because startTimer first cancels any running one;
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        System.out.println("serviceReceived start id " + startId + ": " + intent);
        startTimer();
        return START_STICKY;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );
            serviceChannel.setLightColor(Color.BLUE);
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Returns the pending order count in mode 1 and 0 in every other path; in mode 2 it does the
     * image work instead.
     */
    private int getOrderCount() {

        if (dm != null && dm.glbObj != null && dm.glbObj.hmid_lst != null)
            sz = dm.glbObj.hmid_lst.size();
        // Runs only while both filters are empty, in effect once; for hids 5 and 7 it builds "
        // hid='5'  or hid='7' ", and vtypes are joined the same way.
        if (hid_filter.isEmpty() && vid_filter.isEmpty())
            for (int jk = 0; dm != null && dm.glbObj != null && dm.glbObj.hmid_lst != null && dm.glbObj.vtype_lst != null && jk < sz; jk++) {
                HID = dm.glbObj.hid_lst.get(jk).toString();
                VID = dm.glbObj.vtype_lst.get(jk).toString();
                if (hid_filter.isEmpty())
                    hid_filter = " hid='" + HID + "' ";
                else
                    hid_filter = hid_filter + " or hid='" + HID + "' ";

                if (vid_filter.isEmpty())
                    vid_filter = " vtype='" + VID + "'";
                else
                    vid_filter = vid_filter + " or vtype='" + VID + "'";
            }

        // If No DB then simply return
        if (hmtmp == null)
            return 0;


        int iOrder = 0;
        // Skips the tick while the other side marks the network busy, so the two never share the
        // connection.
        if (dm != null && dm.log != null && dm.log.networkBusy) {
            System.out.println("DBG  Outer BUSY Returning");
            return 0;
        }

        // Ticks 1 to 11 run mode 2 and the 12th runs mode 1 and resets the counter; at a 10 s
        // period, orders are checked every 120 s.
        if (mode_cnt < 0)
            mode_cnt = 0;
        mode_cnt++;
        mode = 2;
        if (mode_cnt == 12) {
            mode = 1;
            mode_cnt = 0;
        }

        System.out.println("DBG mode==>" + mode + " stop_download=" + stop_download + " total_downloaded=" + total_downloaded + " this.itemImages=" + itemImages.size() + " scanned=" + scanned + " mode_cnt=" + mode_cnt);
        // After the scan, once the downloaded count reaches the map size, image ticks return
        // without connecting.
        if (mode == 2 && scanned == 1 && total_downloaded >= itemImages.size()) {
            return 0;
        }
        if (foody != null)
            oldhm = foody.getString("usrid", "");
        // If DLM LIB Inits & Userid Coming By Default Then Use Shared Saved one
        if (dm != null) {
            hmtmp.log.Module_ID = dm.log.Module_ID;
            hmtmp.log.Role_id = dm.log.Role_id;
            // If the current user id is "-1" or empty, the id saved under "usrid" is used unless
            // it is "-1"; otherwise the current id is used and also kept in oldhm.
            if (dm.glbObj.userid.equalsIgnoreCase("-1") || dm.glbObj.userid.isEmpty()) {
                if (!oldhm.equalsIgnoreCase("-1"))
                    hmusrid = oldhm;
                else
                    hmusrid = oldhm = dm.glbObj.userid;
            } else {
                hmusrid = oldhm = dm.glbObj.userid;
            }
            // Some Activity Is Updating To Share Pref and it may not be synced due to race
            if (hmusrid.isEmpty()) {
                System.out.println("DBG In Race");
                return iOrder;
            }

        }
        if (mode == 2) {
            // The extra non-zero check lets a first pass with an empty map still connect and scan.
            if (total_downloaded >= itemImages.size() && total_downloaded != 0)
                return iOrder;
            System.out.println("DBG Image PULL STARTED scanned=" + scanned + " done_tillnow=" + done_tillnow);
            hmtmp.log.connect();
            JalveTro.tgVer = 1;
            stop_download = 0;
            // Any status other than 1 counts as no connection: downloads stop for this tick.
            if (JalveTro.connect_status != 1) {
                stop_download = 1;
                return iOrder;
            }
            pullImages(hmtmp);
        } else {
            // Marks this service busy for the query; every return path below clears the flag
            // again.
            if (dm != null && dm.log != null)
                dm.log.networkBusyService = true;
            hmtmp.log.connect();
            JalveTro.tgVer = 1;
            stop_download = 0;
            if (JalveTro.connect_status != 1) {
                stop_download = 1;
                if (dm != null && dm.log != null)
                    dm.log.networkBusyService = false;
                return iOrder;
            }
            hmtmp.set_system_date_and_time();
            // Counts rows dated today, by the library's system date, for this user with status 0.
            hmtmp.glbObj.tlvStr2 = "select count(*) from talvotia.tdotbl  where  dodate='" + hmtmp.glbObj.sysDate + "'  and hmusrid='" + hmusrid + "' and status=0 ";
            hmtmp.get_generic_ex("");
            if (dm != null && dm.log != null)
                dm.log.networkBusyService = false;
            if (hmtmp.log.error_code != 0) {
                hmtmp.log.disconnect_connection();
                return iOrder;
            }

            // Reads the first row of result column "1"; an empty, "None" or "null" value leaves
            // the count at 0, and a zero count returns without broadcasting.
            List<String> oList = hmtmp.glbObj.genMap.get("1");
            if (oList == null) { hmtmp.log.disconnect_connection(); return iOrder; }
            String ol = oList.get(0).toString();
            ol = ol.trim();
            if (!ol.isEmpty() && !(ol.equalsIgnoreCase("None")) && !(ol.equalsIgnoreCase("null")))
                iOrder = Integer.parseInt(ol);
            if (iOrder == 0) { hmtmp.log.disconnect_connection(); return iOrder; }
            System.out.println("this=" + this);

            String textContent = "Your  " + iOrder + " Orders Status changed";
            // Hands the count to Restarter as the string extra "orders"; textContent is only
            // printed.
            Intent intent = new Intent();
            intent.setAction("restartservice");
            intent.setClass(this, Restarter.class);
            intent.putExtra("orders", iOrder + "");
            this.sendBroadcast(intent);
            System.out.println("textContent=" + textContent);
        }
        // Common exit for both modes: clears the busy flag and closes the connection that was
        // opened above.
        if (dm != null && dm.log != null)
            dm.log.networkBusyService = false;
        hmtmp.log.disconnect_connection();
        return iOrder;
    }

    /**
     * Returns true when the directory exists after the call, whether it was already there or
     * mkdirs made it, and false only if it is still missing.
     */
    boolean createDir(String d) {
        boolean retVal = false;
        File dir = new File(d);
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            retVal = true;
        }
        if (!dir.exists())
            return retVal;
        return true;
    }

    /**
     * Works in two phases: while scanned is 0, it runs three catalogue queries to fill itemImages
     * and returns; on later calls it downloads missing files, starting at most 10 new downloads
     * per call.
     */
    private void pullImages(HotelManagerLib hm) {
        if (fsize == 0) {
            fsize = getAvailableExternalMemorySize();
            System.out.println("FSIZE=" + fsize);
        }
        // Needs at least 100 MiB (104,857,600 bytes) free; fsize is measured only once, so a low
        // reading halts downloads on every later call in this process.
        if (fsize < (100 * 1024 * 1024) || (fsize == -1)) {
            stop_download = 1;
        }
        if (stop_download == 1) return;
        if (hm == null || hm.glbObj == null) return;

        // Check Busyness In Outer Loop Too
        if (dm != null && dm.log != null && dm.log.networkBusy) {
            // Checked again here and in the loop, because a long download pass can overlap with
            // activity elsewhere.
            System.out.println("Begining BUSY Returning");
            return;
        }

        if (scanned == 0) {
            createDir(baseDir);
            // Without both filters, returns before setting scanned, so the scan runs again on the
            // next tick.
            if (vid_filter.isEmpty() || hid_filter.isEmpty()) {
                System.out.println("DBG vid_filter=" + vid_filter + " hid_filter=" + hid_filter);
                return;
            }
            scanned = 1;

            if (dm != null && dm.log != null)
                dm.log.networkBusyService = true;
            // First query: images for the filtered hids, keyed "<hid>-bid-v-<vtype>"; hm is hmtmp
            // here, so the results are read from hmtmp's map.
            hm.glbObj.tlvStr2 = "select vtype,hid,concat(hid,'-bid-v-',vtype) from talvotia.photeltbl where img=1 and (" + hid_filter + ")";
            hm.get_generic_ex("");

            if (hm.log.error_code == 0) {
                List<String> vtypec = hmtmp.glbObj.genMap.get("1");
                List<String> hidc = hmtmp.glbObj.genMap.get("2");
                List<String> nobc = hmtmp.glbObj.genMap.get("3");
                if (vtypec == null || hidc == null || nobc == null) {

                } else {
                    for (int i = 0; i < nobc.size(); i++) {
                        imgObj obj = itemImages.get(nobc.get(i).toString());
                        if (obj == null) {
                            obj = new imgObj();
                        }
                        obj.categoryid = Integer.parseInt(hidc.get(i).toString());
                        obj.isDownloaded = 0;
                        obj.vtype = Integer.parseInt(vtypec.get(i).toString());
                        // For vtype 3 and hid 12, the server file is
                        // /opt/tg/dcimgs/Bid/3/12/img.jpg and the local file is img.anth in
                        // baseDir's Bid/3/12 folder.
                        obj.path = baseDir + "/Bid/" + obj.vtype + "/" + obj.categoryid + "/";
                        String p = "/opt/tg/dcimgs/Bid/" + obj.vtype + "/" + obj.categoryid + "/img.jpg";
                        String lp = obj.path + "/img.anth";
                        obj.spath = p;
                        obj.localP = lp;
                        createDir(obj.path);
                        // An existing key keeps its object but is reset to not downloaded, with
                        // new paths.
                        itemImages.put(nobc.get(i).toString(), obj);
                    }
                }
            }
            // Second query: category images for the filtered vtypes, keyed
            // "<categoryid>-cat-v-<vtype>", stored without the Bid folder.
            hm.glbObj.tlvStr2 = " select vtype,categoryid,concat(categoryid,'-cat-v-',vtype) From talvotia.pfoodcategorytbl where img=1 and  (" + vid_filter + ")";
            hm.get_generic_ex("");
            if (hm.log.error_code == 0) {
                List<String> vtypec = hmtmp.glbObj.genMap.get("1");
                List<String> hidc = hmtmp.glbObj.genMap.get("2");
                List<String> nobc = hmtmp.glbObj.genMap.get("3");
                if (vtypec == null || hidc == null || nobc == null) {

                } else {
                    for (int i = 0; i < nobc.size(); i++) {
                        imgObj obj = itemImages.get(nobc.get(i).toString());
                        if (obj == null) {
                            obj = new imgObj();
                        }
                        obj.categoryid = Integer.parseInt(hidc.get(i).toString());
                        obj.isDownloaded = 0;
                        obj.vtype = Integer.parseInt(vtypec.get(i).toString());
                        obj.path = baseDir + "/" + obj.vtype + "/" + obj.categoryid + "/";
                        String p = "/opt/tg/dcimgs/" + obj.vtype + "/" + obj.categoryid + "/img.jpg";
                        String lp = obj.path + "/img.anth";
                        obj.spath = p;
                        obj.localP = lp;
                        createDir(obj.path);
                        itemImages.put(nobc.get(i).toString(), obj);
                    }
                }
            }
            // Third query: item images joined to their category, keyed by the item id alone, with
            // the item id as an extra folder level.
            hm.glbObj.tlvStr2 = " select pfoodcategorytbl.vtype,pfoodcategorytbl.categoryid,itemid from talvotia.pitemtbl,talvotia.pfoodcategorytbl where  pitemtbl.catid=pfoodcategorytbl.categoryid and pitemtbl.img=1   and  (" + vid_filter + ")";
            hm.get_generic_ex("");
            if (hm.log.error_code == 0) {
                List<String> vtypec = hmtmp.glbObj.genMap.get("1");
                List<String> hidc = hmtmp.glbObj.genMap.get("2");
                List<String> nobc = hmtmp.glbObj.genMap.get("3");
                if (vtypec == null || hidc == null || nobc == null) {

                } else {
                    for (int i = 0; i < nobc.size(); i++) {
                        imgObj obj = itemImages.get(nobc.get(i).toString());
                        if (obj == null) {
                            obj = new imgObj();
                        }
                        obj.categoryid = Integer.parseInt(hidc.get(i).toString());
                        obj.isDownloaded = 0;
                        obj.vtype = Integer.parseInt(vtypec.get(i).toString());
                        obj.itemid = nobc.get(i).toString();
                        obj.path = baseDir + "/" + obj.vtype + "/" + obj.categoryid + "/" + obj.itemid + "/";
                        String p = "/opt/tg/dcimgs/" + obj.vtype + "/" + obj.categoryid + "/" + obj.itemid + "/img.jpg";
                        String lp = obj.path + "/img.anth";
                        obj.spath = p;
                        obj.localP = lp;
                        createDir(obj.path);
                        itemImages.put(nobc.get(i).toString(), obj);
                    }
                }
            }
            if (dm != null && dm.log != null)
                dm.log.networkBusyService = false;
            // After the scan, a status of 0 or error code 101 stops downloads; this call returns
            // without downloading anything.
            if (hmtmp != null && hmtmp.log != null)
                if (JalveTro.connect_status == 0 || hmtmp.log.error_code == 101)
                    stop_download = 1;
            return;
        }

        if (itemImages.size() == 0) return;
        System.out.println("total_downloaded done_tillnow=" + done_tillnow + " itemImages.size()=" + itemImages.size() + " total_downloaded=" + total_downloaded);
        // All entries were visited but fewer were downloaded, so the pass starts over from the
        // first entry.
        if (done_tillnow == itemImages.size() && total_downloaded < done_tillnow) {
            // Every entry was visited but some are still missing: start over
            done_tillnow = 0;
        }
        int j = 0;
        int marked = 0;
        int i = 0;
        // Entries up to done_tillnow are skipped; each later entry advances done_tillnow, and i
        // counts new downloads, so the tenth new download ends the call and the next call resumes
        // after it.
        for (Map.Entry<String, imgObj> e : itemImages.entrySet()) {
            if (dm != null && dm.log != null && dm.log.networkBusy) {
                System.out.println("Deep BUSY Returning");
                return;
            }
            imgObj value = e.getValue();
            j++;
            if (j <= done_tillnow) continue;
            if (marked == 0) {
                System.out.println("DBG Marking " + j);
                marked = 1;
            }
            if (i >= 10) {
                System.out.println("COMMN i=" + i + "j=" + j + " total_downloaded=" + total_downloaded + " done_tillnow=" + done_tillnow + " SZ=" + itemImages.size() + " value.isDownloaded=" + value.isDownloaded + " lpath" + value.localP);
                return;
            }
            done_tillnow++;
            if (value.spath.contains("cat-v")) {
                value.isDownloaded = 1;
                continue;
            }


            // An entry whose local file already exists skips the download and goes straight to the
            // size check.
            if (value.isDownloaded == 0) {
                String fName = value.localP;
                File lImg = new File(fName);
                if (!lImg.exists()) {
                    if (dm != null && dm.log != null)
                        dm.log.networkBusyService = true;
                    System.out.println("hmtmp.log.error_code=" + hmtmp.log.error_code + " hmtmp.log.status=" + JalveTro.connect_status);

                    // A null result stops all downloads until a later connect resets
                    // stop_download.
                    File file = hmtmp.Download_File(value.spath, value.localP);
                    if (file == null) {
                        stop_download = 1;
                        return;
                    }
                    if (hmtmp != null && hmtmp.log != null)
                        if (JalveTro.connect_status == 0 || hmtmp.log.error_code == 101) {
                            stop_download = 1;
                            return;
                        }
                    if (dm != null && dm.log != null)
                        dm.log.networkBusyService = false;

                    // Error code 2 marks the entry done and counts it, with no size check.
                    if (hmtmp.log.error_code == 2) {
                        value.isDownloaded = 1;
                        total_downloaded++;
                        continue;
                    }
                    i++;

                    System.out.println("New Download " + value.spath + " total_downloaded=" + total_downloaded + " SZ=" + itemImages.size() + " i=" + i);
                }

                // Check the local file again after the download attempt
                lImg = new File(fName);
                // A file of 501 bytes or more counts as downloaded; a smaller file is deleted and
                // stays pending for the next pass.
                if (lImg.exists()) {
                    if (lImg.length() > 500) {
                        // Files of 500 bytes or less are treated as truncated
                        value.isDownloaded = 1;
                        total_downloaded++;
                        System.out.println(" total_downloaded=" + total_downloaded + " pth=" + value.localP + " i=" + i + " FSIZE=" + lImg.length());
                    } else {
                        value.isDownloaded = 0;
                        System.out.println("Removing Corrupted =" + value.localP);
                        lImg.delete();
                    }
                }
                // Replacing the value of an existing key is not a structural change, so the
                // entrySet loop keeps running.
                itemImages.put(e.getKey(), value);

            }
        }
    }

    /**
     * we need to this so the service keeps running !
     */
    @Override
    public void onDestroy() {
        // Sends Restarter a restart broadcast carrying hmusrid, then cancels the timer.
        super.onDestroy();
        System.out.println("Service Destroyed .. ");
        Intent intent = new Intent();
        intent.setAction("restartservice");

        intent.putExtra("hmusrid", "" + hmusrid);
        intent.setClass(this, Restarter.class);
        this.sendBroadcast(intent);

        stoptimertask();
        lastepoch = 0;
    }

    private Timer timer;
    private TimerTask timerTask;

    /**
     * The first run comes 10 s after the call and then every 10 s, on the Timer's own background
     * thread, not the main thread.
     */
    public void startTimer() {
        //cancel the running Timer, then set a new one
        stoptimertask();
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, to wake up every 10 seconds
        timer.schedule(timerTask, 10000, 10000);

    }

    /**
     * Nulling the field after cancel makes repeated calls do nothing.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {

        // Runs on the timer thread; creates hmtmp with this service as context and opens the "hm"
        // preferences in mode 0 (MODE_PRIVATE) on the first tick, so getOrderCount can use both.
        timerTask = new TimerTask() {
            public void run() {

                Log.i("in timer", "in timer ++++  " + (counter++));
                if (hmtmp == null)
                    hmtmp = new HotelManagerLib(service.this);
                if (foody == null)
                    foody = getSharedPreferences("hm", 0);
                getOrderCount();

            }
        };
    }

}
