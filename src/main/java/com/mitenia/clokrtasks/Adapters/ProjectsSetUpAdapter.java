package com.mitenia.clokrtasks.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an implementation of an adapter to show the list of the projects and is used when setting up the projects.
 * Also, adds a filter to the adapter to filter the projects based on the project name.
 */
public class ProjectsSetUpAdapter extends ArrayAdapter<Project> implements Filterable {

    private ProjectFilter projectFilter; // to filter the results based on the input text
    private int resource; // holds the resource value
    private List<Project> projectsList; // holds the list of the displayed projects, filtered based on the name
    private List<Project> originalList; // holds the unfiltered list of the projects
    private ViewHolder viewHolder;

    private Context myContext; // holds the context
    private Project projectItem; // holds the project object
    private static String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // holds the string containing the alphabet sections

    /**
     * Creates the constructor of the Adapter.
     * Initializes the views and sets the layout and values.
     * @param context Holds the current context
     * @param resource Holds the current resource
     * @param objects Holds the list of projects
     */
    public ProjectsSetUpAdapter(Context context, int resource, List<Project> objects) {
        // The base adapter gets the same list object, so its own add/remove calls act on
        // originalList as well.
        super(context, resource, objects);

        this.resource = resource;
        this.myContext = context;
        this.originalList = objects;
        // Both fields start as the same list; publishResults later replaces projectsList with a
        // new list, while originalList stays the source every filter pass reads.
        this.projectsList = objects;
    }

    /**
     * Returns the position of the projects at a particular location
     * @param project A particular project
     * @return Returns the position of a particular project
     */
    @Override
    public int getPosition(Project project) {
        // Looks the project up in the filtered list, so the result matches the visible rows, and
        // is -1 when a filter has hidden it.
        return projectsList.indexOf(project);
    }

    /**
     * Returns the overall size of the projects list
     * @return The size of the projects list
     */
    @Override
    public int getCount() {
        // The row count follows the filtered list instead of the base adapter's, so hidden
        // projects produce no rows.
        return projectsList.size();
    }

    /**
     * Returns a particular project at a particular position
     * @param position Holds the position value of a particular project
     * @return Returns a particular object
     */
    @Override
    public Project getItem(int position) {
        // Returns null past the end instead of throwing; getView reads fields of the result and
        // expects a position inside the list.
        return (position < projectsList.size() ? projectsList.get(position) : null);
    }

    /**
     * Creates a particular view instance filled with the data from the project object
     * @param position Holds the position value of a particular object
     * @param convertView Creates an instance of the view
     * @param parent Holds the parent view of a particular view
     * @return Returns the view instances
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.projectNameTextView = (TextView) convertView.findViewById(R.id.projectNameTextView);
            viewHolder.activitiesTextView = (TextView) convertView.findViewById(R.id.activitiesCountTextView);
            viewHolder.teamMembersTextView = (TextView) convertView.findViewById(R.id.teamMemCountTextView);
            viewHolder.groupIcon = (IcoMoonIconView) convertView.findViewById(R.id.team_mem_icon);
            viewHolder.activityIcon = (IcoMoonIconView) convertView.findViewById(R.id.activities_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The project is stored in a field that every row shares, so it holds only the row bound
        // most recently.
        projectItem = getItem(position);

        viewHolder.projectNameTextView.setText(projectItem.projectName);

        // With no team the count is 0, so a recycled row shows no team size of an earlier project.
        if (projectItem.team != null) {
            viewHolder.teamMembersTextView.setText(projectItem.team.size() + "");
        } else {
            viewHolder.teamMembersTextView.setText("0");
        }

        // Counts only activities whose delInd is 0; a project without an activities list counts 0.
        int activitiesCount = 0;
        if (projectItem.activitiesList != null)
        for (ActivityTask activityTask : projectItem.activitiesList) {
            if (activityTask.delInd == 0) {
                activitiesCount++;
            }
        }

        viewHolder.activitiesTextView.setText(activitiesCount + "");

        return convertView;
    }

    /**
     * Gives the instance of the applied filter to filter the results
     * @return Returns the instance of the applied filter.
     */
    @Override
    public Filter getFilter() {

        // Created on first use and then reused, so every call returns the same filter.
        if (projectFilter == null) {
            projectFilter = new ProjectFilter();
        }

        return projectFilter;
    }


    //Here we can refresh adapter in case of edittext changes listener
    public void notifyAdapter(CharSequence result) {
        // An empty or null text does not start a filter, so projectsList keeps the last filtered
        // result; only filtering with an empty constraint brings the full list back.
        if (result != null && result.length() > 0) {
            getFilter().filter(result);
        }
        Log.e("notifyDataSetChanged", "called");
        notifyDataSetChanged();
    }


    /**
     * Removes a particular project from the list.
     * @param object Holds the project object to be removed from the list
     */
    @Override
    public void remove(Project object) {
        // Removes from the list shown now. Before any filter has run, that is also originalList;
        // after filtering, the caller removes the project from originalList, the list it handed
        // in, itself.
        projectsList.remove(object);
        notifyDataSetChanged();
    }


    /**
     * Performs the filtration of the results based on the input text. Removes the elements based on inputtext element.
     */
    private class ProjectFilter extends Filter {

        /**
         * Filters the results from the list based on the input text
         * @param constraint Holds the current text input
         * @return Returns the filtered results
         */
        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // An empty constraint gives back originalList itself, not a copy, so later changes to
            // one are seen in the other.
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                filterResults.values = originalList;
                filterResults.count = originalList.size();

                Log.e("originalList", "" + originalList.size());
            } else {

                List<Project> projectList = new ArrayList<>();

                for (Project project : originalList) {
                    // Case-insensitive substring match; "pro" matches "My Project". A project
                    // whose name is null would throw here.
                    if (project.projectName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        projectList.add(project);
                        Log.e("textchangelistener", "" + project);
                    }
                }

                filterResults.values = projectList;
                filterResults.count = projectList.size();
            }

            return filterResults;
        }

        /**
         * Publishes the filtered results on the UI
         * @param constraint Holds the current text input
         * @param results Holds the filtered results based on text input
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // With zero matches a new empty list is set rather than the results' value, so the
            // view shows no rows.
            if (results.count == 0) {
                projectsList = new ArrayList<>();
                notifyDataSetChanged();
                Log.e("original Task list size", "" + originalList.size());
            } else {
                projectsList = (List<Project>) results.values;
                Log.e("textchangelistener", "originalTaskList" + projectsList.size() + "*******" + originalList.size());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Hold the initialized views on the UI
     */
    public static class ViewHolder {
        private TextView projectNameTextView;
        private TextView activitiesTextView;
        private TextView teamMembersTextView;
        private IcoMoonIconView groupIcon;
        private IcoMoonIconView activityIcon;
    }
}
