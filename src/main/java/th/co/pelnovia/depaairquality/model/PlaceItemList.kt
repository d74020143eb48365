package th.co.pelnovia.depaairquality.model

/**
 * One row of the Add place list: a station and the device id a tap adds as a favourite.
 */
data class PlaceItemList(val name: String, val address: String, val deviceId: String)
