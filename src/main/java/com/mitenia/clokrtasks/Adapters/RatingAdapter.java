package com.mitenia.clokrtasks.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitenia.clokrtasks.CustomView.FloatSeekBar;
import com.mitenia.clokrtasks.Fragments.RatingCategoryFragment;
import com.mitenia.clokrtasks.Model.Rating;
import com.mitenia.clokrtasks.Model.RatingCategory;
import com.mitenia.clokrtasks.R;

import java.util.Date;
import java.util.List;

/**
 * This class is an implementation of an adapter to show a list of the categories rated by the logged in user.
 * It is used when the user navigates to the Rated By view to see what categories have been rated by the user
 */
public class RatingAdapter extends ArrayAdapter {

    private List<RatingCategory> categoriesList; // holds the list of rating categories
    private Context myContext; // holds the context
    private int resource; // holds the resource file
    private int totalCount; // holds the total count of categories rated by the user
    private int averageCount; // holds the total count of categories
    private float totalAverage; // holds the total rating value
    private Date utilDate;
    private ViewHolder viewHolder;
    private TextView averageTextView;
    private int ratingValue;
    private Rating rating;
    private RatingCategoryFragment ratingCategoryFragment;

    /**
     * Creates the constructor for the Adapter.
     * Initializes the views, sets the layout and values
     * @param context Holds the current context
     * @param resource Holds the current resource
     * @param objects Holds the list of rated categories to display
     */
    public RatingAdapter(Context context, int resource, List objects) {
        // The base adapter keeps this list, and getItem reads its items from it.
        super(context, resource, objects);
        this.categoriesList = objects;
        this.myContext = context;
        this.resource = resource;
    }

    /**
     * Returns a particular view instance filled with the data of the existing object
     * @param position Holds the position value of a particular object
     * @param convertView Creates an instance of the view
     * @param parent Holds the parent view of a particular view
     * @return Returns the view instances
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.categoryNameTextView = (TextView) convertView.findViewById(R.id.category_text_view);
            viewHolder.ratingValueTextView = (TextView) convertView.findViewById(R.id.category_rating_text_view);
            viewHolder.seekBar = (FloatSeekBar) convertView.findViewById(R.id.seek_bar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cast requires every item in the list to be a Rating, even though the field that
        // holds the list is typed to RatingCategory.
        rating = (Rating) getItem(position);

            viewHolder.seekBar.setTag(position);
            viewHolder.ratingValueTextView.setTag(position);

            viewHolder.categoryNameTextView.setText(rating.ratingCategoryName);
            // ratingValue is a string here; parsing it both normalises the text ("4" shows as
            // "4.0") and throws if it is not a number.
            viewHolder.ratingValueTextView.setText(Float.parseFloat(rating.ratingValue) + "");

            Log.e("totalAverage", "" + totalAverage);

            // The listener methods do nothing, so moving the bar in this view has no effect on the
            // data.
            viewHolder.seekBar.setOnFloatSeekBarChangeListener(new FloatSeekBar.OnFloatSeekBarChangeListener() {
                @Override
                public void onFloatSeekProgressChanged(SeekBar seekBar, float progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The seek bar is set from the same parsed value, so the text and the bar always
            // agree.
            viewHolder.seekBar.setFloatProgress(Float.parseFloat(rating.ratingValue));

        // All three calls run on every bind, which keeps recycled rows read-only as well.
        viewHolder.seekBar.setFocusable(false);
        viewHolder.seekBar.setClickable(false);
        viewHolder.seekBar.setEnabled(false);

        return convertView;
    }

    /**
     * Sets the total count of rated categories by the user
     * @param count Holds the count of rated categories
     */
    public void setRatingValue(int count) {
        // Resets the running sums and stores count, which this class does not read again.
        totalAverage = 0f;
        averageCount = 0;
        totalCount = count;
    }

    /**
     * Hold the initialized views on the UI
     */
    public static class ViewHolder {
        private TextView categoryNameTextView;
        private TextView ratingValueTextView;
        private FloatSeekBar seekBar;
    }
}
