/*
 * Shows tasks in a list and lets the user narrow them by month, through a vertical slider of month
 * labels, and by member, priority, status and date-sort choices returned from FilterActivity.
 * getTasks fetches tasks from the server and drops or keeps each one against locally stored
 * actions; TasksAsyncTask writes the rest to the local database and reads every stored task back
 * into totalTasksList and tasksList. totalTasksList is the application-wide copy, and tasksList is
 * the list the adapter draws. getTasksOfMonth and applyFilter rebuild tasksList from the filter
 * fields that onActivityResult sets. A user whose first team entry has role "A" takes the admin
 * path.
 */
package com.mitenia.clokrtasks;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mitenia.clokrtasks.Adapters.TasksAdapter;
import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Model.ActionType;
import com.mitenia.clokrtasks.Model.Rating;
import com.mitenia.clokrtasks.Model.RatingCategory;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.Utils.GCMHelper;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.Utils.TaskAssignDateAsceComparator;
import com.mitenia.clokrtasks.Utils.TaskAssignDateDescComparator;
import com.mitenia.clokrtasks.Utils.TaskDueDateAsceComparator;
import com.mitenia.clokrtasks.Utils.TaskDueDateDescComparator;
import com.mitenia.clokrtasks.Utils.TasksComparator;
import com.mitenia.clokrtasks.application.APP;
import com.mitenia.clokrtasks.database.DtoFactory;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is home Acticity of this App and contains Home view(tasks list)
 * list of all the app tasks will be shown to the user and 
 * we can perform each action on the tab
 *
 */

public class MainActivity extends Activity {

	/**
	 * Log tag used by the GCM registration code.
	 */
	private static String TAG = "MainActivity";
	/**
	 * Hit rectangles of the twelve month labels, keyed "jan" to "dec", plus the year label under
	 * the key "2016". They are filled on the first global layout, so the map is empty until the
	 * slider has been laid out. The touch handler compares finger positions with these rectangles.
	 */
	private HashMap<String, Rect> monthsKeyMap = new HashMap<String, Rect>();
	/**
	 * Month number to three-letter name. getTasksOfMonth compares it case-insensitively with
	 * slider keys: a date whose substring(5, 7) is "03" parses to 3, maps to "Mar" and matches the
	 * key "mar".
	 */
	private HashMap<Integer, String> monthHashMap;
	private ListView tasksListView;
	/**
	 * The same list object the application holds, not a copy. Clearing and refilling it in
	 * onPostExecute also changes what the next activity instance sees at creation.
	 */
	private List<Task> totalTasksList;
	/**
	 * Backing list of tasksAdapter. It is only ever cleared and refilled, never reassigned,
	 * because the adapter keeps this exact reference.
	 */
	private List<Task> tasksList;
	/**
	 * Display names collected from tasks, with duplicates. It is turned into newTeamList for
	 * FilterActivity.
	 */
	private ArrayList<String> teamList;
	/**
	 * Distinct, case-insensitively sorted member names, sent to FilterActivity under the "list"
	 * extra.
	 */
	private ArrayList<String> newTeamList;
	/**
	 * Member names chosen in FilterActivity. Null or empty means no member filter, and null counts
	 * as "no filter" in the filter-icon test.
	 */
	private ArrayList<String> selectedStringList;
	private TextView janTextView, febTextView, marTextView, aprTextView, mayTextView, junTextView;
	private TextView julTextView, augTextView, sepTextView, octTextView, novTextView, decTextView;
	private RelativeLayout rightNavigationLayout;
	private TextView yearTextView;
	private TextView placeHolderTextView;
	private View monthBackgroundView;

