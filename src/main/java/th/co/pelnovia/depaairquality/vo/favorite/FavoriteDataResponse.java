/*
 * Gson target for the favourite add and delete replies; only the result code and description are
 * mapped, and either stays null when the reply omits it.
 */
package th.co.pelnovia.depaairquality.vo.favorite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteDataResponse {

    @SerializedName("resultCode")
    @Expose
    private Integer resultCode;
    @SerializedName("resultDescription")
    @Expose
    private String resultDescription;

    public Integer getResultCode() {
        return resultCode;
    }

    public String getResultDescription() {
        return resultDescription;
    }

}
