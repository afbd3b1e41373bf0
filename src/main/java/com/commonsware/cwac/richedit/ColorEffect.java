package com.commonsware.cwac.richedit;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;

class ColorEffect extends Effect<String> {
  @Override
  boolean existsInSelection(RichEditText editor) {
    return(valueInSelection(editor)!=null);
  }

  @Override
  String valueInSelection(RichEditText editor) {
    // Selection reads the editor's current start and end.
    Selection sel=new Selection(editor);
    TypefaceSpan[] spans=getTypefaceSpans(editor.getText(), sel);

    if (spans.length>0) {
      // Only the first span found counts; null means none overlaps the selection.
      return(spans[0].getFamily());
    }

    return(null);
  }

  @Override
  void applyToSelection(RichEditText editor, String color) {
    applyToSpannable(editor.getText(), new Selection(editor), color);
  }

  private void applyToSpannable(Spannable span, Selection sel, String color) {
    TypefaceSpan[] spans=getTypefaceSpans(span, sel);
    // Sentinels: before stays MAX_VALUE and after stays -1 when no span reaches past the
    // selection.
    int before=Integer.MAX_VALUE;
    int after=-1;

    for (TypefaceSpan spanSegment : spans) {
      int start=span.getSpanStart(spanSegment);

      if (start<sel.start) {
        before=Math.min(before, start);
        String foundFace=spanSegment.getFamily();
      }

      int end=span.getSpanEnd(spanSegment);

      if (end>sel.end) {
        after=Math.max(after, end);
        String foundFace=spanSegment.getFamily();
      }

      // Every overlapping span is removed. The parts outside the selection get white spans below.
      span.removeSpan(spanSegment);
    }

    if (color!=null) {
      Log.d("color", color);

      // color must be a decimal integer string, e.g. "-16777216", or parseInt throws
      // NumberFormatException. With exclusive bounds, text typed at either edge does not take the
      // color.
      span.setSpan(new ForegroundColorSpan(Integer.parseInt(color)),
              sel.start, sel.end,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (before<Integer.MAX_VALUE) {
      span.setSpan(new ForegroundColorSpan(Color.WHITE),
              before, sel.start,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (after>-1) {
      span.setSpan(new ForegroundColorSpan(Color.WHITE),
              sel.end, after,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  private TypefaceSpan[] getTypefaceSpans(Spannable span, Selection sel) {
    return(span.getSpans(sel.start, sel.end, TypefaceSpan.class));
  }
}
