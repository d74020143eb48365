/*
 * One station as Gson reads it from a station list: its id, name, place names and coordinates as
 * text, the pm2.5 band label, the nearby flag and a nested Result with the latest reading. Only
 * the @SerializedName fields come from the reply. noti is transient, so Gson neither reads nor
 * writes it, and it starts false for every parsed station.
 */
package th.co.pelnovia.depaairquality.vo.iotdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("siteName")
    @Expose
    private String siteName;
    @SerializedName("tumbol")
    @Expose
    private String tumbol;
    @SerializedName("amphur")
    @Expose
    private String amphur;
    @SerializedName("province")
    @Expose
    private String province;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    /**
     * Coordinates arrive as strings and are kept as text; any conversion is up to the caller.
     */
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * The pm2.5 band's label, which AppConstant.getLevelByName turns into a level.
     */
    @SerializedName("weatherDtl")
    @Expose
    private String weatherDtl;
    /**
     * "T" for the station nearest to the device.
     */
    @SerializedName("flgNearby")
    @Expose
    private String flgNearby;
    /**
     * Null when the station has no result object in the reply.
     */
    @SerializedName("result")
    @Expose
    private Result result;
    /**
     * Whether the station's alarm is set; kept by HomeAdapter, not sent by the server.
     */
    private transient Boolean noti = false;

    public String getId() {
        return id;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getTumbol() {
        return tumbol;
    }

    public String getAmphur() {
        return amphur;
    }

    public String getProvince() {
        return province;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getWeatherDtl() {
        return weatherDtl;
    }

    public String getFlgNearby() {
        return flgNearby;
    }

    public Result getResult() {
        return result;
    }

    public Boolean getNoti() {
        return noti;
    }

    public void setNoti(Boolean noti) {
        this.noti = noti;
    }

}
