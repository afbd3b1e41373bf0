// The view accessors that the Kotlin Android Extensions plugin generated for activity_login (the
// plugin was removed in Kotlin 1.8 and cannot run in this build).
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.eldadex.skedula.R

val Activity.username_text: EditText get() = findViewById(R.id.username_text)
val Activity.password_text: EditText get() = findViewById(R.id.password_text)
val Activity.login_btn: LinearLayout get() = findViewById(R.id.login_btn)
val Activity.label_login_sign_in: TextView get() = findViewById(R.id.label_login_sign_in)
val Activity.progress_login_sign_in: ProgressBar get() = findViewById(R.id.progress_login_sign_in)
