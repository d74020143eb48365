/*
 * Gson target for every station-list reply the view models request; data is null when the reply
 * has no data field.
 */
package th.co.pelnovia.depaairquality.vo.iotdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IotDataResponse {

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

}
