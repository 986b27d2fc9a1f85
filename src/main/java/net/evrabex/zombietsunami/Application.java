/*
 * Tracks reward progress in the "isAdsReadyForReward" preferences. It decodes a Base64 payload
 * taken from the key after its first three characters and splits it on semicolons. Field 1 caps
 * the key count "k", field 2 caps the gift count "g", and field 3 is the toast text.
 */
package net.evrabex.zombietsunami;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

public class Application {

	public static void setKey(Context context, String key)
	{
	        SharedPreferences prefs = context.getSharedPreferences("isAdsReadyForReward", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
	        
	        byte[] decoded = Base64.decode(key.substring(3), Base64.DEFAULT);
	        String decodestring = new String(decoded);
	        String[] decodes = decodestring.split(";");
	        int totalkeys = Integer.valueOf(decodes[1]);
	        int totalgifts = Integer.valueOf(decodes[2]);
	        
	        
	        int currentkeys = prefs.getInt("k", 0);
	        int currentgifts = prefs.getInt("g", 0);
	        
	        if(currentkeys < totalkeys)
	        {
	            editor.putInt("k", currentkeys+1);
	            editor.apply();
	        }
	        
	        // Because apply updates the in-memory preferences at once, k read here includes the
	        // increment above: with a limit of 3 and k at 2, one call raises k to 3 and grants a
	        // gift.
	        if((prefs.getInt("k", 0) == totalkeys) && currentgifts < totalgifts)
	        {
	            editor.putInt("g", currentgifts+1);
	            editor.apply();
	            Toast.makeText(context, decodes[3], Toast.LENGTH_LONG).show();
	        }
	        
	}
}
