/*
 * Converts between strings and LocalDateTime and renders the gap between two times as readable
 * text, such as a count of hours and minutes followed by ago.
 */
package th.co.pelnovia.depaairquality.common

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class DateUtils {
    companion object {

        /**
         * Pattern for a timestamp with milliseconds and a quoted, literal Z; localDateToString can
         * take it as its format.
         */
        const val FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        fun stringToLocalDateTime(date: String): LocalDateTime {
            // Keeps only the first 20 characters before parsing with the default ISO local format;
            // a shorter string throws StringIndexOutOfBoundsException.
            val convertData = date.substring(0, 20)
            return LocalDateTime.parse(convertData)
        }

        fun localDateToString(date: LocalDateTime, format: String): String {
            return date.format(DateTimeFormatter.ofPattern(format))
        }

        // Splits the span into whole years, months, days, hours, minutes and seconds,
        // advancing the start by each unit before measuring the next one.
        fun LocalDateDiffToRender(fromDateTime: LocalDateTime, toDateTime: LocalDateTime): String {
            var from: LocalDateTime = fromDateTime
            val to = toDateTime

            val years: Long = from.until(to, ChronoUnit.YEARS)
            from = from.plusYears(years)

            val months: Long = from.until(to, ChronoUnit.MONTHS)
            from = from.plusMonths(months)

            val days: Long = from.until(to, ChronoUnit.DAYS)
            from = from.plusDays(days)

            val hours: Long = from.until(to, ChronoUnit.HOURS)
            from = from.plusHours(hours)


            val minute: Long = from.until(to, ChronoUnit.MINUTES)
            from = from.plusMinutes(minute)


            val seconds: Long = from.until(to, ChronoUnit.SECONDS)

            // Zero units are skipped and each kept unit ends with a space; for 10:00:00 to
            // 11:00:05, hours is 1, minute 0 and seconds 5, giving "1 hours 5 seconds " before the
            // suffix. Equal times give only the suffix.
            var rendText = ""

            if (years != 0L) {
                rendText = "$years years "
            }

            if (months != 0L) {
                rendText += "$months months "
            }

            if (days != 0L) {
                rendText += "$days days "
            }

            if (hours != 0L) {
                rendText += "$hours hours "
            }

            if (minute != 0L) {
                rendText += "$minute minutes "
            }

            if (seconds != 0L) {
                rendText += "$seconds seconds "
            }

            rendText += " ago"

            return rendText
        }
    }
}
