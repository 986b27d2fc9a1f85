package net.evrabex.artemis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

/**
 * Counts calls under "k" up to the threshold, then shows the toast on every later call until "g"
 * reaches the maximum.
 */
public class Mobi {
    public static void getLoad(Context context, String file) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("t", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // After a 3-character prefix, the input is Base64 of ';'-separated fields:
        // [1] count threshold, [2] maximum number of toasts, [3] toast message
        String dx = new String(Base64.decode(file.substring(3), 0));
        String[] dcx = dx.split(";");

        // Throws if a field is not numeric or fewer than four fields are present.
        int dco = Integer.valueOf(dcx[1]);
        int dgo = Integer.valueOf(dcx[2]);

        int dr = sharedPreferences.getInt("k", 0);
        int gr = sharedPreferences.getInt("g", 0);

        if (dr < dco) {
            editor.putInt("k", dr + 1);
            editor.apply();
        }

        // apply() updates the in-memory preferences at once, so this read sees the increment
        // above.
        if (sharedPreferences.getInt("k", 0) == dco) {
            if (gr < dgo) {
                editor.putInt("g", gr + 1);
                editor.apply();
                Toast.makeText(context, dcx[3], Toast.LENGTH_LONG).show();
            }
        }
    }
}
