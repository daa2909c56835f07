/*
 * Keeps the device's GCM registration id in the app's shared preferences, tagged with the version
 * code of the app that saved it. storeRegistrationId writes the id and the version together.
 * getRegistrationId returns the id only while the stored version matches the installed one;
 * otherwise it returns an empty string, the same as when nothing has been stored.
 * checkPlayServices checks whether Google Play services is available and, when the problem can be
 * fixed by the user, shows the platform's dialog.
 */
package com.mitenia.clokrtasks.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mitenia.clokrtasks.application.APP;

public class GCMHelper {

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Preference keys shared by storeRegistrationId and getRegistrationId; both methods must use
     * the same pair.
     */
    public static final String GCM_REG_ID = "BG_GCM_REG_ID";
    public static final String APP_VERSION = "BG_APP_VERSION";

    private static final String TAG = "BG GCMHelper";
    /**
     * Request code passed to the error dialog; the activity gets it back in onActivityResult when
     * the dialog's resolution ends.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * Returns true only when Play services reports SUCCESS. On a recoverable error it also shows
     * the dialog on ctx, and otherwise it only logs; both of these cases return false.
     */
    public static boolean checkPlayServices(Activity ctx) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, ctx,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d(TAG, "This device is not supported.");

            }
            return false;
        }
        return true;
    }


    public static String getRegistrationId(Context context) throws Exception {
        String regId = APP.getMyPrefs().getString(GCM_REG_ID, "");
        // The empty default means no id has been stored yet.
        if (regId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // A stored registration id is discarded once the app version changes
        int registeredVersion = APP.getMyPrefs().getInt(APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A missing stored version reads as Integer.MIN_VALUE and so counts as changed. For
        // example, an id saved under version 5, with the app now at version 6, gives "".
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return regId;
    }


    /**
     * Reads the versionCode of the app's own package. A NameNotFoundException is rethrown as a
     * RuntimeException, so callers need no catch for it.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    public static void storeRegistrationId(Context context, String regId) throws Exception {
        final int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion + " regId:" + regId);
        SharedPreferences.Editor editor = APP.getMyPrefs().edit();
        editor.putString(GCM_REG_ID, regId);
        editor.putInt(APP_VERSION, appVersion);
        // commit writes synchronously and returns whether it succeeded; that result is only
        // logged, and a false result is not passed back to the caller.
        boolean isRegistrationIdSaved=editor.commit();
        Log.e("isRegistrationIdSaved",isRegistrationIdSaved+"");

    }
}
