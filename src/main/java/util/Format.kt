/*
 * Ride figure formatters pinned to Locale.ITALY, so the output never follows the device language.
 */
package util

import java.util.Locale

/** Ride time as `m:ss`, or `h:mm:ss` from one hour up. */
fun formatDuration(seconds: Long): String {
    // Negative input prints as 0:00.
    val s = seconds.coerceAtLeast(0L)
    val h = s / 3600
    val m = (s % 3600) / 60
    val sec = s % 60
    // For example, 3725 s gives h=1, m=2, sec=5 and prints 1:02:05, while 125 s prints 2:05.
    return if (h > 0) String.format(Locale.ITALY, "%d:%02d:%02d", h, m, sec)
    else String.format(Locale.ITALY, "%d:%02d", m, sec)
}

/** Kilometres with one decimal (Italian comma) below 100 km, whole above. */
fun formatDistance(km: Double): String =
    if (km < 100.0) String.format(Locale.ITALY, "%.1f", km) else String.format(Locale.ITALY, "%.0f", km)
