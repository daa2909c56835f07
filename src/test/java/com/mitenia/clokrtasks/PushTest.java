/*
 * Tests push handling: device registration when the task list opens, and notifications from
 * incoming pushes. push sends the broadcast a device would deliver, checks that the receiver
 * starts GcmIntentService, runs that service's intent at once and returns every notification
 * posted so far. Whether one is posted depends on being signed in and on the message type.
 */
package com.mitenia.clokrtasks;

import static com.mitenia.clokrtasks.TaskListHelpers.openHome;
import static com.mitenia.clokrtasks.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mitenia.clokrtasks.Utils.GCMHelper;
import com.mitenia.clokrtasks.Utils.GcmIntentService;
import com.mitenia.clokrtasks.application.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import taskserver.User;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends TestSupport.WithServer {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A push as the device delivers it: a broadcast to the app's receiver, which starts the service. */
    private List<Notification> push(String messageType) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The extra holds JSON whose "message" field becomes the notification's text.
        push.putExtra("message", "{\"message\":\"Alice assigned you a task: Draw the icons\"}");
        if (messageType != null) {
            push.putExtra("message_type", messageType);
        }
        app.sendBroadcast(push);
        // Delivers the broadcast; the receiver's started service is then read from the
        // application's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Runs the service's work synchronously, so notifications are posted before the list is
        // read.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theTaskListRegistersTheDeviceAndSendsTheStoredIdAgainOnTheNextStart() {
        ActivityController<MainActivity> first = openHome("bob@clokr.test", "bob123");
        User bob = server.userByEmail("bob@clokr.test");
        // Opening the task list registers the device; the server user gets the id stored in
        // preferences, with device type "A".
        waitUntil(() -> bob.deviceId != null);
        String stored = APP.getMyPrefs().getString(GCMHelper.GCM_REG_ID, null);
        assertEquals(stored, bob.deviceId);
        assertEquals("A", bob.deviceType);

        bob.deviceId = null;
        // Clearing the server's id and starting the task list again with the first intent shows
        // that the stored id is sent again, unchanged.
        Robolectric.buildActivity(MainActivity.class, first.get().getIntent()).setup();
        waitUntil(() -> bob.deviceId != null);
        assertEquals(stored, bob.deviceId);
    }

    @Test
    public void aPushWhileSignedInPostsANotificationThatOpensTheNotifications() {
        TestSupport.signIn("bob@clokr.test", "bob123");

        List<Notification> posted = push(null);

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("CLO:KR", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alice assigned you a task: Draw the icons", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent targets NotificationActivity as an activity intent.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
    }

    @Test
    public void aPushWithNobodySignedInOrADeletedMessagesNoticePostsNothing() {
        assertEquals(0, push(null).size());

        TestSupport.signIn("bob@clokr.test", "bob123");
        // Even signed in, a "deleted_messages" push posts nothing.
        assertEquals(0, push("deleted_messages").size());
    }
}
