// Stand-in for android-rteditor (com.onegravity.rteditor, not served by any registry): the formats
// that RTEditText.getText(RTFormat) gives its text in.
package com.onegravity.rteditor.api.format;

public enum RTFormat {
    HTML, PLAIN_TEXT
}
