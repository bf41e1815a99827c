package com.galsano.buildingsforminecraftpe;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import x1.g_2;

/**
 * Overrides only narrow return types so chained calls stay typed as AppRequestOptions; each cast
 * assumes the parent returns an instance of this class.
 */
public final class AppRequestOptions extends p2.d_2 {

  public AppRequestOptions R(int width, int height) {
    return (AppRequestOptions) super.R(width, height);
  }

  public AppRequestOptions a0(boolean isCacheable) {
    return (AppRequestOptions) super.a0(isCacheable);
  }

  public AppRequestOptions T(Priority priority) {
    return (AppRequestOptions) super.T(priority);
  }

  public AppRequestOptions f(a2.a_2 diskCacheStrategy) {
    return (AppRequestOptions) super.f(diskCacheStrategy);
  }

  public AppRequestOptions f0(boolean skipMemoryCache) {
    return (AppRequestOptions) super.f0(skipMemoryCache);
  }

  public <Y> AppRequestOptions X(x1.c_2<Y> option, Y value) {
    return (AppRequestOptions) super.X(option, value);
  }

  public AppRequestOptions Y(x1.b_2 signature) {
    return (AppRequestOptions) super.Y(signature);
  }

  public AppRequestOptions Z(float sizeMultiplier) {
    return (AppRequestOptions) super.Z(sizeMultiplier);
  }

  public AppRequestOptions M() {
    return (AppRequestOptions) super.M();
  }

  public AppRequestOptions d0(g_2<Bitmap> transformation) {
    return (AppRequestOptions) super.d0(transformation);
  }

  public AppRequestOptions d(Class<?> resourceClass) {
    return (AppRequestOptions) super.d(resourceClass);
  }

  public AppRequestOptions L() {
    return (AppRequestOptions) super.L();
  }

  public AppRequestOptions N() {
    return (AppRequestOptions) super.N();
  }

  public AppRequestOptions b() {
    return (AppRequestOptions) super.b();
  }

  public AppRequestOptions K() {
    return (AppRequestOptions) super.K();
  }

  public AppRequestOptions g(DownsampleStrategy strategy) {
    return (AppRequestOptions) super.g(strategy);
  }

  /**
   * AppRequestManager.u uses this to wrap options of any other class.
   */
  public AppRequestOptions a(p2.a_2<?> o) {
    return (AppRequestOptions) super.a(o);
  }

  /**
   * The cast holds only if the parent clone keeps the runtime class.
   */
  public AppRequestOptions clone() {
    return (AppRequestOptions) super.clone();
  }
}
