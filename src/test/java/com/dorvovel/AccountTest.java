/*
 * Drives Login and Registration_Activity through Robolectric by typing into their fields and
 * clicking their buttons. It then checks what the ApiServer recorded, the saved preferences and
 * the screen that starts next. signIn and filledRegistration build the shared starting states, and
 * AppTest's waitFor and nextScreen pump the main looper while the screens' requests reach the
 * server. Field errors are read with getError, server answers from toasts or the error text view.
 * pointAt with answering swaps an All_API address for a server that sends one fixed body; AppTest
 * restores the address after each test.
 */
package com.dorvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5: sign in, forgot password, register and the push token, against the API stand-in. */
public class AccountTest extends AppTest {

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static CharSequence error(android.app.Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    /**
     * Returns straight after the click, so callers wait with nextScreen or waitFor before they
     * check the answer.
     */
    private Login signIn(String name, String password) {
        Login login = open(Login.class);
        type(login, R.id.edittextusername, name);
        type(login, R.id.edtpass, password);
        login.findViewById(R.id.btnsignin).performClick();
        return login;
    }

    @Test
    public void signInSavesTheUserAndOpensTheRoleScreen() {
        // Each row gives the login, the expected User_Id, the expected role and the short class
        // name of the next screen. The leading dot in the short name means the class is in the
        // app's own package.
        String[][] cases = {{"admin", "1", "administrator", ".ClearingReport"},
                {"customer@dorvovel.example", "2", "customer", ".ClearingReport"},
                {"cleaner", "3", "cleaning safai", ".Clearing_status"}};
        for (String[] c : cases) {
            Login login = signIn(c[0], c[0].replaceAll("@.*", "") + "123");
            assertEquals(c[3], nextScreen(login).getComponent().getShortClassName());
            assertEquals(c[1], prefs().getString("User_Id", null));
            // User_Name is saved without the e-mail domain, so the check strips it the same way
            // the password was built.
            assertEquals(c[0].replaceAll("@.*", ""), prefs().getString("User_Name", null));
            assertEquals(c[2], prefs().getString("roles", null));
        }
    }

    @Test
    public void signInRefusals() {
        Login empty = signIn("", "");
        assertEquals("User Name required", error(empty, R.id.edittextusername).toString());
        assertEquals("Password required", error(empty, R.id.edtpass).toString());

        // A wrong name, a wrong password and two accounts with different answers each show their
        // own text in txterrormsg, and none of them starts a screen.
        String[][] cases = {{"nobody", "x", "Username And password Invalid"},
                {"admin", "wrong", "Username And password Invalid"},
                {"blocked", "blocked123", "User denied access"},
                {"newcomer", "newcomer123", "Please Wait while your account getting by administrator appove"}};
        for (String[] c : cases) {
            Login login = signIn(c[0], c[1]);
            TextView message = login.findViewById(R.id.txterrormsg);
            // The message view becomes visible only once the answer is back, so the loop waits for
            // it before reading the text.
            waitFor(() -> message.getVisibility() == View.VISIBLE);
            assertEquals(c[2], message.getText().toString());
            assertNull(started(login));
        }
        // None of the refused sign-ins may leave a role behind.
        assertEquals("", prefs().getString("roles", ""));

        // Offline, the no-internet layout shows at once, so its check follows the click with no
        // wait.
        offline();
        Login login = signIn("admin", "admin123");
        assertEquals(View.VISIBLE, login.findViewById(R.id.linear_layout_internet).getVisibility());
    }

    /**
     * Types the login into the dialog that the forgot-password link opens, then confirms. idle
     * runs the work the click posted, and only then is the progress dialog awaited.
     */
    private static void forgotPassword(String login) {
        open(Login.class).findViewById(R.id.txtforgotpassword).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(login);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForProgressToEnd();
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        forgotPassword("cleaner");
        assertEquals("Please check you email address", ShadowToast.getTextOfLatestToast());

        // Pointing ForgotPassword_Api at a fixed body shows that the toast repeats whatever the
        // data field holds.
        pointAt("ForgotPassword_Api", answering("{\"data\":\"No user by that name\"}"));
        forgotPassword("nobody");
        assertEquals("No user by that name", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The tests treat the division list as loaded once the spinner holds two entries.
     */
    private static Spinner divisions(Registration_Activity form) {
        Spinner division = form.findViewById(R.id.spinner_division);
        waitFor(() -> division.getAdapter() != null && division.getAdapter().getCount() == 2);
        return division;
    }

    private Registration_Activity filledRegistration(String email) {
        Registration_Activity form = open(Registration_Activity.class);
        // Position 1 is chosen; the registration test then expects division id "2" on the stored
        // user.
        divisions(form).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        fill(form, email);
        return form;
    }

    private static void fill(Registration_Activity form, String email) {
        type(form, R.id.edittext_Username_reg, email);
        type(form, R.id.edittext_First_name, "Asha");
        type(form, R.id.edittext_last_name, "Rao");
        type(form, R.id.edittext_Organization_name, "Dorvovel");
        type(form, R.id.edittext_designation_name, "Supervisor");
        type(form, R.id.edittext_mobile_number, "9876543210");
        type(form, R.id.edittext_password, "secret");
        type(form, R.id.edittext_Confrim_password, "secret");
    }

    @Test
    public void registrationPostsTheFormWithDivisionAndPushToken() {
        // The mixed-case address with digits, dots and a hyphen must be stored unchanged, as
        // user[2] later shows.
        Registration_Activity form = filledRegistration("Asha.Rao2@Mail.North-1.dorvovel.example");
        // The push token service that the screen started, run as the system runs it.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself. So the test builds the service from
        // the captured intent and calls onHandleIntent directly; idle then delivers the local
        // broadcast to the screen.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, service).create().get().onHandleIntent(service);
        shadowOf(Looper.getMainLooper()).idle();
        // form.token holds the value from the broadcast; only its ending is checked.
        assertTrue(form.token.endsWith(":dorvovel:GCM"));

        form.findViewById(R.id.btnsave_registeractivity).performClick();
        assertEquals(Login.class.getName(), nextScreen(form).getComponent().getClassName());
        // After a successful save the form clears its fields.
        assertEquals("", ((EditText) form.findViewById(R.id.edittext_Username_reg)).getText().toString());
        // The newest row of api.users is the new account: the test reads the address at index 2,
        // "pending" at 5, the division id at 6 and the token at 7.
        String[] user = api.users.get(api.users.size() - 1);
        assertEquals("Asha.Rao2@Mail.North-1.dorvovel.example", user[2]);
        assertEquals("pending", user[5]);
        assertEquals("2", user[6]);
        assertEquals(form.token, user[7]);
    }

    @Test
    public void registrationChecks() {
        Registration_Activity form = filledRegistration("cleaner@dorvovel.example");
        // One form is reused. Each step repairs the previous fault and adds the next, so the
        // checks run in turn: mobile number, password match, e-mail format, then the duplicate
        // address the server rejects.
        type(form, R.id.edittext_mobile_number, "");
        form.findViewById(R.id.btnsave_registeractivity).performClick();
        assertEquals("Mobile Number required", error(form, R.id.edittext_mobile_number).toString());

        type(form, R.id.edittext_mobile_number, "9876543210");
        type(form, R.id.edittext_Confrim_password, "other");
        form.findViewById(R.id.btnsave_registeractivity).performClick();
        assertEquals("Password and Confirm Password Not Match", error(form, R.id.edittext_Confrim_password).toString());
        // A mismatch also empties the password field.
        assertEquals("", ((EditText) form.findViewById(R.id.edittext_password)).getText().toString());

        type(form, R.id.edittext_password, "secret");
        type(form, R.id.edittext_Confrim_password, "secret");
        type(form, R.id.edittext_Username_reg, "not-an-email");
        form.findViewById(R.id.btnsave_registeractivity).performClick();
        assertEquals("Invalid email address", error(form, R.id.edittext_Username_reg).toString());

        type(form, R.id.edittext_Username_reg, "cleaner@dorvovel.example");
        form.findViewById(R.id.btnsave_registeractivity).performClick();
        // Only the duplicate-address check needs the server, so only that error is waited for.
        waitFor(() -> error(form, R.id.edittext_Username_reg) != null);
        assertEquals("Email Address alredy Exits", error(form, R.id.edittext_Username_reg).toString());
        assertNull(started(form));
    }

    @Test
    public void registrationOpenedOfflineLoadsTheDivisionsOnceOnline() {
        // The active network is kept before going offline, so it can be restored after the screen
        // has opened without one.
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        offline();
        Registration_Activity form = open(Registration_Activity.class);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        fill(form, "meena@dorvovel.example");
        // The test relies on this save click, made while the spinner is still empty, to fetch the
        // divisions; divisions then waits for its two entries.
        form.findViewById(R.id.btnsave_registeractivity).performClick();
        divisions(form).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnsave_registeractivity).performClick();
        assertEquals(Login.class.getName(), nextScreen(form).getComponent().getClassName());
        assertEquals("2", api.users.get(api.users.size() - 1)[6]);
    }

    @Test
    public void registrationShowsAnyOtherAnswerAndReleasesTheScreen() throws Exception {
        Registration_Activity form = filledRegistration("ravi@dorvovel.example");
        // A JSON answer with a data text is shown as a toast. A body that is not JSON leaves no
        // toast to check, only the progress dialog that must end.
        String[][] answers = {{"{\"data\":\"Registrations are closed\"}", "Registrations are closed"},
                {"Service Unavailable", null}};
        for (String[] answer : answers) {
            pointAt("Register_Api", answering(answer[0]));
            form.findViewById(R.id.btnsave_registeractivity).performClick();
            waitForProgressToEnd();
            if (answer[1] != null) assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
        // Neither answer may start Login.
        assertNull(started(form));

        // A bad answer to the lists request on opening must also close the progress dialog, or
        // waitForProgressToEnd times out.
        pointAt("Comman_Api", answering("{\"data\":\"down for maintenance\"}"));
        open(Registration_Activity.class);
        waitForProgressToEnd();
    }
}
