/*
 * Shows a filter-and-sort screen for a task list and hands the user's choices back to the activity
 * that launched it. onCreate only looks up views; onResume styles the header, wires every
 * listener, and on its first run seeds three selection lists (team members, priority codes, status
 * codes) and four sort flags from the launching intent's extras. The row and layout click handlers
 * keep those lists and flags in step with the checked radio buttons and the visible arrow icons.
 * Apply or Clear packs the state into a result intent with result code 100 and finishes; back and
 * the tasks tab finish without setting a result.
 */
package com.mitenia.clokrtasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitenia.clokrtasks.Adapters.FilterTeamMemAdapter;
import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.application.APP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as the click listener for the eight priority and status rows, so onClick below handles
 * those toggles while every other control gets its own anonymous listener in onResume.
 */
public class FilterActivity extends Activity implements View.OnClickListener {
    private LinearLayout backbuttonLayout, dueDateLayout, assignedDateLayout;
    private ListView teamListView;
    private FilterTeamMemAdapter filterTeamAdapter;
    /**
     * myTeamsList feeds the team list adapter; the three selected lists hold the current choices
     * and are passed back on Apply. selectedStatusList also acts as the first-resume marker: it is
     * null only until onResume first creates it.
     */
    private ArrayList<String> myTeamsList, selectedTeamMemList, selectedPriorityList, selectedStatusList;
    private TextView homeTextView, moreTextView, notificationsTextView, newTaskTextView, titleTextView, filterBy, dueDateTextView, clearTextView, applyTextView, assignedDateTextView, sortByTextView, filterByPriority, filterByStatus;
    private RadioButton dueDateRadioButton, assignedDateRadioButton;
    private ImageView dueDateAscendingView, dueDateDescendingView, assignedAscendingView, assignedDescendingView, headerProfileImage;
    private IcoMoonIconView newTimeSheetIcon, tasksIcon, notificationIcon, moreIcon, activitiesIcon;
    private Intent newTaskIntent, tasksIntent, notificationIntent, moreIntent;
    private RelativeLayout newTaskLayout, tasksLayout, moreLayout, notificationLayout;
    private String selectedTeamMem, selectedMonth, priorityString;
    /**
     * Used as booleans (0 or 1). The first pair is the due-date sort direction and the second pair
     * the assigned-date direction; the handlers in onResume set at most one of the four to 1 after
     * any tap.
     */
    private int ascending, descending, assignedAscending, assignedDescending;
    private DisplayImageOptions options;
    LinearLayout criticalLayout, highPriorityLayout, lowPriorityLayout, createdLayout, assignedLayout, completedLayout, approvedLayout, rejectedLayout;
    RadioButton criticalRadioButton, highPriorityRadioButton, lowPriorityRadioButton, createdRadioButton,
            assignedRadioButton, completedRadioButton, approvedRadioButton, rejectedRadioButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are only looked up here; all listeners and state seeding happen in onResume, so no
        // handler can run before the lists exist.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter);

        backbuttonLayout = (LinearLayout)findViewById(R.id.back_button_layout);
        teamListView = (ListView)findViewById(R.id.sortTeamListView);
        dueDateLayout = (LinearLayout)findViewById(R.id.due_date_layout);
        assignedDateLayout = (LinearLayout)findViewById(R.id.assigned_date_layout);
        dueDateTextView = (TextView)findViewById(R.id.due_date_text_view);
        assignedDateTextView = (TextView)findViewById(R.id.assign_date_text_view);
        dueDateRadioButton = (RadioButton)findViewById(R.id.radio_button1);
        assignedDateRadioButton = (RadioButton)findViewById(R.id.radio_button2);
        clearTextView = (TextView)findViewById(R.id.clearButton);
        applyTextView = (TextView)findViewById(R.id.applyButton);
        titleTextView = (TextView)findViewById(R.id.title_text_view);
        dueDateAscendingView = (ImageView)findViewById(R.id.ascending_image1);
        dueDateDescendingView = (ImageView)findViewById(R.id.descending_image1);
        assignedAscendingView = (ImageView)findViewById(R.id.ascending_image2);
        assignedDescendingView = (ImageView)findViewById(R.id.descending_image2);
        headerProfileImage = (ImageView)findViewById(R.id.header_profile_image);
        sortByTextView = (TextView)findViewById(R.id.sortByTextView);
        filterByPriority = (TextView)findViewById(R.id.filter_by_priority);
        filterByStatus = (TextView)findViewById(R.id.filter_by_status);
        filterBy = (TextView)findViewById(R.id.filterByTextView);

