/*
 * Lets the signed-in user change their password. The screen checks the three password fields and
 * sends the old and new passwords, with the stored user's email, through
 * UserNetworkManager.resetPassword. The email and the header picture come from the first row of
 * the local user table, read once when the view is created. Results are shown as toasts through
 * MoreActivity, which also runs the loading animation around the request.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.MoreActivity;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {

    private LinearLayout backButtonLayout;
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText retypePasswordEditText;
    private TextView saveButtonTextView;
    private DtoFactory dtoFactory;
    /**
     * The first stored user row; its email names the account in the reset request.
     */
    private User user;
    private String userEmailId;
    private ImageView headerImageView;
    /**
     * Display options for the header picture, built in onCreateView.
     */
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        headerImageView = (ImageView) view.findViewById(R.id.header_profile_image);
        oldPasswordEditText = (EditText) view.findViewById(R.id.old_password_edit_text);
        newPasswordEditText = (EditText) view.findViewById(R.id.new_password_edit_text);
        retypePasswordEditText = (EditText) view.findViewById(R.id.retype_password_edit_text);
        saveButtonTextView = (TextView) view.findViewById(R.id.save_text_view);

        dtoFactory = APP.getDtoFactory(getActivity());
        user = new User();

        // The profile drawable is shown while loading, for an empty URI and on failure. Images are
        // cached on disk and in memory, decoded as RGB_565, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        try {
            // Only the first row of the user table is read.
            user = dtoFactory.getUserResponseDao().queryForAll().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The picture is loaded only when a profile image URI is stored; otherwise no load is
        // started.
        if (user != null) {
            userEmailId = user.userEmailId;
            if (user.profileImage != null) {
                ImageLoader.getInstance().displayImage(user.profileImage, headerImageView, options);
            }
        }

        backButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();

            }
        });

        saveButtonTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, and only when a view holds focus.
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            0);
                }
                String oldPassword = oldPasswordEditText.getText().toString();
                String newPassword = newPasswordEditText.getText().toString();
                String retypeNewPassword = retypePasswordEditText.getText().toString();

                // The checks run in order and stop at the first failure, so only one toast
                // appears: old empty, new empty, retype empty, then new differing from retype. For
                // example, old "a", new "b" and retype "c" fail only the last check, and nothing
                // is sent.
                if (oldPassword == null || oldPassword.isEmpty()) {
                    ((MoreActivity) getActivity()).showToast(APP.getToastProperties().getProperty("ENTER_OLD_PASSWORD"));
                    return;
                }
                if (newPassword == null || newPassword.isEmpty()) {
                    ((MoreActivity) getActivity()).showToast(APP.getToastProperties().getProperty("ENTER_NEW_PASSWORD"));
                    return;
                }
                if (retypeNewPassword == null || retypeNewPassword.isEmpty()) {
                    ((MoreActivity) getActivity()).showToast(APP.getToastProperties().getProperty("RETYPE_NEW_PASSWORD"));
                    return;
                }
                if (!newPassword.equals(retypeNewPassword)) {
                    ((MoreActivity) getActivity()).showToast(APP.getToastProperties().getProperty("PASSWORD_MISMATCH"));
                    return;
                }
                // Reached only when all three fields are filled and the two new entries match.
                resetPassword(userEmailId, oldPassword, newPassword);
            }
        });

        return view;
    }

    /**
     * Offline, only the NO_NETWORK toast is shown and no animation starts. Online, the request
     * body carries userEmailId, oldPassword, and the new password under userPassword.
     */
    private void resetPassword(String user_email_id, String oldPassword, String newPassword) {
        if (NetUtils.isOnline(getActivity())) {
            ((MoreActivity) getActivity()).startLoadingAnimation("Please wait..");

            JSONObject data = new JSONObject();
            try {
                data.put("userEmailId", user_email_id);
                data.put("oldPassword", oldPassword);
                data.put("userPassword", newPassword);

                UserNetworkManager.resetPassword(new CallBacks.ObjectCallBackListener<User>() {

                    // The success toast and the animation stop run only while the fragment is
                    // attached; all three fields are emptied either way.
                    @Override
                    public void onSuccess(User responseList) {

                        Log.d("responseList", "" + responseList.toString());

                        if (getActivity() != null) {
                            ((MoreActivity) getActivity()).showToast(APP.getToastProperties().getProperty("RESET_SUCCESS"));
                            ((MoreActivity) getActivity()).stopLoadingAnimation();
                        }
                        if (oldPasswordEditText != null) {
                            oldPasswordEditText.setText("");
                        }
                        if (newPasswordEditText != null) {
                            newPasswordEditText.setText("");
                        }
                        if (retypePasswordEditText != null) {
                            retypePasswordEditText.setText("");
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        // The toast shows the error message without its first four characters.
                        if (getActivity() != null) {
                            ((MoreActivity) getActivity()).showToast(errorMessage.substring(4));
                        }
                        if (getActivity() != null) {
                            ((MoreActivity) getActivity()).stopLoadingAnimation();
                        }
                    }

                    @Override
                    public void onErrorWithData(JSONObject errorJson) {

                    }

                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                        Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");

                    }

                }, User.class, data);
            } catch (JSONException e) {
                Log.e("", e.getMessage());
                e.printStackTrace();
            }
        } else {
            // The offline toast is shown directly rather than through MoreActivity.showToast.
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
        }
    }
}
