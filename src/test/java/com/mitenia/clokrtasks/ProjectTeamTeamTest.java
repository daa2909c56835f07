/*
 * Tests the Team tab of ProjectTeamActivity (tab 1) against the test server: listing, search,
 * swipe-to-delete, resend and the invite form. setUp adds a pending invitee, dave, to organisation
 * "1" before each test, so the list opens with four rows: the members, then the invitee. Each test
 * opens the screen through open or ProjectTeamScreens.open, acts on rows by swipe or tap, then
 * reads the result both from the server's lists and outbox and from the reloaded list. Inviting
 * goes through openInvite, which pushes AddNewMemFragment, and type, which fills that fragment's
 * fields.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TestSupport.text;
import static com.mitenia.clokrtasks.TestSupport.waitForToast;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mitenia.clokrtasks.Fragments.AddNewMemFragment;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import taskserver.Invitee;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ProjectTeamTeamTest extends TestSupport.WithServer {

    private ProjectTeamActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Invitee invitee = new Invitee();
        invitee.inviteeEmailId = "dave@clokr.test";
        invitee.inviteeDesignation = "Tester";
        invitee.organizationId = "1";
        server.invitees.add(invitee);
    }

    private void open(String email, String password) {
        activity = ProjectTeamScreens.open(email, password, 1);
        list = activity.findViewById(R.id.teamListView);
        // Waiting on both counts matters: getCount is the adapter's size, while getChildCount says
        // the rows are laid out, which getChildAt and emails() need.
        waitUntil(() -> list.getCount() == 4 && list.getChildCount() == 4);
    }

    private List<String> emails() {
        List<String> emails = new ArrayList<>();
        // Reads the laid-out row views rather than adapter items, so the emails come out in screen
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            emails.add(text(list.getChildAt(i), R.id.employeeEmailTextView));
        }
        return emails;
    }

    @Test
    public void teamTabShowsMembersThenPendingInviteesUnderTheOrganisationsName() {
        open("admin@clokr.test", "admin123");

        assertEquals("Clokr Test Co", text(activity, R.id.orgNameTextVIew));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addNewTeamButton).getVisibility());
        View bob = list.getChildAt(1);
        assertEquals("Bob Baker", text(bob, R.id.employeeNameTextView));
        assertEquals("bob@clokr.test", text(bob, R.id.employeeEmailTextView));
        // A member's designation is shown with a leading ", " after the name; an invitee's below
        // is shown bare.
        assertEquals(", Developer", text(bob, R.id.employeeDesignationTextView));
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.pending_invite_text_view).getVisibility());
        View dave = list.getChildAt(3);
        assertEquals("dave@clokr.test", text(dave, R.id.employeeEmailTextView));
        assertEquals("Tester", text(dave, R.id.employeeDesignationTextView));
        // The pending-invite label is INVISIBLE on member rows and VISIBLE on invitee rows, so
        // both row kinds keep the same layout.
        assertEquals(View.VISIBLE, dave.findViewById(R.id.pending_invite_text_view).getVisibility());
    }

    @Test
    public void searchFiltersTheTeamByNameOrEmail() {
        open("admin@clokr.test", "admin123");
        EditText search = activity.findViewById(R.id.team_search_edit_text);

        // "bob bak" spans first and last name across the space, and "DAVE@" is upper case against
        // a lower-case email, so the filter matches names and emails, members and invitees,
        // regardless of case.
        search.setText("bob bak");
        waitUntil(() -> list.getCount() == 1);
        assertEquals("bob@clokr.test", ((User) list.getItemAtPosition(0)).userEmailId);
        search.setText("DAVE@");
        // The count is already 1 from the previous search, so the item is checked too; waiting on
        // the count alone could pass before the new filter runs.
        waitUntil(() -> list.getCount() == 1 && "dave@clokr.test".equals(((User) list.getItemAtPosition(0)).userEmailId));
        search.setText("nobody");
        waitUntil(() -> list.getCount() == 0);
        activity.findViewById(R.id.team_ico_cross).performClick();
        waitUntil(() -> list.getCount() == 4);
    }

    @Test
    public void adminSwipesAMemberAndDeletesHimFromTheOrganisation() {
        open("admin@clokr.test", "admin123");

        // Row 1 is bob, a member; member rows offer Delete but never Resend.
        View bob = ProjectTeamScreens.swipe(list, 1);
        assertNull(ProjectTeamScreens.button(bob, "Resend"));
        ProjectTeamScreens.button(bob, "Delete").performClick();

        waitForToast("User deleted Successfully.");
        assertNull(server.userByEmail("bob@clokr.test"));
        // After the delete toast the screen reloads the team; waitIdle waits for that request
        // before the count drops from 4 to 3.
        ProjectTeamScreens.waitIdle(activity);
        assertEquals(3, list.getCount());
        assertFalse(emails().contains("bob@clokr.test"));
    }

    @Test
    public void adminResendsTheInvitationOfAPendingInvitee() {
        open("admin@clokr.test", "admin123");

        // Measured before the swipe, to show that revealing the buttons does not change the row's
        // height.
        int height = list.getChildAt(3).getHeight();
        View dave = ProjectTeamScreens.swipe(list, 3);
        // Lets the revealed buttons lay out before their rectangles are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The buttons lie whole over the row's right part at its height; its text stays in the row.
        Rect row = new Rect(), delete = new Rect(), resend = new Rect(), email = new Rect();
        dave.getGlobalVisibleRect(row);
        ProjectTeamScreens.button(dave, "Delete").getGlobalVisibleRect(delete);
        ProjectTeamScreens.button(dave, "Resend").getGlobalVisibleRect(resend);
        dave.findViewById(R.id.employeeEmailTextView).getGlobalVisibleRect(email);
        assertEquals(height, row.height());
        // Resend and Delete of equal width together cover exactly two button widths at the row's
        // right edge and its full height, Resend on the left.
        assertEquals(new Rect(row.right - 2 * resend.width(), row.top, row.right, row.bottom), new Rect(resend.left, resend.top, delete.right, delete.bottom));
        assertEquals(resend.width(), delete.width());
        // The email's visible width equals its full width, so the buttons do not clip the text.
        assertEquals(dave.findViewById(R.id.employeeEmailTextView).getWidth(), email.width());
        ProjectTeamScreens.button(dave, "Resend").performClick();

        waitForToast("Invitation sent to dave@clokr.test.");
        ProjectTeamScreens.waitIdle(activity);
        // Resending sends one mail to the invitee, and the list keeps its four rows.
        assertEquals(1, server.outbox.size());
        assertEquals("dave@clokr.test", server.outbox.get(0).to);
        assertEquals(4, list.getCount());
    }

    @Test
    public void membersSeeTheTeamWithoutInviteOrSwipeButtons() {
        open("bob@clokr.test", "bob123");

        assertEquals(View.GONE, activity.findViewById(R.id.addNewTeamButton).getVisibility());
        // A member's swipe gives the row no Delete button.
        assertNull(ProjectTeamScreens.button(ProjectTeamScreens.swipe(list, 1), "Delete"));
    }

    @Test
    public void aMemberWithoutANameAndAnInviteeWithoutADesignationShowNoOtherRowsText() {
        // erin is a member with no name set, and dave below loses his designation, giving five
        // rows.
        taskserver.User erin = new taskserver.User();
        erin.userId = "4";
        erin.userEmailId = "erin@clokr.test";
        erin.organizationId = "1";
        erin.userRole = "E";
        erin.designation = "Intern";
        server.users.add(erin);
        server.invitees.get(0).inviteeDesignation = null;
        activity = ProjectTeamScreens.open("admin@clokr.test", "admin123", 1);
        list = activity.findViewById(R.id.teamListView);
        waitUntil(() -> list.getCount() == 5 && list.getChildCount() == 5);

        // Members come first, then invitees, so erin precedes dave even though she was added
        // later.
        assertEquals(List.of("admin@clokr.test", "bob@clokr.test", "carol@clokr.test", "erin@clokr.test", "dave@clokr.test"), emails());
        ((EditText) activity.findViewById(R.id.team_search_edit_text)).setText("dave");
        waitUntil(() -> list.getCount() == 1 && list.getChildCount() == 1);
        // An invitee without a designation shows an empty designation text.
        assertEquals("", text(list.getChildAt(0), R.id.employeeDesignationTextView));
    }

    private void openInvite() {
        activity.findViewById(R.id.addNewTeamButton).performClick();
        // The add button pushes the invite form as the top fragment.
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewMemFragment.class));
    }

    /**
     * find looks in the top fragment's view first, so these ids resolve inside the invite form.
     */
    private void type(int id, String text) {
        ((EditText) ProjectTeamScreens.find(activity, id)).setText(text);
    }

    @Test
    public void adminInvitesNewMembersByEmailAndDesignation() {
        open("admin@clokr.test", "admin123");
        openInvite();

        // Rows 1 and 3 are filled and row 2 is left empty; the empty row is skipped rather than
        // refused.
        type(R.id.login_email_edit_text1, "erin@clokr.test");
        type(R.id.designation1, "Analyst");
        type(R.id.login_email_edit_text3, "frank@clokr.test");
        type(R.id.designation3, "Driver");
        ProjectTeamScreens.find(activity, R.id.invite_text_view).performClick();

        waitForToast(APP.getToastProperties().getProperty("INVITE_SUCCESS"));
        ProjectTeamScreens.waitIdle(activity);
        // The two invitees are appended after dave, one mail goes to each, the form closes and the
        // list grows from 4 to 6.
        assertEquals(3, server.invitees.size());
        assertEquals("Analyst", server.invitees.get(1).inviteeDesignation);
        assertEquals("frank@clokr.test", server.invitees.get(2).inviteeEmailId);
        assertEquals(2, server.outbox.size());
        assertNull(ProjectTeamScreens.fragment(activity, AddNewMemFragment.class));
        waitUntil(() -> list.getCount() == 6);
        assertTrue(emails().contains("frank@clokr.test"));
    }

    @Test
    public void leavingTheInviteScreenBeforeTheReplyKeepsTheAppRunning() {
        open("admin@clokr.test", "admin123");
        openInvite();
        type(R.id.login_email_edit_text1, "erin@clokr.test");
        type(R.id.designation1, "Analyst");
        ProjectTeamScreens.find(activity, R.id.invite_text_view).performClick();
        // Back is pressed before the reply arrives; the request still reaches the server, and the
        // reply then comes to a closed form.
        TestSupport.pressBack(activity);

        waitUntil(() -> server.invitees.size() == 2);
        // The test passes only if handling the late reply does not crash the app.
        TestSupport.waitForReplies();
        assertNull(ProjectTeamScreens.fragment(activity, AddNewMemFragment.class));
    }

    @Test
    public void inviteWithAHalfFilledOrNoRowSaysWhatIsMissing() {
        open("admin@clokr.test", "admin123");
        openInvite();
        View invite = ProjectTeamScreens.find(activity, R.id.invite_text_view);

        // An empty form sends nothing and asks for invitees.
        invite.performClick();
        waitForToast(APP.getToastProperties().getProperty("NO_INVITEES"));
        type(R.id.login_email_edit_text2, "erin@clokr.test");
        // showedToast is checked right away without waiting, so this check is made by the click
        // itself: row 2 has an email but no designation.
        invite.performClick();
        assertTrue(ShadowToast.showedToast(APP.getToastProperties().getProperty("DESIGNATION_NOT_ENTERED")));
        // Row 2 is emptied and row 4 gets only a designation, so the missing item is now the
        // email.
        type(R.id.login_email_edit_text2, "");
        type(R.id.designation4, "Analyst");
        invite.performClick();
        assertTrue(ShadowToast.showedToast(APP.getToastProperties().getProperty("EMAIL_NOT_ENTERD")));

        // No check sends anything: dave stays the only invitee, no mail goes out and the form
        // stays open.
        assertEquals(1, server.invitees.size());
        assertTrue(server.outbox.isEmpty());
        assertNotNull(ProjectTeamScreens.fragment(activity, AddNewMemFragment.class));
    }

    @Test
    public void failedDeletesAndInvitesShowTheServersMessage() {
        open("admin@clokr.test", "admin123");
        // carol is removed from the server after the list is loaded, so her row still shows and
        // deleting it gets the server's 404 message.
        server.users.remove(server.userByEmail("carol@clokr.test"));

        ProjectTeamScreens.button(ProjectTeamScreens.swipe(list, 2), "Delete").performClick();
        waitForToast("404 carol@clokr.test is not part of this organization.");
        ProjectTeamScreens.waitIdle(activity);
        assertEquals(4, list.getCount());

        openInvite();
        type(R.id.login_email_edit_text1, "bob@clokr.test");
        type(R.id.designation1, "Developer");
        type(R.id.login_email_edit_text2, "erin@clokr.test");
        type(R.id.designation2, "Analyst");
        ProjectTeamScreens.find(activity, R.id.invite_text_view).performClick();
        // bob is already a member, so the invite is partly refused: the server's message shows
        // instead of the success toast, yet erin is still invited and mailed.
        waitForToast("bob@clokr.test is already part of this organization.");
        ProjectTeamScreens.waitIdle(activity);
        assertFalse(ShadowToast.showedToast(APP.getToastProperties().getProperty("INVITE_SUCCESS")));
        assertEquals(List.of("dave@clokr.test", "erin@clokr.test"), inviteeEmails());
        assertEquals(1, server.outbox.size());
    }

    /**
     * Reads invitees from the server's list in its stored order, not from the screen.
     */
    private List<String> inviteeEmails() {
        List<String> emails = new ArrayList<>();
        for (Invitee invitee : server.invitees) {
            emails.add(invitee.inviteeEmailId);
        }
        return emails;
    }
}
