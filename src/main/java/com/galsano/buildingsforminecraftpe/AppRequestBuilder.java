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
 * Every override calls the parent and narrows the result, so chains keep returning
 * AppRequestBuilder.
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

  /**
   * Each cast assumes the parent returns this builder or a copy of it, never a builder of another
   * class.
   */
  @Override
  public AppRequestBuilder<TranscodeType> useAnimationPool(boolean b){
    return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(b);
  }
  @Override
  public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener){
    return (AppRequestBuilder<TranscodeType>) super.addListener(listener);
  }
  @Override
  public AppRequestBuilder<TranscodeType> override(int w, int h){
    return (AppRequestBuilder<TranscodeType>) super.override(w, h);
  }
  @Override
  public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean b){
    return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(b);
  }
  @Override
  public AppRequestBuilder<TranscodeType> priority(Priority p){
    return (AppRequestBuilder<TranscodeType>) super.priority(p);
  }
  @Override
  public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy o){
    return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(o);
  }
  @Override
  public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> k, Y y){
    return (AppRequestBuilder<TranscodeType>) super.set(k, y);
  }
  @Override
  public AppRequestBuilder<TranscodeType> signature(Key o){
    return (AppRequestBuilder<TranscodeType>) super.signature(o);
  }
  @Override
  public AppRequestBuilder<TranscodeType> sizeMultiplier(float p){
    return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(p);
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
  public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> t){
    return (AppRequestBuilder<TranscodeType>) super.transform(t);
  }
  @Override
  public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy o){
    return (AppRequestBuilder<TranscodeType>) super.downsample(o);
  }
  @Override
  public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> o){
    return (AppRequestBuilder<TranscodeType>) super.apply(o);
  }
  @Override
  public AppRequestBuilder<TranscodeType> load(Object model){
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  public AppRequestBuilder<TranscodeType> decode(Class<?> c) {
    return (AppRequestBuilder<TranscodeType>) super.decode(c);
  }
}
