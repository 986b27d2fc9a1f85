/*
 * Looks up Android resource ids by name and type at runtime, in the calling activity's own
 * package.
 */
package com.galrovel.sdk.antiaddiction;

import android.app.Activity;
import android.content.res.Resources;

public class Utils {
	public static int getResByID(Activity activity, String resourceName, String resourceType) {  
        String pkgName = activity.getPackageName();  
        Resources resources = activity.getResources();  
        // getIdentifier returns 0 when no resource matches, and that 0 is returned unchanged.
        int resId = resources.getIdentifier(resourceName, resourceType, pkgName);  
        return resId;  
    } 
}
