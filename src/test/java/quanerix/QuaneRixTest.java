/*
 * Checks that QuaneRix, built on the log object at splash_screen.dm.log, saves a status quote and
 * reads the user's details back for user id 1.
 */
package quanerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talvotia.anthropic.smartcity.tgdeliverymanager.splash_screen;
import testsupport.StandIn;

/** The profile helper's requests against the server stand-in, on the connection the start makes. */
@RunWith(RobolectricTestRunner.class)
public class QuaneRixTest {

    QuaneRix profile;

    @Before
    public void setUp() throws Exception {
        // StandIn.begin comes before the splash activity is set up, and StandIn.settle comes after
        // it; only then is QuaneRix given splash_screen.dm.log and the static QuaneRix.log given
        // user id 1.
        StandIn.begin();
        Robolectric.buildActivity(splash_screen.class).setup();
        StandIn.settle();
        profile = new QuaneRix(splash_screen.dm.log);
        QuaneRix.log.userid = "1";
    }

    @Test
    public void aStatusWithAnApostropheAndAHashIsSavedAndReadBack() throws Exception {
        // The apostrophe and the hash check that the text comes back exactly as written, and
        // error_code 0 after the insert is what counts as success.
        profile.insert_status("Chef's table #5");
        assertEquals(0, QuaneRix.log.error_code);
        assertTrue(profile.select_user_details());
        assertEquals("Chef's table #5", profile.statusquote);
        assertEquals("Asha Agent", profile.usrname);
    }
}
