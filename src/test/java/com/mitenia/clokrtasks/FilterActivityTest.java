/*
 * Robolectric tests that drive FilterActivity the way the task list uses it. Each test signs in to
 * MainActivity against the test server and opens the filter with the Intent the list started. It
 * then taps controls, lets the filter finish and delivers its result back to the list by hand.
 * After that it waits for the expected rows. The helpers share the controller and request fields,
 * so the calls must come in order: openHomeAsAdmin, then openFilter, then tapAndReturn, with
 * openFilter repeated before each later tapAndReturn.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TaskListHelpers.CRASH;
import static com.mitenia.clokrtasks.TaskListHelpers.MOCKUP;
import static com.mitenia.clokrtasks.TaskListHelpers.NOTES;
import static com.mitenia.clokrtasks.TaskListHelpers.YEAR;
import static com.mitenia.clokrtasks.TaskListHelpers.openHome;
import static com.mitenia.clokrtasks.TaskListHelpers.rowTexts;
import static com.mitenia.clokrtasks.TaskListHelpers.serverTask;
import static com.mitenia.clokrtasks.TaskListHelpers.taskRows;
import static com.mitenia.clokrtasks.TaskListHelpers.touchSlider;
import static com.mitenia.clokrtasks.TaskListHelpers.waitForTasks;
import static com.mitenia.clokrtasks.TestSupport.text;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest extends TestSupport.WithServer {

    /**
     * Set by openHomeAsAdmin, which every test calls first.
     */
    private ActivityController<MainActivity> homeController;
    private MainActivity home;
    /**
     * Captured by openFilter. tapAndReturn hands its Intent back with the result so the list can
     * match the reply to its request.
     */
    private ShadowActivity.IntentForResult filterRequest;
    private ActivityController<FilterActivity> filterController;

    private void openHomeAsAdmin() {
        homeController = openHome("admin@clokr.test", "admin123");
        home = homeController.get();
    }

    /** Taps the filter icon and opens the filter screen with the Intent the task list started. */
    private FilterActivity openFilter() {
        home.findViewById(R.id.filter_image).performClick();
        // Taking the recorded start consumes it, so the next openFilter reads the newer one.
        filterRequest = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, filterRequest.requestCode);
        // Stops the list as it would be when covered by the filter screen. The restart in
        // tapAndReturn relies on this stopped state.
        homeController.pause().stop();
        // Built from the list's own Intent, so whatever the list passed along, such as the
        // selected month shown in the title, reaches the filter.
        filterController = Robolectric.buildActivity(FilterActivity.class, filterRequest.intent).setup();
        return filterController.get();
    }

    /** Taps a view of the filter screen, which then closes, and returns to the task list with its result. */
    private void tapAndReturn(FilterActivity filter, int id) {
        filter.findViewById(id).performClick();
        // Apply and Clear must both close the filter; the assertion fails if the screen stays
        // open.
        assertTrue(filter.isFinishing());
        // The steps follow the platform's order for a returning activity: restart, then the
        // result, then resume. The list reloads only after it has seen the result.
        homeController.restart();
        shadowOf(home).receiveResult(filterRequest.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        homeController.resume();
    }

    /**
     * Taps run in the order given, which matters because several controls toggle.
     */
    private static void tap(FilterActivity filter, int... ids) {
        for (int id : ids) {
            filter.findViewById(id).performClick();
        }
    }

    private static void tapMember(FilterActivity filter, String name) {
        ListView members = filter.findViewById(R.id.sortTeamListView);
        // Row names carry a trailing ". ", so "Carol Chen" is looked up as "Carol Chen. ", and the
        // name must match a row exactly.
        int position = rowTexts(members, R.id.employeeNameTextView).indexOf(name + ". ");
        // The row view comes from the adapter rather than from the list's children. Position is
        // passed as both the position and the id.
        members.performItemClick(members.getAdapter().getView(position, null, members), position, position);
    }

    private static boolean checked(FilterActivity filter, int id) {
        return ((RadioButton) filter.findViewById(id)).isChecked();
    }

    private int filterIcon() {
        // Compares the drawable resource the icon was created from, so it tells
        // R.drawable.filter_filled from R.drawable.filter.
        return shadowOf(((ImageView) home.findViewById(R.id.filter_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void applyBringsTheStatusFilteredListSortedByDueDateBackAndClearRemovesIt() {
        openHomeAsAdmin();
        waitForTasks(home, CRASH, MOCKUP, NOTES);
        FilterActivity filter = openFilter();
        // Only these two members are offered, in this order.
        assertEquals(Arrays.asList("Bob Baker. ", "Carol Chen. "),
                rowTexts(filter.findViewById(R.id.sortTeamListView), R.id.employeeNameTextView));

        // Assigned and completed statuses together with a descending due-date sort leave MOCKUP
        // before CRASH and drop NOTES.
        tap(filter, R.id.assigned_radio_button_layout, R.id.completed_radio_button_layout,
                R.id.due_date_layout, R.id.descending_image1);
        tapAndReturn(filter, R.id.applyButton);

        waitForTasks(home, MOCKUP, CRASH);
        assertEquals(R.drawable.filter_filled, filterIcon());

        // Reopening shows the choices that were applied, so filter state outlives the closed
        // screen.
        filter = openFilter();
        assertTrue(checked(filter, R.id.assigned_radio_button) && checked(filter, R.id.completed_radio_button));
        assertTrue(checked(filter, R.id.radio_button1));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.ascending_image1).getVisibility());
        // Clear restores all three tasks and the plain icon.
        tapAndReturn(filter, R.id.clearButton);

        waitForTasks(home, CRASH, MOCKUP, NOTES);
        assertEquals(R.drawable.filter, filterIcon());
    }

    @Test
    public void membersPrioritiesAndTheAssignedDateSortEachNarrowOrOrderTheList() {
        openHomeAsAdmin();
        waitForTasks(home, CRASH, MOCKUP, NOTES);

        FilterActivity filter = openFilter();
        tapMember(filter, "Carol Chen");
        tapAndReturn(filter, R.id.applyButton);
        waitForTasks(home, MOCKUP);

        filter = openFilter();
        // The screen opens with the last applied choices, as the first test shows, so this tap
        // acts on Carol Chen's earlier selection.
        tapMember(filter, "Carol Chen");
        tap(filter, R.id.lp_radio_button_layout, R.id.hp_radio_button_layout);
        tapAndReturn(filter, R.id.applyButton);
        waitForTasks(home, MOCKUP, NOTES);

        filter = openFilter();
        // Tapping LP and HP again acts on their earlier choice, and the descending assigned-date
        // sort then gives MOCKUP before CRASH.
        tap(filter, R.id.lp_radio_button_layout, R.id.hp_radio_button_layout, R.id.assigned_date_layout,
                R.id.descending_image2);
        tapAndReturn(filter, R.id.applyButton);
        waitForTasks(home, MOCKUP, CRASH);
    }

    @Test
    public void aMemberFilterShowsThatMembersTasksOnlyWithOrWithoutAMonth() {
        // Adds a second "Bob" and a member with no first name, then one task each for users 2, 9
        // and 10. Filtering on "Bob Baker" must keep only user 2's tasks, CRASH and "Oil the
        // gate", and must not match by first name alone.
        server.users.add(member("9", "Bob", "Stone"));
        server.users.add(member("10", null, "Ng"));
        serverTask(server, "901", "AS", "H", "2", "Oil the gate");
        serverTask(server, "902", "AS", "H", "9", "Paint the fence");
        serverTask(server, "903", "AS", "H", "10", "Water the plants");
        openHomeAsAdmin();
        // Six rows: the three seeded tasks plus the three added here.
        waitUntil(() -> taskRows(home).size() == 6);

        FilterActivity filter = openFilter();
        tapMember(filter, "Bob Baker");
        tapAndReturn(filter, R.id.applyButton);
        waitForTasks(home, CRASH, "Oil the gate");
        touchSlider(home, R.id.may_text_View);
        // The May slider then narrows the member filter to that month.
        waitForTasks(home, "Oil the gate");
    }

    private static taskserver.User member(String userId, String firstName, String lastName) {
        taskserver.User user = new taskserver.User();
        user.userId = userId;
        user.userFirstName = firstName;
        user.userLastName = lastName;
        user.userEmailId = userId + "@clokr.test";
        user.organizationId = "1";
        user.userRole = "E";
        return user;
    }

    @Test
    public void aChoiceMadeBeforeVisitingAnotherTabIsStillAppliedOnReturn() {
        openHomeAsAdmin();
        waitForTasks(home, CRASH, MOCKUP, NOTES);
        FilterActivity filter = openFilter();
        // Tapping the notification tab leaves the filter. The pause, stop, restart and resume
        // below stand for coming back to it.
        tap(filter, R.id.critical_radio_button_layout, R.id.notification_layout);
        filterController.pause().stop();
        filterController.restart().resume();
        assertTrue(checked(filter, R.id.critical_radio_button));
        tapAndReturn(filter, R.id.applyButton);

        waitForTasks(home, CRASH);
    }

    @Test
    public void aMonthAndAMemberTogetherShowOnlyThatMonthsTasksOfTheMember() {
        // Assigned in May, so the March slider hides it even though it belongs to Carol Chen's
        // team.
        serverTask(server, "901", "AS", "H", "3", "Draw the icons").assignedDate = YEAR + "-05-03 11:00:00";
        openHomeAsAdmin();
        waitForTasks(home, CRASH, MOCKUP, NOTES, "Draw the icons");
        touchSlider(home, R.id.mar_text_View);
        waitForTasks(home, CRASH, MOCKUP);

        FilterActivity filter = openFilter();
        // The title shows the month chosen on the list's slider.
        assertEquals("Filter. Mar " + YEAR, text(filter, R.id.title_text_view));
        tapMember(filter, "Carol Chen");
        tapAndReturn(filter, R.id.applyButton);

        // Month and member combine, so only Carol Chen's March task remains.
        waitForTasks(home, MOCKUP);
    }
}
