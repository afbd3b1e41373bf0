// Stand-in for android-rteditor (see api/format/RTFormat): joins the tool bars to the editor that
// has the focus, so that a tool bar button styles that editor's selection.
package com.onegravity.rteditor;

import android.os.Bundle;
import android.view.ViewGroup;

import com.onegravity.rteditor.api.RTApi;

import java.util.ArrayList;
import java.util.List;

public class RTManager {
    private final List<RTEditText> editors = new ArrayList<>();

    public RTManager(RTApi api, Bundle savedInstanceState) {
    }

    public void registerToolbar(ViewGroup container, RTToolbar toolbar) {
        toolbar.setToolbarListener(style -> {
            for (RTEditText editor : editors) {
                if (editor.hasFocus() || editors.size() == 1) editor.applyStyle(style);
            }
        });
    }

    public void registerEditor(RTEditText editor, boolean useRichTextEditing) {
        editors.add(editor);
    }

    /** The editors keep their own text through a restart, as any EditText does. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy(boolean isFinishing) {
        editors.clear();
    }
}
