/*
 * Shows the "more" tab: a bottom bar of four tabs with this one highlighted, a profile header with
 * the user's name and picture, and entries that open profile or feedback fragments or start the
 * project/team screen on a chosen tab. onCreate looks up views and builds the image options and
 * fixed intents once. onResume re-reads APP.getCurrentUser() every time, so picture, name and
 * new-task access follow the latest user data, and it rebinds all click listeners. A full-screen
 * loader overlay is shown and hidden with startLoadingAnimation and stopLoadingAnimation, and
 * showToast keeps toasts from stacking.
 */
package com.mitenia.clokrtasks;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Fragments.ProfileFragment;
import com.mitenia.clokrtasks.Fragments.SendFeedFragment;
import com.mitenia.clokrtasks.application.APP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * View references are looked up once in onCreate and read later by the listeners bound in
 * onResume, so onCreate must run first.
 */
public class MoreActivity extends Activity {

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
	
	private RelativeLayout profileEditLayout;
	private TextView profileName;
	private ImageView headerProfileImage;
	private IcoMoonIconView settingsIcon;
	
	private Intent projectTeamIntent;
	private RelativeLayout sendFeedbackLayout;
	private RelativeLayout teamLayout;
	private RelativeLayout projectLayout;
	private RelativeLayout activitiesLayout;

	private Intent newTaskIntent;
	private Intent tasksIntent;
	private Intent notificationIntent;
	private Toast toast;
	
	private DisplayImageOptions options;

