/*
 * Shows one task, passed in as a Serializable intent extra, on a review screen where its details
 * are read-only and a reviewer can approve or reject it. onCreate binds the views and the loading
 * overlay, and onResume wires the bottom navigation and fills every field from the task. The
 * task's status picks the bottom section: stored ratings for "A", the reject reason for "R", and
 * live Approve and Reject buttons otherwise. Approve opens a rating fragment for status "CO",
 * while a reason given to setRejectReason goes to rejectTask. rejectTask posts the rejection,
 * marks each accepted task rejected in the local database, and closes the screen, with the shared
 * loader overlay shown while the request runs.
 */
package com.mitenia.clokrtasks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Adapters.RatingAdapter;
import com.mitenia.clokrtasks.CustomView.DottedSeekBar;
import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Date.DatePickerDialog;
import com.mitenia.clokrtasks.Fragments.AddTeamMemToLogFragment;
import com.mitenia.clokrtasks.Fragments.ProjectActivityFragment;
import com.mitenia.clokrtasks.Fragments.RatingCategoryFragment;
import com.mitenia.clokrtasks.Fragments.RejectReasonFragment;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.Rating;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the task under review in task. Most other fields are views bound once in onCreate and
 * refilled in each onResume.
 */
public class TaskRatingActivity extends Activity
{

	private LinearLayout backButtonLayout;

	private RelativeLayout newTaskLayout, tasksLayout, moreLayout, notificationLayout;


	/**
	 * The four navigation intents are rebuilt in every onResume, and only the tasks intent carries
	 * launch flags.
	 */
	private Intent tasksIntent;

	private Intent newTaskIntent;

	private Intent notificationIntent;

	private Intent moreIntent;

	/**
	 * Supplies the ORMLite DAOs used both to read a task's ratings and to write the rejected
	 * status. It is fetched once in onCreate.
	 */
	private DtoFactory dtoFactory;

	private RelativeLayout dateContainerLayout, dateTextLayout;

	private IcoMoonIconView tasksIcon, dateCrossIcon, activitiesIcon, notificationIcon, moreIcon,
			newTimeSheetIcon;

	private List<Task> taskDetailList;

	private List<Project> projectsList;



	private IcoMoonIconView icoLocationIcon, icoLocationEditIcon, icoProjectNameEditIcon, icoTeamEditIcon;

	private TextView locationTextView, latLongTextView;

	private ImageView icoLocationImage;

	private View loader_view;
	private ImageView headerProfileImage;

	private AnimationDrawable animationDrawable;
	private ImageView loader;
	private TextView loading_text, monthYearTextView;

	private DisplayImageOptions options;

	private TextView saveButton, reject_reason_title, reject_reason_text, assignToTextView, billableTextView,
			selectedTeamMemName, dateTextView;

	private LinearLayout rejectReasonLayout;

	/**
	 * Receives the cutoff date re-rendered in yyyy-MM-dd form when onResume parses a set cutoff
	 * date.
	 */
	private String formattedDate;

	/**
	 * In onResume the local formatter and utilDate shadow the fields of the same names, so cutoff
	 * parsing uses the local yyyy-MM-dd pattern rather than this one.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	SimpleDateFormat timesheetFormatter = new SimpleDateFormat("yyyyMMdd");
	SimpleDateFormat timelogDayFormatter = new SimpleDateFormat("EEE");
	/**
	 * Used to split a date on '-' into three parts: two-digit day, short month name in the default
	 * locale, and year.
	 */
	SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM-yyyy");

	private AddTeamMemToLogFragment addTeamMemToLogFragment;

	private ProjectActivityFragment projectActivityFragment;

	private RelativeLayout projectNameLayout, activityNameLayout, teamLayout, teamFilledLayout, dateLayout;

	private TextView activityNameTextView, projectNameTextView;

	private EditText taskDescriptionEditText;

	private Calendar mCalendar;
	private Date utilDate, utilDate1;

