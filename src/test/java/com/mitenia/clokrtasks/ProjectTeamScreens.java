package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TestSupport.waitForLoader;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/** What the team, projects and activities tests share: opening the screen and touching its rows. */
final class ProjectTeamScreens {

    private ProjectTeamScreens() {
    }

    /** Signs in and opens ProjectTeamActivity on a tab as the More screen does; waits for the loader to go. */
    static ProjectTeamActivity open(String email, String password, int tab) {
        return start(email, password, tab).get();
    }

    /** As open, answering the screen's controller, which pauses and resumes it. */
    static ActivityController<ProjectTeamActivity> start(String email, String password, int tab) {
        TestSupport.signIn(email, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectTeamActivity.class).putExtra("tab", tab);
        ActivityController<ProjectTeamActivity> screen = Robolectric.buildActivity(ProjectTeamActivity.class, intent).setup();
        waitIdle(screen.get());
        return screen;
    }

    /** Waits until no request runs (the loader overlay is gone) and the rows are laid out. */
    static void waitIdle(ProjectTeamActivity activity) {
        waitForLoader(activity);
        // After the loader goes, runs what is still queued so the rows get laid out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(ListView list, int action, long down, float x, float y) {
        // All events of one gesture share the same down time, so the list reads them as a single
        // gesture; each event is recycled once it has been sent.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private static View row(ListView list, int position) {
        // getChildAt counts laid-out children, not adapter positions, so the first visible
        // position is taken off; this is null for a row that is not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Swipes the row to the left, which shows its swipe buttons, and answers the row. */
    static View swipe(ListView list, int position) {
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger starts 10 px inside the row's right edge.
        float x = row.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, x, y);
        // Six moves of 60 px carry the finger 360 px left in steps, and the up lands where the
        // last move ended.
        for (int i = 1; i <= 6; i++) {
            touch(list, MotionEvent.ACTION_MOVE, down, x - i * 60, y);
        }
        touch(list, MotionEvent.ACTION_UP, down, x - 360, y);
        return row;
    }

    /** The swipe button of the row with this text, or null. */
    static View button(View row, String text) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A tap on the row, as a finger would give it. */
    static void tap(ListView list, int position) {
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down and up at one point with no move between them, so the list sees a tap and not a
        // swipe.
        touch(list, MotionEvent.ACTION_DOWN, down, 50, y);
        touch(list, MotionEvent.ACTION_UP, down, 50, y);
        // Runs the main looper 500 ms ahead, so delayed work the tap posted also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The fragment on top of the container if it is of this type, else null. */
    static Fragment fragment(ProjectTeamActivity activity, Class<? extends Fragment> type) {
        Fragment top = TestSupport.topFragment(activity);
        return type.isInstance(top) ? top : null;
    }

    /** The view with this id on the screen the user sees: the top fragment's, else the activity's. */
    static <T extends View> T find(ProjectTeamActivity activity, int id) {
        Fragment top = TestSupport.topFragment(activity);
        // Falls back to the activity when there is no fragment or its view is not made yet.
        return top != null && top.getView() != null ? top.getView().findViewById(id) : activity.findViewById(id);
    }
}
