package com.galsano.buildingsforminecraftpe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h_2;

import m2.m_2;

public class AppRequestManager extends h_2 {

  public AppRequestManager(com.bumptech.glide.c_2 glide, m2.h_2 lifeCycle, m_2 treeNode, Context ctx) {
    super(glide, lifeCycle, treeNode, ctx);
  }

  @Override
  protected void u(p2.d_2 op){
    // Options of any other class are wrapped in a new AppRequestOptions, so only that type reaches
    // the parent u.
    if (op instanceof AppRequestOptions) {
      super.u(op);
    }else{
      super.u( new AppRequestOptions().a(op) );
    }
  }

  @Override
  public AppRequestBuilder<Drawable> k() {
    return (AppRequestBuilder<Drawable>) super.k();
  }

  // Starts a drawable request for the given model.
  public AppRequestBuilder<Drawable> loadObject(Object object) {
    return( AppRequestBuilder<Drawable>) super.p(object);
  }

  /**
   * Building AppRequestBuilder here is what lets the casts in k(), j() and loadObject succeed, as
   * long as the parent creates its builders through i().
   */
  @Override
  public <ResourceType> AppRequestBuilder<ResourceType> i(Class<ResourceType> resourceClass) {
    return new AppRequestBuilder<>(this.b, this, resourceClass, this.c);
  }

  @Override
  public AppRequestBuilder<Bitmap> j() {
    return (AppRequestBuilder<Bitmap>) super.j();
  }
}
