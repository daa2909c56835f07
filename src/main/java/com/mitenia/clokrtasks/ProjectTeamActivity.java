/*
 * Shows an organization's team members, projects and activities as three tabbed, searchable lists,
 * and lets users whose first organization team entry has role "A" add, delete, re-invite and edit
 * entries through swipes and fragments. onCreate binds views and builds the navigation intents
 * once. onResume rebuilds the adapters over the shared lists returned by APP, attaches swipe
 * handlers and search watchers, and must run before any network callback touches those adapters.
 * Fetch and save calls post JSON through UserNetworkManager; their callbacks clear, refill or edit
 * those same list objects in place, then notify the adapters. A full-screen loader is shown while
 * a request runs and swallows touches until a callback hides it.
 */
package com.mitenia.clokrtasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Adapters.ActivitiesSetUpAdapter;
import com.mitenia.clokrtasks.Adapters.ProjectsSetUpAdapter;
import com.mitenia.clokrtasks.Adapters.TeamAdapter;
import com.mitenia.clokrtasks.CustomView.FontAwesomeIconView;
import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.CustomView.ListViewSwipeWithRemove;
import com.mitenia.clokrtasks.CustomView.ListViewSwipeWithRemoveForProjects;
import com.mitenia.clokrtasks.CustomView.TeamListViewSwipeGesture;
import com.mitenia.clokrtasks.Fragments.AddNewActivityFragment;
import com.mitenia.clokrtasks.Fragments.AddNewMemFragment;
import com.mitenia.clokrtasks.Fragments.AddNewProjectFragment;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.Invitee;
import com.mitenia.clokrtasks.Model.Organization;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.Team;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.Utils.ActivityListComparator;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.Utils.ProjectComparator;
import com.mitenia.clokrtasks.Utils.TeamComparator;
import com.mitenia.clokrtasks.application.APP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the three tab labels, the three add buttons and the back layout, all
 * registered in onResume; every other view gets its own anonymous listener.
 */
public class ProjectTeamActivity extends Activity implements View.OnClickListener {

    /**
     * Rows read from the local organization table on each resume; only the first row feeds the
     * header name and image.
     */
    private List<Organization> organization;
    private ImageView imageView;
    /**
     * Screen size in pixels, written by every onCreate; being static and public, these hold the
     * values measured by the most recently created instance of this screen.
     */
    public static int WIDTH;
    public static int HEIGHT;
    /**
     * Screen width in density-independent pixels, derived in onCreate from the pixel width and the
     * display density.
     */
    public static float DP_WIDTH;
    /**
     * Footer height in pixels, set only on the path taken when the current user's role check
     * fails.
     */
    private int bottomHeight;
    private ListView teamListView;
    private ListView projectsListView;
    private ListView activitiesListView;
    /**
     * Adapter over teamList; rebuilt on every resume and notified by the team fetch and delete
     * callbacks.
     */
    private TeamAdapter teamAdapter;
    /**
     * Swipe handler for the activities list; it stays null until a resume where the role check
     * passes, so every use checks for null first.
     */
    private ListViewSwipeWithRemove activitiesListViewSwipeWithRemove;
    /**
     * Swipe handler for the projects list; null unless the role check passed on some resume, which
     * the search and cross-icon listeners test before resetting it.
     */
    private ListViewSwipeWithRemoveForProjects listViewSwipeWithRemoveForProjects;
    /**
     * Swipe handler for the team list, created only when the role check passes; its callbacks are
     * in swipeListener.
     */
    private TeamListViewSwipeGesture teamListViewSwipeGesture;

    /**
     * Image loading options for the organization logo, built once in onCreate and reused on each
     * resume.
     */
    private DisplayImageOptions options;
    private List<User> orgTeam;
    private RelativeLayout tasksLayout, newTaskLayout, moreLayout, notificationLayout, projectSearchBar, teamSearchBar, activitiesSearchBar;
    private TextView newTaskTextView, homeTextView, moreTextView, notificationsTextView, designation1, designation2, designation3, designation4,
            currentCtc1, currentCtc2, currentCtc3, currentCtc4, email1, email2, email3, email4, organizationNameTextView, teamTabTextView, refreshButton,
            projectsTabTextView, activitiesTabTextView, activitySaveButton, projectSubmitButton, addNewTeamMemButton, addNewActivityButton,
            addNewProjectButton, projectNameTextView;
    private EditText addActivityText1, addActivityText2, addActivityText3, addActivityText4, addActivityText5, teamSearchEditText, projectSearchEditText,
            activitiesSearchEditText;
    /**
     * Latest non-empty text of the project search box, or null when the box is empty; getProjects
     * uses it to re-apply the filter after reloading.
     */
    private CharSequence projectSequence;

