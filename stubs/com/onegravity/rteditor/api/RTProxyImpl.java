// Stand-in for android-rteditor (see api/format/RTFormat): the editor's link to its activity.
package com.onegravity.rteditor.api;

import android.app.Activity;

public class RTProxyImpl {
    public RTProxyImpl(Activity activity) {
    }
}
