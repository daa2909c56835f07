/*
 * Builds the category list each time its view is created, one FeedbackCategory per string of
 * R.array.feedback_categories, and shows it through FeedbackCategoryAdapter. The adapter and the
 * click listener share the same list object, so a tapped position maps straight to its category.
 * Before this fragment is shown, its target fragment must be set to a SendFeedFragment, because
 * the item listener casts getTargetFragment() to that class. Choosing a category and pressing back
 * both end by popping the fragment back stack.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitenia.clokrtasks.Adapters.FeedbackCategoryAdapter;
import com.mitenia.clokrtasks.Model.FeedbackCategory;
import com.mitenia.clokrtasks.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the feedback categories of R.array.feedback_categories (ids "1".."n" in their order). A
 * tap hands the category to the target SendFeedFragment and closes this screen.
 */
public class PickFeedFragment extends Fragment {

    private LinearLayout backButtonLayout;
    private ListView feedbackCategoryListView;
    /**
     * Rebuilt in every onCreateView and handed to the adapter as the same instance, so list
     * positions and row positions stay aligned.
     */
    private List<FeedbackCategory> feedbackCategoryList;

    public PickFeedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_pick_feed, container, false);
        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        feedbackCategoryListView = (ListView) view.findViewById(R.id.feedback_category_list_view);

        feedbackCategoryList = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.feedback_categories);
        for (int i = 0; i < names.length; i++) {
            FeedbackCategory feedbackCategory = new FeedbackCategory();
            // Ids are 1-based by position, so the third name gets "3". An empty string array gives
            // an empty list and no rows.
            feedbackCategory.feedbackCategoryId = String.valueOf(i + 1);
            feedbackCategory.feedbackCategoryName = names[i];
            feedbackCategoryList.add(feedbackCategory);
        }
        feedbackCategoryListView.setAdapter(new FeedbackCategoryAdapter(getActivity(), R.layout.feedback_category_list_item, feedbackCategoryList));

        feedbackCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((SendFeedFragment) getTargetFragment()).setFeedbackCategory(feedbackCategoryList.get(position));
                // The category is passed before the pop, so the target already holds it when this
                // screen goes away.
                getFragmentManager().popBackStack();
            }
        });

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without a choice; setFeedbackCategory is never called, so the target
                // keeps whatever category it had.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
