/*
 * Runs the screen that creates a task or edits one passed in the intent extra "task". The form
 * collects a description, project and activity, cutoff date, complexity, priority, billable flag
 * and a team member; fragments and the date dialog report their picks back through
 * selectedProjectObject, selectedActivityObject, selectedTeamMem and onDateSet. Save and Assign
 * build a Task, write it and a pending ActionType row ("C" or "E") to the local database through
 * DtoFactory DAOs, then call createAssignTask, which sends the task with its pending actions to
 * the server. On a success reply the acknowledged action rows are deleted and the local task row
 * is replaced by the server's copy. getProjects and ProjectAsyncTask refresh the project and
 * activity tables and refill the shared projectsList.
 */
package com.mitenia.clokrtasks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Adapters.ActivityListDialogAdapter;
import com.mitenia.clokrtasks.CustomView.DottedSeekBar;
import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Date.DatePickerDialog;
import com.mitenia.clokrtasks.Fragments.AddTeamMemToLogFragment;
import com.mitenia.clokrtasks.Fragments.ProjectActivityFragment;
import com.mitenia.clokrtasks.Fragments.ProjectFragment;
import com.mitenia.clokrtasks.Model.ActionType;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.ProjectActivity;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the date dialog, for the activity dialog's picks, and for clicks on the
 * three priority rows and the team row, which all go to onClick.
 */
public class NewTaskActivity extends Activity implements DatePickerDialog.OnDateSetListener, ActivityListDialogAdapter.ActivityDialogListener, View.OnClickListener {
	private Toast toast;
	private RelativeLayout newTaskLayout, tasksLayout, moreLayout, notificationLayout;
	private IcoMoonIconView newTimeSheetIcon, notificationIcon, moreIcon, tasksIcon, dateCrossIcon, icoProjectNameEditIcon, icoActivityTitleEdit, iconBackButton, projectCrossButton;
	private TextView headerTextView, seekBarText;
	private LinearLayout backButtonLayout, teamIconContainer;
	private TextView newTaskTextView, homeTextView, moreTextView, notificationsTextView, dateTextView, monthYearTextView;
	private TextView projectNameTextView, activityNameTextView, assignButton, saveButton;
	private Intent tasksIntent, notificationIntent, moreIntent;
	private RelativeLayout projectNameLayout, activityNameLayout, dateContainerLayout, dateTextLayout, dateLayout, teamLayout, teamFilledLayout;
	private DisplayImageOptions options;
	private ImageView headerProfileImage, headerProfileImage1;
	/**
	 * Either "1" or "0". It is set to "1" in onCreate before any radio listener runs, and the two
	 * billable radio listeners switch it.
	 */
	private String billable;
	private RadioButton billableYesRadioButton, billableNoRadioButton;
	private TextView selectedTeamMemName;
	private Calendar mCalendar;
	private DatePickerDialog datePickerDialog;
	/**
	 * selectedMonth is one-based (1 to 12), unlike Calendar.MONTH; both start at the current month
	 * and year and are replaced by onDateSet.
	 */
	private int selectedMonth, selectedYear;
	/**
	 * Maps a one-based month number to the three-letter label shown beside the picked day, e.g. 3
	 * to "Mar".
	 */
	private HashMap<Integer, String> monthHashMap;
	private EditText taskDescriptionEditText;
	private DottedSeekBar seekBar;
	/**
	 * formattedDate is null at start, "" after the date cross or resetPage, otherwise the cutoff
	 * string copied into the task; taskPriority is "C", "H", "L" or null.
	 */
	private String formattedDate, selectedActivityName, selectedProjectName, taskPriority;
	LinearLayout criticalLayout, highPriorityLayout, lowPriorityLayout;
	RadioButton criticalRadioButton, highPriorityRadioButton, lowPriorityRadioButton;
	/**
	 * Raw seek bar progress; 0 means no complexity was chosen, and saving then stores null.
	 */
	private int taskComplexity;
	private String taskDescription;
	/**
	 * onDateSet formats the picked day with this field; the edit-mode fill in onCreate declares a
	 * local formatter with the same name that hides it.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat timesheetFormatter = new SimpleDateFormat("yyyyMMdd");
	SimpleDateFormat timelogDayFormatter = new SimpleDateFormat("EEE");
	/**
	 * Turns a parsed cutoff date into day, three-letter month and year joined by dashes, so
	 * onCreate can split it into the two date labels.
	 */
	SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM-yyyy");
	private DtoFactory dtoFactory;
	private User selectedTeamMem;
	private Task task;
	/**
	 * Ids are kept as strings, and "0" means nothing is chosen. The project cross and resetPage
	 * set them to null instead, so each check tests for both null and "0".
	 */
	private String projectId = "0", activityId = "0";
	private Project selectedProject;
	private ActivityTask selectedActivity;
	/**
	 * A single fragment instance is reused for every tap on the team row; new arguments are set on
	 * it before each transaction.
	 */
	private AddTeamMemToLogFragment addTeamMemToLogFragment;
	/**
	 * Refers to the list returned by APP.getTaskProjects(); it is only changed in place with clear
	 * and addAll, so every holder of that list sees the refresh.
	 */
	private List<Project> projectsList;
	private ProjectActivityFragment projectActivityFragment;
	private View leftView,loader_view;
	private IcoMoonIconView icoTeamEditIcon;
	private ImageView loader;
	private TextView loading_text;
	private AnimationDrawable animationDrawable;
	/**
	 * localTaskId is the seqNo of the task on screen. Once set, every later save or assign reuses
	 * it, so repeated taps update one row instead of creating new ones; uuid is regenerated on
	 * each tap but becomes the seqNo only while localTaskId is null.
	 */
	private String uuid,localTaskId;

