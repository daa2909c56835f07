/*
 * Shows the activities linked to one project, read from the local ORMLite database, and reloads
 * them when the user pulls to refresh. onCreate reads the project id and name from the arguments.
 * onCreateView builds the list by matching ProjectActivity join rows to that id and loading each
 * ActivityTask, then sorts the list and binds it to the adapter. A refresh calls getProjects,
 * which fetches projects from the server, drops deleted ones and hands them to ProjectAsyncTask.
 * That task rewrites the project, activity and join tables, re-reads every project with its
 * activities, and refills the activityTaskList the adapter shows; when offline it runs with null
 * and only re-reads the stored rows.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Adapters.ActivityListDialogAdapter;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.ProjectActivity;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.NewTaskActivity;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.Utils.ActivityListComparator;
import com.mitenia.clokrtasks.Utils.NetUtils;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProjectActivityFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProjectActivityFragment extends Fragment {

    /**
     * The project id is stored as a string under this key, and onCreate parses it with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException when the fragment is
     * created.
     */
    private static final String ARG_PARAM1 = "id";
    private static final String ARG_PARAM2 = "name";
    private LinearLayout backButtonLayout;
    private ActivityTask activityTaskItem;
    /**
     * Project id used to filter join rows in onCreateView and projects in onPostExecute.
     */
    private int mParam1;
    private String mParam2;
    private ActivityListDialogAdapter activityListDialogAdapter;
    private ListView expandableListView;
    private DtoFactory dtoFactory;
    /**
     * Starts as the list from APP.getTaskProjects; getProjects clears and refills it, and
     * onPostExecute later points the field at the task's own result list.
     */
    private List<Project> projectsList;
    /**
     * The one list instance given to the adapter, so every update clears and refills it in place
     * rather than replacing it; a new list would not reach the adapter.
     */
    private List<ActivityTask> activityTaskList;
    private RelativeLayout projectEditLayout;
    private TextView projectNameTextView;
    private DisplayImageOptions options;
    private ImageView headerProfileImage;
    private int bottomHeight;
    private SwipeRefreshLayout activityPullContainer;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment ProjectActivityFragment.
     */
    public static ProjectActivityFragment newInstance(String param1, String param2) {
        // Both values go into the Bundle as strings, so the id must be the decimal text of an int.
        ProjectActivityFragment fragment = new ProjectActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        Log.e("id, name", param1+param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParam1 = Integer.parseInt(getArguments().getString(ARG_PARAM1));
        mParam2 = getArguments().getString(ARG_PARAM2);
        Log.e("id, name", ""+mParam1+mParam2);
        projectsList = APP.getTaskProjects();
        activityTaskList = new ArrayList<>();
        dtoFactory = APP.getDtoFactory(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project_activity, container, false);
        // Every image state (loading, empty URI, failure) falls back to the profile drawable, and
        // decoded images are cached in memory and on disk; RGB_565 uses two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile).cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        expandableListView = (ListView) view.findViewById(R.id.expandableListView);
        projectNameTextView = (TextView) view.findViewById(R.id.project_name_text_view);
        projectEditLayout = (RelativeLayout) view.findViewById(R.id.projectEditLayout);
        headerProfileImage = (ImageView) view.findViewById(R.id.header_profile_image);
        activityPullContainer = (SwipeRefreshLayout) view.findViewById(R.id.activityPullContainer);
        TextView empty = new TextView(getActivity());
        bottomHeight = (int) getActivity().getResources().getDimension(R.dimen.seconds_timer_padding);
        empty.setHeight(bottomHeight);
        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        // Back simply pops this fragment off the back stack.
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        List<ActivityTask> activitiesList = new ArrayList<>();
        QueryBuilder<ActivityTask, Integer> queryBuilder = dtoFactory.getActivityDao().queryBuilder();
        try {
            // All join rows are loaded and filtered in memory by project id, and each match costs
            // one extra activity query.
            List<ProjectActivity> projectActivityList = dtoFactory.getProjectActivityDao().queryForAll();

            Log.e("projectactivitieslist", ""+projectActivityList.size()+mParam1+mParam2);
            for (ProjectActivity projectActivity: projectActivityList){
                if (mParam1==projectActivity.getProject().projectId)
                    activitiesList.add(queryBuilder.where().eq("activityId", projectActivity.getActivityTask().activityId).queryForFirst());
            }
            activityTaskList.addAll(activitiesList);
            projectNameTextView.setText(mParam2);
        // Editing pops this fragment first, then adds a ProjectFragment to fragment_container
        // under the back stack name "projectFragment".
        projectEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                ProjectFragment projectFragment = new ProjectFragment();
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, projectFragment)
                        .addToBackStack("projectFragment")
                        .commit();
            }
        });
            // The header image loads only when a user and an image URL both exist; otherwise the
            // layout's default stays.
            if (APP.getCurrentUser()!=null && APP.getCurrentUser().profileImage!=null)
                ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage, options);
            // Sorting is skipped for zero or one item, where order cannot change.
            if (activityTaskList.size()>1)
            Collections.sort(activityTaskList, new ActivityListComparator());
            // The adapter holds a reference to activityTaskList and to this fragment.
            activityListDialogAdapter = new ActivityListDialogAdapter(getActivity(), R.layout.activity_dialog_list_item, activityTaskList, this);
            expandableListView.setAdapter(activityListDialogAdapter);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A pull-down gesture starts a network refresh through getProjects.
        activityPullContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProjects();
            }
        });

        activityPullContainer.setColorSchemeResources(R.color.yellow);

        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top edge of the first visible row is 0 when the list rests at its top and
                // negative once scrolled; for example a top of -40 disables pull-to-refresh, so a
                // downward swipe scrolls the list instead.
                int topRowVerticalPosition =
                        (expandableListView == null || expandableListView.getChildCount() == 0) ?
                                0 : expandableListView.getChildAt(0).getTop();
                activityPullContainer.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        return view;
    }

    private void getProjects() {
        // When the device is offline, the else branch only reloads from the database.
        if (NetUtils.isOnline(getActivity())) {
            ((NewTaskActivity) getActivity()).startLoadingAnimation("Loading latest projects and activities..");
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                // The request body sends orgId as a one-element JSON array and userId as a plain
                // value.
                jsonArray.put(APP.getOrgId());
                data.put("orgId", jsonArray);
                data.put("userId", APP.getCurrentUserId());
                Log.d("data", data.toString());
                UserNetworkManager.getProjects(new CallBacks.ListCallBackListener<Project>() {
                    @Override
                    public void onSuccess(List<Project> responseList) {
                        Log.d("responseList", ""+responseList.toString());
                        List<Project> tempProjects = new ArrayList<>();
                        // Projects whose delInd equals 1 are dropped before storing or showing.
                        for (Project project: responseList){
                            // delInd 1 marks a deleted (inactive) project
                            if (project.delInd!=1)
                                tempProjects.add(project);
                        }
                        // The task writes the filtered projects in the background, while
                        // projectsList is updated right away with the same filtered list.
                        new ProjectAsyncTask().execute(tempProjects);
                        projectsList.clear();
                        projectsList.addAll(tempProjects);
                        // Only the swipe spinner stops here; the loading animation is stopped in
                        // onPostExecute once the database work ends.
                        activityPullContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", ""+errorMessage);
                        // The fragment may be detached by the time the callback arrives, so
                        // getActivity is checked before each use.
                        if (getActivity()!=null)
                        ((NewTaskActivity) getActivity()).showToast(errorMessage);
                        activityPullContainer.setRefreshing(false);
                        if (getActivity()!=null)
                            ((NewTaskActivity) getActivity()).stopLoadingAnimation();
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
            // Offline, the task gets a null list, which skips all writes and just rebuilds
            // projects and activities from the stored rows.
            activityPullContainer.setRefreshing(false);
            // The cast picks the single-list varargs form, so params[0] is null inside
            // doInBackground.
            new ProjectAsyncTask().execute((List<Project>)null);
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes a list of server projects, or null, and returns every stored project with its
     * activitiesList rebuilt from the join table.
     */
    private class ProjectAsyncTask extends AsyncTask<List<Project>, String, List<Project>> {
        @Override
        protected List<Project> doInBackground(final List<Project>... params) {
            List<Project> projectsListTemp = null;
            try {
                // All three tables are emptied before the inserts, outside the batch, so the
                // stored data is fully replaced by this response.
                if (params !=null && params[0]!=null) {
                    dtoFactory.getProjectDao().deleteBuilder().delete();
                    dtoFactory.getActivityDao().deleteBuilder().delete();
                    dtoFactory.getProjectActivityDao().deleteBuilder().delete();
                    // callBatchTasks groups the many createOrUpdate calls into one batch run
                    // through the project DAO.
                    dtoFactory.getProjectDao().callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (Project projectItem : params[0]) {
                                dtoFactory.getProjectDao().createOrUpdate(projectItem);
                                for (ActivityTask activity: projectItem.activitiesList){
                                    // Activities with delInd 1 are neither stored nor linked to
                                    // the project.
                                    if (activity.delInd!=1) {
                                        dtoFactory.getActivityDao().createOrUpdate(activity);
                                        // One join row is written for each stored project and
                                        // activity pair.
                                        dtoFactory.getProjectActivityDao().createOrUpdate(new ProjectActivity(projectItem, activity));
                                    }
                                }
                            }
                            return null;
                        }
                    });
                }

                // Projects are read back from the database whether or not new data was written, so
                // online and offline paths return the same shape.
                projectsListTemp = dtoFactory.getProjectDao().queryForAll();
                Log.e("project List", "size before loop"+projectsListTemp.size());
                List<ActivityTask> activitiesList;
                QueryBuilder<ActivityTask, Integer> queryBuilder = dtoFactory.getActivityDao().queryBuilder();
                // Join rows are loaded once and scanned in full for each project; for 10 projects
                // and 200 join rows that is 2000 comparisons plus one query per match.
                List<ProjectActivity> projectActivityList = dtoFactory.getProjectActivityDao().queryForAll();
                for (Project project: projectsListTemp){
                    activitiesList = new ArrayList<>();
                    Log.e("projectactivitieslist", ""+projectActivityList.size());
                    for (ProjectActivity projectActivity: projectActivityList) {
                        if (project.projectId==projectActivity.getProject().projectId)
                            activitiesList.add(queryBuilder.where().eq("activityId", projectActivity.getActivityTask().activityId).queryForFirst());
                    }
                    // The activitiesList received from the server is replaced with one built from
                    // the database rows.
                    project.activitiesList = new ArrayList<>();
                    project.activitiesList.addAll(activitiesList);
                }
                Log.e("project List", "size"+projectsListTemp.size());


            } catch (SQLException e) {
                e.printStackTrace();
                // Any failure returns an empty list, so onPostExecute then clears the activity
                // list shown.
                projectsListTemp = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
                projectsListTemp = new ArrayList<>();
            }
            return projectsListTemp;
        }

        @Override
        protected void onPostExecute(List<Project> projectListLocal) {
            // clear empties the list object the field held until now, before the field is pointed
            // at the task result.
            projectsList.clear();
            projectsList = projectListLocal;
            activityTaskList.clear();
            // Only the project whose id equals mParam1 supplies activities, and they are not
            // sorted here as they are in onCreateView.
            for (Project projectItem: projectListLocal){
                if (mParam1==projectItem.projectId)
                     activityTaskList.addAll(projectItem.activitiesList);
            }
            // The adapter redraws from activityTaskList, which was refilled in place above.
            activityListDialogAdapter.notifyDataSetChanged();
            Log.d("project List size", ""+projectsList.size());
            if (getActivity()!=null)
                ((NewTaskActivity) getActivity()).stopLoadingAnimation();
        }
    }
}
