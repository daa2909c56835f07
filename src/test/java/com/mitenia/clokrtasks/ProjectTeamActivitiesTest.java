/*
 * Tests the Activities tab of `ProjectTeamActivity`: listing, search, adding, rejected saves,
 * swipe deletion, and switching to the Projects and Team tabs. `setUp` opens the screen as the
 * admin account and waits until all four seeded activities are laid out. Each test then acts
 * through the views and checks two things: the adapter items via `names()`, and the server's live
 * records via `liveOnServer()`. `ProjectTeamScreens.waitIdle` is called first so background saves
 * and reloads have settled.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TestSupport.waitForToast;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mitenia.clokrtasks.Fragments.AddNewActivityFragment;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taskserver.Activity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ProjectTeamActivitiesTest extends TestSupport.WithServer {

    private ProjectTeamActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        activity = ProjectTeamScreens.open("admin@clokr.test", "admin123", 3);
        list = activity.findViewById(R.id.activitiesListView);
        // Four laid-out children means the initial activities load has finished.
        waitUntil(() -> list.getChildCount() == 4);
    }

    /**
     * Reads adapter items rather than child views, so the result follows the current filter and
     * the adapter's order.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((ActivityTask) list.getItemAtPosition(i)).activityName);
        }
        return names;
    }

    /**
     * Deleted activities stay on the server with `delInd` set, so only records with `delInd` 0
     * count; they are returned in server order, not display order.
     */
    private List<String> liveOnServer() {
        List<String> names = new ArrayList<>();
        for (Activity a : server.activities) {
            if (a.delInd == 0) {
                names.add(a.activityName);
            }
        }
        return names;
    }

    @Test
    public void activitiesTabListsTheActivitiesByNameAndSearches() {
        // The list is sorted by name, whatever order the server holds them in.
        assertEquals(List.of("Design", "Development", "Site visit", "Testing"), names());

        EditText search = activity.findViewById(R.id.activities_search_edit_text);
        // Search ignores case: "DEV" matches only "Development".
        search.setText("DEV");
        waitUntil(() -> list.getCount() == 1);
        assertEquals("Development", names().get(0));
        // The cross clears the search and restores all four rows.
        activity.findViewById(R.id.activities_ico_cross).performClick();
        waitUntil(() -> list.getCount() == 4);
    }

    @Test
    public void adminAddsNewActivities() {
        activity.findViewById(R.id.addNewActivityButton).performClick();
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewActivityFragment.class));

        ((EditText) ProjectTeamScreens.find(activity, R.id.add_new_activity_text2)).setText("Painting");
        ((EditText) ProjectTeamScreens.find(activity, R.id.add_new_activity_text5)).setText("Cleaning");
        ProjectTeamScreens.find(activity, R.id.save_text_view).performClick();

        // The form closes as soon as Save is tapped, before the server call has settled.
        assertNull(ProjectTeamScreens.fragment(activity, AddNewActivityFragment.class));
        ProjectTeamScreens.waitIdle(activity);
        // The server appends new records after the four seeded ones.
        assertEquals(List.of("Design", "Development", "Testing", "Site visit", "Painting", "Cleaning"), liveOnServer());
        // On screen the two new names are merged into name order.
        assertEquals(List.of("Cleaning", "Design", "Development", "Painting", "Site visit", "Testing"), names());
    }

    @Test
    public void savingNoActivityOrATakenNameIsRefused() {
        activity.findViewById(R.id.addNewActivityButton).performClick();

        // Saving with every field blank is refused with a toast, and the form stays open.
        ProjectTeamScreens.find(activity, R.id.save_text_view).performClick();
        waitForToast(APP.getToastProperties().getProperty("NO_ACTIVITIES_TO_SAVE"));
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewActivityFragment.class));

        ((EditText) ProjectTeamScreens.find(activity, R.id.add_new_activity_text1)).setText("testing");
        ProjectTeamScreens.find(activity, R.id.save_text_view).performClick();
        waitForToast("An activity named testing already exists.");
        ProjectTeamScreens.waitIdle(activity);
        // Neither refused save added anything to the server or the list.
        assertEquals(4, server.activities.size());
        assertEquals(4, list.getCount());
    }

    @Test
    public void adminSwipesAnActivityAndDeletesIt() {
        // Row 2 of the sorted list (Design, Development, Site visit, Testing) is "Site visit", so
        // its swipe-revealed Delete removes that one.
        ProjectTeamScreens.button(ProjectTeamScreens.swipe(list, 2), "Delete").performClick();

        ProjectTeamScreens.waitIdle(activity);
        // The record is flagged rather than removed, which `liveOnServer` filters out.
        assertEquals(List.of("Design", "Development", "Testing"), liveOnServer());
        assertEquals(List.of("Design", "Development", "Testing"), names());
    }

    @Test
    public void tabsShowTheirOwnListAndRefreshReloadsTheVisibleOne() {
        ListView team = activity.findViewById(R.id.teamListView);
        ListView projects = activity.findViewById(R.id.projectsListView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addNewActivityButton).getVisibility());

        activity.findViewById(R.id.projects_tab_text_view).performClick();
        ProjectTeamScreens.waitIdle(activity);
        assertEquals(View.VISIBLE, projects.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addNewProjectButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.addNewActivityButton).getVisibility());
        assertEquals(2, projects.getCount());
        // Changing the server record shows whether Refresh fetches the current tab again rather
        // than reusing the loaded list.
        server.project(22).projectName = "Phone app";
        activity.findViewById(R.id.refreshButton).performClick();
        ProjectTeamScreens.waitIdle(activity);
        // Project 22 sorts first, so its new name appears at position 0.
        assertEquals("Phone app", ((Project) projects.getItemAtPosition(0)).projectName);

        activity.findViewById(R.id.team_tab_text_view).performClick();
        ProjectTeamScreens.waitIdle(activity);
        assertEquals(View.VISIBLE, team.getVisibility());
        assertEquals(View.GONE, projects.getVisibility());
        assertEquals(3, team.getCount());
        server.userByEmail("bob@clokr.test").userFirstName = "Bobby";
        activity.findViewById(R.id.refreshButton).performClick();
        ProjectTeamScreens.waitIdle(activity);
        // Position 1 of the team list holds the renamed user, and only after Refresh.
        assertEquals("Bobby", ((User) team.getItemAtPosition(1)).userFirstName);
        // Switching tabs and refreshing other lists leaves the activities list's four items in
        // place.
        assertEquals(4, list.getCount());
    }
}
