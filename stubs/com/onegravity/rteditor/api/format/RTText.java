// Stand-in for android-rteditor (see RTFormat): a text handed to RTEditText.setText(RTText).
package com.onegravity.rteditor.api.format;

public class RTText {
    private final CharSequence text;

    public RTText(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
