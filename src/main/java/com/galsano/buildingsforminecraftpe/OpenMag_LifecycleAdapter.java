/*
 * Forwards process lifecycle events to OpenMag: ON_START calls onStart and ON_PAUSE calls onPause,
 * each subject to the logger's approval when a logger is given. Other events do nothing.
 */
package com.galsano.buildingsforminecraftpe;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OpenMag_LifecycleAdapter implements GeneratedAdapter{
    final OpenMag openMag;

    OpenMag_LifecycleAdapter(OpenMag openMag){
        this.openMag = openMag;
    }

    @Override
    public void callMethods (LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny return at once, since OpenMag has no any-event handler.
        if(onAny)return;
        if (event == Lifecycle.Event.ON_START) {
            // With a logger given, the call is forwarded only when its approveCall(name, 1) returns true.
            if(!hasLogger || logger.approveCall("onStart", 1))
                this.openMag.onStart();
            return;
        }
        if(event == Lifecycle.Event.ON_PAUSE){
            if(!hasLogger||logger.approveCall("onPause",1))
                this.openMag.onPause();
        }
    }
}
