/*
 * Base activity that meets ImageRepository's callback contract by returning the activity itself
 * and its application context.
 */
package com.eldadex.skedula.ui

import android.content.Context
import com.eldadex.skedula.service.studentimage.ImageRepository

abstract class StudentImageActivity : BaseActivity(), ImageRepository.ImageCallbackListener {

    override fun getContext(): Context {
        return this
    }

    override fun getAppContext(): Context? {
        return applicationContext
    }

}
