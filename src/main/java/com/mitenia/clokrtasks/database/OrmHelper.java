/*
 * Works as the SQLite open helper, through ORMLite, for the "clokrTask" database at version 1.
 * onCreate creates tables for nine model classes, one at a time. onUpgrade just reruns onCreate,
 * so raising the version only adds tables that are missing; existing tables and their columns are
 * left unchanged. The constructor also opens the "MyPreferences" file that APP uses.
 */
package com.mitenia.clokrtasks.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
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
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class OrmHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "clokrTask";
	private static final int DATABASE_VERSION = 1;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Uses the default cursor factory; the tables are created the first time the database is
	 * opened.
	 */
	public OrmHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		preferences = context.getSharedPreferences("MyPreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		// createTableIfNotExists lets this run again without failing on tables that already exist.
		// A SQLException stops at the failing table, so the tables after it are not created, and
		// the error is only logged.
		try {
			TableUtils.createTableIfNotExists(connectionSource, User.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ActivityTask.class);
			TableUtils.createTableIfNotExists(connectionSource, Project.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ProjectActivity.class);
			
			TableUtils.createTableIfNotExists(connectionSource,
					OrganizationTeam.class);
			
			TableUtils.createTableIfNotExists(connectionSource,
					Organization.class);
			
			TableUtils.createTableIfNotExists(connectionSource,
					Task.class);
			
			TableUtils.createTableIfNotExists(connectionSource,
					ActionType.class);
			
			TableUtils.createTableIfNotExists(connectionSource,
					Rating.class);
			

		} catch (SQLException e) {
			Log.e("catch", "log");
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Adds no columns and moves no data; it only creates tables that do not yet exist.
		onCreate(sqLiteDatabase ,connectionSource);

	}

}
