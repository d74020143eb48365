/*
 * Holds a static check that treats null or whitespace-only strings as blank.
 */
package th.co.pelnovia.depaairquality.common

class AppUtils {

    companion object {

        fun isBlank(str: String?) =
            str == null || str.trim().length == 0
    }
}
