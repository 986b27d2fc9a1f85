// Stand-in for FMOD's Java side (the sound engine, not rebuilt): it only keeps the context the
// game opened it with, null once closed.
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
    public static Context context;

    public static void init(Context context) {
        FMOD.context = context;
        Log.i("FMOD", "init");
    }

    public static void close() {
        context = null;
        Log.i("FMOD", "close");
    }
}
