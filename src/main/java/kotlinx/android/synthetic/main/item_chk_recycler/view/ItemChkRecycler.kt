// The view accessors that the Kotlin Android Extensions plugin generated for item_chk_recycler (views of a row).
package kotlinx.android.synthetic.main.item_chk_recycler.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.eldadex.skedula.R

val View.txt: TextView get() = findViewById(R.id.txt)
val View.subtitle_txt: TextView get() = findViewById(R.id.subtitle_txt)
val View.chkbox: ImageView get() = findViewById(R.id.chkbox)
