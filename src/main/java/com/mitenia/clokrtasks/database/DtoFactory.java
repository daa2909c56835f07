/*
 * Lazily creates and caches one ORMLite Dao per model class on top of a single OrmHelper, and APP
 * uses it for all database access. Each getter asks the helper for its Dao on the first call and
 * returns the cached one after that. If getDao throws a SQLException, the error is only logged,
 * the field stays null and null is returned, so the next call tries again. The setters for the
 * organization, task, rating and action type Daos replace the cached instance directly without
 * going through the helper.
 */
package com.mitenia.clokrtasks.database;

import android.content.Context;
import android.util.Log;

import com.mitenia.clokrtasks.Model.ActionType;
import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.Model.Organization;
import com.mitenia.clokrtasks.Model.OrganizationTeam;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.Model.ProjectActivity;
import com.mitenia.clokrtasks.Model.Rating;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.Model.User;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class DtoFactory {

	/**
	 * Created once per factory; every Dao below comes from this helper's connection source.
	 */
	private OrmHelper helper;

	/**
	 * Each field stays null until its getter first succeeds, and all of them use Integer ids.
	 */
	private Dao<User, Integer> userResponseDao;
	private Dao<ActivityTask, Integer> activityObjectDao;
	private Dao<Project, Integer> projectDao;
	private Dao<ProjectActivity, Integer> projectActivityDao;
	private Dao<OrganizationTeam, Integer> organizationTeamDao;
	private Dao<Organization, Integer> organizationDao;
	private Dao<Task, Integer> taskDao;
	private Dao<ActionType, Integer> actionTypeDao;
	private Dao<Rating, Integer> ratingDao;

	public DtoFactory(Context context) {
		helper = new OrmHelper (context);
	}
	
	/**
	 * Used by APP.getCurrentUser, which dereferences the result, so a null from a failed getDao
	 * surfaces there.
	 */
	public Dao<User, Integer> getUserResponseDao() {
		if(userResponseDao==null){
			try {
				userResponseDao=helper.getDao(User.class);
			} catch (SQLException e) {
				
				Log.e("exception", "occured"+e );
				e.printStackTrace();
			}
		}
		return userResponseDao;
	}
	
	public Dao<OrganizationTeam, Integer> getOrganizationTeamDao() {
		if(organizationTeamDao==null){
			try {
				organizationTeamDao=helper.getDao(OrganizationTeam.class);
			} catch (SQLException e) {
				Log.e("exception", "occured"+e );
				e.printStackTrace();
			}
		}
		return organizationTeamDao;
	}
	/**
	 * Despite the field name activityObjectDao, this caches the ActivityTask Dao.
	 */
	public Dao<ActivityTask, Integer> getActivityDao() {
		if(activityObjectDao==null){
			try {
				activityObjectDao=helper.getDao(ActivityTask.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return activityObjectDao;
	}
	public Dao<Project, Integer> getProjectDao() {
		if(projectDao==null){
			try {
				projectDao=helper.getDao(Project.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return projectDao;
	}
	
	public Dao<ProjectActivity, Integer> getProjectActivityDao() {
		if(projectActivityDao==null){
			try {
				projectActivityDao=helper.getDao(ProjectActivity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return projectActivityDao;
	}
	public Dao<Organization, Integer> getOrganizationDao() {
		if(organizationDao==null)
		{
			try {
				organizationDao=helper.getDao(Organization.class);
			} catch (SQLException e) {
				Log.e("exception", "occured"+e );
				e.printStackTrace();
			}
		}
			return organizationDao;
	}
	/**
	 * Passing null clears the cache, so the next getOrganizationDao asks the helper again.
	 */
	public void setOrganizationDao(Dao<Organization, Integer> organization) {
		this.organizationDao = organization;
	}
	public Dao<Task, Integer> getTaskDao() {
		if(taskDao==null){
			try {
				taskDao=helper.getDao(Task.class);
			} catch (SQLException e) {
				
				Log.e("exception", "occured"+e );
				e.printStackTrace();
			}
		}
		return taskDao;
	}
	public void setTaskDao(Dao<Task, Integer> taskDao) {
		this.taskDao = taskDao;
	}
	public Dao<Rating, Integer> getRatingDao() {
		
		if(ratingDao==null){
			try {
				ratingDao=helper.getDao(Rating.class);
			} catch (SQLException e) {
				
				Log.e("exception", "occured"+e );
				e.printStackTrace();
			}
		}
		return ratingDao;
	}
	public void setRatingDao(Dao<Rating, Integer> ratingDao) {
		this.ratingDao = ratingDao;
	}
	public Dao<ActionType, Integer> getActionTypeDao() {
		if(actionTypeDao==null){
			try {
				actionTypeDao=helper.getDao(ActionType.class);
			} catch (SQLException e) {
				
				Log.e("exception", "occured"+e );
				e.printStackTrace();
			}
		}
		return actionTypeDao;
	}
	public void setActionTypeDao(Dao<ActionType, Integer> actionTypeDao) {
		this.actionTypeDao = actionTypeDao;
	}
		
}
