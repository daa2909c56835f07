/*
 * Shows a project's activities as a checkable list where each row toggles the item's
 * isActivityRelatedToProject flag, with a search box that filters the rows and pull-to-refresh
 * that reloads activities from the server. onCreate reads the project and its name from the
 * arguments and takes the target fragment as the receiver of results. onCreateView binds the
 * views, wraps activityTaskList in the adapter and seeds it from project.activitiesList. The back
 * button, the done button and onDestroy each pass activityTaskList to the target's
 * modifyActivityList. A refresh drops deleted activities, sorts the rest, keeps earlier selections
 * by activityId and replaces the project's list with the result.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenia.clokrtasks.Adapters.AddRemoveActivityAdapter;
import com.mitenia.clokrtasks.CustomView.FontAwesomeIconView;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.ProjectTeamActivity;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.Utils.ActivityListComparator;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewTaskFragment extends Fragment {

    private ListView listView;
    /**
     * Backing list of the adapter; it is only ever changed in place with clear and addAll, so the
     * adapter keeps working on the same list object.
     */
    private List<ActivityTask> activityTaskList;
    private SwipeRefreshLayout activitiesListPullContainer;
    private AddRemoveActivityAdapter activityAdapter;
    private ActivityTask teamItem;
    /**
     * Footer height in pixels, read from a dimension resource; the float is truncated by the int
     * cast.
     */
    private int bottomHeight;
    private LinearLayout backButtonLayout;
    private TextView doneButtonTextView;
    /**
     * Receives the edited list; set from the target fragment in onCreate.
     */
    private AddNewProjectFragment addNewProjectFragment;
    private String selectedProjectName;
    private Project project;
    private TextView activityDateTextVIew;
    private RelativeLayout teamSearchBar;
    private EditText teamSearchEditText;
    private FontAwesomeIconView teamCrossIcon;
    private TextView projectNameTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTaskList = new ArrayList<ActivityTask>();
        teamItem = new ActivityTask();
        // The fragment must be created with an arguments bundle that holds a Project under
        // "project", because getArguments() is null otherwise.
        project = (Project) getArguments().getSerializable("project");
        selectedProjectName = getArguments().getString("projectName");
        // The target fragment must be an AddNewProjectFragment, or the cast fails; it must also be
        // set, since back, done and onDestroy call it without a null check.
        addNewProjectFragment = (AddNewProjectFragment) getTargetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_team_mem, container, false);
        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        doneButtonTextView = (TextView) view.findViewById(R.id.submit_text_view);
        activityDateTextVIew = (TextView) view.findViewById(R.id.activityDateTextVIew);
        listView = (ListView) view.findViewById(R.id.teamMemListView);
        activitiesListPullContainer = (SwipeRefreshLayout) view.findViewById(R.id.teamListPullContainer);
        teamSearchBar = (RelativeLayout) view.findViewById(R.id.team_search_bar);
        teamSearchEditText = (EditText) view.findViewById(R.id.team_search_edit_text);
        teamCrossIcon = (FontAwesomeIconView) view.findViewById(R.id.team_ico_cross);
        activityDateTextVIew.setText("Add Activity(s)");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View item, int position, long id) {
                // The footer added below takes the position just after the last item, so it fails
                // this check. For example, with 3 activities the footer is at position 3 and 3 > 3
                // is false, so tapping it does nothing.
                if (position >= 0 && activityTaskList.size() > position) {
                    Log.e("onItemClick", "before called");
                    ActivityTask activityTask = activityAdapter.getItem(position);
                    RadioButton radioButton = (RadioButton) item.findViewById(R.id.radio_button);
                    // The flag is flipped on the item itself and the radio button is set to match.
                    // Rows rebuilt later read their state from the item.
                    if (activityTask != null && activityTask.isActivityRelatedToProject && radioButton != null) {
                        Log.e("onItemClick", "called");
                        radioButton.setChecked(false);
                        activityTask.isActivityRelatedToProject = false;
                    } else if (activityTask != null && radioButton != null) {
                        radioButton.setChecked(true);
                        activityTask.isActivityRelatedToProject = true;
                    }
                    activityAdapter.notifyDataSetChanged();
                }
            }
        });
        projectNameTextView = (TextView) view.findViewById(R.id.project_name_text_view);
        // An empty footer adds blank space of bottomHeight pixels below the last row.
        TextView footerEmptyTextView = new TextView(getActivity());
        bottomHeight = (int) getActivity().getResources().getDimension(R.dimen.seconds_timer_padding);
        footerEmptyTextView.setHeight(bottomHeight);
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerEmptyTextView);
        activityAdapter = new AddRemoveActivityAdapter(getActivity(), R.layout.add_remove_activity_list_item, activityTaskList);
        listView.setAdapter(activityAdapter);
        // project.activitiesList must be non-null here, because addAll on a null list throws. This
        // copies item references, so both lists then share the same ActivityTask objects.
        populateActivities(project.activitiesList);
        // This must run after projectNameTextView is bound a few lines above.
        setProjectName(selectedProjectName);
        activitiesListPullContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getActivities();
            }
        });
        activitiesListPullContainer.setColorSchemeResources(R.color.yellow);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the topmost visible row is not cut off at
                // the top. If the list has no child views, the value stays 0 and refresh stays
                // enabled.
                int topListViewRow = 0;
                if (listView != null && listView.getChildCount() != 0) {
                    topListViewRow = listView.getChildAt(0).getTop();
                }
                if (listView.getChildAt(0) != null) {
                    Log.e("onScroll", "" + listView.getChildAt(0).getTop());
                }
                activitiesListPullContainer.setEnabled(topListViewRow >= 0);
            }
        });
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard can only be hidden through a focused view's window token, so this
                // is skipped when nothing has focus.
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                addNewProjectFragment.modifyActivityList(activityTaskList);
                getFragmentManager().popBackStack();
            }
        });
        // Done does the same as back: it returns the current list to the target and pops this
        // fragment.
        doneButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                addNewProjectFragment.modifyActivityList(activityTaskList);
                getFragmentManager().popBackStack();
            }
        });
        teamSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while there is search text.
                if (s == null || s.length() <= 0) {
                    teamCrossIcon.setVisibility(View.GONE);
                } else {
                    teamCrossIcon.setVisibility(View.VISIBLE);
                }
                if (activityAdapter != null) {
                    // The text is handed to the adapter's filter, which decides which rows match.
                    activityAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        teamCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string. That hides the icon
                // and filters with empty text.
                teamSearchEditText.setText("");
            }
        });
        return view;
    }

    /**
     * This replaces the contents while keeping the same list object. The argument must not be
     * activityTaskList itself, because clear() would empty it before addAll.
     */
    public void populateActivities(List<ActivityTask> activityTasks) {
        activityTaskList.clear();
        activityTaskList.addAll(activityTasks);
        activityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list reaches the target again here, even when the screen is left without tapping
        // back or done.
        addNewProjectFragment.modifyActivityList(activityTaskList);
    }

    public void setProjectName(String projectName) {
        // A null or empty name shows a placeholder label.
        if (projectName == null || projectName.isEmpty()) {
            projectNameTextView.setText("Project name");
        } else {
            projectNameTextView.setText(projectName);
        }
    }

    private void getActivities() {
        // When offline or detached, the refresh spinner is stopped and a toast is shown. No
        // request is made.
        if (getActivity() == null || !NetUtils.isOnline(getActivity())) {
            activitiesListPullContainer.setRefreshing(false);
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
            return;
        }
        ((ProjectTeamActivity) getActivity()).startLoadingAnimation("Getting activities..");
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // The request body holds the organisation id in a one-element array under "orgId".
            array.put(APP.getOrgId());
            object.put("orgId", array);
            Log.d("data", object.toString());
            UserNetworkManager.getActivities(new CallBacks.ListCallBackListener<ActivityTask>() {
                @Override
                public void onSuccess(List<ActivityTask> responseList) {
                    Log.d("responseList", "" + responseList.toString());
                    List<ActivityTask> filteredList = new ArrayList<ActivityTask>();
                    for (ActivityTask activityTask : responseList) {
                        // Activities with delInd 1 are dropped. Any other value, such as 0 or 2,
                        // is kept.
                        if (activityTask.delInd != 1) {
                            filteredList.add(activityTask);
                        }
                    }
                    activityTaskList.clear();
                    activityTaskList.addAll(filteredList);
                    // Sorting is skipped for zero or one item.
                    if (activityTaskList.size() > 1) {
                        Collections.sort(activityTaskList, new ActivityListComparator());
                    }
                    // tempList gets getCopy() of each sorted item. These are the objects that end
                    // up in the project and on screen.
                    List<ActivityTask> tempList = new ArrayList<ActivityTask>();
                    for (ActivityTask activityTask : activityTaskList) {
                        tempList.add(activityTask.getCopy());
                    }
                    // Earlier selections are carried over by activityId. A new item is set to
                    // related only when an earlier item with the same id was related and the new
                    // one has delInd 0. For example, if id 7 was checked before and returns with
                    // delInd 0, it stays checked. Earlier unchecked items do not clear a flag that
                    // came from the server.
                    if (project.activitiesList != null && tempList != null) {
                        for (ActivityTask preActivityTask : project.activitiesList) {
                            for (ActivityTask currentActivityTask : tempList) {
                                if (preActivityTask.activityId == currentActivityTask.activityId && currentActivityTask.delInd == 0 && preActivityTask.isActivityRelatedToProject) {
                                    currentActivityTask.isActivityRelatedToProject = preActivityTask.isActivityRelatedToProject;
                                }
                            }
                        }
                    }
                    // The project's list is created if absent, or else refilled in place. Other
                    // holders of that list object see the new contents.
                    if (project.activitiesList == null) {
                        project.activitiesList = new ArrayList<ActivityTask>();
                    } else {
                        project.activitiesList.clear();
                    }
                    project.activitiesList.addAll(tempList);
                    // activityTaskList is refilled from the project's list, so rows toggled after
                    // a refresh also change the project's items.
                    populateActivities(project.activitiesList);
                    activityAdapter.notifyDataSetChanged();
                    activitiesListPullContainer.setRefreshing(false);
                    // The loading animation is stopped only while still attached, because the
                    // response can arrive after the fragment has left its activity.
                    if (getActivity() != null) {
                        ((ProjectTeamActivity) getActivity()).stopLoadingAnimation();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    Log.d("On onError", "stop dialog here");
                    Log.d("errorMessage", "" + errorMessage);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                    activitiesListPullContainer.setRefreshing(false);
                    if (getActivity() != null) {
                        ((ProjectTeamActivity) getActivity()).stopLoadingAnimation();
                    }
                }

                @Override
                public void onStart() {
                    Log.d("On Start", "show dialog here");
                }
            }, ActivityTask.class, object);
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the error is only logged.
            Log.e("", e.getMessage());
            e.printStackTrace();
        }
    }
}
