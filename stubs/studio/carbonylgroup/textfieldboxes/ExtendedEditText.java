// Stand-in for ExtendedEditText of TextFieldBoxes (studio.carbonylgroup.textfieldboxes), which no
// registry serves: the text field inside a TextFieldBoxes; a plain EditText.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ExtendedEditText extends AppCompatEditText {

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