	/**
	 * True when a task arrived in the intent; resetPage clears it, and it picks between create and
	 * edit paths in both buttons and in createAssignTask's reply handling.
	 */
	private boolean isEditTask;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_task);
		this.newTaskLayout = (RelativeLayout) this.findViewById(R.id.new_task_layout);
		this.tasksLayout = (RelativeLayout) this.findViewById(R.id.tasks_layout);
		this.moreLayout = (RelativeLayout) this.findViewById(R.id.more_layout);
		this.notificationLayout = (RelativeLayout) this.findViewById(R.id.notification_layout);
		this.newTimeSheetIcon = (IcoMoonIconView) this.findViewById(R.id.plus_icon);
		this.notificationIcon = (IcoMoonIconView) this.findViewById(R.id.notification_icon);
		this.headerTextView = (TextView) this.findViewById(R.id.header_text_view);
		this.moreIcon = (IcoMoonIconView) this.findViewById(R.id.more_icon);
		this.tasksIcon = (IcoMoonIconView) this.findViewById(R.id.folder_icon);
		this.backButtonLayout = (LinearLayout) this.findViewById(R.id.back_button_layout);
		this.newTaskTextView = (TextView) this.findViewById(R.id.assign_text_view);
		this.homeTextView = (TextView) this.findViewById(R.id.home_text_view);
		this.moreTextView = (TextView) this.findViewById(R.id.more_text_view);
		this.notificationsTextView = (TextView) this.findViewById(R.id.notification_text_view);
		this.projectNameTextView = (TextView) this.findViewById(R.id.project_name_text_view);
		this.activityNameTextView = (TextView) this.findViewById(R.id.activityTextView);
		this.icoProjectNameEditIcon = (IcoMoonIconView) this.findViewById(R.id.ico_project_name_edit);
		this.icoActivityTitleEdit = (IcoMoonIconView) this.findViewById(R.id.ico_activity_title_edit);
		this.projectNameLayout = (RelativeLayout) this.findViewById(R.id.project_name_layout);
		this.activityNameLayout = (RelativeLayout) this.findViewById(R.id.activity_layout);
		this.criticalLayout = (LinearLayout) this.findViewById(R.id.critical_radio_button_layout);
		this.criticalRadioButton = (RadioButton) this.findViewById(R.id.critical_radio_button);
		this.highPriorityLayout = (LinearLayout) this.findViewById(R.id.hp_radio_button_layout);
		this.highPriorityRadioButton = (RadioButton) this.findViewById(R.id.hp_radio_button);
		this.lowPriorityLayout = (LinearLayout) this.findViewById(R.id.lp_radio_button_layout);
		this.lowPriorityRadioButton = (RadioButton) this.findViewById(R.id.lp_radio_button);
		this.teamLayout = (RelativeLayout) this.findViewById(R.id.team_layout);
		this.teamIconContainer = (LinearLayout) this.findViewById(R.id.team_icon_container);
		this.teamFilledLayout = (RelativeLayout) this.findViewById(R.id.team_filled_layout);
		this.selectedTeamMemName = (TextView) this.findViewById(R.id.team_mem_name);
		this.icoTeamEditIcon = (IcoMoonIconView) this.findViewById(R.id.ico_team_icon);
		this.dateLayout = (RelativeLayout) this.findViewById(R.id.date_layout);
		this.dateContainerLayout = (RelativeLayout) this.findViewById(R.id.date_container_layout);
		this.dateTextLayout = (RelativeLayout) this.findViewById(R.id.date_text_layout);
		this.dateTextView = (TextView) this.findViewById(R.id.date_text_view);
		this.dateCrossIcon = (IcoMoonIconView) this.findViewById(R.id.ico_cross);
		this.monthYearTextView = (TextView) this.findViewById(R.id.month_year_text_view);
		this.billableYesRadioButton = (RadioButton) this.findViewById(R.id.yes_radio_button);
		this.billableNoRadioButton = (RadioButton) this.findViewById(R.id.no_radio_button);
		this.saveButton = (TextView) this.findViewById(R.id.save_text_view);
		this.assignButton = (TextView) this.findViewById(R.id.assign_label_text_view);
		this.iconBackButton = (IcoMoonIconView) this.findViewById(R.id.iconBack);
		this.projectCrossButton = (IcoMoonIconView) this.findViewById(R.id.ico_cross1);
		this.leftView = this.findViewById(R.id.left_view);
		// Default billable value before any radio button changes it.
		this.billable = "1";
		this.loader_view = findViewById(R.id.loader_view);
		this.loader = (ImageView) findViewById(R.id.loader);
		this.loading_text = (TextView) findViewById(R.id.loading_text);
		// Swallow touches so the content below the loader overlay is blocked
		loader_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		// A non-null task here switches the screen into edit mode further down.
		this.task = (Task) getIntent().getSerializableExtra("task");
		Log.e("task", ""+task);
		// The loader image's drawable is the frame animation that startLoadingAnimation starts and
		// stopLoadingAnimation stops; the callback ties its redraws to that image.
		animationDrawable = (AnimationDrawable) loader.getDrawable();
		animationDrawable.setCallback(loader);
		animationDrawable.setVisible(true, true);

		mCalendar = Calendar.getInstance(TimeZone.getDefault());
		// Calendar.MONTH counts from 0, so adding 1 keeps selectedMonth in the 1 to 12 range used
		// by monthHashMap, e.g. raw 2 becomes 3.
		selectedMonth = mCalendar.get(Calendar.MONTH) + 1;
		selectedYear = mCalendar.get(Calendar.YEAR);
		monthHashMap = new HashMap<Integer, String>();
		monthHashMap.put(1, "Jan");
		monthHashMap.put(2, "Feb");
		monthHashMap.put(3, "Mar");
		monthHashMap.put(4, "Apr");
		monthHashMap.put(5, "May");
		monthHashMap.put(6, "Jun");
		monthHashMap.put(7, "Jul");
		monthHashMap.put(8, "Aug");
		monthHashMap.put(9, "Sep");
		monthHashMap.put(10, "Oct");
		monthHashMap.put(11, "Nov");
		monthHashMap.put(12, "Dec");

		this.taskDescriptionEditText = (EditText) this.findViewById(R.id.task_description_edit_text);
		this.seekBar = (DottedSeekBar) this.findViewById(R.id.seek_bar);
		this.seekBarText = (TextView) this.findViewById(R.id.seek_bar_text);

		// Marks dot positions 1 and 10 on the complexity bar.
		this.seekBar.setDots(new int[] { 1, 10 });
		this.seekBar.setDotsDrawable(R.drawable.dot);

		this.backButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		this.tasksIntent = new Intent(NewTaskActivity.this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, removing the
		// activities above it, and hands it the intent instead of starting another instance.
		tasksIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tasksIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The profile placeholder is shown while loading, for an empty URI and on failure; images
		// are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile).showImageForEmptyUri(R.drawable.profile).showImageOnFail(R.drawable.profile).cacheOnDisk(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

		this.notificationIntent = new Intent(NewTaskActivity.this, NotificationActivity.class);
		this.moreIntent = new Intent(NewTaskActivity.this, MoreActivity.class);

		this.tasksLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(tasksIntent);
			}
		});

		this.notificationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(notificationIntent);
			}
		});

		this.moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(moreIntent);

			}
		});

		// These rows share this activity's onClick, which switches on the view id.
		criticalLayout.setOnClickListener(this);
		highPriorityLayout.setOnClickListener(this);
		lowPriorityLayout.setOnClickListener(this);
		teamLayout.setOnClickListener(this);
		addTeamMemToLogFragment = new AddTeamMemToLogFragment();
		dtoFactory = APP.getDtoFactory(this);
		projectsList = APP.getTaskProjects();

		// A stored default project fills selectedProjectName and projectId, e.g. id 42 becomes
		// "42", while activityId stays "0", so a tap on the project row opens that project's
		// activity list straight away.
		preferences = getSharedPreferences("MyPreferences", Activity.MODE_PRIVATE);
		if (preferences.getString("defaultProject", null) != null) {
			selectedProjectName = preferences.getString("defaultProject", null);
			projectId = "" + preferences.getInt("defaultProjectId", 0);
		}

		this.headerProfileImage1 = (ImageView) this.findViewById(R.id.header_profile_image1);

		// Checking Yes unchecks No, whose listener briefly sets billable to "0"; the assignment
		// here runs after that nested call, so the final value is "1". The No listener mirrors
		// this.
		billableYesRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					billableNoRadioButton.setChecked(false);
				}
				billable = "1";
			}
		});

		// Same ordering as the Yes listener: the nested uncheck of Yes sets "1" first, then this
		// assignment leaves "0".
		billableNoRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					billableYesRadioButton.setChecked(false);
				}
				billable = "0";
			}
		});

		// Hides the chosen date and empties formattedDate, so the next save stores a null cutoff
		// date.
		this.dateCrossIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dateTextLayout.setVisibility(View.VISIBLE);
				dateContainerLayout.setVisibility(View.GONE);
				formattedDate = "";
			}
		});

		// Stores the raw progress and labels it in bands of two, e.g. 5 shows "Moderate - 5", 9
		// shows "Very Difficult - 9", and 11 shows "Impossible!" with the infinity string instead
		// of a number.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				taskComplexity = progress;

				if (progress == 0) {
					seekBarText.setText("Select Complexity");
				} else if (progress > 0 && progress <= 2) {
					seekBarText.setText("Very easy -" + " " + (progress));
				} else if (progress > 2 && progress <= 4) {
					seekBarText.setText("Easy -" + " " + (progress));
				} else if (progress > 4 && progress <= 6) {
					seekBarText.setText("Moderate -" + " " + (progress));
				} else if (progress > 6 && progress <= 8) {
					seekBarText.setText("Difficult -" + " " + (progress));
				} else if (progress > 8 && progress <= 10) {
					seekBarText.setText("Very Difficult -" + " " + (progress));
				} else if (progress > 10 && progress <= 11) {
					seekBarText.setText("Impossible! -" + " " + getResources().getString(R.string.infinity));
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Fetches projects only when there is no cached list; otherwise the screen uses what APP
		// already holds.
		if (projectsList == null || projectsList.size() == 0) {
			getProjects();
		}

		// With a project already chosen this opens the activity list for it, named from
		// selectedProjectName or else the label text; without one it opens the project list first.
		this.projectNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (projectId != null && !projectId.equalsIgnoreCase("0")) {
					projectActivityFragment = new ProjectActivityFragment();

					Bundle args = new Bundle();
					args.putString("id", projectId);
					if (selectedProjectName != null && !selectedProjectName.trim().isEmpty()) {
						args.putString("name", selectedProjectName);
					} else {
						args.putString("name", projectNameTextView.getText().toString());
					}
					projectActivityFragment.setArguments(args);

					getFragmentManager().beginTransaction().add(R.id.fragment_container, projectActivityFragment).addToBackStack("projectFragmentActivity").commit();
				} else {
					ProjectFragment projectFragment = new ProjectFragment();
					getFragmentManager().beginTransaction().add(R.id.fragment_container, projectFragment).addToBackStack("projectFragment").commit();

				}

			}
		});

		// Behaves exactly like the project row: it opens the activity list when a project is set,
		// otherwise the project list.
		this.activityNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (projectId != null && !projectId.equalsIgnoreCase("0")) {
					projectActivityFragment = new ProjectActivityFragment();

					Bundle args = new Bundle();
					args.putString("id", projectId);
					if (selectedProjectName != null && !selectedProjectName.trim().isEmpty()) {
						args.putString("name", selectedProjectName);
					} else {
						args.putString("name", projectNameTextView.getText().toString());
					}
					projectActivityFragment.setArguments(args);

					getFragmentManager().beginTransaction().add(R.id.fragment_container, projectActivityFragment).addToBackStack("projectFragmentActivity").commit();
				} else {
					ProjectFragment projectFragment = new ProjectFragment();
					getFragmentManager().beginTransaction().add(R.id.fragment_container, projectFragment).addToBackStack("projectFragment").commit();

				}

			}
		});

		// Clears project and activity to null, not "0"; the null checks in the save, assign and
		// row handlers treat this the same as no choice.
		this.projectCrossButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				projectId = null;
				activityId = null;

				selectedProject = null;
				selectedActivityName = null;
				selectedActivity = null;
				selectedProjectName = null;

				projectNameTextView.setText("Select project " + " \n" + " & activity");
				icoProjectNameEditIcon.
				setVisibility(View.VISIBLE);
				projectCrossButton.setVisibility(View.GONE);
				activityNameLayout.setVisibility(View.GONE);

			}
		});

		// Edit mode: copies the incoming task into the form and marks later saves as edits of its
		// seqNo.
		if (task != null) {
			isEditTask = true;
			// Reusing the task's seqNo makes the local update and pending action rows point at the
			// existing record.
			this.localTaskId = task.seqNo;
			this.leftView.setVisibility(View.GONE);
			this.iconBackButton.setVisibility(View.VISIBLE);

			// Status "C" keeps Save visible as "Update"; status "AS" hides Save and relabels
			// Assign, so an assigned task can only be re-sent through Assign. Other statuses keep
			// the default labels.
			if (task.taskStatus.equalsIgnoreCase("C")) {
				this.headerTextView.setText("Edit task");
				this.saveButton.setVisibility(View.VISIBLE);
				this.saveButton.setText("Update");
			}

			if (task.taskStatus.equalsIgnoreCase("AS")) {
				this.headerTextView.setText("Edit task");
				this.saveButton.setVisibility(View.GONE);
				this.assignButton.setText("Update");
			}

			taskDescriptionEditText.setText(task.taskDescription);

			// Shows the assignee as "first last", or the first name alone when the last name is
			// null; with no first name the label is left as it is.
			if (task.user != null) {
				selectedTeamMem = task.user;
				teamIconContainer.setVisibility(View.GONE);
				if (task.user.userFirstName != null && task.user.userLastName != null) {
					selectedTeamMemName.setText(task.user.userFirstName + " " + task.user.userLastName);
				} else if (task.user.userFirstName != null) {
					selectedTeamMemName.setText(task.user.userFirstName);
				}
				teamFilledLayout.setVisibility(View.VISIBLE);

			}

			// setChecked fires the billable listeners, and the explicit assignment afterwards
			// keeps billable in step; a null or other value leaves the default "1".
			if (task.taskBillable != null && task.taskBillable.equalsIgnoreCase("1")) {
				billableYesRadioButton.setChecked(true);
				billableNoRadioButton.setChecked(false);
				billable = "1";
			} else if (task.taskBillable != null && task.taskBillable.equalsIgnoreCase("0")) {
				billable = "0";
				billableYesRadioButton.setChecked(false);
				billableNoRadioButton.setChecked(true);
			}

			// The project is restored only inside the activity branch, so a task with a project
			// but no activity keeps the preference default or "0".
			if (task.activity != null) {
				activityNameTextView.setText(task.activity.activityName);
				activityNameLayout.setVisibility(View.VISIBLE);
				icoActivityTitleEdit.
				setVisibility(View.GONE);
				activityId = "" + task.activityId;
				selectedActivityName = task.activity.activityName;
				selectedActivity = task.activity;
				if (task.project != null) {
					icoProjectNameEditIcon.
							setVisibility(View.GONE);
					projectId = "" + task.projectId;
					selectedProjectName = task.project.projectName;
					selectedProject = task.project;
					projectNameTextView.setText(selectedProjectName);
				}
			}

			// Null cutoff dates and those starting "0000-" are treated as unset and leave the
			// "pick a date" layout showing.
			if (task.taskCutoffDate != null && !task.taskCutoffDate.startsWith("0000-")) {

				this.dateContainerLayout.setVisibility(View.VISIBLE);
				this.dateTextLayout.setVisibility(View.GONE);

				if (task.taskCutoffDate != null) {

					try {

						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						Date utilDate = formatter.parse(task.taskCutoffDate);

						// format2 yields day, month label and year separated by dashes, so the
						// split always has three parts; the day goes to the large label and "Mon,
						// year" to the other.
						String dateMonth[] = format2.format(utilDate).split("-");
						String monthDate = dateMonth[0];
						String month = dateMonth[1];
						String year = dateMonth[2];

						dateTextView.setText(monthDate);
						monthYearTextView.setText(month + ", " + year);

						Log.e("selected Month year", selectedMonth + " " + selectedYear);

						String dateString = year + "/" + selectedMonth + "/" + monthDate;

						Log.e("dateString", "" + dateString);

						try {

							SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd");
							Date utilDate1 = formatter1.parse(dateString);

							System.out.println("utilDate:" + utilDate1);

						} catch (ParseException e) {
							System.out.println(e.toString());
							e.printStackTrace();
						}

						// Uses the local "yyyy-MM-dd" formatter, so in edit mode formattedDate has
						// no time part, while a date picked through onDateSet carries " 00:00:00".
						formattedDate = formatter.format(utilDate);

						Log.e("formattedDate Date set", formattedDate);

					} catch (ParseException e) {
						System.out.println(e.toString());
						e.printStackTrace();
					}

				}

			}

			// taskComplexity must be a decimal integer string; it moves the seek bar and sets the
			// same banded label as the seek bar listener.
			if (task.taskComplexity != null) {
				Log.e("taskComplexity", "" + task.taskComplexity);
				taskComplexity = Integer.parseInt(task.taskComplexity);
				seekBar.setProgress(taskComplexity);
				if (taskComplexity > 0 && taskComplexity <= 2) {
					seekBarText.setText("Very easy -" + " " + (taskComplexity));
				} else if (taskComplexity > 2 && taskComplexity <= 4) {
					seekBarText.setText("Easy -" + " " + (taskComplexity));
				} else if (taskComplexity > 4 && taskComplexity <= 6) {
					seekBarText.setText("Moderate -" + " " + (taskComplexity));
				} else if (taskComplexity > 6 && taskComplexity <= 8) {
					seekBarText.setText("Difficult -" + " " + (taskComplexity));
				} else if (taskComplexity > 8 && taskComplexity <= 10) {
					seekBarText.setText("Very Difficult -" + " " + (taskComplexity));
				} else if (taskComplexity > 10 && taskComplexity <= 11) {
					seekBarText.setText("Impossible! -" + " " + getResources().getString(R.string.infinity));
				}
			}
			// Only "L", "H" and "C" (any case) tick a priority button; other values leave
			// taskPriority null.
			if (task.taskPriority != null) {
				Log.e("taskPriority", "" + task.taskPriority);
				if (task.taskPriority.equalsIgnoreCase("L")) {
					lowPriorityRadioButton.setChecked(true);
					taskPriority = "L";
				} else if (task.taskPriority.equalsIgnoreCase("H")) {
					highPriorityRadioButton.setChecked(true);
					taskPriority = "H";
				} else if (task.taskPriority.equalsIgnoreCase("C")) {
					criticalRadioButton.setChecked(true);
					taskPriority = "C";
				}

			}

		} else
		{
			// Create mode highlights the new-task tab in the bottom bar.
			this.newTimeSheetIcon.setTextColor(getResources().getColor(R.color.orange));
			this.newTaskTextView.setTextColor(getResources().getColor(R.color.orange));
			this.newTaskLayout.setBackgroundColor(getResources().getColor(R.color.selected_background_color));
		}

		// Opens the date dialog at mCalendar's day and passes the current time as its minimum
		// date; the pick comes back through onDateSet.
		this.dateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				datePickerDialog = DatePickerDialog.newInstance(NewTaskActivity.this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
				datePickerDialog.setAccentColor(getResources().getColor(R.color.yellow));
				datePickerDialog.setMinDate(Calendar.getInstance());
				datePickerDialog.show(getFragmentManager(), "myTag");
			}
		});

		// Save: hides the keyboard, needs a non-blank description, fills a Task from the form,
		// writes it locally with a pending action and then calls createAssignTask with "C" for a
		// new task or "E" for an edit.
		this.saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(taskDescriptionEditText.getWindowToken(), 0);

				if (!taskDescriptionEditText.getText().toString().trim().isEmpty()) {

					Task tasktoSave = null;
					// An edit reuses the intent's Task object, so fields it already held, such as
					// taskId and taskStatus, carry over into the write and the request.
					if (!isEditTask) {
						tasktoSave = new Task();
					} else {
						tasktoSave = task;
					}

					uuid = UUID.randomUUID().toString();
					System.out.println("uuid = " + uuid);

					// Only the first save on a fresh form adopts the new UUID as seqNo; later
					// saves keep localTaskId and update the same row.
					if (localTaskId == null) {

						localTaskId = uuid;
						tasktoSave.seqNo = uuid;

					} else {
						tasktoSave.seqNo = localTaskId;
					}

					tasktoSave.taskDescription = taskDescriptionEditText.getText().toString().trim();
					if (formattedDate != null && !formattedDate.toString().trim().isEmpty()) {
						tasktoSave.taskCutoffDate = formattedDate;
					} else
						tasktoSave.taskCutoffDate = null;

					// A project is stored only together with a valid activity, e.g. a preference
					// default project with activityId "0" saves both ids as null.
					if (projectId != null && !projectId.toString().isEmpty() && !projectId.equalsIgnoreCase("0") && activityId != null && !activityId.toString().isEmpty() && !activityId.equalsIgnoreCase("0")) {
						tasktoSave.projectId = projectId;
						tasktoSave.activityId = activityId;

					} else {
						tasktoSave.projectId = null;
						tasktoSave.activityId = null;
					}

					if (billable != null && !billable.toString().isEmpty()) {
						tasktoSave.taskBillable = billable;
					} else
						tasktoSave.taskBillable = "1";

					if (taskPriority != null) {
						tasktoSave.taskPriority = taskPriority;
					} else
						tasktoSave.taskPriority = null;

					// Zero means the bar was never moved, so complexity is stored as null rather
					// than "0".
					if (taskComplexity != 0) {
						tasktoSave.taskComplexity = String.valueOf(taskComplexity);
					} else
						tasktoSave.taskComplexity = null;

					if (selectedTeamMem != null && selectedTeamMem.userId != null) {
						tasktoSave.user = selectedTeamMem;
						tasktoSave.userId = selectedTeamMem.userId;
						Log.e("tasktoSaveuser", ""+tasktoSave.user);



					} else {
						tasktoSave.user = null;
						tasktoSave.userId = null;
					}

					if (selectedProject != null && activityId != null) {
						tasktoSave.project = selectedProject;
					} else
						tasktoSave.project = null;

					if (selectedActivity != null && activityId != null) {
						tasktoSave.activity = selectedActivity;
					} else
						tasktoSave.activity = null;

					// A new task gets status "C" and one "C" action whose actionId is the current
					// time in yyyyMMddHHmmss form; createAssignTask later collects actions by
					// localTaskId.
					if (!isEditTask) {
						tasktoSave.taskStatus = "C";

						ActionType tempActionType = new ActionType();
						tempActionType.actionId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						tempActionType.actionType = "C";
						tempActionType.localTaskId = localTaskId;
						try {
							dtoFactory.getActionTypeDao().createOrUpdate(tempActionType);
						} catch (SQLException e) {

							e.printStackTrace();
						}

						try {

							dtoFactory.getTaskDao().createOrUpdate(tasktoSave);
						} catch (SQLException e) {
							e.printStackTrace();
						}

					} else {

						// Earlier pending "E" actions for this task are deleted first, so at most
						// one edit action is waiting for the server at a time.
						DeleteBuilder<ActionType, Integer> actionTypeDeleteBuilder = dtoFactory.getActionTypeDao().deleteBuilder();
						try {
							actionTypeDeleteBuilder.where().eq("actionType", "E").and().eq("localTaskId", localTaskId);
							actionTypeDeleteBuilder.delete();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
						ActionType tempActionType = new ActionType();
						tempActionType.actionId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						tempActionType.actionType = "E";
						tempActionType.localTaskId = localTaskId;
						try {
							dtoFactory.getActionTypeDao().createOrUpdate(tempActionType);
						} catch (SQLException e) {
							e.printStackTrace();
						}

						// A task with no taskId yet exists only locally, so its row is found by
						// seqNo and these columns are set on it in one update; a task with a
						// taskId goes through createOrUpdate instead.
						if (tasktoSave.taskId == null || tasktoSave.taskId.trim().isEmpty()) {

							UpdateBuilder<Task, Integer> taskUpdateBuilder = dtoFactory.getTaskDao().updateBuilder();
							try {
								taskUpdateBuilder.updateColumnValue("taskDescription", tasktoSave.taskDescription).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.updateColumnValue("userId", tasktoSave.userId).where().eq("seqNo", tasktoSave.seqNo);
								// The user_id, project_id and activity_id columns are set from the
								// related objects, while userId, projectId and activityId hold the
								// plain ids.
								taskUpdateBuilder.updateColumnValue("user_id", tasktoSave.user).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.updateColumnValue("projectId", tasktoSave.projectId).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.updateColumnValue("project_id", tasktoSave.project).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.updateColumnValue("taskCutoffDate", tasktoSave.taskCutoffDate).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.updateColumnValue("activityId", tasktoSave.activityId).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.updateColumnValue("activity_id", tasktoSave.activity).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.updateColumnValue("taskPriority", tasktoSave.taskPriority).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.updateColumnValue("taskBillable", tasktoSave.taskBillable).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.updateColumnValue("taskComplexity", tasktoSave.taskComplexity).where().eq("seqNo", tasktoSave.seqNo);
								taskUpdateBuilder.update();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						} else {
							Log.e("updating user", ""+tasktoSave.userName);
							try {

								dtoFactory.getTaskDao().createOrUpdate(tasktoSave);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}

					}

					// createAssignTask takes a list, but this path always sends one task.
					List<Task> tasksList = new ArrayList<Task>();
					tasksList.add(tasktoSave);

					Log.e("updating user", ""+tasktoSave.userName);
					if (!isEditTask) {
						createAssignTask(tasksList, "C");
					} else {
						createAssignTask(tasksList, "E");
					}

				} else {
					showToast("Enter task description");
				}

			}
		});

		// Assign follows Save but, when online, needs a team member with a userId; offline it lets
		// the task be stored without one.
		this.assignButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(taskDescriptionEditText.getWindowToken(), 0);

				if (!taskDescriptionEditText.getText().toString().trim().isEmpty()) {

					if (NetUtils.isOnline(NewTaskActivity.this) && (selectedTeamMem == null || selectedTeamMem.userId == null)) {

						showToast("User must be selected to assign a task");

					} else {
						Task tasktoSave = null;
						if (!isEditTask) {
							tasktoSave = new Task();
						} else {
							tasktoSave = task;
						}

						uuid = UUID.randomUUID().toString();
						System.out.println("uuid = " + uuid);

						if (localTaskId == null) {

							localTaskId = uuid;
							tasktoSave.seqNo = uuid;

						} else
							tasktoSave.seqNo = localTaskId;

						// Empties the in-memory actions list; the request is built from ActionType
						// rows in the database, not from this field.
						tasktoSave.actions = new ArrayList<ActionType>();
						tasktoSave.taskDescription = taskDescriptionEditText.getText().toString().trim();
						if (formattedDate != null && !formattedDate.toString().trim().isEmpty()) {
							tasktoSave.taskCutoffDate = formattedDate;
						} else
							tasktoSave.taskCutoffDate = null;

						if (projectId != null && !projectId.toString().isEmpty() && !projectId.equalsIgnoreCase("0") && activityId != null && !activityId.toString().isEmpty() && !activityId.equalsIgnoreCase("0")) {
							tasktoSave.projectId = projectId;
							tasktoSave.activityId = activityId;

						} else {
							tasktoSave.projectId = null;
							tasktoSave.activityId = null;
						}

						if (billable != null && !billable.toString().isEmpty()) {
							tasktoSave.taskBillable = billable;
						} else
							tasktoSave.taskBillable = "1";

						if (taskPriority != null) {
							tasktoSave.taskPriority = taskPriority;
						} else
							tasktoSave.taskPriority = null;

						if (taskComplexity != 0) {
							Log.e("taskComplexity", "" + taskComplexity);
							tasktoSave.taskComplexity = String.valueOf(taskComplexity);
						} else
							tasktoSave.taskComplexity = null;

						if (selectedTeamMem != null && selectedTeamMem.userId != null) {
							tasktoSave.user = selectedTeamMem;
							tasktoSave.userId = selectedTeamMem.userId;

						} else {
							tasktoSave.user = null;
							tasktoSave.userId = null;
						}

						// Unlike Save, project and activity objects are attached only when
						// activityId is non-empty and not "0" as well as non-null.
						if (selectedProject != null && activityId != null && !activityId.toString().isEmpty() && !activityId.equalsIgnoreCase("0")) {
							tasktoSave.project = selectedProject;
						} else
							tasktoSave.project = null;

						if (selectedActivity != null && activityId != null && !activityId.toString().isEmpty() && !activityId.equalsIgnoreCase("0")) {
							tasktoSave.activity = selectedActivity;
						} else
							tasktoSave.activity = null;

						if (!isEditTask) {
							tasktoSave.taskStatus = "C";

							ActionType tempActionType = new ActionType();
							tempActionType.actionId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
							tempActionType.actionType = "C";
							tempActionType.localTaskId = localTaskId;
							try {
								dtoFactory.getActionTypeDao().createOrUpdate(tempActionType);
							} catch (SQLException e) {

								e.printStackTrace();
							}

							try {

								dtoFactory.getTaskDao().createOrUpdate(tasktoSave);
							} catch (SQLException e) {
								e.printStackTrace();
							}

						} else {
							DeleteBuilder<ActionType, Integer> actionTypeDeleteBuilder = dtoFactory.getActionTypeDao().deleteBuilder();
							try {
								actionTypeDeleteBuilder.where().eq("actionType", "E").and().eq("localTaskId", localTaskId);
								actionTypeDeleteBuilder.delete();
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
							ActionType tempActionType = new ActionType();
							tempActionType.actionId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
							tempActionType.actionType = "E";
							tempActionType.localTaskId = localTaskId;
							try {
								dtoFactory.getActionTypeDao().createOrUpdate(tempActionType);
							} catch (SQLException e) {
								e.printStackTrace();
							}

							if (tasktoSave.taskId == null || tasktoSave.taskId.trim().isEmpty()) {

								UpdateBuilder<Task, Integer> taskUpdateBuilder = dtoFactory.getTaskDao().updateBuilder();
								try {
									taskUpdateBuilder.updateColumnValue("taskDescription", tasktoSave.taskDescription).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("userId", tasktoSave.userId).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("user_id", tasktoSave.user).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("projectId", tasktoSave.projectId).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("project_id", tasktoSave.project).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("taskCutoffDate", tasktoSave.taskCutoffDate).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("activityId", tasktoSave.activityId).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("activity_id", tasktoSave.activity).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("taskPriority", tasktoSave.taskPriority).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("taskBillable", tasktoSave.taskBillable).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.updateColumnValue("taskComplexity", tasktoSave.taskComplexity).where().eq("seqNo", tasktoSave.seqNo);
									taskUpdateBuilder.update();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							} else {
								Log.e("updating user", "" + tasktoSave.user + "userId" + tasktoSave.userId);
								try {

									dtoFactory.getTaskDao().createOrUpdate(tasktoSave);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

						}

						List<Task> tasksList = new ArrayList<Task>();
						tasksList.add(tasktoSave);
						// An edited task already in status "AS" is sent as "U"; everything else
						// goes as "AS", which adds an assign action in createAssignTask. New tasks
						// carry status "C" here, so they always take "AS".
						if (isEditTask && tasktoSave.taskStatus.equalsIgnoreCase("AS")) {
							createAssignTask(tasksList, "U");
						} else {
							createAssignTask(tasksList, "AS");
						}
					}
				} else {
					showToast("Enter task description");
				}

			}
		});

		// In edit mode the new-task tab switches the screen back to a blank create form; in create
		// mode it does nothing.
		this.newTaskLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEditTask) {
					resetPage();
				}
			}
		});

	}

	@Override
	protected void onResume() {

		super.onResume();

		if (APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null)
			ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage1, options);

	}

	/**
	 * Switching to a different project, or choosing one when projectId is null, clears the chosen
	 * activity and shows the prompt again until an activity is picked; choosing the current
	 * project again changes nothing. projectId must be null or numeric, e.g. "0" parses to 0.
	 */
	public void selectedProjectObject(Project project) {

		if (projectId==null || Integer.parseInt(projectId) != project.projectId) {
			projectNameTextView.setText("Select project" + " \n" + " & activity");
			icoProjectNameEditIcon.
			setVisibility(View.VISIBLE);
			projectId = "" + project.projectId;
			selectedProjectName = project.projectName;
			selectedProject = project;

			activityNameTextView.setText("Activity");
			activityNameLayout.setVisibility(View.GONE);
			activityId = null;
			selectedActivityName = null;
			selectedActivity = null;
		}
		Log.e("project", "Id" + project.projectId);
	}

	/**
	 * Online it shows the loader and requests projects with a body of orgId as a one-element array
	 * plus userId; offline it runs ProjectAsyncTask with null, which reads only the cached tables,
	 * and shows the no-network toast.
	 */
	public void getProjects() {
		if (NetUtils.isOnline(this)) {
			startLoadingAnimation("Loading latest projects and activities..");
			JSONObject data = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			try {
				jsonArray.put(APP.getOrgId());

				data.put("orgId", jsonArray);
				data.put("userId", APP.getCurrentUserId());

				Log.d("data", data.toString());

				UserNetworkManager.getProjects(new CallBacks.ListCallBackListener<Project>() {

					@Override
					public void onSuccess(List<Project> responseList) {
						Log.d("responseList", "" + responseList.toString());
						List<Project> tempProjects = new ArrayList<Project>();
						// Projects with delInd 1 are dropped before caching and display.
						for (Project project : responseList) {
							if (project.delInd != 1) {

								tempProjects.add(project);
							}
						}

						// The task gets tempProjects, a separate list, so clearing and refilling
						// projectsList here does not disturb the background write; onPostExecute
						// replaces projectsList again with the database contents.
						new ProjectAsyncTask().execute(tempProjects);
						projectsList.clear();
						projectsList.addAll(tempProjects);
					}

					@Override
					public void onError(String errorMessage) {
						// Failures only show the message and hide the loader; projectsList stays
						// as it was.
						Log.d("On onError", "stop dialog here");
						Log.d("errorMessage", "" + errorMessage);
						showToast(errorMessage);
						stopLoadingAnimation();
					}

					@Override
					public void onStart() {
						Log.d("On Start", "show dialog here");
						Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");
					}
				}, Project.class, data);

			} catch (JSONException e) {
				Log.e("", e.getMessage());
				e.printStackTrace();
			}
		} else {
			new ProjectAsyncTask().execute((List<Project>) null);
			Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Refreshes the project cache off the main thread and returns projects with activitiesList
	 * rebuilt from the database; onPostExecute then updates projectsList and the labels.
	 */
	private class ProjectAsyncTask extends AsyncTask<List<Project>, String, List<Project>> {

		@Override
		protected List<Project> doInBackground(final List<Project>... params) {
			List<Project> loadedProjects = null;

			try {

				if (params != null && params[0] != null) {

					// All three tables are emptied before inserting, so projects and links that
					// the server no longer returns disappear locally.
					dtoFactory.getProjectDao().deleteBuilder().delete();
					dtoFactory.getActivityDao().deleteBuilder().delete();
					dtoFactory.getProjectActivityDao().deleteBuilder().delete();

					// All inserts run as one batch through the project DAO; activities with delInd
					// 1 get neither an activity row nor a project link.
					dtoFactory.getProjectDao().callBatchTasks(new Callable<Object>() {

						@Override
						public Object call() throws Exception {
							for (Project projectItem : params[0]) {
								dtoFactory.getProjectDao().createOrUpdate(projectItem);
								for (ActivityTask activity : projectItem.activitiesList) {
									if (activity.delInd != 1) {
										dtoFactory.getActivityDao().createOrUpdate(activity);
										dtoFactory.getProjectActivityDao().createOrUpdate(new ProjectActivity(projectItem, activity));
									}
								}
							}

							return null;
						}
					});

				}

				// Rebuilds each project's activities from the link table: every link whose project
				// id matches adds the activity row looked up by activityId, one query per match.
				loadedProjects = dtoFactory.getProjectDao().queryForAll();
				Log.e("project List", "size before loop" + loadedProjects.size());
				QueryBuilder<ActivityTask, Integer> queryBuilder = dtoFactory.getActivityDao().queryBuilder();
				List<ProjectActivity> projectActivityList = dtoFactory.getProjectActivityDao().queryForAll();
				for (Project project : loadedProjects) {
					List<ActivityTask> activitiesList = new ArrayList<ActivityTask>();
					Log.e("projectactivitieslist", "" + projectActivityList.size());

					for (ProjectActivity projectActivity : projectActivityList) {

						if (project.projectId == (projectActivity.getProject().projectId)) {
							activitiesList.add(queryBuilder.where().eq("activityId", projectActivity.getActivityTask().activityId).queryForFirst());
						}
					}
					project.activitiesList = new ArrayList<ActivityTask>();
					project.activitiesList.addAll(activitiesList);
				}

				Log.e("project List", "size" + loadedProjects.size());
				return loadedProjects;
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return new ArrayList<Project>();
		}

		@Override
		protected void onPostExecute(List<Project> loadedProjects) {

			// The activity's shared projectsList is cleared and refilled with what was read from the
			// database.
			projectsList.clear();
			projectsList.addAll(loadedProjects);

			Log.d("project List size", "" + projectsList.size());
			stopLoadingAnimation();

			// When a project id is set (from preferences or the edited task) its name is restored;
			// the project label and activity label change only when activityId is also not "0".
			if (!projectId.equals("0")) {
				for (Project project : loadedProjects) {
					Log.e("projectIdAndActivityId", projectId + " : " + project.projectId);
					if (project.projectId == Integer.parseInt(projectId)) {
						selectedProjectName = project.projectName;

						if (!activityId.equals("0")) {

							projectNameTextView.setText(project.projectName);
							icoProjectNameEditIcon.setVisibility(View.GONE);

							for (ActivityTask activity : project.activitiesList) {
								if (activity.activityId == Integer.parseInt(activityId)) {

									activityNameTextView.setText(activity.activityName);
									activityNameLayout.setVisibility(View.VISIBLE);

								}
							}
						}

					}
				}
			}
		}
	}

	/**
	 * When the overlay is hidden it is shown and the animation started; when already shown only
	 * the text changes, so a second call while loading does not restart the animation.
	 */
	public void startLoadingAnimation(String loadingText) {
		if (loader_view != null && !loader_view.isShown()) {
			loader.setVisibility(View.VISIBLE);
			loader_view.setVisibility(View.VISIBLE);
			loading_text.setVisibility(View.VISIBLE);
			loading_text.setText("" + loadingText);
			animationDrawable.start();
		} else if (loader_view != null && loader_view.isShown()) {
			loading_text.setText("" + loadingText);
		}
	}

	@Override
	public void selectedActivityObject(ActivityTask activityTaskObject) {

		activityNameTextView.setText(activityTaskObject.activityName);
		activityNameLayout.setVisibility(View.VISIBLE);
		activityId = "" + activityTaskObject.activityId;
		selectedActivityName = activityTaskObject.activityName;
		selectedActivity = activityTaskObject;

		projectNameTextView.setText(selectedProjectName);
		if (projectId != null && activityId != null) {
			icoProjectNameEditIcon.
					setVisibility(View.GONE);
			icoActivityTitleEdit.setVisibility(View.GONE);
			projectCrossButton.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the checked priority unticks it and clears taskPriority.
		case R.id.critical_radio_button_layout:

			if (!criticalRadioButton.isChecked()) {
				taskPriority = "C";
				criticalRadioButton.setChecked(true);
				highPriorityRadioButton.setChecked(false);
				lowPriorityRadioButton.setChecked(false);
			} else {
				criticalRadioButton.setChecked(false);
				taskPriority = null;
			}
			break;

		case R.id.hp_radio_button_layout:

			if (!highPriorityRadioButton.isChecked()) {
				criticalRadioButton.setChecked(false);
				highPriorityRadioButton.setChecked(true);
				taskPriority = "H";
				lowPriorityRadioButton.setChecked(false);
			} else {
				highPriorityRadioButton.setChecked(false);
				taskPriority = null;
			}
			break;

		case R.id.lp_radio_button_layout:

			if (!lowPriorityRadioButton.isChecked()) {
				criticalRadioButton.setChecked(false);
				highPriorityRadioButton.setChecked(false);
				taskPriority = "L";
				lowPriorityRadioButton.setChecked(true);
			} else {
				lowPriorityRadioButton.setChecked(false);
				taskPriority = null;
			}
			break;

		case R.id.team_layout:

			// Before opening the team picker the keyboard is hidden; the current member is passed
			// so the picker can show it, and the project name only when a project is set.
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(taskDescriptionEditText.getWindowToken(), 0);

			Bundle args = new Bundle();
			args.putSerializable("teamMem", selectedTeamMem);

			if (projectId != null && !projectId.equalsIgnoreCase("0")) {
				args.putString("projectName", projectNameTextView.getText().toString().trim());
			}
			addTeamMemToLogFragment.setArguments(args);
			getFragmentManager().beginTransaction().add(R.id.fragment_container, addTeamMemToLogFragment).addToBackStack("AddNewTeamLogFragment").commit();
			break;
		}

	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

		dateContainerLayout.setVisibility(View.VISIBLE);
		dateTextLayout.setVisibility(View.GONE);

		// Pads single-digit days so the large label always shows two digits.
		if (dayOfMonth < 10) {
			dateTextView.setText("0" + dayOfMonth);
		} else {
			dateTextView.setText("" + dayOfMonth);
		}

		monthYearTextView.setText(monthHashMap.get(monthOfYear + 1) + ", " + year);
		selectedMonth = monthOfYear + 1;
		selectedYear = year;

		Log.e("selected Month year", selectedMonth + " " + selectedYear);

		String dateString = year + "/" + selectedMonth + "/" + dayOfMonth;

		Log.e("dateString", "" + dateString);

		Date utilDate = null;
		try {

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
			utilDate = formatter.parse(dateString);

			System.out.println("utilDate:" + utilDate);

		} catch (ParseException e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}

		// The date is stored in the field formatter's "yyyy-MM-dd HH:mm:ss" form with a zero time.
		// If parsing had failed, utilDate would be null and format would throw.
		formattedDate = formatter.format(utilDate);

		Log.e("formattedDate Date set", formattedDate);
	}

	/**
	 * A null member puts back the empty team layout; otherwise the name shows with the last name
	 * appended only when present.
	 */
	public void selectedTeamMem(User teamMem) {
		selectedTeamMem = teamMem;

		if (selectedTeamMem != null) {
			teamIconContainer.setVisibility(View.GONE);
			teamFilledLayout.setVisibility(View.VISIBLE);
			selectedTeamMemName.setText(selectedTeamMem.userFirstName + (selectedTeamMem.userLastName != null ? " " + selectedTeamMem.userLastName : ""));
			Log.e("selectedTeamMem", ""+selectedTeamMem);

		} else {
			selectedTeamMem = null;
			teamIconContainer.setVisibility(View.VISIBLE);
			teamFilledLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Acts only while the overlay is shown, so calling it when nothing is loading is harmless.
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
	 * A new toast is shown only when there is none yet or the last one is no longer visible, so
	 * repeated calls during one toast are dropped; if the check throws, for example because the
	 * toast has no view, the message is shown anyway.
	 */
	public void showToast(String message) {

		try {
			if (toast == null || (toast.getView().getWindowVisibility() != View.VISIBLE)) {
				toast = Toast.makeText(NewTaskActivity.this, message, Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			toast = Toast.makeText(NewTaskActivity.this, message, Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	/**
	 * Sends tasks with their pending actions to the server, or when offline only reports success
	 * because the task and action rows are already stored. statustype is "C", "E", "AS" or "U" and
	 * picks the loader text, the extra assign action and the offline messages.
	 */
	public void createAssignTask(List<Task> tasksList, final String statustype) {

		if (NetUtils.isOnline(NewTaskActivity.this)) {
			JSONArray jsonArray = new JSONArray();
			if (statustype.equalsIgnoreCase("C")) {
				startLoadingAnimation("Creating task..");
			} else if (statustype.equalsIgnoreCase("AS")) {
				startLoadingAnimation("Assigning task..");
			} else if (statustype.equalsIgnoreCase("E") || statustype.equalsIgnoreCase("U")) {
				startLoadingAnimation("Updating task..");
			}

			try {
				// Each task becomes one JSON object; its actions are every ActionType row whose
				// localTaskId equals the task's seqNo.
				for (int i = 0; i < tasksList.size(); i++) {
					JSONObject tempObject = new JSONObject();
					Log.e("seqNo", ""+tasksList.get(i).seqNo);
					tempObject.put("seqNo", tasksList.get(i).seqNo);
					tempObject.put("projectId", tasksList.get(i).projectId);
					tempObject.put("activityId", tasksList.get(i).activityId);
					tempObject.put("cutoffDate", tasksList.get(i).taskCutoffDate);
					tempObject.put("taskId", tasksList.get(i).taskId);
					if (tasksList.get(i).taskDescription != null && !tasksList.get(i).taskDescription.isEmpty()) {
						tempObject.put("taskDescription", tasksList.get(i).taskDescription.trim());
					}
					tempObject.put("taskBillable", tasksList.get(i).taskBillable);
					tempObject.put("taskComplexity", tasksList.get(i).taskComplexity);
					tempObject.put("taskPriority", tasksList.get(i).taskPriority);
					tempObject.put("userId", tasksList.get(i).userId);
					tempObject.put("orgId", APP.getOrgId());

					JSONArray actionsJsonArray = new JSONArray();

					List<ActionType> actionTypeList = null;
					try {
						actionTypeList = dtoFactory.getActionTypeDao().queryBuilder().where().eq("localTaskId", tasksList.get(i).seqNo).query();
					} catch (SQLException e2) {
						e2.printStackTrace();
					}
					// For "AS" an assign action is added only to this request, not stored; its id
					// is the current timestamp plus one, so it differs from a "C" or "E" action
					// stamped within the same second.
					if (statustype.equalsIgnoreCase("AS")) {
						ActionType tempActionType = new ActionType();
						long id = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
						tempActionType.actionId = "" + (id + 1);
						Log.e("actionId2", ""+(id+1));
						tempActionType.actionType = "AS";
						tempActionType.localTaskId = localTaskId;
						if (actionTypeList != null) {
							actionTypeList.add(tempActionType);
						}
					}
					// A task is added to the request only when it has at least one action, and
					// each action's "seqNo" is the local ActionType row id.
					if (actionTypeList != null && actionTypeList.size() > 0) {
						for (ActionType actionType : actionTypeList) {
							Log.e("actiontype", ""+actionType.toString());
							JSONObject actionTempObject = new JSONObject();
							try {
								actionTempObject.put("actionId", actionType.actionId);
								actionTempObject.put("actionType", actionType.actionType);
								actionTempObject.put("seqNo", actionType.id);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							actionsJsonArray.put(actionTempObject);
						}

						tempObject.put("actions", actionsJsonArray);
						jsonArray.put(tempObject);
						Log.e("json request", ""+jsonArray.toString());
					}

				}

				UserNetworkManager.createAsignTask(new CallBacks.ListCallBackListener<Task>() {
					// Cleared when the server rejects any action with code 100; later steps then
					// skip cleanup, toasts and navigation.
					public boolean actionsStatusSuccess = true;

					@Override
					public void onSuccess(List<Task> responseList) {
						Log.d("responseList", "" + responseList.toString());

						// Only the first reply entry is examined; status 200 moves on to the
						// action checks, any other code shows the server message.
						if (responseList.size() > 0) {

							if (responseList.get(0).status != null && responseList.get(0).status.statusCode == 200) {

								if (responseList.get(0).actions != null && responseList.get(0).actions.size() > 0) {
									for (ActionType actionType : responseList.get(0).actions) {

										// The first action with code 100 shows its message and
										// hides the loader; the loop stops there.
										if (actionType.status.statusCode == 100) {
											actionsStatusSuccess = false;
											showToast(actionType.status.message);
											stopLoadingAnimation();
											break;
										}
									}
								}

								if (actionsStatusSuccess && responseList.get(0).actions != null && responseList.get(0).actions.size() > 0) {

									// Each action the server accepted with 200 has its local row
									// deleted by actionId; any others stay pending in the
									// database.
									for (int i = 0; i < responseList.get(0).actions.size(); i++) {
										if (responseList.get(0).actions.get(i).status.statusCode == 200) {
											DeleteBuilder<ActionType, Integer> actionTypeDeleteBuilder = dtoFactory.getActionTypeDao().deleteBuilder();
											try {
												actionTypeDeleteBuilder.where().eq("actionId", responseList.get(0).actions.get(i).actionId);
												actionTypeDeleteBuilder.delete();
											} catch (SQLException e1) {
												e1.printStackTrace();
											}
										}
									}
									// Fewer than two returned actions means a plain create or
									// edit; two or more include the assign action and report an
									// assignment.
									if (responseList.get(0).actions.size() < 2) {
										if (!isEditTask) {
											showToast("Task created successfully");
										} else {
											showToast("Task updated successfully");
										}
									} else {
										showToast("Task assigned successfully");
									}

									try {
										// The local row under the reply's seqNo is deleted and the
										// server's task, with its project, activity and user, is
										// written in its place, so the stored record matches the
										// server.
										DeleteBuilder<Task, Integer> taskDeleteBuilder = dtoFactory.getTaskDao().deleteBuilder();
										taskDeleteBuilder.where().eq("seqNo", responseList.get(0).status.seqNo);
										taskDeleteBuilder.delete();

										responseList.get(0).seqNo = responseList.get(0).status.seqNo;
										if (responseList.get(0).project != null) {
											try {
												dtoFactory.getProjectDao().createOrUpdate(responseList.get(0).project);
											} catch (SQLException e) {
												e.printStackTrace();
											}
										}

										if (responseList.get(0).activity != null) {
											try {
												dtoFactory.getActivityDao().createOrUpdate(responseList.get(0).activity);
											} catch (SQLException e) {
												e.printStackTrace();
											}
										}
										if (responseList.get(0).user != null) {
											try {
												dtoFactory.getUserResponseDao().createOrUpdate(responseList.get(0).user);
											} catch (SQLException e) {
												e.printStackTrace();
											}
										}
										dtoFactory.getTaskDao().createOrUpdate(responseList.get(0));

									} catch (SQLException e) {
										e.printStackTrace();
									}

									// A created task clears the form for the next one; an edited
									// task closes the screen.
									if (!isEditTask) {
										resetPage();
									} else {
										finish();
										stopLoadingAnimation();
									}
									
								}

							} else if (responseList.get(0).status != null && responseList.get(0).status.statusCode != 200) {
								stopLoadingAnimation();
								showToast(responseList.get(0).status.message);
							}

						}
					}

					@Override
					public void onError(String errorMessage) {
						Log.d("On onError", "stop dialog here");
						Log.d("errorMessage", "" + errorMessage);
						showToast(errorMessage);
						stopLoadingAnimation();
					}

					@Override
					public void onStart() {
						Log.d("On Start", "show dialog here");
						Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");
					}
				}, Task.class, jsonArray);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			// Offline, "AS" still reports "created" because the assign action was never stored;
			// the "C" or "E" rows written by the buttons stay in the database for a later send.
			if (statustype.equalsIgnoreCase("C")) {
				showToast("Task created successfully");
			} else if (statustype.equalsIgnoreCase("AS")) {
				Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();

				showToast("Task created successfully");
			} else if (statustype.equalsIgnoreCase("E")) {
				showToast("Task updated successfully");
			} else if (statustype.equalsIgnoreCase("U")) {
				Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
			}
			
			if (!isEditTask) {
				resetPage();
			} else {
				finish();
			}
		}
	}

	/**
	 * Returns the screen to an empty create form, applies the preference default project again and
	 * hides the loader.
	 */
	public void resetPage() {

		mCalendar = Calendar.getInstance();
		formattedDate = "";


		// Clearing isEditTask and localTaskId makes the next save create a new task with its own
		// seqNo.
		isEditTask = false;
		localTaskId = null;
		headerTextView.setText("Assign task");
		dateTextLayout.setVisibility(View.VISIBLE);
		dateContainerLayout.setVisibility(View.GONE);
		saveButton.setText("Save");
		saveButton.setVisibility(View.VISIBLE);
		assignButton.setText("Assign");
		assignButton.setVisibility(View.VISIBLE);

		taskComplexity = 0;
		taskDescriptionEditText.setText("");
		projectNameTextView.setText("Select project " + " \n" + " & activity");
		icoProjectNameEditIcon.
		setVisibility(View.VISIBLE);
		activityNameTextView.setText("Activity");
		activityNameLayout.setVisibility(View.GONE);
		// Without a stored default project the ids stay null rather than "0", which the row and
		// button checks also treat as no choice.
		projectId = null;
		activityId = null;
		selectedActivity = null;
		selectedProject = null;
		selectedProjectName = null;
		selectedActivityName = null;
		teamIconContainer.setVisibility(View.VISIBLE);
		teamFilledLayout.setVisibility(View.GONE);
		selectedTeamMem = null;
		task = null;
		seekBar.setProgress(0);
		seekBarText.setText("Select complexity");
		taskPriority = null;
		// Checking Yes fires the billable listeners, and the explicit "1" afterwards fixes the
		// value.
		billableYesRadioButton.setChecked(true);
		billableNoRadioButton.setChecked(false);
		billable = "1";
		lowPriorityRadioButton.setChecked(false);
		highPriorityRadioButton.setChecked(false);
		criticalRadioButton.setChecked(false);


		this.newTimeSheetIcon.setTextColor(getResources().getColor(R.color.orange));
		this.newTaskTextView.setTextColor(getResources().getColor(R.color.orange));
		this.newTaskLayout.setBackgroundColor(getResources().getColor(R.color.selected_background_color));

		// The default project is applied with no activity, so the project row opens that project's
		// activity list.
		if (preferences.getString("defaultProject", null) != null) {
			selectedProjectName = preferences.getString("defaultProject", null);
			projectId = "" + preferences.getInt("defaultProjectId", 0);

		}
		
		stopLoadingAnimation();

	}

}
