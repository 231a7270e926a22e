/*
 * Static helper that asks ActivityManager for running services and kills each one's process by
 * PID; the screens call it before scheduling a relaunch and exiting.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceTools {

    /**** Kills the processes of all running services; returns true if none were running ****/
    public static boolean isServiceRunning(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests the list without a cap on its length.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        int sz = services.size();
        for(int i=0; i< sz;i++)
        {
            System.out.println("DBG services="+services + " Killing PID=" + services.get(i).pid + " "+services.get(i).process + " " + services.get(i).clientPackage);
            android.os.Process.killProcess(services.get(i).pid);
        }
        System.out.println("SZ="+sz);
        return sz <= 0;
    }

}
