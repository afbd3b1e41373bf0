/*
 * Lets the owning screen stop whatever work its presenter has started when the screen goes away.
 */
package com.eldadex.skedula.ui.student.courses.courselist

interface Presenter {
    fun cancel()
}
