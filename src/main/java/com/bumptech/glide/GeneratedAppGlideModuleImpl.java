/*
 * Sends component registration to one MyAppGlideModule made in the constructor. It also gives
 * Glide a request manager factory, so every manager Glide builds is an AppRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.galsano.buildingsforminecraftpe.AppRequestManager;
import com.galsano.buildingsforminecraftpe.MyAppGlideModule;

/**
 * What Glide's annotation processor writes for MyAppGlideModule: Glide finds this class by name,
 * runs the module and builds AppRequestManager instances (so GlideAccess's cast holds).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide calls this factory for each RequestManager it needs, so no plain RequestManager is
        // ever made.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
