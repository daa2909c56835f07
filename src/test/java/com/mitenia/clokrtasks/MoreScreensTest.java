/*
 * Robolectric tests that drive the More screen and the fragments it opens against the in-process
 * test server. Each test signs in as the admin in setUp, opens MoreActivity, clicks views by id
 * and then checks three things: the screen state (views, fragments found by tag, toasts), the
 * server's records and the app's stored data. The view helpers look up an id in the fragment on
 * top of the back stack first and fall back to the activity. A nested content provider stands in
 * for the media store: it answers every query with one file path held in a static field, so a test
 * sets that path before registering the provider. The tests cover the row navigation, profile and
 * photo saving, the password-change checks, feedback, and the log-out flows online, offline and
 * when the server refuses.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TestSupport.waitForToast;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitenia.clokrtasks.Fragments.ChangePasswordFragment;
import com.mitenia.clokrtasks.Fragments.PickFeedFragment;
import com.mitenia.clokrtasks.Fragments.ProfileFragment;
import com.mitenia.clokrtasks.Fragments.SendFeedFragment;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.Utils.GCMHelper;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import taskserver.Feedback;

/** The More screen and the profile, password, feedback and log-out fragments it hosts. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest extends TestSupport.WithServer {

    /**
     * Rebuilt by setUp for every test; all the click, type and text helpers read their views from
     * it.
     */
    private MoreActivity activity;

    @Before
    public void setUp() {
        // Signs in before the screen is built, so MoreActivity opens with the admin as the current
        // user, shown as "Alice Admin".
        TestSupport.signIn("admin@clokr.test", "admin123");
        activity = openMore();
    }

    /** Opens the More screen as the bottom bar opens it. */
    private static MoreActivity openMore() {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test starts clicking.
        return Robolectric.buildActivity(MoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)).setup().get();
    }

    /** The view with this id on the screen on top: the last added fragment, or the activity. */
    private <V extends View> V view(int id) {
        // Back stack entries are read newest last, so the entry at count - 1 is the fragment
        // currently shown.
        int count = activity.getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            // Back stack names are the tags with a capital first letter ("ProfileFragment").
            String name = activity.getFragmentManager().getBackStackEntryAt(count - 1).getName();
            // For example, the entry name "ProfileFragment" becomes the tag "profileFragment". If
            // no fragment has that tag, or it has no view, this line throws.
            V onTop = fragment(Character.toLowerCase(name.charAt(0)) + name.substring(1)).getView().findViewById(id);
            // When the fragment lacks the id, the lookup falls through to the activity, so bottom
            // bar ids such as more_layout still resolve while a fragment is shown.
            if (onTop != null) {
                return onTop;
            }
        }
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Runs the work the click posted to the main looper, such as fragment transactions, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Fragment fragment(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static String message(String key) {
        // Expected texts come from the app's toast properties by key, so the assertions follow
        // whatever text that file holds.
        return APP.getToastProperties().getProperty(key);
    }

    private taskserver.User admin() {
        return server.userByEmail("admin@clokr.test");
    }

    @Test
    public void moreShowsTheUserAndItsRowsOpenTheTabsProfileAndFeedback() {
        assertEquals("Alice Admin", text(R.id.profile_name));

        int[] rows = {R.id.teams_layout, R.id.projects_layout, R.id.task_layout};
        ShadowActivity shadow = shadowOf(activity);
        // Row index tab - 1 opens tab number tab (1 to 3). The extra defaults to 0, so an intent
        // without a "tab" extra fails the check.
        for (int tab = 1; tab <= 3; tab++) {
            click(rows[tab - 1]);
            Intent started = shadow.getNextStartedActivity();
            assertEquals(ProjectTeamActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(tab, started.getIntExtra("tab", 0));
        }

        // Both the settings icon and the header image open the profile, and the More row closes it
        // each time.
        click(R.id.ico_settings);
        assertTrue(fragment("profileFragment") instanceof ProfileFragment);
        click(R.id.more_layout);
        assertNull(fragment("profileFragment"));
        click(R.id.header_profile_image);
        assertNotNull(fragment("profileFragment"));
        click(R.id.more_layout);

        click(R.id.send_feed_back_layout);
        assertTrue(fragment("feedbackFragment") instanceof SendFeedFragment);
        // The bottom bar stays reachable above the fragment: More takes it away again.
        click(R.id.more_layout);
        assertNull(fragment("feedbackFragment"));
    }

    /** Stands for the device's media store: every image Uri resolves to one file. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared between the test and the provider instance. It is set before
         * setupContentProvider, and null stands for a gallery entry with no file.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Always one DATA column with one row, whatever Uri or projection is asked for. Code
            // that resolves the picked Uri through its DATA column therefore gets this path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write operations do nothing; only query and getType are used by the pick.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks a real PNG the way the gallery answers the pick intent; returns its bytes. */
    private byte[] pickPhoto(int width, int height) throws Exception {
        click(R.id.image_layout);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same pixels, and so the same PNG bytes, on every run. The noise
        // keeps the PNG from compressing much, which lets a 400 x 300 image pass 100 KB.
        Random noise = new Random(7);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // OR-ing with Color.BLACK sets the alpha byte to 0xFF, so every pixel is opaque
                // and the PNG keeps the exact colours.
                photo.setPixel(x, y, noise.nextInt() | Color.BLACK);
            }
        }
        File file = new File(activity.getCacheDir(), "gallery-photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // Delivers the result to the activity as the gallery app would, with the picked Uri as the
        // intent data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The bytes on disk are returned so callers can compare them with what the server stored.
        return Files.readAllBytes(file.toPath());
    }

    /**
     * True only when the view holds a bitmap drawable of 20 x 10, the size pickPhoto(20, 10)
     * produces.
     */
    private static boolean shows20x10(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getWidth() == 20
                && ((BitmapDrawable) drawable).getBitmap().getHeight() == 10;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileEditsNamesPhoneAndPhotoAndSavesThemOnTheServer() throws Exception {
        click(R.id.ico_settings);
        // These are the admin's seeded values, loaded into the form when the profile opens.
        assertEquals("Alice", text(R.id.profile_first_name_edit_text));
        assertEquals("Admin", text(R.id.profile_last_name_edit_text));
        assertEquals("admin@clokr.test", text(R.id.profile_email_text_view));
        assertEquals("5550001", text(R.id.profile_number_edit_text_view));

        type(R.id.profile_first_name_edit_text, "Alicia");
        type(R.id.profile_number_edit_text_view, "5559999");
        byte[] png = pickPhoto(20, 10);
        ImageView profileImage = activity.findViewById(R.id.profile_image);
        // The picked photo is shown at once, before Save is tapped.
        assertTrue(shows20x10(profileImage));
        click(R.id.save_text_view);

        waitForToast("Profile updated Successfully.");
        taskserver.User stored = admin();
        assertEquals("Alicia", stored.userFirstName);
        // The last name was not edited and keeps its seeded value.
        assertEquals("Admin", stored.userLastName);
        assertEquals("5559999", stored.userPhoneNumber);
        assertArrayEquals(png, stored.profileImageBytes);
        // The URL the server returns serves the same bytes that were uploaded.
        try (InputStream served = new URL(stored.userProfileImage).openStream()) {
            assertArrayEquals(png, served.readAllBytes());
        }
        User local = APP.getCurrentUser();
        assertEquals("Alicia", local.userFirstName);
        assertEquals("5559999", local.userPhoneNumber);
        assertEquals(stored.userProfileImage, local.profileImage);
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
        // The new photo, fetched back from the server, shows in the profile and in the header.
        waitUntil(() -> shows20x10(profileImage)
                && shows20x10(activity.findViewById(R.id.header_profile_image)));
        // A fresh screen reads the saved user, so the new name and photo show without the profile
        // being opened again.
        MoreActivity reopened = openMore();
        assertEquals("Alicia Admin", TestSupport.text(reopened, R.id.profile_name));
        waitUntil(() -> shows20x10(reopened.findViewById(R.id.header_profile_image)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoOver100KbIsSentAtAQuarterOfItsSize() throws Exception {
        click(R.id.ico_settings);
        byte[] png = pickPhoto(400, 300);
        // Guards the case under test: 400 x 300 noise is over 100 KB, so the quarter-size path
        // runs. Each side is divided by 4, giving 400 / 4 = 100 and 300 / 4 = 75.
        assertTrue(png.length > 100 * 1024);
        click(R.id.save_text_view);

        waitForToast("Profile updated Successfully.");
        Bitmap sent = BitmapFactory.decodeByteArray(admin().profileImageBytes, 0, admin().profileImageBytes.length);
        assertEquals(100, sent.getWidth());
        assertEquals(75, sent.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoThatCannotBeReadIsReportedAndTheNamesAreSavedAnyway() throws Exception {
        click(R.id.ico_settings);
        click(R.id.image_layout);
        // A gallery entry with no file behind it.
        Gallery.path = null;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/43")));
        assertEquals("Could not open the picked image.", ShadowToast.getTextOfLatestToast());

        // A photo removed from the device between the pick and Save.
        pickPhoto(20, 10);
        // The file is deleted after the pick but before Save; the names must still reach the
        // server.
        new File(Gallery.path).delete();
        type(R.id.profile_first_name_edit_text, "Alicia");
        click(R.id.save_text_view);
        waitForToast("Profile updated Successfully.");
        assertEquals("Alicia", admin().userFirstName);
    }

    @Test
    public void saveSendsNothingWhenUnchangedAndRefusesAnEmptyFirstName() {
        // Changes only the server copy. A later "Renamed elsewhere" on the server shows that
        // neither Save below sent anything.
        admin().userFirstName = "Renamed elsewhere";
        click(R.id.ico_settings);
        click(R.id.save_text_view);
        // Saving an unchanged form never shows the loader, so no request was started.
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());

        type(R.id.profile_first_name_edit_text, "");
        click(R.id.save_text_view);
        assertEquals("Please enter your first name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
        assertEquals("Renamed elsewhere", admin().userFirstName);
    }

    /**
     * Overwrites all three fields on every call, then taps Save.
     */
    private void changePassword(String old, String fresh, String retype) {
        type(R.id.old_password_edit_text, old);
        type(R.id.new_password_edit_text, fresh);
        type(R.id.retype_password_edit_text, retype);
        click(R.id.save_text_view);
    }

    @Test
    public void changePasswordChecksTheFieldsInOrderThenTheServerChangesIt() {
        click(R.id.ico_settings);
        click(R.id.change_passcode_layout);
        assertTrue(fragment("changePasswordFragment") instanceof ChangePasswordFragment);

        // Each step fills one more field, so each toast names the first check that fails: old,
        // new, retype, then match. "Secret9" differs from "secret9" only in case, so the match
        // check is case-sensitive.
        changePassword("", "", "");
        assertEquals(message("ENTER_OLD_PASSWORD"), ShadowToast.getTextOfLatestToast());
        changePassword("admin123", "", "");
        assertEquals(message("ENTER_NEW_PASSWORD"), ShadowToast.getTextOfLatestToast());
        changePassword("admin123", "secret9", "");
        assertEquals(message("RETYPE_NEW_PASSWORD"), ShadowToast.getTextOfLatestToast());
        changePassword("admin123", "secret9", "Secret9");
        assertEquals(message("PASSWORD_MISMATCH"), ShadowToast.getTextOfLatestToast());

        changePassword("admin123", "secret9", "secret9");
        waitForToast(message("RESET_SUCCESS"));
        // After success all three fields are cleared.
        assertEquals("", text(R.id.old_password_edit_text));
        assertEquals("", text(R.id.new_password_edit_text));
        assertEquals("", text(R.id.retype_password_edit_text));
        // Signing in with the new password reaches MainActivity, which shows the server changed
        // it.
        assertEquals(MainActivity.class.getName(),
                TestSupport.signIn("admin@clokr.test", "secret9").getComponent().getClassName());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        click(R.id.ico_settings);
        click(R.id.change_passcode_layout);

        changePassword("wrong", "secret9", "secret9");

        waitForToast("Old password is incorrect.");
        // The server's password is unchanged after the refusal, and the loader is hidden again.
        assertEquals("admin123", admin().userPassword);
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
    }

    @Test
    public void feedbackNeedsACategoryAndACommentAndIsStoredOnTheServer() {
        // Feedback opens straight from the More screen, with no profile in between.
        click(R.id.send_feed_back_layout);
        type(R.id.comments_edit_text_view, "Great app");
        click(R.id.save_button);
        // A comment alone is refused: the category is checked first.
        assertEquals(message("SELECT_FEED_TYPE"), ShadowToast.getTextOfLatestToast());

        click(R.id.feed_type_layout);
        assertTrue(fragment("pickFeedbackFragment") instanceof PickFeedFragment);
        ListView list = fragment("pickFeedbackFragment").getView().findViewById(R.id.feedback_category_list_view);
        // Lays out the adapter's rows so getChildAt(1) exists.
        shadowOf(list).populateItems();
        View row = list.getChildAt(1);
        // The second row reads "2. Bug report". The text view later shows only "Bug report", and
        // the category id sent is "2".
        assertEquals("2. Bug report", TestSupport.text(row, R.id.feedback_category_textView));
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment("pickFeedbackFragment"));
        assertEquals("Bug report", text(R.id.feed_type_text_view));

        // A comment of spaces only counts as empty, and nothing reaches the server.
        type(R.id.comments_edit_text_view, "   ");
        click(R.id.save_button);
        assertEquals(message("ENTER_COMMENTS"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback.isEmpty());

        // The surrounding spaces are trimmed before sending, as the stored comment shows.
        type(R.id.comments_edit_text_view, "  The list does not refresh  ");
        click(R.id.save_button);
        waitForToast(message("FEED_BACK_SUCCESS"));
        Feedback sent = server.feedback.get(0);
        assertEquals(admin().userId, sent.userId);
        assertEquals("2", sent.categoryId);
        assertEquals("The list does not refresh", sent.comment);
        // On failure the actual deviceOS string is the assertion message.
        assertTrue(sent.deviceOS, sent.deviceOS.matches("android : .+ : [A-Z_]+ : sdk=" + Build.VERSION.SDK_INT));
        // After sending, the comment is cleared but the chosen category stays.
        assertEquals("", text(R.id.comments_edit_text_view));
        assertEquals("Bug report", text(R.id.feed_type_text_view));
    }

    @Test
    public void logOutAfterConfirmationClearsTheDeviceAndTheStoredDataAndOpensLogin() throws Exception {
        // This device registered for push after sign-in.
        GCMHelper.storeRegistrationId(activity, "reg-1");
        // The id is set both on the device and on the server, so log-out must clear both.
        admin().deviceId = "reg-1";
        click(R.id.ico_settings);
        // On the host's short screen the profile scrolls until Logout is above the bottom bar.
        View logout = view(R.id.logout_layout);
        // With immediate set to true, the parents scroll at once until Logout is on screen. The
        // next lines compare its bottom edge with the bar's top in window coordinates.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        int[] logoutAt = new int[2], barAt = new int[2];
        logout.getLocationInWindow(logoutAt);
        activity.findViewById(R.id.bottom_bar).getLocationInWindow(barAt);
        assertTrue(logoutAt[1] + logout.getHeight() <= barAt[1]);
        // The first tap only asks for confirmation: the sure text replaces the logout button.
        click(R.id.logout_layout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sureTextView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.logoutButton).getVisibility());
        // A tap elsewhere takes the confirmation back.
        click(R.id.main_layout);
        assertEquals(View.GONE, activity.findViewById(R.id.sureTextView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoutButton).getVisibility());
        // The taps so far started no activity.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        click(R.id.logout_layout);
        click(R.id.sureTextView);

        // Log-out ends by starting LoginActivity and finishing this one.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Every trace of the session is cleared: the server's device id, the stored user and team
        // rows, the current user, the token and the push id.
        assertNull(admin().deviceId);
        assertTrue(APP.getDtoFactory(activity).getUserResponseDao().queryForAll().isEmpty());
        assertTrue(APP.getDtoFactory(activity).getOrganizationTeamDao().queryForAll().isEmpty());
        assertNull(APP.getCurrentUserId());
        assertNull(APP.getUserSessionToken());
        assertEquals("", GCMHelper.getRegistrationId(activity));
    }

    @Test
    public void leavingTheProfileBeforeTheLogOutReplyKeepsTheAppRunning() {
        admin().deviceId = "reg-1";
        click(R.id.ico_settings);
        click(R.id.logout_layout);
        // Clicked without idling, so the back press below lands before the log-out reply is
        // handled.
        view(R.id.sureTextView).performClick();
        TestSupport.pressBack(activity);

        // The server still clears the device id, but the app stays signed in and the profile is
        // gone.
        waitUntil(() -> admin().deviceId == null);
        TestSupport.waitForReplies();
        assertNull(fragment("profileFragment"));
        assertEquals(admin().userId, APP.getCurrentUserId());
    }

    /**
     * Asserts that a log-out attempt changed nothing: no activity started, the loader is hidden,
     * the user is still current and stored, and the server keeps "reg-1".
     */
    private void assertStillSignedIn() throws Exception {
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
        assertEquals(admin().userId, APP.getCurrentUserId());
        assertEquals("admin@clokr.test", APP.getDtoFactory(activity).getUserResponseDao().queryForAll().get(0).userEmailId);
        assertEquals("reg-1", admin().deviceId);
    }

    @Test
    public void logOutOfflineOrRefusedByTheServerKeepsTheUserSignedIn() throws Exception {
        admin().deviceId = "reg-1";
        click(R.id.ico_settings);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the second attempt.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network makes the app see the device as offline.
        network.setActiveNetworkInfo(null);
        click(R.id.logout_layout);
        click(R.id.sureTextView);
        // Offline, the attempt stops at the toast with nothing sent.
        assertEquals(message("NO_NETWORK"), ShadowToast.getTextOfLatestToast());
        assertStillSignedIn();

        network.setActiveNetworkInfo(online);
        // With no server sessions the token is refused. The confirmation is still shown, so
        // tapping it again retries.
        server.sessions.clear();
        click(R.id.sureTextView);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("session has expired"));
        assertStillSignedIn();
    }
}
