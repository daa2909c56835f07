/*
 * Backs a filterable list of activities. Each row shows the activity name, a radio button for
 * whether the activity is linked to the project, and plus and minus icons tagged with the row
 * position. The constructor uses the given list as both the shown list and the full list.
 * ActivitiesFilter searches the full list off the UI thread, and publishResults replaces the shown
 * list. Count, position and item lookups all read the shown list, so row positions and icon tags
 * match the last published filter result.
 */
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitenia.clokrtasks.CustomView.FontAwesomeIconView;
import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.R;

import java.util.ArrayList;
import java.util.List;

public class AddRemoveActivityAdapter extends ArrayAdapter<ActivityTask> implements Filterable {

    private int resource;
    private Context myContext;
    private ActivityTask activity;
    /**
     * Rows currently shown. It starts as the same object as originalList and is swapped for each
     * filter result.
     */
    private List<ActivityTask> activityTaskList;
    private ViewHolder viewHolder;
    /**
     * Full list that every filter pass searches; it is never reassigned.
     */
    private List<ActivityTask>originalList;
    private ActivitiesFilter activitiesFilter;

    public AddRemoveActivityAdapter(Context context, int resource, List<ActivityTask> objects) {
        super(context, resource, objects);
        this.resource = resource;
        myContext = context;
        this.activityTaskList = objects;
        this.originalList = objects;
    }
    @Override
    public int getCount() {
        // Reads the shown list rather than the list passed to super, which stays unfiltered.
        return activityTaskList.size();
    }

    @Override
    public int getPosition(ActivityTask item) {
        return activityTaskList.indexOf(item);
    }

    @Override
    public ActivityTask getItem(int position) {
        // Returns null for a position at or past the end of the shown list instead of throwing.
        return  position<activityTaskList.size()? activityTaskList.get(position):null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are inflated and looked up only for a new row; a recycled row gets its cached
        // holder back from the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.activityName = (TextView) convertView.findViewById(R.id.activity_name_text_view);
            viewHolder.plusIcon = (IcoMoonIconView) convertView.findViewById(R.id.iconPlus);
            viewHolder.negativeIcon =(FontAwesomeIconView) convertView.findViewById(R.id.iconMinus);
            viewHolder.radioButton = (RadioButton)convertView.findViewById(R.id.radio_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        activity = getItem(position);
        // The tags hold the row's position in the shown list, so a click handler that reads them
        // must index that filtered list, not originalList.
        viewHolder.plusIcon.setTag(position);
        viewHolder.negativeIcon.setTag(position);
        if(activity.activityName!=null) {
            viewHolder.activityName.setText(activity.activityName);
        }

        // Both branches set the radio button, because a recycled row still holds the previous
        // row's checked state.
        if(activity.isActivityRelatedToProject){
            viewHolder.radioButton.setChecked(true);
        }
        else{
            viewHolder.radioButton.setChecked(false);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is built on first request and the same instance is returned from then on.
        if(activitiesFilter==null){
            activitiesFilter = new ActivitiesFilter();
        }

        return activitiesFilter;
    }

    private class ActivitiesFilter extends Filter {

        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //If there's nothing to filter on, return the original data for your list
            if(constraint == null || constraint.length() == 0) {
                // This returns originalList itself, so a blank constraint makes the shown list the
                // same object as the full list again.
                results.values = originalList;
                results.count = originalList.size();
            }
            else {
                List<ActivityTask> filterResultsData = new ArrayList<>();

                for(ActivityTask activity : originalList) {
                    // case-insensitive match on the activity name
                    if(activity.activityName.toLowerCase().contains(constraint.toString().toLowerCase())){
                        filterResultsData.add(activity);
                        Log.e("textchangelistener",  activity + "");
                    }
                }

                results.values = filterResultsData;
                results.count = filterResultsData.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {


            // Now we have to inform the adapter about the new list filtered
            if (results.count == 0) {
                // No match leaves a fresh empty list, so getCount is 0. This also happens for a
                // blank constraint when originalList is empty.
                activityTaskList = new ArrayList<>();
                notifyDataSetChanged();
                Log.e("original Task list size",originalList.size()+"");
            } else {

                // values is either originalList or the ArrayList built in performFiltering, so the
                // cast holds.
                activityTaskList = (List<ActivityTask>) results.values;
                Log.e("textchangelistener", "originalTaskList" + activityTaskList.size() + "*******" + originalList.size());
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Holds one row's child views so they are looked up once per inflated row.
     */
    public static class ViewHolder{

        private TextView activityName;
        private IcoMoonIconView plusIcon;
        private FontAwesomeIconView negativeIcon;
        private RadioButton radioButton;
    }
}