	private DisplayImageOptions options;
	private SwipeRefreshLayout taskListPullContainer;
	private TasksAdapter tasksAdapter;
	/**
	 * Pixel size of the one_dp dimension, truncated to int. Highlight positions add 2.5 of these
	 * to a row's top.
	 */
	private int one_dp;
	/**
	 * Formats a date as a short month name. currentMonth stores it in lower case so it has the
	 * same form as the slider keys.
	 */
	private SimpleDateFormat summaryMonthFormat = new SimpleDateFormat("MMM");
	private String currentMonth;
	private ImageView filterImage;
	private Intent filterIntent;
	private RelativeLayout newTaskLayout,tasksLayout, moreLayout, notificationLayout;
	private TextView newTaskTextView, homeTextView,  moreTextView, notificationsTextView,headerTextView;
	private IcoMoonIconView newTimeSheetIcon, activitiesIcon,  notificationIcon, moreIcon;
	private Toast toast;
	private Intent newTaskIntent, moreIntent, notificationIntent;
	/**
	 * True once a drag has started on the highlight. While true, move events make the highlight
	 * follow the finger instead of snapping to rows. ACTION_UP clears it.
	 */
	private boolean monthBackgroundViewMoving;
	/**
	 * Month last applied by getTasksOfMonth. Releasing on that same month again hides the
	 * highlight and returns to the full list, so a second tap toggles the month off.
	 */
	private String previousMonth;
	private View loader_view;
	private ImageView loader, headerProfileImage;
	private AnimationDrawable animationDrawable;
	private TextView loading_text;
	private Rect bounds;
	/**
	 * Gate for the snapping animation. It is false while a snap animation runs and true on
	 * ACTION_DOWN and at animation end, so a move only starts a new snap when the previous one has
	 * finished.
	 */
	private boolean animationComplete;
	private List<Task> assignedDateFilteredList;
	/**
	 * Lower-case key of the selected month, such as "mar", or null when the whole list is shown.
	 */
	private String sliderSelectedMonth;
	/**
	 * Priorities chosen in FilterActivity; null or empty means no priority filter.
	 */
	private ArrayList<String> selectedPriorityList;
	private ArrayList<String> selectedStatusList;
	/**
	 * Sort flags from FilterActivity, where any non-zero value means chosen. Due-date ascending
	 * wins over descending. An assigned-date sort runs after the due-date sort and sets the final
	 * order.
	 */
	private int ascending;
	private int descending;
	private int assignedAscending;
	private int assignedDescending;
	/**
	 * Database access object from the application. It gives the task, action, project, activity,
	 * user and rating DAOs.
	 */
	private DtoFactory dtoFactory;
	/**
	 * Copy of the filtered list used for due-date sorting. It is rebuilt on each filter pass when
	 * a due-date sort is active.
	 */
	private List<Task> dueDateFilteredList;
	/**
	 * Rating categories from the application. getRatingCategories replaces its contents in place.
	 */
	private List<RatingCategory> ratingCategoryList;
	/**
	 * Duration in milliseconds of each snap animation of the month highlight.
	 */
	private int rightYellowViewMoveSpeed = 75;
	/**
	 * Height of the slider layout, recorded on the first global layout.
	 */
	private int rightNavHeight;
	private GoogleCloudMessaging gcm;
	/**
	 * Counts consecutive GCM registration retries. It lives on the activity, so every retry task
	 * adds to the same count.
	 */
	private int gcmRegistrationRetries;

	
	/**
	 * Binds views, sets up the loader, image options, pull-to-refresh and click routing, and
	 * measures the slider after layout. It then either fetches tasks, when the shared list is
	 * empty, or shows the cached ones straight away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tasksListView = (ListView) findViewById(R.id.tasksListView);
		taskListPullContainer = (SwipeRefreshLayout) findViewById(R.id.taskListPullContainer);
		rightNavigationLayout = (RelativeLayout) findViewById(R.id.right_navigation_layout);
		janTextView = (TextView) findViewById(R.id.jan_text_View);
		febTextView = (TextView) findViewById(R.id.feb_text_View);
		marTextView = (TextView) findViewById(R.id.mar_text_View);
		aprTextView = (TextView) findViewById(R.id.apr_text_View);
		mayTextView = (TextView) findViewById(R.id.may_text_View);
		junTextView = (TextView) findViewById(R.id.jun_text_View);
		julTextView = (TextView) findViewById(R.id.jul_text_View);
		augTextView = (TextView) findViewById(R.id.aug_text_View);
		sepTextView = (TextView) findViewById(R.id.sep_text_View);
		octTextView = (TextView) findViewById(R.id.oct_text_View);
		novTextView = (TextView) findViewById(R.id.nov_text_View);
		decTextView = (TextView) findViewById(R.id.dec_text_View);
		yearTextView = (TextView) findViewById(R.id.year_textView);
		// The year label shows the current calendar year, although its hit rectangle is stored
		// under a fixed key.
		yearTextView.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		monthBackgroundView = findViewById(R.id.backgroundView);
		placeHolderTextView = (TextView) findViewById(R.id.me_empty_text_view);
		filterImage = (ImageView) findViewById(R.id.filter_image);
		headerTextView = (TextView) findViewById(R.id.header_text_view);
		
		newTaskLayout = (RelativeLayout) findViewById(R.id.new_task_layout);
		tasksLayout = (RelativeLayout) findViewById(R.id.tasks_layout);
		moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
		notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
		newTaskTextView = (TextView) findViewById(R.id.assign_text_view);
		homeTextView = (TextView) findViewById(R.id.home_text_view);
		moreTextView = (TextView) findViewById(R.id.more_text_view);
		notificationsTextView = (TextView) findViewById(R.id.notification_text_view);
		newTimeSheetIcon = (IcoMoonIconView) findViewById(R.id.plus_icon);
		notificationIcon = (IcoMoonIconView) findViewById(R.id.notification_icon);
		moreIcon = (IcoMoonIconView) findViewById(R.id.more_icon);
		activitiesIcon = (IcoMoonIconView) findViewById(R.id.folder_icon);

		// highlight the tasks tab at first
		activitiesIcon.setTextColor(getResources().getColor(R.color.orange));
		homeTextView.setTextColor(getResources().getColor(R.color.orange));
		tasksLayout.setBackgroundColor(getResources().getColor(R.color.selected_background_color));

		loader_view = findViewById(R.id.loader_view);
		loader = (ImageView) findViewById(R.id.loader);
		loading_text = (TextView) findViewById(R.id.loading_text);

		// Returning true consumes every touch on the loading overlay, so the list underneath
		// cannot be scrolled or tapped while it is visible.
		loader_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The cast requires the loader image's drawable to be an AnimationDrawable.
		// startLoadingAnimation and stopLoadingAnimation start and stop this same instance.
		animationDrawable = (AnimationDrawable) loader.getDrawable();
		animationDrawable.setCallback(loader);
		animationDrawable.setVisible(true,true);

		tasksList = new ArrayList<>();
		teamList = new ArrayList<>();
		newTeamList = new ArrayList<>();
		// Shared application list. If it already holds tasks, they are shown without a network
		// call.
		totalTasksList = APP.getTasksList();
		dtoFactory = APP.getDtoFactory(this);
		// The profile placeholder is shown while loading, for an empty URI and on failure. Images
		// are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
		options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
		
		// Pull-to-refresh reloads from the server. The spinner is stopped either by onError or,
		// after storage, by TasksAsyncTask.onPostExecute.
		taskListPullContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getTasks();
			}
		});
		taskListPullContainer.setColorSchemeResources(R.color.yellow);

		headerProfileImage  = (ImageView) findViewById(R.id.header_profile_image);
		
		// setupGCM declares Exception, and catching it here lets the screen finish setting up even
		// if push registration setup fails.
		try {
			Log.e("setupGCMCalled", "First try catch");
			setupGCM();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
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
		
		// View bounds only exist after layout, so the month rectangles are captured in a global
		// layout listener. getHitRect gives each label's rectangle in its parent's coordinates,
		// which the touch handler compares with finger positions measured from
		// rightNavigationLayout's top-left.
		rightNavigationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				
				// A new Rect is needed for every key because the map stores the reference. Reusing
				// one Rect would leave all thirteen keys pointing at the last label's bounds.
				bounds = new Rect();
				janTextView.getHitRect(bounds);
				monthsKeyMap.put("jan", bounds);
				
				bounds = new Rect();
				febTextView.getHitRect(bounds);
				monthsKeyMap.put("feb", bounds);
				
				bounds = new Rect();
				marTextView.getHitRect(bounds);
				monthsKeyMap.put("mar", bounds);
				
				bounds = new Rect();
				aprTextView.getHitRect(bounds);
				monthsKeyMap.put("apr", bounds);
				
				bounds = new Rect();
				mayTextView.getHitRect(bounds);
				monthsKeyMap.put("may", bounds);
				
				bounds = new Rect();
				junTextView.getHitRect(bounds);
				monthsKeyMap.put("jun", bounds);
				
				bounds = new Rect();
				julTextView.getHitRect(bounds);
				monthsKeyMap.put("jul", bounds);
				
				bounds = new Rect();
				augTextView.getHitRect(bounds);
				monthsKeyMap.put("aug", bounds);
				
				bounds = new Rect();
				sepTextView.getHitRect(bounds);
				monthsKeyMap.put("sep", bounds);
				
				bounds = new Rect();
				octTextView.getHitRect(bounds);
				monthsKeyMap.put("oct", bounds);
				
				bounds = new Rect();
				novTextView.getHitRect(bounds);
				monthsKeyMap.put("nov", bounds);
				
				bounds = new Rect();
				decTextView.getHitRect(bounds);
				monthsKeyMap.put("dec", bounds);
				
				bounds = new Rect();
				yearTextView.getHitRect(bounds);
				monthsKeyMap.put("2016", bounds);
				
				rightNavHeight = rightNavigationLayout.getHeight();
				
				// The listener is removed after the first pass, so later layouts do not replace
				// the recorded rectangles.
				rightNavigationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		
		// Intents are built once and reused by the tab click listeners.
		newTaskIntent = new Intent(MainActivity.this, NewTaskActivity.class);
		notificationIntent = new Intent(MainActivity.this, NotificationActivity.class);
		moreIntent = new Intent(MainActivity.this, MoreActivity.class);
		
		// Admin test, repeated throughout the file: a current user with a non-empty team list
		// whose first entry has role "A". The earlier checks short-circuit on a missing user or
		// list, but userRole itself is not null-checked. Only admins get the new-task click and a
		// visible filter icon.
		if(APP.getCurrentUser() != null && APP.getCurrentUser().organizationTeamList != null && 
				APP.getCurrentUser().organizationTeamList.size() > 0 && APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")){
			//admin
			newTaskLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(newTaskIntent);
				}
			});
			filterImage.setVisibility(View.VISIBLE);
		}else{
			//employee
			newTimeSheetIcon.setTextColor(getResources().getColor(R.color.gray_transparent));
			newTaskTextView.setTextColor(getResources().getColor(R.color.gray_transparent));
			filterImage.setVisibility(View.INVISIBLE);
		}
		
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
		
		tasksListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// pull-to-refresh is only enabled while the list is scrolled to the top
				int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ?
						0 : tasksListView.getChildAt(0).getTop();

						if (firstVisibleItem == 0 && topRowVerticalPosition >= 0) {
							taskListPullContainer.setEnabled(true);
						} else {
							taskListPullContainer.setEnabled(false);
						}
			}
		});
		// getDimension returns pixels as a float; the cast drops the fraction.
		one_dp = (int)getResources().getDimension(R.dimen.one_dp);
		currentMonth = summaryMonthFormat.format(new Date()).toLowerCase();
		filterIntent = new Intent(this, FilterActivity.class);
		// Request code 100 is the one onActivityResult checks to read the filter choices back.
		filterImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(filterIntent, 100);
			}
		});
		// The adapter is bound to tasksList; every later change mutates that list and then calls
		// notifyDataSetChanged.
		tasksAdapter = new TasksAdapter(getApplicationContext(), R.layout.tasks_list_item, tasksList);
		tasksListView.setAdapter(tasksAdapter);

		// On a fresh instance sliderSelectedMonth is still null here, so with cached tasks the
		// else branch copies the whole cached list into tasksList.
		if(totalTasksList == null || totalTasksList.size() == 0){
			getTasks();
		}
		else{
			if(sliderSelectedMonth != null){
				getTasksOfMonth(sliderSelectedMonth);
			}else{
			tasksList.addAll(totalTasksList);
			tasksAdapter.notifyDataSetChanged();
		}
		}
		
		// Routes a tapped task by role and status. Admins open "C" tasks in NewTaskActivity.
		// Admins open "AS" tasks in detail if the task is their own, otherwise in NewTaskActivity.
		// Admins open "CO", "A" and "R" tasks in detail if their own, otherwise in
		// TaskRatingActivity. The task goes as a Serializable "task" extra, and a null status
		// opens nothing.
		tasksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				//admin
				Task task = (Task)tasksAdapter.getItem(position);
				if(APP.getCurrentUser() != null && APP.getCurrentUser().organizationTeamList != null && 
						APP.getCurrentUser().organizationTeamList.size() > 0 && APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")){

					// Any other status, such as "D", matches no branch, so the tap does nothing.
					if(task.taskStatus != null && task.taskStatus.equalsIgnoreCase("C")){
						Intent intent = new Intent(MainActivity.this, NewTaskActivity.class);
						intent.putExtra("task", (Serializable)tasksAdapter.getItem(position));
						startActivity(intent);
					}
					else if(task.taskStatus != null && task.taskStatus.equalsIgnoreCase("AS")){
						// APP.getCurrentUserId() and task.user are dereferenced here, so an "AS", "CO",
						// "A" or "R" task must carry a user.
						if(APP.getCurrentUserId().equalsIgnoreCase(task.user.userId)){
							Intent intent = new Intent(MainActivity.this, TaskDetailActivity.class);
							intent.putExtra("task", (Serializable)tasksAdapter.getItem(position));
							startActivity(intent);
						}else{
							Intent intent = new Intent(MainActivity.this, NewTaskActivity.class);
							intent.putExtra("task", (Serializable)tasksAdapter.getItem(position));
							startActivity(intent);
						}
					}
					else if(task.taskStatus != null && (task.taskStatus.equalsIgnoreCase("CO") || task.taskStatus.equalsIgnoreCase("A") || task.taskStatus.equalsIgnoreCase("R"))){
						if(APP.getCurrentUserId().equalsIgnoreCase(task.user.userId)){
							Intent intent = new Intent(MainActivity.this, TaskDetailActivity.class);
							intent.putExtra("task", (Serializable)tasksAdapter.getItem(position));
							startActivity(intent);
						}else{
							Intent intent = new Intent(MainActivity.this, TaskRatingActivity.class);
							intent.putExtra("task", (Serializable)tasksAdapter.getItem(position));
							startActivity(intent);
						}
					}

				}else{
					//employee: created tasks are not opened
					if(task.taskStatus != null && !task.taskStatus.equalsIgnoreCase("C")){
							// Employees open every task whose status is not null and not "C" in
							// the detail view.
							Intent intent = new Intent(MainActivity.this, TaskDetailActivity.class);
							intent.putExtra("task", (Serializable)tasksAdapter.getItem(position));
							startActivity(intent);
					}	

				}
			}
		});		
	}
	

	/**
	 * Refreshes the header greeting and profile image, sets the filter icon state and starts a
	 * rating-category fetch when needed. It installs the slider touch handler and reloads tasks
	 * from the local database.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(APP.getCurrentUser() != null && APP.getCurrentUser().userFirstName != null){
			headerTextView.setText(APP.getCurrentUser().userFirstName+", hello!");	
		}
		
		if(APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null){
			ImageLoader.getInstance().displayImage(APP.getCurrentUser().profileImage, headerProfileImage, options);
		}
		

		// The filled icon shows when any filter or sort is active. Null lists and zero flags
		// together mean none is.
		if(selectedStringList == null && ascending == 0 && descending == 0 &&
				assignedAscending == 0 && assignedDescending == 0 && selectedStatusList == null && selectedPriorityList == null){
			filterImage.setImageDrawable(getResources().getDrawable(R.drawable.filter));
		}else{
			filterImage.setImageDrawable(getResources().getDrawable(R.drawable.filter_filled));
		}
		
		ratingCategoryList = APP.getRatingCategoryList();
		
			// Admins fetch categories only when none are cached, so later resumes do not repeat
			// the request.
			if((ratingCategoryList == null || ratingCategoryList.size() == 0) && 
					(APP.getCurrentUser() != null && APP.getCurrentUser().organizationTeamList != null && 
					APP.getCurrentUser().organizationTeamList.size() > 0 && APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A"))){
				new performBackgroundTask().execute();
			}
			
			// Set on every resume, replacing the previous listener. It returns true for every
			// event, so it receives the whole gesture from down to up.
			rightNavigationLayout.setOnTouchListener(new View.OnTouchListener() {

				private int mActivePointerId;

				@Override
				public boolean onTouch( View v, MotionEvent event) {

					final int[] coordinates = new int[2];
					rightNavigationLayout.getLocationOnScreen(coordinates);
					// Raw screen position minus the layout's screen origin gives a position
					// relative to the layout. For example, a raw Y of 620 with the layout at 200
					// gives 420.
					final int touchedRawX = (int) event.getRawX() - coordinates[0];
					final int touchedRawY = (int) event.getRawY() - coordinates[1];
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						// Recorded but not read anywhere else in this listener.
						mActivePointerId = MotionEventCompat.getPointerId(event, 0);
						Log.e("on down", "called");
						// A new gesture may start a snap even if an earlier animation was
						// cancelled before its end callback ran.
						animationComplete = true;
						break;

					case MotionEvent.ACTION_MOVE:

						// Move has two modes. Outside the highlight, with no drag in progress, the
						// highlight snaps with animation to the row under the finger. On the
						// highlight, or once dragging, it follows the finger.
						bounds = new Rect();
						monthBackgroundView.getHitRect(bounds);
						if(!bounds.contains(touchedRawX,touchedRawY) && !monthBackgroundViewMoving){
								if(animationComplete){
									// Each row test includes both its top and bottom. A finger
									// between rows or beside the labels matches no month and
									// changes nothing.
									if(touchedRawY >= monthsKeyMap.get("jan").top && touchedRawY <= monthsKeyMap.get("jan").bottom){
										sliderSelectedMonth = "jan";

										placeHolderTextView.setText("No Information available for January " + Calendar.getInstance().get(Calendar.YEAR));
										// Target is the row top plus 2.5 dp. With one_dp of 3 px
										// and a top of 120, the highlight moves to 127.5.
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("jan").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												// Blocks further snaps until this animation ends, so
												// fast moves across rows cannot pile up animations.
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("feb").top && touchedRawY <= monthsKeyMap.get("feb").bottom){
										// Each later month repeats the January branch with its own
										// key, month name and row rectangle.
										sliderSelectedMonth = "feb";
										placeHolderTextView.setText("No Information available for February " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("feb").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("mar").top && touchedRawY <= monthsKeyMap.get("mar").bottom){
										sliderSelectedMonth = "mar";
										placeHolderTextView.setText("No Information available for March " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("mar").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("apr").top && touchedRawY <= monthsKeyMap.get("apr").bottom){
										sliderSelectedMonth = "apr";
										placeHolderTextView.setText("No Information available for April " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("apr").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("may").top && touchedRawY <= monthsKeyMap.get("may").bottom){
										sliderSelectedMonth = "may";
										placeHolderTextView.setText("No Information available for May " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("may").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("jun").top && touchedRawY <= monthsKeyMap.get("jun").bottom){
										sliderSelectedMonth = "jun";
										placeHolderTextView.setText("No Information available for June " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("jun").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("jul").top && touchedRawY <= monthsKeyMap.get("jul").bottom){
										sliderSelectedMonth = "jul";
										placeHolderTextView.setText("No Information available for July " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("jul").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("aug").top && touchedRawY <= monthsKeyMap.get("aug").bottom){
										sliderSelectedMonth = "aug";
										placeHolderTextView.setText("No Information available for August " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("aug").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										}); 
									}else if(touchedRawY >= monthsKeyMap.get("sep").top && touchedRawY <= monthsKeyMap.get("sep").bottom){
										sliderSelectedMonth = "sep";
										placeHolderTextView.setText("No Information available for September " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("sep").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("oct").top && touchedRawY <= monthsKeyMap.get("oct").bottom){
										sliderSelectedMonth = "oct";
										placeHolderTextView.setText("No Information available for October " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("oct").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}
											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("nov").top && touchedRawY <= monthsKeyMap.get("nov").bottom){
										sliderSelectedMonth = "nov";
										placeHolderTextView.setText("No Information available for November " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("nov").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}else if(touchedRawY >= monthsKeyMap.get("dec").top && touchedRawY <= monthsKeyMap.get("dec").bottom){
										sliderSelectedMonth = "dec";
										placeHolderTextView.setText("No Information available for December " + Calendar.getInstance().get(Calendar.YEAR));
										monthBackgroundView.animate().setDuration(rightYellowViewMoveSpeed).translationY(monthsKeyMap.get("dec").top + (one_dp * 2.5f))
										.setListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animation) {
												animationComplete = false;
											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												animationComplete = true;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}
										});
									}
								}
							}else{
								// Drag mode clamps at the ends. Above January it sits at January's
								// top, without the 2.5 dp offset. Past December's top it sits at
								// December. In between it follows event.getY(), the touch position
								// in this view's own coordinates.
								if(touchedRawY < monthsKeyMap.get("jan").top){
									sliderSelectedMonth = "jan";
									placeHolderTextView.setText("No Information available for January " + Calendar.getInstance().get(Calendar.YEAR));
									monthBackgroundView.setTranslationY(monthsKeyMap.get("jan").top);
								}else if(touchedRawY > monthsKeyMap.get("dec").top){
									sliderSelectedMonth = "dec";
									placeHolderTextView.setText("No Information available for Descember " + Calendar.getInstance().get(Calendar.YEAR));
									monthBackgroundView.setTranslationY(monthsKeyMap.get("dec").top + (one_dp * 2.5f));
								}else{
									monthBackgroundView.setTranslationY(event.getY());
								}
								
							
								Log.e("on move", "called");
								// Once set, the view stays in follow mode for the rest of the
								// gesture, even when the finger leaves the highlight.
								monthBackgroundViewMoving = true;
							}

						break;

					case MotionEvent.ACTION_POINTER_DOWN:

						break;

					case MotionEvent.ACTION_UP:

						// Release decides the selection. A month row selects that month and shows
						// the highlight, unless it equals previousMonth, which hides it. The year
						// row clears the month. Releasing between rows keeps whatever month the
						// move set.
						Log.e("on up", "called");
						monthBackgroundViewMoving = false; 
						if(touchedRawY >= monthsKeyMap.get("jan").top && touchedRawY <= monthsKeyMap.get("jan").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							Log.e("getTimesheetsOfMonth in", "jan");
							sliderSelectedMonth = "jan";
							// January places the highlight before the toggle check and the other
							// months after it; the order has no effect, because a toggled-off
							// highlight is hidden anyway.
							monthBackgroundView.setTranslationY(monthsKeyMap.get("jan").top + (one_dp * 2.5f));
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for January " + Calendar.getInstance().get(Calendar.YEAR));
						}else if(touchedRawY >= monthsKeyMap.get("feb").top && touchedRawY <= monthsKeyMap.get("feb").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "feb";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for February " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("feb").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("mar").top && touchedRawY <= monthsKeyMap.get("mar").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "mar";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for March " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("mar").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("apr").top && touchedRawY <= monthsKeyMap.get("apr").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "apr";

							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for April " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("apr").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("may").top && touchedRawY <= monthsKeyMap.get("may").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "may";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for May " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("may").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("jun").top && touchedRawY <= monthsKeyMap.get("jun").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "jun";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for June " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("jun").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("jul").top && touchedRawY <= monthsKeyMap.get("jul").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "jul";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for July " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("jul").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("aug").top && touchedRawY <= monthsKeyMap.get("aug").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "aug";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for August " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("aug").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("sep").top && touchedRawY <= monthsKeyMap.get("sep").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "sep";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for September " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("sep").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("oct").top && touchedRawY <= monthsKeyMap.get("oct").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "oct";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for October " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("oct").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("nov").top && touchedRawY <= monthsKeyMap.get("nov").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "nov";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for November " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("nov").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("dec").top && touchedRawY <= monthsKeyMap.get("dec").bottom){
							monthBackgroundView.setVisibility(View.VISIBLE);
							sliderSelectedMonth = "dec";
							if(previousMonth != null && previousMonth.equalsIgnoreCase(sliderSelectedMonth)){
								monthBackgroundView.setVisibility(View.GONE);
								previousMonth = null;
							}
							placeHolderTextView.setText("No Information available for December " + Calendar.getInstance().get(Calendar.YEAR));
							monthBackgroundView.setTranslationY(monthsKeyMap.get("dec").top + (one_dp * 2.5f));
						}else if(touchedRawY >= monthsKeyMap.get("2016").top && touchedRawY <= monthsKeyMap.get("2016").bottom){
							sliderSelectedMonth = null;
							previousMonth = null;
							monthBackgroundView.setVisibility(View.GONE);
							placeHolderTextView.setText("No Information available");
							tasksList.clear();
							tasksList.addAll(totalTasksList);
							// applyFilter collects its matches before clearing tasksList, so
							// passing tasksList itself as the source still works.
							if(selectedStringList != null || ascending != 0 || descending != 0 ||
									assignedAscending != 0 || assignedDescending != 0 || selectedStatusList != null || selectedPriorityList != null){
								applyFilter(tasksList);
							}
							if(tasksList !=null && tasksList.size()>0){
								placeHolderTextView.setVisibility(View.GONE);
							}else{
								placeHolderTextView.setVisibility(View.VISIBLE);
							}
							tasksAdapter.notifyDataSetChanged();
							
						}
						// Loads the selected month only while the highlight is visible. A
						// toggled-off month was hidden above and falls to the reset below instead.
						if(sliderSelectedMonth != null && monthBackgroundView.getVisibility() == View.VISIBLE){
							getTasksOfMonth(sliderSelectedMonth);
						}
						// Hidden highlight means no month: toggling a month off and the year row
						// both reset to the full, filtered list. For the year row this repeats the
						// work just done.
						if(monthBackgroundView.getVisibility() != View.VISIBLE){
							sliderSelectedMonth = null;
							previousMonth = null;
							placeHolderTextView.setText("No Information available");
							tasksList.clear();
							tasksList.addAll(totalTasksList);
							if(selectedStringList != null || ascending != 0 || descending != 0 ||
									assignedAscending != 0 || assignedDescending != 0 || selectedStatusList != null || selectedPriorityList != null){
								applyFilter(tasksList);
							}
							if(tasksList !=null && tasksList.size()>0){
								placeHolderTextView.setVisibility(View.GONE);
							}else{
								placeHolderTextView.setVisibility(View.VISIBLE);
							}
							tasksAdapter.notifyDataSetChanged();
						}
						break;

					case MotionEvent.ACTION_POINTER_UP:

						break;

					case MotionEvent.ACTION_CANCEL:
						break;
					}
					return true;
				}
			});

		// With cached tasks, each resume reloads from the local database. The null argument makes
		// TasksAsyncTask skip writing and only read.
		if(totalTasksList !=null && totalTasksList.size()>0){
		new TasksAsyncTask().execute((List<Task>) null);
		}
	}


	/**
	 * Rebuilds tasksList for one month from totalTasksList, then narrows it by member, priority
	 * and status in that order, where each step works on what the previous left. It finishes with
	 * date sorts and the placeholder. It also updates the month and member names on filterIntent
	 * and returns tasksList itself.
	 */
	private List<Task> getTasksOfMonth(String month) {

		Log.e("getTimesheetsOfMonth", month+"");
		tasksList.clear();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String currentYear = year + "";
		// Remembered so a second release on the same month toggles it off.
		previousMonth = month;
		
		for(Task item : totalTasksList){
			
			Log.e("taskcutoffDate",item.taskCutoffDate+ year);
			// A cutoff in the current year decides the month. A task with no cutoff, or a cutoff
			// in another year, is matched on createdAt's month instead, and that year is not
			// compared.
			if(item.taskCutoffDate != null && item.taskCutoffDate.startsWith(currentYear)){
				Log.e("taskcutoffDateinif",item.taskCutoffDate + year);
				// substring(5, 7) expects a year-first "yyyy-MM" prefix, and Integer.parseInt
				// throws on anything else in those two places.
				if(monthHashMap.get(Integer.parseInt(item.taskCutoffDate.substring(5, 7))) != null && monthHashMap.get(Integer.parseInt(item.taskCutoffDate.substring(5, 7))).equalsIgnoreCase(month)){
					tasksList.add(item);
					if(item.user != null){
						if(item.user.userFirstName != null && item.user.userLastName != null)
							teamList.add(item.user.userFirstName + " " + item.user.userLastName);
						else if(item.user.userFirstName != null)
							teamList.add(item.user.userFirstName);						
					}
				}
			}else if(item.createdAt != null && monthHashMap.get(Integer.parseInt(item.createdAt.substring(5, 7))) != null && monthHashMap.get(Integer.parseInt(item.createdAt.substring(5, 7))).equalsIgnoreCase(month)){
				tasksList.add(item);
				if(item.user != null){
					if(item.user.userFirstName != null && item.user.userLastName != null)
						teamList.add(item.user.userFirstName + " " + item.user.userLastName);
					else if(item.user.userFirstName != null)
						teamList.add(item.user.userFirstName);						
				}	
			}
		}
		// teamList is rebuilt here only when the month has tasks. When the month is empty, it keeps
		// its earlier entries, and the team list that follows is built from them.
		if(tasksList !=null && tasksList.size()>0){
			placeHolderTextView.setVisibility(View.GONE);
			teamList.clear();
			for(Task task : tasksList){
				if(task.user != null){
					if(task.user.userFirstName != null && task.user.userLastName != null)
						teamList.add(task.user.userFirstName + " " + task.user.userLastName);
					else if(task.user.userFirstName != null)
						teamList.add(task.user.userFirstName);						
				}
			}
		}else{
			placeHolderTextView.setVisibility(View.VISIBLE);
		}

		// Passing through a HashSet drops duplicates and loses order, so the list is sorted
		// afterwards: "bob", "Ann", "bob" becomes "Ann", "bob".
		newTeamList = new ArrayList<>(new HashSet<>(teamList));
		Collections.sort(newTeamList, new SortIgnoreCase());
		Log.e("newTamList", ""+newTeamList.size());
		// Stored on the reusable intent, so FilterActivity receives this month and these names the
		// next time it is opened.
		filterIntent.putExtra("selectedMonth", sliderSelectedMonth);
		filterIntent.putExtra("list", newTeamList);
		
		Log.e("newTeamList", "" + newTeamList.size());
		// The member filter scans the month list just built. The priority and status filters below
		// then narrow whatever this step left.
		if(selectedStringList != null && selectedStringList.size() > 0){
			List<Task> filteredList = new ArrayList<>();
			// Outer loop over selected names, inner over tasks, so matches are grouped by name
			// until the sorts below reorder them.
			for(int i = 0; i < selectedStringList.size(); i++){
				for(Task task : tasksList){
					// The match is on the whole name as the team list above builds it, so a
					// selection of "Ann Lee" matches neither "Ann Roe" nor "A".
					if(task.user != null && selectedStringList.get(i).equals(task.user.userLastName != null ? task.user.userFirstName + " " + task.user.userLastName : task.user.userFirstName)){
						filteredList.add(task);
						Log.e("selectedString", "" + task.user);
					}
				}
			}
			if(filteredList != null && filteredList.size() > 0 ){
				tasksList.clear();
				tasksList.addAll(filteredList);
				// Collections.sort is stable, so sorting by due date first and then by
				// TasksComparator keeps due-date order among tasks that TasksComparator ranks
				// equal.
				Collections.sort(tasksList, new TaskDueDateAsceComparator());
				Collections.sort(tasksList, new TasksComparator());
			}else{
				// A filter that matches nothing empties the list, so the placeholder shows instead
				// of the filter being ignored.
				tasksList.clear();
			}
		}

		if(selectedPriorityList != null && selectedPriorityList.size() > 0){
			List<Task> priorityFilteredList = new ArrayList<>();
			for(int i = 0; i < selectedPriorityList.size(); i++){
				for(Task task : tasksList){
					// Priority matching ignores case, so a selected "high" matches a task priority
					// of "HIGH".
					if(task.taskPriority != null && task.taskPriority.equalsIgnoreCase(selectedPriorityList.get(i))){
						priorityFilteredList.add(task);
					}
				}
			}
			if(priorityFilteredList != null && priorityFilteredList.size() > 0 ){
				tasksList.clear();
				tasksList.addAll(priorityFilteredList);
				Collections.sort(tasksList, new TaskDueDateAsceComparator());
				Collections.sort(tasksList, new TasksComparator());
			}else{
				tasksList.clear();
			}
		}

		if(selectedStatusList != null && selectedStatusList.size() > 0){
			List<Task> statusFilteredList = new ArrayList<>();
			for(int i = 0; i < selectedStatusList.size(); i++){
				for(Task task : tasksList){
					if(task.taskStatus != null && task.taskStatus.equalsIgnoreCase(selectedStatusList.get(i))){
						statusFilteredList.add(task);
					}
				}
			}
			if(statusFilteredList != null && statusFilteredList.size() > 0 ){
				tasksList.clear();
				tasksList.addAll(statusFilteredList);
				Collections.sort(tasksList, new TaskDueDateAsceComparator());
				Collections.sort(tasksList, new TasksComparator());
			}else{
				tasksList.clear();
			}
		}

		if(assignedDescending != 0 || assignedAscending != 0){
			// Tasks with no assignedDate are left out, so an assigned-date sort also hides them.
			assignedDateFilteredList = new ArrayList<>();
			for(Task task : tasksList){
				if(task.assignedDate != null){
					assignedDateFilteredList.add(task);
				}
			}
		}
		if(ascending != 0 || descending != 0){
			dueDateFilteredList = new ArrayList<>();
			// The due-date copy keeps every task, including ones with no due date, and leaves
			// their placement to the comparators.
			dueDateFilteredList.addAll(tasksList);
		}
		
		// If both due-date flags are set, ascending is used and descending is ignored.
		if(ascending != 0){
			if(dueDateFilteredList != null && dueDateFilteredList.size() > 0){
				tasksList.clear();
				tasksList.addAll(dueDateFilteredList);
				Collections.sort(tasksList, new TaskDueDateAsceComparator());
			}else{
				tasksList.clear();
			}
		}else if(descending != 0){
			
			if(dueDateFilteredList != null && dueDateFilteredList.size() > 0){
				tasksList.clear();
				tasksList.addAll(dueDateFilteredList);
				Collections.sort(tasksList, new TaskDueDateDescComparator());
			}else{
				tasksList.clear();
			}
		}

		// Runs after the due-date sort and refills from assignedDateFilteredList, which was taken
		// before that sort, so when both kinds are set the assigned-date order is the one shown.
		if(assignedAscending != 0){
			if(assignedDateFilteredList != null && assignedDateFilteredList.size() > 0){
				tasksList.clear();
				tasksList.addAll(assignedDateFilteredList);
				Collections.sort(tasksList, new TaskAssignDateAsceComparator());
			}else{
				tasksList.clear();
			}
		}else if(assignedDescending != 0){
			if(assignedDateFilteredList != null && assignedDateFilteredList.size() > 0){
				tasksList.clear();
				tasksList.addAll(assignedDateFilteredList);
				Collections.sort(tasksList, new TaskAssignDateDescComparator());
			}else{
				tasksList.clear();
			}
		}
		
		if(tasksList != null && tasksList.size() > 0){
			placeHolderTextView.setVisibility(View.GONE);
		}else{
			placeHolderTextView.setVisibility(View.VISIBLE);		
		}
		tasksAdapter.notifyDataSetChanged();
		Log.e("taskList", "" + tasksList.toString());
		// Returns the adapter's own list; callers in this file ignore the value.
		return tasksList;
	}
	
