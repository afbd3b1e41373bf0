// The view accessors that the Kotlin Android Extensions plugin generated for item_assgn_course (views of a row).
package kotlinx.android.synthetic.main.item_assgn_course.view

import android.view.View
import android.widget.TextView
import com.daimajia.swipe.SwipeLayout
import com.eldadex.skedula.R

val View.class_name: TextView get() = findViewById(R.id.class_name)
val View.class_id: TextView get() = findViewById(R.id.class_id)
val View.swipe: SwipeLayout get() = findViewById(R.id.swipe)
