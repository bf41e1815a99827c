package com.galsano.buildingsforminecraftpe;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.support.DebugFlags;
import app.support.Logger;
import app.support.PrefsUtil;
import androidx.multidex.MultiDex;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader;

/**
 * Process-wide holder: onCreate fills the static fields, so every getter returns null until it has
 * run.
 */
public class AppSingleton extends Application {

    private static FirebaseAnalytics analytics;
    private static StorageReference buildingsRef;
    private static Context appContext;
    private static FirebaseAuth auth;
    private static FirebaseFirestore firestore;
    private static FirebaseStorage storage;
    private static StorageReference imagesRef;
    private static boolean crashlyticsDisabled;
    private static OpenMag openAdManager;

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static StorageReference getBuildingsRef() {
        return buildingsRef;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static FirebaseAuth getAuth() {
        return auth;
    }

    public static FirebaseFirestore getFirestore() {
        return firestore;
    }

    public static StorageReference getImagesRef() {
        return imagesRef;
    }

    public static SharedPreferences preferences;

    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * Does nothing while crashlyticsDisabled is set; otherwise the throwable goes to the
     * crashlytics instance.
     */
    public static void recordException(Throwable throwable) {
        if (!crashlyticsDisabled) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * Changes only the in-memory flag; nothing here writes it back, so onCreate reloads the stored
     * value on the next start.
     */
    public static void setDisabled(boolean disabled) {
        AppSingleton.disabled = disabled;
    }

    private static boolean disabled;


    /**
     * If the native library load throws UnsatisfiedLinkError, the pipeline is torn down with
     * shutDown() and set up again from the same builder after experiment().setNativeCodeDisabled(true),
     * with native code off for the transcoders that the kept pipeline picks on each image.
     */
    private void initFresco(Application application) {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(application);//Create config with builder
        builder.setDownsampleEnabled(true);
        builder.setBitmapsConfig(Bitmap.Config.RGB_565);
        // Java buffer memory chunks need no native code: Fresco keeps the pipeline that the first
        // initialize makes across shutDown(), so the fallback below could not change them later.
        builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        Fresco.initialize(application, builder.build());

        try {
            ImagePipelineNativeLoader.load();
        } catch (UnsatisfiedLinkError e) {

            Logger.logErrorWithThrowable("Load Fresco err", "will remove it and reset it", e);
            Fresco.shutDown();
            builder.experiment()
                    .setNativeCodeDisabled(true);
            Fresco.initialize(application, builder.build(), null, false);
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before OpenMag is built, since its ad checks read getAppContext().
        appContext = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        initFresco(this);
        analytics = FirebaseAnalytics.getInstance(this);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        imagesRef = storageRef.child("images");
        buildingsRef = storageRef.child("buildings");
        // Read before OpenMag is created so isDisabled() already reflects the stored value; the
        // default is false.
        disabled = PrefsUtil.getPref(DebugFlags.prefKey("disabled"),
                Boolean.FALSE).booleanValue();
        // The constructor registers the manager for lifecycle callbacks, and this field keeps the
        // instance held.
        openAdManager = new OpenMag(this);
    }
}
