package com.eldadex.skedula.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

/**
 * Handles the tags that Html.fromHtml leaves out: code and pre show in a monospace font.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase("code") && !tag.equalsIgnoreCase("pre")) {
            return;
        }
        if (opening) {
            // A zero-length mark where the tag opens; it becomes the real span when the tag closes.
            output.setSpan(new TypefaceSpan("monospace"), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            return;
        }
        TypefaceSpan[] marks = output.getSpans(0, output.length(), TypefaceSpan.class);
        for (int i = marks.length - 1; i >= 0; i--) {
            if (output.getSpanFlags(marks[i]) == Spanned.SPAN_MARK_MARK) {
                int start = output.getSpanStart(marks[i]);
                output.removeSpan(marks[i]);
                if (start < output.length()) {
                    output.setSpan(new TypefaceSpan("monospace"), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return;
            }
        }
    }
}
