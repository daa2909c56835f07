package android.support.v4.view;

import android.view.MotionEvent;

/**
 * Stand-in for the support library's MotionEventCompat (not served by Maven Central): the framework answers
 * directly on every API level the app runs on.
 */
public class MotionEventCompat {

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }
}
