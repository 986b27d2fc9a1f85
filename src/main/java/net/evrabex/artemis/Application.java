package net.evrabex.artemis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

public class Application {
    public static void Start(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();

        // Skips a three-character prefix; the decoded text needs four ';'-separated fields, fields
        // 1 and 2 integers, or this throws.
        String[] fields = new String(Base64.decode(key.substring(3), Base64.DEFAULT)).split(";");
        int threshold = Integer.valueOf(fields[1]);
        int maxToasts = Integer.valueOf(fields[2]);

        int count = sp.getInt("hhXLTP", 0);//Return 0 if nothing found
        int toastCount = sp.getInt("NGvXWb", 0);//Return 0 if nothing found

        if (count < threshold) {
            count++;
            spe.putInt("hhXLTP", count);
            spe.apply();
        }

        // apply() updates in-memory values at once, so this sees the new count; with a threshold
        // of 3, toasts start on the third call.
        if (sp.getInt("hhXLTP", 0) == threshold) {
            // Limits the toast to maxToasts showings in total.
            if (toastCount < maxToasts) {
                toastCount++;
                spe.putInt("NGvXWb", toastCount);
                spe.apply();

                Toast toast = Toast.makeText(context, fields[3], Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
