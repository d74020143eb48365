/*
 * Tests MyFirebaseMessagingService under Robolectric. A received message must post exactly one
 * notification carrying its title and body. That notification's content intent must open
 * MainActivity with extra "notification" set to "Yes". A new token must be saved under the
 * "FCM_TOKRN" key.
 */
package th.co.pelnovia.depaairquality

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.co.pelnovia.depaairquality.TestSupport.context

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    /**
     * A getter, so each use creates and starts a new service.
     */
    private val service get() = Robolectric.setupService(MyFirebaseMessagingService::class.java)

    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun pushShowsANotificationThatOpensMainActivity() {
        service.onMessageReceived(RemoteMessage("sender", RemoteMessage.Notification("PM2.5 alert", "Min Buri is at 95")))
        // single() fails if no notification or more than one was posted.
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("PM2.5 alert", shadowOf(posted).contentTitle)
        assertEquals("Min Buri is at 95", shadowOf(posted).contentText)
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("Yes", opened.getStringExtra("notification"))
    }

    @Test
    fun newTokenIsStoredForTheNextLogin() {
        service.onNewToken("push-token")
        assertEquals("push-token", TestSupport.prefs.getString("FCM_TOKRN"))
    }
}
