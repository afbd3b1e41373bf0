// The view accessors that the Kotlin Android Extensions plugin generated for layout_assign_read_only_description (views of a row).
package kotlinx.android.synthetic.main.layout_assign_read_only_description.view

import android.view.View
import android.widget.TextView
import com.eldadex.skedula.R

val View.description_txt: TextView get() = findViewById(R.id.description_txt)