	/**
	 * Online, it shows the loader, posts a request and passes the kept tasks to TasksAsyncTask.
	 * Offline, it reloads from the database, stops the refresh spinner and shows the no-network
	 * toast from the application's properties.
	 */
	private void getTasks() {
		Log.e("get tasks", "method called");
		if(NetUtils.isOnline(MainActivity.this)) {
			startLoadingAnimation("Loading tasks..");
			final JSONObject data = new JSONObject();
			try {
				if(APP.getCurrentUser() != null && APP.getCurrentUser().organizationTeamList != null && 
						APP.getCurrentUser().organizationTeamList.size() > 0 && APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")){
					
					// Both roles send the year; only non-admins add their userId, narrowing the
					// request to their own tasks.
					data.put("year", Calendar.getInstance().get(Calendar.YEAR));	
					
				}
				else{
					data.put("year", Calendar.getInstance().get(Calendar.YEAR));
					data.put("userId", APP.getCurrentUserId());
				}	
				
					// orgId goes as a one-element JSON array.
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(APP.getOrgId());
					data.put("orgId", jsonArray);
				
				Log.d("data", ""+data.toString());

				UserNetworkManager.getTasks(new CallBacks.ListCallBackListener<Task>() {
					// Decides, per server task, whether it replaces the local copy. The kept tasks
					// then go to the database in one background pass.
					@Override
					public void onSuccess(List<Task> responseList) {
						Log.d("responseList", "" + responseList.toString());
						
						boolean ignoreUpdating;
						DeleteBuilder<Task, Integer> deleteBuilder;
						List<Task> taskResponseList = new ArrayList<Task>();
						Log.e("responseListSize", ""+responseList.size());
						for(Task task : responseList){
							// taskStatus is read without a null check, so each task in the
							// response must carry a status. "D" removes the task's local row by
							// taskId and skips it.
							if(task.taskStatus.equalsIgnoreCase("D")){
								deleteBuilder = dtoFactory.getTaskDao().deleteBuilder();
								try {
									deleteBuilder.where().eq("taskId", task.taskId);
									deleteBuilder.delete();
								} catch (SQLException e) {
									e.printStackTrace();
								}
								continue;
							}
							ignoreUpdating = false;
							// The first server action that also exists locally decides. With
							// status "C" or "R" the local task is kept and the server copy
							// dropped. With "AS", "CO" or "A" the local row linked by seqNo is
							// deleted and the server copy stored. Any other status keeps scanning.
							if(task.actiontypes != null && task.actiontypes.size() > 0){
								for(ActionType serverAction : task.actiontypes){
									ActionType localAction = null;
									try {
										localAction = dtoFactory.getActionTypeDao().queryBuilder().where().
												eq("actionId", serverAction.actionId).queryForFirst();
									} catch (SQLException e) {
										e.printStackTrace();
									}
									if(localAction != null && serverAction.actionId.equals(localAction.actionId)){
										// a local action exists for this task
										if(task.taskStatus.equalsIgnoreCase("C") || task.taskStatus.equalsIgnoreCase("R")){
											//No Action, ignore updating the task in local
											ignoreUpdating = true;
											break;
										}else if(task.taskStatus.equalsIgnoreCase("AS") ||
												task.taskStatus.equalsIgnoreCase("CO") ||
												task.taskStatus.equalsIgnoreCase("A")){
											//delete the locally stored task
											deleteBuilder = dtoFactory.getTaskDao().deleteBuilder();
											try {
												// Deletes by the local sequence number stored on the
												// action, not by taskId, so a locally created row
												// that has no server id yet is also removed.
												deleteBuilder.where().eq("seqNo", localAction.localTaskId);
												deleteBuilder.delete();
											} catch (SQLException e) {
												e.printStackTrace();
											}
											break;
										}
								}
								}
							}
							if(!ignoreUpdating)
							taskResponseList.add(task);
						}
						// TasksAsyncTask stores these tasks, then reloads everything, stops the
						// loader and ends the refresh.
						new TasksAsyncTask().execute(taskResponseList);
					}

					@Override
					public void onError(String errorMessage) {
						Log.d("On onError", "stop dialog here");
						Log.d("errorMessage", "" + errorMessage);
						showToast(errorMessage);
						taskListPullContainer.setRefreshing(false);
						stopLoadingAnimation();
					}

					@Override
					public void onStart() {
						Log.d("On Start", "show dialog here");
						Crittercism.leaveBreadcrumb("SignUpActivity - signUp() ");
					}
				}, Task.class, data);
			} catch (JSONException e) {
				Log.e("", e.getMessage());
				e.printStackTrace();
			}
		}else{
			// The null list means the task only reads what is already stored.
			new TasksAsyncTask().execute((List<Task>) null);
			taskListPullContainer.setRefreshing(false);
			Toast.makeText(MainActivity.this , APP.getToastProperties().getProperty("NO_NETWORK") , Toast.LENGTH_LONG).show();
		}
	}

