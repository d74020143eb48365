// Stand-in for Firebase messaging (com.google.firebase.messaging), which needs Google Play
// services, the FCM server and a FirebaseApp that Robolectric never starts: a service whose
// callbacks subclasses override, and the message a caller builds. Only the members the app calls.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

class FirebaseMessaging private constructor() {

    var isAutoInitEnabled = false

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {
    }

    open fun onNewToken(token: String) {
    }

    override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(private val from: String?, private val notification: Notification?) {

    fun getFrom() = from

    fun getNotification() = notification

    class Notification(private val title: String?, private val body: String?) {

        fun getTitle() = title

        fun getBody() = body
    }
}
