// Part of the stand-in for CWAC RichEdit (see RichEditText.java): an editor's selection, start
// before end.
package com.commonsware.cwac.richedit;

import android.widget.EditText;

class Selection {

    final int start;
    final int end;

    Selection(EditText editor) {
        start = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
        end = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
    }
}