	// method used to start the loading animation
	public void startLoadingAnimation(String loadingText) {
		// When the overlay is already showing, only the text changes, so a second call does not
		// restart the animation.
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

	// method used to stop the loading animation
	public void stopLoadingAnimation() {

		// Does nothing when the overlay is already hidden, so it can run after both the error and
		// the success paths.
		if (loader_view.isShown()) {
			animationDrawable.stop();
			loader.setVisibility(View.GONE);
			loader_view.setVisibility(View.GONE);
			loading_text.setVisibility(View.GONE);
			loading_text.setText("");
		}
	}
	
	/**
	 * A new toast is only made when none exists or the previous one's window is no longer visible,
	 * so repeated errors do not stack. If reading the old toast's view throws, a new one is shown
	 * anyway.
	 */
	public void showToast(String message) {
		try {
			if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
				toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	/**
	 * The parameter is read only by the member filter. Priority, status and the sorts work on
	 * tasksList, so with no member filter they start from whatever tasksList already holds.
	 * Callers fill tasksList with the full list first.
	 */
	public void applyFilter(List<Task> totalTasksList){

		if(selectedStringList != null && selectedStringList.size() > 0){
			List<Task> filteredList = new ArrayList<>();
			for(int i = 0; i < selectedStringList.size(); i++){
				for(Task task : totalTasksList){
					// Whole-name match, the same as in getTasksOfMonth.
					if(task.user != null && selectedStringList.get(i).equals(task.user.userLastName != null ? task.user.userFirstName + " " + task.user.userLastName : task.user.userFirstName)){
						filteredList.add(task);
						Log.e("selectedString", "" + filteredList);
					}
				}
			}
			if(filteredList != null && filteredList.size() > 0 ){
				tasksList.clear();
				tasksList.addAll(filteredList);
				Collections.sort(tasksList, new TaskDueDateAsceComparator());
				Collections.sort(tasksList, new TasksComparator());
			}else{
				tasksList.clear();
			}
		}

		if(selectedPriorityList != null && selectedPriorityList.size() > 0){
			List<Task> priorityFilteredList = new ArrayList<>();
			for(int i = 0; i < selectedPriorityList.size(); i++){
				for(Task task : tasksList){
					if(task.taskPriority != null && task.taskPriority.equalsIgnoreCase(selectedPriorityList.get(i))){
						priorityFilteredList.add(task);
					}
				}
			}
			// An empty match clears the list, the same rule getTasksOfMonth follows.
			if(priorityFilteredList != null && priorityFilteredList.size() > 0 ){
				tasksList.clear();
				tasksList.addAll(priorityFilteredList);
				Collections.sort(tasksList, new TaskDueDateAsceComparator());
				Collections.sort(tasksList, new TasksComparator());
			}else{
				tasksList.clear();
			}
		}

		if(selectedStatusList != null && selectedStatusList.size() > 0){
			List<Task> statusFilteredList = new ArrayList<>();
			for(int i = 0; i < selectedStatusList.size(); i++){
				for(Task task : tasksList){
					if(task.taskStatus != null && task.taskStatus.equalsIgnoreCase(selectedStatusList.get(i))){
						statusFilteredList.add(task);
					}
				}
			}
			if(statusFilteredList != null && statusFilteredList.size() > 0 ){
				tasksList.clear();
				tasksList.addAll(statusFilteredList);
				Collections.sort(tasksList, new TaskDueDateAsceComparator());
				Collections.sort(tasksList, new TasksComparator());
			}else{
				tasksList.clear();
			}
		}

		// Same date handling as getTasksOfMonth: tasks with no assigned date drop out of
		// assigned-date sorting.
		if(assignedDescending != 0 || assignedAscending != 0){
			assignedDateFilteredList = new ArrayList<>();
			for(Task task : tasksList){
				if(task.assignedDate != null){
					assignedDateFilteredList.add(task);
				}
			}
		}
		if(ascending != 0 || descending != 0){
			dueDateFilteredList = new ArrayList<>();
			dueDateFilteredList.addAll(tasksList);
		}

		if(ascending != 0){
			if(dueDateFilteredList != null && dueDateFilteredList.size() > 0){
				tasksList.clear();
				tasksList.addAll(dueDateFilteredList);
				Collections.sort(tasksList, new TaskDueDateAsceComparator());
			}else{
				tasksList.clear();
			}
		}else if(descending != 0){

			if(dueDateFilteredList != null && dueDateFilteredList.size() > 0){
				tasksList.clear();
				tasksList.addAll(dueDateFilteredList);
				Collections.sort(tasksList, new TaskDueDateDescComparator());
			}else{
				tasksList.clear();
			}
		}

		if(assignedAscending != 0){
			if(assignedDateFilteredList != null && assignedDateFilteredList.size() > 0){
				tasksList.clear();
				tasksList.addAll(assignedDateFilteredList);
				Collections.sort(tasksList, new TaskAssignDateAsceComparator());
			}else{
				tasksList.clear();
			}
		}else if(assignedDescending != 0){
			if(assignedDateFilteredList != null && assignedDateFilteredList.size() > 0){
				tasksList.clear();
				tasksList.addAll(assignedDateFilteredList);
				Collections.sort(tasksList, new TaskAssignDateDescComparator());
			}else{
				tasksList.clear();
			}
		}
	}
	
	/**
	 * Reads the filter choices and writes them back onto filterIntent so FilterActivity reopens
	 * with them. Only a selected month is re-filtered here. The full list is re-filtered by the
	 * onResume that follows, whose TasksAsyncTask runs when cached tasks exist.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a closed filter screen that set none, leaves the current
		// filters as they are.
		if(requestCode == 100 && data != null){
			selectedStringList = data.getStringArrayListExtra("selectedMemList");
			selectedPriorityList = data.getStringArrayListExtra("selectedPriorityList");
			selectedStatusList = data.getStringArrayListExtra("selectedStatusList");
			// Absent extras default to 0, which means that sort is off.
			ascending = data.getIntExtra("ascending", 0);
			descending = data.getIntExtra("descending", 0);
			assignedAscending = data.getIntExtra("assignedAscending", 0);
			assignedDescending = data.getIntExtra("assignedDescending", 0);
			Log.e("onActivityResult", ""+ascending + descending + selectedStringList + selectedStatusList + selectedPriorityList);
			
			if(selectedStringList != null && selectedStringList.size() > 0){
				filterIntent.putStringArrayListExtra("selectedList", selectedStringList);
			}else{
				// Putting null clears the previous selection from the reused intent.
				filterIntent.putStringArrayListExtra("selectedList", null);
			}
			if(selectedPriorityList != null && selectedPriorityList.size() > 0){
				filterIntent.putStringArrayListExtra("selectedPriorityList", selectedPriorityList);
			}else{
				filterIntent.putStringArrayListExtra("selectedPriorityList", null);
			}
			if(selectedStatusList != null && selectedStatusList.size() > 0){
				filterIntent.putStringArrayListExtra("selectedStatusList", selectedStatusList);
			}else{
				filterIntent.putStringArrayListExtra("selectedStatusList", null);
			}

			Log.e("ascending" + ascending, "descending" + descending);
			
			filterIntent.putExtra("ascending", ascending);
			filterIntent.putExtra("descending", descending);
			filterIntent.putExtra("assignedAscending", assignedAscending);
			filterIntent.putExtra("assignedDescending", assignedDescending);
			
			if(sliderSelectedMonth != null){
				getTasksOfMonth(sliderSelectedMonth);
			}
			
			tasksAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Orders strings by their lower-case form, so "ann" comes before "Bob". The casts require
	 * every element to be a non-null String.
	 */
	public class SortIgnoreCase implements Comparator<Object> {

		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}
	
	/**
	 * Writes a task list to the database on a worker thread, if one is given, then reads every
	 * stored task. It refills tasksList and totalTasksList on the main thread.
	 */
	private class TasksAsyncTask extends AsyncTask<List<Task>, String, List<Task>>{

		private ArrayList<Task> tasksResponseList;

		@Override
		protected List<Task> doInBackground(final List<Task>... params) {
			List<Task> storedTasks = null;
			if(params!= null && params[0] != null){

				try {
					// ORMLite's callBatchTasks runs the callable with auto-commit turned off, so
					// the writes are committed together rather than one by one.
					dtoFactory.getTaskDao().callBatchTasks(new Callable<Object>() {
						@Override
						public Object call() throws Exception {

							for(Task task : params[0]){

								// An all-zero or blank cutoff becomes null, so month filtering
								// falls back to createdAt for that task.
								if(task.taskCutoffDate != null && (task.taskCutoffDate.startsWith("0000-") || task.taskCutoffDate.trim().isEmpty())){
									Log.e("taskCutofdate", "" + task.taskCutoffDate);
									task.taskCutoffDate = null;
								}
								// Related project, activity, user and ratings are written with
								// createOrUpdate before the task itself. A failure on any of these
								// is logged and the task is still written.
								if(task.project !=  null){
									try {
										dtoFactory.getProjectDao().createOrUpdate(task.project);
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
								if(task.activity !=  null){
									try {
										dtoFactory.getActivityDao().createOrUpdate(task.activity);
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
								if(task.user !=  null){
									try {
										dtoFactory.getUserResponseDao().createOrUpdate(task.user);
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
								if(task.ratings !=  null && task.ratings.size() > 0){
									Log.e("task.ratings", ""+task.ratings.size());
									for(Rating rating : task.ratings){
										try {
											dtoFactory.getRatingDao().createOrUpdate(rating);
										} catch (SQLException e) {
											e.printStackTrace();
										}
									}
								}

								// This write has no try of its own, so an SQLException here leaves
								// call() and skips the remaining tasks, and the outer catch logs
								// it.
								dtoFactory.getTaskDao().createOrUpdate(task);
							}
							return null;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				// Reads every stored task, including local ones the response did not touch. On
				// failure an empty list is returned, so onPostExecute never receives null from
				// here.
				storedTasks = dtoFactory.getTaskDao().queryForAll();
				Log.e("taskihbsize", ""+storedTasks.size());
			} catch (SQLException e) {
				e.printStackTrace();
				storedTasks = new ArrayList<Task>();
			}
			
			return storedTasks;
		}
		
		@Override
		protected void onPostExecute(List<Task> storedTasks) {
			super.onPostExecute(storedTasks);
			
			tasksList.clear();
			
			Collections.sort(storedTasks, new TaskDueDateAsceComparator());
			Collections.sort(storedTasks, new TasksComparator());
			tasksList.clear();
			totalTasksList.clear();
			tasksList.addAll(storedTasks);
			Log.e("tasksList", ""+tasksList.size());
			totalTasksList.addAll(storedTasks);
			Log.e("totalTaskList", ""+totalTasksList.size());
			if(sliderSelectedMonth != null){
				getTasksOfMonth(sliderSelectedMonth);
			}else
			if(selectedStringList == null && ascending == 0 && descending == 0 &&
					assignedAscending == 0 && assignedDescending == 0 && selectedStatusList == null && selectedPriorityList == null){
				teamList.clear();
				if(totalTasksList != null && totalTasksList.size() > 0){
					placeHolderTextView.setVisibility(View.GONE);
				
					for(Task task : totalTasksList){
						if(task.user != null){
							if(task.user.userFirstName != null && task.user.userLastName != null)
								teamList.add(task.user.userFirstName + " " + task.user.userLastName);
							else if(task.user.userFirstName != null)
								teamList.add(task.user.userFirstName);						
						}
					}
				}else{
					placeHolderTextView.setVisibility(View.VISIBLE);
				}

				newTeamList = new ArrayList<>(new HashSet<>(teamList));
				Log.e("newTeamList", ""+newTeamList.size());
				Collections.sort(newTeamList, new SortIgnoreCase());
				Log.e("newTamList", ""+newTeamList.size());
				filterIntent.putExtra("selectedMonth", sliderSelectedMonth);
				filterIntent.putExtra("list", newTeamList);
			}else{
				// The full stored list is passed as the member-filter source; tasksList already
				// holds the same tasks for the later steps.
				applyFilter(totalTasksList);
			}
			if(tasksList != null && tasksList.size() > 0){
				placeHolderTextView.setVisibility(View.GONE);
			}else{
				placeHolderTextView.setVisibility(View.VISIBLE);		
			}
			tasksAdapter.notifyDataSetChanged();
			taskListPullContainer.setRefreshing(false);
			
			stopLoadingAnimation();
		}
	}
	
	/**
	 * Admins send their orgId; others send an empty object. Only a non-empty response replaces the
	 * contents of the shared category list, and errors are ignored.
	 */
	public void getRatingCategories() {
		if(NetUtils.isOnline(MainActivity.this)) {
			final JSONArray jsonArray = new JSONArray();
			final JSONObject data = new JSONObject();
			if(APP.getCurrentUser() != null && APP.getCurrentUser().organizationTeamList != null && 
					APP.getCurrentUser().organizationTeamList.size() > 0 && APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")){
				try {
					jsonArray.put(APP.getOrgId());
					data.put("orgId", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			UserNetworkManager.getRatingCategories(new CallBacks.ListCallBackListener<RatingCategory>() {
				
				@Override
				public void onSuccess(List<RatingCategory> responseList) {
					
					if(responseList != null && responseList.size() > 0){
						ratingCategoryList.clear();
						ratingCategoryList.addAll(responseList);
						Log.e("ratingCategoriessize", "" + ratingCategoryList.size());
					}
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onError(String errorMessage) {
				}
			}, RatingCategory.class, data);
		}
	}
	/**
	 * Only doInBackground does work: it calls getRatingCategories from a worker thread.
	 */
	public class performBackgroundTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Void doInBackground(final Void... params)
		{
			getRatingCategories();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result)
		{
			
		}

	}
	
	/**
	 * Uses the given id or, when null, the stored one. It sends it to the server only when online
	 * and the id is not blank, and its callbacks only log.
	 */
	private void updateGCM (final String gcmId){

		String id = "";
		
		if(gcmId ==  null){
			try {
				id = GCMHelper.getRegistrationId(APP.getApplicationInstance().getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			id = gcmId;
		}
		
		if(NetUtils.isOnline(this) && id != null && !id.trim().isEmpty()) {
			final JSONObject data = new JSONObject();
			try {
				data.put("deviceId", id);
				// deviceType and task are fixed values sent with every update.
				data.put("deviceType", "A");
				
				data.put("task", 1);

				UserNetworkManager.updateGCMRegistrationId(new CallBacks.ObjectCallBackListener<User>() {
					@Override
					public void onSuccess(User responseList) {
						Log.d("responseList", "" + responseList.toString());
					}

					@Override
					public void onError(String errorMessage) {
						Log.d("On onError", "stop dialog here");
						Log.d("errorMessage", "" + errorMessage);
					}

					@Override
					public void onErrorWithData(JSONObject errorjson) {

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
		}
	}

	/**
	 * Without Play Services it only logs. With them, it registers in the background if no id is
	 * stored, or else sends the stored id to the server on every call.
	 */
	public void setupGCM() throws Exception{
		Crittercism.leaveBreadcrumb("Home activity - setupGCM()");
		Log.e("setupGCMCalled", "true");
		if (GCMHelper.checkPlayServices(this)) {
			gcm = GoogleCloudMessaging.getInstance(this);
			if (GCMHelper.getRegistrationId(this).isEmpty()) {
				new GCMRegistrationTask().execute();
			}else{
				String gcmId = GCMHelper.getRegistrationId(this);
				updateGCM (gcmId);  
				Log.e(TAG, ""	+ gcmId);
			}
		} else {

			Log.e(TAG, "No valid Google Play Services APK found.");			
		}

	}

	/**
	 * Registers with GCM on a worker thread. regId stays empty when register throws an
	 * IOException, and onPostExecute reads the empty result as failure.
	 */
	private class GCMRegistrationTask extends AsyncTask<Void, Void, String> {
		private String regId = "";
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Creates the GCM instance if setupGCM did not, so a retry can run on its own.
				if (gcm == null) {
					try {
						gcm = GoogleCloudMessaging
								.getInstance(MainActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				regId = gcm.register("YOUR_GCM_SENDER_ID");

			} catch (IOException ex) {
				ex.printStackTrace();
				Log.d(TAG, ex.getMessage());
			}
			return regId;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, "New GCM REGISTRATION ID " + result);
			// An empty result means registration threw an IOException. It is retried at most three
			// times in a row; as no id is stored, the next launch (setupGCM) tries again.
			if (result.isEmpty()) {
				// Post-increment: counts 0, 1 and 2 pass and 3 stops, so after a first failure
				// there are at most three more attempts, and the count is never reset.
				if (gcmRegistrationRetries++ < 3) {
					new GCMRegistrationTask().execute();
					Log.e(TAG, "GCM Registration Failed, Retrying ....");
				}
			} else {
				try {
					// The server is told first and the id is stored after it, so the next setupGCM
					// finds it and takes the update path instead of registering again.
					updateGCM (result);
					GCMHelper.storeRegistrationId(MainActivity.this, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
}
