/*
 * Drives the rating screen of task 102 the way a user reaches it: an admin signs in, the home list
 * row with the wanted status is tapped, and the started Intent builds TaskRatingActivity. Approve
 * pushes a rating fragment and Reject a reason fragment into the screen's fragment container, and
 * each test then checks the test server's copy, the app's local database and the toasts. Every
 * test gets a fresh server from WithServer, so the seeded task always starts in status CO.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TaskListHelpers.openHome;
import static com.mitenia.clokrtasks.TaskListHelpers.tapTask;
import static com.mitenia.clokrtasks.TestSupport.text;
import static com.mitenia.clokrtasks.TestSupport.topFragment;
import static com.mitenia.clokrtasks.TestSupport.waitForToast;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mitenia.clokrtasks.CustomView.FloatSeekBar;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.Model.UserNotification;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskRatingActivityTest extends TestSupport.WithServer {

    /**
     * The status is part of the match because after approval or rejection the same task id shows
     * again under a new status; the assert fails at once if the tap started any other screen.
     */
    private static TaskRatingActivity open(MainActivity home, String taskId, String status) {
        Intent intent = tapTask(home, taskId, status);
        assertEquals(TaskRatingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TaskRatingActivity.class, intent).setup().get();
    }

    /**
     * Runs only what is already queued on the main looper without moving its clock, unlike
     * waitUntil, which advances it 100 ms per turn.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Task local(TaskRatingActivity activity, String taskId) throws Exception {
        // First task with this id in the app's local database, or null when none is stored.
        return APP.getDtoFactory(activity).getTaskDao().queryBuilder().where().eq("taskId", taskId).queryForFirst();
    }

    /** The view of the fragment on top; the activity's own layout holds views with the same ids. */
    private static View fragmentView(TaskRatingActivity activity) {
        // topFragment idles the main looper first, so a fragment committed by the click just
        // before is already attached.
        return topFragment(activity).getView();
    }

    /** The three categories are in the list and its first row is laid out (the screen shows about two). */
    private static boolean loaded(ListView list) {
        // A count of 3 alone is not enough: until layout has made a child, getChildAt(0) gives
        // null.
        return list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() > 0;
    }

    @Test
    public void approveSendsTheRatingsAndTheApprovedTaskShowsThem() throws Exception {
        MainActivity home = openHome("admin@clokr.test", "admin123").get();
        TaskRatingActivity activity = open(home, "102", "CO");
        assertEquals("Fix the crash on the login screen", text(activity, R.id.task_description_edit_text));
        assertEquals("Mobile app", text(activity, R.id.project_name_text_view));
        assertTrue(text(activity, R.id.team_mem_name).startsWith("Bob"));
        assertTrue(((RadioButton) activity.findViewById(R.id.critical_radio_button)).isChecked());
        assertEquals("Bengaluru, Koramangala", text(activity, R.id.locationTextView));
        assertEquals("Difficult - 7", text(activity, R.id.seek_bar_text));

        // Approve opens the rating fragment over the screen.
        activity.findViewById(R.id.approve_text_view).performClick();
        View rating = fragmentView(activity);
        ListView categories = rating.findViewById(R.id.category_list_view);
        waitUntil(() -> loaded(categories));
        assertEquals("Quality", text(categories.getChildAt(0), R.id.category_text_view));

        // "Satisfied" sets every bar to 7; then the user moves the first bar to 9.5.
        rating.findViewById(R.id.satisfied_text_view).performClick();
        idle();
        assertEquals(View.VISIBLE, rating.findViewById(R.id.satisfied_bar).getVisibility());
        assertEquals("7.0", text(rating, R.id.average_text_view));
        ((FloatSeekBar) categories.getChildAt(0).findViewById(R.id.seek_bar)).setProgress(95);
        assertEquals("9.5", text(categories.getChildAt(0), R.id.category_rating_text_view));
        // The average is (9.5 + 7 + 7) / 3 = 7.833…, shown with one decimal as 7.8.
        assertEquals("7.8", text(rating, R.id.average_text_view));

        rating.findViewById(R.id.submitButton).performClick();
        waitForToast("Task approved successfully");
        taskserver.Task onServer = server.task("102");
        assertEquals("A", onServer.taskStatus);
        assertEquals("S", onServer.taskSatisfaction);
        // The server receives the unrounded average, so only its first digits are checked.
        assertTrue(onServer.taskAverageRating.startsWith("7.83"));
        assertEquals(3, onServer.ratings.size());
        assertEquals("9.5", onServer.ratings.get(0).ratingValue);
        // The third category was left at the 7.0 that Satisfied set; its id 3 shows ratings are
        // sent in list order.
        assertEquals("7.0", onServer.ratings.get(2).ratingValue);
        assertEquals("3", onServer.ratings.get(2).ratingCategoryId);
        // A successful approval closes the screen.
        assertTrue(activity.isFinishing());

        // Back on the home list the task is approved, and its screen shows the ratings read-only.
        TaskRatingActivity approved = open(Robolectric.buildActivity(MainActivity.class).setup().get(), "102", "A");
        // Reopened under status A the screen is read-only: the Approve view turns into a label and
        // Reject is hidden.
        assertEquals("Approved", text(approved, R.id.approve_text_view));
        assertEquals(View.GONE, approved.findViewById(R.id.reject_text_view).getVisibility());
        assertEquals("7.8", text(approved, R.id.average_text_view));
        assertEquals(View.VISIBLE, approved.findViewById(R.id.satisfied_bar).getVisibility());
        ListView ratings = approved.findViewById(R.id.category_list_view);
        waitUntil(() -> loaded(ratings));
        assertEquals("9.5", text(ratings.getChildAt(0), R.id.category_rating_text_view));
        assertFalse(ratings.getChildAt(0).findViewById(R.id.seek_bar).isEnabled());
        // Tapping the label opens no fragment.
        approved.findViewById(R.id.approve_text_view).performClick();
        assertNull(topFragment(approved));

        // The assignee finds the approval among their notifications.
        MainActivity bobHome = openHome("bob@clokr.test", "bob123").get();
        // The notification icon starts NotificationActivity, which is then built from that Intent.
        bobHome.findViewById(R.id.notification_layout).performClick();
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(bobHome).getNextStartedActivity()).setup().get();
        ListView list = notifications.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertTrue(((UserNotification) list.getAdapter().getItem(0))
                .notificationMessage.contains("approved your task: Fix the crash on the login screen"));
    }

    @Test
    public void ratingsEnteredOfflineSurviveTheScreenBeingPutAway() {
        Intent intent = tapTask(openHome("admin@clokr.test", "admin123").get(), "102", "CO");
        ActivityController<TaskRatingActivity> controller = Robolectric.buildActivity(TaskRatingActivity.class, intent).setup();
        controller.get().findViewById(R.id.approve_text_view).performClick();
        View rating = fragmentView(controller.get());
        waitUntil(() -> loaded(rating.findViewById(R.id.category_list_view)));
        TestSupport.goOffline();
        rating.findViewById(R.id.submitButton).performClick();
        // With no active network the submit stops at the app's NO_NETWORK toast and nothing
        // reaches the server.
        assertEquals(APP.getToastProperties().getProperty("NO_NETWORK"), ShadowToast.getTextOfLatestToast());

        // The user leaves the app: the system writes the screen's saved state, the rating
        // screen's task with its ratings among it, into a Parcel.
        Bundle state = new Bundle();
        // Pause, save, stop is the lifecycle order the system uses when the user leaves the app.
        controller.pause().saveInstanceState(state).stop();
        Parcel parcel = Parcel.obtain();
        // The test has no assert after this: it passes when writing the saved state into a Parcel
        // throws nothing.
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    @Test
    public void anOrganisationWithoutRatingCategoriesStillApproves() {
        APP.clear();
        // With no categories the rating list never reaches three rows, so the test below waits for
        // the loader instead of using loaded.
        server.ratingCategories.clear();
        TaskRatingActivity activity = open(openHome("admin@clokr.test", "admin123").get(), "102", "CO");

        activity.findViewById(R.id.approve_text_view).performClick();
        TestSupport.waitForLoader(activity);
        fragmentView(activity).findViewById(R.id.submitButton).performClick();
        waitForToast("Task approved successfully");
        assertEquals("A", server.task("102").taskStatus);
    }

    @Test
    public void leavingTheRatingScreenBeforeTheApprovalArrivesStillStoresIt() throws Exception {
        TaskRatingActivity activity = open(openHome("admin@clokr.test", "admin123").get(), "102", "CO");
        activity.findViewById(R.id.approve_text_view).performClick();
        View rating = fragmentView(activity);
        waitUntil(() -> loaded(rating.findViewById(R.id.category_list_view)));
        rating.findViewById(R.id.submitButton).performClick();
        // The fragment is popped right after the submit, before the reply has arrived.
        TestSupport.pressBack(activity);

        waitUntil(() -> "A".equals(server.task("102").taskStatus));
        // Once the server shows A, one more second of looper time lets the reply reach the app
        // before the local row is read.
        TestSupport.waitForReplies();
        assertEquals("A", local(activity, "102").taskStatus);
    }

    @Test
    public void rejectSendsTheReasonAndTheTaskShowsItRejected() throws Exception {
        TaskRatingActivity activity = open(openHome("admin@clokr.test", "admin123").get(), "102", "CO");
        activity.findViewById(R.id.reject_text_view).performClick();
        View reject = fragmentView(activity);
        ((EditText) reject.findViewById(R.id.comments_edit_text_view)).setText("  Steps to reproduce are missing ");
        reject.findViewById(R.id.save_button).performClick();
        waitForToast("Task rejected.");
        assertEquals("R", server.task("102").taskStatus);
        assertEquals("Steps to reproduce are missing", server.task("102").rejectReason);
        assertEquals("R", local(activity, "102").taskStatus);
        assertEquals("Steps to reproduce are missing", local(activity, "102").rejectReason);
        assertTrue(activity.isFinishing());
        // The rejection is stored as a notification for user 2.
        assertTrue(server.notificationsOf("2").get(0).notificationMessage.contains("rejected your task"));

        // Under status R the screen shows the stored reason and no Reject action.
        TaskRatingActivity rejected = open(Robolectric.buildActivity(MainActivity.class).setup().get(), "102", "R");
        assertEquals("Rejected", text(rejected, R.id.approve_text_view));
        assertEquals("Steps to reproduce are missing", text(rejected, R.id.reject_reason_text));
        assertEquals(View.GONE, rejected.findViewById(R.id.reject_text_view).getVisibility());
    }

    @Test
    public void aRefusalFromTheServerShowsItsMessageAndKeepsTheTask() throws Exception {
        TaskRatingActivity activity = open(openHome("admin@clokr.test", "admin123").get(), "102", "CO");
        // Removing the task from the server makes it refuse both the approval and the rejection
        // below.
        server.tasks.remove(server.task("102"));

        activity.findViewById(R.id.approve_text_view).performClick();
        View rating = fragmentView(activity);
        ListView categories = rating.findViewById(R.id.category_list_view);
        waitUntil(() -> loaded(categories));
        rating.findViewById(R.id.submitButton).performClick();
        waitForToast("This task no longer exists.");
        // After a refusal the screen stays open and its loader overlay is hidden again.
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());

        // Leaves the rating fragment; idle applies the pop before Reject is tapped.
        rating.findViewById(R.id.back_button_layout).performClick();
        idle();
        // Without this reset the refusal toast from the approval would still be the latest one,
        // and the wait below would pass before the rejection got any reply.
        ShadowToast.reset();
        activity.findViewById(R.id.reject_text_view).performClick();
        fragmentView(activity).findViewById(R.id.save_button).performClick();
        waitForToast("This task no longer exists.");
        // Neither refusal changed the local row.
        assertEquals("CO", local(activity, "102").taskStatus);
    }
}
