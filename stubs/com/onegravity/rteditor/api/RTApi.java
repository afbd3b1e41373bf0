// Stand-in for android-rteditor (see api/format/RTFormat): the editor's access to the app.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {
    public RTApi(Context context, RTProxyImpl proxy, RTMediaFactoryImpl mediaFactory) {
    }
}
