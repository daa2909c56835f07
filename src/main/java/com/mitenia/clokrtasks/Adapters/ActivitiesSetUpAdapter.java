/*
 * Backs a filterable list of activities and shows each activity's name in a row. The constructor
 * uses one list as both the full list and the shown list. ActivitiesFilter builds a narrower list
 * from the full one on a worker thread, and publishResults swaps it in as the shown list on the UI
 * thread. getCount, getItem and getPosition all read the shown list, so a position always refers
 * to the list the last filter published.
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
import android.widget.TextView;

import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.R;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesSetUpAdapter extends ArrayAdapter<ActivityTask> implements Filterable {

    private int resource;
    private Context myContext;
    private ActivityTask activityTaskItem;
    private ViewHolder viewHolder;
    /**
     * Rows currently shown. It starts as the same object as originalList and is replaced whole by
     * each filter result.
     */
    private List<ActivityTask> activitiesList;
    /**
     * Full unfiltered list that every filter pass searches. It is never reassigned, so a blank
     * constraint brings every item back.
     */
    private List<ActivityTask>originalList;
    private static String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private ActivitiesFilter activitiesFilter;

    public ActivitiesSetUpAdapter(Context context, int resource, List<ActivityTask> objects) {
        super(context, resource, objects);
        this.resource = resource;
        myContext = context;
        originalList = objects;
        this.activitiesList = objects;
        Log.e("originalList",originalList.size() + "objects"+objects.size());
    }
    @Override
    public int getCount() {
        // getItem and getPosition are overridden along with this because ArrayAdapter's own
        // versions read the list given to super, which stays unfiltered.
        return activitiesList.size();
    }

    @Override
    public int getPosition(ActivityTask item) {
        return activitiesList.indexOf(item);
    }

    @Override
    public ActivityTask getItem(int position) {
        return activitiesList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder back through its tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.activityNameTextView = (TextView) convertView.findViewById(R.id.activityNameTextView);
            viewHolder.activityDescriptionTextView = (TextView) convertView.findViewById(R.id.activityDescTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position indexes activitiesList, so it is only valid against the list published last.
        activityTaskItem = getItem(position);
        viewHolder.activityNameTextView.setText(activityTaskItem.activityName);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so every call returns the same instance.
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
                // This hands back originalList itself, not a copy. Publishing it makes the shown
                // list the same object as the full list again, so remove() affects both.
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
                // With no matches the shown list becomes a fresh empty list, so getCount returns
                // 0. This branch also runs for a blank constraint when originalList is empty, and
                // then the two fields no longer share one list.
                activitiesList = new ArrayList<>();
                notifyDataSetChanged();
                Log.e("original Task list size",originalList.size()+"");
            } else {

                // The cast holds because values is either originalList or the ArrayList built in
                // performFiltering.
                activitiesList = (List<ActivityTask>) results.values;
                Log.e("textchangelistener", "originalTaskList" + activitiesList.size() + "*******" + originalList.size());
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Caches a row's two TextViews so findViewById runs only when the row is inflated.
     */
    public static class ViewHolder{
        private TextView activityNameTextView;
        private TextView activityDescriptionTextView;
    }
    /**
     * Removes only from the list currently shown. Before any filter has replaced activitiesList,
     * that list is originalList too, so the item is dropped from both; after filtering, the caller
     * removes it from originalList, the list it handed in, itself.
     */
    @Override
    public void remove(ActivityTask activityTask){
        activitiesList.remove(activityTask);
        notifyDataSetChanged();
    }
}
