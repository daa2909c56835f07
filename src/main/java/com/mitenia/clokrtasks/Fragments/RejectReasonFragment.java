/*
 * Collects a free-text reason for rejecting a task and hands it to the host TaskRatingActivity.
 * Save passes the trimmed text to setRejectReason, clears the field, hides the soft keyboard and
 * pops the back stack. Back clears the field and pops without passing anything on. The header
 * shows the current user's profile image when one is set.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.TaskRatingActivity;
import com.mitenia.clokrtasks.application.APP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RejectReasonFragment extends Fragment {


    private TextView projectNameTextView, backIcon;
    private EditText commentEditText;
    private LinearLayout backButtonLayout;
    private TextView discardButton;
    private TextView saveButton;
    private DisplayImageOptions options;
    private ImageView headerProfileImage;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so the options exist before onCreateView starts the header image load;
        // every image state falls back to the profile drawable.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile) // resource or drawable
                .showImageForEmptyUri(R.drawable.profile) // resource or drawable
                .showImageOnFail(R.drawable.profile) // resource or drawable
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_reject_reason, container, false);

        backButtonLayout = (LinearLayout) rootView.findViewById(R.id.back_button_layout);
        saveButton = (TextView) rootView.findViewById(R.id.save_button);

        commentEditText = (EditText) rootView.findViewById(R.id.comments_edit_text_view);

        headerProfileImage = (ImageView) rootView.findViewById(R.id.header_profile_image);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before popping drops any unsaved text.
                commentEditText.setText("");
                getFragmentManager().popBackStack();
            }
        });

        if (APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null) {
            ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage, options);
        }

        // The comment is trimmed and passed on with no check for empty input, then the field is
        // cleared.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TaskRatingActivity) getActivity()).setRejectReason(commentEditText.getText().toString().trim());
                commentEditText.setText("");
                // The keyboard is hidden through the edit text's window token before the pop, so
                // it does not stay open over the previous screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }
}
