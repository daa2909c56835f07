/*
 * Robolectric tests of the task list (MainActivity), signed in against the test server that is
 * seeded with the CRASH, MOCKUP and NOTES tasks from TaskListHelpers. They check row contents and
 * order, what admins and members may do, pull-to-refresh, a refused load, offline start and the
 * month slider. They also check which screen opens for each task and for the bottom bar. Extra
 * server tasks are added through serverTask before the list loads or before a pull.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TaskListHelpers.CRASH;
import static com.mitenia.clokrtasks.TaskListHelpers.MOCKUP;
import static com.mitenia.clokrtasks.TaskListHelpers.NOTES;
import static com.mitenia.clokrtasks.TaskListHelpers.YEAR;
import static com.mitenia.clokrtasks.TaskListHelpers.openHome;
import static com.mitenia.clokrtasks.TaskListHelpers.pull;
import static com.mitenia.clokrtasks.TaskListHelpers.serverTask;
import static com.mitenia.clokrtasks.TaskListHelpers.tapTask;
import static com.mitenia.clokrtasks.TaskListHelpers.touchSlider;
import static com.mitenia.clokrtasks.TaskListHelpers.waitForTasks;
import static com.mitenia.clokrtasks.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport.WithServer {

    /**
     * Builds a fresh row view from the adapter, so it reflects the list's current data.
     */
    private static View row(MainActivity home, int position) {
        ListView list = home.findViewById(R.id.tasksListView);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row and answers which screen opened for which task ("screen taskId"), or null. */
    private static String tapRow(MainActivity home, int position) {
        // tapTask gives the Intent the tap started, or null when nothing opened.
        Intent started = tapTask(home, position);
        if (started == null) {
            return null;
        }
        // For example, ".TaskDetailActivity 102": the short class name keeps its leading dot,
        // followed by the taskId of the Task passed as the "task" extra.
        return started.getComponent().getShortClassName() + " " + ((Task) started.getSerializableExtra("task")).taskId;
    }

    @Test
    public void anAdminSeesThisYearsTasksOfTheOrganisationCriticalFirstWithTheirRows() {
        // Created in an earlier year, so the admin's list must not show it.
        serverTask(server, "900", "C", "L", null, "Last year's task").createdAt = "2016-05-03 10:00:00";

        MainActivity home = openHome("admin@clokr.test", "admin123").get();

        waitForTasks(home, CRASH, MOCKUP, NOTES);
        View crash = row(home, 0);
        // GregorianCalendar months are 0-based, so 2 is March. CRASH's date therefore renders as
        // the 20th of March of YEAR in the US "EEE, dd MMM" form.
        assertEquals(new SimpleDateFormat("EEE, dd MMM", Locale.US).format(
                new java.util.GregorianCalendar(YEAR, 2, 20).getTime()), text(crash, R.id.date_text_view));
        assertEquals("Bob Baker", text(crash, R.id.name_text_view));
        assertEquals("Critical!", text(crash, R.id.priority_text_view));
        assertEquals(home.getString(R.string.ico_submit), text(crash, R.id.status_icon));
        View mockup = row(home, 1);
        assertEquals("Carol Chen", text(mockup, R.id.name_text_view));
        assertEquals("HP", text(mockup, R.id.priority_text_view));
        assertEquals(home.getString(R.string.ico_assign), text(mockup, R.id.status_icon));
        View notes = row(home, 2);
        // NOTES has no date, so its date cell is empty.
        assertEquals("", text(notes, R.id.date_text_view));
        assertEquals("LP", text(notes, R.id.priority_text_view));
        assertEquals(home.getString(R.string.ico_create), text(notes, R.id.status_icon));
        assertEquals("Alice, hello!", text(home, R.id.header_text_view));
        assertEquals(View.VISIBLE, home.findViewById(R.id.filter_image).getVisibility());
    }

    @Test
    public void aTaskWithoutPriorityLoadsAndSortsAfterTheCriticalOnes() {
        // A task with a null priority still loads and sorts last. The second critical task sorts
        // after CRASH.
        serverTask(server, "904", "C", null, null, "No priority yet");
        serverTask(server, "905", "C", "C", null, "Critical after it");

        MainActivity home = openHome("admin@clokr.test", "admin123").get();

        waitForTasks(home, CRASH, "Critical after it", MOCKUP, NOTES, "No priority yet");
    }

    @Test
    public void aMemberSeesAndOpensOnlyTheirOwnTasksAndCannotFilterOrCreate() {
        MainActivity home = openHome("bob@clokr.test", "bob123").get();

        waitForTasks(home, CRASH);
        // Bob's only task, 102, opens in the detail screen.
        assertEquals(".TaskDetailActivity 102", tapRow(home, 0));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.filter_image).getVisibility());
        home.findViewById(R.id.new_task_layout).performClick();
        // The new-task tap starts nothing for a member.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pullingTheListLoadsNewTasksAndDropsTheOnesTheServerDeleted() {
        MainActivity home = openHome("admin@clokr.test", "admin123").get();
        waitForTasks(home, CRASH, MOCKUP, NOTES);
        serverTask(server, "901", "C", "C", null, "Order new laptops");
        // Task 103 is NOTES, so marking it "D" on the server removes that row on the next pull.
        server.task("103").taskStatus = "D";

        pull(home.findViewById(R.id.taskListPullContainer));

        waitForTasks(home, CRASH, "Order new laptops", MOCKUP);
    }

    @Test
    public void aRefusedLoadShowsTheServersMessageAndTakesTheLoaderAway() {
        MainActivity home = openHome("admin@clokr.test", "admin123").get();
        // Without sessions the server rejects the stored token, so the pull fails with 401.
        server.sessions.clear();

        pull(home.findViewById(R.id.taskListPullContainer));

        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the full "NNN message" text the network layer builds.
        assertEquals("401 Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.loader_view).getVisibility());
    }

    @Test
    public void offlineTheStoredTasksShowWithTheNoNetworkMessage() {
        ActivityController<MainActivity> first = openHome("admin@clokr.test", "admin123");
        waitForTasks(first.get(), CRASH, MOCKUP, NOTES);
        first.pause().stop().destroy();
        APP.getTasksList().clear();   // a new start of the app: only the database holds the tasks
        serverTask(server, "901", "C", "C", null, "Order new laptops");
        // The task added while offline must not appear. Only the three stored tasks show, with the
        // no-network toast.
        TestSupport.goOffline();

        // Started with the first activity's Intent, as a new launch would be.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, first.get().getIntent()).setup().get();

        waitForTasks(home, CRASH, MOCKUP, NOTES);
        assertEquals(APP.getToastProperties().getProperty("NO_NETWORK"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMonthSliderShowsAMonthsTasksByDueDateElseByCreationAndTouchedAgainAll() {
        // Its due date falls in the next year, so within YEAR it is placed by creation, which puts
        // it under May.
        serverTask(server, "901", "C", "L", null, "Plan next year").taskCutoffDate = (YEAR + 1) + "-01-10 18:00:00";
        MainActivity home = openHome("admin@clokr.test", "admin123").get();
        waitForTasks(home, CRASH, MOCKUP, "Plan next year", NOTES);
        View highlight = home.findViewById(R.id.backgroundView);
        View placeholder = home.findViewById(R.id.me_empty_text_view);

        touchSlider(home, R.id.mar_text_View);
        waitForTasks(home, CRASH, MOCKUP);
        assertEquals(View.VISIBLE, highlight.getVisibility());
        touchSlider(home, R.id.apr_text_View);
        waitForTasks(home, NOTES);
        touchSlider(home, R.id.may_text_View);
        waitForTasks(home, "Plan next year");
        touchSlider(home, R.id.jan_text_View);
        // January of YEAR has no tasks, so the placeholder text shows instead.
        waitForTasks(home);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals("No Information available for January " + YEAR, text(placeholder, R.id.me_empty_text_view));

        // Touching the selected month again clears the month and hides both the highlight and the
        // placeholder.
        touchSlider(home, R.id.jan_text_View);
        waitForTasks(home, CRASH, MOCKUP, "Plan next year", NOTES);
        assertEquals(View.GONE, highlight.getVisibility());
        assertEquals(View.GONE, placeholder.getVisibility());

        touchSlider(home, R.id.mar_text_View);
        waitForTasks(home, CRASH, MOCKUP);
        // Touching the year label also clears the month, and the label still shows YEAR.
        touchSlider(home, R.id.year_textView);
        waitForTasks(home, CRASH, MOCKUP, "Plan next year", NOTES);
        assertEquals(String.valueOf(YEAR), text(home, R.id.year_textView));
    }

    @Test
    public void tappingATaskOpensTheScreenForItsStatusAndWhoseItIs() {
        // An assigned task owned by user "1", which opens the detail screen. Task 102 opens
        // rating, and 101 and 103 open the new-task screen.
        serverTask(server, "901", "AS", "L", "1", "Visit the customer").assignedDate = YEAR + "-05-04 10:00:00";
        MainActivity home = openHome("admin@clokr.test", "admin123").get();
        waitForTasks(home, CRASH, MOCKUP, NOTES, "Visit the customer");

        assertEquals(Arrays.asList(".TaskRatingActivity 102", ".NewTaskActivity 101", ".NewTaskActivity 103",
                        ".TaskDetailActivity 901"),
                Arrays.asList(tapRow(home, 0), tapRow(home, 1), tapRow(home, 2), tapRow(home, 3)));
    }

    @Test
    public void theBottomBarOpensNewTaskNotificationsAndMore() {
        MainActivity home = openHome("admin@clokr.test", "admin123").get();

        // Each getNextStartedActivity consumes the start it returns, so every assertion reads the
        // screen opened by the tap just before it.
        home.findViewById(R.id.new_task_layout).performClick();
        assertEquals(NewTaskActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.notification_layout).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.more_layout).performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
