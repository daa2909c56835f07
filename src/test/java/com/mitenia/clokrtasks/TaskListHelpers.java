package com.mitenia.clokrtasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import taskserver.Task;
import taskserver.TaskServer;

/** What the home, filter, notification and push tests share. */
final class TaskListHelpers {

    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    private TaskListHelpers() {
    }

    /** Signs in and opens the task list with the Intent the login screen started, once it has loaded. */
    static ActivityController<MainActivity> openHome(String email, String password) {
        Intent intent = TestSupport.signIn(email, password);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        View loader = home.get().findViewById(R.id.loader_view);
        TestSupport.waitUntil(() -> loader.getVisibility() == View.GONE);
        return home;
    }

    /** A task of organisation 1 on the server, created this year in May; the caller sets the rest. */
    static Task serverTask(TaskServer server, String taskId, String status, String priority, String userId, String description) {
        Task task = new Task();
        task.taskId = taskId;
        task.seqNo = "test-" + taskId;
        task.organizationId = "1";
        task.createdBy = "1";
        task.taskStatus = status;
        task.taskPriority = priority;
        task.userId = userId;
        task.taskDescription = description;
        task.createdAt = YEAR + "-05-03 10:00:00";
        server.tasks.add(task);
        return task;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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
        long deadline = System.currentTimeMillis() + 10_000;
        while (!expected.equals(taskRows(home)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(expected, taskRows(home));
    }

    /** Taps the view (a month or the year) in the month slider, as a finger going down and up on it. */
    static void touchSlider(MainActivity home, int id) {
        View slider = home.findViewById(R.id.right_navigation_layout);
        View target = home.findViewById(id);
        int[] at = new int[2];
        slider.getLocationOnScreen(at);
        float x = at[0] + (target.getLeft() + target.getRight()) / 2f;
        float y = at[1] + (target.getTop() + target.getBottom()) / 2f;
        long time = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
