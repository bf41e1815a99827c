package com.galsano.buildingsforminecraftpe;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Every override calls the parent and narrows the result, so chains keep returning
 * AppRequestBuilder.
 */
public class AppRequestBuilder<TranscodeType> extends g_2<TranscodeType> {

  /**
   * Package-private; AppRequestManager.i is the shown place that creates one.
   */
  AppRequestBuilder(com.bumptech.glide.c_2 glide,
                  h_2 requestManager,
                  Class<TranscodeType> transcodeClass,
                  Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Each cast assumes the parent returns this builder or a copy of it, never a builder of another
   * class.
   */
  @Override
  public AppRequestBuilder<TranscodeType> f0(boolean b){
    return (AppRequestBuilder<TranscodeType>) super.f0(b);
  }
  @Override
  public AppRequestBuilder<TranscodeType> g0(p2.c_2<TranscodeType> listener){
    return (AppRequestBuilder<TranscodeType>) super.g0(listener);
  }
  @Override
  public AppRequestBuilder<TranscodeType> R(int w, int h){
    return (AppRequestBuilder<TranscodeType>) super.R(w, h);
  }
  @Override
  public AppRequestBuilder<TranscodeType> a0(boolean b){
    return (AppRequestBuilder<TranscodeType>) super.a0(b);
  }
  @Override
  public AppRequestBuilder<TranscodeType> T(Priority p){
    return (AppRequestBuilder<TranscodeType>) super.T(p);
  }
  @Override
  public AppRequestBuilder<TranscodeType> f(a2.a_2 o){
    return (AppRequestBuilder<TranscodeType>) super.f(o);
  }
  @Override
  public <Y> AppRequestBuilder<TranscodeType> X(x1.c_2<Y> k, Y y){
    return (AppRequestBuilder<TranscodeType>) super.X(k, y);
  }
  @Override
  public AppRequestBuilder<TranscodeType> Y(x1.b_2 o){
    return (AppRequestBuilder<TranscodeType>) super.Y(o);
  }
  @Override
  public AppRequestBuilder<TranscodeType> Z(float p){
    return (AppRequestBuilder<TranscodeType>) super.Z(p);
  }
  @Override
  public AppRequestBuilder<TranscodeType> N(){
    return (AppRequestBuilder<TranscodeType>) super.N();
  }
  @Override
  public AppRequestBuilder<TranscodeType> M(){
    return (AppRequestBuilder<TranscodeType>) super.M();
  }
  @Override
  public AppRequestBuilder<TranscodeType> L(){
    return (AppRequestBuilder<TranscodeType>) super.L();
  }
  @Override
  public AppRequestBuilder<TranscodeType> d0(x1.g_2<Bitmap> t){
    return (AppRequestBuilder<TranscodeType>) super.d0(t);
  }
  @Override
  public AppRequestBuilder<TranscodeType> g(DownsampleStrategy o){
    return (AppRequestBuilder<TranscodeType>) super.g(o);
  }
  @Override
  public AppRequestBuilder<TranscodeType> a(p2.a_2<?> o){
    return (AppRequestBuilder<TranscodeType>) super.a(o);
  }
  @Override
  public AppRequestBuilder<TranscodeType> t0(Object model){
    return (AppRequestBuilder<TranscodeType>) super.t0(model);
  }

  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  public AppRequestBuilder<TranscodeType> d(Class<?> c) {
    return (AppRequestBuilder<TranscodeType>) super.d(c);
  }
}
