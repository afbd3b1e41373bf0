// Stand-in for android-rteditor (see api/format/RTFormat): a tool bar whose buttons style the
// selected text of an editor; it tells its listener the style chosen (a Typeface style, or
// RTEditText.UNDERLINE).
package com.onegravity.rteditor;

import java.util.function.IntConsumer;

public interface RTToolbar {
    void setToolbarListener(IntConsumer listener);
}
