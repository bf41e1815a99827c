/*
 * Builds AlertDialogs and shows them at once. createDialog wraps a custom view and returns the
 * dialog so the caller can dismiss it. The static showConfirmDialog takes string resources and
 * returns nothing, so its listeners are the caller's only hook.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class DialogFactory {

    private static final DialogFactory instance = new DialogFactory();

    public static DialogFactory getInstance() {
        return instance;
    }

    /**
     * Shows a dialog with the given view as its content.
     */
    public Dialog createDialog(Activity activity, View view, boolean cancelable) {
        // Built with create and then shown separately, so the caller gets back a dialog that is
        // already showing.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Shows a title, a message and two buttons; the texts are string resources.
     */
    public static void showConfirmDialog(Activity activity, boolean cancelable, int title, int message,
                                         int positiveText, int negativeText,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative,
                                         DialogInterface.OnDismissListener onDismiss) {
        // The button and dismiss listeners are passed straight through. An AlertDialog button
        // closes the dialog after its listener runs.
        new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .setOnDismissListener(onDismiss)
                .show();
    }
}
