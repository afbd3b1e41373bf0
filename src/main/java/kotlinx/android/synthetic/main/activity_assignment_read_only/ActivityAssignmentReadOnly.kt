// The view accessors that the Kotlin Android Extensions plugin generated for activity_assignment_read_only.
package kotlinx.android.synthetic.main.activity_assignment_read_only

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldadex.skedula.R

val Activity.assign_read_only_recycler: RecyclerView get() = findViewById(R.id.assign_read_only_recycler)
val Activity.layout_assign_initLoading: View get() = findViewById(R.id.layout_assign_initLoading)
