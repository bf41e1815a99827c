package com.galsano.buildingsforminecraftpe;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.e_2;
import com.google.firebase.storage.j_2;

import app.support.DebugFlags;
import app.support.Logger;
import app.support.PrefsUtil;
import m4.i_2;

/**
 * Process-wide holder: onCreate fills the static fields, so every getter returns null until it has
 * run.
 */
public class AppSingleton extends Application {

    private static FirebaseAnalytics analytics;
    private static j_2 buildingsRef;
    private static Context appContext;
    private static FirebaseAuth auth;
    private static FirebaseFirestore firestore;
    private static e_2 storage;
    private static j_2 imagesRef;
    private static boolean crashlyticsDisabled;
    private static OpenMag openAdManager;

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static j_2 getBuildingsRef() {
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

    public static j_2 getImagesRef() {
        return imagesRef;
    }

    public static SharedPreferences preferences;

    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * Does nothing while crashlyticsDisabled is set; otherwise the throwable goes to the
     * crashlytics a_2 instance.
     */
    public static void recordException(Throwable throwable) {
        if (!crashlyticsDisabled) {
            com.google.firebase.crashlytics.a_2 crashlyticsInstance =
                    com.google.firebase.crashlytics.a_2.a();
            crashlyticsInstance.c(throwable);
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
     * If the native library load throws UnsatisfiedLinkError, the pipeline is torn down with f()
     * and set up again from the same builder after H().o(true).
     */
    private void initFresco(Application application) {
        i_2.b_2 builder = i_2.I(application);//Create config with builder
        builder.J(true);
        builder.I(Bitmap.Config.RGB_565);
        k3.c_2.a(application, builder.G());

        try {
            com.facebook.imagepipeline.nativecode.a_2.a();
        } catch (UnsatisfiedLinkError e) {

            Logger.logErrorWithThrowable("Load Fresco err", "will remove it and reset it", e);
            k3.c_2.f();
            builder.H()
                    .o(true);
            k3.c_2.a(application, builder.G());
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        u0.a_2.k(this);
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
        firestore = FirebaseFirestore.f();
        storage = e_2.f();
        j_2 storageRef = storage.l();
        imagesRef = storageRef.a("images");
        buildingsRef = storageRef.a("buildings");
        // Read before OpenMag is created so isDisabled() already reflects the stored value; the
        // default is false.
        disabled = PrefsUtil.getPref(DebugFlags.prefKey("disabled"),
                Boolean.FALSE).booleanValue();
        // The constructor registers the manager for lifecycle callbacks, and this field keeps the
        // instance held.
        openAdManager = new OpenMag(this);
    }
}
