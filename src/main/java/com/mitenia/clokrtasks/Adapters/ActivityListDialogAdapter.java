/*
 * Fills each row of the activity picker with one ActivityTask's name and turns a tap on a row into
 * a selection. getView inflates a row only when the list gives no recycled view, and keeps the
 * row's TextView in a ViewHolder stored as the row's tag. A tap passes the row's task to the
 * context's selectedActivityObject and then pops the back stack of the given fragment's manager.
 */
package com.mitenia.clokrtasks.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitenia.clokrtasks.Fragments.ProjectActivityFragment;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.R;

import java.util.List;

/**
 * Adapter for the activity picker. Tapping a row hands the activity to the context, which must
 * implement ActivityDialogListener, and closes the picker fragment.
 */
public class ActivityListDialogAdapter extends ArrayAdapter<ActivityTask> {

    /**
     * Layout inflated for each new row; it must contain activity_dialog_name_text_view, or the
     * holder's TextView is null and setText throws.
     */
    private int resource;
    private Context myContext;
    private ProjectActivityFragment projectActivityFragment;
    /**
     * Holds only the holder of the row bound most recently; each getView call overwrites it before
     * use.
     */
    private ViewHolder viewHolder;

    public interface ActivityDialogListener {
        void selectedActivityObject(ActivityTask activityTask);
    }

    public ActivityListDialogAdapter(Context context, int resource, List<ActivityTask> objects, ProjectActivityFragment projectActivityFragment) {
        super(context, resource, objects);
        this.resource = resource;
        myContext = context;
        this.projectActivityFragment = projectActivityFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when the list has none to recycle.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.activityNameTextView = (TextView) convertView.findViewById(R.id.activity_dialog_name_text_view);
            convertView.setTag(viewHolder);
        } else {
            // The holder stored as the tag at inflation is reused, so the TextView is not looked
            // up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ActivityTask activityTask = getItem(position);
        viewHolder.activityNameTextView.setText(activityTask.activityName);
        // The listener is set on every bind, so a recycled row hands over the activity it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityDialogListener) myContext).selectedActivityObject(activityTask);
                // This runs after the listener call, so the activity has the selection before the
                // picker is popped.
                projectActivityFragment.getFragmentManager().popBackStack();
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private TextView activityNameTextView;
    }
}
