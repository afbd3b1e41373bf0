/*
 * Shared extension helpers: inflating a layout without attaching it, labelling a Date as today,
 * yesterday or past with a UTC time, turning HTML text into Spanned across API levels, and wiping
 * local app storage. deleteObjectBox looks for files/objectbox under the app's data directory, and
 * if it removed nothing it falls back to deleteDataPreservingSharedPref, which deletes every entry
 * there except lib and shared_prefs.
 */
package com.eldadex.skedula.utils

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eldadex.skedula.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun ViewGroup.inflate(layout: Int): View {
    // Passing false for attachToRoot means the parent only supplies layout params, so the caller
    // must add the returned view itself.
    return LayoutInflater.from(this.context).inflate(layout, this, false)
}

fun Date.formatDayAndTime(context: Context): String {
    // Only the past case shows the date next to the time
    var showDateAndTime = false
    var displayMsg = when {
        DateUtils.isToday(this.time)                -> R.string.date_format_today
        // Adding one day in milliseconds moves a time from yesterday onto today, so this branch
        // matches yesterday.
        DateUtils.isToday(this.time + 86400000L)    -> R.string.date_format_yesterday
        else                                        -> {
            showDateAndTime = true
            R.string.date_format_past
        }
    }.let { context.getString(it) }

    //Formatted UTC Time
    val sdfTime = SimpleDateFormat("h:mm a", Locale.US)
    // The time is printed in UTC rather than the device zone, so 13:05 UTC shows as 1:05 PM.
    sdfTime.timeZone = TimeZone.getTimeZone("UTC")
    val formattedTime = sdfTime.format(this)

    //Formatted UTC Date
    displayMsg = when {
        showDateAndTime -> {
            var sdfDate = SimpleDateFormat("M/d/yyyy", Locale.US)
            sdfDate.timeZone = TimeZone.getTimeZone("UTC")
            // The past format takes the date, then the time, as its two arguments; the today and
            // yesterday formats take only the time.
            String.format(displayMsg, sdfDate.format(this), formattedTime)
        }
        else            -> String.format(displayMsg, formattedTime)
    }

    return displayMsg
}

@Suppress("DEPRECATION")
fun String.fromHtml(): Spanned {

    return when {

        // Empty input returns an empty span without calling Html at all.
        isEmpty()                   -> SpannableString("")

        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

        else                        -> Html.fromHtml(this)

    }
}

fun Application.deleteObjectBox() {
    var removed = false
    try {
        // cache dir: /data/data/<app_id>/cache, parent: /data/data/<app_id>
        val parentDir = cacheDir?.parentFile
        parentDir?.takeIf { it.exists() }?.apply {
            list()?.forEach { parentSubDir ->
                if (parentSubDir == "files") {
                    File(this, parentSubDir).takeIf { it.exists() }?.let {
                        it.list()?.forEach { fileToCheck ->
                            if (fileToCheck == "objectbox") {
                                // removed becomes true only when an objectbox entry exists, so a
                                // missing one leaves it false.
                                File(it, fileToCheck).takeIf { it.exists() }?.apply {
                                    deleteRecursively()
                                    removed = true
                                }
                                // Found the data to remove, break the loop
                                return@let
                            }
                        }
                    }

                    // Got the data folder, Directory has been found break from main loop
                    return@apply
                }
            }
        }
    } catch (e: Exception) {
        Log.e("ObjectBoxDelete", e.message, e)
    }

    // When nothing was removed, including after an exception, the broader wipe runs.
    if (!removed) {
        deleteDataPreservingSharedPref()
    }
}

fun Application.deleteDataPreservingSharedPref() {
    try {
        // cache dir: /data/data/<app_id>/cache, parent: /data/data/<app_id>
        val parentPath = cacheDir.parent ?: "com.eldadex.skedula"
        val packageDir = File(parentPath)
        packageDir.takeIf { it.exists() }?.apply {
            list()!!.forEach {
                // Only lib and shared_prefs are kept, so preferences survive while everything else
                // is deleted.
                if (it != "lib" && it != "shared_prefs") {
                    File(this, it).deleteRecursively()
                }
            }
        }
    } catch (e: Exception) {
        Log.e("DeletingData", e.message, e)
    }
}
