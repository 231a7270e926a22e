/*
 * Reports whether the device's GPS provider is enabled, by asking the system LocationManager on
 * each isGPSOn call, using the Context given at construction.
 */
package gpslocationlib;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether the GPS location provider is switched on.
 */
public class GPSLocationLib {

    Context context;

    public GPSLocationLib(Context context) {
        this.context = context;
    }

    public boolean isGPSOn() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