        criticalLayout = (LinearLayout)findViewById(R.id.critical_radio_button_layout);
        criticalRadioButton = (RadioButton)findViewById(R.id.critical_radio_button);
        highPriorityLayout = (LinearLayout)findViewById(R.id.hp_radio_button_layout);
        highPriorityRadioButton = (RadioButton)findViewById(R.id.hp_radio_button);
        lowPriorityLayout = (LinearLayout)findViewById(R.id.lp_radio_button_layout);
        lowPriorityRadioButton = (RadioButton)findViewById(R.id.lp_radio_button);
        createdLayout = (LinearLayout)findViewById(R.id.created_radio_button_layout);
        createdRadioButton = (RadioButton)findViewById(R.id.created_radio_button);
        assignedLayout = (LinearLayout)findViewById(R.id.assigned_radio_button_layout);
        assignedRadioButton = (RadioButton)findViewById(R.id.assigned_radio_button);
        completedLayout = (LinearLayout)findViewById(R.id.completed_radio_button_layout);
        completedRadioButton = (RadioButton)findViewById(R.id.completed_radio_button);
        approvedLayout = (LinearLayout)findViewById(R.id.approved_radio_button_layout);
        approvedRadioButton = (RadioButton)findViewById(R.id.approved_radio_button);
        rejectedLayout = (LinearLayout)findViewById(R.id.rejected_radio_button_layout);
        rejectedRadioButton = (RadioButton)findViewById(R.id.rejected_radio_button);