	/**
	 * Set from task.taskComplexity. It drives both the seek bar progress and the difficulty label
	 * under it.
	 */
	private int taskComplexity;



	/**
	 * projectId and activityId stay "0" unless the task has a project or activity object attached.
	 */
	private String taskDescription, projectId = "0", activityId = "0";

	private Task task;

	private RatingAdapter ratingAdapter;
	private ListView categoriesListView;
	private List<Rating> ratingList;

	private LinearLayout teamIconContainer;

	private DottedSeekBar seekBar;
	private TextView seekBarText;

	private LinearLayout ratingLayout;

	RadioButton criticalRadioButton, highPriorityRadioButton, lowPriorityRadioButton;

	private RadioButton billableYesRadioButton, billableNoRadioButton;

	private TextView lowPriorityTextView, highPriorityTextView, criticalTextView;

	private HashMap<Integer, String> monthHashMap;

	private String billable, taskPriority, selectedActivityName, selectedProjectName;

	private TextView approveButton, rejectButton, assignButton;

	private TextView dissatisfiedTextView, dissatisfiedAverage, dissatisfiedBar;
	private TextView someWhatSatisfiedTextView, someWhatSatisfiedAverage,
			someWhatSatisfiedBar;
	private TextView satisfiedTextView, satisfiedAverage, satisfiedBar;
	private TextView extremelySatisfiedTextView, extremelySatisfiedAverage,
			extremelySatisfiedBar;
	private TextView averageTextView;

	private static float ratingValue;

	LinearLayout criticalLayout, highPriorityLayout, lowPriorityLayout;

	private User selectedTeamMem;

	/**
	 * Holds the last toast shown, so showToast can skip a new message while that toast is still on
	 * screen.
	 */
	private Toast toast;
	private SharedPreferences preferences;

	private DatePickerDialog datePickerDialog;

	private int selectedMonth, selectedYear;

