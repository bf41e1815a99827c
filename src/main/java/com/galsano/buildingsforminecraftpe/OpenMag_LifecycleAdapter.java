package com.galsano.buildingsforminecraftpe;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.e_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.m_2;

public class OpenMag_LifecycleAdapter implements e_2{
    final OpenMag openMag;

    OpenMag_LifecycleAdapter(OpenMag _mag){
        this.openMag = _mag;
    }

    @Override
    public void a (i_2 owner, Lifecycle.Event event, boolean onAny, m_2 logger) {
        boolean hasLogger = logger != null;
        // onAny calls are ignored; only ON_START and ON_PAUSE reach OpenMag.
        if(onAny)return;
        if (event == Lifecycle.Event.ON_START) {
            // With an m_2 given, the call is forwarded only when its a(name, 1) returns true.
            if(!hasLogger || logger.a("onStart", 1))
                this.openMag.onStart();
            return;
        }
        if(event == Lifecycle.Event.ON_PAUSE){
            if(!hasLogger||logger.a("onPause",1))
                this.openMag.onPause();
        }
    }
}
