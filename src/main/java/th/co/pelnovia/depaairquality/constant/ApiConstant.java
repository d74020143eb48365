/*
 * Endpoint URLs for the app's web API, each built when the class loads by appending a versioned
 * path to one shared base address, so changing that base moves every endpoint.
 */
package th.co.pelnovia.depaairquality.constant;

public class ApiConstant {
    /**
     * Ends with a slash, so each path below starts without one.
     */
    public static final String DOMAIN_NAME ="https://service.example/";
    public static final String API_REGISTER = DOMAIN_NAME + "api/v1/app-inv/user";
    public static final String API_AUTHEN = DOMAIN_NAME + "api/v1/app-inv/auth";
    public static final String API_FAVORITE = DOMAIN_NAME + "api/v1/app-inv/favorite-user";
    public static final String API_NOTI_FAVORITE = DOMAIN_NAME + "api/v1/app-inv/notification/favorite-user"
            ;
    public static final String API_LOT_DATA = DOMAIN_NAME + "api/v1/app-inv/nearBy/iot-data";
    public static final String API_LOT_DATA_FAVORITE = DOMAIN_NAME + "api/v1/app-inv/favorite-nearBy/iot-data";
    public static final String API_LOT_DATA_MAP = DOMAIN_NAME + "api/v1/app-inv/iot-data";
}