	/**
	 * Binds each view once and prepares the loader and the image options. It reads the task from
	 * the intent but leaves filling the views to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rating);

		locationTextView = (TextView) findViewById(R.id.locationTextView);
		latLongTextView = (TextView) findViewById(R.id.latLongTextView);

		icoLocationIcon = (IcoMoonIconView) findViewById(R.id.ico_location);

		icoLocationEditIcon = (IcoMoonIconView) findViewById(R.id.ico_location_edit);

		dtoFactory = APP.getDtoFactory(this);

		backButtonLayout = (LinearLayout) findViewById(R.id.back_button_layout);
		newTaskLayout = (RelativeLayout) findViewById(R.id.new_task_layout);
		tasksLayout = (RelativeLayout) findViewById(R.id.tasks_layout);
		moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
		notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);

		newTimeSheetIcon = (IcoMoonIconView) findViewById(R.id.plus_icon);
		notificationIcon = (IcoMoonIconView) findViewById(R.id.notification_icon);
		moreIcon = (IcoMoonIconView) findViewById(R.id.more_icon);
		activitiesIcon = (IcoMoonIconView) findViewById(R.id.folder_icon);

		icoLocationImage = (ImageView) findViewById(R.id.ico_location_image);

		reject_reason_title = (TextView) findViewById(R.id.reject_reason_title);
		reject_reason_title.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "lato-bold.ttf"));
		reject_reason_text = (TextView) findViewById(R.id.reject_reason_text);
		rejectReasonLayout = (LinearLayout) findViewById(R.id.reject_reason_layout);



		projectNameTextView = (TextView) findViewById(R.id.project_name_text_view);
		activityNameTextView = (TextView) findViewById(R.id.activityTextView);
		projectNameLayout = (RelativeLayout) findViewById(R.id.project_name_layout);
		activityNameLayout = (RelativeLayout) findViewById(R.id.activity_layout);
		criticalLayout = (LinearLayout) findViewById(R.id.critical_radio_button_layout);
		criticalRadioButton = (RadioButton) findViewById(R.id.critical_radio_button);
		highPriorityLayout = (LinearLayout) findViewById(R.id.hp_radio_button_layout);
		highPriorityRadioButton = (RadioButton) findViewById(R.id.hp_radio_button);
		lowPriorityLayout = (LinearLayout) findViewById(R.id.lp_radio_button_layout);
		lowPriorityRadioButton = (RadioButton) findViewById(R.id.lp_radio_button);
		lowPriorityTextView = (TextView) findViewById(R.id.lp_text_view);
		highPriorityTextView = (TextView) findViewById(R.id.hp_text_view);
		criticalTextView = (TextView) findViewById(R.id.critical_text_view);
		teamLayout = (RelativeLayout) findViewById(R.id.team_layout);
		assignToTextView = (TextView) findViewById(R.id.assignto_to_text_view);
		billableTextView = (TextView) findViewById(R.id.billable_text_view);
		teamIconContainer = (LinearLayout) findViewById(R.id.team_icon_container);
		teamFilledLayout = (RelativeLayout) findViewById(R.id.team_filled_layout);
		selectedTeamMemName = (TextView) findViewById(R.id.team_mem_name);
		dateLayout = (RelativeLayout) findViewById(R.id.date_layout);
		dateContainerLayout = (RelativeLayout) findViewById(R.id.date_container_layout);
		dateTextLayout = (RelativeLayout) findViewById(R.id.date_text_layout);
		dateTextView = (TextView) findViewById(R.id.date_text_view);
		dateCrossIcon = (IcoMoonIconView) findViewById(R.id.ico_cross);
		monthYearTextView = (TextView) findViewById(R.id.month_year_text_view);
		billableYesRadioButton = (RadioButton) findViewById(R.id.yes_radio_button);
		billableNoRadioButton = (RadioButton) findViewById(R.id.no_radio_button);
		rejectButton = (TextView) findViewById(R.id.reject_text_view);
		approveButton = (TextView) findViewById(R.id.approve_text_view);
		taskDescriptionEditText = (EditText) findViewById(R.id.task_description_edit_text);
		ratingLayout = (LinearLayout) findViewById(R.id.ratingLayout);

		categoriesListView = (ListView) findViewById(R.id.category_list_view);

		dissatisfiedTextView = (TextView) findViewById(R.id.dissatisfied_text_view);
		dissatisfiedAverage = (TextView) findViewById(R.id.dissatisfied_average);
		dissatisfiedBar = (TextView) findViewById(R.id.dissatisfied_bar);

		someWhatSatisfiedTextView = (TextView) findViewById(R.id.some_what_satisfied_text_view);
		someWhatSatisfiedAverage = (TextView) findViewById(R.id.some_what_satisfied_average);
		someWhatSatisfiedBar = (TextView) findViewById(R.id.some_what_satisfied_bar);

		satisfiedTextView = (TextView) findViewById(R.id.satisfied_text_view);
		satisfiedAverage = (TextView) findViewById(R.id.satisfied_average);
		satisfiedBar = (TextView) findViewById(R.id.satisfied_bar);

		extremelySatisfiedTextView = (TextView) findViewById(R.id.extremely_satisfied_text_view);
		extremelySatisfiedAverage = (TextView) findViewById(R.id.extremely_satisfied_average);
		extremelySatisfiedBar = (TextView) findViewById(R.id.extremely_satisfied_bar);

		averageTextView = (TextView) findViewById(R.id.average_text_view);

		seekBar = (DottedSeekBar) findViewById(R.id.seek_bar);
		seekBarText = (TextView) findViewById(R.id.seek_bar_text);
		// The complexity bar is display-only here, so all touches are swallowed
		seekBar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		// The task arrives under the key "task" and may be null, and onResume checks for null
		// before filling the views.
		task = (Task) getIntent().getSerializableExtra("task");
		Log.e("task", "" + task);


		loader_view = findViewById(R.id.loader_view);
		loader = (ImageView) findViewById(R.id.loader);
		loading_text = (TextView) findViewById(R.id.loading_text);
		// The overlay consumes every touch, so the screen beneath can't be used while a request is
		// running.
		loader_view.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				return true;
			}
		});
		// The loader's drawable must be an AnimationDrawable set in the layout, or this cast
		// throws. setVisible(true, true) resets the animation to its first frame.
		animationDrawable = (AnimationDrawable) loader.getDrawable();
		animationDrawable.setCallback(loader);
		animationDrawable.setVisible(true, true);

		headerProfileImage = (ImageView) findViewById(R.id.header_profile_image);

		// Loading, empty-URI and failed loads all fall back to the default profile drawable.
		// RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile)
				.showImageForEmptyUri(R.drawable.profile).showImageOnFail(R.drawable.profile).cacheOnDisk(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();


	}

	/**
	 * Runs on every return to the screen, so the listeners and intents are reattached and every
	 * task field is written again each time.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// The header image is requested only when there is a current user and that user has a
		// profile image URL.
		if (APP.getCurrentUser() != null)
		{
			if (APP.getCurrentUser().profileImage != null)
			{
				ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage, options);
			}
		}

		backButtonLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes the
		// activities above it, instead of stacking a new one.
		tasksIntent = new Intent(this, MainActivity.class);
		tasksIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tasksIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		newTaskIntent = new Intent(this, NewTaskActivity.class);
		notificationIntent = new Intent(this, NotificationActivity.class);
		moreIntent = new Intent(this, MoreActivity.class);

		// Only a user whose first organization team entry has role "A" gets a working new-task
		// button. Others see it grayed out with no click listener. The size check keeps get(0)
		// from throwing on an empty list.
		if (APP.getCurrentUser() != null
				&& APP.getCurrentUser().organizationTeamList != null
				&& APP.getCurrentUser().organizationTeamList.size() > 0
				&& APP.getCurrentUser().organizationTeamList.get(0).userRole
						.equalsIgnoreCase("A"))
		{
			newTaskLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startActivity(newTaskIntent);
				}
			});
		}
		else
		{
			newTimeSheetIcon
					.setTextColor(getResources().getColor(R.color.gray_transparent));
		}

		notificationLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(notificationIntent);
			}
		});

		moreLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(moreIntent);
			}
		});

		tasksLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(tasksIntent);
			}
		});

		if (task != null)
		{
			// Status "A" hides the reject controls, turns Approve into a gray, unclickable
			// "Approved" label and shows the ratings section.
			if (task.taskStatus.equalsIgnoreCase("A"))
			{
				rejectReasonLayout.setVisibility(View.GONE);
				rejectButton.setVisibility(View.GONE);
				approveButton.setText("Approved");
				approveButton.setBackground(
						getResources().getDrawable(R.drawable.circle_gray_background));
				approveButton.setClickable(false);
				Log.e("taskId", task.taskId);
				ratingLayout.setVisibility(View.VISIBLE);
				try
				{
					// Ratings are read from the local database by taskId and replace whatever the
					// serialized task carried. On a database error the previous value is kept.
					task.ratings = dtoFactory.getRatingDao().queryBuilder().where()
							.eq("taskId", task.taskId).query();
				}
				catch (SQLException e2)
				{
					e2.printStackTrace();
				}

				// The stored text is parsed and printed with one decimal, so "3.66" shows as 3.7.
				// A non-numeric value throws NumberFormatException here.
				if (task.taskAverageRating != null)
				{
					averageTextView.setText(String.format("%.1f",
							Float.parseFloat(task.taskAverageRating)));
				}
				if (task.taskSatisfaction != null)
				{
					// The codes D, SS, S and ES each highlight one satisfaction row by hiding its
					// average text and showing its bar. An unknown code highlights no row.
					if (task.taskSatisfaction.equalsIgnoreCase("D"))
					{
						dissatisfiedAverage.setVisibility(View.GONE);
						dissatisfiedBar.setVisibility(View.VISIBLE);
					}
					else if (task.taskSatisfaction.equalsIgnoreCase("SS"))
					{
						someWhatSatisfiedAverage.setVisibility(View.GONE);
						someWhatSatisfiedBar.setVisibility(View.VISIBLE);
					}
					else if (task.taskSatisfaction.equalsIgnoreCase("S"))
					{
						satisfiedAverage.setVisibility(View.GONE);
						satisfiedBar.setVisibility(View.VISIBLE);
					}
					else if (task.taskSatisfaction.equalsIgnoreCase("ES"))
					{
						extremelySatisfiedAverage.setVisibility(View.GONE);
						extremelySatisfiedBar.setVisibility(View.VISIBLE);
					}
				}
				if (task.ratings != null)
				{
					// The adapter is built only when at least one rating exists, so with an empty
					// result the list gets no adapter.
					if (task.ratings.size() > 0)
					{
						ratingList = new ArrayList<Rating>();
						ratingList.addAll(task.ratings);
						ratingAdapter = new RatingAdapter(this, R.layout.categories_list_item,
								ratingList);
						categoriesListView.setAdapter(ratingAdapter);
					}
				}
			}
			else if (task.taskStatus.equalsIgnoreCase("R"))
			{
				rejectReasonLayout.setVisibility(View.VISIBLE);
				// A null or blank reason leaves reject_reason_text showing whatever text it
				// already has.
				if (task.rejectReason != null)
				{
					if (!task.rejectReason.trim().isEmpty())
					{
						reject_reason_text.setText(task.rejectReason);
					}
				}
				rejectButton.setVisibility(View.GONE);
				approveButton.setBackground(
						getResources().getDrawable(R.drawable.circle_gray_background));
				approveButton.setClickable(false);
				approveButton.setText("Rejected");
				approveButton.setVisibility(View.VISIBLE);
				ratingLayout.setVisibility(View.GONE);
			}
			else
			{
				// Every status except A and R reaches this branch, including "CO". Both buttons
				// become clickable here, though Approve only acts on "CO".
				rejectReasonLayout.setVisibility(View.GONE);
				rejectButton.setText("Reject");
				rejectButton.setVisibility(View.VISIBLE);
				rejectButton.setBackground(
						getResources().getDrawable(R.drawable.circle_yellow_background));
				approveButton.setText("Approve");
				approveButton.setBackground(
						getResources().getDrawable(R.drawable.circle_background));
				approveButton.setClickable(true);
				rejectButton.setClickable(true);
				ratingLayout.setVisibility(View.GONE);
			}
			taskDescriptionEditText.setText(task.taskDescription);
			if (task.user != null)
			{

				// selectedTeamMem is the same object as task.user, so setting userId here also
				// writes into the task's user.
				selectedTeamMem = task.user;
				selectedTeamMem.userId = task.userId;
				teamIconContainer.setVisibility(View.GONE);
				// A user with only a last name leaves the name view showing its existing text.
				if (task.user.userFirstName != null
						&& task.user.userLastName != null)
				{
					selectedTeamMemName
							.setText(task.user.userFirstName + " " + task.user.userLastName);
				}
				else if (task.user.userFirstName != null)
				{
					selectedTeamMemName.setText(task.user.userFirstName);
				}

				teamFilledLayout.setVisibility(View.VISIBLE);
			}

			// Only "1" and "0" check a radio button and set billable. Any other value leaves both
			// buttons as laid out and billable null.
			if (task.taskBillable != null)
			{
				if (task.taskBillable.equalsIgnoreCase("1"))
				{
					billableYesRadioButton.setChecked(true);
					billableNoRadioButton.setChecked(false);
					billable = "1";
					billableTextView
							.setTextColor(getResources().getColor(R.color.black));

				}
				else if (task.taskBillable.equalsIgnoreCase("0"))
				{
					billable = "0";
					billableYesRadioButton.setChecked(false);
					billableNoRadioButton.setChecked(true);
					billableTextView
							.setTextColor(getResources().getColor(R.color.black));
				}
			}

			if (task.project != null)
			{
				// The id is taken from task.projectId, and the project object is read only for its
				// name.
				projectId = "" + task.projectId;
				selectedProjectName = task.project.projectName;
				projectNameTextView.setText(selectedProjectName);
				projectNameTextView.setTextColor(getResources().getColor(R.color.black));
			}
			if (task.activity != null)
			{
				activityNameTextView.setText(task.activity.activityName);
				activityNameLayout.setVisibility(View.VISIBLE);
				activityId = "" + task.activityId;
				selectedActivityName = task.activity.activityName;
				activityNameTextView.setTextColor(getResources().getColor(R.color.black));
			}

			// A cutoff date starting with "0000-" counts as unset, so the empty date prompt is
			// shown instead of the date container.
			if (task.taskCutoffDate != null && !task.taskCutoffDate.startsWith("0000-"))
			{
				dateContainerLayout.setVisibility(View.VISIBLE);
				dateTextLayout.setVisibility(View.GONE);
				if (task.taskCutoffDate != null)
				{

					try
					{
						// parse reads only the leading yyyy-MM-dd of the stored text, so any
						// trailing time part is ignored.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						Date utilDate = formatter.parse(task.taskCutoffDate);

						// format2 splits the date into day, short month name and year. The day
						// fills dateTextView and the rest reads like "Mar, " followed by the year.
						String datesMonthYear[] = format2.format(utilDate).split("-");
						String date = datesMonthYear[0];
						String monthOfYear = datesMonthYear[1];
						String year = datesMonthYear[2];

						dateTextView.setText(date);
						monthYearTextView.setText(monthOfYear + ", " + year);

						Log.e("selected Month year", "" + selectedMonth + " " + selectedYear);

						String dateString = year + "/" + selectedMonth + "/" + date;
						Log.e("dateString", "" + dateString);

						try
						{
							SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd");
							Date utilDate1 = formatter1.parse(dateString);
							System.out.println("utilDate:" + utilDate1);
						}
						catch (ParseException e1)
						{
							System.out.println(e1.toString());
							e1.printStackTrace();
						}

						// formattedDate is produced by the local yyyy-MM-dd formatter from the
						// date parsed above.
						formattedDate = formatter.format(utilDate);

						Log.e("formattedDate Date set", formattedDate);
					}
					catch (ParseException e)
					{
						System.out.println(e.toString());
						e.printStackTrace();
					}
				}
			}
			else
			{
				dateTextLayout.setVisibility(View.VISIBLE);
			}

			if (task.taskComplexity != null)
			{
				// The parsed number becomes the seek bar progress directly. A non-integer string
				// throws NumberFormatException here.
				taskComplexity = Integer.parseInt(task.taskComplexity);
				seekBar.setProgress(taskComplexity);

				// Ranges are 0–1 Very easy, 2–3 Easy, 4–5 Moderate, 6–7 Difficult and 8–10 Very
				// Difficult, while 11 shows the infinity string. So 6 reads "Difficult - 6". A
				// value above 11 leaves the label text unchanged.
				if (taskComplexity <= 1)
				{
					seekBarText.setText("Very easy - " + taskComplexity);

				}
				else if (taskComplexity <= 3)
				{
					seekBarText.setText("Easy - " + taskComplexity);

				}
				else if (taskComplexity <= 5)
				{
					seekBarText.setText("Moderate - " + taskComplexity);

				}
				else if (taskComplexity <= 7)
				{
					seekBarText.setText("Difficult - " + taskComplexity);

				}
				else if (taskComplexity <= 10)
				{
					seekBarText.setText("Very Difficult - " + taskComplexity);

				}
				else if (taskComplexity <= 11)
				{
					seekBarText
							.setText("Impossible! - " + getResources().getString(R.string.infinity));

				}
				seekBarText.setTextColor(getResources().getColor(R.color.black));
			}
			else
			{
				// Without a complexity, the bar keeps its default progress and the label keeps its
				// layout text.
				seekBar.setClickable(false);
			}
			// Only L, H and C select a priority button. Any other value leaves taskPriority null.
			if (task.taskPriority != null)
			{
				Log.e("taskPriority", "" + task.taskPriority);
				if (task.taskPriority.equalsIgnoreCase("L"))
				{
					lowPriorityRadioButton.setChecked(true);
					taskPriority = "L";
					lowPriorityTextView
							.setTextColor(getResources().getColor(R.color.black));
				}
				else if (task.taskPriority.equalsIgnoreCase("H"))
				{
					highPriorityRadioButton.setChecked(true);
					highPriorityTextView
							.setTextColor(getResources().getColor(R.color.black));
					taskPriority = "H";
				}
				else if (task.taskPriority.equalsIgnoreCase("C"))
				{
					criticalRadioButton.setChecked(true);
					taskPriority = "C";
					criticalTextView
							.setTextColor(getResources().getColor(R.color.black));
				}
			}

			// The location shows only when both city and area are non-blank. The coordinates are
			// then printed as "latitude, longitude" as stored, and the edit icon and image are
			// hidden.
			if (task.taskCity != null)
			{
				if (!task.taskCity.trim().isEmpty() && task.taskArea != null && !task.taskArea.trim().isEmpty())
				{
					locationTextView.setVisibility(View.VISIBLE);
					locationTextView.setText(task.taskCity + ", " + task.taskArea);
					locationTextView.setTextColor(getResources().getColor(R.color.black));
					icoLocationIcon.setVisibility(View.VISIBLE);
					icoLocationEditIcon.setVisibility(View.GONE);
					icoLocationImage.setVisibility(View.GONE);

					latLongTextView
							.setText(task.taskLatitude + ", " + task.taskLongitude);
					latLongTextView.setTextColor(getResources().getColor(R.color.black));
					latLongTextView.setVisibility(View.VISIBLE);

				}

			}

		}

		// Approve acts only for status "CO". It opens the rating fragment with the task as an
		// argument over fragment_container and adds it to the back stack, so Back removes it. Any
		// other status ignores the tap.
		approveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (task.taskStatus != null)
				{
					if (task.taskStatus.equalsIgnoreCase("CO"))
					{

						RatingCategoryFragment ratingCategoryFragment = new RatingCategoryFragment();
						Bundle arguments = new Bundle();
						arguments.putSerializable("task", task);
						ratingCategoryFragment.setArguments(arguments);
						getFragmentManager().beginTransaction()
								.add(R.id.fragment_container, ratingCategoryFragment)
								.addToBackStack("ratingCategoryFragment")
								.commit();
					}
				}
			}
		});

		// Reject opens the reason fragment with no arguments and back-stacks it like the rating
		// fragment. This click sends nothing to the server.
		rejectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RejectReasonFragment rejectReasonFragment = new RejectReasonFragment();
				getFragmentManager().beginTransaction()
						.add(R.id.fragment_container, rejectReasonFragment)
						.addToBackStack("rejectReasonFragment")
						.commit();
			}
		});

	}

	/**
	 * Shows the overlay and starts the animation only when the overlay is not already shown.
	 * Otherwise only the message changes, so repeated calls don't restart the animation. A null
	 * message shows as "null" because of the string concatenation.
	 */
	public void startLoadingAnimation(String msg)
	{
		if (loader_view != null && !loader_view.isShown())
		{
			loader.setVisibility(View.VISIBLE);
			loader_view.setVisibility(View.VISIBLE);
			loading_text.setVisibility(View.VISIBLE);
			loading_text.setText("" + msg);
			animationDrawable.start();
		}
		else if (loader_view != null && loader_view.isShown())
		{
			loading_text.setText("" + msg);
		}
	}

