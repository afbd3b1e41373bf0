// Part of the stand-in for CWAC RichEdit (see RichEditText.java): one kind of formatting that
// can be read from and applied to an editor's selection.
package com.commonsware.cwac.richedit;

public abstract class Effect<T> {

    abstract boolean existsInSelection(RichEditText editor);

    abstract T valueInSelection(RichEditText editor);

    abstract void applyToSelection(RichEditText editor, T value);
}
