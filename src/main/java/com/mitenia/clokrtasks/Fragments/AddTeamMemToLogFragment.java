/*
 * Lets the user pick a team member for a new task from the organisation's users, and hands the
 * choice back to NewTaskActivity when Done is pressed. onCreate takes the cached user list from
 * APP and the current choice from the arguments, then either fetches the team with getOrgTeam or
 * marks the choice with selectedTeam. getOrgTeam writes the server's users into the local user
 * table and deletes stored users the server no longer returns. It then reloads teamList from that
 * table. teamMemberAdapter is built on teamList, so each refill is done in place and followed by
 * notifyDataSetChanged.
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
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.NewTaskActivity;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.Utils.TeamComparator;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTeamMemToLogFragment extends Fragment {

    private LinearLayout backButtonLayout;
    private ListView listView;
    private TextView doneButtonTextView;
    private TextView projectNameTextView;
    private String projectName;
    private int selectedTeamCount;
    private DtoFactory dtoFactory;

    /**
     * teamMemberAdapter is built on this list in onCreate, so every reload clears and refills it
     * in place and then notifies the adapter.
     */
    private List<User> teamList;
    private List<User> tempTeamList;

    private TeamMemberAdapter teamMemberAdapter;
    private int bottomHeight;
    private RelativeLayout teamSearchBar;
    private EditText teamSearchEditText;
    private FontAwesomeIconView teamCrossIcon;
    /**
     * The chosen member. It starts from the "teamMem" argument, is replaced on each row click, and
     * is what Done hands back; it may be null.
     */
    private User teamItem;
    /**
     * The signed-in user's entry as found by selectedTeam, kept so it can be taken out of the
     * list.
     */
    private User currentUser;
    private SwipeRefreshLayout teamListPullContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        teamList = APP.getTimelogUsers();
        dtoFactory = APP.getDtoFactory(getActivity());
        teamItem = new User();

        teamItem = (User) getArguments().getSerializable("teamMem");
        projectName = getArguments().getString("projectName");

        // Built before the branch below so that selectedTeam and the network callback have an
        // adapter to notify.
        teamMemberAdapter = new TeamMemberAdapter(getActivity(), R.layout.add_team_mem_list_item, teamList);
        // With no cached users the team is fetched, or read from the local table when offline;
        // otherwise the cached list is only re-marked for the current choice.
        if (teamList == null || teamList.size() == 0) {
            getOrgTeam();
        } else {
            selectedTeam();
        }

    }

    /**
     * Drops the signed-in user from teamList and sets isTeamMember true only on entries whose
     * userId equals the chosen member's. For example, with users u1, u2, u3, signed-in user u1 and
     * chosen member u3, the list becomes u2 (false), u3 (true).
     */
    private void selectedTeam() {

        for (User user_temp : teamList) {
            if (APP.getCurrentUserId() != null && user_temp.userId != null && user_temp.userId.equals(APP.getCurrentUserId())) {
                currentUser = user_temp;
            }
        }
        // The search loop runs to the end, so currentUser is the last matching entry; if none
        // matches, it keeps the value from an earlier call.
        teamList.remove(currentUser);
        for (User user : teamList) {

            // Every flag is cleared first so that a choice left from an earlier pass is not kept.
            user.isTeamMember = false;

            if (teamItem != null && teamItem.userId != null && user.userId.equals(teamItem.userId)) {
                user.isTeamMember = true;
            }
        }

        if (teamMemberAdapter != null) {
            teamMemberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_team_mem, container, false);

        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        listView = (ListView) view.findViewById(R.id.teamMemListView);
        teamSearchBar = (RelativeLayout) view.findViewById(R.id.team_search_bar);
        teamSearchEditText = (EditText) view.findViewById(R.id.team_search_edit_text);
        teamCrossIcon = (FontAwesomeIconView) view.findViewById(R.id.team_ico_cross);
        teamListPullContainer = (SwipeRefreshLayout) view.findViewById(R.id.teamListPullContainer);

        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                RadioButton checkedImage = (RadioButton) view.findViewById(R.id.radio_button);

                // The bound against teamList.size() skips positions past the list, such as the
                // blank footer row added below.
                if (position >= 0 && teamList.size() > position) {

                    Log.e("on item click", "called");
                    User teamMem = teamMemberAdapter.getItem(position);
                    // teamMemToAssign gets the previous choice, the clicked member and the row
                    // view, and its return value becomes the choice that Done hands back.
                    teamItem = teamMemberAdapter.teamMemToAssign(teamItem, teamMem, view);

                }
            }
        });

        // A blank footer whose height comes from seconds_timer_padding adds empty space after the
        // last row; footer dividers are off so it shows no separator line.
        TextView bottomPaddingView = new TextView(getActivity());
        bottomHeight = (int) getActivity().getResources().getDimension(R.dimen.seconds_timer_padding);
        bottomPaddingView.setHeight(bottomHeight);
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(bottomPaddingView);

        doneButtonTextView = (TextView) view.findViewById(R.id.submit_text_view);
        doneButtonTextView.setText("Done");
        projectNameTextView = (TextView) view.findViewById(R.id.project_name_text_view);

        listView.setAdapter(teamMemberAdapter);
        setProjectName(projectName);

        teamListPullContainer
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getOrgTeam();
                    }
                });
        teamListPullContainer.setColorSchemeResources(R.color.yellow);

        // Pull-to-refresh is only enabled while the list is scrolled to its top
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getChildAt(0) is the first visible row; with no rows the offset counts as 0, so
                // refresh stays enabled on an empty list.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                if (listView.getChildAt(0) != null) {
                    Log.e("onScroll", "" + listView.getChildAt(0).getTop());
                }

                // A negative top means the first visible row is partly scrolled off, so the pull
                // gesture is turned off.
                teamListPullContainer.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        backButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();

            }
        });

        doneButtonTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when some view in the activity holds focus, because
                // its window token is needed.
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            0);
                }
                // The choice, which may be null, goes to NewTaskActivity before this fragment is
                // popped off the back stack.
                if (teamItem != null && teamItem.userEmailId != null) {
                    ((NewTaskActivity) getActivity()).selectedTeamMem(teamItem);
                } else {
                    ((NewTaskActivity) getActivity()).selectedTeamMem(teamItem);
                }
                getFragmentManager().popBackStack();
            }
        });

        teamSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The cross icon is visible only while there is search text.
                if (s != null && s.length() > 0) {

                    teamCrossIcon.setVisibility(View.VISIBLE);
                } else {

                    teamCrossIcon.setVisibility(View.GONE);
                }
                if (teamMemberAdapter != null) {
                    // Each text change, including clearing the field, reruns the adapter's filter
                    // with the current text.
                    teamMemberAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        teamCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text passes through onTextChanged above, which hides this icon and
                // refilters with the empty text.
                teamSearchEditText.setText("");
            }
        });

        return view;
    }

    /**
     * Replaces the whole list with the single given member and redraws it.
     */
    public void populateTeamMembers(User teamMem) {
        teamList.clear();
        teamList.add(teamMem);
        teamMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * A null or empty name falls back to the label "Project name".
     */
    public void setProjectName(String taskProjectName) {
        if (taskProjectName != null && !taskProjectName.isEmpty()) {
            projectNameTextView.setText(taskProjectName);
        } else {
            projectNameTextView.setText("Project name");
        }
    }

    /**
     * Online, requests the organisation's users, syncs them into the local user table and reloads
     * teamList from it. Offline, reloads teamList from that table and shows the NO_NETWORK toast.
     * Both reload paths end in selectedTeam, which drops the signed-in user and marks the choice.
     * The refresh indicator is stopped on success, on error and offline.
     */
    public void getOrgTeam() {
        if (NetUtils.isOnline(getActivity())) {
            ((NewTaskActivity) getActivity()).startLoadingAnimation("Getting team members..");

            JSONObject data = new JSONObject();
            Log.e("jsonObjectLog", data.toString());
            try {
                // The request body is {"orgId": [org id]}, a one-element array built from
                // APP.getOrgId().
                String[] arrayOfOrgIds = {APP.getOrgId()};
                List<String> orgIdList = new ArrayList<String>(Arrays.asList(arrayOfOrgIds));
                data.put("orgId", new JSONArray(orgIdList));

                UserNetworkManager.getTeam(new CallBacks.ListCallBackListener<User>() {

                    // Belongs to this callback instance, so each getOrgTeam call starts with an
                    // empty removal list.
                    public List<User> userListToRemove = new ArrayList<User>();

                    @Override
                    public void onSuccess(List<User> responseList) {

                        Log.d("responseList", "" + responseList);
                        // A null or empty response leaves the table and the list untouched and
                        // only stops the indicators below.
                        if (responseList != null && responseList.size() > 0) {
                            for (User user : responseList) {
                                if (user != null && user.userId != null) {
                                    try {
                                        // Only the designation of the first organisation entry is
                                        // copied, and only when it is non-blank.
                                        if (user.organizationTeamList != null && user.organizationTeamList.size() > 0 &&
                                                user.organizationTeamList.get(0).designation != null &&
                                                !user.organizationTeamList.get(0).designation.trim().isEmpty()) {
                                            user.designation = user.organizationTeamList.get(0).designation;
                                        }
                                        // Every response user with a userId is inserted or updated
                                        // before the stale-row pass, after its designation has
                                        // been copied.
                                        dtoFactory.getUserResponseDao().createOrUpdate(user);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            List<User> usersList = new ArrayList<User>();

                            try {
                                // If this query fails, usersList stays empty and no rows are
                                // marked for deletion.
                                usersList = dtoFactory.getUserResponseDao().queryForAll();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // Stored users missing from the response are deleted locally
                            try {
                                if (usersList != null && usersList.size() > 0) {
                                    for (int i = 0; i < usersList.size(); i++) {
                                        if (usersList.get(i) != null && usersList.get(i).userId != null) {
                                            // A stored user is queued for deletion only when the
                                            // scan reaches the last response entry without a
                                            // match. For example, with stored a, b, c and response
                                            // a, c, b misses at j = 0 and j = 1 (the last index)
                                            // and is queued, while a and c match and break.
                                            for (int j = 0; j < responseList.size(); j++) {
                                                if (responseList.get(j) != null && responseList.get(j).userId != null &&
                                                        usersList.get(i).userId.equals(responseList.get(j).userId)) {
                                                    dtoFactory.getUserResponseDao().createOrUpdate(responseList.get(j));
                                                    break;
                                                } else if (j == responseList.size() - 1) {
                                                    userListToRemove.add(usersList.get(i));

                                                }
                                            }
                                        }
                                    }
                                }

                                if (userListToRemove != null && userListToRemove.size() > 0) {
                                    // Each queued user is deleted by userId through its own where
                                    // clause and delete call.
                                    DeleteBuilder<User, Integer> deleteBuilder = dtoFactory.getUserResponseDao().deleteBuilder();

                                    for (User user : userListToRemove) {
                                        deleteBuilder.where().eq("userId", user.userId);
                                        deleteBuilder.delete();
                                    }
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // teamList is refilled from the table rather than from the response,
                            // so it shows the synced local rows.
                            teamList.clear();
                            try {
                                teamList.addAll(dtoFactory.getUserResponseDao().queryForAll());
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }


                            if (teamList != null && teamList.size() > 0) {
                                User userToRemove = null;
                                for (User user : teamList) {
                                    // userToRemove ends as the last entry matching the signed-in
                                    // id, and it is removed before sorting.
                                    if (APP.getCurrentUserId() != null && user.userId != null && user.userId.equals(APP.getCurrentUserId())) {
                                        userToRemove = user;
                                    }
                                }
                                if (userToRemove != null) {
                                    teamList.remove(userToRemove);
                                }
                            }
                            // TeamComparator is applied only when there are two or more members.
                            if (teamList.size() > 1) {
                                Collections.sort(teamList, new TeamComparator());
                            }

                            // selectedTeam runs after the sort, so the choice is marked on the
                            // final list.
                            selectedTeam();
                            teamMemberAdapter.notifyDataSetChanged();
                        }
                        if (teamListPullContainer != null) {
                            teamListPullContainer.setRefreshing(false);
                        }
                        // getActivity() is checked because the response can arrive after the
                        // fragment has been detached.
                        if (getActivity() != null) {
                            ((NewTaskActivity) getActivity()).stopLoadingAnimation();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        if (getActivity() != null) {
                            // The server's error message is shown unchanged in a long toast.
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                        if (teamListPullContainer != null) {
                            teamListPullContainer.setRefreshing(false);
                        }
                        if (getActivity() != null) {
                            ((NewTaskActivity) getActivity()).stopLoadingAnimation();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                }, User.class, data);
            } catch (JSONException e) {
                Log.e("", e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Offline, the indicator stops at once and the list comes from the local table without
            // any server call.
            if (teamListPullContainer != null) {
                teamListPullContainer.setRefreshing(false);
            }
            try {
                teamList.clear();
                teamList.addAll(dtoFactory.getUserResponseDao().queryForAll());
                Log.e("teamlistSize", "" + teamList.size());
                // selectedTeam also drops the signed-in user, which this path does not do
                // separately as onSuccess does.
                selectedTeam();
                teamMemberAdapter.notifyDataSetChanged();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
            }
        }
    }

}
