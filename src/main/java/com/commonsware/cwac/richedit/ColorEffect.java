/*
 * Implements a text colour effect for RichEditText. It reports the foreground colour of the
 * current selection as a decimal string, and applies a new colour by replacing the
 * ForegroundColorSpans that overlap the selection. Colours travel as strings made with
 * Integer.toString and read back with Integer.parseInt.
 */
package com.commonsware.cwac.richedit;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

class ColorEffect extends Effect<String> {
  @Override
  boolean existsInSelection(RichEditText editor) {
    return(valueInSelection(editor)!=null);
  }

  @Override
  String valueInSelection(RichEditText editor) {
    Selection sel=new Selection(editor);
    ForegroundColorSpan[] spans=getColorSpans(editor.getText(), sel);

    // Only the first span returned is reported, so 0xFFFF0000 comes back as "-65536".
    if (spans.length>0) {
      return(Integer.toString(spans[0].getForegroundColor()));
    }

    return(null);
  }

  @Override
  void applyToSelection(RichEditText editor, String color) {
    applyToSpannable(editor.getText(), new Selection(editor), color);
  }

  private void applyToSpannable(Spannable span, Selection sel, String color) {
    ForegroundColorSpan[] spans=getColorSpans(span, sel);
    // The sentinels MAX_VALUE and -1 mean that no overlapping span reaches outside the selection
    // on that side.
    int before=Integer.MAX_VALUE;
    int after=-1;
    int beforeColor=Color.WHITE;
    int afterColor=Color.WHITE;

    for (ForegroundColorSpan spanSegment : spans) {
      int start=span.getSpanStart(spanSegment);

      if (start<sel.start) {
        // The test runs before before is lowered, so beforeColor follows the span with the
        // earliest start.
        beforeColor=(start<before ? spanSegment.getForegroundColor() : beforeColor);
        before=Math.min(before, start);
      }

      int end=span.getSpanEnd(spanSegment);

      if (end>sel.end) {
        afterColor=(end>after ? spanSegment.getForegroundColor() : afterColor);
        after=Math.max(after, end);
      }

      // Every overlapping span is removed. The parts outside the selection get their earlier
      // colour back below.
      span.removeSpan(spanSegment);
    }

    // A null colour leaves the selection uncoloured, but text outside it still gets its colour
    // restored.
    if (color!=null) {
      Log.d("color", color);

      span.setSpan(new ForegroundColorSpan(Integer.parseInt(color)),
              sel.start, sel.end,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // For example, a red span [0,10) with selection [3,6) gives before=0 and after=10, so red is
    // set again on [0,3) and [6,10).
    if (before<Integer.MAX_VALUE) {
      span.setSpan(new ForegroundColorSpan(beforeColor),
              before, sel.start,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (after>-1) {
      span.setSpan(new ForegroundColorSpan(afterColor),
              sel.end, after,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  private ForegroundColorSpan[] getColorSpans(Spannable span, Selection sel) {
    return(span.getSpans(sel.start, sel.end, ForegroundColorSpan.class));
  }
}
