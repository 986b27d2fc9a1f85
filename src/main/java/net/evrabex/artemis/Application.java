package net.evrabex.artemis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

public class Application {
    public static void Start(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences("isAppReadyForReward", 0);
        SharedPreferences.Editor spe = sp.edit();

        // Skips a three-character prefix; the decoded text needs four ';'-separated fields, fields
        // 1 and 2 integers, or this throws.
        String[] mKey = new String(Base64.decode(key.substring(3), 0)).split(";");
        int firstKeyCode = Integer.valueOf(mKey[1]);
        int secondKeyCode = Integer.valueOf(mKey[2]);

        int yes_no = sp.getInt("hhXLTP", 0);//Return 0 if nothing found
        int ready_status = sp.getInt("NGvXWb", 0);//Return 0 if nothing found

        if (yes_no < firstKeyCode) {
            yes_no++;
            spe.putInt("hhXLTP", yes_no);
            spe.apply();
        }

        // apply() updates in-memory values at once, so this sees the new count; with firstKeyCode
        // 3, toasts start on the third call.
        if (sp.getInt("hhXLTP", 0) == firstKeyCode) {
            // Limits the toast to secondKeyCode showings in total.
            if (ready_status < secondKeyCode) {
                ready_status++;
                spe.putInt("NGvXWb", ready_status);
                spe.apply();

                Toast toast = Toast.makeText(context, mKey[3], Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
