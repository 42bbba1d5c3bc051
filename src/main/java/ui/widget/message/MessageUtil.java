/*
 * Wraps Toast creation and turns numeric error codes into text. Code 999 gets a fixed sentence,
 * and any other code, say 42, reads "Error code 42".
 */
package ui.widget.message;

import android.content.Context;
import android.widget.Toast;

/** Toasts and the texts of the app's own error codes. */
public class MessageUtil {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static String getErrorMessage(int code) {
        // 999: the server sent no answer that could be read
        return code == 999 ? "Invalid response from server" : "Error code " + code;
    }
}
