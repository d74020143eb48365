/*
 * Maps level labels to level numbers given as strings, and keeps one application Context in a
 * public static field that all callers share.
 */
package th.co.pelnovia.depaairquality.constant;

import android.content.Context;

public class AppConstant {

    public static Context applicationContext;

    public static String getLevelByName(String nameLabel) {

        if ("theBest".equals(nameLabel)) {
            return "1";
        } else if ("good".equals(nameLabel)) {
            return "2";
        } else if ("normal".equals(nameLabel)) {
            return "3";
        } else if ("effect".equals(nameLabel)) {
            return "4";
        } else if ("moreEffect".equals(nameLabel)) {
            return "5";
        }
        // A null or unknown label gets "1", the same as "theBest"; calling equals on the literal
        // means a null label never throws.
        return "1";
    }

}
