package dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog at a time; dismiss() does nothing when none is showing or its activity is
 * gone.
 */
public class LoadingDialog {

    private static final LoadingDialog instance = new LoadingDialog();
    private ProgressDialog dialog;
    private Activity activity;

    public static LoadingDialog getInstance() {
        return instance;
    }

    public void show(Activity activity, String message, boolean cancelable) {
        // Any earlier dialog goes first, so a null or finishing activity leaves nothing showing.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;
        dialog = ProgressDialog.show(activity, null, message, true, cancelable);
    }

    public void dismiss() {
        // Dismissing the window of a destroyed activity is skipped; the reference is still dropped
        // below, so the next show starts clean.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
