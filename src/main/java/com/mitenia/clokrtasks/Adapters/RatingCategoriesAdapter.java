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
import com.mitenia.clokrtasks.Model.RatingCategory;
import com.mitenia.clokrtasks.R;

import java.util.Date;
import java.util.List;

/**
 * This class is an implementation of adapter to show a list of the rating categories.
 * It is used when the user navigates to the 'Rate By' view to see what categories can be rated.
 */
public class RatingCategoriesAdapter extends ArrayAdapter {

    private List<RatingCategory> categoriesList; // holds the list of rating categories
    private Context myContext; // holds the context
    private int resource; // holds the resource file
    private int totalCount; // holds the total count of categories rated by the user
    private int averageCount; // holds the count of categories with a non-zero rating
    private float totalAverage; // holds the total rating value
    private Date utilDate;
    private ViewHolder viewHolder;
    private int ratingValue;
    private RatingCategory ratingCategory;
    private RatingCategoryFragment ratingCategoryFragment;

    /**
     * Creates the constructor for the Adapter.
     * Initializes the views and sets the layout and values
     * @param context Holds the current context
     * @param resource Holds the current resource
     * @param objects Holds the list of rating categories
     * @param ratingCategoryFragment Holds the fragment that shows the average rating
     */
    public RatingCategoriesAdapter(Context context, int resource, List objects, RatingCategoryFragment ratingCategoryFragment) {
        super(context, resource, objects);
        this.categoriesList = objects;
        this.myContext = context;
        this.resource = resource;
        this.ratingCategoryFragment = ratingCategoryFragment;
    }

    /**
     * Creates a particular view instance filled with the data of the existing object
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

        // Every item must be a RatingCategory; ratingValue is numeric here and is shown without
        // any formatting.
        ratingCategory = (RatingCategory) getItem(position);

        // The row position is stored on the bar, so a listener on a recycled row writes to the row
        // it is showing now.
        viewHolder.seekBar.setTag(position);
        viewHolder.ratingValueTextView.setTag(position);

        viewHolder.categoryNameTextView.setText(ratingCategory.ratingCategoryName);
        viewHolder.ratingValueTextView.setText(ratingCategory.ratingValue + "");

        Log.e("totalAverage", "" + totalAverage);

        // A new listener replaces the old one on each bind, so only the current row's position is
        // used.
        viewHolder.seekBar.setOnFloatSeekBarChangeListener(new FloatSeekBar.OnFloatSeekBarChangeListener() {
            @Override
            public void onFloatSeekProgressChanged(SeekBar seekBar, float progress, boolean fromUser) {

                // Expects the rating text view to be a direct child of the seek bar's parent
                // layout.
                View myview = (View) seekBar.getParent();
                int tempPos = (Integer) seekBar.getTag();

                if(ratingCategoryFragment != null) {
                    // Disables the pull container during a drag so the gesture is not taken as a
                    // pull; onStopTrackingTouch turns it back on.
                    ratingCategoryFragment.categoriesPullContainer.setEnabled(false);
                }
                ((TextView)myview.findViewById(R.id.category_rating_text_view)).setText(progress + "");
                // Updates the model directly, so a value survives scrolling even when its row is
                // rebound.
                categoriesList.get(tempPos).ratingValue = progress;

                // The average is rebuilt over the whole list each time. Categories rated 0 are
                // skipped, so ratings 3, 0 and 5 give a total of 8 over 2.
                averageCount = 0;
                totalAverage = 0;
                for (RatingCategory ratingCategory : categoriesList) {
                    Log.e("rating category value", "" + ratingCategory.ratingValue);
                    if (ratingCategory.ratingValue != 0) {
                        averageCount++;
                        totalAverage += ratingCategory.ratingValue;

                        Log.e("totalAverage in seekbar", "" + totalAverage);
                    }
                }

                if(ratingCategoryFragment != null) {
                    ratingCategoryFragment.updateAverageValue(totalAverage, averageCount);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if(ratingCategoryFragment != null) {
                    ratingCategoryFragment.categoriesPullContainer.setEnabled(true);
                }
            }
        });

        // This runs after the listener is attached; setFloatProgress raises the change callback, so
        // binding updates the average too.
        viewHolder.seekBar.setFloatProgress(ratingCategory.ratingValue);

        return convertView;
    }

    /**
     * Sets the total count of rated categories by the user
     * @param count Holds the count of rated categories
     */
    public void setRatingValue(int count) {
        // Resets the running sums; the next seek change computes them again from the list.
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
