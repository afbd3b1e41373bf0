// Stand-in for android-rteditor (see api/format/RTFormat): a row of bold, italic and underline
// buttons.
package com.onegravity.rteditor.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTToolbar;

import java.util.function.IntConsumer;

/**
 * Builds three buttons in code; each click passes its style to the latest listener, or does
 * nothing while none is set.
 */
public class HorizontalRTToolbar extends LinearLayout implements RTToolbar {
    private static final String[] LABELS = {"B", "I", "U"};
    private static final int[] STYLES = {Typeface.BOLD, Typeface.ITALIC, RTEditText.UNDERLINE};
    private IntConsumer listener;

    public HorizontalRTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < LABELS.length; i++) {
            Button button = new Button(context);
            button.setText(LABELS[i]);
            int style = STYLES[i];
            button.setOnClickListener(v -> {
                if (listener != null) listener.accept(style);
            });
            addView(button);
        }
    }

    @Override
    public void setToolbarListener(IntConsumer listener) {
        this.listener = listener;
    }
}
