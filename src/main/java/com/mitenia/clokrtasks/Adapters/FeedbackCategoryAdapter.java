/*
 * Shows feedback categories as a numbered list, one row per category, and reuses inflated rows
 * through a ViewHolder kept in the row's tag. Items come from the list ArrayAdapter was given
 * through super, so count and lookups need no overrides.
 */
package com.mitenia.clokrtasks.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitenia.clokrtasks.Model.FeedbackCategory;
import com.mitenia.clokrtasks.R;

import java.util.List;

public class FeedbackCategoryAdapter extends ArrayAdapter<FeedbackCategory> {

    private int resource;
    private Context myContext;

    private List<FeedbackCategory> feedbackCategoryList;
    private ViewHolder viewHolder;
    private FeedbackCategory feedbackCategory;

    public FeedbackCategoryAdapter(Context context, int resource, List<FeedbackCategory> objects) {
        super(context, resource, objects);
        this.resource = resource;
        myContext = context;
        feedbackCategoryList = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; otherwise the cached holder comes back from
        // the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.feedCategoryTextView = (TextView) convertView.findViewById(R.id.feedback_category_textView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        feedbackCategory = getItem(position);
        // position+1 is added as numbers before joining the strings, because evaluation runs left
        // to right. Numbering starts at 1: position 0 with the name "Billing" shows "1. Billing".
        viewHolder.feedCategoryTextView.setText(position+1 +". "+ feedbackCategory.feedbackCategoryName);
        return convertView;
    }

    /**
     * Caches the row's TextView so it is looked up once per inflated row.
     */
    public static class ViewHolder{
        private TextView feedCategoryTextView;

    }
}
