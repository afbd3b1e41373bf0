// Stand-in for android-rteditor (see RTFormat): a styled text, as Html.fromHtml gives it.
package com.onegravity.rteditor.api.format;

import android.text.Spanned;

public class RTSpanned extends RTText {
    public RTSpanned(Spanned spanned) {
        super(spanned);
    }
}
