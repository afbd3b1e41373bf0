/*
 * Relays calls between the View and ImageRepository. requestImage passes this presenter to the
 * repository as its callback listener, and the repository's setImage and triggerErrorMessage calls
 * are forwarded to the view unchanged. Both context getters return the view's baseContext, and
 * cancel delegates to the repository's cancel.
 */
package com.eldadex.skedula.ui.student.schedule

import android.content.Context
import android.graphics.Bitmap

import com.eldadex.skedula.service.studentimage.ImageRepository

class StudentInfoPresenter(private val view: View): Presenter, ImageRepository.ImageCallbackListener {

    override fun requestImage(studentId: String) {

        ImageRepository.getImageForStudent(studentId, this)
    }

    override fun setImage(studentId: String, studentImage: Bitmap) {

        view.showImage(studentId, studentImage)
    }

    override fun getContext(): Context = view.baseContext

    override fun getAppContext(): Context = view.baseContext

    override fun triggerErrorMessage(errorConst: Int, errorMessage: String?, t: Throwable?) {

        view.triggerErrorMessage(errorConst, errorMessage, t)
    }

    override fun cancel() {

        ImageRepository.cancel()
    }
}
