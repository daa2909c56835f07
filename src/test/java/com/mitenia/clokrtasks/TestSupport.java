package com.mitenia.clokrtasks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import taskserver.TaskServer;

/** What the screen tests share: the stand-in server on the app's address, waiting, signing in. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Base of the screen tests: a fresh stand-in server around every test. */
    public abstract static class WithServer {
        protected TaskServer server;

        @Before
        public void setUpServer() throws IOException {
            // A new server for each test, started from its seed, so no test sees another's
            // changes.
            server = startServer();
        }

        @After
        public void tearDownServer() {
            // Stopping frees the port for the next test's server.
            server.stop();
        }
    }

    /** Starts the stand-in server, fresh from its seed, on the port of the app's server_url setting. */
    public static TaskServer startServer() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // URI.getPort gives -1 when server_url names no port.
        return TaskServer.start(URI.create(url).getPort());
    }

    /**
     * Lets the main looper run (network replies and AsyncTask results arrive there) until the
     * condition holds; fails after 20 seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            // The looper runs before every check, so each check sees replies that were already
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in time");
            }
            try {
                // The real sleep gives the server's threads and background work time to move on.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for a second, so that a reply already on its way reaches the app. */
    public static void waitForReplies() {
        long end = System.currentTimeMillis() + 1000;
        // The looper runs for at least a second of wall time, whatever arrives.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * The device's Back key while a fragment is on the back stack: pops it, as Activity.onBackPressed
     * does on a device (Robolectric's shadow only finishes the activity).
     */
    public static void pressBack(Activity activity) {
        // popBackStackImmediate does nothing and gives false when the back stack is empty.
        activity.getFragmentManager().popBackStackImmediate();
    }

    public static void waitForToast(String text) {
        // Only the latest toast counts, and a matching one left over from earlier passes at once.
        // Call ShadowToast.reset to rule that out.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until no request runs: the screen's loader overlay is gone. */
    public static void waitForLoader(Activity activity) {
        waitUntil(() -> activity.findViewById(R.id.loader_view).getVisibility() == View.GONE);
    }

    /** The fragment on top of the screen's fragment container, once the main looper has run. */
    public static Fragment topFragment(Activity activity) {
        // Idling first lets pending fragment transactions commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The text of the TextView with this id in root (or of the screen's, given the activity). */
    public static String text(View root, int id) {
        // Throws when the id is absent from root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        // The decor view covers the whole window, fragment views included.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The device has no network from now on. */
    public static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees that there is no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Types the email and the password into the login screen as a user would and taps the arrow. */
    public static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email_edit_text)).setText(email);
        EditText passwordField = login.findViewById(R.id.login_password);
        // Robolectric keeps the focus the activity reports apart from the views': tapping the
        // field gives it focus on a device.
        passwordField.requestFocus();
        shadowOf(login).setCurrentFocus(passwordField);
        passwordField.setText(password);
        login.findViewById(R.id.password_arrow_button).performClick();
    }

    /**
     * Signs in through the login screen as a user would and answers the Intent it starts
     * (MainActivity), after the user and their teams are stored.
     */
    public static Intent signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, email, password);
        // peek leaves the Intent queued, so the getNextStartedActivity call below still finds it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
