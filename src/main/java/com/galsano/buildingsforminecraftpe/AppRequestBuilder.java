/*
 * Glide request builder whose option and load methods each call the parent and cast the result
 * back, so a chain such as load(model).override(w, h).diskCacheStrategy(s) stays typed as
 * AppRequestBuilder. AppRequestManager.as creates these builders, and its asDrawable, asBitmap and
 * loadObject cast to this type. It keeps no state of its own: every setting lives in the parent
 * RequestBuilder.
 */
package com.galsano.buildingsforminecraftpe;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * TranscodeType is the resource class the request finally delivers, such as Drawable or Bitmap.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

  /**
   * Package-private; AppRequestManager.as is the shown place that creates one.
   */
  AppRequestBuilder(Glide glide,
                  RequestManager requestManager,
                  Class<TranscodeType> transcodeClass,
                  Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public AppRequestBuilder<TranscodeType> useAnimationPool(boolean flag){
    // This cast and the ones below hold only while the parent returns this builder or an object of
    // the same runtime class; any other RequestBuilder coming back would throw ClassCastException
    // at the call.
    return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
  }
  @Override
  public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener){
    return (AppRequestBuilder<TranscodeType>) super.addListener(listener);
  }
  @Override
  public AppRequestBuilder<TranscodeType> override(int width, int height){
    return (AppRequestBuilder<TranscodeType>) super.override(width, height);
  }
  @Override
  public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skip){
    return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
  }
  @Override
  public AppRequestBuilder<TranscodeType> priority(Priority priority){
    return (AppRequestBuilder<TranscodeType>) super.priority(priority);
  }
  @Override
  public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy){
    return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
  }
  @Override
  public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value){
    return (AppRequestBuilder<TranscodeType>) super.set(option, value);
  }
  @Override
  public AppRequestBuilder<TranscodeType> signature(Key signature){
    return (AppRequestBuilder<TranscodeType>) super.signature(signature);
  }
  @Override
  public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier){
    return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }
  @Override
  public AppRequestBuilder<TranscodeType> optionalFitCenter(){
    return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
  }
  @Override
  public AppRequestBuilder<TranscodeType> optionalCenterInside(){
    return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
  }
  @Override
  public AppRequestBuilder<TranscodeType> optionalCenterCrop(){
    return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
  }
  @Override
  public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation){
    return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
  }
  @Override
  public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy){
    return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
  }
  @Override
  public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options){
    return (AppRequestBuilder<TranscodeType>) super.apply(options);
  }
  @Override
  public AppRequestBuilder<TranscodeType> load(Object model){
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    // The cast relies on super.clone, which builds on Object.clone and so keeps the runtime class
    // AppRequestBuilder.
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  public AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
    return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
  }
}
