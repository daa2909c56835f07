/*
 * Profile screen for the signed-in user. It shows the first row of the local user table in
 * editable fields, detects what changed, and sends the changes with an optional picked image
 * through UserNetworkManager.updateUserProfile. The returned values are written back to the local
 * row, and the image caches are refreshed. The field file links the image picker
 * (onActivityResult) to the save button, and isEditProfile plus the previous* fields decide
 * whether save sends anything. Logout takes two taps; the second calls updateGCM, and once the
 * server replies with success the local data is cleared and the app restarts at LoginActivity.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.CustomView.FontAwesomeIconView;
import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.LoginActivity;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.MoreActivity;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network path casts getActivity() to MoreActivity for its loading animation and toasts, so
 * the fragment has to be hosted by that activity or those casts throw ClassCastException.
 */
public class ProfileFragment extends Fragment {

    /**
     * Assigned in onCreateView and read again in updateProfile's success callback, so a profile
     * update can only run after the view has been created.
     */
    private DtoFactory dtoFactory;
    /**
     * Reached only from the confirm text (sureTextView). When offline it shows a toast and nothing
     * is cleared. When online it starts the host's loading animation and sends the request; only
     * the success reply signs the user out locally.
     */
    private void updateGCM() {
        if(NetUtils.isOnline(getActivity())) {

            ((MoreActivity)getActivity()).startLoadingAnimation(APP.getToastProperties().getProperty("LOGOUT"));

            // Request body sent with the logout call; the success handler below treats any
            // successful reply to it as a finished logout.
            JSONObject data = new JSONObject();

            try {
                data.put("deviceId", "-");
                data.put("deviceType", "-");
                data.put("task", 1);


                // The loading animation started above is stopped only by onError and
                // onErrorWithData; on success the whole activity stack is finished instead.
                UserNetworkManager.updateGCMRegistrationId(new CallBacks.ObjectCallBackListener<User>() {
                    @Override
                    public void onSuccess(User responseList) {
                        Log.d("responseList", "" + responseList.toString());
                        // The user may have left this screen before the reply arrived. The
                        // fragment is then detached, so nothing is cleared and the user stays
                        // signed in.
                        if(getActivity() == null) {
                            return;
                        }
                        // The local database and app state are wiped before LoginActivity starts,
                        // so the login screen cannot read any data left from this user.
                        APP.clearDatabase();
                        APP.clear();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        // finishAffinity closes this activity and the ones below it in the same
                        // task, so Back from the login screen cannot return to signed-in screens.
                        getActivity().finishAffinity();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        // Same detached-fragment guard as in onSuccess: with no activity there is
                        // no animation to stop and no toast to show.
                        if(getActivity() != null) {
                            ((MoreActivity) getActivity()).showToast(errorMessage);
                            ((MoreActivity) getActivity()).stopLoadingAnimation();
                        }

                    }

                    @Override
                    public void onErrorWithData(JSONObject errorjson) {

                        // A structured error reply only stops the animation; unlike onError it
                        // shows no message.
                        if(getActivity() != null) {
                            ((MoreActivity) getActivity()).stopLoadingAnimation();
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                        Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");
                    }
                }, User.class, data);
            } catch (JSONException e) {
                // JSONObject.put failed, so the request is never sent and the user stays signed
                // in.
                Log.e("", e.getMessage());
                e.printStackTrace();
            }
        }
        else {
            ((MoreActivity) getActivity()).showToast(APP.getToastProperties().getProperty("NO_NETWORK"));
        }

    }

    private IcoMoonIconView profileNameIcon;
    private IcoMoonIconView profilePhoneNumberIcon;
    private LinearLayout backButtonLayout;
    private ImageView profileImage;
    private EditText profileFirstNameEditText;
    private EditText profileLastNameEditText;
    private FontAwesomeIconView logOutIcon;
    private TextView logoutButton;
    private TextView profileEmailTextView;
    private TextView profileNameTextView;
    private EditText profilePhoneNumberEditText;
    private RelativeLayout profileNameLayout;
    private RelativeLayout phoneNumberLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout imageLayout;
    private RelativeLayout mainLayout;
    private RelativeLayout changePassCodeLayout;
    private EditText profilePassCodeEditText;
    private IcoMoonIconView profileChangePassCodeIcon;
    private TextView profileChangePassCode;
    private TextView sureTextView;
    /**
     * Forces save to send a request even when the names match their baselines. It is set by any
     * phone-field edit and by tapping the image area, and reset after every save tap.
     */
    private boolean isEditProfile;
    /**
     * Baselines for detecting name changes on save. They stay null when nothing non-blank was
     * stored, and the save listener then treats any non-blank typed name as a change.
     */
    private String previousFirstName;
    private String previousLastName;
    private String previousPhoneNumber;
    private TextView saveButtonTextView;
    private final int SELECT_PHOTO = 1;
    /**
     * Image to upload on save. It stays null until onActivityResult picks an image, and then
     * points to the picked file or its downsized private copy.
     */
    private File file;
    private User user;
    private String decoded;
    private Bitmap bitmap;
    /**
     * Built once in onCreateView. It shows the default profile drawable while loading, for a null
     * URL and on failure, and caches in memory and on disk.
     */
    private DisplayImageOptions options;
    public ProfileFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Binds the views, loads the stored user into the fields, and wires every listener. The phone
     * text watcher is added after the stored number is written into the field, so loading the
     * screen does not set isEditProfile.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        logoutButton = (TextView) view.findViewById(R.id.logoutButton);
        profileImage = (ImageView) view.findViewById(R.id.profile_image);
        profileFirstNameEditText = (EditText) view.findViewById(R.id.profile_first_name_edit_text);
        profileLastNameEditText = (EditText) view.findViewById(R.id.profile_last_name_edit_text);
        profileNameIcon = (IcoMoonIconView) view.findViewById(R.id.ico_profile_name_edit);
        profileEmailTextView = (TextView) view.findViewById(R.id.profile_email_text_view);
        profilePhoneNumberEditText = (EditText) view.findViewById(R.id.profile_number_edit_text_view);
        profilePhoneNumberIcon = (IcoMoonIconView) view.findViewById(R.id.ico_profile_number_edit);
        logoutLayout = (RelativeLayout) view.findViewById(R.id.logout_layout);
        phoneNumberLayout = (RelativeLayout) view.findViewById(R.id.profile_number_layout);
        profileNameLayout = (RelativeLayout) view.findViewById(R.id.profile_name_layout);
        imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
        sureTextView = (TextView) view.findViewById(R.id.sureTextView);
        mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        logOutIcon = (FontAwesomeIconView) view.findViewById(R.id.logoutIcon);
        saveButtonTextView = (TextView) view.findViewById(R.id.save_text_view);
        changePassCodeLayout = (RelativeLayout) view.findViewById(R.id.change_passcode_layout);
        // The password screen is added on top of this one rather than replacing it, and the
        // back-stack entry lets Back remove it and return here.
        changePassCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                getFragmentManager().beginTransaction().add(R.id.fragment_container, changePasswordFragment, "changePasswordFragment").addToBackStack("ChangePasswordFragment").commit();
            }
        });
        dtoFactory = APP.getDtoFactory(getActivity());
        // If the query below throws SQLException, user stays this empty User rather than null, so
        // all the null-field checks simply leave the fields blank.
        user = new User();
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
            // Takes the first row of the user table as the current user; the table must hold at
            // least one row.
            user = dtoFactory.getUserResponseDao().queryForAll().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if(null != user) {

            // previousFirstName is set only for a non-blank stored name. Otherwise it stays null,
            // and a first name typed later counts as a change.
            if(null != user.userFirstName && !user.userFirstName.trim().isEmpty()) {
                previousFirstName = user.userFirstName;
                profileFirstNameEditText.setText(user.userFirstName);
                profileFirstNameEditText.setHint("");
            }
            if(null != user.userLastName && !user.userLastName.trim().isEmpty()) {
                previousLastName = user.userLastName;
                profileLastNameEditText.setText(user.userLastName);
                profileLastNameEditText.setHint("");
            }

            // The email is shown read-only and is never part of the save request.
            if (null != user.userEmailId)
                profileEmailTextView.setText(user.userEmailId);

            // A stored number of "0" is treated as no number: the field keeps its hint and
            // previousPhoneNumber stays null, the same as for null or blank.
            if (null != user.userPhoneNumber && !user.userPhoneNumber.trim().isEmpty() && !user.userPhoneNumber.toString().equalsIgnoreCase("0")) {
                previousPhoneNumber = user.userPhoneNumber;
                profilePhoneNumberEditText.setText("" + user.userPhoneNumber);
                profilePhoneNumberEditText.setHint("");
            }
            // Loaded by URL through ImageLoader, so caching and the placeholder image come from
            // options.
            if (user.profileImage != null) {
                ImageLoader.getInstance().displayImage(user.profileImage, profileImage, options);
            }
        }
        // Shows the "FirstName" hint only while the field is empty and clears it otherwise; all
        // three callbacks apply the same rule. Unlike the phone watcher, it does not set
        // isEditProfile, because name changes are found by comparison on save.
        profileFirstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s != null && s.length() > 0)
                {
                    profileFirstNameEditText.setHint("");
                }
                else
                {
                    profileFirstNameEditText.setHint("FirstName");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null && s.length() > 0)
                {
                    profileFirstNameEditText.setHint("");
                }
                else
                {
                    profileFirstNameEditText.setHint("FirstName");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0)
                {
                    Log.e("after text", "changed");
                    profileFirstNameEditText.setHint("");
                }
                else
                {
                    profileFirstNameEditText.setHint("FirstName");
                }
            }
        });
        // Same hint toggling for the last name with "LastName"; it also leaves isEditProfile
        // untouched.
        profileLastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s != null && s.length() > 0)
                {
                    profileLastNameEditText.setHint("");
                }
                else
                {
                    profileLastNameEditText.setHint("LastName");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null && s.length() > 0)
                {
                    profileLastNameEditText.setHint("");
                }
                else
                {
                    profileLastNameEditText.setHint("LastName");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0)
                {
                    profileLastNameEditText.setHint("");
                }
                else
                {
                    profileLastNameEditText.setHint("LastName");
                }
            }
        });
        // Tapping the name icon moves focus to the first-name field and asks for the soft
        // keyboard, so editing can start without tapping the field itself.
        profileNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileFirstNameEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(profileFirstNameEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Tapping anywhere on the phone row focuses the number field and asks for the keyboard.
        phoneNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilePhoneNumberEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(profilePhoneNumberEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Any edit to the phone field sets isEditProfile, even one that restores the original
        // text. For example, typing a digit and deleting it still makes the next save send a
        // request.
        profilePhoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s != null && s.length() > 0)
                {
                    profilePhoneNumberEditText.setHint("");
                }
                else
                {
                    profilePhoneNumberEditText.setHint("Phone Number");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null && s.length() > 0)
                {
                    profilePhoneNumberEditText.setHint("");
                }
                else
                {
                    profilePhoneNumberEditText.setHint("Phone Number");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0)
                {
                    profilePhoneNumberEditText.setHint("");
                }
                else
                {
                    profilePhoneNumberEditText.setHint("Phone Number");
                }
                isEditProfile = true;
            }
        });
        // Back removes this fragment by popping the fragment back stack.
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // The flag is set before the picker opens, so even a cancelled pick makes the next save
        // send a request. Request code 100 is the one onActivityResult checks.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditProfile = true;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 100);
            }
        });
        // First logout tap: it only swaps the logout button and icon for the confirm text; nothing
        // is sent yet.
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureTextView.setVisibility(View.VISIBLE);
                logoutButton.setVisibility(View.GONE);
                logOutIcon.setVisibility(View.GONE);
            }
        });
        // Second tap, on the confirm text, runs the actual logout request.
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGCM();
            }
        });
        // A tap elsewhere on the screen cancels a pending logout confirmation; a GONE logout
        // button marks that the confirmation is showing.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(logoutButton.getVisibility() == View.GONE) {
                    sureTextView.setVisibility(View.GONE);
                    logoutButton.setVisibility(View.VISIBLE);
                    logOutIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        profileNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Saves the profile. The condition below decides whether anything is sent, and the
        // baselines are updated afterwards.
        saveButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // A request is sent only if something changed. Names are compared ignoring case:
                 // with previousFirstName "Ann", changing the field to "ann" is not a change. A
                 // first or last name typed where none was stored counts as a change.
                 if(isEditProfile || (previousFirstName != null && !previousFirstName.equalsIgnoreCase(profileFirstNameEditText.getText().toString())) || (previousLastName != null && !previousLastName.equalsIgnoreCase(profileLastNameEditText.getText().toString()))
                         || (previousFirstName == null && !profileFirstNameEditText.getText().toString().trim().isEmpty())
                         || (previousLastName == null && !profileLastNameEditText.getText().toString().trim().isEmpty())) {
                    // Only the three field texts are filled in. Gender and image URL stay null, so
                    // updateProfile leaves those parameters out, and the picked image travels
                    // separately as file.
                    User updateUser = new User();
                    updateUser.userFirstName = profileFirstNameEditText.getText().toString();
                    updateUser.userLastName = profileLastNameEditText.getText().toString();
                    updateUser.userPhoneNumber = profilePhoneNumberEditText.getText().toString();

                    // The first name must be non-empty, but it is not trimmed here, so a lone
                    // space passes and is sent. An empty field gives a toast and no request.
                    if (updateUser != null && updateUser.userFirstName != null && !updateUser.userFirstName.isEmpty())
                        updateProfile(file, updateUser);
                    else if(getActivity() != null){
                            Toast.makeText(getActivity(), "Please enter your first name", Toast.LENGTH_SHORT).show();
                    }

                    // Hides the keyboard from whichever view has focus; with no focused view there
                    // is no window token to use, so the call is skipped.
                    if(getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }

                    // The baselines reset even when no request went out (empty first name or
                    // offline). The last-name baseline is kept when the field is empty: with
                    // previousLastName "Lee" and the field cleared, every later save sees a change
                    // again. file is not reset, so each later sent request includes the same
                    // picked image.
                    isEditProfile = false;
                    previousFirstName  = profileFirstNameEditText.getText().toString();
                    if( !profileLastNameEditText.getText().toString().isEmpty() )
                        previousLastName = profileLastNameEditText.getText().toString();
                }
            }
        });
        return view;
    }

    /**
     * Handles the image picker result from the image tap. The content Uri is turned into a file
     * path through the DATA column, decoded, and shown at once; it is uploaded only on save. Any
     * exception along the way ends in the toast below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult","called");
        try {
            if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK && data != null){
                    final Uri selectedImageUri = data.getData();

                    final String[] projection = {MediaStore.Images.ImageColumns.DATA};
                    // loadInBackground is called directly, so the query runs on the calling
                    // thread.
                    CursorLoader cursorLoader = new CursorLoader(getActivity(), selectedImageUri, projection, null, null, null);
                    Cursor cursor = cursorLoader.loadInBackground();
                    // Throws if the provider has no DATA column; the outer catch then shows the
                    // toast.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

                    // Only the first row is used, since a picked image Uri refers to a single
                    // image.
                    cursor.moveToFirst();
                    String selectedImagePath = cursor.getString(column_index);
                    cursor.close();

                    BitmapFactory.Options optionsBitmap = new BitmapFactory.Options();
                    // A sample size of 4 decodes at a quarter of the width and height; for
                    // example, a 4000x3000 photo becomes 1000x750, one sixteenth of the pixels.
                    optionsBitmap.inSampleSize = 4;
                    file = new File(selectedImagePath);
                    // Integer division by 1024. A file of 102400 bytes gives 100 and is kept as
                    // is, while 103424 bytes gives 101 and is downsampled.
                    long fileLengthInKb = file.length() / 1024;
                    Log.i("file length", file + " " + fileLengthInKb);

                    // Images over 100 KB are downsampled and saved to a private copy before upload
                    if (fileLengthInKb > 100) {
                        bitmap = BitmapFactory.decodeFile(String.valueOf(file), optionsBitmap);
                        // The copy goes to the app's internal files directory under one fixed
                        // name, so each new pick overwrites the last one; file now points to the
                        // copy, so the copy is what gets uploaded.
                        File sdcard = getActivity().getApplicationContext().getFilesDir();
                        file = new File(sdcard, "profile.jpg");

                        try {
                            final OutputStream os = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                            os.flush();
                            os.close();

                        } catch (final Exception e) {
                            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
                        }
                    } else {
                        // Small images are decoded at full size, and file keeps the original path
                        // for upload.
                        bitmap = BitmapFactory.decodeFile(String.valueOf(file));
                    }

                    // Set the decoded bitmap into ImageView
                    profileImage.setImageBitmap(bitmap);
                }

            }
        } catch (Exception e) {
            // The picked image could not be read, for example it has no file on the device.
            Toast.makeText(getActivity(), "Could not open the picked image.", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Sends the edited profile fields and the optional image to the server.
     *
     * @param file, image to upload, or null.
     * @param user, profile values to send.
     */
    public void updateProfile(File file, User user) {

        // Builds multipart parameters from the non-null fields of user plus the optional file. It
        // shows a loading animation until the reply, then on success writes the server's values
        // into the local user row.
        if(NetUtils.isOnline(getActivity())) {
            ((MoreActivity)getActivity()).startLoadingAnimation("Updating profile..");

            // Each parameter is added only when its value is non-null, so fields missing from user
            // are left out of the request rather than sent empty.
            RequestParams params = new RequestParams();

            try {
                if (user != null) {
                    if (user.userFirstName != null)
                        params.put("userFname", user.userFirstName);
                    if (user.userLastName != null)
                        params.put("userLname", user.userLastName);
                    if (user.userGender != null)
                        params.put("gender", user.userGender);
                    if (user.userPhoneNumber != null)
                        params.put("phone", user.userPhoneNumber);
                    if (user.profileImage != null)
                        params.put("userProfileImage", user.profileImage);
                }
                if (file != null) {
                    // The image goes last: if the file cannot be opened, the exception skips only
                    // the image, and the request below is still sent with the fields above.
                    params.put("image", file);
                }
            } catch (FileNotFoundException e) {
                Log.e("FILENOT_FOUND", "YES");
            }

            // Every callback checks getActivity() before touching the host, because the reply can
            // arrive after the fragment has been detached.
            UserNetworkManager.updateUserProfile(new CallBacks.ObjectCallBackListener<User>() {
                @Override
                public void onSuccess(User responseObject) {
                    Log.d("responseList", "" + responseObject.toString());
                    // One builder collects a column update for each non-null field of the reply.
                    // Every where().eq selects the row by the reply's userId, and the single
                    // update() call applies all collected columns to that row.
                    UpdateBuilder<User, Integer> userUpdateBuilder = dtoFactory.getUserResponseDao().updateBuilder();
                    if (null != responseObject) {
                        try {
                            if (responseObject.profileImage != null) {
                                // Only non-null reply fields overwrite the stored row, so a field
                                // the server omits keeps its stored local value.
                                userUpdateBuilder.updateColumnValue("profileImage", responseObject.profileImage).where().eq("userId", responseObject.userId);
                            }
                            if (responseObject.userPhoneNumber != null) {
                                userUpdateBuilder.updateColumnValue("userPhoneNumber", responseObject.userPhoneNumber).where().eq("userId", responseObject.userId);
                            }
                            if (responseObject.userFirstName != null) {
                                userUpdateBuilder.updateColumnValue("userFirstName", responseObject.userFirstName).where().eq("userId", responseObject.userId);
                            }
                            if (responseObject.userLastName != null) {
                                userUpdateBuilder.updateColumnValue("userLastName", responseObject.userLastName).where().eq("userId", responseObject.userId);
                            }
                            if (responseObject.userEmailId != null) {
                                userUpdateBuilder.updateColumnValue("userEmailId", responseObject.userEmailId).where().eq("userId", responseObject.userId);
                            }
                            if (responseObject.userResetKey != null) {
                                userUpdateBuilder.updateColumnValue("userResetKey", responseObject.userResetKey).where().eq("userId", responseObject.userId);
                            }
                            if (responseObject.userSessionToken != null) {
                                userUpdateBuilder.updateColumnValue("userSessionToken", responseObject.userSessionToken).where().eq("userId", responseObject.userId);
                            }
                            userUpdateBuilder.update();
                            // Drop the cached old profile image so the new one is fetched
                            if (APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null) {

                                // Evicts the current user's image URL from both ImageLoader
                                // caches, which are keyed by URL. Without this, a new image served
                                // at the same URL would keep showing the old cached picture.
                                boolean clear = DiskCacheUtils.removeFromCache(APP.getCurrentUser().profileImage, ImageLoader.getInstance().getDiscCache());
                                Log.e("clear", "" + clear);
                                MemoryCacheUtils.removeFromCache(APP.getCurrentUser().profileImage, ImageLoader.getInstance().getMemoryCache());
                            }
                            // Shows the returned image URL; a null URL shows the default profile
                            // drawable through options.
                            ImageLoader.getInstance().displayImage(responseObject.profileImage, profileImage, options);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Lets the host refresh its own copy of the profile image and confirms the
                        // update with a toast.
                        if (getActivity() != null) {
                            ((MoreActivity) getActivity()).updateProfileImage();
                            ((MoreActivity) getActivity()).showToast("Profile updated Successfully.");
                        }
                    }

                    // Runs whether or not the reply object was null, so the loading animation
                    // always stops after a successful reply.
                    if(getActivity() != null) {
                        ((MoreActivity) getActivity()).stopLoadingAnimation();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    Log.d("On onError", "stop dialog here");
                    Log.d("errorMessage", "" + errorMessage);
                    if(getActivity() != null) {
                        ((MoreActivity) getActivity()).showToast(errorMessage);
                        ((MoreActivity) getActivity()).stopLoadingAnimation();
                    }
                }

                @Override
                public void onErrorWithData(JSONObject errorjson) {
                }

                @Override
                public void onStart() {
                    // Leaves a crash-reporting breadcrumb when the request starts; the loading
                    // animation was already started before the call.
                    Log.d("On Start", "show dialog here");
                    Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");
                }
            }, User.class, params);
        }
        else {
            // When offline, a toast is shown and no request is made. The caller resets the edit
            // flags once this returns.
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The APP flag is set to true while this fragment is resumed, and onPause sets it back to
     * false.
     */
    @Override
    public void onResume() {
        super.onResume();
        APP.setOnPauseCalled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        APP.setOnPauseCalled(false);
    }
}
