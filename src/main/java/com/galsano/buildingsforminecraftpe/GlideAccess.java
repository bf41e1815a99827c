/*
 * Casts Glide.with(ctx) to AppRequestManager; throws ClassCastException for any other manager
 * type.
 */
package com.galsano.buildingsforminecraftpe;

import android.content.Context;

public final class GlideAccess {

    public static AppRequestManager with(Context ctx) {
        return (AppRequestManager) com.bumptech.glide.Glide.with(ctx);
    }

}
