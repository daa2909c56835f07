/*
 * A fragment for picking which users are on a project's team. It reads a Project and a project
 * name from its arguments and shows project.team in a filterable list. Tapping a row flips that
 * user's isTeamMember flag. Done, and later onDestroy, hand the list to the target
 * AddNewProjectFragment through modifyTeamList. Pull-to-refresh fetches the organization's users,
 * carries over existing membership by email, and rebuilds project.team in place. teamList is the
 * list given to the adapter, so it is always refilled in place and its reference is never
 * replaced.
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

import com.mitenia.clokrtasks.Adapters.TeamMemberAdapter;
import com.mitenia.clokrtasks.CustomView.FontAwesomeIconView;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.ProjectTeamActivity;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.Utils.TeamComparator;
import com.mitenia.clokrtasks.application.APP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTeamMemFragment extends Fragment {
    private TextView doneButtonTextView;
    private LinearLayout backButtonLayout;
    private TextView titleTextView;
    private ListView listView;
    /**
     * Backing list passed to TeamMemberAdapter. It holds the same User objects as the list it was
     * filled from, so toggling a flag here also changes that list's users.
     */
    private List<User> teamList;
    private TextView projectNameTextView;
    private User teamItem;
    private TeamMemberAdapter teamMemberAdapter;
    private Project project;
    private RelativeLayout teamSearchBar;
    private EditText teamSearchEditText;
    private FontAwesomeIconView teamCrossIcon;
    private SwipeRefreshLayout teamListPullContainer;
    private String selectedProjectName;
    /**
     * Height of the blank footer row, read from the seconds_timer_padding dimension.
     */
    private int bottomHeight;
    /**
     * Receives the edited list. The caller must set an AddNewProjectFragment as target fragment,
     * or the cast fails or the later modifyTeamList calls have no receiver.
     */
    private AddNewProjectFragment addNewProjectFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamList = new ArrayList<>();
        teamItem = new User();
        // Arguments must be present and hold a "project". Its team list must not be null by the
        // time the view is built, because populateTeamMembers calls addAll on it.
        project = (Project) getArguments().getSerializable("project");
        selectedProjectName = getArguments().getString("projectName");
        addNewProjectFragment = (AddNewProjectFragment) getTargetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_team_mem, container, false);

        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        listView = (ListView) view.findViewById(R.id.teamMemListView);
        titleTextView = (TextView) view.findViewById(R.id.activityDateTextVIew);
        teamSearchBar = (RelativeLayout) view.findViewById(R.id.team_search_bar);
        teamSearchEditText = (EditText) view.findViewById(R.id.team_search_edit_text);
        teamCrossIcon = (FontAwesomeIconView) view.findViewById(R.id.team_ico_cross);
        teamListPullContainer = (SwipeRefreshLayout) view.findViewById(R.id.teamListPullContainer);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioButton radioButton = ((RadioButton) view.findViewById(R.id.radio_button));
                // The footer row sits at position teamList.size(), so this guard skips it. With 3
                // members, positions 0 to 2 toggle and a tap on position 3 does nothing.
                if (position >= 0 && teamList.size() > position) {
                    Log.e("on item click", "called");
                    User teamMem = teamMemberAdapter.getItem(position);
                    // Toggles the flag on the User object itself. The radio button is set directly
                    // for instant feedback, and notifyDataSetChanged below redraws every row from
                    // the flags.
                    if (teamMem != null && teamMem.isTeamMember) {
                        if (radioButton != null) {
                            radioButton.setChecked(false);
                        }
                        teamMem.isTeamMember = false;
                    } else if (teamMem != null) {
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        }
                        teamMem.isTeamMember = true;
                    }
                    teamMemberAdapter.notifyDataSetChanged();
                }
            }
        });
        // A blank TextView footer adds bottom padding so the last row can scroll clear of the
        // screen bottom. Footer dividers are disabled so no line is drawn above it.
        TextView empty = new TextView(getActivity());
        bottomHeight = (int) getActivity().getResources().getDimension(R.dimen.seconds_timer_padding);
        empty.setHeight(bottomHeight);
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(empty);
        titleTextView.setText("Manage team");
        doneButtonTextView = (TextView) view.findViewById(R.id.submit_text_view);
        projectNameTextView = (TextView) view.findViewById(R.id.project_name_text_view);
        teamMemberAdapter = new TeamMemberAdapter(getActivity(), R.layout.add_team_mem_list_item, teamList);
        listView.setAdapter(teamMemberAdapter);
        // Must run after projectNameTextView is looked up.
        setProjectName(selectedProjectName);
        // Must run after the adapter exists, because populateTeamMembers notifies it.
        populateTeamMembers(project.team);
        teamListPullContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrgTeam();
            }
        });
        teamListPullContainer.setColorSchemeResources(R.color.yellow);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is only allowed while the list is scrolled to the top
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                if (listView.getChildAt(0) != null) {
                    Log.e("onScroll", "" + listView.getChildAt(0).getTop());
                }
                // Only the first visible child's top is checked. A top of -20 disables refresh,
                // while 0 or an empty list enables it.
                teamListPullContainer.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not report here. onDestroy still passes teamList to the target
                // fragment.
                getFragmentManager().popBackStack();
            }
        });

        doneButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when some view has focus, because its window token
                // is needed for the call.
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                // Hands the current list, flags included, to the target fragment before leaving.
                addNewProjectFragment.modifyTeamList(teamList);
                getFragmentManager().popBackStack();
            }
        });
        teamSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the search text is non-empty.
                if (s != null && s.length() > 0) {
                    teamCrossIcon.setVisibility(View.VISIBLE);
                } else {
                    teamCrossIcon.setVisibility(View.GONE);
                }
                if (teamMemberAdapter != null) {
                    // Filtering is done by the adapter's own Filter on each keystroke.
                    teamMemberAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        teamCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires onTextChanged, which hides the icon and filters with empty text.
                teamSearchEditText.setText("");
            }
        });

        return view;
    }

    /**
     * Clears and refills the adapter's list rather than replacing it. Passing this.teamList itself
     * would empty it, because clear runs before addAll.
     */
    public void populateTeamMembers(List<User> teamList) {
        this.teamList.clear();
        this.teamList.addAll(teamList);
        teamMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the list again when the fragment is destroyed. After Done, modifyTeamList is
        // therefore called twice with the same list.
        addNewProjectFragment.modifyTeamList(teamList);
    }

    /**
     * Null or empty names show the fixed "Project name" label instead.
     */
    public void setProjectName(String projectName) {
        if (projectName != null && !projectName.isEmpty()) {
            projectNameTextView.setText(projectName);
        } else
            projectNameTextView.setText("Project name");
    }

    /**
     * Reached only from pull-to-refresh. The reply, success or error, and the offline path turn
     * the refresh spinner off again.
     */
    public void getOrgTeam() {
        // When offline, no request is sent; the offline branch only stops the spinner and shows
        // the NO_NETWORK toast.
        if (NetUtils.isOnline(getActivity())) {
            ((ProjectTeamActivity) getActivity()).startLoadingAnimation("Getting team members..");
            JSONObject jsonObject = new JSONObject();
            Log.e("jsonObjectLog", jsonObject.toString());
            try {
                String[] orgId = new String[]{
                        APP.getOrgId()
                };
                // Request body is {"orgId": [<current org id>]}, a one-element array.
                jsonObject.put("orgId", new JSONArray(Arrays.asList(orgId)));
                UserNetworkManager.getTeam(new CallBacks.ListCallBackListener<User>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<User> responseList) {
                        Log.d("responseList", "" + responseList.toString());
                        teamList.clear();
                        teamList.addAll(responseList);
                        // TeamComparator ordering is applied only when there are at least two
                        // users.
                        if (teamList.size() > 1) {
                            Collections.sort(teamList, new TeamComparator());
                        }
                        List<User> modifiedList = new ArrayList<User>();
                        for (User user : teamList) {
                            // Users without a userId are dropped. The rest are added as copies, so
                            // the flags set below don't touch the fetched objects.
                            if (user.userId != null) {
                                modifiedList.add(user.getCopy());
                            }
                        }
                        // modifiedList is never null here. Each existing member is matched to
                        // fetched copies by email, ignoring case. Only a true flag is carried
                        // over; a false one leaves the copy as getCopy made it. For example, an
                        // existing member flagged true whose email differs only in case from a
                        // fetched user makes that copy true.
                        if (project.team != null && modifiedList != null) {
                            for (User user : project.team
                                    ) {
                                for (User teamUser : modifiedList) {
                                    if (user.userEmailId != null && teamUser.userEmailId != null && user.userEmailId.equalsIgnoreCase(teamUser.userEmailId)) {
                                        Log.e("userMadeTeamMember", teamUser.toString() + " : " + user.toString());
                                        if (user.isTeamMember) {
                                            teamUser.isTeamMember = user.isTeamMember;
                                        }
                                    }
                                }
                            }
                        }
                        // project.team is rebuilt in place, creating it only if null, so holders
                        // of the old list reference see the new contents.
                        if (project.team == null) {
                            project.team = new ArrayList<>();
                        } else {
                            project.team.clear();
                        }
                        project.team.addAll(modifiedList);
                        // Refills teamList from the rebuilt project.team, so the list shows copies
                        // and no longer the original member objects.
                        populateTeamMembers(project.team);
                        teamMemberAdapter.notifyDataSetChanged();
                        teamListPullContainer.setRefreshing(false);
                        // The reply may arrive after the fragment is detached, so the activity is
                        // checked before use.
                        if (getActivity() != null)
                            ((ProjectTeamActivity) getActivity()).stopLoadingAnimation();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);

                        // The error text from the network layer is shown as is.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();

                        // The spinner is stopped on errors too, so a failed refresh can be pulled
                        // again.
                        teamListPullContainer.setRefreshing(false);
                        if (getActivity() != null)
                            ((ProjectTeamActivity) getActivity()).stopLoadingAnimation();
                    }
                }, User.class, jsonObject);


            } catch (JSONException e) {
                Log.e("", e.getMessage());
                e.printStackTrace();
            }

        } else {
            // Ends the pull gesture's spinner at once when there is no connection.
            teamListPullContainer.setRefreshing(false);
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
        }

    }
}
