/*
 * Lets the user pick a feedback category and type a comment, then posts both to the server along
 * with the device brand, model and an OS description. Tapping the category row adds a picker
 * fragment on top, and the picker's choice comes back through setFeedbackCategory. The save button
 * checks that a category is set and that the trimmed comment is not blank. It then builds the OS
 * string and calls saveUserFeedback, which sends a JSON object through UserNetworkManager. On
 * success the callback shows a toast, stops the loading animation and clears the comment. Every
 * loading-animation call, and every toast except the offline one, casts the host activity to
 * MoreActivity, so the fragment must live in that activity.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenia.clokrtasks.Model.FeedbackCategory;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.MoreActivity;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LinearLayout backbuttonLayout;

    /**
     * Restored from the arguments bundle in onCreate, and left null when no arguments were set.
     */
    private String mParam1;
    private String mParam2;


    private ImageView headerProfileImage;
    private EditText commentsEditText;
    private TextView feedbackTypeTextView;

    private LinearLayout selectFeedbackLayout;

    /**
     * Null until the picker calls setFeedbackCategory; the save handler will not send anything
     * while it is null.
     */
    private FeedbackCategory feedbackCategory;

    private TextView saveButton;

    /**
     * Built in onCreateView, which runs before onActivityCreated uses it to load the header
     * profile image.
     */
    private DisplayImageOptions options;

    public SendFeedFragment() {
        // Required empty public constructor
    }

    /**
     * Values travel through setArguments rather than fields, so the framework can restore them
     * when it recreates the fragment through the empty constructor.
     */
    public static SendFeedFragment newInstance(String param1, String param2) {
        SendFeedFragment fragment = new SendFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_feed, container, false);
        headerProfileImage = (ImageView)rootView.findViewById(R.id.header_profile_image) ;
        commentsEditText = (EditText)rootView.findViewById(R.id.comments_edit_text_view) ;
        selectFeedbackLayout = (LinearLayout)rootView.findViewById(R.id.feed_type_layout);
        backbuttonLayout = (LinearLayout)rootView.findViewById(R.id.back_button_layout) ;
        feedbackTypeTextView = (TextView)rootView.findViewById(R.id.feed_type_text_view) ;
        saveButton = (TextView)rootView.findViewById(R.id.save_button);

        commentsEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Empty text centres the field horizontally, and typed text moves it to the
                // top-left corner. The check runs on every change, so clearing the field after a
                // successful send centres it again.
                if (s.length() > 0) {
                    commentsEditText.setGravity(Gravity.LEFT | Gravity.TOP);
                } else {
                    commentsEditText.setGravity(Gravity.CENTER_HORIZONTAL);
                }

            }
        });
        selectFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickFeedFragment pickFeedbackFragment = new PickFeedFragment();
                // Request code 100 and this fragment as target let the picker reach back here
                // through setFeedbackCategory.
                pickFeedbackFragment.setTargetFragment(SendFeedFragment.this, 100);
                // Using add rather than replace keeps this fragment and its view under the picker.
                // The back-stack entry lets back or popBackStack remove the picker again.
                getFragmentManager().beginTransaction().add(R.id.fragment_container, pickFeedbackFragment, "pickFeedbackFragment").addToBackStack("pickFeedbackFragment").commit();

            }
        });

        // Shows the profile drawable while loading, for an empty URI and on failure, and caches
        // images both in memory and on disk. Images decode to RGB_565, which takes two bytes per
        // pixel instead of the four used by ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every tap, whether or not the checks below pass.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentsEditText.getWindowToken(), 0);
                // The category is checked before the comment, so when neither is given only the
                // select-type toast appears.
                if(feedbackCategory == null){
                    ((MoreActivity)getActivity()).showToast(APP.getToastProperties().getProperty("SELECT_FEED_TYPE"));
                }
                else if(commentsEditText.getText().toString() != null && commentsEditText.getText().toString().trim().length() == 0)
                {
                    ((MoreActivity)getActivity()).showToast(APP.getToastProperties().getProperty("ENTER_COMMENTS"));
                }
                else{
                    // Builds a string such as "android : 9 : P : sdk=28". It starts with the
                    // release name, then adds the name and value of each public
                    // Build.VERSION_CODES field whose value equals SDK_INT.
                    StringBuilder androidVersion = new StringBuilder();
                    androidVersion.append("android : ").append(Build.VERSION.RELEASE);

                    // Append the codename whose value matches the running SDK level
                    Field[] fields = Build.VERSION_CODES.class.getFields();
                    for (Field field : fields) {
                        String fieldName = field.getName();
                        int fieldValue = -1;

                        try {
                            // These fields are static, so the Object argument is ignored. A field
                            // that cannot be read as an int throws, the exception is printed, and
                            // the value stays -1, which never equals SDK_INT.
                            fieldValue = field.getInt(new Object());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        // Each matching field appends its own segment, so two names sharing one
                        // value both appear; when nothing matches, only the release part is sent.
                        if (fieldValue == Build.VERSION.SDK_INT) {
                            androidVersion.append(" : ").append(fieldName).append(" : ");
                            androidVersion.append("sdk=").append(fieldValue);
                        }
                    }
                    if(commentsEditText.getText().toString() != null) {
                        // The comment is sent trimmed, while brand and model come straight from
                        // Build.
                        saveUserFeedback(feedbackCategory.feedbackCategoryId, commentsEditText.getText().toString().trim(), Build.BRAND, Build.MODEL, androidVersion.toString());                    }
                }
            }
        });

        backbuttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the most recent entry from the fragment manager's back stack.
                getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both the current user and its image URL must be non-null; otherwise the image view keeps
        // what the layout gives it.
        if (APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null) {
            ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage, options);
        }
    }

    /**
     * Called by the picker fragment and needs onCreateView to have run, because it writes the
     * chosen name into the type label. The stored category is what the save handler later reads.
     */
    public void setFeedbackCategory(FeedbackCategory feedbackCategory) {
        this.feedbackCategory = feedbackCategory;
        feedbackTypeTextView.setText(feedbackCategory.feedbackCategoryName);
    }

    private void saveUserFeedback(String categoryId, String comment, String deviceBrand, String deviceModel, String deviceOS) {
        // When offline, nothing is sent and a long toast shows the no-network text instead.
        if (NetUtils.isOnline(getActivity())) {
            ((MoreActivity)getActivity()).startLoadingAnimation("");
            // Only non-null values become keys, and brand, model and OS must also be non-blank
            // after trimming. The comment and category id are sent trimmed, the other values as
            // given.
            JSONObject data = new JSONObject();
            try {

                if(comment!=null)
                    data.put("comment", comment.trim());
                if(categoryId!=null)
                    data.put("categoryId", categoryId.trim());
                if (deviceBrand != null && !deviceBrand.trim().isEmpty())
                    data.put("deviceBrand", deviceBrand);
                if (deviceModel != null && !deviceModel.trim().isEmpty())
                    data.put("deviceModel", deviceModel);
                if (deviceOS != null && !deviceOS.trim().isEmpty())
                    data.put("deviceOS", deviceOS);
                Log.d("data", data.toString());
                // The response is parsed as a User. The callbacks can arrive after the fragment
                // has left its activity, so each use of getActivity is guarded by a null check.
                UserNetworkManager.saveUserFeedback(new CallBacks.ObjectCallBackListener<User>() {
                    @Override
                    public void onSuccess(User responseList) {
                        Log.d("responseList", "" + responseList.toString());
                        if (getActivity() != null) {
                            ((MoreActivity)getActivity()).showToast(APP.getToastProperties().getProperty("FEED_BACK_SUCCESS"));
                        }

                        // The comment is cleared even when the activity is gone, and clearing it
                        // also resets the field's gravity through the text watcher.
                        commentsEditText.setText("");
                        if (getActivity() != null) {
                            ((MoreActivity)getActivity()).stopLoadingAnimation();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        // The toast shows the error message with its first four characters
                        // removed.
                        if (getActivity() != null) {
                            ((MoreActivity)getActivity()).showToast(errorMessage.substring(4));
                        }
                        if (getActivity() != null) {
                            ((MoreActivity)getActivity()).stopLoadingAnimation();
                        }
                    }

                    @Override
                    public void onErrorWithData(JSONObject errorjson) {

                    }

                    @Override
                    public void onStart() {

                    }
                }, User.class, data);
            } catch (JSONException e) {
                // A failed put is only logged, and no request is sent.
                Log.e("", e.getMessage());
                e.printStackTrace();

            }
        } else {
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The shared APP flag is true while this fragment is resumed and goes back to false in
        // onPause.
        APP.setOnPauseCalled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        APP.setOnPauseCalled(false);
    }
}
