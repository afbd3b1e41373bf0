// Stand-in for android-rteditor (see api/format/RTFormat): an EditText whose styled text comes out
// as HTML or plain text.
package com.onegravity.rteditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.format.RTText;

public class RTEditText extends EditText {
    /** The tool bar's style for underlining (Typeface styles stand for the others). */
    public static final int UNDERLINE = -1;
    private boolean richText;

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With rich text off, the tool bar styles nothing. */
    public void setRichTextEditing(boolean useRichText, String content) {
        richText = useRichText;
        if (content != null && !content.isEmpty()) setText(content);
    }

    public void setText(RTText text) {
        setText(text.getText());
    }

    public String getText(RTFormat format) {
        Editable text = getText();
        if (format == RTFormat.PLAIN_TEXT) return text.toString();
        return text.length() == 0 ? "" : Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim();
    }

    /** Styles the selection, or takes the style off when the selection has it already. */
    void applyStyle(int style) {
        int start = getSelectionStart(), end = getSelectionEnd();
        if (!richText || start < 0 || start == end) return;
        Editable text = getText();
        boolean removed = false;
        for (CharacterStyle span : text.getSpans(start, end, CharacterStyle.class)) {
            if (style == UNDERLINE ? span instanceof UnderlineSpan
                    : span instanceof StyleSpan && ((StyleSpan) span).getStyle() == style) {
                text.removeSpan(span);
                removed = true;
            }
        }
        if (!removed) {
            text.setSpan(style == UNDERLINE ? new UnderlineSpan() : new StyleSpan(style), start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}
