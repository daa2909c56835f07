package com.mitenia.clokrtasks.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.R;

import java.util.List;

/**
 * This class is an implementation of a recycler view adapter to show a list of a project's activities
 * It is used when the user selects the activities from AddTaskViewFragment to associate the task with an activity.
 */
public class RecyclerGridActivityAdapter extends RecyclerView.Adapter<RecyclerGridActivityAdapter.ViewHolder> {
    private List<ActivityTask> mItemsList; // holds a list of all the activities of a particular project
    private Context mContext;
    private int position;
    private ViewHolder viewHolder;
    private ActivityTask activity; // holds a single ActivityTask object

    /**
     * Creates the constructor for the Recycler view adapter.
     * Initializes the views and sets the layout and values.
     * @param mContext Holds the current context
     * @param itemsData Stores the list of activities of a particular project
     */
    public RecyclerGridActivityAdapter(Context mContext, List<ActivityTask> itemsData) {
        this.mItemsList = itemsData;
        this.mContext = mContext;
    }

    /**
     * Returns the viewholder using the current view
     * @param parent Holds the parent view of the current view
     * @param viewType Holds the view type
     * @return Returns the view holder instance, using the current view
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        if (mInflater != null) {
            // Inflates with a null parent, so layout params from the root of the XML file are not
            // applied.
            View v = mInflater.inflate(R.layout.recycler_list_item, null, false);

            // The holder is stored in a field as well, so the field refers to the last one
            // created.
            viewHolder = new ViewHolder(v);
        }

        // Returns the field; if the inflater were null, this would be the previous holder or null.
        return viewHolder;
    }

    /**
     * Binds the layout with the data taken from the list of activities
     * @param holder Holds the instance of the existing viewholder
     * @param position Holds the position value
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ActivityTask activity = mItemsList.get(position);
        // Records the position bound most recently, not the one tied to a particular holder.
        this.position = position;

        // A null name clears the view, so a recycled holder keeps no earlier activity's text.
        if(activity.activityName != null ){
            holder.teamMemberTextView.setText(activity.activityName);
        } else {
            holder.teamMemberTextView.setText("");
        }
    }

    /**
     * Returns the overall size of the activities list
     * @return The size of the activities list
     */
    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    /**
     * View holder class
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout item_layout;
        private TextView teamMemberTextView;

        public ViewHolder(View view) {
            super(view);

            item_layout = (LinearLayout)view.findViewById(R.id.item_layout);

            teamMemberTextView = (TextView)view.findViewById(R.id.team_mem_text_view);
            // Each row is clickable, but onClick does nothing.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
