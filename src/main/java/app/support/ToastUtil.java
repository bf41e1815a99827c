/*
 * Shows a short toast for a string resource id using the application context, so no Activity is
 * needed.
 */
package app.support;

import android.widget.Toast;

import com.galsano.buildingsforminecraftpe.AppSingleton;

public class ToastUtil {

    public static void showToast(int msgResId) {
        Toast.makeText(AppSingleton.getAppContext(), msgResId, Toast.LENGTH_SHORT).show();
    }

}
