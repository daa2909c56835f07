/*
 * Holds process-wide static state that onCreate sets up and static getters then read. onCreate
 * configures the image loader, keeps the asset manager and this instance, builds the DtoFactory
 * used for every table and opens two SharedPreferences files. The "MyPreferences" file holds the
 * session token, organization id and user id, and getCurrentUser matches the stored user id
 * against the User table. In-memory lists of projects, tasks, users, ratings and notifications are
 * shared by reference through getters and setters. clear wipes those lists, the image caches and
 * both preference files, while clearDatabase empties the tables. Most static methods read
 * preferences or dtoFactory directly, so they need onCreate to have run first; only getDtoFactory
 * can build its factory on demand.
 */
package com.mitenia.clokrtasks.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.OrganizationTeam;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.RatingCategory;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.Model.UserNotification;
import com.mitenia.clokrtasks.database.DtoFactory;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class APP extends Application {
	/**
	 * Stays null until onCreate runs; getToastProperties checks it before opening assets.
	 */
	public static AssetManager assetManager = null;
	public static APP app;

	/**
	 * A single factory shared by the whole process, whether onCreate or getDtoFactory created it.
	 */
	private static DtoFactory dtoFactory;
	/**
	 * Each setter takes a fresh editor from edit() and commits it, so this field never carries
	 * pending changes from one call into the next.
	 */
	private static SharedPreferences.Editor editor;
	
	public static Properties properties = null;
	/**
	 * Only stored and returned by the two accessors at the end of the class.
	 */
	private static boolean onPauseCalled;
	private static SharedPreferences preferences;
	private static SharedPreferences MyPrefs;
	/**
	 * The getters hand out the live list, so a change made by one caller is seen by every other.
	 * clear() empties whichever list is current.
	 */
	private static List<Project> projects=new ArrayList<Project>();
	private static List<Project> taskProjects=new ArrayList<Project>();
    private static List<Task> tasksList=new ArrayList<Task>();
    private static List<ActivityTask> activityTasks=new ArrayList<ActivityTask>();
	private static List<User> team=new ArrayList<User>();
	public static SharedPreferences getPreferences() {
		return preferences;
	}

	public static void setPreferences(SharedPreferences preferences) {
		APP.preferences = preferences;
	}
	private static List<RatingCategory> ratingCategoryList=new ArrayList<RatingCategory>();
	private static List<User> timelogUsers=new ArrayList<User>();
	private static List<UserNotification> notifications=new ArrayList<UserNotification>();
	@Override
	public void onCreate() {
		super.onCreate();
		Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		// Must come before any ImageLoader.getInstance() use, including the cache clearing in
		// clear().
		initImageLoader(getApplicationContext());
		assetManager = getResources().getAssets();
		Log.e("assetManager on create", ""+assetManager);
		app = this;
		dtoFactory = new DtoFactory(this);
		// The same file name that OrmHelper opens, so both see the same stored values.
		preferences=getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		MyPrefs=getSharedPreferences("clokrTask",MODE_APPEND);
	}
	public static SharedPreferences getMyPrefs()
	{
				return MyPrefs;
	}

	/**
	 * Loads messages.properties from assets on the first successful call and returns the cached
	 * object after that. If assetManager is still null, nothing is loaded and the still-null field
	 * is returned. If opening the asset throws, an empty Properties is returned and nothing is
	 * cached, so the next call tries again.
	 */
	public static Properties getToastProperties() {
		
		try {
			if(properties==null){
				if(assetManager != null){
			InputStream inputStream = assetManager.open("messages.properties");
			properties = new Properties();
			try {
				properties.load(inputStream);
			} finally {
				// Runs in finally so the stream is closed even when load throws.
				inputStream.close();
			}
				
				}else{
					Log.e("assetManager",""+assetManager);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return new Properties();
		}
		return properties;
	}
	private static User user;
	/**
	 * Looks up the stored user whose userId equals the "userId" preference and caches it in
	 * APP.user. Its organizationTeamList is refilled with every OrganizationTeam row, not only
	 * that user's. Returns null when no stored user has that id or a SQLException occurs.
	 */
	public static User getCurrentUser() {
		
		try {
			// Reads every User row and scans them in order; the first one whose userId matches
			// wins.
			List<User> users=dtoFactory.getUserResponseDao().queryForAll();
			
			if(users!=null && !users.isEmpty()){
				// Reset before the scan so that a user found by an earlier call is not kept when
				// nothing matches now.
				APP.user=null;
				for(User user:users){
					// If no "userId" preference is stored, the argument is null, equals is false
					// for every row, and the method returns null.
					if(user.userId.equals(getCurrentUserId())){
						APP.user=user;
						break;
					}
				}
				if(APP.user==null){
					return null;
				}
				
				// The list is cleared before refilling so that repeated calls do not pile up
				// duplicate teams.
				if(APP.user.organizationTeamList==null){
					APP.user.organizationTeamList=new ArrayList<OrganizationTeam>();
				}else{
					APP.user.organizationTeamList.clear();
				}
				APP.user.organizationTeamList.addAll(dtoFactory.getOrganizationTeamDao().queryForAll());
			
				return APP.user;
				
			}
			
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Also reached when the User table is empty.
		return null;
	}

	public static String getUserSessionToken() {
		// Returns null when no token has been stored, or after clear().
		return preferences.getString("userSession",null);
	}
	
	public static void setUserSessionToken(String userSessionToken) {
		editor=preferences.edit();
		editor.putString("userSession", userSessionToken);
		// commit writes synchronously, so a get right after this returns the new value.
		editor.commit();
	}
	
	public static String getOrgId() {
		
		return preferences.getString("orgId",null);
	}
	public static void setOrgId(String orgId) {
		editor=preferences.edit();
		editor.putString("orgId", orgId);
		Log.e("orgId",orgId);
		editor.commit();
		
	}
	public static String getCurrentUserId() {
		return preferences.getString("userId",null);
	}
	public static void setUserId(String userId) {
		editor=preferences.edit();
		editor.putString("userId", userId);
		Log.e("userId", ""+userId);
		
		editor.commit();
	}
	
	public static APP getApplicationInstance() {
		return app;
		
	}

	
	/**
	 * Ends the session in memory and in preferences: after this, the token, org id and user id
	 * getters return null. The database rows are left in place; clearDatabase removes those.
	 */
	public static void clear() {
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		taskProjects.clear();
		timelogUsers.clear();
		projects.clear();
		activityTasks.clear();
		notifications.clear();
		tasksList.clear();
		team.clear();
		ratingCategoryList.clear();
		
		editor=preferences.edit();
		editor.clear();
		editor.commit();
		editor=MyPrefs.edit();
		editor.clear();
		editor.commit()
		;
	}
	
	/**
	 * Builds the factory from the application context, so the static field does not keep a
	 * caller's Activity alive.
	 */
	public static DtoFactory getDtoFactory(Context context) {
		if(dtoFactory==null){
			dtoFactory=new DtoFactory(context.getApplicationContext());
		}
		return dtoFactory;
	}
	
	/**
	 * Deletes every row from nine tables, one statement each, and keeps the tables themselves. The
	 * first SQLException skips all the deletes after it.
	 */
	public static void  clearDatabase() {
		try {
			dtoFactory.getProjectActivityDao().deleteBuilder().delete();
			dtoFactory.getActivityDao().deleteBuilder().delete();
			dtoFactory.getProjectDao().deleteBuilder().delete();
			dtoFactory.getUserResponseDao().deleteBuilder().delete();
			dtoFactory.getOrganizationTeamDao().deleteBuilder().delete();
			dtoFactory.getOrganizationDao().deleteBuilder().delete();
			dtoFactory.getTaskDao().deleteBuilder().delete();
			dtoFactory.getActionTypeDao().deleteBuilder().delete();
			dtoFactory.getRatingDao().deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
public static void initImageLoader(Context context) {
		
		// 50 MB disk cache with MD5-named files; four threads at below-normal priority; LIFO so
		// the most recently requested images load first; the memory cache takes 30% of the app's
		// available memory and holds one size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.threadPoolSize(4)
				.memoryCacheSizePercentage(30)
				.build();
		ImageLoader.getInstance().init(config);
		
	}
public static List<Project> getProjects() {
	return projects;
}
/**
 * Stores the caller's list itself, so a later clear() also empties that caller's list.
 */
public static void setProjects(List<Project> projects) {
	APP.projects = projects;
}
public static List<Project> getTaskProjects() {
	return taskProjects;
}
public static void setTaskProjects(List<Project> taskProjects) {
	APP.taskProjects = taskProjects;
}
public static List<ActivityTask> getActivityTasks() {
	return activityTasks;
}
public static void setActivityTasks(List<ActivityTask> activityTasks) {
	APP.activityTasks = activityTasks;
}
public static List<Task> getTasksList() {
	return tasksList;
}
public static void setTasksList(List<Task> tasksList) {
	APP.tasksList = tasksList;
}

public static List<User> getTimelogUsers() {
	return timelogUsers;
}
public static void setTimelogUsers(List<User> timelogUsers) {
	APP.timelogUsers = timelogUsers;
}

public static List<User> getTeam() {
	return team;
}
public static void setTeam(List<User> team) {
	APP.team = team;
}
public static List<RatingCategory> getRatingCategoryList() {
	return ratingCategoryList;
}
public static void setRatingCategoryList(List<RatingCategory> ratingCategoryList) {
	APP.ratingCategoryList = ratingCategoryList;
}
public static List<UserNotification> getNotifications() {
	return notifications;
}
public static void setNotifications(List<UserNotification> notifications) {
	APP.notifications = notifications;
}
public static boolean isOnPauseCalled() {
	return onPauseCalled;
}
public static void setOnPauseCalled(boolean onPauseCalled) {
	APP.onPauseCalled = onPauseCalled;
}



}
