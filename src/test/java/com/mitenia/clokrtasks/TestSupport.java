package com.mitenia.clokrtasks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

    /** Starts the stand-in server, fresh from its seed, on the port of the app's server_url setting. */
    public static TaskServer startServer() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        return TaskServer.start(URI.create(url).getPort());
    }

    /**
     * Lets the main looper run (network replies and AsyncTask results arrive there) until the
     * condition holds; fails after 20 seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Signs in through the login screen as a user would and answers the Intent it starts
     * (MainActivity), after the user and their teams are stored.
     */
    public static Intent signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edit_text)).setText(email);
        EditText passwordField = login.findViewById(R.id.login_password);
        passwordField.requestFocus();
        shadowOf(login).setCurrentFocus(passwordField);
        passwordField.setText(password);
        login.findViewById(R.id.password_arrow_button).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
