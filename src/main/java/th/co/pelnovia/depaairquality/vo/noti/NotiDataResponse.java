/*
 * Gson target for the notification-favourite find, add and delete replies: a result code, a
 * description and a list of entries, each holding its own list of Notification objects.
 */
package th.co.pelnovia.depaairquality.vo.noti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotiDataResponse {

    @SerializedName("resultCode")
    @Expose
    private Integer resultCode;
    @SerializedName("resultDescription")
    @Expose
    private String resultDescription;
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public Integer getResultCode() {
        return resultCode;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * Static, so Gson can build it without an outer instance. An empty data list is still a valid
     * reply, one HomeFragmentTest hands to the home screen.
     */
    public static class Datum {

        @SerializedName("notification")
        @Expose
        private List<Notification> notification;

        public List<Notification> getNotification() {
            return notification;
        }

    }

}
