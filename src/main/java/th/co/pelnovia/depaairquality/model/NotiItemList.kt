package th.co.pelnovia.depaairquality.model

/**
 * One row of the favourites lists: station name, level "1".."5", pm2.5 text, age of the reading,
 * the station's device id and its address (null where the list shows none).
 */
data class NotiItemList(
    val header: String,
    val level: String,
    val value: String,
    val time: String,
    val notiDeviceId: String,
    val address: String?
)
