package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import hotel_manager.HotelManagerLib;

/**
 * The start: creates the session's HotelManagerLib (its constructor connects to the server named in
 * the config file) off the main thread, then opens Login. Every screen reads it from dm.
 */
public class splash_screen extends AppCompatActivity {

    /**
     * The field is static, so it outlives this activity and is shared by every screen for the life
     * of the process.
     */
    public static HotelManagerLib dm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AsyncTaskRunnerStart().execute();
    }

    class AsyncTaskRunnerStart extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // It is made only once per process. The constructor connects to the server, so it runs
            // here, off the main thread.
            if (dm == null)
                dm = new HotelManagerLib(getApplicationContext());
            return "Login";
        }

        @Override
        protected void onPostExecute(String result) {
            Intent intent = new Intent(splash_screen.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
