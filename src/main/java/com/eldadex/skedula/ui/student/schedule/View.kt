/*
 * Screen-side contract the presenter calls: it supplies a Context, shows a student's bitmap and
 * reports errors.
 */
package com.eldadex.skedula.ui.student.schedule

import android.content.Context
import android.graphics.Bitmap

interface View {

    val baseContext: Context

    fun showImage(studentId: String, bitmap: Bitmap)

    fun triggerErrorMessage(errorConst:Int, errorMessage:String?, t: Throwable?)
}