	/**
	 * Has no effect unless the overlay is shown, so a second call, or a call before any start,
	 * changes nothing.
	 */
	public void stopLoadingAnimation()
	{
		if (loader_view.isShown())
		{
			animationDrawable.stop();
			loader.setVisibility(View.GONE);
			loader_view.setVisibility(View.GONE);
			loading_text.setVisibility(View.GONE);
			loading_text.setText("");
		}
	}

	/**
	 * A new toast appears only when none exists or the last one's window is no longer visible.
	 * Messages sent while a toast is up are dropped, not queued. If inspecting the old toast
	 * throws, for example because getView returns null, the new toast is shown anyway.
	 */
	public void showToast(String message)
	{
		try
		{
			if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE)
			{
				toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		catch (Exception e)
		{
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Takes a rejection reason and rejects the task this screen was opened with, using its taskId.
	 */
	public void setRejectReason(String rejectReason)
	{
		Log.e("rejectReason", rejectReason);
		rejectTask(task.taskId, rejectReason);
	}

	/**
	 * Sends one rejection as a JSON array holding a single object with taskId and comment. When
	 * offline it shows only the NO_NETWORK text from the app's toast properties and sends nothing.
	 */
	public void rejectTask(final String taskId, final String rejectReason)
	{
		if (NetUtils.isOnline(this))
		{
			JSONArray jsonArray;
			// The overlay is shown before the request starts and is hidden in both onSuccess and
			// onError. onStart only logs.
			startLoadingAnimation("Please wait.. Task is being rejected.");
			jsonArray = new JSONArray();
			Log.e("jsonArrayLog", jsonArray.toString());
			try
			{
				JSONObject tempObject = new JSONObject();
				tempObject.put("taskId", taskId);
				tempObject.put("comment", rejectReason);
				jsonArray.put(tempObject);

				// The callback receives one Task per result. Each result with statusCode 200 is
				// stored locally as status R with the reason, and each result's message is passed
				// to showToast.
				UserNetworkManager.rejectTasks(new CallBacks.ListCallBackListener<Task>()
				{
					@Override
					public void onSuccess(List<Task> responseList)
					{
						Log.d("responseList", "" + responseList.toString());
						// The loop variable shadows the activity's task field, so the updates use
						// the returned taskId and the in-memory task keeps its old status.
						for (Task task : responseList)
						{
							if (task.status.statusCode == 200)
							{
								try
								{
									// Both where() calls name the same taskId, so the single
									// update() writes taskStatus and rejectReason to that task's
									// row.
									UpdateBuilder<Task, Integer> updateBuilder = dtoFactory
											.getTaskDao().updateBuilder();
									updateBuilder.updateColumnValue("taskStatus", "R").where()
											.eq("taskId", task.taskId);
									updateBuilder.updateColumnValue("rejectReason", rejectReason)
											.where().eq("taskId", task.taskId);
									updateBuilder.update();
								}
								catch (SQLException e)
								{
									e.printStackTrace();
								}
								showToast(task.status.message);

							}
							else
							{
								showToast(task.status.message);
							}
						}
						// The screen closes after any successful response, whether or not an item
						// returned status 200.
						finish();
						stopLoadingAnimation();
					}

					@Override
					public void onError(String errorMessage)
					{
						Log.d("On onError", "stop dialog here");
						Log.d("errorMessage", "" + errorMessage);

						showToast(errorMessage);
						stopLoadingAnimation();
					}

					@Override
					public void onStart()
					{
						Log.d("On Start", "show dialog here");
						Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");
					}

				}, Task.class, jsonArray);
			}
			catch (JSONException e)
			{
				Log.e("", e.getMessage());
				e.printStackTrace();
			}

		}
		else
		{
			// Offline, no overlay is shown and nothing is queued for later.
			Toast.makeText(this, APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();

		}
	}

}
