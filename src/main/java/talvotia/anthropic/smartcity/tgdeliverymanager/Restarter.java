/*
 * Handles "restartservice" broadcasts by either restarting the background service or alerting
 * about new orders. When the intent carries an hmusrid extra, that value is stored in
 * service.hmusrid and the service is started, as a foreground service on Android O and later.
 * Otherwise a positive orders count triggers a toast, a 500 ms vibration, a click sound and a
 * high-priority notification that opens splash_screen when tapped.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import hotel_manager.HotelManagerLib;

public class Restarter extends BroadcastReceiver {

    /**
     * Used both when building the notification and when creating the channel, so the two stay tied
     * together on Android O and later.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    public static final String channelName = "TgBusinessService";
    public static HotelManagerLib dm = splash_screen.dm;

    private NotificationChannel serviceChannel = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Broadcast Listened", "Service tried to stop");
        // Intents with any other action are ignored; the comparison ignores case.
        if(intent.getAction().equalsIgnoreCase("restartservice"))
        {

            // hmusrid takes precedence: when it is present the orders extra is never examined.
            String orders_count = intent.getExtras().getString("orders");
            String hmusrid = intent.getExtras().getString("hmusrid");
            if(hmusrid != null)
            {
                service.hmusrid = hmusrid;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O a background app must use startForegroundService, and the
                    // started service then has to call startForeground promptly.
                    context.startForegroundService(new Intent(context, service.class));
                } else {
                    context.startService(new Intent(context, service.class));
                }
                return;
            }else if(orders_count == null)
            {
                return;
            }
            // The count must be a decimal string; 0 or below produces no alert, while "3" yields a
            // toast and notification text reporting 3 orders.
            int neworders_count = Integer.parseInt(orders_count);
            if(neworders_count <= 0)
            {
                return;
            }
            String MsgTxt = "You have recived "+neworders_count+" Orders";
            Toast.makeText(context, MsgTxt, Toast.LENGTH_SHORT).show();
            Vibrator v;
            v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            AudioManager am =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(3);
            am.playSoundEffect(AudioManager.FX_KEY_CLICK);
            v.vibrate(500);

            Intent notificationIntent = new Intent(context, splash_screen.class);
            // Request code 0 with no flags gives every alert the same PendingIntent identity
            // pointing at splash_screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            NotificationManagerCompat.from(context);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification notification1 = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSound(sound)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setBadgeIconType(R.drawable.ic_delivery_orders)
                    .setColorized(true)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(new long[]{1000, 1000})
                    .setContentTitle("New Orders Received ")
                    .setContentText(MsgTxt)
                    .setSmallIcon(R.drawable.ic_delivery_orders)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_SERVICE ).build();

            NotificationManager notificationManager1 = ContextCompat.getSystemService(context, NotificationManager.class);

            // Creating a channel whose id already exists leaves that channel's importance
            // unchanged, so repeating this on each alert keeps the first settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel serviceChannel = new NotificationChannel(
                        CHANNEL_ID,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH
                );
                serviceChannel.setLightColor(Color.BLUE);
                serviceChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                notificationManager1.createNotificationChannel(serviceChannel);
            }

            // A fixed tag and id 101 make each new alert replace the previous order notification
            // rather than add another.
            notificationManager1.notify("TalvoTia Business Manager",101, notification1);/* ID of notification */

        }
    }
}
