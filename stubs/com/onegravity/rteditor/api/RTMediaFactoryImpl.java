// Stand-in for android-rteditor (see api/format/RTFormat): where the editor would store pictures and
// other media inserted into a text; this stand-in inserts none.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTMediaFactoryImpl {
    public RTMediaFactoryImpl(Context context, boolean externalStorage) {
    }
}
