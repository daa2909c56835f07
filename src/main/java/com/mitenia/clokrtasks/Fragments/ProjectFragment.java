/*
 * Shows a pickable list of projects, taking them first from the list APP holds and fetching from
 * the server when that list is empty or on pull-to-refresh. Server results, minus deleted
 * projects, go to ProjectAsyncTask, which rewrites the project, activity and link tables and then
 * reads them back with each project's activities attached. Its onPostExecute replaces the
 * displayed list contents, sorts them and refreshes the adapter. Offline, the task gets null,
 * which skips the write and only reads what the last sync stored. Picking a project reports it to
 * NewTaskActivity and replaces this fragment with ProjectActivityFragment for that project.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Adapters.ProjectDialogAdapter;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.ProjectActivity;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.NewTaskActivity;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.Utils.ProjectComparator;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectFragment extends Fragment {
    private LinearLayout backButtonLayout;

    /*
        Object Declarations
    */
    private ListView listView;
    /**
     * The single list the adapter is bound to; later code refills it in place with clear and
     * addAll instead of assigning a new list, so the adapter keeps seeing the same object.
     */
    private List<Project> projectsList;
    private ProjectDialogAdapter projectDialogAdapter;
    private SwipeRefreshLayout projectsPullContainer;
    private ProjectActivityFragment projectActivityFragment;
    private DtoFactory dtoFactory;
    private DisplayImageOptions options;
    private int bottomHeight;
    private ImageView headerProfileImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before any view or background task exists, because ProjectAsyncTask
        // reads it off the main thread.
        dtoFactory = APP.getDtoFactory(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_project, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        projectsPullContainer = (SwipeRefreshLayout) view.findViewById(R.id.projectsPullContainer);
        // The profile drawable stands in while loading, for an empty address and on failure;
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and images are cached both
        // in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        headerProfileImage = (ImageView) view.findViewById(R.id.header_profile_image);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // The header image is loaded only when the signed-in user and its profile image address are
        // both present.
        if(APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null) {
            ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage, options);
        }

        // Populate the Project List view
        projectsList = APP.getTaskProjects();
        // getProjects works asynchronously, so the adapter below is first built over an empty list
        // that the callback and the task fill later.
        if (projectsList == null || projectsList.size() == 0) {
            if (projectsList == null) {
                projectsList = new ArrayList<Project>();
            }
            getProjects();
        }
        // Sorting by ProjectComparator is skipped for zero or one project, where order cannot
        // change; onPostExecute repeats the same rule.
        if (projectsList.size() > 1) {
            Collections.sort(projectsList, new ProjectComparator());
        }

        projectDialogAdapter = new ProjectDialogAdapter(getActivity(), R.layout.project_dialog_list_item, projectsList);
        listView.setAdapter(projectDialogAdapter);

        // Spacer view with the bottom padding height
        TextView bottomSpaceText = new TextView(getActivity());
        bottomHeight = (int)getActivity().getResources().getDimension(R.dimen.seconds_timer_padding);
        bottomSpaceText.setHeight(bottomHeight);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Select the clicked project and show its activities.
                ((NewTaskActivity) getActivity()).selectedProjectObject(projectsList.get(position));
                // The pop is queued before the add, so this list leaves the back stack and the
                // activity fragment goes in under the entry "projectFragmentActivity".
                getFragmentManager().popBackStack();
                projectActivityFragment = new ProjectActivityFragment();
                Bundle args = new Bundle();
                // The numeric id is turned into a string by concatenation; the receiving fragment
                // gets it under "id" with the name under "name".
                args.putString("id", projectsList.get(position).projectId + "");
                args.putString("name", projectsList.get(position).projectName);
                projectActivityFragment.setArguments(args);
                getFragmentManager().beginTransaction().add(R.id.fragment_container, projectActivityFragment).addToBackStack("projectFragmentActivity").commit();
            }
        });

        projectsPullContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProjects();
            }
        });
        projectsPullContainer.setColorSchemeResources(R.color.yellow);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With the first row pulled partly above the top, its top is negative and
                // swipe-refresh is turned off, so a downward drag scrolls the list instead; for
                // example a top of -40 disables it while 0 enables it, as does an empty list.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                projectsPullContainer.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
        To get latest projects from the server.
     */

    private void getProjects() {
        // Only the online branch contacts the server; either branch ends by clearing the refresh
        // spinner.
        if (NetUtils.isOnline(getActivity())) {
            ((NewTaskActivity)getActivity()).startLoadingAnimation("Loading latest projects and activities..");
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                // The organisation id goes out as a one-element JSON array and the user id as a
                // plain value, giving a body shaped like {"orgId":[org],"userId":user}.
                jsonArray.put(APP.getOrgId());
                data.put("orgId", jsonArray);
                data.put("userId", APP.getCurrentUserId());
                Log.d("data", data.toString());
                UserNetworkManager.getProjects(new CallBacks.ListCallBackListener<Project>() {
                    @Override
                    public void onSuccess(List<Project> responseList) {
                        Log.d("responseList", "" + responseList.toString());

                            /*
                                Populate the Project Dialog List View.
                            */
                        List<Project> tempProjects = new ArrayList<Project>();
                        // Projects with delInd equal to 1 are dropped before they are shown or
                        // stored.
                        for (Project project : responseList) {
                            if (project.delInd != 1) {
                                tempProjects.add(project);
                            }
                        }
                        // The filtered list is put into view right away without notifying the
                        // adapter; the task's onPostExecute then replaces it with the database
                        // read-back, sorts it and notifies.
                        new ProjectAsyncTask().execute(tempProjects);
                        projectsList.clear();
                        projectsList.addAll(tempProjects);
                        // Only the swipe spinner stops here; on success the loading animation is
                        // stopped by onPostExecute.
                        projectsPullContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        projectsPullContainer.setRefreshing(false);
                        // The callback can arrive after the fragment is detached, when getActivity
                        // returns null, so each use of the activity is guarded.
                        if (getActivity() != null) {
                            ((NewTaskActivity)getActivity()).showToast(errorMessage);
                        }
                        if (getActivity() != null) {
                            ((NewTaskActivity)getActivity()).stopLoadingAnimation();
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                        Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");
                    }
                }, Project.class, data);
            } catch (JSONException e) {
                Log.e("", e.getMessage());
                e.printStackTrace();
            }
        } else {
            projectsPullContainer.setRefreshing(false);
            // The cast makes execute receive a one-element array holding null, so params[0] is
            // null and the task skips the write and just reads the stored projects.
            new ProjectAsyncTask().execute((List<Project>) null);
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
        }
    }

    /*
        To write/read project to/from local db.
     */
    private class ProjectAsyncTask extends AsyncTask<List<Project>, String, List<Project>> {
        @Override
        protected List<Project> doInBackground(final List<Project>... params) {
            List<Project> projectList = null;
            try {
                // All three tables are emptied before inserting, so the database holds only this
                // response; inserts run inside callBatchTasks so they are grouped into one batch.
                if(params != null && params[0] != null) {
                    dtoFactory.getProjectDao().deleteBuilder().delete();
                    dtoFactory.getActivityDao().deleteBuilder().delete();
                    dtoFactory.getProjectActivityDao().deleteBuilder().delete();
                    dtoFactory.getProjectDao().callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (Project projectItem : params[0]) {
                                dtoFactory.getProjectDao().createOrUpdate(projectItem);
                                // Each project's activitiesList is iterated directly; if any step
                                // throws, the catch blocks below make the task return an empty
                                // list, and onPostExecute then empties the displayed list.
                                for (ActivityTask activity : projectItem.activitiesList) {
                                    if (activity.delInd != 1) {
                                        // Don't write the deleted activities to database
                                        dtoFactory.getActivityDao().createOrUpdate(activity);
                                        // Each ProjectActivity row links one stored project to one
                                        // stored activity; these rows are how the read-back below
                                        // rebuilds each project's activities.
                                        dtoFactory.getProjectActivityDao().createOrUpdate(new ProjectActivity(projectItem, activity));
                                    }
                                }

                            }
                            return null;
                        }
                    });
                }
                // Online this reads back what was just written; offline it returns whatever the
                // previous successful sync stored.
                projectList = dtoFactory.getProjectDao().queryForAll();

                Log.e("project List", "size before loop" + projectList.size());
                QueryBuilder<ActivityTask, Integer> activityTaskQueryBuilder = dtoFactory.getActivityDao().queryBuilder();
                List<ActivityTask> activityQueryResult;
                List<ProjectActivity> projectActivityList = dtoFactory.getProjectActivityDao().queryForAll();

                // Every project is checked against every link row and one activity query runs per
                // match, so 3 projects and 10 link rows give 30 comparisons and as many queries as
                // there are matches.
                for(Project project : projectList){
                    activityQueryResult = new ArrayList<ActivityTask>();
                    Log.e("projectactivitieslist", "" + projectActivityList.size());
                    for(ProjectActivity projectActivity : projectActivityList) {
                        if (project.projectId == projectActivity.getProject().projectId) {
                            activityQueryResult.add(activityTaskQueryBuilder.where().eq("activityId", projectActivity.getActivityTask().activityId).queryForFirst());
                        }
                    }
                    // A new list replaces whatever activitiesList the database row produced,
                    // holding only the activities found through link rows.
                    project.activitiesList = new ArrayList<ActivityTask>();
                    project.activitiesList.addAll(activityQueryResult);
                }
                Log.e("project List", "size" + projectList.size());
                return projectList;
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception, so a failed read shows as an empty list rather than
            // keeping the old contents.
            return new ArrayList<Project>();
        }

        @Override
        protected void onPostExecute(List<Project> projectList) {
            // Runs on the main thread, so the shared list and the adapter can be changed here;
            // contents are replaced in place for the same reason as in the fetch callback.
            projectsList.clear();
            projectsList.addAll(projectList);
            if (projectsList.size() > 1) {
                Collections.sort(projectsList, new ProjectComparator());
            }
            projectDialogAdapter.notifyDataSetChanged();
            Log.d("project List size", "" + projectsList.size());
            // The task can finish after the fragment is detached, so the animation is stopped only
            // while an activity is attached.
            if (getActivity() != null) {
                ((NewTaskActivity)getActivity()).stopLoadingAnimation();
            }
        }
    }
}
