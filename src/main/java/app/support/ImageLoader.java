/*
 * Loads image plus ".jpeg" from the storage reference AppSingleton.getImagesRef gives into the
 * view through GlideAccess, so "house" loads child "house.jpeg".
 */
package app.support;

import android.widget.ImageView;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.GlideAccess;

public class ImageLoader {
    public static void loadImage(String image, ImageView view) {
        GlideAccess.with(AppSingleton.getAppContext())
                .load(AppSingleton.getImagesRef().child(image + ".jpeg"))
                .into(view);
    }
}
