// Stand-in for the game's ad SDK (an ad service, not rebuilt): it keeps what it was started
// with and logs it.
package net.evrabex.zombietsunami;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class AdSdk {
    public static Context context;
    public static List<String> ids;

    public static void init(Context context, List<String> ids, boolean debug, boolean testMode) {
        AdSdk.context = context;
        AdSdk.ids = ids;
        Log.i("AdSdk", "init " + ids + " debug " + debug + " test " + testMode);
    }
}
