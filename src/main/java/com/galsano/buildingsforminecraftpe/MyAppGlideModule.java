package com.galsano.buildingsforminecraftpe;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.google.firebase.storage.j_2;

import java.io.InputStream;

public class MyAppGlideModule extends n2.a_2 {

    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, Registry registry){
        // Lets j_2 references, such as those from getImagesRef(), be handed straight to Glide and
        // read as an InputStream.
        registry.a(j_2.class, InputStream.class,
                new z4.a_2.a_3());
    }

}
