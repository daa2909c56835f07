/*
 * Tests the notifications screen under Robolectric against the server fixture that
 * `TestSupport.WithServer` provides. Each test seeds `Notification` records straight into
 * `server.notifications`, then calls `open()` to sign in and build the activity once its loader
 * has finished. It then checks the list rows, the placeholder's visibility, toasts, or which
 * activity the bottom bar starts. Loads after a pull-to-refresh finish asynchronously, so those
 * results are awaited with `waitUntil` rather than asserted at once.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TaskListHelpers.pull;
import static com.mitenia.clokrtasks.TaskListHelpers.rowTexts;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.mitenia.clokrtasks.application.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import taskserver.Notification;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest extends TestSupport.WithServer {

    private void notification(String userId, String message, String date) {
        Notification notification = new Notification();
        // The id is the list size plus one, so seeded ids run 1, 2, 3 in insertion order; they
        // stay unique only while entries are appended and never removed.
        notification.notfn_id = server.notifications.size() + 1;
        notification.userId = userId;
        notification.notificationMessage = message;
        notification.notificationDate = date;
        server.notifications.add(notification);
    }

    /** Signs Carol in and opens the notifications as the bottom bar does, once they have loaded. */
    private NotificationActivity open() {
        // The rows asserted below show that this account has user id 3, so only notifications
        // seeded for "3" are expected on screen.
        TestSupport.signIn("carol@clokr.test", "carol123");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)).setup().get();
        // Without this wait the list could still be empty or half-bound when the assertions run.
        TestSupport.waitForLoader(activity);
        return activity;
    }

    /**
     * Returns the text of the view with the given id from each row of `listView`, in row order.
     */
    private static List<String> rows(NotificationActivity activity, int id) {
        return rowTexts(activity.findViewById(R.id.listView), id);
    }

    @Test
    public void theUsersNotificationsShowNewestFirstWithTheirDatesAndAPullLoadsNewOnes() {
        notification("3", "Alice assigned you a task: Draw the home page mock-up", "2026-03-01 09:05:00");
        // Belongs to user "2", so it must not appear in the signed-in user's list.
        notification("2", "Not for Carol", "2026-03-02 10:00:00");
        notification("3", "Alice approved your task: Draw the logo", "2026-03-10 14:05:00");

        NotificationActivity activity = open();

        // Newest first: the entry seeded last, with the later timestamp, leads, and the user "2"
        // entry is left out.
        assertEquals(Arrays.asList("Alice approved your task: Draw the logo",
                "Alice assigned you a task: Draw the home page mock-up"), rows(activity, R.id.notification_textView));
        assertEquals(Arrays.asList("Tue, 10 Mar", "Sun, 01 Mar"), rows(activity, R.id.date_textView));
        // A stored 14:05:00 is shown as 02:05 PM and 09:05:00 as 09:05 AM, so times use a 12-hour
        // clock with zero padding.
        assertEquals(Arrays.asList("02:05 PM", "09:05 AM"), rows(activity, R.id.time_textView));
        assertEquals(View.GONE, activity.findViewById(R.id.no_notifications_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listView).getVisibility());

        // This entry is stamped later than every other one, so after the reload it must come
        // first.
        notification("3", "Alice rejected your task: Draw the banner", "2026-03-11 08:00:00");
        pull(activity.findViewById(R.id.notificationPullRefresh));

        // The count going from 2 to 3 shows the pull's reload has finished; asserting straight
        // away would race it.
        waitUntil(() -> rows(activity, R.id.notification_textView).size() == 3);
        assertEquals("Alice rejected your task: Draw the banner", rows(activity, R.id.notification_textView).get(0));
    }

    @Test
    public void aPullWhileOfflineEndsSoThatAPullBackOnlineLoads() {
        NotificationActivity activity = open();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before going offline so the same connection can be restored
        // through the shadow later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        TestSupport.goOffline();
        pull(activity.findViewById(R.id.notificationPullRefresh));
        // An offline pull must show the `NO_NETWORK` toast and end the refresh; the second pull
        // below proves the refresh did not stay stuck.
        assertEquals(APP.getToastProperties().getProperty("NO_NETWORK"), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        notification("3", "Alice assigned you a task: Draw the logo", "2026-03-12 09:00:00");
        pull(activity.findViewById(R.id.notificationPullRefresh));
        // This test seeded only this one notification, so a single row means the online pull
        // reloaded.
        waitUntil(() -> rows(activity, R.id.notification_textView).size() == 1);
    }

    @Test
    public void withoutNotificationsThePlaceholderStaysAndAFailedLoadShowsTheServersMessage() {
        NotificationActivity activity = open();
        // With nothing seeded, the placeholder shows and the list is hidden; the first test checks
        // the reverse.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_notifications_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());

        // Clearing the server's sessions makes the current sign-in unknown to it. A fresh
        // activity's load therefore fails, and the server's message must reach the user as a
        // toast.
        server.sessions.clear();
        Robolectric.buildActivity(NotificationActivity.class).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Your session has expired"));
    }

    @Test
    public void theBottomBarGoesBackToTheTaskListOrToMore() {
        NotificationActivity activity = open();

        activity.findViewById(R.id.tasks_layout).performClick();
        Intent tasks = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tasks.getComponent().getClassName());
        // `CLEAR_TOP` with `SINGLE_TOP` reuses an existing `MainActivity` below this screen
        // instead of stacking a new copy.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tasks.getFlags());
        activity.findViewById(R.id.more_layout).performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.new_task_layout).performClick();
        // The new-task tab starts nothing from this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
