/*
 * Drives one screen that switches between a contact panel, a login panel and a forgot-password
 * panel by changing which panels are visible. Each panel sends its input to UserNetworkManager as
 * a JSON body. Every request first checks connectivity with NetUtils.isOnline, then shows a loader
 * overlay that blocks touches; the network callbacks hide it again. A successful login resets the
 * APP session and database and stores the returned user id, token and first organization. It then
 * hands the user to UserAsyncTaskLoader, which rewrites the local tables off the main thread and
 * finally launches MainActivity through the intent prepared in onCreate.
 */
package com.mitenia.clokrtasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Model.ContactMail;
import com.mitenia.clokrtasks.Model.OrganizationTeam;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private RelativeLayout signUpPage;
    private RelativeLayout loginPage;
    private RelativeLayout forgotPasswordPage;
    private View loader_view;
    private ImageView loader;
    private TextView forgotPasswordText;
    private TextView loading_text;
    private AnimationDrawable animationDrawable;
    private ScrollView scrollView;

    /**
     * Display size in pixels, overwritten each time onCreate runs and exposed as public static
     * fields, so readers see the values from the latest creation.
     */
    public static int WIDTH;
    public static int HEIGHT;
    /**
     * Screen width in density-independent pixels, computed in onCreate as widthPixels divided by
     * density; for example 1080 px at density 3.0 gives 360.
     */
    public static float DP_WIDTH;

    private TextView signUpButton;
    private TextView loginButton;
    private TextView signUpEmailText;
    private RelativeLayout signUpTextViewLayout;
    private RelativeLayout loginTextViewLayout;
    private EditText signUpEmailEditText;
    private EditText loginEmailEditText;
    private EditText forgotEmailEditText;
    private EditText loginPasswordEditText;
    private ImageView signUpArrowButton;
    private ImageView signUpEmaiArrowButton;
    private ImageView loginArrowButton;
    private ImageView signUpEditTextArrowButton;
    private ImageView passwordArrowButton;
    private ImageView forgotPasswordArrowButton;
    /**
     * Copied from the login fields when the password arrow is tapped, and read later by login() to
     * build the request.
     */
    private String user_email;
    private String password;
    /**
     * Built once in onCreate to target MainActivity; UserAsyncTaskLoader starts it only after the
     * local store has been refreshed.
     */
    private Intent intent;
    /**
     * Last toast shown by showToast, kept so that a toast still on screen suppresses a new one.
     */
    private Toast toast;
    private DtoFactory dtoFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The display size is read before any views are looked up, so the static sizes are set
        // even if a later step in onCreate fails.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WIDTH = size.x;
        HEIGHT = size.y;

        intent = new Intent();
        intent.setClass(this, MainActivity.class);
        dtoFactory = APP.getDtoFactory(this);

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = getResources().getDisplayMetrics().density;
        Log.i("density", "" + density);
        Log.i("width pixel", "" + metrics.widthPixels);

        // Pixel width is taken from the display metrics, but density comes from the resources; for
        // example 720 px at density 2.0 stores 360.
        DP_WIDTH = (metrics.widthPixels / density);
        Log.i("dp_width", "" + DP_WIDTH);

        loader_view = findViewById(R.id.loader_view);
        loader = (ImageView) findViewById(R.id.loader);
        loading_text = (TextView) findViewById(R.id.loading_text);
        // Consuming every touch on the overlay stops taps from reaching the panels and buttons
        // beneath while a request is in flight.
        loader_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View bottomView, MotionEvent event) {
                return true;
            }
        });
        // The loader image in the layout must hold an AnimationDrawable, or this cast throws;
        // setVisible with restart true resets it to its first frame before start() is called.
        animationDrawable = (AnimationDrawable) loader.getDrawable();
        animationDrawable.setCallback(loader);
        animationDrawable.setVisible(true, true);

        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        signUpButton = (TextView)findViewById(R.id.sign_up_text_view);
        loginButton = (TextView)findViewById(R.id.login_text_view);
        signUpTextViewLayout = (RelativeLayout)findViewById(R.id.sign_up_text_view_layout);
        loginTextViewLayout = (RelativeLayout)findViewById(R.id.login_text_view_layout);
        signUpArrowButton = (ImageView)findViewById(R.id.sign_up_arrow_button);
        signUpEditTextArrowButton = (ImageView)findViewById(R.id.arrow_button);
        loginArrowButton = (ImageView)findViewById(R.id.login_arrow_button);
        signUpEmailEditText = (EditText)findViewById(R.id.sign_up_email_edit_text);
        loginEmailEditText = (EditText)findViewById(R.id.login_email_edit_text);
        forgotEmailEditText = (EditText)findViewById(R.id.forgot_email_edit_text);
        loginPasswordEditText = (EditText)findViewById(R.id.login_password);
        signUpPage = (RelativeLayout)findViewById(R.id.sign_up_page);
        loginPage = (RelativeLayout)findViewById(R.id.login_page);
        forgotPasswordPage = (RelativeLayout)findViewById(R.id.forgot_password_page);
        forgotPasswordText = (TextView)findViewById(R.id.forgot_password_text);
        passwordArrowButton = (ImageView)findViewById(R.id.password_arrow_button);
        forgotPasswordArrowButton = (ImageView)findViewById(R.id.forgot_password_arrow_button);

        // Each tab handler shows exactly one panel and hides the others with GONE, so they take no
        // layout space; the arrow markers use INVISIBLE, so they keep their place in the tab row.
        signUpTextViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpArrowButton.setVisibility(View.VISIBLE);
                signUpPage.setVisibility(View.VISIBLE);
                loginArrowButton.setVisibility(View.INVISIBLE);
                loginPage.setVisibility(View.GONE);
                forgotPasswordPage.setVisibility(View.GONE);
            }
        });
        loginTextViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpArrowButton.setVisibility(View.INVISIBLE);
                signUpPage.setVisibility(View.GONE);
                loginArrowButton.setVisibility(View.VISIBLE);
                loginPage.setVisibility(View.VISIBLE);
                forgotPasswordPage.setVisibility(View.GONE);
            }
        });

        // The keyboard is hidden only when a focused view with a window token exists, since
        // hideSoftInputFromWindow needs that token. A blank or whitespace-only entry only shows a
        // toast. Otherwise the untrimmed text is passed on, and signUp trims it.
        signUpEditTextArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }


                if(!signUpEmailEditText.getText().toString().trim().isEmpty()) {
                    signUp(signUpEmailEditText.getText().toString());
                }else {
                    showToast("Please enter message or Email to get in touch");
                }
            }
        });

        // The 150 ms delay gives the keyboard time to open before scrolling. ScrollView clamps
        // scrollTo to its range, so a large y such as 4000 lands at the bottom.
        signUpEmailEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handler to provide delay before scrolling down
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("on sign up ", "email click");
                        // Scroll Down
                        scrollView.scrollTo(0, 4000);
                    }
                }, 150);
            }
        });

        // Either focus state leaves the password arrow visible.
        loginPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    passwordArrowButton.setVisibility(View.VISIBLE);
                } else {
                    passwordArrowButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Keeps the login tab marker shown while only the forgot-password panel is visible.
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpArrowButton.setVisibility(View.INVISIBLE);
                signUpPage.setVisibility(View.GONE);
                loginArrowButton.setVisibility(View.VISIBLE);
                loginPage.setVisibility(View.GONE);
                forgotPasswordPage.setVisibility(View.VISIBLE);
            }
        });

        // The checks run in this order: connectivity, non-empty email, email pattern, non-empty
        // password. The first check that fails shows its text from APP's toast properties and
        // stops. The email is matched untrimmed, so a trailing space fails the pattern here even
        // though login() would trim it.
        passwordArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                user_email = loginEmailEditText.getText().toString();
                password = loginPasswordEditText.getText().toString();

                if (NetUtils.isOnline(getApplicationContext())) {
                    if (user_email != null && user_email.length() != 0) {
                        if (Patterns.EMAIL_ADDRESS.matcher(user_email).matches()) {
                            if (password != null && password.length() != 0) {
                                login();
                                // The keyboard is hidden only after login() has started the
                                // request and shown the loader.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(loginPasswordEditText.getWindowToken(), 0);
                            } else {
                                showToast(APP.getToastProperties().getProperty("ENTER_PASSWORD"));
                            }
                        } else {
                            showToast(APP.getToastProperties().getProperty("VALID_EMAIL"));
                        }
                    } else {
                        showToast(APP.getToastProperties().getProperty("ENTER_EMAIL"));
                    }
                } else {
                    // The offline notice bypasses showToast, so it is shown even while another
                    // toast is visible.
                    Toast.makeText(getApplicationContext(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
                }
            }
        });

        forgotPasswordArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before validation, so it closes even when the entry is
                // empty; only the trimmed email is sent.
                String forgotEmailId = forgotEmailEditText.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(forgotEmailEditText.getWindowToken(), 0);
                if(forgotEmailId != null && !forgotEmailId.trim().isEmpty()) {
                    forgotPassword(forgotEmailId.trim());
                }else {
                    showToast("Please enter email address");
                }
            }
        });
    }

    /**
     * Shows a short toast only when none is on screen: a new message is dropped while the previous
     * toast's view is still visible. If reading the previous toast's view throws, the message is
     * shown anyway.
     */
    private void showToast(String message) {

        try {
            if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                toast = Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            toast = Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Scrolls the given ScrollView to y=230 300 ms after any focus change, whether focus is gained
     * or lost.
     */
    public class EditTextFocusChangeListener implements View.OnFocusChangeListener {

        private ScrollView scrollView;

        public EditTextFocusChangeListener(ScrollView scrollView) {
            this.scrollView = scrollView;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // Handler to provide delay before scrolling down
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scroll Down
                    scrollView.scrollTo(0, 230);
                }
            }, 300);
        }
    }

    /**
     * Rechecks connectivity, shows the loader, and posts the trimmed email as userEmailId and the
     * raw password as userPassword. On success the loader stays up until MainActivity starts;
     * onError shows the message and hides the loader.
     */
    private void login() {
        if (NetUtils.isOnline(LoginActivity.this)) {
            startLoadingAnimation("Logging in..");
            JSONObject data = new JSONObject();
            try {
                if (user_email != null) {
                    data.put("userEmailId", user_email.trim());
                }
                data.put("userPassword", password);
                UserNetworkManager.signIn(new CallBacks.ObjectCallBackListener<User>() {
                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                        Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");
                    }

                    @Override
                    public void onSuccess(User responseObject) {
                        // APP state and the database are cleared before the new session values are
                        // set below.
                        APP.clear();
                        APP.clearDatabase();
                        Log.d("responseObject", "" + responseObject.toString());
                        APP.setUserId(responseObject.userId);
                        APP.setUserSessionToken(responseObject.userSessionToken);
                        // Only the first team's organization becomes the current org id and is
                        // saved here. With a null or empty list, no org id is set. A SQLException
                        // on save is only printed, and login continues.
                        if(responseObject.organizationTeamList != null && responseObject.organizationTeamList.size() > 0) {
                            APP.setOrgId(responseObject.organizationTeamList.get(0).organizationId);
                            try {
                                dtoFactory.getOrganizationDao().createOrUpdate(responseObject.organizationTeamList.get(0).organization);
                                Log.e("organization", "" + responseObject.organizationTeamList.get(0).organization.toString());
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        // The database rewrite runs on a background thread; navigation happens in
                        // the task's onPostExecute.
                        new UserAsyncTaskLoader().execute(responseObject);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        showToast(errorMessage);
                            stopLoadingAnimation();
                    }

                    @Override
                    public void onErrorWithData(JSONObject errorjson) {

                    }


                }, User.class, LoginActivity.this, data);

            } catch (JSONException e) {
                Log.e("SignUp", e.getMessage());
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The isShown guard means repeated calls neither restart the animation nor replace the message
     * already shown.
     */
    public void startLoadingAnimation(String loadingMsg) {

        if(!loader_view.isShown()) {
            loader.setVisibility(View.VISIBLE);
            loader_view.setVisibility(View.VISIBLE);
            loading_text.setVisibility(View.VISIBLE);
            loading_text.setText(loadingMsg);
            animationDrawable.start();
        }
    }

    /**
     * The isShown guard means extra calls after the overlay is hidden do nothing, so each callback
     * can call this without tracking state.
     */
    public void stopLoadingAnimation() {

        if (loader_view.isShown()) {
            animationDrawable.stop();
            loader.setVisibility(View.GONE);
            loader_view.setVisibility(View.GONE);
            loading_text.setVisibility(View.GONE);
            loading_text.setText("");
        }
    }

    /**
     * Posts the trimmed email as userEmailId with an empty loader message; success shows a fixed
     * confirmation toast and hides the loader.
     */
    private void forgotPassword(String user_email_id) {
        if (NetUtils.isOnline(LoginActivity.this)) {
            startLoadingAnimation("");

            JSONObject data = new JSONObject();
            try {
                if (user_email_id != null) {
                    data.put("userEmailId", user_email_id.trim());
                }
                Log.d("data", data.toString());
                UserNetworkManager.forgotPassword(new CallBacks.ObjectCallBackListener<User>() {
                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                    }

                    @Override
                    public void onSuccess(User responseList) {
                        Log.d("responseList", "" + responseList.toString());
                        showToast("E-mail sent successfully.");
                        stopLoadingAnimation();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        // The first four characters of the error text are dropped before it is
                        // shown; a message shorter than four characters makes substring throw
                        // StringIndexOutOfBoundsException.
                        showToast(errorMessage.substring(4));
                        stopLoadingAnimation();
                    }


                    @Override
                    public void onErrorWithData(JSONObject errorjson) {

                    }


                }, User.class, data);
            } catch (JSONException e) {
                Log.e("", e.getMessage());
                e.printStackTrace();
            }
        } else
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the trimmed panel text as mailBody through the contact endpoint. Success thanks the
     * user, empties the input field and hides the loader; an error shows the message as received.
     */
    private void signUp(String message) {
        if (NetUtils.isOnline(LoginActivity.this)) {
            startLoadingAnimation("");

            JSONObject data = new JSONObject();
            try {
                if (message != null) {
                    data.put("mailBody", message.trim());
                }
                Log.d("data", data.toString());
                UserNetworkManager.contactMail(new CallBacks.ObjectCallBackListener<ContactMail>() {
                    @Override
                    public void onStart() {
                        Log.d("On Start", "show dialog here");
                    }

                    @Override
                    public void onSuccess(ContactMail response) {
                        Log.d("responseList", "" + response.toString());
                        showToast("Thank you for contacting us.");
                        signUpEmailEditText.setText("");
                        stopLoadingAnimation();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", "" + errorMessage);
                        showToast(errorMessage);
                        stopLoadingAnimation();
                    }

                    @Override
                    public void onErrorWithData(JSONObject errorjson) {

                    }


                }, ContactMail.class, data);
            } catch (JSONException e) {
                Log.e("", e.getMessage());
                e.printStackTrace();
            }
        } else
            Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces the local tables with the login response, then reads the user back with all stored
     * teams attached. All nine tables are emptied before any insert, so rows from an earlier
     * account cannot mix with the new user, teams and organizations. Any SQLException yields an
     * empty User. Because the result is never null, onPostExecute opens MainActivity on every
     * path.
     */
    private class UserAsyncTaskLoader extends AsyncTask<User, String, User>{

        @Override
        protected User doInBackground(User... params) {
            User user;
            try {
                // With a null user, the deletes and inserts are skipped and only the read-back
                // below runs.
                if (params != null && params[0] != null) {

                    Log.e("in userAsyncTask", "do in background");
                    dtoFactory.getProjectActivityDao().deleteBuilder().delete();
                    dtoFactory.getActivityDao().deleteBuilder().delete();
                    dtoFactory.getProjectDao().deleteBuilder().delete();
                    dtoFactory.getUserResponseDao().deleteBuilder().delete();
                    dtoFactory.getOrganizationTeamDao().deleteBuilder().delete();
                    dtoFactory.getOrganizationDao().deleteBuilder().delete();
                dtoFactory.getTaskDao().deleteBuilder().delete();
                    dtoFactory.getActionTypeDao().deleteBuilder().delete();
                    dtoFactory.getRatingDao().deleteBuilder().delete();

                    dtoFactory.getUserResponseDao().createOrUpdate(params[0]);
                    // A response without a team list (see onSuccess) stores no teams.
                    if (params[0].organizationTeamList != null) {
                        for (OrganizationTeam orgTeam : params[0].organizationTeamList) {
                            dtoFactory.getOrganizationTeamDao().createOrUpdate(orgTeam);
                            // Each team's organization is saved alongside the team, so every
                            // organization, not just the first, ends up in the store.
                            dtoFactory.getOrganizationDao().createOrUpdate(orgTeam.organization);
                        }
                    }
                }
                // Only the first stored user row is used. Its team list is rebuilt from the team
                // table rather than taken from the response, so it reflects exactly what was
                // written.
                List<User> users = dtoFactory.getUserResponseDao().queryForAll();

                if (users !=null && !users.isEmpty()) {
                    user = users.get(0);
                    user.organizationTeamList = new ArrayList<OrganizationTeam>();
                    user.organizationTeamList.addAll(dtoFactory.getOrganizationTeamDao().queryForAll());
                } else {
                    user = new User();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                user = new User();
            }
            return user;        }

        @Override
        protected void onPostExecute(User result) {

            if (result !=null) {
                Log.d("responseObject", "" + result.toString());
                // finishAffinity closes this activity and those below it in the task, so going
                // back from MainActivity does not return to this screen.
                startActivity(intent);
                finishAffinity();
            }

        }





    }


}
