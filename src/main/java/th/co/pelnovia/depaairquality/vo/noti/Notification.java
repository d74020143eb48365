/*
 * Gson model that pairs a device ID with a readNotification value; each field maps to the JSON key
 * of the same name and is kept when Gson honours Expose.
 */
package th.co.pelnovia.depaairquality.vo.noti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    /**
     * This is a boxed Integer, so a missing JSON key leaves it null rather than 0.
     */
    @SerializedName("readNotification")
    @Expose
    private Integer readNotification;

    public Integer getReadNotification() {
        return readNotification;
    }

    public void setReadNotification(Integer readNotification) {
        this.readNotification = readNotification;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
