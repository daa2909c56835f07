package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TestSupport.text;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mitenia.clokrtasks.Model.Task;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import taskserver.TaskServer;

/** What the tests of the home task list and the screens it leads to share. */
final class TaskListHelpers {

    /**
     * Read from the clock once, when the class loads; serverTask stamps every task it adds with
     * this year.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    static final String CRASH = "Fix the crash on the login screen";   // 102, CO, critical, Bob, due 03-20
    static final String MOCKUP = "Draw the home page mock-up";         // 101, AS, high, Carol, due 03-15
    static final String NOTES = "Write the release notes";             // 103, C, low, created 04-02

    private TaskListHelpers() {
    }

    /** Signs in and opens the task list with the Intent the login screen started, once it has loaded. */
    static ActivityController<MainActivity> openHome(String email, String password) {
        Intent intent = TestSupport.signIn(email, password);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestSupport.waitForLoader(home.get());
        return home;
    }

    /** Taps the row at this position of the task list and answers the Intent the app started, or null. */
    static Intent tapTask(MainActivity home, int position) {
        ListView list = home.findViewById(R.id.tasksListView);
        // getView with no convert view draws a fresh row, so the click works even for a row the
        // list has not laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        // Takes the Intent off Robolectric's queue of started activities, so a second call does
        // not see it again; null when the tap started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the task's row once the task list shows it in this status and answers the Intent the app started. */
    static Intent tapTask(MainActivity home, String taskId, String status) {
        ListView list = home.findViewById(R.id.tasksListView);
        // Waits for the row in this status, not just the task, since a task changes status in
        // place.
        waitUntil(() -> position(list, taskId, status) >= 0);
        // The index is looked up again because the condition does not keep the one it found.
        return tapTask(home, position(list, taskId, status));
    }

    private static int position(ListView list, String taskId, String status) {
        // The adapter is null until the list has loaded, so it is checked on every pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Task && taskId.equals(((Task) item).taskId) && status.equals(((Task) item).taskStatus)) {
                return i;
            }
        }
        return -1;
    }

    /** A task of organisation 1 on the server, created this year in May; the caller sets the rest. */
    static taskserver.Task serverTask(TaskServer server, String taskId, String status, String priority, String userId, String description) {
        taskserver.Task task = new taskserver.Task();
        task.taskId = taskId;
        // For task 102 this gives "test-102".
        task.seqNo = "test-" + taskId;
        task.organizationId = "1";
        task.createdBy = "1";
        task.taskStatus = status;
        task.taskPriority = priority;
        task.userId = userId;
        task.taskDescription = description;
        // Text in the server's "year-MM-dd HH:mm:ss" form, on the 3rd of May of YEAR.
        task.createdAt = YEAR + "-05-03 10:00:00";
        // Added to the server's live list, so the next fetch of tasks returns it.
        server.tasks.add(task);
        return task;
    }

    /** One text per row of the list, as its adapter draws the row. */
    static List<String> rowTexts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return texts;
    }

    static List<String> taskRows(MainActivity home) {
        return rowTexts(home.findViewById(R.id.tasksListView), R.id.task_desc_text_view);
    }

    /** Lets replies and AsyncTasks arrive until the task list shows these descriptions, in order. */
    static void waitForTasks(MainActivity home, String... descriptions) {
        List<String> expected = Arrays.asList(descriptions);
        // Ten seconds of wall time, run in 100 ms steps of looper time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!expected.equals(taskRows(home)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Asserting after the loop shows both lists when the deadline passes, rather than just a
        // timeout.
        assertEquals(expected, taskRows(home));
    }

    /** Pulls the list in this pull-to-refresh container down from its top, as a finger would. */
    static void pull(View container) {
        long time = SystemClock.uptimeMillis();
        // Coordinates are in the container's own space. The finger starts 20 px from the top and
        // moves 280 px down over 150 ms, as a deliberate pull.
        container.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 20, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /** Taps the view (a month or the year) in the month slider, as a finger going down and up on it. */
    static void touchSlider(MainActivity home, int id) {
        View slider = home.findViewById(R.id.right_navigation_layout);
        View target = home.findViewById(id);
        int[] at = new int[2];
        slider.getLocationOnScreen(at);
        // Centre of the target: left 40 and right 120 give 80, plus the slider's x on screen.
        float x = at[0] + (target.getLeft() + target.getRight()) / 2f;
        float y = at[1] + (target.getTop() + target.getBottom()) / 2f;
        long time = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
