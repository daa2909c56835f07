/*
 * Shows a project form with a name field and two-column grids of team members and activities;
 * admins can also edit it and submit it. onCreate takes the Project and an edit flag from the
 * arguments. onCreateView binds the views, calls setProject to fill the name and the filtered grid
 * lists, then wires the buttons. The add buttons open child fragments that get the same Project
 * and this fragment as their target; modifyTeamList and modifyActivityList refill the grids from
 * the lists passed in. Submit copies the name into the Project, numbers and marks every member and
 * activity "C" or "D", and hands it to ProjectTeamActivity.saveOrDeleteProjects.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitenia.clokrtasks.Adapters.RecyclerGridActivityAdapter;
import com.mitenia.clokrtasks.Adapters.RecyclerGridAdapter;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.ProjectTeamActivity;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.application.APP;

import java.util.ArrayList;
import java.util.List;

public class AddNewProjectFragment extends Fragment {

    private LinearLayout backButtonLayout;
    private TextView submitButtonTextView;
    private TextView clearButtonTextView;
    private TextView titleTextView;
    private EditText projectNameEditText;

    /**
     * Holds the name loaded by setProject, then the text captured in onPause; onResume writes it
     * back into the field.
     */
    private String projectName;
    /**
     * Read from the arguments and only logged; nothing else in this class branches on it.
     */
    private Boolean editProject;

    private RecyclerView teamRecyclerView;
    private RecyclerView activitiesRecyclerView;
    private TextView addNewTeamMemTextView;
    private TextView addNewTaskTextView;

    private Context myContext;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView.Adapter activityAdapter;
    private RecyclerView.LayoutManager mActivitiesLayoutManager;


    /**
     * Only the users of project.team flagged isTeamMember. This same instance is bound to the team
     * adapter, so it is cleared and refilled rather than replaced.
     */
    private List<User> teamList;
    /**
     * Only the activities flagged isActivityRelatedToProject; bound to the activity adapter in the
     * same way as teamList.
     */
    private List<ActivityTask> activityTaskList;

    private Project project;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This empty Project is overwritten by the one from the arguments a few lines down.
        project = new Project();
        project.usersList = new ArrayList<User>();
        // The lists are created before onCreateView so that setProject can fill them before the
        // adapters wrap them.
        teamList = new ArrayList<User>();
        activityTaskList = new ArrayList<ActivityTask>();
        // setProject reads project.projectName, so the arguments must carry a Project under
        // "project".
        project = (Project) getArguments().getSerializable("project");
        editProject = getArguments().getBoolean("editProject");
        Log.e("editProject", "" + editProject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_new_project, container, false);

        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        submitButtonTextView = (TextView) view.findViewById(R.id.submit_text_view);
        clearButtonTextView = (TextView) view.findViewById(R.id.clear_text_view);
        titleTextView = (TextView) view.findViewById(R.id.activityDateTextVIew);

        teamRecyclerView = (RecyclerView) view.findViewById(R.id.team_mem_recyclerView);
        activitiesRecyclerView = (RecyclerView) view.findViewById(R.id.task_recyclerView);

        addNewTeamMemTextView = (TextView) view.findViewById(R.id.addTeamMemButton);
        addNewTaskTextView = (TextView) view.findViewById(R.id.addNewTaskButton);
        projectNameEditText = (EditText) view.findViewById(R.id.project_name_edit_view);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(projectNameEditText.getWindowToken(), 0);

        // Runs before the adapters are built further down, so each adapter starts with lists that
        // are already filled.
        setProject(project);

        // Only admins may edit the project
        if(APP.getCurrentUser() != null && APP.getCurrentUser().organizationTeamList != null && APP.getCurrentUser().organizationTeamList.size() > 0
                && APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")){
            // Only the role of the first organizationTeamList entry decides this, and because of
            // equalsIgnoreCase "a" matches as well as "A".
            addNewTaskTextView.setVisibility(View.VISIBLE);
            addNewTeamMemTextView.setVisibility(View.VISIBLE);
            submitButtonTextView.setVisibility(View.VISIBLE);
            projectNameEditText.setFocusable(true);
        } else {
            addNewTaskTextView.setVisibility(View.INVISIBLE);
            addNewTeamMemTextView.setVisibility(View.INVISIBLE);
            submitButtonTextView.setVisibility(View.INVISIBLE);
            // For non-admins the name can't be typed into and there is no submit button, so the
            // form is read-only.
            projectNameEditText.setFocusable(false);
        }


        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry, returning to whatever added this fragment.
                getFragmentManager().popBackStack();
            }
        });

        teamRecyclerView.setHasFixedSize(true);
        // Every side of each cell gets 5 px, so neighbouring cells sit 10 px apart and the outer
        // cells 5 px from the edge.
        teamRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        activitiesRecyclerView.setHasFixedSize(true);
        activitiesRecyclerView.addItemDecoration(new SpacesItemDecoration(5));

        addNewTeamMemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTeamMemFragment addTeamMemFragment = new AddTeamMemFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("project", project);
                // The child gets the current Project and the trimmed name, even if that name has
                // not been submitted yet.
                bundle.putString("projectName", projectNameEditText.getText().toString().trim());

                addTeamMemFragment.setArguments(bundle);

                // Request code 100 with this fragment as target lets the child reach it through
                // getTargetFragment.
                addTeamMemFragment.setTargetFragment(AddNewProjectFragment.this, 100);

                // add, not replace, keeps this fragment and its view under the child, and popping
                // "AddNewTeamFragment" uncovers it again.
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, addTeamMemFragment).addToBackStack("AddNewTeamFragment").commit();
            }
        });


        addNewTaskTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddNewTaskFragment addNewTaskFragment = new AddNewTaskFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("project", project);
                bundle.putString("projectName", projectNameEditText.getText().toString().trim());

                addNewTaskFragment.setArguments(bundle);

                addNewTaskFragment.setTargetFragment(AddNewProjectFragment.this,100);

                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, addNewTaskFragment).addToBackStack("AddNewTaskFragment").commit();
            }
        });

        // Both grids use two columns, so a team of 3 fills one full row and half of a second.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mAdapter = new RecyclerGridAdapter(getActivity(), teamList);

        teamRecyclerView.setAdapter(mAdapter);
        teamRecyclerView.setLayoutManager(mLayoutManager);

        teamRecyclerView.setVisibility(View.VISIBLE);

        mActivitiesLayoutManager = new GridLayoutManager(getActivity(), 2);
        activityAdapter = new RecyclerGridActivityAdapter(getActivity(), activityTaskList);
        activitiesRecyclerView.setAdapter(activityAdapter);
        activitiesRecyclerView.setLayoutManager(mActivitiesLayoutManager);

        activitiesRecyclerView.setVisibility(View.VISIBLE);

        submitButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(projectNameEditText.getWindowToken(), 0);

                // A name of only spaces counts as empty and triggers the toast instead of a save.
                if(!projectNameEditText.getText().toString().trim().isEmpty()){
                    List<Project> tempProjectList = new ArrayList<>();

                    // getProject returns the field itself, so the numbering below changes the
                    // shared Project that the child fragments also received.
                    Project tempProject = getProject();
                    // Exactly one project is sent, so its sequence number is fixed at 1.
                    tempProject.seqNo = 1;
                    tempProject.organizationId = APP.getOrgId();
                    tempProject.changeType = "C";

                    // Loops over all of project.team, not the filtered teamList, so members that
                    // were removed are still sent, marked "D". For example, members A, B and C
                    // with B unflagged get seqNo 1, 2 and 3 and changeType C, D and C.
                    for(int i=0; i<tempProject.team.size(); i++){
                        tempProject.team.get(i).seqNo = i + 1;

                        if(tempProject.team.get(i).isTeamMember){
                            tempProject.team.get(i).changeType = "C";
                        } else {
                            tempProject.team.get(i).changeType = "D";
                        }
                    }

                    // Same numbering and C/D marking as for the team, over the full
                    // activitiesList.
                    for(int m=0; m<tempProject.activitiesList.size(); m++){
                        tempProject.activitiesList.get(m).seqNo = m + 1;

                        if(tempProject.activitiesList.get(m).isActivityRelatedToProject){
                            tempProject.activitiesList.get(m).changeType = "C";
                        } else {
                            tempProject.activitiesList.get(m).changeType = "D";
                        }
                    }

                    tempProjectList.add(tempProject);

                    // The cast assumes the host activity is ProjectTeamActivity; with no host, the
                    // list is never sent.
                    if(getActivity() != null){
                        ((ProjectTeamActivity) getActivity()).saveOrDeleteProjects(tempProjectList, "Saving project..");
                    }

                    // Leaves the form right after the list is handed over.
                    getFragmentManager().popBackStack();
                } else {
                    if(getActivity() != null){
                        ((ProjectTeamActivity) getActivity()).showToast("Project name must be entered");
                    }
                }
            }
        });

        clearButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the name; the team and activity selections stay as they are.
                projectNameEditText.setText("");
            }
        });

        projectNameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // An Enter key-down is consumed and only hides the keyboard. Every other key
                // returns false, so the EditText handles it normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(projectNameEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });




        return view;
    }

    /**
     * Stores the untrimmed text, so "  Alpha " keeps its spaces even though submit only checked
     * the trimmed value.
     */
    public Project getProject(){
        project.projectName = projectNameEditText.getText().toString();
        return project;
    }

    @Override
    public void onResume() {
        super.onResume();

        // projectName holds the loaded name, or the text typed before the screen last paused.
        if(projectName != null){
            Log.e("projectName", "" + projectName);
            // This replaces any text set by setProject with the last name captured, so edits
            // survive a pause and resume.
            projectNameEditText.setText(projectName);
        } else {
            projectNameEditText.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here is what lets onResume put back text typed before leaving the screen.
        projectName = projectNameEditText.getText().toString();
    }


    /**
     * Must run after the views are bound, since it writes to projectNameEditText, titleTextView
     * and submitButtonTextView. A null projectName selects the "Set up a new project"/"Submit"
     * labels; any other value selects "Edit project"/"Update".
     */
    public void setProject(Project project){
        this.project = project;
        projectName = project.projectName;

        if(projectName != null){
            Log.e("projectName", "" + projectName);
            projectNameEditText.setText(projectName);
            titleTextView.setText("Edit project");
            submitButtonTextView.setText("Update");
        } else {
            projectNameEditText.setText("");
            titleTextView.setText("Set up a new project");
            submitButtonTextView.setText("Submit");
        }

        teamList.clear();
        // For example, a team of 4 with 2 members flagged isTeamMember shows 2 cells.
        for(int i=0; i<project.team.size(); i++){
            if(project.team.get(i).isTeamMember){
                teamList.add(project.team.get(i));
            }
        }

        activityTaskList.clear();
        for(int i=0; i<project.activitiesList.size(); i++){
            if(project.activitiesList.get(i).isActivityRelatedToProject){
                activityTaskList.add(project.activitiesList.get(i));
            }
        }


        Log.e("projectToPass", project.toString());
    }


    /**
     * Needs mAdapter, which onCreateView creates. It only rebuilds the displayed list;
     * project.team itself is not changed here.
     */
    public void modifyTeamList(List<User> team){
        Log.e("modifyTeamListCalled", "true");
        teamList.clear();

        for(User user : team){
            if(user.isTeamMember){
                teamList.add(user);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same as modifyTeamList, for activities: it needs activityAdapter and leaves
     * project.activitiesList unchanged.
     */
    public void modifyActivityList(List<ActivityTask> activities){
        activityTaskList.clear();

        for(ActivityTask activity : activities){
            if(activity.isActivityRelatedToProject) activityTaskList.add(activity);
        }

        activityAdapter.notifyDataSetChanged();
    }



    /**
     * Gives every item the same inset on all four sides; both grids use it with 5.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
            // outRect is the inset around the item, in pixels, that RecyclerView reserves before
            // laying it out.
            outRect.top = space;
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

}
