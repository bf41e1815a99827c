package androidx.cardview;

public final class R {
  public static final class attr {
    public static final int cardBackgroundColor = 0x7f010100;
    public static final int cardCornerRadius = 0x7f010101;
    public static final int cardElevation = 0x7f010102;
    public static final int cardMaxElevation = 0x7f010103;
    public static final int cardPreventCornerOverlap = 0x7f010105;
    public static final int cardUseCompatPadding = 0x7f010104;
    public static final int cardViewStyle = 0x7f0100ff;
    public static final int contentPadding = 0x7f010106;
    public static final int contentPaddingBottom = 0x7f01010a;
    public static final int contentPaddingLeft = 0x7f010107;
    public static final int contentPaddingRight = 0x7f010108;
    public static final int contentPaddingTop = 0x7f010109;
  }
  public static final class color {
    public static final int cardview_dark_background = 0x7f08000c;
    public static final int cardview_light_background = 0x7f08000d;
    public static final int cardview_shadow_end_color = 0x7f08000e;
    public static final int cardview_shadow_start_color = 0x7f08000f;
  }
  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f0a001c;
    public static final int cardview_default_elevation = 0x7f0a001d;
    public static final int cardview_default_radius = 0x7f0a001e;
  }
  public static final class style {
    public static final int Base_CardView = 0x7f13000a;
    public static final int CardView = 0x7f130009;
    public static final int CardView_Dark = 0x7f13000b;
    public static final int CardView_Light = 0x7f13000c;
  }
  public static final class styleable {
    public static final int[] CardView = new int[]{ 0x0101013f, 0x01010140, 0x7f010100, 0x7f010101, 0x7f010102, 0x7f010103, 0x7f010104, 0x7f010105, 0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109, 0x7f01010a };
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 7;
    public static final int CardView_cardUseCompatPadding = 6;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 12;
    public static final int CardView_contentPaddingLeft = 9;
    public static final int CardView_contentPaddingRight = 10;
    public static final int CardView_contentPaddingTop = 11;
  }
}
