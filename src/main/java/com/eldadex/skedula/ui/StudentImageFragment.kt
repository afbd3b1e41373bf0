/*
 * Base fragment for ImageRepository callbacks; both contexts come from the host activity, so each
 * is null while the fragment is detached.
 */
package com.eldadex.skedula.ui

import android.content.Context
import com.eldadex.skedula.service.studentimage.ImageRepository

abstract class StudentImageFragment : BaseFragment(), ImageRepository.ImageCallbackListener {


    override fun getContext(): Context?{
        return activity
    }

    override fun getAppContext(): Context?{
        return activity?.applicationContext
    }


}
