/*
 * Shows the notification tab: the shared bottom bar with this tab highlighted and a list of user
 * notifications. On resume the list comes from APP.getNotifications(). It is fetched from the
 * server only when that list is empty, or when the user pulls to refresh. getNotifications sends a
 * JSON body, with an optional date, through UserNetworkManager. Its callback reverses the reply,
 * refills the same items list the adapter was built with, and toggles the list against the
 * empty-state text. The loader overlay covers the screen during a request and is hidden again on
 * both success and error.
 */
package com.mitenia.clokrtasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Adapters.NotificationAdapter;
import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Model.UserNotification;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners and the adapter are created in onCreate and onResume, and the network callbacks read
 * the fields they set.
 */
public class NotificationActivity extends Activity {

	private RelativeLayout newTaskLayout;
	private RelativeLayout tasksLayout;
	private RelativeLayout moreLayout;
	private RelativeLayout notificationLayout;
	
	private IcoMoonIconView newTimeSheetIcon;
	private IcoMoonIconView notificationIcon;
	private IcoMoonIconView tasksIcon;
	private IcoMoonIconView moreIcon;
	
	private TextView newTaskTextView;
	private TextView homeTextView;
	private TextView moreTextView;
	private TextView notificationsTextView;
	
	private FrameLayout notificationFragment;
	private NotificationAdapter notificationAdapter;
	private ListView listView;
	private ImageView headerProfileImage;
	private Toast toast;
	private DisplayImageOptions options;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView noNotificationsText;
	
	private View loader_view;
	private ImageView loader;
	private TextView loading_text;
	private AnimationDrawable animationDrawable;
	
	private Intent newTaskIntent;
	private Intent moreIntent;
	private Intent tasksIntent;
	