        newTaskLayout = (RelativeLayout)findViewById(R.id.new_task_layout);
        tasksLayout = (RelativeLayout)findViewById(R.id.tasks_layout);
        moreLayout = (RelativeLayout)findViewById(R.id.more_layout);
        notificationLayout = (RelativeLayout)findViewById(R.id.notification_layout);
        newTaskTextView = (TextView)findViewById(R.id.assign_text_view);
        homeTextView = (TextView)findViewById(R.id.home_text_view);
        moreTextView = (TextView)findViewById(R.id.more_text_view);
        notificationsTextView = (TextView)findViewById(R.id.notification_text_view);
        newTimeSheetIcon = (IcoMoonIconView)findViewById(R.id.plus_icon);
        notificationIcon = (IcoMoonIconView)findViewById(R.id.notification_icon);
        moreIcon = (IcoMoonIconView)findViewById(R.id.more_icon);
        activitiesIcon = (IcoMoonIconView)findViewById(R.id.folder_icon);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The typeface is built from the asset on each resume for each of the four headers.
        sortByTextView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"lato-bold.ttf"));
        filterByPriority.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"lato-bold.ttf"));
        filterByStatus.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"lato-bold.ttf"));
        filterBy.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"lato-bold.ttf"));

        // Options for the header avatar: the profile drawable is shown while loading, for an empty
        // URI and on failure, and images are cached both on disk and in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        if (APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null) {
            // The memory cache is cleared before display, so a changed profile image at the same
            // URI is reloaded from disk or network rather than served stale from memory.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage, options);
        }

        activitiesIcon.setTextColor(getResources().getColor(R.color.orange));
        homeTextView.setTextColor(getResources().getColor(R.color.orange));
        tasksLayout.setBackgroundColor(getResources().getColor(R.color.selected_background_color));
        // The intents are rebuilt on each resume and captured by the tab click listeners set
        // below.
        newTaskIntent = new Intent(this,NewTaskActivity.class);
        notificationIntent = new Intent(this,NotificationActivity.class);
        moreIntent = new Intent(this,MoreActivity.class);

        // Only admins of the first team may create new tasks
        if (APP.getCurrentUser() != null && APP.getCurrentUser().organizationTeamList != null
                && APP.getCurrentUser().organizationTeamList.size() > 0
                && APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {

            newTaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(newTaskIntent);
                }
            });
        }
        else{
            // Non-admins get no click listener on the new-task tab, only a greyed icon and label,
            // so tapping it does nothing.
            newTimeSheetIcon.setTextColor(getResources().getColor(R.color.gray_transparent));
            newTaskTextView.setTextColor(getResources().getColor(R.color.gray_transparent));
        }

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(notificationIntent);
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(moreIntent);
            }
        });

        // The tasks tab is the screen this one was opened from, so it just finishes without a
        // result.
        tasksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // All eight rows route to onClick(View), which switches on the view id.
        criticalLayout.setOnClickListener(this);
        highPriorityLayout.setOnClickListener(this);
        lowPriorityLayout.setOnClickListener(this);
        createdLayout.setOnClickListener(this);
        assignedLayout.setOnClickListener(this);
        completedLayout.setOnClickListener(this);
        approvedLayout.setOnClickListener(this);
        rejectedLayout.setOnClickListener(this);

        backbuttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The three selection lists and the sort flags are filled from the launching intent's
        // extras on the first resume only. Later resumes keep what the user changed meanwhile, so
        // the lists, the flags and the checked buttons stay in step.
        Bundle b = null;
        if (selectedStatusList == null) {
            selectedTeamMemList = new ArrayList<>();
            selectedPriorityList = new ArrayList<>();
            selectedStatusList = new ArrayList<>();
            b = getIntent().getExtras();
        }
        // b is non-null only on the first resume, so this whole block runs at most once per
        // instance; later resumes reuse the fields as the user left them.
        if (b != null) {
            myTeamsList = new ArrayList<>();
            // A missing "list" extra leaves myTeamsList empty, and the adapter is then built only
            // if members were already selected.
            if(b.getStringArrayList("list") != null){
                myTeamsList.addAll(b.getStringArrayList("list"));
            }else{
                myTeamsList.clear();
            }


            if(b.getStringArrayList("selectedList") != null){
                selectedTeamMemList.addAll(b.getStringArrayList("selectedList"));
            }else{
                selectedTeamMemList.clear();
            }

            if(b.getStringArrayList("selectedStatusList") != null){
                selectedStatusList.addAll(b.getStringArrayList("selectedStatusList"));
            }else{
                selectedStatusList.clear();
            }

            if(b.getStringArrayList("selectedPriorityList")!=null) {
                selectedPriorityList.addAll(b.getStringArrayList("selectedPriorityList"));
            }
            else {
                selectedPriorityList.clear();
            }

            // Only the presence of a non-zero value matters and it is normalised to 1; for example
            // extras ascending=3, descending=1 give ascending=1 and leave descending at 0, because
            // the else-if makes ascending win.
            if(b.getInt("ascending")!=0) {
                Log.e("ascending", "" + b.getInt("ascending"));
                ascending = 1;
            }

            else if(b.getInt("descending")!=0) {
                descending = 1;
                Log.e("descending", "" + b.getInt("descending"));
            }

            // The assigned-date pair is read independently of the due-date pair, so both an
            // ascending due-date flag and an assigned flag can come in set together.
            if(b.getInt("assignedAscending")!=0) {
                Log.e("assignedAscending", "" + b.getInt("assignedAscending"));
                assignedAscending=1;
            }

            else if(b.getInt("assignedDescending")!=0) {
                assignedDescending = 1;
                Log.e("assignedDescending", "" + b.getInt("assignedDescending"));
            }

            // selectedMonth keeps its previous value when the extra is absent.
            if(b.getString("selectedMonth")!=null) {
                selectedMonth = b.getString("selectedMonth");
            }
        }

        if(selectedMonth!=null) {
            // Capitalises the first letter only, so "march" becomes "March"; an empty month string
            // would make substring(0, 1) throw, so the month must be non-empty.
            String monthString =  selectedMonth.substring(0, 1).toUpperCase() + selectedMonth.substring(1);
            // The title reads "Filter. " plus the month plus the current year from the device
            // calendar, not a year passed in by the caller.
            titleTextView.setText("Filter. "+monthString+" "+Calendar.getInstance().get(Calendar.YEAR));
        }

        // Restores the checked state of the priority buttons from the list; codes other than C, L
        // and H are kept in the list but check nothing.
        if(selectedPriorityList !=null && selectedPriorityList.size()>0) {
            for(String priorityString :selectedPriorityList) {
                if(priorityString.equalsIgnoreCase("C")) {
                    criticalRadioButton.setChecked(true);
                }
                else if(priorityString.equalsIgnoreCase("L")) {
                    lowPriorityRadioButton.setChecked(true);
                }
                else if(priorityString.equalsIgnoreCase("H")) {
                    highPriorityRadioButton.setChecked(true);
                }
            }
        }

        // Status codes map to their own buttons; "C" here means the created row, separate from the
        // priority list's "C", because the two lists are held apart.
        if(selectedStatusList!=null && selectedStatusList.size()>0) {
            for(String statusString : selectedStatusList) {
                if (statusString.equalsIgnoreCase("C")) {
                    createdRadioButton.setChecked(true);
                } else if (statusString.equalsIgnoreCase("AS")) {
                    assignedRadioButton.setChecked(true);
                } else if (statusString.equalsIgnoreCase("CO")) {
                    completedRadioButton.setChecked(true);
                } else if (statusString.equalsIgnoreCase("A")) {
                    approvedRadioButton.setChecked(true);
                } else if (statusString.equalsIgnoreCase("R")) {
                    rejectedRadioButton.setChecked(true);
                }
            }
        }

        // The restore shows the arrow matching the flag and checks the date button; with both
        // flags 0 the arrows keep their layout defaults and the button stays unchecked.
        if(ascending==1 ) {
            dueDateAscendingView.setVisibility(View.VISIBLE);
            dueDateDescendingView.setVisibility(View.GONE);
            dueDateRadioButton.setChecked(true);
        }
        else if(descending == 1) {
            dueDateAscendingView.setVisibility(View.GONE);
            dueDateDescendingView.setVisibility(View.VISIBLE);
            dueDateRadioButton.setChecked(true);
        }

        if(assignedAscending==1 ) {
            assignedAscendingView.setVisibility(View.VISIBLE);
            assignedDescendingView.setVisibility(View.GONE);
            assignedDateRadioButton.setChecked(true);
        }
        else if(assignedDescending == 1) {
            assignedAscendingView.setVisibility(View.GONE);
            assignedDescendingView.setVisibility(View.VISIBLE);
            assignedDateRadioButton.setChecked(true);
        }

        // Without teams or preselected members the list view gets no adapter, and
        // filterTeamAdapter stays null, which the Clear handler checks for.
        if ((myTeamsList != null && myTeamsList.size() > 0) || selectedTeamMemList.size() > 0) {
            filterTeamAdapter = new FilterTeamMemAdapter(this, R.layout.sort_team_list_item, myTeamsList, selectedTeamMemList);
            teamListView.setAdapter(filterTeamAdapter);
            // Single-choice mode is set, but selection is tracked by hand in the listener below by
            // toggling each row's own radio button, so several members can end up in
            // selectedTeamMemList.
            teamListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The button is found inside the tapped row view, and its checked state
                    // decides whether this tap adds or removes the member.
                    RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_button);
                    if (!radioButton.isChecked()) {
                        radioButton.setChecked(true);
                        selectedTeamMem = (String) teamListView.getItemAtPosition(position);
                        // The member string from the adapter is appended; remove in the else
                        // branch drops only its first matching occurrence.
                        selectedTeamMemList.add(selectedTeamMem);
                    } else {
                        selectedTeamMemList.remove(teamListView.getItemAtPosition(position));
                        radioButton.setChecked(false);
                    }
                }
            });
        }

        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the member list and the due-date button are reset on screen; the result
                // below carries zeros and null lists for every filter, which is what the caller
                // receives.
                selectedTeamMemList.clear();
                if(filterTeamAdapter != null) {
                    filterTeamAdapter.notifyDataSetChanged();
                }
                if(dueDateRadioButton.isChecked()) {
                    dueDateRadioButton.toggle();
                }
                Intent intent = new Intent();
                // Null list extras and zero flags are sent explicitly, so the result holds every
                // key even though all filters are empty.
                intent.putStringArrayListExtra("selectedMemList", null);
                intent.putExtra("ascending", 0);
                intent.putExtra("descending", 0);
                intent.putExtra("assignedAscending", 0);
                intent.putExtra("assignedDescending", 0);
                intent.putStringArrayListExtra("selectedPriorityList", null);
                intent.putStringArrayListExtra("selectedStatusList", null);
                Log.e("selectedTeamMem", selectedTeamMemList.toString());
                // Clear and Apply both return result code 100; the caller tells them apart only by
                // the extras.
                setResult(100, intent);
                finish();
            }
        });

        // Tapping the due-date row toggles that sort on or off; turning it on always starts in
        // descending order, and either way the assigned-date sort is switched off and its flags
        // zeroed.
        dueDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both arrow pairs are reset to the descending icon before the toggle, so the
                // icons match the flags set below.
                dueDateDescendingView.setVisibility(View.VISIBLE);
                dueDateAscendingView.setVisibility(View.GONE);
                assignedAscendingView.setVisibility(View.GONE);
                assignedDescendingView.setVisibility(View.VISIBLE);

                descending = 1;
                ascending = 0;

                if (dueDateRadioButton.isChecked() ) {
                    dueDateRadioButton.setChecked(false);
                    descending = 0;
                    ascending = 0;
                    assignedAscending = 0;
                    assignedDescending = 0;
                }
                else {
                    descending = 1;
                    ascending = 0;
                    assignedAscending = 0;
                    assignedDescending = 0;
                    dueDateRadioButton.setChecked(true);
                }

                assignedDateRadioButton.setChecked(false);
            }

        });

        // Mirrors the due-date row for the assigned-date sort: turning it on starts descending and
        // clears the due-date button and flags.
        assignedDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assignedDescendingView.setVisibility(View.VISIBLE);
                assignedAscendingView.setVisibility(View.GONE);
                dueDateDescendingView.setVisibility(View.VISIBLE);
                dueDateAscendingView.setVisibility(View.GONE);
                Log.e("radiobutton", "not selected");
                if(assignedDateRadioButton.isChecked()) {
                    assignedDateRadioButton.setChecked(false);
                    assignedDescending = 0;
                    assignedAscending = 0;
                    descending = 0;
                    ascending = 0;

                }
                else {
                    assignedDescending = 1;
                    assignedAscending = 0;
                    descending = 0;
                    ascending = 0;
                    assignedDateRadioButton.setChecked(true);
                }

                dueDateRadioButton.setChecked(false);
            }

        });

        // Tapping the visible sort arrow flips the sort direction
        dueDateAscendingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ascending arrow is visible only while sorting ascending, so tapping it
                // switches the due-date sort to descending, checks its button and clears the
                // assigned-date sort.
                dueDateRadioButton.setChecked(true);

                if(assignedDateRadioButton.isChecked()) {
                    assignedDateRadioButton.setChecked(false);

                }

                dueDateDescendingView.setVisibility(View.VISIBLE);
                dueDateAscendingView.setVisibility(View.GONE);
                assignedDescendingView.setVisibility(View.VISIBLE);
                assignedAscendingView.setVisibility(View.GONE);
                descending = 1;
                ascending = 0;
                assignedDescending = 0;
                assignedAscending = 0;
            }
        });

        dueDateDescendingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The opposite flip: from descending to ascending, showing the ascending arrow and
                // selecting the due-date sort.
                dueDateRadioButton.setChecked(true);

                if(assignedDateRadioButton.isChecked()) {
                    assignedDateRadioButton.setChecked(false);
                }

                dueDateDescendingView.setVisibility(View.GONE);
                dueDateAscendingView.setVisibility(View.VISIBLE);
                assignedDescendingView.setVisibility(View.VISIBLE);
                assignedAscendingView.setVisibility(View.GONE);
                descending = 0;
                ascending = 1;
                assignedDescending = 0;
                assignedAscending = 0;
            }
        });

        assignedAscendingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the assigned-date sort from ascending to descending and deselects the
                // due-date sort; the due-date arrow is reset to descending.
                dueDateRadioButton.setChecked(false);
                assignedDateRadioButton.setChecked(true);

                dueDateDescendingView.setVisibility(View.VISIBLE);
                dueDateAscendingView.setVisibility(View.GONE);
                assignedDescendingView.setVisibility(View.VISIBLE);
                assignedAscendingView.setVisibility(View.GONE);
                descending = 0;
                ascending = 0;
                assignedDescending = 1;
                assignedAscending = 0;
            }
        });

        assignedDescendingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the assigned-date sort from descending to ascending, deselecting the
                // due-date sort.
                dueDateRadioButton.setChecked(false);
                assignedDateRadioButton.setChecked(true);

                dueDateDescendingView.setVisibility(View.VISIBLE);
                dueDateAscendingView.setVisibility(View.GONE);
                assignedDescendingView.setVisibility(View.GONE);
                assignedAscendingView.setVisibility(View.VISIBLE);
                descending = 0;
                ascending = 0;
                assignedDescending = 0;
                assignedAscending = 1;
            }
        });

        applyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // An empty member list is left out of the result rather than sent empty, so the
                // caller sees the key only when at least one member is chosen.
                if(selectedTeamMemList != null && selectedTeamMemList.size() > 0) {
                    intent.putStringArrayListExtra("selectedMemList", selectedTeamMemList);
                }
                // The flags are sent only for the checked sort button; the unchecked one is sent
                // as zeros, so a stale 1 left in its fields is never returned.
                if(dueDateRadioButton.isChecked()) {
                    intent.putExtra("ascending", ascending);
                    intent.putExtra("descending", descending);
                }
                else {
                    intent.putExtra("ascending", 0);
                    intent.putExtra("descending", 0);
                }

                if(assignedDateRadioButton.isChecked()) {
                    intent.putExtra("assignedAscending", assignedAscending);
                    intent.putExtra("assignedDescending", assignedDescending);
                }
                else {
                    intent.putExtra("assignedAscending", 0);
                    intent.putExtra("assignedDescending", 0);
                }

                // Like the member list, the priority and status lists are added only when
                // non-empty, so an absent key means no filter of that kind.
                if(selectedPriorityList!=null && selectedPriorityList.size()>0) {
                    intent.putExtra("selectedPriorityList", selectedPriorityList);
                }
                if(selectedStatusList!=null && selectedStatusList.size()>0) {
                    intent.putExtra("selectedStatusList", selectedStatusList);
                }
                Log.e("selectedTeamMem", selectedTeamMemList.toString());
                // Returning the live selection lists in the intent means the caller gets the same
                // entries the user toggled, in the order they were picked.
                setResult(100, intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each case flips one row: checked means remove its code and uncheck, unchecked means add
        // its code and check. For example two taps on the critical row add "C" and then remove it,
        // leaving the priority list as before.
        switch (view.getId()) {
            // Priority codes: critical is "C", high is "H", low is "L", matching the restore loop
            // in onResume.
            case R.id.critical_radio_button_layout:
                if(criticalRadioButton.isChecked()) {
                    criticalRadioButton.setChecked(false);
                    selectedPriorityList.remove("C");
                }
                else {
                    selectedPriorityList.add("C");
                    criticalRadioButton.setChecked(true);
                }
                break;
            case R.id.hp_radio_button_layout:
                if(highPriorityRadioButton.isChecked()) {
                    highPriorityRadioButton.setChecked(false);
                    selectedPriorityList.remove("H");
                }
                else {
                    selectedPriorityList.add("H");
                    highPriorityRadioButton.setChecked(true);
                }
                break;
            case R.id.lp_radio_button_layout:
                if(lowPriorityRadioButton.isChecked()) {
                    selectedPriorityList.remove("L");
                    lowPriorityRadioButton.setChecked(false);
                }
                else {
                    selectedPriorityList.add("L");
                    lowPriorityRadioButton.setChecked(true);
                }
                break;
            // Status codes: created "C", assigned "AS", completed "CO", approved "A", rejected
            // "R", matching the restore loop in onResume.
            case R.id.created_radio_button_layout:
                if(createdRadioButton.isChecked()) {
                    createdRadioButton.setChecked(false);
                    selectedStatusList.remove("C");
                }
                else {
                    selectedStatusList.add("C");
                    createdRadioButton.setChecked(true);
                }
                break;
            case R.id.assigned_radio_button_layout:
                if(assignedRadioButton.isChecked()) {
                    assignedRadioButton.setChecked(false);
                    selectedStatusList.remove("AS");
                }
                else {
                    selectedStatusList.add("AS");
                    assignedRadioButton.setChecked(true);
                }
                break;
            case R.id.completed_radio_button_layout:
                if(completedRadioButton.isChecked()) {
                    completedRadioButton.setChecked(false);
                    selectedStatusList.remove("CO");
                }
                else {
                    selectedStatusList.add("CO");
                    completedRadioButton.setChecked(true);
                }
                break;
            case R.id.approved_radio_button_layout:
                if(approvedRadioButton.isChecked()) {
                    selectedStatusList.remove("A");
                    approvedRadioButton.setChecked(false);
                }
                else {
                    // A code is added only when its button was unchecked, so repeated taps never
                    // duplicate an entry that was added through this handler.
                    selectedStatusList.add("A");
                    approvedRadioButton.setChecked(true);
                }
                break;
            case R.id.rejected_radio_button_layout:
                if(rejectedRadioButton.isChecked()) {
                    selectedStatusList.remove("R");
                    rejectedRadioButton.setChecked(false);
                }
                else {
                    selectedStatusList.add("R");
                    rejectedRadioButton.setChecked(true);
                }
                break;
        }
    }
}
