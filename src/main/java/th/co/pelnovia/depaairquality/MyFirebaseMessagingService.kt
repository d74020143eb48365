/*
 * Handles Firebase Cloud Messaging for the app. A new token is stored under "FCM_TOKRN", and
 * MainActivity later sends it when signing in. A message with a notification payload is shown as a
 * system notification. Tapping it opens MainActivity with a "notification" extra, and
 * MainActivity's goToActivity passes that on to HomeActivity. Messages that carry only data are
 * logged and nothing is shown.
 */
package th.co.pelnovia.depaairquality

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import th.co.pelnovia.depaairquality.common.SPUtils

class MyFirebaseMessagingService : FirebaseMessagingService() {
    val TAG = "FirebaseMessagingService"


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "onMessageReceived: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            showNotification(
                remoteMessage.getNotification()?.getTitle(),
                remoteMessage.getNotification()?.getBody()
            )
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token received");
        SPUtils.getInstance(applicationContext).put("FCM_TOKRN", token);
    }


    private fun showNotification(title: String?, body: String?) {
        val bitmap = BitmapFactory.decodeResource(resources,
            R.mipmap.ic_launcher)

        val intent = Intent(this@MyFirebaseMessagingService, MainActivity::class.java)
        intent.putExtra("notification", "Yes")
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and refreshes its extras each time.
        val pendingIntent = PendingIntent.getActivity(this@MyFirebaseMessagingService, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(this@MyFirebaseMessagingService, "channel_id")
            .setSmallIcon(R.mipmap.logo_depa)
            .setColor(resources.getColor(R.color.transparent))
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setLargeIcon(bitmap)
            .setContentIntent(pendingIntent)

        val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android 8 and later a notification is dropped unless its channel exists, so
        // "channel_id" is created before notify. Repeat calls leave the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel("channel_id", "channel_name", importance)
            notificationChannel.description = "channel description"
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The fixed id 1 makes each new message replace the one shown before, not add another.
        notificationManager.notify(1, builder.build())
    }
}
