/*
 * Hosts the course list fragment for the student id passed in the launching intent, and opens the
 * course viewer when the fragment reports a chosen course. The activity acts as the fragment's
 * navigator, and it adds the fragment only on first creation.
 */
package com.eldadex.skedula.ui.student.courses.courselist

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.eldadex.skedula.R
import com.eldadex.skedula.ui.student.courses.courseviewer.CourseViewerActivity

class StudentCourseListActivity : AppCompatActivity(),
    StudentCourseListFragment.CourseNavigator {

    /**
     * Both ids go in as extras under the keys courseId and studentId, and CourseViewerActivity
     * must read them back under the same names.
     */
    override fun navigateToCourse(courseId: String, studentId: String) {
        val intent = Intent(this, CourseViewerActivity::class.java)
        intent.putExtra("courseId", courseId)
        intent.putExtra("studentId", studentId)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_fragment)
        val actionBar = supportActionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitle("Courses")
        val studentId = intent.getStringExtra("studentId")
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a duplicate; with no studentId extra the screen stays empty.
        if (savedInstanceState == null) studentId?.let {
            val fragment = StudentCourseListFragment.newInstance(
                it, this
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }


    /**
     * The up arrow behaves like the back button and finishes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    }
}
