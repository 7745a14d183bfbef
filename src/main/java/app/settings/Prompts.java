package app.settings;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Small dialogs of the settings screen.
 */
public class Prompts {

    /** A message with one OK button, which closes it. */
    public static void showMessage(Activity activity, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", (d, which) -> d.dismiss());
        dialog.show();
    }
}