	/**
	 * The list object from APP.getNotifications() is passed to the adapter. Successful fetches
	 * mutate it in place rather than replacing it.
	 */
	private List<UserNotification> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_notification);

		newTaskLayout = (RelativeLayout) findViewById(R.id.new_task_layout);
		tasksLayout = (RelativeLayout) findViewById(R.id.tasks_layout);
		moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
		notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
		
		newTimeSheetIcon = (IcoMoonIconView) findViewById(R.id.plus_icon);
		notificationIcon = (IcoMoonIconView) findViewById(R.id.notification_icon);
		moreIcon = (IcoMoonIconView) findViewById(R.id.more_icon);
		tasksIcon = (IcoMoonIconView) findViewById(R.id.folder_icon);
		
		newTaskTextView = (TextView) findViewById(R.id.assign_text_view);
		homeTextView = (TextView) findViewById(R.id.home_text_view);
		moreTextView = (TextView) findViewById(R.id.more_text_view);
		notificationsTextView = (TextView) findViewById(R.id.notification_text_view);
		
		// Highlights the notification tab as the current one.
		notificationIcon.setTextColor(getResources().getColor(R.color.orange));
		notificationsTextView.setTextColor(getResources().getColor(R.color.orange));
		notificationLayout.setBackgroundColor(getResources().getColor(R.color.selected_background_color));
		
		newTaskTextView = (TextView) findViewById(R.id.assign_text_view);
		
		listView = (ListView) findViewById(R.id.listView);
		headerProfileImage = (ImageView) findViewById(R.id.header_profile_image);
		noNotificationsText = (TextView) findViewById(R.id.no_notifications_text);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.notificationPullRefresh);
		
		loader_view = findViewById(R.id.loader_view);
		loader = (ImageView) findViewById(R.id.loader);
		loading_text = (TextView) findViewById(R.id.loading_text);
		
		// swallow touches so the views below the loader stay inactive
		loader_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// The loader drawable must be an AnimationDrawable. setVisible(true, true) resets it to
		// the first frame.
		animationDrawable = (AnimationDrawable) loader.getDrawable();
		animationDrawable.setCallback(loader);
		animationDrawable.setVisible(true, true);
		
		// A pull always fetches with no date, so the request body is an empty JSON object.
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						getNotifications(null);
					}

				});

		swipeRefreshLayout
				.setColorSchemeResources(R.color.yellow);
		
		// The profile drawable stands in while loading, for an empty URI and on failure. Images
		// are cached in memory and on disk, decoded at 2 bytes per pixel, and rotated by EXIF
		// orientation.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.profile)
		.showImageForEmptyUri(R.drawable.profile)
		.showImageOnFail(R.drawable.profile)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		
		newTaskIntent = new Intent(NotificationActivity.this,NewTaskActivity.class);
		moreIntent = new Intent(NotificationActivity.this,MoreActivity.class);
		// CLEAR_TOP plus SINGLE_TOP reuses an existing MainActivity and finishes the activities
		// above it.
		tasksIntent = new Intent(NotificationActivity.this,MainActivity.class);
		tasksIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tasksIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		tasksLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(tasksIntent);
			}
		});
		
		// Only the first team's role is checked. "A" in either case enables new tasks; any other
		// value greys the entry and leaves it without a listener.
		if (APP.getCurrentUser() != null
				&& APP.getCurrentUser().organizationTeamList != null
				&& APP.getCurrentUser().organizationTeamList.size() > 0
				&& APP.getCurrentUser().organizationTeamList.get(0).userRole.equalsIgnoreCase("A")) {
			newTaskLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					startActivity(newTaskIntent);
				}
			});
		} else {
			
			newTimeSheetIcon.setTextColor(getResources().getColor(R.color.gray_transparent));
			newTaskTextView.setTextColor(getResources().getColor(R.color.gray_transparent));
		}
		
		moreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(moreIntent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null) {
			ImageLoader.getInstance().displayImage(
					APP.getCurrentUser().profileImage, headerProfileImage, options);
		}
		
		// The adapter is rebuilt on each resume around the current list, so changes made elsewhere
		// to that list appear here.
		items = APP.getNotifications();
		notificationAdapter = new NotificationAdapter(NotificationActivity.this,
				R.layout.notification_list_item, items);
		listView.setAdapter(notificationAdapter);
		
		// The empty-state text is hidden only when there are items; an empty reply to
		// getNotifications shows it again.
		if (items.size() > 0) {
			
			noNotificationsText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		
		// hit api for getting notifications
		if (items.size() == 0)
			getNotifications(null);
	}
	
	/**
	 * Requests only when online. The date is added only when it is non-null and non-empty, so null
	 * or "" send {}.
	 */
	private void getNotifications(String date) {
		if (NetUtils.isOnline(this)) {
			
			// Shown before the request starts; both onSuccess and onError hide it again.
			startLoadingAnimation("Loading notifications..");
			
			JSONObject data = new JSONObject();

			try {

				if (date != null && !date.isEmpty())
					data.put("date", date);

				Log.d("data", data.toString());

				UserNetworkManager.getUserNotifications(
						new CallBacks.ListCallBackListener<UserNotification>() {

							@Override
							public void onSuccess(
									List<UserNotification> responseList) {

								Log.d("responseList",
										"" + responseList.toString());
								
								// Reverses in place, so a reply of [a, b, c] is listed as [c, b,
								// a].
								Collections
										.reverse(responseList);
								
								// items is normally set by onResume; this guard only covers a
								// reply arriving before that.
								if (items == null)
									items = new ArrayList<UserNotification>();
								
								// clear plus addAll keeps the list object the adapter was
								// constructed with, which is what lets notifyDataSetChanged show
								// the new rows.
								items.clear();
								items.addAll(responseList);
								
								notificationAdapter.notifyDataSetChanged();
								
								// Chooses visibility from the refilled list: an empty reply hides
								// the list and shows the empty-state text.
								if (items.size() > 0) {
									
									noNotificationsText.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								} else {
									noNotificationsText.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}
								// Ends the pull spinner and the overlay whichever way the request
								// was started.
								swipeRefreshLayout
										.setRefreshing(false);
								stopLoadingAnimation();
							}

							@Override
							public void onError(String errorMessage) {

								Log.d("On onError", "stop dialog here");

								Log.d("errorMessage", "" + errorMessage);

								// Goes through showToast, so an error arriving while another toast
								// is visible is not shown.
								showToast(errorMessage);
								swipeRefreshLayout.setRefreshing(false);
								stopLoadingAnimation();
							}

							@Override
							public void onStart() {
								Log.d("On Start", "show dialog here");

								Crittercism
										.leaveBreadcrumb("SignUpActivity - signUp() ");
							}

						}, UserNotification.class, data);

			} catch (JSONException e) {

				Log.e("", e.getMessage());

				e.printStackTrace();
			}

		} else {

			// When offline no loader is started; a pull's refresh spinner is stopped.
			swipeRefreshLayout.setRefreshing(false);
			// The offline message text is read from the NO_NETWORK toast property and shown as a
			// long toast directly, skipping showToast's check.
			Toast.makeText(
					this,
					APP.getToastProperties().getProperty(
							"NO_NETWORK"),
					Toast.LENGTH_LONG).show();
		}
	}

	
	/**
	 * Shows the overlay and starts the animation only when it is hidden; when it is already shown,
	 * only the text is updated. A null argument is shown as "null".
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
	
	/**
	 * Does nothing unless the overlay is showing. Otherwise it stops the animation, hides the
	 * views and clears the text.
	 */
	public void stopLoadingAnimation() {
		
		if(loader_view.isShown()) {
			
			animationDrawable.stop();
			loader.setVisibility(View.GONE);
			loader_view.setVisibility(View.GONE);
			loading_text.setVisibility(View.GONE);
			loading_text.setText("");
		}
	}
	
	/**
	 * A new toast is made only when no earlier one exists or its window is no longer visible. If
	 * the check throws, the message is shown directly.
	 */
	public void showToast(String message) {

		try {
			if (toast == null
					|| toast.getView().getWindowVisibility() != View.VISIBLE) {

				toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
