/*
 * Shows one task passed in the launching intent under the key "task" and lets the user mark it
 * done, optionally attaching a place picked on a map. onCreate binds views and reads the task;
 * onResume fills the views from the task's status, dates, priority and location and wires the
 * bottom navigation, so all of that reruns on every return to the screen. The map fragment reports
 * a chosen place through setAddress, which stores it in fields that completeTask later reads when
 * it posts the completion. A touch-blocking loader overlay covers the screen while the request
 * runs; on success the server's copy of the task is saved locally and the screen closes.
 */
package com.mitenia.clokrtasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Fragments.CustomMapFragment;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implementing CustomMapFragment.LocationInterface is what gives this activity setAddress, the
 * callback through which a picked place reaches it.
 */
public class TaskDetailActivity extends Activity implements CustomMapFragment.LocationInterface{
    private Intent newTaskIntent,tasksIntent,moreIntent,notificationIntent;
    private RelativeLayout newTaskLayout,tasksLayout,moreLayout,notificationLayout;
    private TextView newTaskTextView,homeTextView,moreTextView,markAsDoneTextView;
    private TextView locationTextView,notificationsTextView,latLongTextView,rejectReasonTextView,headerDateTextView;
    private View loader_view;
    private AnimationDrawable animationDrawable;
    private TextView loading_text,projectNameTextView,rejectReasonTitle,taskDescriptionTextView,dateTextView,monthYearTextView,priorityTextView,byTextView;
    private IcoMoonIconView newTimeSheetIcon,notificationIcon,moreIcon,activitiesIcon,icoLocationIcon,icoLocationEditIcon;
    private ImageView loader,headerProfileImage,icoLocationImage;
    private LinearLayout backButtonLayout,priorityDateLayout,rejectReasonLayout;
    /**
     * Used only for the cutoff date, whose formatted text is split on "-" into the day and the
     * month and year labels.
     */
    SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Null when the intent carries no "task" extra; onResume then skips all task display, and the
     * done button does nothing.
     */
    private Task task;
    private DisplayImageOptions options;
    private Date utilDate;
    private DtoFactory dtoFactory;
    private RelativeLayout locationLayout;
    private Toast toast;
    /**
     * Stays 0 until setAddress accepts a place and sets it to 1, after which completeTask adds the
     * location fields; nothing sets it back to 0.
     */
    private int saveInd;
    /**
     * Written only by setAddress as text, for example latitude 12.5 becomes "12.5", and sent by
     * completeTask only when saveInd is 1.
     */
    private String taskLatitude,taskLongitude,taskArea,taskCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        dateTextView = (TextView) findViewById(R.id.date_text_view);
        monthYearTextView = (TextView) findViewById(R.id.month_year_text_view);
        projectNameTextView = (TextView) findViewById(R.id.project_name_text_view);
        taskDescriptionTextView = (TextView) findViewById(R.id.task_desc_text_view);
        priorityTextView = (TextView) findViewById(R.id.priority_text_view);
        byTextView = (TextView) findViewById(R.id.by_text_view);
        backButtonLayout = (LinearLayout) findViewById(R.id.back_button_layout);
        headerDateTextView = (TextView)findViewById(R.id.activityDateTextView);
        markAsDoneTextView = (TextView)findViewById(R.id.doneButton);
        locationLayout = (RelativeLayout)findViewById(R.id.location_layout);
        latLongTextView = (TextView)findViewById(R.id.latLongTextView);
        locationTextView = (TextView)findViewById(R.id.locationTextView);
        icoLocationImage = (ImageView)findViewById(R.id.ico_location_image);
        icoLocationIcon = (IcoMoonIconView) findViewById(R.id.ico_location);
        icoLocationEditIcon = (IcoMoonIconView)findViewById(R.id.ico_location_edit);
        priorityDateLayout = (LinearLayout)findViewById(R.id.priority_date_layout);
        // Gives access to the local task table, where completeTask stores the task returned by the
        // server.
        dtoFactory = APP.getDtoFactory(this);
        rejectReasonTitle = (TextView)findViewById(R.id.reject_reason_title);
        rejectReasonTitle.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "lato-bold.ttf"));
        rejectReasonTextView = (TextView)findViewById(R.id.reject_reason_text);
        rejectReasonLayout = (LinearLayout) findViewById(R.id.reject_reason_layout);

        newTaskLayout = (RelativeLayout) findViewById(R.id.new_task_layout);
        tasksLayout = (RelativeLayout) findViewById(R.id.tasks_layout);
        moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        notificationLayout = (RelativeLayout)findViewById(R.id.notification_layout);

        newTaskTextView = (TextView)findViewById(R.id.assign_text_view);
        homeTextView = (TextView)findViewById(R.id.home_text_view);
        moreTextView = (TextView)findViewById(R.id.more_text_view);
        notificationsTextView = (TextView)findViewById(R.id.notification_text_view);

        newTimeSheetIcon = (IcoMoonIconView) findViewById(R.id.plus_icon);
        notificationIcon = (IcoMoonIconView) findViewById(R.id.notification_icon);
        moreIcon = (IcoMoonIconView) findViewById(R.id.more_icon);
        activitiesIcon = (IcoMoonIconView) findViewById(R.id.folder_icon);
        // The Task must be Serializable for this extra to work; the cast yields null rather than
        // failing when the key is absent.
        task =(Task) getIntent().getSerializableExtra("task");
        Log.e("task", "" + task);
        //loader
        loader_view = findViewById(R.id.loader_view);
        loader = (ImageView) findViewById(R.id.loader);
        loading_text = (TextView) findViewById(R.id.loading_text);
        // Returning true consumes every touch on the overlay, so while it is visible during a
        // submit, taps cannot reach the buttons beneath it.
        loader_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        // The cast needs the loader image's drawable to be an animation drawable; the callback and
        // setVisible(true, true) let its frames redraw once start() is called.
        animationDrawable = (AnimationDrawable) loader.getDrawable();
        animationDrawable.setCallback(loader);
        animationDrawable.setVisible(true, true);
        headerProfileImage = (ImageView)findViewById(R.id.header_profile_image);
        // The profile placeholder appears while loading, for an empty URI and on failure; RGB_565
        // uses 2 bytes per pixel instead of 4 for the header photo.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile) // resource or drawable
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        // Each tap adds a new map fragment into the fragment container and puts it on the back
        // stack, so Back removes it again; onResume may later make this row unclickable.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomMapFragment customMapFragment = new CustomMapFragment();
                getFragmentManager().beginTransaction().add(R.id.fragment_container, customMapFragment).addToBackStack("customMapFragment").commit();
            }
        });

    }

    @Override
    protected void onResume(){
        super.onResume();

        // Runs on every resume, so a profile photo changed elsewhere is shown after returning
        // here.
        if ((APP.getCurrentUser() != null) && (APP.getCurrentUser().profileImage != null)) {
         ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage, options);

        }
        // A view keeps only one click listener, so recreating these on each resume replaces the
        // earlier ones rather than stacking them.
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity, removing the activities
        // above it and delivering the intent to that instance instead of building a new one.
        tasksIntent = new Intent(this,MainActivity.class);
        tasksIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tasksIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        newTaskIntent = new Intent(this, NewTaskActivity.class);
        notificationIntent = new Intent(this,NotificationActivity.class);
        moreIntent = new Intent(this,MoreActivity.class);
      // perform click events if super roles active
        if ((APP.getCurrentUser() != null) &&(APP.getCurrentUser().organizationTeamList != null)
                && (APP.getCurrentUser().organizationTeamList.size() > 0) && (APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")))
        {
            // Only users whose first organization team has role "A" can open the new-task screen;
            // for everyone else the entry is grayed out and gets no listener.
            newTaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(newTaskIntent);
                }
            });
        }
        else{
            newTimeSheetIcon.setTextColor(getResources().getColor(R.color.gray_transparent));
            newTaskTextView.setTextColor(getResources().getColor(R.color.gray_transparent));
        }
                // Notifications, More and the task list are reachable whatever the user's role.
                notificationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(notificationIntent);
                    }
                });


        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(moreIntent);
            }
        });
        tasksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(tasksIntent);
            }
        });

        // Every label below depends on the task, so with no task the layout's defaults stay as
        // they are.
        if (task!= null) {
            // Status "R" reveals the reject reason block, and it shows the edit pencil only when a
            // non-blank area is already stored.
            if((task.taskStatus != null) && (task.taskStatus.equalsIgnoreCase("R"))){
                rejectReasonLayout.setVisibility(View.VISIBLE);
                if ((task.rejectReason != null) && (!task.rejectReason.trim().isEmpty())) {
                    rejectReasonTextView.setText(task.rejectReason);
                }
                if ((task.taskArea != null) && (!task.taskArea.trim().isEmpty())) {
                    icoLocationEditIcon.setVisibility(View.VISIBLE);
                }
            }

            else if((task.taskStatus != null) && (task.taskStatus.equalsIgnoreCase("CO"))){
                markAsDoneTextView.setText("Completed");
                markAsDoneTextView.setBackground(getResources().getDrawable(R.drawable.circle_gray_background));
                // The map-row listener set in onCreate made the row clickable; because onResume
                // runs after it, this call is what blocks location changes for completed tasks.
                locationLayout.setClickable(false);
                icoLocationEditIcon.setVisibility(View.GONE);

            }
            else if((task.taskStatus != null) && (task.taskStatus.equalsIgnoreCase("A"))){
                markAsDoneTextView.setText("Approved");
                markAsDoneTextView.setBackground(getResources().getDrawable(R.drawable.circle_gray_background));
                locationLayout.setClickable(false);
                icoLocationEditIcon.setVisibility(View.GONE);
            }
            // For "CO" and "A" tasks, a null area hides the location row entirely, while any
            // non-null area, even an empty one, keeps it shown.
            if( ((task.taskStatus != null) && (task.taskStatus.equalsIgnoreCase("CO"))) ||
                    ((task.taskStatus != null) && (task.taskStatus.equalsIgnoreCase("A"))))
                 {
                 if (task.taskArea == null) {
                     locationLayout.setVisibility(View.GONE);
                }
                else{
                     locationLayout.setVisibility(View.VISIBLE);
                }
            }
            // Starts as the current time, so if assignedDate fails to parse the header shows
            // today, e.g. "Task. Sat, 07 Mar" built from "2015-03-07" when parsing succeeds.
            Date date = new Date();
            SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd");

            if (task.assignedDate != null) {
                try {
                    date=incomingFormat.parse(task.assignedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat saveFormat = new SimpleDateFormat("EEE, dd MMM");
                headerDateTextView.setText("Task. " + saveFormat.format(date));
            } else {
                headerDateTextView.setText("Task");
            }

            // A missing or blank project name hides the label; the placeholder text set with it is
            // never visible.
            if ((task.project !=null) &&(task.project.projectName != null) && (!task.project.projectName.trim().isEmpty())) {
                projectNameTextView.setText(task.project.projectName);
                projectNameTextView.setVisibility(View.VISIBLE);
            } else {
                projectNameTextView.setText("Project name");
                projectNameTextView.setVisibility(View.GONE);
            }

            if ((task.taskDescription != null) && (!task.taskDescription.trim().isEmpty())) {
                taskDescriptionTextView.setText(task.taskDescription);
            } else {
                taskDescriptionTextView.setText("Task description");
            }

            // The cutoff date is expected as "yyyy-MM-dd"; a null date clears both labels and
            // hides the "by" label.
            if(task.taskCutoffDate != null) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    utilDate = formatter.parse(task.taskCutoffDate);
                    // format2 yields three dash-separated parts, e.g. "2015-03-07" becomes
                    // "07-Mar-2015", so list[0..2] are day, month and year; in a locale whose
                    // month name contains "-" the split would shift.
                    String[] list = format2.format(utilDate).split("-");
                    String date1 = list[0];
                    String month = list[1];
                    String year = list[2];
                    dateTextView.setText(date1);
                    // For "2015-03-07" the two labels read "07" and "Mar, 2015".
                    monthYearTextView.setText(month + ", " + year);
                    byTextView.setVisibility(View.VISIBLE);


                } catch (ParseException e) {
                    System.out.println(e.toString());
                    e.printStackTrace();
                }
            } else {
                dateTextView.setText("");
                monthYearTextView.setText("");
                // INVISIBLE rather than GONE keeps the label's space, so the date row layout does
                // not shift.
                byTextView.setVisibility(View.INVISIBLE);
            }
            // Codes are matched ignoring case: "L" and "H" give black text, "C" gives orange
            // "Critical!", and any other code or null gives an empty label.
            if (task.taskPriority != null) {
                if (task.taskPriority.equalsIgnoreCase("L")) {
                    priorityTextView.setText("Low Priority");
                    priorityTextView.setTextColor(getResources().getColor(R.color.black));
                } else if (task.taskPriority.equalsIgnoreCase("H")) {
                    priorityTextView.setText("High Priority");
                    priorityTextView.setTextColor(getResources().getColor(R.color.black));
                } else if (task.taskPriority.equalsIgnoreCase("C")) {
                    priorityTextView.setText("Critical!");
                    priorityTextView.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    priorityTextView.setText("");
                    priorityTextView.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                priorityTextView.setText("");
                priorityTextView.setTextColor(getResources().getColor(R.color.black));
            }

            // The priority and date row shows if either value is non-blank; it is hidden only when
            // both are null or blank.
            if (((task.taskPriority != null) && (!task.taskPriority.trim().isEmpty())) || ((task.taskCutoffDate != null) && (!task.taskCutoffDate.trim().isEmpty()))) {
                Log.e("priority and cutoffdate", "not null"+ task.taskPriority +task.taskCutoffDate);
                priorityDateLayout.setVisibility(View.VISIBLE);
            } else {
                Log.e("priority and cutoffdate", "null");
                priorityDateLayout.setVisibility(View.GONE);
            }
            // With a stored area, the saved city, area and coordinates are shown as "city, area"
            // and "lat, long", and the text icon replaces the placeholder image.
            if ((task.taskArea != null) && (!task.taskArea.trim().isEmpty())) {
                locationTextView.setVisibility(View.VISIBLE);
                locationTextView.setText(task.taskCity + ", " + task.taskArea);
                icoLocationIcon.setVisibility(View.VISIBLE);
                icoLocationImage.setVisibility(View.GONE);
                latLongTextView.setText(task.taskLatitude + ", " + task.taskLongitude);
                latLongTextView.setVisibility(View.VISIBLE);
            }
        }
        // Only tasks in status "AS" or "R" can be submitted; taps in any other status, or with no
        // task, are ignored.
        markAsDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((task != null) && (task.taskStatus != null)
                        && ((task.taskStatus.equalsIgnoreCase("AS")) || (task.taskStatus.equalsIgnoreCase("R")))){
                    Log.e("taskstatus",""+task.taskStatus);
                completeTask(task);
                }
            }
        });
    }


    /**
     * Checks connectivity first; when online it shows the blocking overlay, builds the request and
     * hands it to UserNetworkManager, whose callbacks end the overlay or close the screen.
     */
    private void completeTask(final Task task){
        if(NetUtils.isOnline(TaskDetailActivity.this)){
            startLoadingAnimation("Submitting task..");
            RequestParams params = new RequestParams();

            if (task != null) {
                if (task.taskId != null) {
                    params.put("taskId", task.taskId);
                }
                // completeInd is always 1; the location fields follow only if the user picked a
                // place on this screen, which setAddress marks through saveInd.
                params.put("completeInd",1);
                if(saveInd == 1) {
                    params.put("saveInd", 1);
                    params.put("taskLat",taskLatitude);
                    params.put("taskLong",taskLongitude);
                    params.put("taskArea",taskArea);
                    params.put("taskCity",taskCity);
                }
                }

        // The response is mapped into a Task through the Task.class argument.
        UserNetworkManager.completeTask(new CallBacks.ObjectCallBackListener<Task>() {
            @Override
            public void onSuccess(Task responseObject) {
                Log.d("responseList", "" + responseObject.toString());
                try {
                    // createOrUpdate inserts the returned task or replaces the row with the same
                    // id; a database error is only printed, and the success path still continues.
                    dtoFactory.getTaskDao().createOrUpdate(responseObject);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
               showToast("Task submitted Successfully.");
                markAsDoneTextView.setBackground(getResources().getDrawable(R.drawable.circle_gray_background));
                locationLayout.setClickable(false);
                icoLocationEditIcon.setVisibility(View.GONE);
                // The screen closes on success; the overlay is hidden afterwards on the finishing
                // activity.
                finish();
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

            @Override
            public void onStart() {
                Log.d("On Start", "show dialog here");
            Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");
        }
    }, Task.class, params);

    }else {
        // Offline, no overlay is shown and no request is made; the message comes from the app's
        // toast properties under the key NO_NETWORK.
        Toast.makeText(TaskDetailActivity.this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
    }
 }

    /**
     * If the overlay is hidden, shows it and starts the animation; if it is already shown, only
     * the text changes, so repeated calls never restart the animation.
     */
    public void startLoadingAnimation(String loadingText) {
        // isShown is also false while the activity's window is not attached, in which case this
        // branch runs.
        if (loader_view != null &&  !loader_view.isShown()) {
            loader.setVisibility(View.VISIBLE);
            loader_view.setVisibility(View.VISIBLE);
            loading_text.setVisibility(View.VISIBLE);
            loading_text.setText(""+loadingText);
            animationDrawable.start();
        }
        else if (loader_view != null && loader_view.isShown()){
            loading_text.setText(""+loadingText);
        }
    }

    /**
     * Acts only while the overlay is on screen, so a second call or a call before any start does
     * nothing.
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
     * Skips a new toast while the previous one's view is still visible, so rapid messages do not
     * queue up; if reading that visibility throws, the message is shown anyway.
     */
    public void showToast(String message) {
        try {
            if (toast != null && toast.getView().getWindowVisibility() == View.VISIBLE) {
            } else {
                toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void setAddress(String city, String location, double latitude, double longitude) {
        Log.e("location","in activity result");

        if (latitude != 0.0 && longitude != 0.0 ) {
            // Both city and area must be non-empty before the place is shown and stored; storing
            // it sets saveInd to 1 so completeTask sends it.
            if((city != null) && ((!city.toString().isEmpty())) && (location != null) && ((!location.toString().isEmpty()))){
                locationTextView.setVisibility(View.VISIBLE);
                latLongTextView.setVisibility(View.VISIBLE);
                locationTextView.setText(city+", "+location);
                icoLocationIcon.setVisibility(View.VISIBLE);
                icoLocationEditIcon.setVisibility(View.VISIBLE);
                icoLocationImage.setVisibility(View.GONE);
                latLongTextView.setText(latitude+", "+longitude);
                taskLatitude ="" +latitude;
                taskLongitude ="" +longitude;
                taskCity = city;
                taskArea =location;
                saveInd = 1;

            }else{
                // An empty city or area resets the label to "Location", but coordinates from an
                // earlier accepted pick stay stored and saveInd keeps its value.
                locationTextView.setText("Location");
                latLongTextView.setVisibility(View.GONE);
                icoLocationEditIcon.setVisibility(View.GONE);
                icoLocationImage.setVisibility(View.VISIBLE);

            }
}}}
