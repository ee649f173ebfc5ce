/*
 * Robolectric tests of how MyFirebaseMessagingService turns a push message into a system
 * notification. Each test starts the service, passes a RemoteMessage straight to
 * onMessageReceived, and then inspects what was posted through the shadow of the notification
 * manager.
 */
package com.altavex.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The manager comes from the same application the service runs in, so its shadow records
     * whatever the service posts.
     */
    private final NotificationManager manager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aMessageWithANotificationPartIsShown() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("Hello", "New tips"));
        // The service must post under id 999. Any other id makes this lookup find nothing, and the
        // assertions below fail.
        Notification notification = shadowOf(manager).getNotification(999);
        assertEquals("Hello", shadowOf(notification).getContentTitle());
        assertEquals("New tips", shadowOf(notification).getContentText());
        assertEquals("MyNotifications", notification.getChannelId());
        // The channel's importance is read from the manager, because a notification only carries
        // the channel id.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("MyNotifications").getImportance());
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        // Null title and body stand for a data-only message, for which nothing may be posted at
        // all.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(null, null));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
