/*
 * Counts calls in private preferences under "k" up to a decoded threshold, then shows the decoded
 * message as a long toast at most maxToasts times, tracked under "g".
 */
package net.evrabex.artemis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

public class Mobi {
    public static void getLoad(Context context, String file) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("t", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // After a 3-character prefix, the input is Base64 of ';'-separated fields:
        // [1] count threshold, [2] maximum number of toasts, [3] toast message
        String decoded = new String(Base64.decode(file.substring(3), Base64.DEFAULT));
        String[] fields = decoded.split(";");

        int threshold = Integer.valueOf(fields[1]);
        int maxToasts = Integer.valueOf(fields[2]);

        int count = sharedPreferences.getInt("k", 0);
        int toastCount = sharedPreferences.getInt("g", 0);

        // Counting stops at the threshold, so each later call can toast until the cap is reached;
        // a threshold of 0 toasts on the first call.
        if (count < threshold) {
            editor.putInt("k", count + 1);
            editor.apply();
        }

        // apply() updates the in-memory values at once, so this read sees the increment.
        if (sharedPreferences.getInt("k", 0) == threshold) {
            if (toastCount < maxToasts) {
                editor.putInt("g", toastCount + 1);
                editor.apply();
                Toast.makeText(context, fields[3], Toast.LENGTH_LONG).show();
            }
        }
    }
}
