package net.evrabex.artemis;

import android.content.Context;

/**
 * Holds the context the engine's text and bitmap helpers work with.
 */
public class Cocos2dxBitmap
{
    private static Context sContext;

    public static void setContext(Context context)
    {
        sContext = context;
    }
}
