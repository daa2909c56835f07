/*
 * Tests TaskDetailActivity, reached the way a user reaches it: open signs in, opens the task list,
 * taps the task and builds the detail screen from the intent that tap starts. The tests cover
 * showing a task, picking a place through CustomMapFragment, whose geocoder and the location
 * manager are driven through Robolectric shadows, and submitting with Done. The server's task, the
 * local task table, the toasts and whether the activity finishes show the result. Server fields
 * are changed between steps to reach the approved, rejected and reassigned cases.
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

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.mitenia.clokrtasks.Fragments.CustomMapFragment;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest extends TestSupport.WithServer {

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A GPS fix at these coordinates; simulateLocation delivers it to the map fragment.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private TaskDetailActivity open(String email, String password, String taskId) {
        // The task's current server status is passed to tapTask, so the detail screen reflects
        // status changes made earlier in a test.
        Intent intent = tapTask(openHome(email, password).get(), taskId, server.task(taskId).taskStatus);
        assertEquals(TaskDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
    }

    @Test
    public void markAsDoneSubmitsTheTaskWithThePlaceTheMapNamed() throws Exception {
        TaskDetailActivity activity = open("carol@clokr.test", "carol123", "101");
        // The header is "Task. " followed by the assigned date, read as yyyy-MM-dd and shown as
        // EEE, dd MMM.
        assertEquals("Task. " + new SimpleDateFormat("EEE, dd MMM").format(
                new SimpleDateFormat("yyyy-MM-dd").parse(server.task("101").assignedDate)),
                text(activity, R.id.activityDateTextView));
        assertEquals("Website", text(activity, R.id.project_name_text_view));
        assertEquals("Draw the home page mock-up", text(activity, R.id.task_desc_text_view));
        assertEquals("High Priority", text(activity, R.id.priority_text_view));
        assertEquals("15", text(activity, R.id.date_text_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.by_text_view).getVisibility());

        // The location row opens the map fragment; the device reports a position, the geocoder names it.
        activity.findViewById(R.id.location_layout).performClick();
        // The location row's click leaves the map fragment on top.
        CustomMapFragment map = (CustomMapFragment) topFragment(activity);
        Address address = new Address(Locale.getDefault());
        address.setLocality("Bengaluru");
        address.setThoroughfare("MG Road");
        // The geocoder is a private field, reached by reflection so its shadow answers with this
        // one address.
        Field geocoder = CustomMapFragment.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(map)).setFromLocation(Collections.singletonList(address));
        Location here = location(12.975, 77.605);
        shadowOf(locationManager()).simulateLocation(here);
        // The place text joins locality and thoroughfare: "Bengaluru" and "MG Road" give
        // "Bengaluru, MG Road".
        waitUntil(() -> "Bengaluru, MG Road".equals(text(activity, R.id.custom_map_place_text_view)));
        activity.findViewById(R.id.use_location_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Using the location pops the map and fills the place and the coordinates, 12.975 and
        // 77.605 joined by ", ".
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("Bengaluru, MG Road", text(activity, R.id.locationTextView));
        assertEquals("12.975, 77.605", text(activity, R.id.latLongTextView));

        // Done sends status "CO" with city, area and coordinates as strings, updates the local
        // task table to "CO", finishes the screen and notifies user "1".
        activity.findViewById(R.id.doneButton).performClick();
        waitForToast("Task submitted Successfully.");
        taskserver.Task onServer = server.task("101");
        assertEquals("CO", onServer.taskStatus);
        assertEquals("Bengaluru", onServer.taskCity);
        assertEquals("MG Road", onServer.taskArea);
        assertEquals("12.975", onServer.taskLatitude);
        assertEquals("77.605", onServer.taskLongitude);
        assertEquals("CO", APP.getDtoFactory(activity).getTaskDao().queryBuilder().where().eq("taskId", "101").queryForFirst().taskStatus);
        assertTrue(activity.isFinishing());
        assertTrue(server.notificationsOf("1").stream().anyMatch(n -> n.notificationMessage.contains("completed the task")));
    }

    @Test
    public void aCompletedOrApprovedTaskShowsItsStateAndSubmitsNothing() throws Exception {
        // The complete date is recorded so the test can show that Done on a completed task changes
        // nothing on the server.
        String completedAt = server.task("102").taskCompleteDate;
        TaskDetailActivity activity = open("bob@clokr.test", "bob123", "102");
        assertEquals("Completed", text(activity, R.id.doneButton));
        assertEquals("Bengaluru, Koramangala", text(activity, R.id.locationTextView));
        assertFalse(activity.findViewById(R.id.location_layout).isClickable());
        activity.findViewById(R.id.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second of idling lets any request or toast come; none does, and the screen stays open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(completedAt, server.task("102").taskCompleteDate);

        // The status is changed on the server and the screen opened again through the task list,
        // which now shows "Approved".
        server.task("102").taskStatus = "A";
        activity = open("bob@clokr.test", "bob123", "102");
        assertEquals("Approved", text(activity, R.id.doneButton));
        activity.findViewById(R.id.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("A", server.task("102").taskStatus);
    }

    @Test
    public void aRejectedTaskShowsItsReasonAndCanBeSubmittedAgain() throws Exception {
        server.task("101").taskStatus = "R";
        server.task("101").rejectReason = "Use the new logo";
        TaskDetailActivity activity = open("carol@clokr.test", "carol123", "101");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reject_reason_layout).getVisibility());
        assertEquals("Use the new logo", text(activity, R.id.reject_reason_text));

        // A place the geocoder cannot name is not taken.
        activity.findViewById(R.id.location_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager()).simulateLocation(location(12.975, 77.605));
        waitUntil(() -> "Unknown place".equals(text(activity, R.id.custom_map_place_text_view)));
        activity.findViewById(R.id.use_location_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location", text(activity, R.id.locationTextView));

        // The server refuses a task no longer assigned to the user: its message shows, the screen stays.
        server.task("101").userId = "2";
        activity.findViewById(R.id.doneButton).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("This task is not assigned to you."));
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
        assertFalse(activity.isFinishing());

        server.task("101").userId = "3";
        // Reset so waitForToast cannot match a toast from before.
        ShadowToast.reset();
        activity.findViewById(R.id.doneButton).performClick();
        waitForToast("Task submitted Successfully.");
        assertEquals("CO", server.task("101").taskStatus);
        // The unnamed place was not taken, so the resubmitted task has no area.
        assertNull(server.task("101").taskArea);
        assertTrue(activity.isFinishing());
    }
}
