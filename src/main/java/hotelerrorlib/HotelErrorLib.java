package hotelerrorlib;

import android.content.Context;
import android.widget.Toast;

import jalvetro.JalveTro;

/**
 * Shows the message that a caller left in log.toastMsg (with log.toastBox set) as a toast.
 */
public class HotelErrorLib {

    JalveTro log;

    public HotelErrorLib(JalveTro log) {
        this.log = log;
    }

    /**
     * toastBox is cleared before the toast is shown, so each message a caller leaves is shown at
     * most once.
     */
    public void handleError(Context context) {
        if (log.toastBox) {
            log.toastBox = false;
            Toast.makeText(context, log.toastMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