    /**
     * One fragment instance shared by the add-project button and both project click paths; each
     * path replaces its arguments before adding it.
     */
    private AddNewProjectFragment addNewProjectFragment;
    private IcoMoonIconView tasksIcon, notificationIcon, moreIcon, newTimeSheetIcon;
    private FontAwesomeIconView teamCrossIcon, projectCrossIcon, activitiesCrossIcon;
    private View addNewMemberInviteButton, addNewMemberClearButton;
    /**
     * Navigation intents for the bottom bar, built once in onCreate and started by the bar's click
     * listeners in onResume.
     */
    private Intent tasksIntent, notificationIntent, newTaskIntent, moreIntent;
    private ImageView headerProfileImage;
    /**
     * Overlay, spinner image and message shown while a request runs; startLoadingAnimation and
     * stopLoadingAnimation toggle all three together.
     */
    private View loader_view;
    private ImageView loader;
    private TextView loading_text;
    /**
     * Frame animation taken from the loader image in onCreate, started and stopped together with
     * the overlay.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Lists obtained from APP and re-read on every resume; callbacks clear and refill them in
     * place, so the adapters built from them can be notified of new rows.
     */
    private List<User> teamList;
    private List<Project> projectsList;
    private List<ActivityTask> activityTaskList;
    private LinearLayout backButtonLayout;
    private FrameLayout projectFragment;
    private Team teamItem;
    private Project projectItem;
    private ActivityTask activityTaskItem;
    /**
     * Adapters over projectsList and activityTaskList, rebuilt each resume; save and fetch
     * callbacks notify them or remove rows through them.
     */
    private ProjectsSetUpAdapter projectsSetUpAdapter;
    private ActivitiesSetUpAdapter activitiesSetUpAdapter;
    /**
     * Last toast shown by showToast, kept to decide whether a new one may be shown.
     */
    private Toast toast;
    /**
     * Tab to open on resume, read from the "tab" extra: 1 team, 2 projects, 3 activities,
     * following the numbering in onClick; 0, the default, leaves the layout's initial visibility.
     */
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_project_team);

        // Size comes from the default display through the window manager; getSize leaves out
        // system decorations, so HEIGHT can be smaller than the physical panel.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WIDTH = size.x;
        HEIGHT = size.y;

        // DP_WIDTH divides the pixel width by the density; for example, 1080 pixels at density 3.0
        // gives 360.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        DP_WIDTH = outMetrics.widthPixels / density;

        // A missing extra yields 0, which onResume treats as no tab to select.
        selectedTab = getIntent().getIntExtra("tab", 0);
        Log.e("selectedtab", "" + selectedTab);

        // Created once per activity instance, so all later project opens reuse this object.
        addNewProjectFragment = new AddNewProjectFragment();

        // The profile drawable shows while loading, for a null or empty URI and on failure;
        // RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        newTaskLayout = (RelativeLayout) findViewById(R.id.new_task_layout);
        tasksLayout = (RelativeLayout) findViewById(R.id.tasks_layout);
        moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
        newTaskTextView = (TextView) findViewById(R.id.assign_text_view);
        homeTextView = (TextView) findViewById(R.id.home_text_view);
        moreTextView = (TextView) findViewById(R.id.more_text_view);
        notificationsTextView = (TextView) findViewById(R.id.notification_text_view);
        newTimeSheetIcon = (IcoMoonIconView) findViewById(R.id.plus_icon);
        notificationIcon = (IcoMoonIconView) findViewById(R.id.notification_icon);
        moreIcon = (IcoMoonIconView) findViewById(R.id.more_icon);
        tasksIcon = (IcoMoonIconView) findViewById(R.id.folder_icon);

        // The More item of the bottom bar is drawn in its selected colors on this screen, while
        // its click listener in onResume still starts moreIntent.
        moreIcon.setTextColor(getResources().getColor(R.color.orange));
        moreTextView.setTextColor(getResources().getColor(R.color.orange));
        moreLayout.setBackgroundColor(getResources().getColor(R.color.selected_background_color));

        organizationNameTextView = (TextView) findViewById(R.id.orgNameTextVIew);
        imageView = (ImageView) findViewById(R.id.imageView);

        activitiesTabTextView = (TextView) findViewById(R.id.activities_tab_text_view);
        projectsTabTextView = (TextView) findViewById(R.id.projects_tab_text_view);
        teamTabTextView = (TextView) findViewById(R.id.team_tab_text_view);
        teamListView = (ListView) findViewById(R.id.teamListView);
        projectsListView = (ListView) findViewById(R.id.projectsListView);
        activitiesListView = (ListView) findViewById(R.id.activitiesListView);
        activitiesSearchBar = (RelativeLayout) findViewById(R.id.activities_search_bar);
        activitiesSearchEditText = (EditText) findViewById(R.id.activities_search_edit_text);
        activitiesCrossIcon = (FontAwesomeIconView) findViewById(R.id.activities_ico_cross);
        projectSearchBar = (RelativeLayout) findViewById(R.id.project_search_bar);
        projectSearchEditText = (EditText) findViewById(R.id.project_search_edit_text);
        projectCrossIcon = (FontAwesomeIconView) findViewById(R.id.project_ico_cross);
        teamSearchBar = (RelativeLayout) findViewById(R.id.team_search_bar);
        teamSearchEditText = (EditText) findViewById(R.id.team_search_edit_text);
        teamCrossIcon = (FontAwesomeIconView) findViewById(R.id.team_ico_cross);

        addNewActivityButton = (TextView) findViewById(R.id.addNewActivityButton);
        addNewProjectButton = (TextView) findViewById(R.id.addNewProjectButton);
        addNewTeamMemButton = (TextView) findViewById(R.id.addNewTeamButton);
        refreshButton = (TextView) findViewById(R.id.refreshButton);

        loader_view = findViewById(R.id.loader_view);
        loader = (ImageView) findViewById(R.id.loader);
        loading_text = (TextView) findViewById(R.id.loading_text);
        // Returning true consumes every touch on the overlay, so while it is visible the lists and
        // buttons beneath it get no events.
        loader_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The cast expects the loader image's drawable to be an AnimationDrawable; setCallback
        // ties its frame updates to the loader view, and setVisible with restart true puts it back
        // at its first frame.
        animationDrawable = (AnimationDrawable) loader.getDrawable();
        animationDrawable.setCallback(loader);
        animationDrawable.setVisible(true, true);
        backButtonLayout = (LinearLayout) findViewById(R.id.back_button_layout);

        // The four checks short-circuit, so get(0) runs only on a non-empty list; only the first
        // team entry's userRole decides, compared to "A" without regard to case. The same test
        // recurs before each role-dependent action in this class.
        if (APP.getCurrentUser()!=null && APP.getCurrentUser().organizationTeamList!=null && APP.getCurrentUser().organizationTeamList.size()>0 &&
                APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
            addNewTeamMemButton.setVisibility(View.VISIBLE);
        } else {
            addNewTeamMemButton.setVisibility(View.GONE);
        }

        //Intents
        tasksIntent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, an existing MainActivity in the task is brought
        // forward with the activities above it finished, and it receives the intent through
        // onNewIntent instead of being recreated.
        tasksIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tasksIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent = new Intent(this, NotificationActivity.class);
        // The notification and new-task intents carry no flags, so each tap starts a new instance
        // on top of this screen.
        newTaskIntent = new Intent(this, NewTaskActivity.class);
        moreIntent = new Intent(this, MoreActivity.class);
        // CLEAR_TOP alone finishes the activities above an existing MoreActivity; with the default
        // launch mode that instance is also finished and recreated.
        moreIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set here rather than in onCreate, so they are set again on every resume;
        // setting a click listener again replaces the previous one.
        activitiesTabTextView.setOnClickListener(this);
        projectsTabTextView.setOnClickListener(this);
        teamTabTextView.setOnClickListener(this);

        addNewTeamMemButton.setOnClickListener(this);
        addNewProjectButton.setOnClickListener(this);
        addNewActivityButton.setOnClickListener(this);

        backButtonLayout.setOnClickListener(this);


        try {
            // queryForAll reads every organization row; on SQLException the field keeps its
            // earlier value, possibly null, which the check below handles.
            organization = APP.getDtoFactory(this).getOrganizationDao().queryForAll();
            Log.e("organization", "" + organization.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (organization != null && organization.size() > 0) {
            if (organization.get(0).organizationName != null && !organization.get(0).organizationName.isEmpty()) {
                organizationNameTextView.setText(organization.get(0).organizationName);
            }
            // The logo URL may be null; the loader then shows the profile placeholder configured
            // for an empty URI.
            ImageLoader.getInstance().displayImage(organization.get(0).organizationImageUrl,
                    imageView, options);
        }

        // The three lists are taken from APP on each resume, so the adapters rebuilt below show
        // whatever APP holds at that moment.
        teamList = APP.getTeam();
        projectsList = APP.getProjects();
        activityTaskList = APP.getActivityTasks();

        // Runs before the adapters are rebuilt; if the chosen list is empty, enableSelectedTab
        // starts a fetch whose callback notifies whichever adapter the field holds when the
        // callback runs.
        if (selectedTab != 0) {
            enableSelectedTab(selectedTab);
        }

        // Sorting is skipped for zero or one member; the sort reorders the shared list itself.
        if (teamList.size() > 1) {
            Collections.sort(teamList, new TeamComparator());
        }
        teamAdapter = new TeamAdapter(ProjectTeamActivity.this, R.layout.list_team_display_container, teamList);
        teamListView.setAdapter(teamAdapter);

        // This is the inverse of the role test: when the test fails, the new-task item is grayed
        // and gets no click listener, so tapping it does nothing.
        if (APP.getCurrentUser() == null || APP.getCurrentUser().organizationTeamList == null || APP.getCurrentUser().organizationTeamList.size() <= 0 ||
                !APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
            newTimeSheetIcon.setTextColor(getResources().getColor(R.color.gray_transparent));
            newTaskTextView.setTextColor(getResources().getColor(R.color.gray_transparent));
        } else {

            newTaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(newTaskIntent);
                }
            });
        }
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(notificationIntent);
            }
        });
        tasksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(tasksIntent);
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(moreIntent);
            }
        });

        // Refresh reloads only the list that is currently visible. Clearing that tab's search box
        // first runs its text watcher before the fetch. With no list visible, the tap does
        // nothing.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamListView.getVisibility() == View.VISIBLE) {
                    teamSearchEditText.setText("");
                    getOrgTeam();
                } else if (projectsListView.getVisibility() == View.VISIBLE) {
                    projectSearchEditText.setText("");
                    getProjects();
                } else if (activitiesListView.getVisibility() == View.VISIBLE) {
                    activitiesSearchEditText.setText("");
                    getActivities();
                }
            }
        });

        teamListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A list with no child views has no row 0, so the early return keeps getChildAt(0)
                // from returning null.
                if (listView == null || listView.getChildCount() == 0)
                    return;

                int topRowVerticalPosition = teamListView.getChildAt(0).getTop();
            }

        });

        projectsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView == null || listView.getChildCount() == 0)
                    return;

                int topRowVerticalPosition = projectsListView.getChildAt(0).getTop();
            }

        });

        activitiesListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView == null || listView.getChildCount() == 0)
                    return;

                int topRowVerticalPosition = activitiesListView.getChildAt(0).getTop();
            }

        });

        // Team swipes are attached only when the role test passes; otherwise the field is not
        // assigned here and the team list gets no touch handler from this screen.
        if (APP.getCurrentUser()!=null && APP.getCurrentUser().organizationTeamList!=null && APP.getCurrentUser().organizationTeamList.size()>0 &&
                APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
            // set up connection for swiping listview
            teamListViewSwipeGesture = new TeamListViewSwipeGesture(teamListView, swipeListener, this, "teamActivity");
            teamListView.setOnTouchListener(teamListViewSwipeGesture);
        }

        teamSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text is stored in teamSequence and shows the cross icon; empty text
                // clears both. Either way any open swipe state is reset, because swipe callbacks
                // look rows up by adapter position and filtering changes which member sits at each
                // position.
                if (s != null && s.length() > 0) {
                    teamSequence = s;
                    teamCrossIcon.setVisibility(View.VISIBLE);
                    if (teamListViewSwipeGesture != null)
                        teamListViewSwipeGesture.ResetAfterSearch();
                } else {
                    teamSequence = null;
                    if (teamListViewSwipeGesture != null)
                        teamListViewSwipeGesture.ResetAfterSearch();
                    teamCrossIcon.setVisibility(View.GONE);
                }

                // The text goes to the adapter's filter even when it is empty; the filtering rules
                // live in TeamAdapter.
                if (teamAdapter != null) {
                    teamAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        teamCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the team watcher, which clears teamSequence, hides this
                // icon and passes empty text to the filter.
                teamSearchEditText.setText("");
                if (teamListViewSwipeGesture != null) {
                    teamListViewSwipeGesture.ResetAfterSearch();
                }
            }
        });

        teamSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the box resets swipe state only while no team search text is stored.
                if (teamSequence == null && teamListViewSwipeGesture != null) {
                    teamListViewSwipeGesture.ResetAfterSearch();
                }
            }
        });

        // Projects are sorted in place with ProjectComparator before the adapter is built over the
        // same list.
        if (projectsList.size() > 1) {
            Collections.sort(projectsList, new ProjectComparator());
        }
        projectsSetUpAdapter = new ProjectsSetUpAdapter(ProjectTeamActivity.this, R.layout.list_project_display_container, projectsList);
        projectsListView.setAdapter(projectsSetUpAdapter);

        // Role "A" gets the project swipe handler, whose half swipe deletes and whose tap opens
        // the project; any other role gets the plain item-click path below, which opens the same
        // editor.
        if (APP.getCurrentUser()!=null && APP.getCurrentUser().organizationTeamList!=null && APP.getCurrentUser().organizationTeamList.size()>0 &&
                APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
            listViewSwipeWithRemoveForProjects = new ListViewSwipeWithRemoveForProjects(projectsListView,
                    swipeListenerWithRemoveForProjects, this, "projectActivity");
            projectsListView.setOnTouchListener(listViewSwipeWithRemoveForProjects);
        } else {
            TextView view = new TextView(this);
            bottomHeight = (int) (getResources().getDimension(R.dimen.seconds_timer_padding));
            view.setHeight(bottomHeight);
            // no swipe gesture for users who are not admin, only plain item clicks
            projectsListView.setFooterDividersEnabled(false);
            projectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Builds the editor input: every known member with a userId and every known
                    // activity are listed on the project, each flagged by whether the tapped
                    // project already had it. The position indexes the adapter, so it refers to
                    // the rows shown under the current search.
                    Project projectToPass = projectsSetUpAdapter.getItem(position).getCopy();

                    // Members without a userId are left out; this is the same null-userId test
                    // that showResendView applies.
                    List<User> teamListCopy = new ArrayList<>();
                    for (User user : teamList) {
                        if (user.userId != null)
                        teamListCopy.add(user.getCopy());
                    }

                    // A project without a team list has no members to mark.
                    if (projectToPass.team != null)
                    for (User user : projectToPass.team) {
                        // The flag is set on the project's own members first, so the matching step
                        // below copies true onto the org entries.
                        user.isTeamMember = true;
                    }

                    // Matching is by email without regard to case, and both emails must be
                    // non-null. Example: org members a@x and B@x with project team b@x; the B@x
                    // entry gets isTeamMember true, and a@x keeps whatever value its getCopy
                    // result carries.
                    if (projectToPass.team != null && teamListCopy != null) {
                        for (User user : projectToPass.team) {
                            for (User teamUser : teamListCopy) {
                                if (user.userEmailId != null && teamUser.userEmailId != null)
                                    if (user.userEmailId.equalsIgnoreCase(teamUser.userEmailId)) {
                                        Log.e("userMadeTeamMember", teamUser.toString() + " : " + user.toString());
                                        teamUser.isTeamMember = user.isTeamMember;
                                    }
                            }
                        }
                    }

                    // The project's own team list is then replaced by the flagged org list, so the
                    // fragment receives every member, not only the project's own.
                    if (projectToPass.team == null) {
                        projectToPass.team = new ArrayList<User>();
                    } else {
                        projectToPass.team.clear();
                    }

                    projectToPass.team.addAll(teamListCopy);

                    // Every known activity is listed; there is no filter like the userId test
                    // applied to members.
                    List<ActivityTask> activityTasksCopy = new ArrayList<>();
                    for (ActivityTask activityTask : activityTaskList) {
                        activityTasksCopy.add(activityTask.getCopy());
                    }

                    if (projectToPass.activitiesList != null)
                    for (ActivityTask activity : projectToPass.activitiesList) {
                        activity.isActivityRelatedToProject = true;
                    }
                    Log.e("projectToPassActivities", "" + projectToPass.activitiesList);

                    if (projectToPass.activitiesList != null && activityTasksCopy != null) {
                        for (ActivityTask activity : projectToPass.activitiesList) {
                            for (ActivityTask activityTask : activityTasksCopy) {
                                // Activities match on activityId, and only a listed activity whose
                                // delInd is 0 takes the flag. Example: known ids 4, 7 and 9, with
                                // the project holding 7; entry 7 is marked related if its delInd
                                // is 0, while 4 and 9 are left as copied.
                                if (activity.activityId == activityTask.activityId) {
                                    if (activityTask.delInd == 0) {
                                        activityTask.isActivityRelatedToProject = activity.isActivityRelatedToProject;
                                    }
                                }
                            }
                        }
                    }

                    // As with the team, the project's own activities are replaced by the full
                    // flagged list.
                    if (projectToPass.activitiesList == null) {
                        projectToPass.activitiesList = new ArrayList<>();
                    } else {
                        projectToPass.activitiesList.clear();
                    }
                    projectToPass.activitiesList.addAll(activityTasksCopy);

                    // editProject is true on this path and false from the add-project button.
                    Bundle arg = new Bundle();
                    arg.putSerializable("project", projectToPass);
                    arg.putBoolean("editProject", true);
                    addNewProjectFragment.setArguments(arg);
                    // add, not replace, places the editor over this screen in fragment_container,
                    // and the back-stack entry lets the back key remove it.
                    getFragmentManager().beginTransaction().add(R.id.fragment_container, addNewProjectFragment).addToBackStack("addNewProjectFragment").commit();
                }
            });
        }

        projectSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the team box, except that the stored projectSequence is also
                // what getProjects re-applies after a reload.
                if (s != null && s.length() > 0) {
                    projectSequence = s;
                    projectCrossIcon.setVisibility(View.VISIBLE);
                    if (listViewSwipeWithRemoveForProjects != null)
                     listViewSwipeWithRemoveForProjects.ResetAfterSearch();
                } else {
                    if (listViewSwipeWithRemoveForProjects != null)
                        listViewSwipeWithRemoveForProjects.ResetAfterSearch();
                    projectSequence = null;
                    projectCrossIcon.setVisibility(View.GONE);
                }

                // Empty text is passed to the adapter's filter as well.
                if (projectsSetUpAdapter != null) {
                        projectsSetUpAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        projectCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                projectSearchEditText.setText("");
                // The stored projectSequence is cleared here as well as by the text watcher, so a reload
                // cannot re-apply the old text.
                projectSequence = null;
                if (listViewSwipeWithRemoveForProjects != null) {
                    listViewSwipeWithRemoveForProjects.ResetAfterSearch();
                }
            }
        });

        projectSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Unlike the team box, a tap resets the project swipe state whether or not
                    // search text is stored.
                    if (listViewSwipeWithRemoveForProjects != null)
                    listViewSwipeWithRemoveForProjects.ResetAfterSearch();
            }
        });


        //Activities

        if (activityTaskList.size() > 1) {
            // Activities are sorted in place with ActivityListComparator before the adapter is
            // built over the same list.
            Collections.sort(activityTaskList, new ActivityListComparator());
        }
        activitiesSetUpAdapter = new ActivitiesSetUpAdapter(ProjectTeamActivity.this, R.layout.list_activity_display_container, activityTaskList);
        activitiesListView.setAdapter(activitiesSetUpAdapter);

        // Activity swipes are attached only for role "A"; the handler's half swipe deletes the
        // activity, and its tap does nothing.
        if (APP.getCurrentUser()!=null && APP.getCurrentUser().organizationTeamList!=null && APP.getCurrentUser().organizationTeamList.size()>0 &&
                APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
            activitiesListViewSwipeWithRemove = new ListViewSwipeWithRemove(activitiesListView,
                    swipeListenerWithRemove, this, "projectTeamActivity");
            activitiesListView.setOnTouchListener(activitiesListViewSwipeWithRemove);
        }

        activitiesSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No search text is kept for activities, so getActivities always empties this box
                // after a reload instead of re-applying a filter.
                if (s != null && s.length() > 0) {
                    activitiesCrossIcon.setVisibility(View.VISIBLE);
                    if (activitiesListViewSwipeWithRemove != null)
                        activitiesListViewSwipeWithRemove.ResetAfterSearch();
                } else {
                    if (activitiesListViewSwipeWithRemove != null)
                        activitiesListViewSwipeWithRemove.ResetAfterSearch();
                    activitiesCrossIcon.setVisibility(View.GONE);
                }
                if (activitiesSetUpAdapter != null)
                    activitiesSetUpAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        activitiesCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the activities watcher, which hides this icon and passes
                // empty text to the filter.
                activitiesSearchEditText.setText("");
                if (activitiesListViewSwipeWithRemove != null) {
                    activitiesListViewSwipeWithRemove.ResetAfterSearch();
                }
            }
        });

        activitiesSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the box resets the activity swipe state.
                if (activitiesListViewSwipeWithRemove != null) {
                    activitiesListViewSwipeWithRemove.ResetAfterSearch();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tab ids map to the numbers 1, 2 and 3 that enableSelectedTab and the "tab" extra use.
        switch (v.getId()) {
            case R.id.back_button_layout:
                finish();
                break;
            case R.id.team_tab_text_view:
                enableSelectedTab(1);
                break;
            case R.id.projects_tab_text_view:
                enableSelectedTab(2);
                break;
            case R.id.activities_tab_text_view:
                enableSelectedTab(3);
                break;
            case R.id.addNewTeamButton:
                // A new member fragment is made on every tap; it is added over this screen and can
                // be popped with back.
                AddNewMemFragment addNewMemFragment = new AddNewMemFragment();
                getFragmentManager().beginTransaction().add(R.id.fragment_container, addNewMemFragment).addToBackStack("addNewTeamMemberFragment").commit();
                break;
            case R.id.addNewProjectButton:
                // A new project starts with every member that has a userId and every activity,
                // each taken through getCopy; nothing is flagged, and editProject is false here.
                Project newProject = new Project();

                newProject.team = new ArrayList<>();
                for (User user : teamList) {
                    if (user.userId!=null)
                            newProject.team.add(user.getCopy());
                }
                newProject.activitiesList = new ArrayList<>();
                for (ActivityTask activity : activityTaskList) {
                    newProject.activitiesList.add(activity.getCopy());
                }
                Bundle arg = new Bundle();
                arg.putSerializable("project", newProject);
                arg.putBoolean("editProject", false);
                // setArguments replaces the bundle on the shared fragment instance, which is also
                // used for editing.
                addNewProjectFragment.setArguments(arg);
                getFragmentManager().beginTransaction().add(R.id.fragment_container, addNewProjectFragment).addToBackStack("addNewProjectFragment").commit();
                break;
            case R.id.addNewActivityButton:
                AddNewActivityFragment addNewActivityFragment = new AddNewActivityFragment();
                getFragmentManager().beginTransaction().add(R.id.fragment_container, addNewActivityFragment).addToBackStack("addNewActivityFragment").commit();
                break;

        }
    }

    /**
     * Latest non-empty team search text, or null when the box is empty; only the tap handler on
     * the team box reads it.
     */
    private CharSequence teamSequence;
    /**
     * Callbacks from the project swipe handler; only the half swipe and the tap do anything.
     */
    ListViewSwipeWithRemoveForProjects.TouchCallbacks swipeListenerWithRemoveForProjects = new ListViewSwipeWithRemoveForProjects.TouchCallbacks() {
        @Override
        public void FullSwipeListView(final int position) {
        }

        @Override
        public void HalfSwipeListView(final int position) {
            // Hides the soft keyboard when some view has focus; without focus there is no window
            // token to pass.
            if (ProjectTeamActivity.this != null && getCurrentFocus() != null) {
                final InputMethodManager inputManager = (InputMethodManager) ProjectTeamActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }
            // The adapter's project object gets changeType "D" and seqNo 1 and is the only item in
            // the request; the save callback matches seqNo 1 against the response's status seqNo.
            // These fields stay set on that object if the request fails.
            final List<Project> delProject = new ArrayList<Project>();
            Project projectToDelete = projectsSetUpAdapter.getItem(position);
            projectToDelete.changeType = "D";
            projectToDelete.seqNo = 1;
            delProject.add(projectToDelete);
            saveOrDeleteProjects(delProject, "Deleting project..");
        }

        @Override
        public void LoadDataForScroll(int lastItem) {

        }

        // Builds the same editor input as the item-click path: members with a userId and all
        // activities, flagged against the tapped project, with the project's own lists replaced by
        // them.
        @Override
        public void OnClickListView(int position, View v) {
            if (ProjectTeamActivity.this != null && getCurrentFocus() != null) {
                final InputMethodManager inputManager = (InputMethodManager) ProjectTeamActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }
            Log.e("onclickofProject", "true");
            Project projectToPass = projectsSetUpAdapter.getItem(position).getCopy();

            List<User> teamListCopy = new ArrayList<>();
            for (User user : teamList) {
                if (user.userId!=null)
                teamListCopy.add(user.getCopy());
            }

            if (projectToPass.team != null)
            for (User user : projectToPass.team) {
                user.isTeamMember = true;
            }

            if (projectToPass.team != null && teamListCopy != null) {
                for (User user : projectToPass.team) {
                    for (User teamUser : teamListCopy) {
                        if (user.userEmailId != null && teamUser.userEmailId != null)
                            if (user.userEmailId.equalsIgnoreCase(teamUser.userEmailId)) {
                                Log.e("userMadeTeamMember", teamUser.toString() + " : " + user.toString());
                                teamUser.isTeamMember = user.isTeamMember;
                            }
                    }
                }
            }

            if (projectToPass.team == null) {
                projectToPass.team = new ArrayList<User>();
            } else {
                projectToPass.team.clear();
            }

            projectToPass.team.addAll(teamListCopy);

            List<ActivityTask> activityTasksCopy = new ArrayList<>();
            for (ActivityTask activityTask : activityTaskList) {
                activityTasksCopy.add(activityTask.getCopy());
            }

            if (projectToPass.activitiesList != null)
            for (ActivityTask activity : projectToPass.activitiesList) {
                activity.isActivityRelatedToProject = true;
            }
            Log.e("projectToPassActivities", "" + projectToPass.activitiesList);

            if (projectToPass.activitiesList != null && activityTasksCopy != null) {
                for (ActivityTask activity : projectToPass.activitiesList) {
                    for (ActivityTask activityTask : activityTasksCopy) {
                        if (activity.activityId == activityTask.activityId) {
                            if (activityTask.delInd == 0) {
                                activityTask.isActivityRelatedToProject = activity.isActivityRelatedToProject;
                            }
                        }
                    }
                }

            }

            if (projectToPass.activitiesList == null) {
                projectToPass.activitiesList = new ArrayList<>();
            } else {
                projectToPass.activitiesList.clear();
            }
            projectToPass.activitiesList.addAll(activityTasksCopy);

            // This bundle carries only the project, while the item-click path also puts
            // editProject true.
            Bundle arg = new Bundle();
            arg.putSerializable("project", projectToPass);
            addNewProjectFragment.setArguments(arg);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, addNewProjectFragment).addToBackStack("addNewProjectFragment").commit();
        }

        @Override
        public void OnLongClickListView(int position, View v) {

        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {

        }
    };

    /**
     * Callbacks from the activity swipe handler; only the half swipe acts, deleting the activity.
     */
    ListViewSwipeWithRemove.TouchCallbacks swipeListenerWithRemove = new ListViewSwipeWithRemove.TouchCallbacks() {
        @Override
        public void FullSwipeListView(int position) {

        }

        @Override
        public void HalfSwipeListView(int position) {
            if (ProjectTeamActivity.this != null && getCurrentFocus() != null) {
                final InputMethodManager inputManager = (InputMethodManager) ProjectTeamActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }
            final List<ActivityTask> delActivity = new ArrayList<ActivityTask>();
            // As for projects, the adapter's activity object is marked with changeType "D" and
            // seqNo 1 and sent alone, so a response status with seqNo "1" maps back to it.
            ActivityTask activityTaskToDelete = activitiesSetUpAdapter.getItem(position);
            activityTaskToDelete.changeType = "D";
            activityTaskToDelete.seqNo = 1;
            delActivity.add(activityTaskToDelete);
            saveOrDeleteActivities(delActivity, "Deleting activities..");

        }

        @Override
        public void OnClickListView(int position, View v) {

        }

        @Override
        public void OnLongClickListView(int position, View v) {

        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {

        }

        @Override
        public void LoadDataForScroll(int lastItem) {

        }
    };

    /**
     * Acts only while the overlay is shown, so extra calls have no effect. No count of requests in
     * flight is kept, so the first callback to call this hides the overlay even if another request
     * is still running.
     */
    public void stopLoadingAnimation() {
        if (loader_view.isShown()) {
            animationDrawable.stop();
            loader.setVisibility(View.GONE);
            loader_view.setVisibility(View.GONE);
            loading_text.setVisibility(View.GONE);
            loading_text.setText("");

        }

    }


    public void showToast(String message) {

        try {
            // A new toast is made only when none has been shown yet or the last one's window is
            // not visible; otherwise the message is not shown. If this check throws, for example
            // because getView() returns null, the catch shows the message anyway.
            if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        catch (Exception ex){
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    public void startLoadingAnimation(String message) {
        // If the overlay is already shown, only the message changes, so a request started while
        // another is running keeps the one animation going and just changes its text.
        if (loader_view != null && !loader_view.isShown()) {
            loader.setVisibility(View.VISIBLE);
            loader_view.setVisibility(View.VISIBLE);
            loading_text.setVisibility(View.VISIBLE);
            loading_text.setText("" + message);
            animationDrawable.start();
        } else if (loader_view != null && loader_view.isShown()) {
            loading_text.setText("" + message);
        }

    }

    /**
     * The parameter shadows the selectedTab field, which keeps the value read from the intent.
     * Each branch restyles the three tab labels, shows just that tab's list and search bar, and
     * shows that tab's add button only for role "A".
     */
    private void enableSelectedTab(int selectedTab) {

        if (this != null && getCurrentFocus() != null) {
            final InputMethodManager inputManager = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }

        // A fetch starts only for a null or empty list; otherwise the cached list is shown as it
        // is, and Refresh reloads it.
        if (selectedTab == 3) {
            if (activityTaskList == null || activityTaskList.size() == 0)
                getActivities();
            activitiesTabTextView.setBackground(getResources().getDrawable(R.drawable.rectangle_right_corner));
            teamTabTextView.setBackground(getResources().getDrawable(R.drawable.rectangle_white_fill));
            projectsTabTextView.setBackground(getResources().getDrawable(R.drawable.rectangle_background_white));
            projectsListView.setVisibility(View.GONE);
            projectSearchBar.setVisibility(View.GONE);
            teamListView.setVisibility(View.GONE);
            teamSearchBar.setVisibility(View.GONE);
            activitiesListView.setVisibility(View.VISIBLE);
            activitiesSearchBar.setVisibility(View.VISIBLE);
            addNewProjectButton.setVisibility(View.GONE);
            if (APP.getCurrentUser()!=null && APP.getCurrentUser().organizationTeamList!=null && APP.getCurrentUser().organizationTeamList.size()>0 &&
                    APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
                addNewActivityButton.setVisibility(View.VISIBLE);
            }
            else {
                addNewActivityButton.setVisibility(View.GONE);
            }

            addNewTeamMemButton.setVisibility(View.GONE);
        } else if (selectedTab == 2) {
            if (projectsList == null || projectsList.size() == 0)
                getProjects();
            activitiesTabTextView.setBackground(getResources().getDrawable(R.drawable.rectangle_right_white_fill));
            teamTabTextView.setBackground(getResources().getDrawable(R.drawable.rectangle_white_fill));
            projectsTabTextView.setBackground(getResources().getDrawable(R.drawable.rectangle_background));
            teamListView.setVisibility(View.GONE);
            teamSearchBar.setVisibility(View.GONE);
            activitiesListView.setVisibility(View.GONE);
            activitiesSearchBar.setVisibility(View.GONE);
            projectsListView.setVisibility(View.VISIBLE);
            projectSearchBar.setVisibility(View.VISIBLE);
            if (APP.getCurrentUser()!=null && APP.getCurrentUser().organizationTeamList!=null && APP.getCurrentUser().organizationTeamList.size()>0 &&
                    APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
                addNewProjectButton.setVisibility(View.VISIBLE);
            }
            else {
                addNewProjectButton.setVisibility(View.GONE);
            }
            addNewActivityButton.setVisibility(View.GONE);

            addNewTeamMemButton.setVisibility(View.GONE);

        } else if (selectedTab == 1) {

            if (teamList == null || teamList.size() == 0)
                getOrgTeam();
            activitiesTabTextView.setBackground(getResources().getDrawable(R.drawable.rectangle_right_white_fill));
            teamTabTextView.setBackground(getResources().getDrawable(R.drawable.rectangle));
            projectsTabTextView.setBackground(getResources().getDrawable(R.drawable.rectangle_background_white));
            projectsListView.setVisibility(View.GONE);
            projectSearchBar.setVisibility(View.GONE);
            activitiesListView.setVisibility(View.GONE);
            activitiesSearchBar.setVisibility(View.GONE);
            teamListView.setVisibility(View.VISIBLE);
            teamSearchBar.setVisibility(View.VISIBLE);
            addNewProjectButton.setVisibility(View.GONE);
            addNewActivityButton.setVisibility(View.GONE);
            if (APP.getCurrentUser()!=null && APP.getCurrentUser().organizationTeamList!=null && APP.getCurrentUser().organizationTeamList.size()>0 &&
                    APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
                addNewTeamMemButton.setVisibility(View.VISIBLE);
            }
            else {
                addNewTeamMemButton.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Public, so code outside this class can trigger a team reload. When offline, it only shows
     * the NO_NETWORK text from APP's toast properties.
     */
    public void getOrgTeam(){
        if (NetUtils.isOnline(this)) {
            startLoadingAnimation("Getting team members..");
            JSONObject data = new JSONObject();
            Log.e("jsonObjectLog",data.toString());
            try {
                // The organization id is sent as a one-element array under "orgId", the same shape
                // that getProjects and getActivities build with JSONArray.put.
                String[] arrayOfOrgIds = new String[]{APP.getOrgId()};
                data.put("orgId", new JSONArray(Arrays.asList(arrayOfOrgIds)));

                UserNetworkManager.getTeam(new CallBacks.ListCallBackListener<User>() {
                    @Override
                    public void onSuccess(List<User> responseList) {
                        Log.d("responseList", "" + responseList.toString());

                        // The list is cleared and refilled in place rather than replaced, then
                        // sorted, so teamAdapter, which was constructed with this list object, can
                        // simply be notified.
                        teamList.clear();
                        teamList.addAll(responseList);
                        if (teamList.size() > 1) {
                            Collections.sort(teamList, new TeamComparator());
                        }
                        Log.e("teamList", "" + teamList.size());
                        teamAdapter.notifyDataSetChanged();
                        // Emptying the search box runs its watcher, which clears teamSequence and
                        // passes empty text to the filter.
                        teamSearchEditText.setText("");
                        stopLoadingAnimation();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String errorMessage) {
                        // An error shows its message and closes the overlay, and the team list is
                        // left as it was.
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        showToast(errorMessage);
                        stopLoadingAnimation();
                    }
                }, User.class, data);

            } catch (JSONException e1) {
                Log.e("", e1.getMessage());
                e1.printStackTrace();
            }

        } else {   //Network not available
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Removes a member from the organization on the server, then from teamList and the adapter.
     */
    private void deleteUserFromOrg(final String user_email_id, final User teamMem) {
        if (NetUtils.isOnline(this)) {
            startLoadingAnimation("Deleting user.");
            JSONObject data = new JSONObject();
            try {
                // Unlike the fetches, orgId is sent here as a plain value, together with the
                // member's email.
                data.put("userEmailId", user_email_id);
                data.put("orgId", APP.getOrgId());
                Log.d("data", data.toString());
                UserNetworkManager.deleteUserFromOrg(new CallBacks.ObjectCallBackListener<User>() {
                    @Override
                    public void onSuccess(User responseList) {
                        Log.d("responseList", "" + responseList.toString());

                        // A null email skips the local removal but still shows the success toast.
                        if (user_email_id != null) {
                            // Removes only the first member whose email equals the deleted one,
                            // compared with case, and then stops; every member scanned before the
                            // match needs a non-null email.
                            for (int i = 0; i < teamList.size(); i++) {
                                if (teamList.get(i).userEmailId.equals(user_email_id)) {
                                    teamList.remove(teamList.get(i));
                                    Log.e("teamList", "on remove");
                                    break;
                                }
                            }

                            if (teamList.size() > 1) {
                                Collections.sort(teamList, new TeamComparator());
                            }

                            // After the list edit and notify, the swiped member object is also
                            // removed through the adapter.
                            teamAdapter.notifyDataSetChanged();
                            teamAdapter.remove(teamMem);
                        }
                        showToast("User deleted Successfully.");
                        stopLoadingAnimation();
                    }

                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                        // Records a Crittercism breadcrumb with a fixed label; the same label is
                        // used in the project and activity save calls.
                        Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");

                    }

                    @Override
                    public void onErrorWithData(JSONObject errorjson) {

                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        showToast(errorMessage);
                        stopLoadingAnimation();
                    }
                }, User.class, data);
            } catch (JSONException e1) {
                Log.e("", e1.getMessage());
                e1.printStackTrace();
            }

        } else {   //Network not available
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Reloads projects for the organization and, when the team or activity list is still empty,
     * continues into their fetches.
     */
    private void getProjects() {
        if (NetUtils.isOnline(this)) {

            startLoadingAnimation("Getting projects..");
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            try {

                jsonArray.put(APP.getOrgId());
                data.put("orgId", jsonArray);
                // Role "A" sends only the organization; other roles add their userId to the
                // request.
                if (APP.getCurrentUser() == null || APP.getCurrentUser().organizationTeamList == null || APP.getCurrentUser().organizationTeamList.size() <= 0 ||
                        !APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
                    data.put("userId", APP.getCurrentUserId());
                }

                Log.d("data", data.toString());
                UserNetworkManager.getProjects(new CallBacks.ListCallBackListener<Project>() {
                    @Override
                    public void onSuccess(List<Project> responseList) {
                        Log.d("responseList", "" + responseList.toString());
                        List<Project> tempProjects = new ArrayList<>();
                        for (Project project : responseList) {
                            // Entries whose delInd is 1 are dropped before the list is refilled;
                            // any other value is kept.
                            if (project.delInd != 1) {
                                tempProjects.add(project);
                            }
                        }
                        projectsList.clear();
                        projectsList.addAll(tempProjects);
                        if (projectsList.size() > 1) {
                            Collections.sort(projectsList, new ProjectComparator());
                        }

                        // With a search stored, notifyAdapter re-applies it to the refreshed rows;
                        // without one, the adapter is notified and the box emptied.
                        if (projectSequence != null && projectSequence.length() > 0) {
                            projectsSetUpAdapter.notifyAdapter(projectSequence);
                        } else {
                            projectsSetUpAdapter.notifyDataSetChanged();
                            projectSearchEditText.setText("");
                        }
                        // When teamList and activityTaskList both have rows, the overlay closes
                        // here; otherwise each empty one is fetched and the overlay stays up until
                        // one of those callbacks closes it. Example: with no activities loaded,
                        // getActivities runs and its success hides the loader.
                        if (teamList != null && teamList.size() != 0 && activityTaskList != null && activityTaskList.size() != 0) {
                            stopLoadingAnimation();
                        } else {
                            if (activityTaskList == null || activityTaskList.size() == 0) {
                                getActivities();
                            }
                            if (teamList == null || teamList.size() == 0) {
                                Log.e("getting", "orgTeam");
                                getOrgTeam();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");

                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        showToast(errorMessage);
                        // On error the project list is left as it was and no follow-up fetches
                        // run.
                        stopLoadingAnimation();
                    }
                }, Project.class, data);
            } catch (JSONException e1) {
                Log.e("", e1.getMessage());
                e1.printStackTrace();
            }
        } else {   //Network not available
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Reloads the organization's activities into activityTaskList.
     */
    private void getActivities() {
        // Same request shape as getProjects, but with no userId, so every role asks for the whole
        // organization's activities.
        if (ProjectTeamActivity.this != null && NetUtils.isOnline(this)) {

            startLoadingAnimation("Getting activities..");
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            try {

                jsonArray.put(APP.getOrgId());
                data.put("orgId", jsonArray);

                Log.d("data", data.toString());
                UserNetworkManager.getActivities(new CallBacks.ListCallBackListener<ActivityTask>() {
                    @Override
                    public void onSuccess(List<ActivityTask> responseList) {
                        Log.d("responseList", "" + responseList.toString());
                        List<ActivityTask> tempActivities = new ArrayList<>();
                        for (ActivityTask activity : responseList) {
                            // Only delInd 1 is filtered out, as for projects.
                            if (activity.delInd != 1) {
                                tempActivities.add(activity);
                            }
                        }
                        activityTaskList.clear();
                        activityTaskList.addAll(tempActivities);

                        if (activityTaskList.size() > 1) {
                            Collections.sort(activityTaskList, new ActivityListComparator());
                        }
                        activitiesSetUpAdapter.notifyDataSetChanged();
                        // The box is always emptied after a reload, because no activity search
                        // text is kept.
                        activitiesSearchEditText.setText("");
                        stopLoadingAnimation();
                    }

                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        showToast(errorMessage);
                        stopLoadingAnimation();
                    }
                }, ActivityTask.class, data);
            } catch (JSONException e1) {
                Log.e("", e1.getMessage());
                e1.printStackTrace();
            }

        } else {   //Network not available
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Only the two swipes act; tap, long press, scroll and dismiss are empty, and showResendView
     * decides for each row whether the resend action is offered.
     */
    TeamListViewSwipeGesture.TouchCallbacks swipeListener = new TeamListViewSwipeGesture.TouchCallbacks() {
        /**
         * FullSwipe Function, removes the member from the organization
         *
         * @param position: row which is swiped
         */
        @Override
        public void FullSwipeListView(final int position, View v) {
            if (ProjectTeamActivity.this != null && getCurrentFocus() != null) {
                final InputMethodManager inputManager = (InputMethodManager) ProjectTeamActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }
            Log.e("fullswipeListView", "true");
            // getItem is called with the swipe position on the adapter, so the email and object
            // come from the rows shown, which the search text may filter. The position is stored
            // after the request is started.
            ProjectTeamActivity.this.deleteUserFromOrg(teamAdapter.getItem(position).userEmailId, teamAdapter.getItem(position));
            teamMemberRemovePosition = position;


        }

        @Override
        public void OnClickListView(int position, View v) {
        }

        /**
         * LoadData for infinite scrolling
         */
        @Override
        public void LoadDataForScroll(int lastItem) {
        }


        /**
         * OnLongPress If Implemented
         *
         * @param p: The position of the row pressed; v is its view
         */
        @Override
        public void OnLongClickListView(int p, View v) {
        }

        /**
         * HalfSwipe Function, resends the invite
         *
         * @param position: row which is swiped
         */
        @Override
        public void HalfSwipeListView(int position, View v) {
            if (ProjectTeamActivity.this != null && getCurrentFocus() != null) {
                final InputMethodManager inputManager = (InputMethodManager) ProjectTeamActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }
            Log.e("ResendInvite", "false");
            List<Invitee> inviteeList = new ArrayList<>();
            // The invitee carries the member's email and any non-null first and last names.
            User user = teamAdapter.getItem(position);
            Invitee invitee = new Invitee();
            invitee.inviteeEmailId = user.userEmailId;
            if (user.userFirstName != null) {
                invitee.inviteeFname = user.userFirstName;
            }
            if (user.userLastName != null) {
                invitee.inviteeLname = user.userLastName;
            }
            // A member whose organizationTeamList is non-null gets only a toast, and no request is
            // sent.
            if(user.organizationTeamList != null){

                showToast("user is already part of this organization");

            }else {
                if (user.rate != null) {
                    invitee.currentCtc = user.rate;
                }
                if (user.designation != null) {
                    invitee.inviteeDesignation = user.designation;
                }
                // seqNo and reinvite are set here, but inviteUsers numbers entries by list
                // position and reads reinvite only to add resendInvite 1.
                invitee.seqNo = 1;
                invitee.reinvite = true;
                inviteeList.add(invitee);
                inviteUsers(inviteeList);
            }
        }


        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
        }

        @Override
        public boolean showResendView(int index) {
            // resend is offered only for invited members who have no user id yet
            if (index >= 0 && index < teamList.size() && teamAdapter.getItem(index).userId == null) {
                return true;
            } else {
                return false;
            }
        }

    };

    /**
     * Starts at -1 and holds the row of the most recent full swipe.
     */
    private int teamMemberRemovePosition = -1;

    /**
     * Sends the inviting user's email, the organization id and an invitees array, then reloads the
     * team.
     */
    private void inviteUsers(List<Invitee> inviteeList) {
        if (NetUtils.isOnline(this)) {

            startLoadingAnimation("Inviting users..");
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            try {
                // This dereferences APP.getCurrentUser() without a check, so it needs a logged-in user.
                data.put("userEmailId", APP.getCurrentUser().userEmailId);
                data.put("userOrganizationId", APP.getOrgId());

                // Each entry carries email, designation and a seqNo from its position starting at
                // 1, so two invitees go out as seqNo 1 and 2. Names and currentCtc on the Invitee
                // are not sent, and resendInvite 1 is added only for entries flagged reinvite.
                for (int i = 0; i < inviteeList.size(); i++) {
                    JSONObject inviteeObject = new JSONObject();
                    inviteeObject.put("inviteeEmailId", inviteeList.get(i).inviteeEmailId);
                    inviteeObject.put("inviteeDesignation", inviteeList.get(i).inviteeDesignation);
                    inviteeObject.put("seqNo", i + 1);
                    if (inviteeList.get(i).reinvite) {
                        inviteeObject.put("resendInvite", 1);
                    }
                    jsonArray.put(inviteeObject);
                }
                data.put("invitees", jsonArray);

                Log.d("data", data.toString());
                UserNetworkManager.inviteUsers(new CallBacks.ListCallBackListener<Invitee>() {
                    @Override
                    public void onSuccess(List<Invitee> responseList) {
                        Log.e("responseList", "" + responseList.toString());


                        // The overlay closes before the status toasts are shown; getOrgTeam then
                        // reopens it and reloads the team.
                        stopLoadingAnimation();
                        for (Invitee invitee : responseList) {
                            showToast(invitee.status.message);
                        }
                        getOrgTeam();
                    }

                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        showToast(errorMessage);
                        stopLoadingAnimation();
                    }
                }, Invitee.class, data);
            } catch (JSONException e1) {
                Log.e("", e1.getMessage());
                e1.printStackTrace();
            }

        } else {   //Network not available
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Sends every project, with optional nested activities and users, as one array; on success it
     * applies each item's status to projectsList and then reloads projects from the server.
     */
    public void saveOrDeleteProjects(List<Project> projects,String loadingMsg) {
        if (NetUtils.isOnline(this)) {

            startLoadingAnimation(loadingMsg);
            JSONArray jsonArray = new JSONArray();
            try {

                for (int i = 0; i<projects.size(); i++) {
                    JSONObject tempObject = new JSONObject();
                    // A projectId of 0 is left out; the same rule drops activityId 0 for nested
                    // activities.
                    if (projects.get(i).projectId != 0) {
                        tempObject.put("projectId", projects.get(i).projectId);
                    }
                    Log.e("seqNo", "" + projects.get(i).seqNo);
                    tempObject.put("seqNo", projects.get(i).seqNo);
                    // Names are trimmed and sent only when non-empty; orgId comes from the
                    // project's own organizationId, not from APP.
                    if (projects.get(i).projectName != null && !projects.get(i).projectName.toString().isEmpty()) {
                        tempObject.put("projectName", projects.get(i).projectName.trim());
                    }

                    tempObject.put("orgId", projects.get(i).organizationId);
                    if (projects.get(i).changeType != null) {
                        tempObject.put("changeType", projects.get(i).changeType);
                    }

                    // Activity and user arrays are added only for non-empty lists; each nested
                    // activity sends activityDescription under the key activityDesc.
                    if (projects.get(i).activitiesList != null && projects.get(i).activitiesList.size() > 0) {
                        JSONArray activitiesArray = new JSONArray();
                        for (int j = 0; j < projects.get(i).activitiesList.size(); j++) {
                            ActivityTask tempActivity = projects.get(i).activitiesList.get(j);

                            JSONObject tempActivityObject = new JSONObject();
                            if (tempActivity.activityId != 0) {
                                tempActivityObject.put("activityId", tempActivity.activityId);
                            }
                            tempActivityObject.put("seqNo", tempActivity.seqNo);
                            if (tempActivity.activityName != null && !tempActivity.activityName.toString().isEmpty()) {
                                tempActivityObject.put("activityName", tempActivity.activityName.trim());
                            }
                            if (tempActivity.activityDescription != null && !tempActivity.activityDescription.toString().isEmpty()) {
                                tempActivityObject.put("activityDesc", tempActivity.activityDescription.trim());
                            }
                            tempActivityObject.put("orgId", tempActivity.organizationId);
                            if (tempActivity.changeType != null) {
                                tempActivityObject.put("changeType", tempActivity.changeType);
                            }
                            Log.e("activityBeingSubmitted", tempActivityObject.toString());
                            activitiesArray.put(tempActivityObject);
                        }
                        tempObject.put("activities", activitiesArray);
                    }

                    if (projects.get(i).team != null && projects.get(i).team.size() > 0) {
                        JSONArray usersArray = new JSONArray();
                        for (int j = 0; j < projects.get(i).team.size(); j++) {
                            User tempUser = projects.get(i).team.get(j);

                            JSONObject tempUserObject = new JSONObject();
                            // Every team entry is sent with its userId; for an invited user the
                            // null userId leaves the key out. Callers copy only members whose
                            // userId is set, to keep those entries out.
                            tempUserObject.put("seqNo", tempUser.seqNo);
                            tempUserObject.put("userId", tempUser.userId);
                            if (tempUser.changeType != null) {
                                tempUserObject.put("changeType", tempUser.changeType);
                            }
                            usersArray.put(tempUserObject);
                        }
                        tempObject.put("users", usersArray);
                    }
                    jsonArray.put(tempObject);
                    Log.e("jsonArrayLog",jsonArray.toString());
               }

                UserNetworkManager.saveProject(new CallBacks.ListCallBackListener<Project>() {
                    @Override
                    public void onSuccess(List<Project> responseList) {
                        Log.d("responseList", "" + responseList.toString());
                        // For each response item, status 100 shows its message as a toast and 200
                        // applies the change; other codes are ignored. The 200 path parses
                        // status.seqNo as an int to find the project that was sent.
                        if(responseList.size() > 0) {
                            for (int i = 0; i < responseList.size(); i++){
                                if (responseList.get(i).status.statusCode == 100) {
                                    showToast(responseList.get(i).status.message);
                                }
                                else if (responseList.get(i).status.statusCode == 200) {
                                    // This walks only the items sent in this request. The break
                                    // below stops at the first project with a changeType whose
                                    // seqNo matches, so duplicate seqNos resolve to the earliest one.
                                    for (Project project : projects) {
                                        if (project.activitiesList != null)
                                        for (ActivityTask task : project.activitiesList) {
                                            Log.e("activityTaskResponse", task.toString());
                                        }
                                        // Example: a swipe delete sends one project with seqNo 1
                                        // and changeType "D"; a response whose status has code 200
                                        // and seqNo "1" matches it, and the local project with the
                                        // same projectId is removed from both the list and the
                                        // adapter.
                                        if (project.seqNo == Integer.parseInt(responseList.get(i).status.seqNo)) {
                                            if (project.changeType != null) {
                                                if (project.changeType.equalsIgnoreCase("C")) {
                                                    // For "C" the project returned by the server is
                                                    // added, not the one that was sent.
                                                    projectsList.add(responseList.get(i));
                                                } else if (project.changeType.equalsIgnoreCase("D")) {
                                                    Project removeProject = null;
                                                    for (int j = 0; j < projectsList.size(); j++) {
                                                        if (project.projectId == projectsList.get(j).projectId) {
                                                            removeProject = projectsList.get(j);
                                                            break;
                                                        }
                                                    }

                                                    projectsList.remove(removeProject);
                                                    projectsSetUpAdapter.remove(removeProject);

                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if(projectsList.size()>1) {
                                Collections.sort(projectsList, new ProjectComparator());
                            }

                        }
                        // getProjects runs after every successful response, so the server's list
                        // replaces the local edits made above; if teamList or activityTaskList is
                        // empty, it also fetches those.
                        stopLoadingAnimation();
                        getProjects();
                    }

                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                        Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");

                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        showToast(errorMessage);
                        // On error nothing is reloaded, and the objects sent keep any changeType
                        // and seqNo set on them.
                        stopLoadingAnimation();

                    }
                }, Project.class, jsonArray);
            } catch (JSONException e1) {
                Log.e("", e1.getMessage());
                e1.printStackTrace();
            }

        } else {   //Network not available
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG)
                    .show();
        }

    }
    /**
     * Flat counterpart of saveOrDeleteProjects with no nested lists; on success the local list is
     * edited and nothing is reloaded from the server.
     */
    public void saveOrDeleteActivities(List<ActivityTask> activityTasks,String loadingMsg) {
        if (NetUtils.isOnline(this)) {

            startLoadingAnimation(loadingMsg);
            JSONArray jsonArray = new JSONArray();
            Log.e("jsonArrayLog",jsonArray.toString());

            try {

                for (int i = 0; i<activityTasks.size(); i++) {
                    JSONObject tempObject = new JSONObject();
                    if (activityTasks.get(i).activityId != 0) {
                        tempObject.put("activityId", activityTasks.get(i).activityId);
                    }
                    Log.e("seqNo", "" + activityTasks.get(i).seqNo);
                    tempObject.put("seqNo", activityTasks.get(i).seqNo);
                    // Name, description and changeType are put even when null; Android's
                    // JSONObject.put with a null value removes the key, so such fields are left
                    // out of the request.
                    tempObject.put("activityName", activityTasks.get(i).activityName);
                    tempObject.put("activityDesc", activityTasks.get(i).activityDescription);
                    tempObject.put("orgId", activityTasks.get(i).organizationId);
                    tempObject.put("changeType", activityTasks.get(i).changeType);

                    jsonArray.put(tempObject);
                }

                UserNetworkManager.saveActivity(new CallBacks.ListCallBackListener<ActivityTask>() {
                    @Override
                    public void onSuccess(List<ActivityTask> responseList) {
                        Log.d("responseList", "" + responseList.toString());
                        if(responseList.size() > 0) {
                            for (int i = 0; i < responseList.size(); i++){
                                if (responseList.get(i).status.statusCode == 100) {
                                    showToast(responseList.get(i).status.message);
                                } else if (responseList.get(i).status.statusCode == 200) {

                                    for (ActivityTask activityTask : activityTasks) {
                                        // Matching is by seqNo parsed from status.seqNo, and each
                                        // sent activity needs a non-null changeType for the
                                        // equalsIgnoreCase calls.
                                        if (activityTask.seqNo == Integer.parseInt(responseList.get(i).status.seqNo)) {
                                            if (activityTask.changeType.equalsIgnoreCase("C")) {
                                                // A "C" item adds the activity the server returned.
                                                activityTaskList.add(responseList.get(i));
                                            } else if (activityTask.changeType.equalsIgnoreCase("D")) {
                                                ActivityTask removeActivity = null;
                                                for (int j = 0; j < activityTaskList.size(); j++) {
                                                    if (activityTaskList.get(j).activityId == activityTask.activityId) {
                                                        removeActivity = activityTaskList.get(j);
                                                        break;
                                                    }
                                                }
                                                // Unlike the project path, removal runs only when a
                                                // local activity with that id was found.
                                                if (removeActivity != null) {
                                                    activityTaskList.remove(removeActivity);
                                                    activitiesSetUpAdapter.remove(removeActivity);
                                                }

                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            if(activityTaskList.size()>1) {
                                Collections.sort(activityTaskList, new ActivityListComparator());
                            }
                            // The adapter is notified once, after all items are applied and the
                            // list is sorted; with an empty response neither step runs.
                            activitiesSetUpAdapter.notifyDataSetChanged();
                        }

                        // The overlay closes after both empty and non-empty responses.
                        stopLoadingAnimation();
                    }

                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                        Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");

                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        showToast(errorMessage);
                        stopLoadingAnimation();

                    }
                }, ActivityTask.class, jsonArray);
            } catch (JSONException e1) {
                Log.e("", e1.getMessage());
                e1.printStackTrace();
            }

        } else {   //Network not available
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG)
                    .show();
        }
    }

}
