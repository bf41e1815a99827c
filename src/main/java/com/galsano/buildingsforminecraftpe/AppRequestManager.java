package com.galsano.buildingsforminecraftpe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {

  public AppRequestManager(Glide glide, Lifecycle lifeCycle, RequestManagerTreeNode treeNode, Context ctx) {
    super(glide, lifeCycle, treeNode, ctx);
  }

  @Override
  protected void setRequestOptions(RequestOptions op){
    // Options of any other class are wrapped in a new AppRequestOptions, so only that type reaches
    // the parent setRequestOptions.
    if (op instanceof AppRequestOptions) {
      super.setRequestOptions(op);
    }else{
      super.setRequestOptions( new AppRequestOptions().apply(op) );
    }
  }

  @Override
  public AppRequestBuilder<Drawable> asDrawable() {
    return (AppRequestBuilder<Drawable>) super.asDrawable();
  }

  // Starts a drawable request for the given model.
  public AppRequestBuilder<Drawable> loadObject(Object object) {
    return( AppRequestBuilder<Drawable>) super.load(object);
  }

  /**
   * Building AppRequestBuilder here is what lets the casts in asDrawable(), asBitmap() and loadObject succeed, as
   * long as the parent creates its builders through as().
   */
  @Override
  public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
    return new AppRequestBuilder<>(this.glide, this, resourceClass, this.context);
  }

  @Override
  public AppRequestBuilder<Bitmap> asBitmap() {
    return (AppRequestBuilder<Bitmap>) super.asBitmap();
  }
}
