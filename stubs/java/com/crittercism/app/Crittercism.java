package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Crittercism crash-reporting agent (the served agent refuses the app's id): it keeps the most
 * recent breadcrumbs in memory, where a crash report would pick them up.
 */
public class Crittercism {

    private static final String TAG = "Crittercism";
    private static final int MAX_BREADCRUMBS = 100;
    private static final List<String> breadcrumbs = new ArrayList<String>();

    public static void initialize(Context context, String appId) {
        // Only logs; the real agent starts crash reporting here.
        Log.i(TAG, "initialized for " + appId);
    }

    public static synchronized void leaveBreadcrumb(String breadcrumb) {
        if (breadcrumbs.size() == MAX_BREADCRUMBS) {
            breadcrumbs.remove(0);
        }
        breadcrumbs.add(breadcrumb);
    }
}
