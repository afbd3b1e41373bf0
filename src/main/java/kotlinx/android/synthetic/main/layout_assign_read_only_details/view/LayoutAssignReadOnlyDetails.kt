// The view accessors that the Kotlin Android Extensions plugin generated for layout_assign_read_only_details (views of a row).
package kotlinx.android.synthetic.main.layout_assign_read_only_details.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.eldadex.skedula.R

/**
 * Each accessor searches the receiver's subtree by id on every read and caches nothing, so it
 * should be called on the row's root view, and a value read often is better kept in a local.
 */
val View.title_txt: TextView get() = findViewById(R.id.title_txt)
val View.view_date_txt: TextView get() = findViewById(R.id.view_date_txt)
val View.due_date_txt: TextView get() = findViewById(R.id.due_date_txt)
val View.max_points_txt: TextView get() = findViewById(R.id.max_points_txt)
val View.weight_txt: TextView get() = findViewById(R.id.weight_txt)
val View.marking_period_txt: TextView get() = findViewById(R.id.marking_period_txt)
val View.category_txt: TextView get() = findViewById(R.id.category_txt)
/**
 * The view with this id must be a SwitchCompat or a subclass of it, or the read fails with a cast
 * error.
 */
val View.graded_switch: SwitchCompat get() = findViewById(R.id.graded_switch)
val View.extra_credit_switch: SwitchCompat get() = findViewById(R.id.extra_credit_switch)
