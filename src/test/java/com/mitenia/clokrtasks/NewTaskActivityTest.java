/*
 * Robolectric tests of the task form screen against the in-process test server. Each test signs
 * in, then opens NewTaskActivity either blank or with a "task" extra taken from the main list. It
 * fills the form through clicks, pickers and search, then checks the server's tasks and
 * notifications, the local task and queued action tables, and the toasts. The helpers find list
 * rows by their text in the fragment on top and tap them. Online tests cover create, assign, edit
 * and update. Offline tests check that tasks and their create or edit actions stay on the device,
 * tied together by the local seqNo.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TaskListHelpers.tapTask;
import static com.mitenia.clokrtasks.TestSupport.goOffline;
import static com.mitenia.clokrtasks.TestSupport.waitForLoader;
import static com.mitenia.clokrtasks.TestSupport.waitForToast;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitenia.clokrtasks.CustomView.DottedSeekBar;
import com.mitenia.clokrtasks.Date.DatePickerDialog;
import com.mitenia.clokrtasks.Fragments.AddTeamMemToLogFragment;
import com.mitenia.clokrtasks.Fragments.ProjectActivityFragment;
import com.mitenia.clokrtasks.Fragments.ProjectFragment;
import com.mitenia.clokrtasks.Model.ActionType;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewTaskActivityTest extends TestSupport.WithServer {

    /**
     * The intent sign-in returned; openFromList builds MainActivity from it.
     */
    private Intent mainIntent;
    private NewTaskActivity activity;

    @Before
    public void setUp() {
        // Clears app-wide state first, then signs in as the admin.
        APP.clear();
        mainIntent = TestSupport.signIn("admin@clokr.test", "admin123");
    }

    // ---- helpers ----

    /** Opens the screen with the Intent a caller started and waits until the projects are loaded. */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(NewTaskActivity.class, intent).setup().get();
        // Waits for the screen's loader, so the project data is in place before the test acts.
        waitForLoader(activity);
    }

    private void openNew() {
        open(new Intent(RuntimeEnvironment.getApplication(), NewTaskActivity.class));
    }

    /** Opens the MainActivity that sign-in started, waits for its list, taps the first row of a task in that status. */
    private Intent openFromList(String status) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        ListView list = main.findViewById(R.id.tasksListView);
        // The list fills after a reply, so the scan waits for at least one row.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The first row whose task has this status is tapped, and the intent it started is
            // returned.
            if (status.equals(((Task) adapter.getItem(i)).taskStatus)) {
                return tapTask(main, i);
            }
        }
        // A list without such a task fails the test instead of opening a blank form.
        throw new AssertionError("no " + status + " task in the list");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return TestSupport.text(activity, id);
    }

    private void describe(String description) {
        ((EditText) activity.findViewById(R.id.task_description_edit_text)).setText(description);
    }

    private Fragment shown() {
        return TestSupport.topFragment(activity);
    }

    private ListView list(int listId) {
        return shown().getView().findViewById(listId);
    }

    private static int indexOf(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so rows off screen are found too.
            // The match is a contains check, so the first row containing the label wins.
            if (rowText(list.getAdapter().getView(i, null, list)).contains(label)) {
                return i;
            }
        }
        throw new AssertionError(label + " not in the list");
    }

    /** The row showing this text in the list of the fragment on top. */
    private View row(int listId, String label) {
        ListView list = list(listId);
        return list.getAdapter().getView(indexOf(list, label), null, list);
    }

    private static String rowText(View view) {
        // A TextView gives its text. A ViewGroup gives its children's texts joined by spaces, and
        // any other view gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(rowText(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return text.toString();
    }

    /** Taps the row: the list's item click, or the row's own click listener where the adapter sets one. */
    private void tapRow(int listId, String label) {
        ListView list = list(listId);
        int position = indexOf(list, label);
        View row = list.getAdapter().getView(position, null, list);
        // performItemClick returns false when the list has no item click listener; the row's own
        // click listener is used then.
        if (!list.performItemClick(row, position, list.getAdapter().getItemId(position))) {
            row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickProjectAndActivity(String project, String activityName) {
        click(R.id.project_name_layout);
        assertTrue(shown() instanceof ProjectFragment);
        // Tapping a project replaces the project list with that project's activity list.
        tapRow(R.id.listView, project);
        assertTrue(shown() instanceof ProjectActivityFragment);
        tapRow(R.id.expandableListView, activityName);
    }

    private taskserver.Task serverTask(String description) {
        for (taskserver.Task task : server.tasks) {
            if (description.equals(task.taskDescription)) {
                return task;
            }
        }
        // Returns null when nothing matches; callers read fields directly, so a missing task fails
        // with a NullPointerException.
        return null;
    }

    private List<Task> localTasks() throws Exception {
        return APP.getDtoFactory(activity).getTaskDao().queryForAll();
    }

    private List<ActionType> queuedActions() throws Exception {
        return APP.getDtoFactory(activity).getActionTypeDao().queryForAll();
    }

    // ---- jobs ----

    @Test
    public void saveCreatesTheTaskWithEveryFieldOnTheServerAndClearsTheForm() throws Exception {
        openNew();
        describe("Plan the sprint");
        pickProjectAndActivity("Website", "Development");
        assertEquals("Website", text(R.id.project_name_text_view));
        assertEquals("Development", text(R.id.activityTextView));

        click(R.id.date_layout);
        // "myTag" is the tag the date picker fragment is shown under.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("myTag");
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) picker.getDialog();
        // Picks 7 March of next year. The screen shows "07" and "Mar, <year>", and the server's
        // cutoff date starts with "<year>-03-07".
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        dialog.updateDate(year, Calendar.MARCH, 7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07", text(R.id.date_text_view));
        assertEquals("Mar, " + year, text(R.id.month_year_text_view));

        click(R.id.hp_radio_button_layout);
        // "No" for billable is sent as "0".
        click(R.id.no_radio_button);
        ((DottedSeekBar) activity.findViewById(R.id.seek_bar)).setProgress(7);
        assertEquals("Difficult - 7", text(R.id.seek_bar_text));

        click(R.id.save_text_view);
        waitForToast("Task created successfully");

        taskserver.Task created = serverTask("Plan the sprint");
        // A created task has status "C". "21" and "12" are the server ids for Website and
        // Development.
        assertEquals("C", created.taskStatus);
        assertEquals("21", created.projectId);
        assertEquals("12", created.activityId);
        assertTrue(created.taskCutoffDate, created.taskCutoffDate.startsWith(year + "-03-07"));
        assertEquals("H", created.taskPriority);
        assertEquals("0", created.taskBillable);
        assertEquals("7", created.taskComplexity);
        // No member was picked, so no user is set.
        assertNull(created.userId);
        // The local row is the server's copy and nothing stays queued.
        assertEquals(1, localTasks().size());
        assertEquals(created.taskId, localTasks().get(0).taskId);
        assertTrue(queuedActions().isEmpty());
        // The form is blank for the next task.
        assertEquals("", text(R.id.task_description_edit_text));
        // Saving hides the activity and date sections again along with clearing the description.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.date_container_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
    }

    @Test
    public void theNextTaskSavedOnTheSameScreenIsANewTask() throws Exception {
        openNew();
        describe("First task");
        click(R.id.save_text_view);
        waitForToast("Task created successfully");
        // Clears the first toast, so the second wait only passes on a toast shown after it.
        ShadowToast.reset();
        describe("Second task");
        click(R.id.save_text_view);
        waitForToast("Task created successfully");

        taskserver.Task first = serverTask("First task");
        taskserver.Task second = serverTask("Second task");
        // Both the server id and the seqNo differ, so the second save made a new task rather than
        // updating the first.
        assertNotEquals(first.taskId, second.taskId);
        assertNotEquals(first.seqNo, second.seqNo);
        List<String> local = new ArrayList<>();
        for (Task task : localTasks()) {
            local.add(task.taskDescription);
        }
        assertTrue(local.toString(), local.contains("First task") && local.contains("Second task"));
    }

    @Test
    public void aPriorityTappedAgainIsClearedAndTheTaskSavedWithout() {
        openNew();
        describe("Whenever you can");
        click(R.id.hp_radio_button_layout);
        // A second tap on the same priority unchecks it, and the task is sent with a null
        // priority.
        click(R.id.hp_radio_button_layout);
        assertFalse(((RadioButton) activity.findViewById(R.id.hp_radio_button)).isChecked());
        click(R.id.save_text_view);
        waitForToast("Task created successfully");

        assertNull(serverTask("Whenever you can").taskPriority);
    }

    @Test
    public void saveAndAssignRefuseAnIncompleteForm() {
        openNew();
        // The count is taken before both attempts; it is unchanged after them, so neither refused
        // form reached the server.
        int tasks = server.tasks.size();
        click(R.id.save_text_view);
        assertEquals("Enter task description", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        describe("Nobody to do it");
        click(R.id.assign_label_text_view);
        assertEquals("User must be selected to assign a task", ShadowToast.getTextOfLatestToast());
        assertEquals(tasks, server.tasks.size());
    }

    @Test
    public void assignSendsTheTaskToTheMemberPickedBySearch() throws Exception {
        openNew();
        describe("Review the logo");
        click(R.id.team_layout);
        assertTrue(shown() instanceof AddTeamMemToLogFragment);
        waitForLoader(activity);
        ListView members = activity.findViewById(R.id.teamMemListView);
        EditText search = activity.findViewById(R.id.team_search_edit_text);

        search.setText("BOB@clokr");
        waitUntil(() -> members.getAdapter().getCount() == 2); // the row and the footer
        assertTrue(rowText(row(R.id.teamMemListView, "bob@clokr.test")).contains("Bob Baker"));
        search.setText("chen");
        // The list changes only after filtering, so the test waits until Carol is the first row.
        waitUntil(() -> members.getAdapter().getCount() == 2 && rowText(members.getAdapter().getView(0, null, members)).contains("Carol Chen"));
        tapRow(R.id.teamMemListView, "Carol Chen");
        // Submit closes the member picker, and the chosen name shows on the form.
        click(R.id.submit_text_view);
        assertEquals("Carol Chen", text(R.id.team_mem_name));

        click(R.id.assign_label_text_view);
        waitForToast("Task assigned successfully");
        taskserver.Task assigned = serverTask("Review the logo");
        assertEquals("AS", assigned.taskStatus);
        // "3" is Carol's user id; her notification carries the task description.
        assertEquals("3", assigned.userId);
        assertTrue(server.notificationsOf("3").get(0).notificationMessage.contains("Review the logo"));
        assertTrue(queuedActions().isEmpty());
        assertEquals("", text(R.id.task_description_edit_text));
    }

    @Test
    public void editingACreatedTaskFromTheListUpdatesItAndCloses() {
        open(openFromList("C"));
        // A task from the list opens in edit mode, with the header and save text changed.
        assertEquals("Edit task", text(R.id.header_text_view));
        assertEquals("Update", text(R.id.save_text_view));
        // The task reaches the screen as the serializable "task" extra from tapTask.
        String taskId = ((Task) activity.getIntent().getSerializableExtra("task")).taskId;
        assertEquals(server.task(taskId).taskDescription, text(R.id.task_description_edit_text));

        describe("Write the release notes for 2.0");
        click(R.id.critical_radio_button_layout);
        click(R.id.save_text_view);
        waitForToast("Task updated successfully");

        assertTrue(activity.isFinishing());
        assertEquals("Write the release notes for 2.0", server.task(taskId).taskDescription);
        assertEquals("C", server.task(taskId).taskPriority);
        // Critical is sent as priority "C", and an update keeps the status "C".
        assertEquals("C", server.task(taskId).taskStatus);
    }

    @Test
    public void updatingAnAssignedTaskFromTheListSendsTheChangeAndCloses() {
        open(openFromList("AS"));
        // For an assigned task Save is hidden, and the assign button does the update.
        assertEquals(View.GONE, activity.findViewById(R.id.save_text_view).getVisibility());
        assertEquals("Update", text(R.id.assign_label_text_view));
        String taskId = ((Task) activity.getIntent().getSerializableExtra("task")).taskId;
        assertEquals("3", server.task(taskId).userId);

        describe("Draw the home page mock-up, dark theme too");
        click(R.id.team_layout);
        waitForLoader(activity);
        // The current assignee's radio button is already checked when the picker opens. Bob (id
        // "2") replaces her and is notified.
        assertTrue(((RadioButton) row(R.id.teamMemListView, "Carol Chen").findViewById(R.id.radio_button)).isChecked());
        tapRow(R.id.teamMemListView, "Bob Baker");
        click(R.id.submit_text_view);
        click(R.id.assign_label_text_view);
        waitForToast("Task updated successfully");

        assertTrue(activity.isFinishing());
        assertEquals("Draw the home page mock-up, dark theme too", server.task(taskId).taskDescription);
        assertEquals("AS", server.task(taskId).taskStatus);
        assertEquals("2", server.task(taskId).userId);
        assertTrue(server.notificationsOf("2").get(0).notificationMessage.contains("dark theme too"));
    }

    @Test
    public void theStarredProjectIsWhereTheNextNewTaskStarts() {
        openNew();
        click(R.id.project_name_layout);
        View mobile = row(R.id.listView, "Mobile app");
        // The star stores the project name and id (22) in "MyPreferences" and marks the row as the
        // default.
        mobile.findViewById(R.id.star_icon).performClick();
        SharedPreferences prefs = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        assertEquals("Mobile app", prefs.getString("defaultProject", null));
        assertEquals(22, prefs.getInt("defaultProjectId", 0));
        assertEquals(View.VISIBLE, row(R.id.listView, "Mobile app").findViewById(R.id.defaultTextView).getVisibility());

        // A new screen reads the stored default, so the project tap skips straight to Mobile app's
        // activities.
        openNew();
        describe("Visit the client");
        click(R.id.project_name_layout);
        assertTrue(shown() instanceof ProjectActivityFragment);
        assertEquals("Mobile app", TestSupport.text(shown().getView(), R.id.project_name_text_view));
        tapRow(R.id.expandableListView, "Site visit");
        assertEquals("Mobile app", text(R.id.project_name_text_view));
        click(R.id.save_text_view);
        waitForToast("Task created successfully");
        // The task is saved with the default project 22 and the picked activity 14.
        assertEquals("22", serverTask("Visit the client").projectId);
        assertEquals("14", serverTask("Visit the client").activityId);

        // The cleared form starts from the default project again.
        click(R.id.project_name_layout);
        // After the save clears the form, the default project still applies.
        assertTrue(shown() instanceof ProjectActivityFragment);
    }

    /** Pulls the list of the fragment on top twice; each pull that starts a refresh shows the offline toast. */
    private void pullTwice(int containerId) {
        // Two pulls on each list. With the two lists pulled in the test, that makes four pulls.
        for (int i = 0; i < 2; i++) {
            TaskListHelpers.pull(shown().getView().findViewById(containerId));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void offlineTheProjectAndActivityListsCanBePulledAgain() {
        openNew();
        click(R.id.project_name_layout);
        goOffline();
        ShadowToast.reset();
        pullTwice(R.id.projectsPullContainer);
        tapRow(R.id.listView, "Website");
        assertTrue(shown() instanceof ProjectActivityFragment);
        pullTwice(R.id.activityPullContainer);
        // Four toasts, one per pull, so even the second pull on each list started a refresh.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(APP.getToastProperties().getProperty("NO_NETWORK"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUpdateTheServerRefusesShowsItsMessageAndKeepsTheEditQueued() throws Exception {
        open(openFromList("C"));
        Task task = (Task) activity.getIntent().getSerializableExtra("task");
        // With the task removed from the server, the update is refused.
        server.tasks.remove(server.task(task.taskId));

        describe("Too late");
        click(R.id.save_text_view);
        waitForToast("This task no longer exists.");
        // After a refusal the screen stays open and hides its loader. The edit stays queued as one
        // "E" action linked to the task's seqNo.
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
        List<ActionType> queued = queuedActions();
        assertEquals(1, queued.size());
        assertEquals("E", queued.get(0).actionType);
        assertEquals(task.seqNo, queued.get(0).localTaskId);
    }

    @Test
    public void offlineTheTaskAndItsCreateActionAreKeptOnTheDevice() throws Exception {
        // Going offline before opening means the form and both saves below run without a network.
        goOffline();
        openNew();
        int tasks = server.tasks.size();

        describe("Offline task");
        click(R.id.save_text_view);
        assertEquals("Task created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.task_description_edit_text));

        ShadowToast.reset();
        describe("Offline assignment");
        click(R.id.assign_label_text_view);
        // Offline, assign shows the no-network toast and then keeps the task as a created one.
        assertTrue(ShadowToast.showedToast(APP.getToastProperties().getProperty("NO_NETWORK")));
        assertEquals("Task created successfully", ShadowToast.getTextOfLatestToast());

        assertEquals(tasks, server.tasks.size());
        List<Task> local = localTasks();
        assertEquals(2, local.size());
        List<ActionType> actions = queuedActions();
        assertEquals(2, actions.size());
        for (int i = 0; i < 2; i++) {
            // Neither task has a server id, each is "C", and each create action points at its own
            // task by seqNo, in the same order.
            assertNull(local.get(i).taskId);
            assertEquals("C", local.get(i).taskStatus);
            assertEquals("C", actions.get(i).actionType);
        }
        assertNotEquals(local.get(0).seqNo, local.get(1).seqNo);
        assertEquals(local.get(0).seqNo, actions.get(0).localTaskId);
        assertEquals(local.get(1).seqNo, actions.get(1).localTaskId);
    }

    @Test
    public void offlineEditsOfAnUnsentTaskRewriteItsRowAndQueueOneEdit() throws Exception {
        goOffline();
        openNew();
        describe("Offline task");
        click(R.id.save_text_view);
        String seqNo = localTasks().get(0).seqNo;

        for (String description : new String[] {"Offline task, edited", "Offline task, edited twice"}) {
            // Each round reopens the screen with the stored local row as the "task" extra, so the
            // second edit starts from the first edit's values.
            open(new Intent(RuntimeEnvironment.getApplication(), NewTaskActivity.class).putExtra("task", localTasks().get(0)));
            describe(description);
            // High is picked unless the task already has it: tapping it again would clear it.
            if (!((RadioButton) activity.findViewById(R.id.hp_radio_button)).isChecked()) {
                click(R.id.hp_radio_button_layout);
            }
            click(R.id.save_text_view);
            assertEquals("Task updated successfully", ShadowToast.getTextOfLatestToast());
            // Each offline update finishes the screen just as an online one does.
            assertTrue(activity.isFinishing());
        }
        List<Task> local = localTasks();
        assertEquals(1, local.size());
        assertEquals("Offline task, edited twice", local.get(0).taskDescription);
        assertEquals("H", local.get(0).taskPriority);
        // Both edits rewrote the one row and kept its seqNo.
        assertEquals(seqNo, local.get(0).seqNo);
        List<String> queued = new ArrayList<>();
        for (ActionType action : queuedActions()) {
            assertEquals(seqNo, action.localTaskId);
            queued.add(action.actionType);
        }
        // Two edits queued a single "E" after the original "C".
        assertEquals("[C, E]", queued.toString());
    }
}
