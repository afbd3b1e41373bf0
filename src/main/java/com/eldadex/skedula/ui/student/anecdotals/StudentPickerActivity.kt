/*
 * Lets the user pick a student through a SearchFragment and returns the choice to the caller as an
 * activity result. The fragment reports a pick through selectStudent, which packs the student's
 * names and id into an Intent with RESULT_OK and closes the screen. The toolbar home button closes
 * it with RESULT_CANCELED instead. The ErrorHandler is enabled in onResume and cancelled in
 * onPause, so it is active only while the screen is in the foreground.
 */
package com.eldadex.skedula.ui.student.anecdotals

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBar

import com.eldadex.skedula.R
import com.eldadex.skedula.ui.BaseActivity
import com.eldadex.skedula.ui.main.SearchFragment
import com.eldadex.skedula.ui.student.Student
import com.eldadex.skedula.utils.ErrorHandler

class StudentPickerActivity : BaseActivity(), SearchFragment.StudentSearchListener {
    private lateinit var errorHandler: ErrorHandler
    internal var actionBar: ActionBar? = null

    /**
     * A null student is ignored and the picker stays open. The caller reads the result extras
     * under the keys firstName, lastName and id.
     */
    override fun selectStudent(student: Student?, viewForTransition: View?) {
        if (student != null) {
            val studentSelectedIntent = Intent()
            studentSelectedIntent.putExtra("firstName", student.firstName)
            studentSelectedIntent.putExtra("lastName", student.lastName)
            studentSelectedIntent.putExtra("id", student.studentId)
            setResult(Activity.RESULT_OK, studentSelectedIntent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_fragment)

        errorHandler = ErrorHandler(this)

        val fragment = SearchFragment()
        // Registering this activity as the listener is what routes the fragment's picks to
        // selectStudent.
        fragment.setListener(this)

        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                fragment
            )
            .commit()
    }


    override fun onPause() {
        super.onPause()
        errorHandler.cancelHandler()
    }

    override fun onResume() {
        super.onResume()
        errorHandler.enableHandler()

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
