/*
 * Shows the rating categories for one task, lets the user pick an overall satisfaction level, and
 * submits the ratings to approve that task. Categories come from the app-wide list in APP or, when
 * that list is empty, from UserNetworkManager.getRatingCategories. They are shown through
 * RatingCategoriesAdapter, which receives this fragment so it can call updateAverageValue. Tapping
 * one of the four satisfaction headers sets every category to one fixed value and redraws the
 * list. The submit button copies the category values into the task's ratings and calls
 * approveTask. On a 200 status the returned task and its related objects are written through the
 * DtoFactory DAOs, and the host activity, cast to TaskRatingActivity throughout, is finished.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Adapters.RatingCategoriesAdapter;
import com.mitenia.clokrtasks.Model.Rating;
import com.mitenia.clokrtasks.Model.RatingCategory;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.TaskRatingActivity;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingCategoryFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    public SwipeRefreshLayout categoriesPullContainer;
    public ListView categoriesListView;
    private List<RatingCategory> categoriesList;
    private TextView dissatisfiedTextView, dissatisfiedAverage, dissatisfiedBar;
    private TextView someWhatSatisfiedTextView, someWhatSatisfiedAverage, someWhatSatisfiedBar;
    private TextView satisfiedTextView, satisfiedAverage, satisfiedBar;
    private TextView extremelySatisfiedTextView, extremelySatisfiedAverage, extremelySatisfiedBar;
    private TextView averageTextView;
    private RatingCategoriesAdapter ratingCategoriesAdapter;
    /**
     * Latest average from updateAverageValue; submit and approveTask treat any value not above
     * zero, including the NaN from a zero count, as no rating.
     */
    private float ratingValue = 0;
    private Task task;
    private List<Task> taskDetailList;
    /**
     * DAO factory used only in approveTask's success callback, to store the approved task and the
     * objects returned with it.
     */
    private final DtoFactory dtoFactory = APP.getDtoFactory(getActivity());
    private DisplayImageOptions options;
    private ImageView headerProfileImage;
    private LinearLayout backButtonLayout;
    private TextView submitButton;
    /**
     * Code sent as taskSatisfaction ("D", "SS", "S" or "ES") for the header last tapped; it stays
     * null until a header is tapped, and approveTask then leaves the key out.
     */
    private String taskSatisfaction;

    public RatingCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The task being rated arrives as a Serializable under the "task" key; without
            // arguments it stays null.
            task = (Task) getArguments().getSerializable("task");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_rating_category, container, false);

        categoriesPullContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.categoriesPullContainer);
        categoriesListView = (ListView) rootView.findViewById(R.id.category_list_view);

        dissatisfiedTextView = (TextView) rootView.findViewById(R.id.dissatisfied_text_view);
        dissatisfiedAverage = (TextView) rootView.findViewById(R.id.dissatisfied_average);
        dissatisfiedBar = (TextView) rootView.findViewById(R.id.dissatisfied_bar);
        someWhatSatisfiedTextView = (TextView) rootView.findViewById(R.id.some_what_satisfied_text_view);
        someWhatSatisfiedAverage = (TextView) rootView.findViewById(R.id.some_what_satisfied_average);
        someWhatSatisfiedBar = (TextView) rootView.findViewById(R.id.some_what_satisfied_bar);
        satisfiedTextView = (TextView) rootView.findViewById(R.id.satisfied_text_view);
        satisfiedAverage = (TextView) rootView.findViewById(R.id.satisfied_average);
        satisfiedBar = (TextView) rootView.findViewById(R.id.satisfied_bar);
        extremelySatisfiedTextView = (TextView) rootView.findViewById(R.id.extremely_satisfied_text_view);
        extremelySatisfiedAverage = (TextView) rootView.findViewById(R.id.extremely_satisfied_average);
        extremelySatisfiedBar = (TextView) rootView.findViewById(R.id.extremely_satisfied_bar);

        averageTextView = (TextView) rootView.findViewById(R.id.average_text_view);

        submitButton = (TextView) rootView.findViewById(R.id.submitButton);

        backButtonLayout = (LinearLayout) rootView.findViewById(R.id.back_button_layout);

        headerProfileImage = (ImageView) rootView.findViewById(R.id.header_profile_image);

        // Every image state (loading, empty URI, failure) falls back to the profile drawable;
        // RGB_565 uses two bytes per pixel instead of four, and images are cached in memory and on
        // disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile) // resource or drawable
                .showImageForEmptyUri(R.drawable.profile) // resource or drawable
                .showImageOnFail(R.drawable.profile) // resource or drawable
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This list is handed to the adapter below by reference, so later fetches refill it in
        // place instead of replacing it; the network is asked only when nothing is cached.
        categoriesList = APP.getRatingCategoryList();
        if(categoriesList == null || categoriesList.size() == 0) {
            getRatingCategories();
        }

        // Pull-to-refresh always refetches, even when the cached list already has rows.
        categoriesPullContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRatingCategories();
            }
        });

        categoriesPullContainer.setColorSchemeResources(R.color.yellow);

        // The header image is requested only when a current user with a profileImage exists;
        // otherwise no load is started.
        if (APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null) {
            ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage, options);
        }

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops this fragment off the fragment back stack instead of finishing the
                // activity.
                getFragmentManager().popBackStack();
            }
        });

        categoriesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Measures how far the first row sits from the list's top; refresh is enabled only
                // when row 0 is visible with its top at or below the top edge, so a downward swipe
                // in a scrolled list scrolls instead of refreshing. Example: row 0 visible with
                // its top at -12 px means the list is partly scrolled, so refresh stays off.
                int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ?
                        0 : categoriesListView.getChildAt(0).getTop();
                if (firstVisibleItem == 0 && topRowVerticalPosition >= 0) {
                    categoriesPullContainer.setEnabled(true);
                } else {
                    categoriesPullContainer.setEnabled(false);
                }
            }
        });

        // The adapter shares categoriesList and gets this fragment as the target for
        // updateAverageValue.
        ratingCategoriesAdapter = new RatingCategoriesAdapter(getActivity(), R.layout.categories_list_item, categoriesList, this);
        categoriesListView.setAdapter(ratingCategoriesAdapter);

        dissatisfiedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four headers follow this pattern: hide the tapped header's own average label
                // and show its bar, do the reverse for the other three, then set every category to
                // a fixed value. Here that value is 2, so four categories report a sum of 8 over 4
                // and the average reads 2.0.
                taskSatisfaction = "D";
                dissatisfiedAverage.setVisibility(View.GONE);
                someWhatSatisfiedAverage.setVisibility(View.VISIBLE);
                satisfiedAverage.setVisibility(View.VISIBLE);
                extremelySatisfiedAverage.setVisibility(View.VISIBLE);

                dissatisfiedBar.setVisibility(View.VISIBLE);
                someWhatSatisfiedBar.setVisibility(View.GONE);
                satisfiedBar.setVisibility(View.GONE);
                extremelySatisfiedBar.setVisibility(View.GONE);

                for (RatingCategory ratingCategory : categoriesList) {
                    ratingCategory.ratingValue = 2f;
                }
                // This passes the category count and resets the adapter's sums. The redraw rebinds
                // every row, whose seek bar reports its value back through updateAverageValue.
                ratingCategoriesAdapter.setRatingValue(categoriesList.size());
                ratingCategoriesAdapter.notifyDataSetChanged();
            }
        });

        someWhatSatisfiedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskSatisfaction = "SS";
                dissatisfiedAverage.setVisibility(View.VISIBLE);
                someWhatSatisfiedAverage.setVisibility(View.GONE);
                satisfiedAverage.setVisibility(View.VISIBLE);
                extremelySatisfiedAverage.setVisibility(View.VISIBLE);

                dissatisfiedBar.setVisibility(View.GONE);
                someWhatSatisfiedBar.setVisibility(View.VISIBLE);
                satisfiedBar.setVisibility(View.GONE);
                extremelySatisfiedBar.setVisibility(View.GONE);

                for (RatingCategory ratingCategory : categoriesList) {
                    // Somewhat satisfied sets every category to 5; three categories give a sum of
                    // 15 over 3, shown as 5.0.
                    ratingCategory.ratingValue = 5f;
                }
                ratingCategoriesAdapter.setRatingValue(categoriesList.size());
                ratingCategoriesAdapter.notifyDataSetChanged();
            }
        });

        satisfiedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskSatisfaction = "S";
                dissatisfiedAverage.setVisibility(View.VISIBLE);
                someWhatSatisfiedAverage.setVisibility(View.VISIBLE);
                satisfiedAverage.setVisibility(View.GONE);
                extremelySatisfiedAverage.setVisibility(View.VISIBLE);

                dissatisfiedBar.setVisibility(View.GONE);
                someWhatSatisfiedBar.setVisibility(View.GONE);
                satisfiedBar.setVisibility(View.VISIBLE);
                extremelySatisfiedBar.setVisibility(View.GONE);

                for (RatingCategory ratingCategory : categoriesList) {
                    // Satisfied sets every category to 7.
                    ratingCategory.ratingValue = 7f;
                }
                ratingCategoriesAdapter.setRatingValue(categoriesList.size());
                ratingCategoriesAdapter.notifyDataSetChanged();
            }
        });

        extremelySatisfiedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskSatisfaction = "ES";
                dissatisfiedAverage.setVisibility(View.VISIBLE);
                someWhatSatisfiedAverage.setVisibility(View.VISIBLE);
                satisfiedAverage.setVisibility(View.VISIBLE);
                extremelySatisfiedAverage.setVisibility(View.GONE);

                dissatisfiedBar.setVisibility(View.GONE);
                someWhatSatisfiedBar.setVisibility(View.GONE);
                satisfiedBar.setVisibility(View.GONE);
                extremelySatisfiedBar.setVisibility(View.VISIBLE);

                for (RatingCategory ratingCategory : categoriesList) {
                    // Extremely satisfied sets every category to 9, the highest of the four
                    // presets.
                    ratingCategory.ratingValue = 9f;
                }
                ratingCategoriesAdapter.setRatingValue(categoriesList.size());
                ratingCategoriesAdapter.notifyDataSetChanged();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh list on each tap keeps repeated submits from piling up ratings on the
                // task. Values become strings, so a category at 7f is sent as "7.0".
                task.ratings = new ArrayList<>();
                Rating rating;
                for (RatingCategory ratingCategory : categoriesList) {
                    rating = new Rating();
                    Log.e("ratingCategoryId", "" + ratingCategory.ratingCategoryId);
                    rating.ratingCategoryId = String.valueOf(ratingCategory.ratingCategoryId);
                    rating.ratingValue = String.valueOf(ratingCategory.ratingValue);
                    task.ratings.add(rating);
                }

                // A positive average such as 6.5 becomes "6.5"; zero, a negative value or NaN all
                // fall to "0".
                if (ratingValue > 0) {
                    task.taskAverageRating = String.valueOf(ratingValue);
                } else {
                    task.taskAverageRating = "0";
                }

                // approveTask takes a list, so the single task is wrapped in a one-item list.
                taskDetailList = new ArrayList<>();
                taskDetailList.add(task);
                approveTask(taskDetailList, ratingValue);
            }
        });
    }

    public void updateAverageValue(float ratingVal, int ratingCount) {
        // Float division: a sum of 23 over 4 categories gives 5.75, shown as "5.8". A count of 0
        // gives NaN or Infinity rather than an exception, and because the zero test looks at the
        // sum, 0 over 0 still shows "0.0". The "%.1f" format follows the default locale, so the
        // decimal separator can be a comma.
        ratingValue = ratingVal / ratingCount;
        if (ratingVal != 0) {
            averageTextView.setText(String.format("%.1f", ratingValue));
        } else {
            averageTextView.setText("0.0");
        }
    }

    /**
     * When online, starts the loading animation and posts the request. The body is an empty JSON
     * object unless the orgId condition below holds. Both callbacks stop the refresh spinner,
     * while the loading animation is stopped only while the fragment is still attached. When
     * offline, only the spinner is stopped and the NO_NETWORK text from the toast properties is
     * shown.
     */
    public void getRatingCategories() {
        if (NetUtils.isOnline(getActivity())) {
            ((TaskRatingActivity) getActivity()).startLoadingAnimation("Loading categories..");
            JSONArray itemArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // Only admins of the first team send their organization id
            if (APP.getCurrentUser() != null && APP.getCurrentUser().organizationTeamList != null && APP.getCurrentUser().organizationTeamList.size() > 0
                    && APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
                try {
                    // Resulting body: {"orgId": [id]}, with the id wrapped in a one-element array.
                    itemArray.put(APP.getOrgId());
                    jsonObject.put("orgId", itemArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            UserNetworkManager.getRatingCategories(new CallBacks.ListCallBackListener<RatingCategory>() {
                @Override
                public void onSuccess(List<RatingCategory> responseList) {
                    // An empty or null success response leaves the old list in place.
                    if (responseList != null && responseList.size() > 0) {
                        // Clearing and refilling keeps the adapter's reference valid, so the
                        // notifyDataSetChanged call below shows the new rows.
                        categoriesList.clear();
                        categoriesList.addAll(responseList);
                        Log.e("ratingCategoriessize", "" + categoriesList.size());
                    }
                    // The spinner is stopped whether or not the list changed.
                    categoriesPullContainer.setRefreshing(false);
                    // The user may have left this screen before the reply arrived.
                    if (getActivity() != null) {
                        ((TaskRatingActivity) getActivity()).stopLoadingAnimation();
                    }
                    ratingCategoriesAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String error_message) {
                    categoriesPullContainer.setRefreshing(false);
                    if (getActivity() != null) {
                        ((TaskRatingActivity) getActivity()).stopLoadingAnimation();
                        ((TaskRatingActivity) getActivity()).showToast(error_message);
                    }
                }

                @Override
                public void onStart() {

                }
            }, RatingCategory.class, jsonObject);
        } else {
            categoriesPullContainer.setRefreshing(false);
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one JSON object and sends it inside a one-element array, shaped like
     * [{"taskId":…,"orgId":…,"avgRating":"6.5","taskSatisfaction":"S","ratings":[{"ratingCategoryId":"3","ratingValue":"7.0"}]}].
     * The ratingValue parameter shadows the field of the same name and is what decides avgRating.
     */
    public void approveTask(List<Task> taskDetailList, float ratingValue) {
        if (NetUtils.isOnline(getActivity())) {
            ((TaskRatingActivity) getActivity()).startLoadingAnimation("Please wait.. Task is being approved.");
            JSONObject jsonObject = new JSONObject();
            JSONArray ratingArray = new JSONArray();
            // Scalar keys are overwritten on each pass while ratingArray keeps growing, so with
            // several tasks the object would carry the last task's ids and every task's ratings;
            // the submit handler passes one task.
            for (int i = 0; i < taskDetailList.size(); i++) {

                try {

                    jsonObject.put("taskId", taskDetailList.get(i).taskId);
                    jsonObject.put("orgId", APP.getOrgId());
                    // avgRating is the task's string average when positive, otherwise the number
                    // 0.
                    if (ratingValue > 0) {
                        Log.e("ratingValue1", "" + ratingValue);
                        jsonObject.put("avgRating", taskDetailList.get(i).taskAverageRating);
                    } else {
                        Log.e("ratingValue2", "" + ratingValue);
                        jsonObject.put("avgRating", 0);
                    }

                    if (taskSatisfaction != null) {
                        jsonObject.put("taskSatisfaction", taskSatisfaction);
                    }
                    // The ratings key is left out when the task has no ratings.
                    if (taskDetailList.get(i).ratings != null && taskDetailList.get(i).ratings.size() > 0) {
                        for (Rating rating : taskDetailList.get(i).ratings) {
                            JSONObject tempJsonObject = new JSONObject();
                            tempJsonObject.put("ratingCategoryId", rating.ratingCategoryId);
                            tempJsonObject.put("ratingValue", rating.ratingValue);
                            ratingArray.put(tempJsonObject);
                        }
                        jsonObject.put("ratings", ratingArray);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            Log.d("data", jsonObject.toString());


            // Each returned task is handled on its own: status 200 stores it, shows a success
            // toast and finishes the activity, while any other status shows the server's message.
            UserNetworkManager.approveTask(new CallBacks.ListCallBackListener<Task>() {

                @Override
                public void onSuccess(List<Task> task_list) {
                    Log.d("responseList", "" + task_list.toString());
                    for (Task task : task_list) {
                        if (task.status.statusCode == 200) {
                            try {

                                // Ratings, project, activity and user are written before the task
                                // row itself. A SQLException skips the remaining writes for that
                                // task, but the toast and finish still run.
                                if (task.ratings != null && task.ratings.size() > 0) {
                                    for (Rating rating : task.ratings) {
                                        dtoFactory.getRatingDao().createOrUpdate(rating);
                                        Log.e("rating", rating.toString());
                                    }
                                }

                                if (task.project != null) {
                                    dtoFactory.getProjectDao().createOrUpdate(task.project);
                                }
                                if (task.activity != null) {
                                    dtoFactory.getActivityDao().createOrUpdate(task.activity);
                                }
                                if (task.user != null) {
                                    dtoFactory.getUserResponseDao().createOrUpdate(task.user);
                                }

                                dtoFactory.getTaskDao().createOrUpdate(task);

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // The user may have left this screen before the reply arrived; the
                            // task is stored all the same.
                            if (getActivity() != null) {
                                ((TaskRatingActivity) getActivity()).showToast("Task approved successfully");
                                ((TaskRatingActivity) getActivity()).finish();
                            }
                        } else if (getActivity() != null) {
                            ((TaskRatingActivity) getActivity()).showToast(task.status.message);
                        }
                    }
                    // The loading animation is stopped once all returned tasks are handled.
                    if (getActivity() != null) {
                        ((TaskRatingActivity) getActivity()).stopLoadingAnimation();
                    }
                }

                @Override
                public void onError(String error_message) {
                    Log.d("errorMessage", "" + error_message);
                    // As in onSuccess, the user may have left the screen before the request
                    // failed.
                    if (getActivity() != null) {
                        ((TaskRatingActivity) getActivity()).showToast(error_message);
                    }
                    if (getActivity() != null) {
                        ((TaskRatingActivity) getActivity()).stopLoadingAnimation();
                    }

                }

                // Only logs and leaves a Crittercism breadcrumb; no dialog is shown.
                @Override
                public void onStart() {
                    Log.d("On Start", "show dialog here");
                    Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");

                }
            }, Task.class, jsonArray);
        } else {
            // Offline: no request is made and no loading animation is started, only the NO_NETWORK
            // toast is shown.
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();        }
    }
}
