// Stand-in for the Utils class of SwipeBackLayout (me.imid.swipebacklayout.lib), which no
// registry serves with this member: converts density-independent pixels to pixels.
package me.imid.swipebacklayout.lib;

import android.content.Context;

public class Utils {

    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
