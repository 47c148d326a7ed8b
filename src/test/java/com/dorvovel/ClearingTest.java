/*
 * Exercises the push notification, ClearingReport, Clearing_status, Clearing_view_Detail,
 * Image_View and MainActivity against the ApiServer that AppTest starts. Clearings are put
 * straight on the server with startOnServer and finishOnServer, and signedIn stores a role in the
 * preferences. A screen is then opened, often from the intent the previous screen started, so
 * navigation is followed link by link. row lays out the RecyclerView to find a clearing by id.
 * takePhoto answers the camera request, and MediaStoreProvider backs each photo Uri with a real
 * JPEG file.
 */
package com.dorvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 15: the push message and the clearing jobs, against the API stand-in. */
public class ClearingTest extends AppTest {
    /**
     * date() takes the first ten characters of this form, for example "05-03-2025" from
     * "05-03-2025 09:00:00".
     */
    static final SimpleDateFormat STAMP = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /** The media store of the device: a photo's content Uri names its file in the DATA column. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query answers with one row whose DATA column is the Uri's file parameter, so a Uri
         * from insert resolves to the path of its JPEG.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getQueryParameter("file")});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Each insert writes a fresh JPEG and returns the Uri with that file's path added as the
         * file parameter, which query reads back.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            try {
                return uri.buildUpon().appendQueryParameter("file", photo().getPath()).build();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A real 40 by 30 encoded JPEG, so code that decodes or uploads the photo gets valid image
     * bytes.
     */
    static File photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Answers the camera that the screen opened last as a camera app does: the photo is stored at
     * the EXTRA_OUTPUT Uri that the screen gave, and the result carries no Uri. Returns the
     * request code.
     */
    static int takePhoto(Activity screen) {
        // Takes the oldest pending start-for-result, so successive takePhoto calls pair in order
        // with the camera button clicks.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The result intent is empty, so the screen must read the photo from the Uri it passed,
        // not from the result.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        return request.requestCode;
    }

    /**
     * stamp(60 * 1000) is the time one minute ago, in the app's format.
     */
    static String stamp(long millisAgo) {
        return STAMP.format(new Date(System.currentTimeMillis() - millisAgo));
    }

    /** A clearing started on the stand-in by the cleaner at a premises of customer 2 and cleaner 3. */
    static String startOnServer(String start) throws Exception {
        // The map carries the app's start-request keys, spellings included, and goes straight to
        // api.answer. The reply's data field is the new clearing id.
        Map<String, String> r = new HashMap<>();
        r.put("user_id", "3");
        r.put("premisesId", "2");
        r.put("address", "5 Lake View");
        r.put("divisionId", "1");
        r.put("premisesdetailId", "12");
        r.put("clering_start_datetime", start);
        r.put("clering_start_image", Base64.getEncoder().encodeToString(Files.readAllBytes(photo().toPath())));
        r.put("status", "Clearing Start");
        return (String) api.answer("clearing-services", r, api.port()).get("data");
    }

    /**
     * Same route with status Clearing Finish and comment 1; the reply is not used.
     */
    static void finishOnServer(String id, String finish) {
        Map<String, String> r = new HashMap<>();
        r.put("clearing_id", id);
        r.put("clering_finish_datetime", finish);
        r.put("commentId", "1");
        r.put("status", "Clearing Finish");
        api.answer("clearing-services", r, api.port());
    }

    /**
     * Waits for at least one item, then measures and lays out the list at 1080 by 20000 pixels so
     * the RecyclerView creates child views. Without that layout, getChildCount would be zero.
     * Returns null if no laid-out row shows the id.
     */
    static View row(Activity screen, int list, String clearingId) {
        RecyclerView rows = screen.findViewById(list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (clearingId.equals(((TextView) row.findViewById(R.id.txtclearingid)).getText().toString())) return row;
        }
        return null;
    }

    static String date(String stamp) {
        return stamp.substring(0, 10);
    }

    /**
     * ClearingReport reads the day to show from the selecteddate extra.
     */
    static Intent clearingReportOf(String date) {
        return new Intent(app(), ClearingReport.class).putExtra("selecteddate", date);
    }

