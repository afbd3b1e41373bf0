// Stand-in for CWAC RichEdit's RichEditText (com.commonsware.cwac.richedit), which no registry
// serves: an EditText that applies bold, italic, underline and strike-through spans to its
// selection, from code, from Ctrl shortcuts or from the selection's action mode, and tells a
// listener which effects the selection holds.
package com.commonsware.cwac.richedit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RichEditText extends AppCompatEditText {

    public static final Effect<Boolean> BOLD = new SpanEffect(
            s -> s instanceof StyleSpan && ((StyleSpan) s).getStyle() == Typeface.BOLD, () -> new StyleSpan(Typeface.BOLD));
    public static final Effect<Boolean> ITALIC = new SpanEffect(
            s -> s instanceof StyleSpan && ((StyleSpan) s).getStyle() == Typeface.ITALIC, () -> new StyleSpan(Typeface.ITALIC));
    public static final Effect<Boolean> UNDERLINE = new SpanEffect(s -> s instanceof UnderlineSpan, UnderlineSpan::new);
    public static final Effect<Boolean> STRIKETHROUGH = new SpanEffect(s -> s instanceof StrikethroughSpan, StrikethroughSpan::new);
    /**
     * Only these four on/off span effects exist in this stub, unlike CWAC RichEdit, whose
     * RichEditText also offers effects such as superscript, subscript, typeface and colours; the
     * action mode and Ctrl shortcuts below can therefore reach only these four.
     */
    private static final List<Effect<Boolean>> EFFECTS = Arrays.asList(BOLD, ITALIC, UNDERLINE, STRIKETHROUGH);

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int start, int end, List<Effect<?>> effects);
    }

    private OnSelectionChangedListener selectionListener;
    private boolean keyboardShortcuts;

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void applyEffect(Effect<T> effect, T value) {
        effect.applyToSelection(this, value);
        onSelectionChanged(getSelectionStart(), getSelectionEnd());
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    /** Ctrl+B, Ctrl+I and Ctrl+U make the selection bold, italic or underlined. */
    public void setKeyboardShortcutsEnabled(boolean enabled) {
        keyboardShortcuts = enabled;
    }

    /** Adds the four effects to the action mode of a text selection, or leaves it plain. */
    public void enableActionModes(boolean enabled) {
        setCustomSelectionActionModeCallback(!enabled ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                String[] names = {"Bold", "Italic", "Underline", "Strike"};
                for (int i = 0; i < names.length; i++) menu.add(Menu.NONE, i + 1, Menu.NONE, names[i]);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() < 1 || item.getItemId() > EFFECTS.size()) return false;
                applyEffect(EFFECTS.get(item.getItemId() - 1), true);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (keyboardShortcuts && event.isCtrlPressed()) {
            int index = Arrays.asList(KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_U).indexOf(keyCode);
            if (index >= 0) {
                applyEffect(EFFECTS.get(index), true);
                return true;
            }
        }
        return super.onKeyShortcut(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Runs from TextView's constructor too, before the listener can be set.
        if (selectionListener == null) return;
        List<Effect<?>> present = new ArrayList<>();
        for (Effect<Boolean> effect : EFFECTS) {
            if (effect.existsInSelection(this)) present.add(effect);
        }
        selectionListener.onSelectionChanged(selStart, selEnd, present);
    }

    /** An on/off effect made of one kind of span. */
    private static final class SpanEffect extends Effect<Boolean> {
        private final Predicate<Object> kind;
        private final Supplier<Object> make;

        SpanEffect(Predicate<Object> kind, Supplier<Object> make) {
            this.kind = kind;
            this.make = make;
        }

        @Override
        boolean existsInSelection(RichEditText editor) {
            return valueInSelection(editor);
        }

        @Override
        Boolean valueInSelection(RichEditText editor) {
            return !spans(editor.getText(), new Selection(editor)).isEmpty();
        }

        /** On: one span covers the selection and the spans it touches. Off: the selection loses it. */
        @Override
        void applyToSelection(RichEditText editor, Boolean on) {
            Editable text = editor.getText();
            Selection sel = new Selection(editor);
            int from = sel.start;
            int to = sel.end;
            for (Object span : spans(text, sel)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                if (on) {
                    from = Math.min(from, start);
                    to = Math.max(to, end);
                } else {
                    if (start < sel.start) text.setSpan(make.get(), start, sel.start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (end > sel.end) text.setSpan(make.get(), sel.end, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (on && from < to) text.setSpan(make.get(), from, to, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        private List<Object> spans(Spanned text, Selection sel) {
            List<Object> found = new ArrayList<>();
            for (Object span : text.getSpans(sel.start, sel.end, Object.class)) {
                if (kind.test(span)) found.add(span);
            }
            return found;
        }
    }
}
