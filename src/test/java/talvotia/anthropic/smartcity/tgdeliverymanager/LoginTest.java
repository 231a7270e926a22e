/*
 * Follows the app from its first screen, Login, on to Welcome or Otp, with the database seeded
 * through StandIn.sql. A good login starts the app's background service, opens Welcome, and writes
 * U= and P= lines to config.txt; a later start reads them and logs in by itself. A wrong password
 * sends an OTP, recorded as a line in sms.log, and the Otp screen shows the password once the
 * typed code matches. Other tests cover the upgrade dialog, each refusal toast, the show-password
 * checkbox, the sign-up link, the GPS alert, and queries that fail.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

/** Jobs 2 and 3: Login (version check, the ways a login ends, saved login, its controls) and Otp. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIn.begin();
        // Started services are cleared so that each test's service checks see only the services
        // its own actions start.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** The message of the alert dialog on show (the dismissed progress dialogs don't count). */
    private static String alert() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Types the id and password on the Login screen and presses the login button. */
    private static void logIn(Login login, String id, String password) {
        ((EditText) login.findViewById(R.id.Examname)).setText(id);
        ((EditText) login.findViewById(R.id.pass3)).setText(password);
        StandIn.click(login, R.id.button);
    }

    private static List<String> sms() throws Exception {
        // Each line is a phone number and the code sent to it, separated by a tab, one line per
        // message sent.
        return Files.readAllLines(StandIn.data("sms.log"));
    }

    @Test
    public void loginReachesWelcomeStartsTheServiceAndIsSavedForTheNextStart() throws Exception {
        Login login = StandIn.start();
        assertNull(alert());
        logIn(login, "9000000001", "agent123");
        Application app = RuntimeEnvironment.getApplication();
        // The service is started on a good login, and the refusal test checks that no service
        // starts when Welcome is not reached.
        assertEquals(service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Welcome welcome = StandIn.next(Welcome.class);
        assertEquals("Asha Agent", StandIn.text(welcome, R.id.facutly_name));

        // the app started again with the config it saved logs in by itself
        Path config = Paths.get(Environment.getExternalStorageDirectory() + "/TalvoTia/Databases/config.txt");
        List<String> saved = Files.readAllLines(config);
        assertTrue(saved.toString(), saved.contains("U=9000000001") && saved.contains("P=agent123"));
        // The saved lines are written back after newSession, and the second start finds them and
        // goes straight to Welcome, whose heading joins the agent's business name and its type.
        StandIn.newSession();
        Files.write(config, saved);
        StandIn.start();
        welcome = StandIn.next(Welcome.class);
        assertEquals("Asha Agency-HOSPITALS", StandIn.text(welcome, R.id.wel));
    }

    @Test
    public void aNewerVersionOnTheServerAsksForAnUpgrade() throws Exception {
        // With the server's version raised, the start shows the Upgrade dialog instead of going on
        // with the login.
        StandIn.sql("update talvotia.tversionctrltbl set version=12");
        StandIn.start();
        android.app.AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(upgrade.isShowing());
        assertEquals("Upgrade", shadowOf(upgrade).getTitle().toString());
    }

    @Test
    public void emptyFieldsUnknownNumbersAndUsersWithoutABusinessStayOnLogin() throws Exception {
        // Ravi is active but has no business row, and Geeta has status 0 and no business either;
        // Geeta gets the deactivated toast, so the status check comes before the role check.
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,password,status,cityid) values(5,'Ravi','9000000005','ravi5',1,1)");
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,password,status,cityid) values(6,'Geeta','9000000006','geeta6',0,1)");
        Login login = StandIn.start();
        logIn(login, "", "agent123");
        assertEquals("Please enter the login id", StandIn.toast());
        logIn(login, "9000000001", "");
        assertEquals("Please enter the password", StandIn.toast());
        // An unknown number is refused as unregistered, whatever password it comes with.
        logIn(login, "9000000099", "agent123");
        assertEquals("Ur not a Registerd user", StandIn.toast());
        logIn(login, "9000000005", "ravi5");
        assertEquals("Sorry Ur not registered for this role", StandIn.toast());
        logIn(login, "9000000006", "geeta6");
        assertEquals("Sorry Ur Account is Deactivated", StandIn.toast());
        assertNull(StandIn.started());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().isEmpty());
    }

    @Test
    public void showPasswordSignUpAndGps() {
        Login login = StandIn.start();
        EditText password = login.findViewById(R.id.pass3);
        // Ticking the checkbox removes the transformation so the password shows, and ticking it
        // again restores the password mask.
        StandIn.click(login, R.id.logincheckBox);
        assertNull(password.getTransformationMethod());
        StandIn.click(login, R.id.logincheckBox);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        StandIn.click(login, R.id.signup22);
        Intent usage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, usage.getAction());
        assertEquals("http://127.0.0.1/talvotia/usage.html", usage.getDataString());

        // With GPS on, the button raises no alert; with GPS off, it shows an alert asking the user
        // to turn it on.
        LocationManager location = (LocationManager) login.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StandIn.click(login, R.id.gps);
        assertNull(alert());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StandIn.click(login, R.id.gps);
        assertEquals("Turn on Your GPS to place the order", alert());
    }

    @Test
    public void aWrongPasswordIsAnsweredByTheOtpThatShowsThePassword() throws Exception {
        // A wrong password for a known number leads to Otp, and the code saved in otptabel for
        // that user and phone is the one in sms.log.
        Otp otp = StandIn.login("9000000001", "wrong", Otp.class);
        String sent = StandIn.value("select otp from talvotia.otptabel where usrid=1 and mobno='9000000001'");
        assertEquals(List.of("9000000001\t" + sent), sms());
        // Resend sends the same stored code again rather than making a new one.
        StandIn.click(otp, R.id.resend);
        assertEquals(List.of("9000000001\t" + sent, "9000000001\t" + sent), sms());

        ((EditText) otp.findViewById(R.id.otpname)).setText(sent + "9");
        // A code with an extra digit is refused with a toast and opens nothing.
        StandIn.click(otp, R.id.otpbttn);
        assertEquals("Invalid OTP!!", StandIn.toast());
        assertNull(StandIn.started());

        ((EditText) otp.findViewById(R.id.otpname)).setText(sent);
        // The right code shows the password, deletes the otptabel row, and then opens Welcome.
        StandIn.click(otp, R.id.otpbttn);
        assertEquals("Your Password Is:agent123", StandIn.text(otp, R.id.desc));
        assertEquals("0", StandIn.value("select count(*) from talvotia.otptabel"));
        StandIn.next(Welcome.class);
    }

    @Test
    public void aNewManagerConfirmsTheOtpAndReachesWelcome() throws Exception {
        // as Register_bui_manager makes a manager: the phone is the password, status 0
        StandIn.sql("insert into talvotia.tusertbl(usrid,usrname,mobno,password,cityid) values(8,'Mohan','9000000008','9000000008',1)");
        // Mohan has status 0 and manages business 2; confirming the OTP sets his status to 1,
        // which lets him reach Welcome.
        StandIn.sql("insert into talvotia.thmtbl(usrid,hid,vtype) values(8,2,1)");
        // an OTP from an earlier try is sent again, not replaced
        StandIn.sql("insert into talvotia.otptabel(usrid,otp,mobno) values(8,'4321','9000000008')");
        // The login reuses the OTP row already stored, so the table keeps one row and the single
        // SMS carries 4321.
        Otp otp = StandIn.login("9000000008", "forgotten", Otp.class);
        assertEquals("1", StandIn.value("select count(*) from talvotia.otptabel"));
        assertEquals(List.of("9000000008\t4321"), sms());

        ((EditText) otp.findViewById(R.id.otpname)).setText("4321");
        StandIn.click(otp, R.id.otpbttn);
        assertEquals("1", StandIn.value("select status from talvotia.tusertbl where usrid=8"));
        // The select finds no row, because confirming deleted the OTP.
        assertNull(StandIn.value("select otp from talvotia.otptabel"));
        Welcome welcome = StandIn.next(Welcome.class);
        assertEquals("Mohan", StandIn.text(welcome, R.id.facutly_name));
        assertEquals("Green Leaf Hotel-HOTEL", StandIn.text(welcome, R.id.wel));
        // Reaching Welcome does not mean the business is approved: the menu button still refuses
        // him with a toast.
        StandIn.click(welcome, R.id.crtmenu);
        assertEquals("U r not yet approved!!!!!", StandIn.toast());
    }

    @Test
    public void failedQueriesAreShownAndOpenNothing() throws Exception {
        // Renaming a photeltbl column makes a query in the login fail; the error code appears in a
        // toast and no screen opens.
        StandIn.sql("alter table talvotia.photeltbl rename column opay to opaid");
        logIn(StandIn.start(), "9000000001", "agent123");
        assertEquals("Error Code=1", StandIn.toast());
        assertNull(StandIn.started());

        // on the Otp screen the OTP lookup fails, then the role query
        StandIn.newSession();
        Otp otp = StandIn.login("9000000001", "wrong", Otp.class);
        ((EditText) otp.findViewById(R.id.otpname)).setText(StandIn.value("select otp from talvotia.otptabel"));
        // With mobno renamed, the OTP lookup fails even though the typed code was read from the
        // table beforehand.
        StandIn.sql("alter table talvotia.otptabel rename column mobno to phone");
        StandIn.click(otp, R.id.otpbttn);
        assertEquals("Something went wrong", StandIn.toast());
        assertNull(StandIn.started());
        StandIn.sql("alter table talvotia.otptabel rename column phone to mobno");
        // Clearing toasts before the second press makes sure the toast checked comes from the role
        // query's failure, not from the first one.
        ShadowToast.reset();
        StandIn.click(otp, R.id.otpbttn);
        assertEquals("Something went wrong", StandIn.toast());
        assertNull(StandIn.started());
    }
}
