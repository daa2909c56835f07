/*
 * Robolectric tests of the sign-in screen against the in-process test server, each starting from a
 * freshly built LoginActivity. They cover a good sign-in and what it stores, signing in from the
 * arrow button, a refused password, checks done before any request, forgot-password mail and the
 * contact form. Asynchronous calls are awaited with waitUntil or waitForToast before anything is
 * asserted.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TestSupport.logIn;
import static com.mitenia.clokrtasks.TestSupport.waitForToast;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import taskserver.Mail;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport.WithServer {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets the text directly, with no focus change or key events.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logInStoresTheUserAndOpensTheTaskList() throws Exception {
        logIn(activity, "admin@clokr.test", "admin123");

        // Peeking leaves the started Intent in place, so the getNextStartedActivity call below
        // still finds it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        User user = APP.getCurrentUser();
        assertEquals("admin@clokr.test", user.userEmailId);
        // The user's role comes from the first entry of the organisation team list.
        assertEquals("A", user.organizationTeamList.get(0).userRole);
        assertEquals(server.userByEmail("admin@clokr.test").userId, APP.getCurrentUserId());
        // The server's session map links the token the app stored to the admin's id, which shows
        // the app kept the token the server issued.
        assertEquals(server.userByEmail("admin@clokr.test").userId, server.sessions.get(APP.getUserSessionToken()));
        assertEquals("1", APP.getOrgId());
        // The organisation has also been written to the local database.
        assertNotNull(APP.getDtoFactory(activity).getOrganizationDao().queryForAll().get(0).organizationName);
    }

    @Test
    public void theArrowSignsInWhileNoFieldHoldsTheFocus() {
        type(R.id.login_email_edit_text, "admin@clokr.test");
        type(R.id.login_password, "admin123");
        activity.findViewById(R.id.password_arrow_button).performClick();

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTakesTheLoaderAway() {
        logIn(activity, "admin@clokr.test", "wrong");

        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Checked with contains because the toast may carry the "NNN " status prefix that error
        // callbacks receive.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid email or password."));
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
        // No next screen is started after a refused sign-in.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefusedBeforeAnyCall() {
        logIn(activity, "", "admin123");
        // Validation texts come from APP's toast properties and are compared exactly.
        assertEquals(APP.getToastProperties().getProperty("ENTER_EMAIL"), ShadowToast.getTextOfLatestToast());

        // Reset so the next assertion sees only the toast from the second attempt.
        ShadowToast.reset();
        logIn(activity, "admin-at-clokr", "admin123");
        assertEquals(APP.getToastProperties().getProperty("VALID_EMAIL"), ShadowToast.getTextOfLatestToast());
        // No session exists on the server, so neither attempt reached it.
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void forgotPasswordMailsAKnownAddressAndRefusesAnUnknownOne() {
        activity.findViewById(R.id.forgot_password_text).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forgot_password_page).getVisibility());
        // The spaces around the address are trimmed, which the recipient check below confirms.
        type(R.id.forgot_email_edit_text, " bob@clokr.test ");
        activity.findViewById(R.id.forgot_password_arrow_button).performClick();

        waitForToast("E-mail sent successfully.");
        Mail mail = server.outbox.get(server.outbox.size() - 1);
        assertEquals("bob@clokr.test", mail.to);

        ShadowToast.reset();
        // Counted before the unknown address, so an unchanged count afterwards shows that no mail
        // was sent.
        int mails = server.outbox.size();
        type(R.id.forgot_email_edit_text, "nobody@clokr.test");
        activity.findViewById(R.id.forgot_password_arrow_button).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mails, server.outbox.size());
        // A leading letter shows the toast does not use the "NNN message" form that error
        // callbacks receive.
        assertTrue(Character.isLetter(ShadowToast.getTextOfLatestToast().charAt(0)));
    }

    @Test
    public void contactUsSendsTheMessageAndClearsTheField() {
        activity.findViewById(R.id.sign_up_text_view_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_up_page).getVisibility());
        activity.findViewById(R.id.arrow_button).performClick();
        // An empty field is refused on the device, with this exact text.
        assertEquals("Please enter message or Email to get in touch", ShadowToast.getTextOfLatestToast());

        type(R.id.sign_up_email_edit_text, "Please call me back");
        activity.findViewById(R.id.arrow_button).performClick();

        waitForToast("Thank you for contacting us.");
        // The field is emptied after a successful send.
        assertEquals("", ((EditText) activity.findViewById(R.id.sign_up_email_edit_text)).getText().toString());
        assertTrue(server.outbox.get(server.outbox.size() - 1).body.contains("Please call me back"));
    }
}
