/*
 * The latest reading nested in a station. Gson fills it, and it has no setters, so callers only
 * read it.
 */
package th.co.pelnovia.depaairquality.vo.iotdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Boxed Doubles, so a value the reply omits stays null rather than zero; callers must check it
     * before unboxing.
     */
    @SerializedName("pm25")
    @Expose
    private Double pm25;
    @SerializedName("temperature")
    @Expose
    private Double temperature;
    @SerializedName("humidity")
    @Expose
    private Double humidity;
    /**
     * The reading's time as text, e.g. "2020-01-31T08:00:00.000Z".
     */
    @SerializedName("date")
    @Expose
    private String date;

    public Double getPm25() {
        return pm25;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Double getHumidity() {
        return humidity;
    }

    public String getDate() {
        return date;
    }

}
