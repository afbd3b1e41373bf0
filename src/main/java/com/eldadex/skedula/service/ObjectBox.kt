/*
 * Holds the app-wide ObjectBox store: init must run before boxStore is read, or the lateinit
 * property throws; the store is built on the application context, with native-library loading
 * logged.
 */
package com.eldadex.skedula.service

import android.content.Context
import android.util.Log
import com.eldadex.skedula.service.studentimage.MyObjectBox
import com.getkeepsafe.relinker.ReLinker
import io.objectbox.BoxStore

object ObjectBox {
    lateinit var boxStore: BoxStore
        private set

    fun init(context: Context) {
        boxStore = MyObjectBox.builder().androidContext(context.applicationContext)
            .androidReLinker(ReLinker.log(object : ReLinker.Logger {
                override fun log(message: String) {
                    Log.d("OBJECTBOX", message)
                }
            })).build()
    }
}
