package com.mitenia.clokrtasks.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.R;

import java.util.List;

/**
 * This class is an implementation of a recycler view adapter to show a list of the team members of a particular project
 * It is used when the user selects the team members from AddTaskViewFragment to view all the team members of a particular project
 */
public class RecyclerGridAdapter extends RecyclerView.Adapter<RecyclerGridAdapter.ViewHolder> {
    private List<User> mItemsList; // holds the list of a particular project's team members
    private Context mContext;
    private int position;
    private ViewHolder viewHolder;
    private User member; // holds a user object

    /**
     * Creates the constructor for the Recycler view adapter.
     * Initializes the views and sets the layout and values.
     * @param mContext Holds the current context
     * @param itemsData Holds a list of a particular project's teams members
     */
    public RecyclerGridAdapter(Context mContext, List<User> itemsData) {
        this.mItemsList = itemsData;
        this.mContext = mContext;

        Log.e("recycler adapter called", "in view holder");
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

            viewHolder = new ViewHolder(v);

            Log.e("recycler adapter called", "in view holder");
        }

        // Returns the holder field, which is null if no holder was ever created.
        return viewHolder;
    }

    /**
     * Binds the layout with the data taken from the list of the team members
     * @param holder Holds the instance of the existing viewholder
     * @param position Holds the position value
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        User member = mItemsList.get(position);
        // Records the position bound most recently, not the one tied to a particular holder.
        this.position = position;

        // Shows "First Last" when both names are present and the first name alone when only it is
        // present. With no first name the text is cleared, so a recycled row keeps no previous
        // member's name.
        if(member.userFirstName != null && member.userLastName != null){
            holder.teamMemberTextView.setText(member.userFirstName + " " + member.userLastName);
        } else if(member.userFirstName != null){
            holder.teamMemberTextView.setText(member.userFirstName);
        } else {
            holder.teamMemberTextView.setText("");
        }
    }

    /**
     * Returns the overall size of the list of a particular projects team members
     * @return The size of the team members list
     */
    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    /**
     * View holder class
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView teamMemberTextView;
        private LinearLayout item_layout;

        public ViewHolder(View view) {
            super(view);

            teamMemberTextView = (TextView)view.findViewById(R.id.team_mem_text_view);
            item_layout = (LinearLayout)view.findViewById(R.id.item_layout);
            // Each row is clickable, but onClick does nothing.
            view.setOnClickListener(this);

            Log.e("recycler adapter called", "in view holder");
        }

        @Override
        public void onClick(View v) {
        }
    }
}
