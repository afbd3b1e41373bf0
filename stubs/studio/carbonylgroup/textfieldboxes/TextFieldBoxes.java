// Stand-in for TextFieldBoxes (studio.carbonylgroup.textfieldboxes), which no registry serves:
// the box around one ExtendedEditText; a plain frame.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextFieldBoxes extends FrameLayout {

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