	private View loader_view;
	private ImageView loader;
	private TextView loading_text;
	private AnimationDrawable animationDrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_more);

		// The profile drawable is used while loading, for an empty URI and on failure. Caching in
		// memory and on disk avoids reloading the header image on each resume, RGB_565 takes 2
		// bytes per pixel instead of 4, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile)
				.showImageForEmptyUri(R.drawable.profile)
				.showImageOnFail(R.drawable.profile).cacheOnDisk(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();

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
		
		profileEditLayout = (RelativeLayout) findViewById(R.id.profile_layout);
		profileName = (TextView) findViewById(R.id.profile_name);
		profileName.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"lato-bold.ttf"));
		headerProfileImage = (ImageView) findViewById(R.id.header_profile_image);
		settingsIcon = (IcoMoonIconView) findViewById(R.id.ico_settings);
		
		sendFeedbackLayout = (RelativeLayout) findViewById(R.id.send_feed_back_layout);
		teamLayout = (RelativeLayout) findViewById(R.id.teams_layout);
		projectLayout = (RelativeLayout) findViewById(R.id.projects_layout);
		activitiesLayout = (RelativeLayout) findViewById(R.id.task_layout);
		
		// Marks "more" as the current tab. The same three settings mark the notification tab in
		// NotificationActivity.
		moreIcon.setTextColor(getResources().getColor(R.color.orange));
		moreTextView.setTextColor(getResources().getColor(R.color.orange));
		moreLayout.setBackgroundColor(getResources().getColor(R.color.selected_background_color));
		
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
		
		// The loader ImageView's drawable must be an AnimationDrawable or this cast throws.
		// setCallback lets frames redraw the loader view, and setVisible(true, true) resets the
		// animation to its first frame.
		animationDrawable = (AnimationDrawable) loader.getDrawable();
		animationDrawable.setCallback(loader);
		animationDrawable.setVisible(true, true);

		// CLEAR_TOP plus SINGLE_TOP finishes any activities above an existing MainActivity and
		// hands it this intent instead of creating a new instance.
		tasksIntent = new Intent(this, MainActivity.class);
		tasksIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tasksIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		notificationIntent = new Intent(this, NotificationActivity.class);
		newTaskIntent = new Intent(this, NewTaskActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.e("morefragment", "onResume");
		
		// With no user or no image URI nothing is loaded, and the header keeps whatever it showed
		// before.
		if (APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null) {
			ImageLoader.getInstance().displayImage(
					APP.getCurrentUser().profileImage, headerProfileImage, options);
		}
		
		// The name is set only when both parts are non-null; first name "X" and last name "Y" give
		// "X Y".
		if (APP.getCurrentUser() != null && APP.getCurrentUser().userFirstName != null && APP.getCurrentUser().userLastName != null) {
			profileName.setText(APP.getCurrentUser().userFirstName+" "+APP.getCurrentUser().userLastName);
		}
		
		// Recreated on each resume. Each of the three entries below overwrites the same "tab"
		// extra before starting, so the value sent is always the one from the tapped entry.
		projectTeamIntent = new Intent(MoreActivity.this,ProjectTeamActivity.class);

		// Only the first team in organizationTeamList is checked. New tasks open only when its
		// role is "A" in either case; otherwise the entry is greyed and no listener is set here.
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
		
		notificationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(notificationIntent);
			}
		});
		
		tasksLayout.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				startActivity(tasksIntent);
			}
		});
		
		moreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A null name with INCLUSIVE pops every fragment on the back stack, so tapping the
				// current tab returns to the bare more screen.
				getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
		
		// add rather than replace keeps the more layout under the fragment, and addToBackStack
		// lets Back remove it. Each tap adds another ProfileFragment instance.
		headerProfileImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProfileFragment profileFragment = new ProfileFragment();
				
				getFragmentManager().beginTransaction()
				.add(R.id.fragment_container, profileFragment, "profileFragment")
						.addToBackStack("ProfileFragment").commit();
			}
		});
		
		// The settings icon opens the same ProfileFragment in the same way as the header image.
		settingsIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProfileFragment profileFragment = new ProfileFragment();
				
				getFragmentManager().beginTransaction()
				.add(R.id.fragment_container, profileFragment, "profileFragment")
						.addToBackStack("ProfileFragment").commit();
			}
		});
		
		// Feedback is opened with the same add-and-back-stack pattern as the profile.
		sendFeedbackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SendFeedFragment feedbackFragment = new SendFeedFragment();
				
				getFragmentManager().beginTransaction()
				.add(R.id.fragment_container, feedbackFragment, "feedbackFragment")
						.addToBackStack("FeedbackFragment").commit();
			}
		});
		
		// The tab extra selects which page ProjectTeamActivity opens: 1 here, 2 for projects, 3
		// for activities.
		teamLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				projectTeamIntent.putExtra("tab", 1);
				startActivity(projectTeamIntent);
			}
		});
		
		projectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				projectTeamIntent.putExtra("tab", 2);
				startActivity(projectTeamIntent);
			}
		});
		
		activitiesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				projectTeamIntent.putExtra("tab", 3);
				startActivity(projectTeamIntent);
			}
		});
	}

	/**
	 * When the overlay is hidden, this shows the loader, overlay and text and starts the
	 * animation. When it is already shown, only the text changes, so repeated calls do not restart
	 * the animation. isShown is also false when any ancestor is hidden.
	 */
	public void startLoadingAnimation(String loadingText) {

		if (loader_view != null && !loader_view.isShown()) {

			loader.setVisibility(View.VISIBLE);
			loader_view.setVisibility(View.VISIBLE);
			loading_text.setVisibility(View.VISIBLE);
			// Concatenating with "" turns a null argument into the text "null".
			loading_text.setText("" + loadingText);
			animationDrawable.start();

		} else if (loader_view != null && loader_view.isShown()) {
			
			loading_text.setText("" + loadingText);
		}
	}

	/**
	 * Acts only when the overlay is showing. It stops the frames, hides all three views and clears
	 * the text so the next start begins empty. loader_view must have been set by onCreate.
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
	 * Repeats the header image load from onResume without touching the name or listeners.
	 */
	public void updateProfileImage() {
		if (APP.getCurrentUser() != null && APP.getCurrentUser().profileImage != null) {
			ImageLoader.getInstance().displayImage(
					APP.getCurrentUser().profileImage, headerProfileImage, options);
		}
	}

	/**
	 * A new toast is made only if none exists yet or the last one's window is no longer visible,
	 * so a message arriving while another shows is dropped. If the check throws, for example
	 * because getView returns null, the message is shown anyway.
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
