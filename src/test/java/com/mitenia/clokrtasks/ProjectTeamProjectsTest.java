/*
 * Tests the Projects tab of `ProjectTeamActivity`: the list, search, creating, editing, read-only
 * viewing by a member, deleting, and name validation. `open()` keeps the `ActivityController` so a
 * test can drive the lifecycle, and it waits for the projects, team and activities to load.
 * Creating and editing both go through the `AddNewProjectFragment` editor, whose buttons open
 * `AddTeamMemFragment` or `AddNewTaskFragment` as pickers that return to the editor on Done. The
 * helpers read or tap whichever fragment is showing. Outcomes are checked on the server's
 * `taskserver.Project` records and on the list's `Project` items.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TestSupport.waitForToast;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitenia.clokrtasks.Fragments.AddNewProjectFragment;
import com.mitenia.clokrtasks.Fragments.AddNewTaskFragment;
import com.mitenia.clokrtasks.Fragments.AddTeamMemFragment;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ProjectTeamProjectsTest extends TestSupport.WithServer {

    private ActivityController<ProjectTeamActivity> screen;
    private ProjectTeamActivity activity;
    private ListView list;

    /**
     * `projects` is the number of rows expected for the signed-in account; the `2` passed to
     * `start` does not vary with it.
     */
    private void open(String email, String password, int projects) {
        screen = ProjectTeamScreens.start(email, password, 2);
        activity = screen.get();
        list = activity.findViewById(R.id.projectsListView);
        // The projects reply fetches the team and the activities at once; the first of those
        // replies hides the shared loader, so both lists are awaited before a test acts.
        waitUntil(() -> list.getChildCount() == projects && !APP.getTeam().isEmpty() && !APP.getActivityTasks().isEmpty());
    }

    private <T extends View> T find(int id) {
        return ProjectTeamScreens.find(activity, id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The texts of a grid of the project editor. */
    private List<String> grid(int id) {
        // Reads `team_mem_text_view` from each laid-out child; both the member grid and the
        // activity grid use this id for their text.
        RecyclerView grid = find(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(TestSupport.text(grid.getChildAt(i), R.id.team_mem_text_view));
        }
        return texts;
    }

    /** Taps the rows of the picker list (Manage team or Add activity) at the positions, then Done. */
    private void pick(int... positions) {
        // Both pickers use the `teamMemListView` id, so this helper serves either one.
        ListView picker = find(R.id.teamMemListView);
        for (int position : positions) {
            // `getChildAt` indexes laid-out children, so positions match adapter positions only
            // while the picker is unscrolled, which the tall screen keeps true here.
            picker.performItemClick(picker.getChildAt(position), position, position);
        }
        // Done shares the `submit_text_view` id with the editor's Submit/Update button.
        find(R.id.submit_text_view).performClick();
    }

    @Test
    public void projectsTabShowsActivityAndMemberCountsAndSearches() {
        open("admin@clokr.test", "admin123", 2);

        View mobile = list.getChildAt(0);
        assertEquals("Mobile app", TestSupport.text(mobile, R.id.projectNameTextView));
        // The first row shows 3 activities and 1 member; the second row shows 2 members.
        assertEquals("3", TestSupport.text(mobile, R.id.activitiesCountTextView));
        assertEquals("1", TestSupport.text(mobile, R.id.teamMemCountTextView));
        assertEquals("2", TestSupport.text(list.getChildAt(1), R.id.teamMemCountTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addNewProjectButton).getVisibility());

        EditText search = activity.findViewById(R.id.project_search_edit_text);
        // "SITE" matches "Website" but not "Mobile app", ignoring case.
        search.setText("SITE");
        waitUntil(() -> list.getCount() == 1);
        assertEquals("Website", ((Project) list.getItemAtPosition(0)).projectName);
        activity.findViewById(R.id.project_ico_cross).performClick();
        waitUntil(() -> list.getCount() == 2);
    }

    @Test
    public void adminSetsUpANewProjectWithMembersAndActivities() {
        open("admin@clokr.test", "admin123", 2);
        activity.findViewById(R.id.addNewProjectButton).performClick();
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewProjectFragment.class));
        // The editor's title is shown in `activityDateTextVIew`, and the text differs between
        // creating and editing.
        assertEquals("Set up a new project", text(R.id.activityDateTextVIew));
        assertEquals("Submit", text(R.id.submit_text_view));
        ((EditText) find(R.id.project_name_edit_view)).setText("Warehouse");

        find(R.id.addTeamMemButton).performClick();
        assertNotNull(ProjectTeamScreens.fragment(activity, AddTeamMemFragment.class));
        // The member picker repeats the project name typed so far.
        assertEquals("Warehouse", text(R.id.project_name_text_view));
        pick(0, 2); // Alice and Carol
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewProjectFragment.class));
        find(R.id.addNewTaskButton).performClick();
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewTaskFragment.class));
        // The activity picker lists activities by name (Design, Development, Site visit, Testing),
        // so positions 1 and 2 pick Development and Site visit.
        pick(1, 2); // Development and Site visit
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewProjectFragment.class));
        assertEquals(List.of("Alice Admin", "Carol Chen"), grid(R.id.team_mem_recyclerView));
        assertEquals(List.of("Development", "Site visit"), grid(R.id.task_recyclerView));
        RecyclerView team = find(R.id.team_mem_recyclerView);
        // Both members share a top edge and the second starts in the right half, so the member
        // grid lays out two columns.
        assertEquals(team.getChildAt(0).getTop(), team.getChildAt(1).getTop());
        assertTrue(team.getChildAt(1).getLeft() >= team.getWidth() / 2);

        find(R.id.submit_text_view).performClick();
        ProjectTeamScreens.waitIdle(activity);
        // The new project is appended after the two seeded ones, at index 2.
        taskserver.Project saved = server.projects.get(2);
        assertEquals("Warehouse", saved.projectName);
        // Picker positions 0 and 2 map to user ids "1" and "3".
        assertEquals(List.of("1", "3"), saved.userIds);
        // Development and Site visit have server ids 12 and 14.
        assertEquals(List.of(12, 14), saved.activityIds);
        assertNull(ProjectTeamScreens.fragment(activity, AddNewProjectFragment.class));
        assertEquals(3, list.getCount());
        // "Warehouse" sorts between "Mobile app" and "Website", so it lands at position 1.
        assertEquals("Warehouse", ((Project) list.getItemAtPosition(1)).projectName);
    }

    @Test
    public void theTeamPickerShowsNoDesignationForAMemberWithoutOne() {
        // The new user gets no designation; the user is added before `open()` so the loaded team
        // includes them.
        taskserver.User erin = new taskserver.User();
        erin.userId = "4";
        erin.userFirstName = "Erin";
        erin.userLastName = "Evans";
        erin.userEmailId = "erin@clokr.test";
        erin.organizationId = "1";
        erin.userRole = "E";
        server.users.add(erin);
        open("admin@clokr.test", "admin123", 2);
        activity.findViewById(R.id.addNewProjectButton).performClick();
        find(R.id.addTeamMemButton).performClick();
        ListView picker = find(R.id.teamMemListView);
        waitUntil(() -> picker.getChildCount() > 4);

        ((EditText) find(R.id.team_search_edit_text)).setText("erin");
        // Searching narrows the roster until the new user is the first row.
        waitUntil(() -> "Erin Evans".equals(TestSupport.text(picker.getChildAt(0), R.id.employeeNameTextView)));
        // `INVISIBLE` rather than `GONE`, so the empty designation keeps its space in the row
        // layout.
        assertEquals(View.INVISIBLE, picker.getChildAt(0).findViewById(R.id.employeeDesignationTextView).getVisibility());
    }

    @Test
    public void adminTapsAProjectToEditAndUpdateIt() {
        open("admin@clokr.test", "admin123", 2);
        ProjectTeamScreens.tap(list, 0);
        assertEquals("Mobile app", text(R.id.project_name_edit_view));
        // Back closes the editor without saving, so a second project can be opened next.
        find(R.id.back_button_layout).performClick();
        assertNull(ProjectTeamScreens.fragment(activity, AddNewProjectFragment.class));
        ProjectTeamScreens.tap(list, 1);
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewProjectFragment.class));
        assertEquals("Edit project", text(R.id.activityDateTextVIew));
        assertEquals("Update", text(R.id.submit_text_view));
        assertEquals("Website", text(R.id.project_name_edit_view));
        assertEquals(List.of("Bob Baker", "Carol Chen"), grid(R.id.team_mem_recyclerView));
        assertEquals(List.of("Design", "Development", "Testing"), grid(R.id.task_recyclerView));

        find(R.id.addTeamMemButton).performClick();
        ListView roster = find(R.id.teamMemListView);
        // When editing, the roster starts with current members ticked: position 1 is a member of
        // this project and position 0 is not.
        assertFalse(((RadioButton) roster.getChildAt(0).findViewById(R.id.radio_button)).isChecked());
        assertTrue(((RadioButton) roster.getChildAt(1).findViewById(R.id.radio_button)).isChecked());
        // Tapping a ticked member unticks them, so Done removes them from the project.
        pick(1); // Bob leaves
        ((EditText) find(R.id.project_name_edit_view)).setText("Web shop");
        find(R.id.submit_text_view).performClick();

        ProjectTeamScreens.waitIdle(activity);
        taskserver.Project website = server.project(21);
        assertEquals("Web shop", website.projectName);
        // Only user "3" remains, and the project's activities were left unchanged.
        assertEquals(List.of("3"), website.userIds);
        assertEquals(List.of(11, 12, 13), website.activityIds);
        // Update changes the existing record and does not add a new one.
        assertEquals(2, server.projects.size());
        assertEquals("Web shop", ((Project) list.getItemAtPosition(1)).projectName);
    }

    @Test
    public void aTypedProjectNameOutlastsLeavingTheAppBriefly() {
        open("admin@clokr.test", "admin123", 2);
        ProjectTeamScreens.tap(list, 1);
        ((EditText) find(R.id.project_name_edit_view)).setText("Web shop");

        // Runs a full pause, stop, restart, start and resume; the typed name must still be in the
        // field afterwards rather than reloaded from the project.
        screen.pause().stop().restart().start().resume();
        assertEquals("Web shop", text(R.id.project_name_edit_view));
    }

    @Test
    public void membersOpenTheirProjectsReadOnly() {
        // A member sees only the one project they belong to.
        open("carol@clokr.test", "carol123", 1);
        assertEquals(View.GONE, activity.findViewById(R.id.addNewProjectButton).getVisibility());
        // Swiping gives a member no Delete button.
        assertNull(ProjectTeamScreens.button(ProjectTeamScreens.swipe(list, 0), "Delete"));

        ProjectTeamScreens.tap(list, 0);
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewProjectFragment.class));
        assertEquals("Website", text(R.id.project_name_edit_view));
        // In read-only mode the submit and add-member controls are hidden but keep their space,
        // and the name cannot take focus.
        assertEquals(View.INVISIBLE, find(R.id.submit_text_view).getVisibility());
        assertEquals(View.INVISIBLE, find(R.id.addTeamMemButton).getVisibility());
        assertFalse(find(R.id.project_name_edit_view).isFocusable());
    }

    @Test
    public void adminSwipesAProjectAndDeletesIt() {
        open("admin@clokr.test", "admin123", 2);

        // Row 0 is "Mobile app", which is project 22 on the server.
        ProjectTeamScreens.button(ProjectTeamScreens.swipe(list, 0), "Delete").performClick();

        ProjectTeamScreens.waitIdle(activity);
        // Deletion flags the server record with `delInd` 1 rather than removing it.
        assertEquals(1, server.project(22).delInd);
        assertEquals(1, list.getCount());
        assertEquals("Website", ((Project) list.getItemAtPosition(0)).projectName);
    }

    @Test
    public void aProjectNeedsANameOfItsOwn() {
        open("admin@clokr.test", "admin123", 2);
        activity.findViewById(R.id.addNewProjectButton).performClick();
        ProjectTeamScreens.fragment(activity, AddNewProjectFragment.class);

        ((EditText) find(R.id.project_name_edit_view)).setText("   ");
        // A name of spaces only counts as no name.
        find(R.id.submit_text_view).performClick();

        waitForToast("Project name must be entered");
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewProjectFragment.class));

        ((EditText) find(R.id.project_name_edit_view)).setText("website");
        find(R.id.submit_text_view).performClick();
        // "website" clashes with the existing "Website", so the duplicate check ignores case.
        waitForToast("A project named website already exists.");
        ProjectTeamScreens.waitIdle(activity);
        // Neither refused submit reached the server or the list.
        assertEquals(2, server.projects.size());
        assertEquals(2, list.getCount());
    }
}
