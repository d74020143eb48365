/*
 * Gson target for the register reply: a result code, a description and a nested Data carrying the
 * device token.
 */
package th.co.pelnovia.depaairquality.vo.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterDataResponse {

    @SerializedName("resultCode")
    @Expose
    private Integer resultCode;
    @SerializedName("resultDescription")
    @Expose
    private String resultDescription;
    @SerializedName("data")
    @Expose
    private Data data;

    public Integer getResultCode() {
        return resultCode;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public Data getData() {
        return data;
    }

    /**
     * RegisterActivity reads deviceToken from here only when the result code is 20000, and stores
     * "empty" instead when this object is null.
     */
    public static class Data {

        @SerializedName("deviceToken")
        @Expose
        private String deviceToken;

        public String getDeviceToken() {
            return deviceToken;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

    }

}
