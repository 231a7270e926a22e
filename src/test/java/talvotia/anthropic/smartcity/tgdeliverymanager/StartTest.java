/*
 * Launches the app from splash_screen through Login to the agent's Welcome. It writes each
 * screen's visible texts, or hints for empty fields, to start-screens.txt in the working
 * directory. It also checks the login module, role, connect status and the Welcome header.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import jalvetro.JalveTro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

/**
 * The start: the app launched as the host launches it, splash_screen through Login to the
 * seeded agent's Welcome. Each screen it reaches and what it shows go to start-screens.txt (in
 * target/), which the README's start command prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    PrintWriter tour;

    @Before
    public void setUp() throws Exception {
        StandIn.begin();
        // The path is relative, so the file lands in the working directory and is overwritten on
        // each run.
        tour = new PrintWriter(new FileWriter("start-screens.txt"));
    }

    @Test
    public void startsAndLogsInToWelcome() throws IOException {
        tour.println("Screen: splash_screen (no layout: connects to the server, then opens Login)\n");
        Login login = StandIn.start();
        // Login must have set the module and role ids on the shared HotelManagerLib and marked the
        // connection as made.
        assertEquals("hotel", splash_screen.dm.log.Module_ID);
        assertEquals("hm", splash_screen.dm.log.Role_id);
        assertEquals(1, JalveTro.connect_status);
        show(login);

        Welcome welcome = StandIn.agent();
        show(welcome);
        // The file is closed before the Welcome assertions, so the tour is complete even when one
        // of them fails.
        tour.close();
        assertEquals("Asha Agent", ((TextView) welcome.findViewById(R.id.facutly_name)).getText().toString());
        assertTrue(((TextView) welcome.findViewById(R.id.wel)).getText().toString().startsWith("Asha Agency"));
    }

    void show(Activity screen) {
        tour.println("Screen: " + screen.getClass().getSimpleName());
        // Starts at the decor view, so texts from the whole window are written, not only the
        // content layout.
        texts(screen.getWindow().getDecorView());
        tour.println();
    }

    void texts(View view) {
        // An invisible view is skipped along with its children, so hidden screens inside a layout
        // are not listed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // EditText is a TextView, so an empty field is written as its hint in brackets, for
        // example "  [Password]".
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0)
                tour.println("  " + text);
            else if (hint != null)
                tour.println("  [" + hint + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