    @Test
    public void pushMessageShowsANotificationThatOpensLogin() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "server").putExtra("message", "New clearing assigned");
        // startCommand hands the RECEIVE intent to the service as a delivered message.
        Robolectric.buildService(GCMPushReceiverService.class, push).create().startCommand(0, 1);
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New clearing assigned", shadowOf(notification).getContentText().toString());
        // Sending the content intent starts Login with the message as an extra.
        notification.contentIntent.send();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Login.class.getName(), opened.getComponent().getClassName());
        assertEquals("New clearing assigned", opened.getStringExtra("message"));
    }

    @Test
    public void reportListsTheDaysClearingsWithRunningAndFinishedTimes() throws Exception {
        // Started seven minutes and five seconds ago, so the running time reads "00:07" whatever
        // second the check lands in.
        String runningStart = stamp(7 * 60 * 1000 + 5000);
        String running = startOnServer(runningStart);
        // The finished clearing runs from midnight to 01:30 on the same day, and its button reads
        // "1:30". The two buttons are told apart by background: buttontime while running, button
        // once finished.
        String finishedStart = date(runningStart) + " 00:00:00";
        String finished = startOnServer(finishedStart);
        finishOnServer(finished, date(runningStart) + " 01:30:00");
        // Both clearings were started at premises 2, which belongs to customer 2, so both rows
        // appear in this customer's report.
        signedIn("2", "customer");
        ClearingReport report = open(ClearingReport.class, clearingReportOf(date(runningStart)));

        View runningRow = row(report, R.id.recycler_view_clearing_report, running);
        assertEquals("Warehouse", ((TextView) runningRow.findViewById(R.id.txtpremises_name)).getText().toString());
        assertEquals(runningStart, ((TextView) runningRow.findViewById(R.id.txtstarttime)).getText().toString());
        Button runningTime = runningRow.findViewById(R.id.btnclearingtimecal);
        assertEquals("00:07", runningTime.getText().toString());
        assertEquals(R.drawable.buttontime, shadowOf(runningTime.getBackground()).getCreatedFromResId());

        View finishedRow = row(report, R.id.recycler_view_clearing_report, finished);
        Button finishedTime = finishedRow.findViewById(R.id.btnclearingtimecal);
        assertEquals("1:30", finishedTime.getText().toString());
        assertEquals(R.drawable.button, shadowOf(finishedTime.getBackground()).getCreatedFromResId());
        assertEquals(date(runningStart) + " 01:30:00", ((TextView) finishedRow.findViewById(R.id.txtendtime)).getText().toString());
    }

    @Test
    public void reportOfAnEmptyDateSaysNoRecordFound() {
        signedIn("1", "administrator");
        // A date on which none of these tests starts a clearing.
        ClearingReport report = open(ClearingReport.class, clearingReportOf("01-01-2001"));
        waitFor(() -> report.findViewById(R.id.textnorecordfound).getVisibility() == View.VISIBLE);
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingADateReloadsTheList() throws Exception {
        // A fixed date lets the picker be set exactly; updateDate's month 2 is March, because
        // DatePicker months count from zero.
        String id = startOnServer("05-03-2025 09:00:00");
        signedIn("1", "administrator");
        // ClearingReport opens on a date without this clearing, so its row can only come from the
        // picked date.
        for (Activity screen : new Activity[]{open(ClearingReport.class, clearingReportOf("01-01-2001")), open(Clearing_status.class)}) {
            screen.findViewById(R.id.imgcalender).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2025, 2, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            int list = screen instanceof ClearingReport ? R.id.recycler_view_clearing_report : R.id.recycler_view_clearing_status;
            assertNotNull(row(screen, list, id));
        }
    }

    @Test
    public void reportIconMailsTheReport() {
        signedIn("2", "customer");
        ClearingReport report = open(ClearingReport.class);
        report.findViewById(R.id.imgreportsend).performClick();
        waitFor(() -> "Please check mail".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportMailThatFailsOrIsAnsweredOtherwiseIsShown() throws Exception {
        signedIn("2", "customer");
        ClearingReport report = open(ClearingReport.class);
        // The report loads its list on opening, and that progress dialog must close first.
        // Otherwise the next waitForProgressToEnd would find it instead of the mail's dialog.
        waitForProgressToEnd();
        // A refused connection gives a toast whose text ends in "Error"; only that ending is
        // fixed.
        pointAt("GetReportMail_APi", unreachable());
        report.findViewById(R.id.imgreportsend).performClick();
        waitForProgressToEnd();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Error"));

        pointAt("GetReportMail_APi", answering("{\"data\":\"No clearings to send\"}"));
        report.findViewById(R.id.imgreportsend).performClick();
        waitForProgressToEnd();
        assertEquals("No clearings to send", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsSayWhenTheirLoadFailsOrCannotBeRead() throws Exception {
        signedIn("1", "administrator");
        // Valid JSON holding a row the screens fail to read; its start time is not in the
        // dd-MM-yyyy HH:mm:ss form.
        String unreadable = "{\"data\":[{\"premises\":\"Office\",\"address\":\"1 Hill Road\",\"clering_start_datetime\":\"5 March 2025\"}]}";
        // Each case gives the address, then the toasts expected from ClearingReport and from
        // Clearing_status, which word the unreadable case differently.
        String[][] cases = {{unreachable(), "Url Not Found", "Url Not Found"},
                {answering(unreadable), "Server Error", "Server Error Not Load Data"}};
        for (String[] c : cases) {
            pointAt("Clearing_report_Api", c[0]);
            open(ClearingReport.class);
            waitForProgressToEnd();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            open(Clearing_status.class);
            waitForProgressToEnd();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void logoutBlanksTheRoleAndOpensLogin() {
        // The role is set again on each pass because logout blanks it.
        for (Class<? extends Activity> type : new Class[]{ClearingReport.class, Clearing_status.class}) {
            signedIn("3", "cleaning safai");
            Activity screen = open(type);
            screen.findViewById(R.id.imglogout).performClick();
            assertEquals(Login.class.getName(), startedName(screen));
            assertEquals("", prefs().getString("roles", null));
        }
        // With the role blank, the splash screen sends the user to Login; three seconds of looper
        // time are enough for its delay.
        Activity splash = open(Splash_Screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Login.class.getName(), startedName(splash));
    }

    /**
     * Opens the customer's report on the clearing's day, taps the clearing's row and opens the
     * detail from the intent that the tap started. The detail counts as loaded once the premises
     * name shows.
     */
    private Clearing_view_Detail openDetail(String id, String start) {
        signedIn("2", "customer");
        ClearingReport report = open(ClearingReport.class, clearingReportOf(date(start)));
        row(report, R.id.recycler_view_clearing_report, id).performClick();
        Clearing_view_Detail detail = open(Clearing_view_Detail.class, started(report));
        TextView name = detail.findViewById(R.id.txtpremises_name_detail);
        waitFor(() -> "Warehouse".equals(name.getText().toString()));
        return detail;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowOpensItsDetailAndBackReturnsToTheSameDate() throws Exception {
        String start = stamp(60 * 1000);
        String id = startOnServer(start);
        Clearing_view_Detail detail = openDetail(id, start);
        assertEquals("North", text(detail, R.id.txtdevision_name_detail));
        assertEquals("5 Lake View", text(detail, R.id.txtaddress_detail));
        assertEquals(start, text(detail, R.id.txtstarttime_detail));
        // A running clearing has no finish time yet, so the field stays empty.
        assertEquals("", text(detail, R.id.txtendtime_detail));
        ImageView thumbnail = detail.findViewById(R.id.imgclearingstart_detail);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The thumbnail arrives later than the text, so its drawable is awaited.
        waitFor(() -> thumbnail.getDrawable() != null);

        detail.findViewById(R.id.imgback).performClick();
        Intent back = started(detail);
        assertEquals(ClearingReport.class.getName(), back.getComponent().getClassName());
        // Back passes the clearing's day, so the report opens on the date the user came from.
        assertEquals(date(start), back.getStringExtra("selecteddate"));
    }

    @Test
    public void aThumbnailOpensTheImageAndBackReopensTheCachedDetail() throws Exception {
        String start = stamp(60 * 1000);
        String id = startOnServer(start);
        Clearing_view_Detail detail = openDetail(id, start);
        detail.findViewById(R.id.imgclearingstart_detail).performClick();
        Image_View image = open(Image_View.class, started(detail));
        assertEquals("Warehouse", text(image, R.id.textViewimageview));
        waitFor(() -> ((ImageView) image.findViewById(R.id.image_view)).getDrawable() != null);

        image.findViewById(R.id.imgback).performClick();
        Intent again = started(image);
        assertEquals(id, again.getStringExtra("clearing_id"));
        // The detail reopened from the back intent must show the same name, start and empty finish
        // as the fetched detail.
        Clearing_view_Detail cached = open(Clearing_view_Detail.class, again);
        assertEquals("Warehouse", text(cached, R.id.txtpremises_name_detail));
        assertEquals(start, text(cached, R.id.txtstarttime_detail));
        // Still running: no finish time, comment, note or finish photo, as in the fetched detail.
        assertEquals("", text(cached, R.id.txtendtime_detail));
        assertEquals(View.GONE, cached.findViewById(R.id.txtcomment_detail).getVisibility());
        assertEquals(View.GONE, cached.findViewById(R.id.txtcomment_note_detail).getVisibility());
        assertEquals(View.GONE, cached.findViewById(R.id.imgclearingend_detail).getVisibility());
    }

    @Test
    public void cleanersListOpensANewClearingOrTheFinishFormOfARow() throws Exception {
        // stamp(0) is now, so the clearing is among those that Clearing_status lists when opened
        // without a date.
        String id = startOnServer(stamp(0));
        signedIn("3", "cleaning safai");
        Clearing_status list = open(Clearing_status.class);
        View row = row(list, R.id.recycler_view_clearing_status, id);
        list.findViewById(R.id.imgAdd).performClick();
        Intent add = started(list);
        assertEquals(MainActivity.class.getName(), add.getComponent().getClassName());
        // A new clearing carries no ClearingID. A tapped row carries its id and its
        // Clearing_Report_Pojo, whose premises code here is P-101.
        assertNull(add.getStringExtra("ClearingID"));
        row.performClick();
        Intent finish = started(list);
        assertEquals(MainActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(id, finish.getStringExtra("ClearingID"));
        assertEquals("P-101", ((Clearing_Report_Pojo) finish.getSerializableExtra("clearingPojo")).getPrimisesCodeName());
    }

    private static MainActivity clearingForm(Intent intent) {
        signedIn("3", "cleaning safai");
        // CAMERA is granted so the photo buttons ask for a photo with no permission prompt.
        // MediaStoreProvider takes the media store authority, so the Uri the screen gets names a
        // real file.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity form = open(MainActivity.class, intent);
        Spinner comments = form.findViewById(R.id.spinner_comment);
        Spinner codes = form.findViewById(R.id.spinner_Premises_id);
        // The form is ready once both the comment list and the premises-code list have adapters,
        // which are filled from the server.
        waitFor(() -> comments.getAdapter() != null && codes.getAdapter() != null);
        return form;
    }

    @Test
    public void cleanerStartsAClearing() throws Exception {
        MainActivity form = clearingForm(new Intent(app(), MainActivity.class));
        Spinner categories = form.findViewById(R.id.spinner_primision);
        Spinner codes = form.findViewById(R.id.spinner_Premises_id);
        // Four categories and three premises codes are loaded for cleaner 3.
        assertEquals(4, categories.getAdapter().getCount());
        assertEquals(3, codes.getAdapter().getCount());

        // With no status chosen, the photo button only shows a toast. Saving instead puts errors
        // on the two unselected spinners' views; the later count check shows this save posted
        // nothing.
        form.findViewById(R.id.btnclearingstart).performClick();
        assertEquals("Please Select Any Status", ShadowToast.getTextOfLatestToast());
        int clearings = api.clearings.size();
        form.findViewById(R.id.btnsave_clearingactivity).performClick();
        assertEquals("please Select Category", ((TextView) categories.getSelectedView()).getError().toString());
        assertEquals("please Select premises", ((TextView) codes.getSelectedView()).getError().toString());

        form.findViewById(R.id.radioButton_clearing_Start).performClick();
        categories.setSelection(1);
        codes.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The address is address1, address2, area, city, state and pincode of the chosen code,
        // joined with no separator.
        assertEquals("12 Park RoadBlock ACivil LinesNagpurMaharashtra440001", text(form, R.id.edittext_address));
        assertEquals("North", text(form, R.id.edittext_adivion_name_clearing_staff));
        form.findViewById(R.id.btnclearingstart).performClick();
        // The start photo uses request code 0; the finish photo uses 1 and the comment photo 2, as
        // the finish test checks.
        assertEquals(0, takePhoto(form));
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgclearingstart).getVisibility());

        form.findViewById(R.id.btnsave_clearingactivity).performClick();
        assertEquals(Clearing_status.class.getName(), nextScreen(form).getComponent().getClassName());
        assertEquals(clearings + 1, api.clearings.size());
        Map<String, String> stored = api.clearings.get(clearings);
        assertEquals(stored.get("clearing_id"), prefs().getString("clearing_id", null));
        // Premises detail 11 belongs to the code at position 1, unlike the 12 that startOnServer
        // uses.
        assertEquals("11", stored.get("premisesdetailId"));
        assertEquals("Clearing Start", stored.get("status"));
        // The stored clearing's view answer names the start photo file, so the photo went up with
        // the save.
        assertTrue(api.answer("view-clearing", Map.of("clearing_id", stored.get("clearing_id")), api.port()).toString().contains("start.jpg"));

        Clearing_status list = open(Clearing_status.class);
        View row = row(list, R.id.recycler_view_clearing_status, stored.get("clearing_id"));
        assertEquals(R.drawable.buttontime, shadowOf(row.findViewById(R.id.btnclearingtimecal).getBackground()).getCreatedFromResId());
    }

    @Test
    public void cleanerFinishesAClearingFromItsRow() throws Exception {
        // Started twenty minutes ago. The form is opened from the row's intent, so the address and
        // division come from the clearing, not from a code choice.
        String start = stamp(20 * 60 * 1000);
        String id = startOnServer(start);
        signedIn("3", "cleaning safai");
        Clearing_status list = open(Clearing_status.class);
        row(list, R.id.recycler_view_clearing_status, id).performClick();
        MainActivity form = clearingForm(started(list));
        assertEquals("5 Lake View", text(form, R.id.edittext_address));
        assertEquals("North", text(form, R.id.edittext_adivion_name_clearing_staff));

        Spinner comments = form.findViewById(R.id.spinner_comment);
        // Position 3 is the comment the detail later shows as "Other"; choosing it reveals the
        // note field and the comment photo button.
        comments.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.comment_other_linearlayout).getVisibility());
        ((TextView) form.findViewById(R.id.edittextcomment)).setText("Mopped twice");
        // The comment photo is taken before the finish photo. takePhoto consumes requests in
        // order, so each request code matches its button.
        form.findViewById(R.id.btncomment_image_other_clearingstaff).performClick();
        assertEquals(2, takePhoto(form));
        form.findViewById(R.id.btnclearingstart).performClick();
        assertEquals(1, takePhoto(form));
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgclearingfinish).getVisibility());

        form.findViewById(R.id.btnsave_clearingactivity).performClick();
        assertEquals(Clearing_status.class.getName(), nextScreen(form).getComponent().getClassName());

        Clearing_status after = open(Clearing_status.class);
        View row = row(after, R.id.recycler_view_clearing_status, id);
        assertEquals(R.drawable.button, shadowOf(row.findViewById(R.id.btnclearingtimecal).getBackground()).getCreatedFromResId());
        Clearing_view_Detail detail = openDetail(id, start);
        // Only the date part of the finish time is checked, because the second of the save varies.
        assertTrue(text(detail, R.id.txtendtime_detail).startsWith(date(start)));
        assertEquals("Other", text(detail, R.id.txtcomment_detail));
        assertEquals("Mopped twice", text(detail, R.id.txtcomment_note_detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgclearingend_detail).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgclearingcomment_detail).getVisibility());
    }

    @Test
    public void theFinishFormOfACommentedClearingSendsThePickedComment() throws Exception {
        // The clearing is already finished on the server with comment 1. Finishing it again from
        // the form must send the newly picked comment, id 2 at position 1.
        String id = startOnServer(stamp(0));
        finishOnServer(id, stamp(0));
        signedIn("3", "cleaning safai");
        Clearing_status list = open(Clearing_status.class);
        row(list, R.id.recycler_view_clearing_status, id).performClick();
        MainActivity form = clearingForm(started(list));
        Spinner comments = form.findViewById(R.id.spinner_comment);
        comments.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Partly cleaned", comments.getSelectedItem());
        form.findViewById(R.id.btnclearingstart).performClick();
        takePhoto(form);
        form.findViewById(R.id.btnsave_clearingactivity).performClick();
        nextScreen(form);
        // Any entry in api.clearings for this id with commentId 2 satisfies the check.
        assertTrue(api.clearings.stream().anyMatch(c -> id.equals(c.get("clearing_id")) && "2".equals(c.get("commentId"))));
    }

    @Test
    public void theFormSaysWhenItsListsCannotBeLoaded() throws Exception {
        // Nothing listens at Comman_Api, so the form's list load fails with "Url Not Found".
        // showedToast checks every toast shown, not just the latest.
        pointAt("Comman_Api", unreachable());
        signedIn("3", "cleaning safai");
        open(MainActivity.class);
        waitFor(() -> ShadowToast.showedToast("Url Not Found"));
    }
}
