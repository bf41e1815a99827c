/*
 * Glide RequestOptions subclass whose setters call the parent and cast back, so chained option
 * calls stay typed as AppRequestOptions. AppRequestManager.setRequestOptions passes this type
 * straight through and wraps any other RequestOptions in a new instance through apply. The class
 * is final and has no fields; all values sit in the parent.
 */
package com.galsano.buildingsforminecraftpe;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;


public final class AppRequestOptions extends RequestOptions {

  public AppRequestOptions override(int width, int height) {
    // Each cast holds while the parent returns this object or a copy made through clone;
    // Object.clone keeps the runtime class, so such copies are still AppRequestOptions.
    return (AppRequestOptions) super.override(width, height);
  }

  public AppRequestOptions skipMemoryCache(boolean skip) {
    return (AppRequestOptions) super.skipMemoryCache(skip);
  }

  public AppRequestOptions priority(Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  public AppRequestOptions useAnimationPool(boolean flag) {
    return (AppRequestOptions) super.useAnimationPool(flag);
  }

  /**
   * Y ties the value's type to the option's, checked at compile time.
   */
  public <Y> AppRequestOptions set(Option<Y> option, Y value) {
    return (AppRequestOptions) super.set(option, value);
  }

  public AppRequestOptions signature(Key signature) {
    return (AppRequestOptions) super.signature(signature);
  }

  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  public AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }

  public AppRequestOptions transform(Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  public AppRequestOptions decode(Class<?> resourceClass) {
    return (AppRequestOptions) super.decode(resourceClass);
  }

  public AppRequestOptions optionalCenterCrop() {
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  public AppRequestOptions optionalFitCenter() {
    return (AppRequestOptions) super.optionalFitCenter();
  }

  public AppRequestOptions autoClone() {
    return (AppRequestOptions) super.autoClone();
  }

  public AppRequestOptions lock() {
    return (AppRequestOptions) super.lock();
  }

  public AppRequestOptions downsample(DownsampleStrategy strategy) {
    return (AppRequestOptions) super.downsample(strategy);
  }

  /**
   * AppRequestManager.setRequestOptions uses this to wrap options of any other class.
   */
  public AppRequestOptions apply(BaseRequestOptions<?> options) {
    // Copies the settings of options onto this instance. When this is a fresh instance, as in
    // AppRequestManager, the result carries those settings under this type.
    return (AppRequestOptions) super.apply(options);
  }

  public AppRequestOptions clone() {
    // The cast succeeds because Object.clone returns an object of the same runtime class.
    return (AppRequestOptions) super.clone();
  }
}
