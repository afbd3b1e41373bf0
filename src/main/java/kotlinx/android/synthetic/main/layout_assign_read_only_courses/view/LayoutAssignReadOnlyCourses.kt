// The view accessors that the Kotlin Android Extensions plugin generated for layout_assign_read_only_courses (views of a row).
package kotlinx.android.synthetic.main.layout_assign_read_only_courses.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldadex.skedula.R

val View.addCourse: View get() = findViewById(R.id.addCourse)
val View.course_recycler: RecyclerView get() = findViewById(R.id.course_recycler)
