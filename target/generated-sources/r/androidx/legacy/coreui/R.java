package androidx.legacy.coreui;

public final class R {
  public static final class attr {
    public static final int alpha = 0x7f010030;
    public static final int coordinatorLayoutStyle = 0x7f01003d;
    public static final int font = 0x7f010039;
    public static final int fontProviderAuthority = 0x7f010031;
    public static final int fontProviderCerts = 0x7f010034;
    public static final int fontProviderFetchStrategy = 0x7f010035;
    public static final int fontProviderFetchTimeout = 0x7f010036;
    public static final int fontProviderPackage = 0x7f010032;
    public static final int fontProviderQuery = 0x7f010033;
    public static final int fontStyle = 0x7f010038;
    public static final int fontVariationSettings = 0x7f01003b;
    public static final int fontWeight = 0x7f01003a;
    public static final int keylines = 0x7f01003e;
    public static final int layout_anchor = 0x7f010041;
    public static final int layout_anchorGravity = 0x7f010043;
    public static final int layout_behavior = 0x7f010040;
    public static final int layout_dodgeInsetEdges = 0x7f010045;
    public static final int layout_insetEdge = 0x7f010044;
    public static final int layout_keyline = 0x7f010042;
    public static final int statusBarBackground = 0x7f01003f;
    public static final int ttcIndex = 0x7f01003c;
  }
  public static final class color {
    public static final int notification_action_color_filter = 0x7f080008;
    public static final int notification_icon_bg_color = 0x7f08000b;
    public static final int ripple_material_light = 0x7f080046;
    public static final int secondary_text_default_material_light = 0x7f080048;
  }
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f0a000a;
    public static final int compat_button_inset_vertical_material = 0x7f0a000b;
    public static final int compat_button_padding_horizontal_material = 0x7f0a000c;
    public static final int compat_button_padding_vertical_material = 0x7f0a000d;
    public static final int compat_control_corner_material = 0x7f0a000e;
    public static final int compat_notification_large_icon_max_height = 0x7f0a000f;
    public static final int compat_notification_large_icon_max_width = 0x7f0a0010;
    public static final int notification_action_icon_size = 0x7f0a0011;
    public static final int notification_action_text_size = 0x7f0a0012;
    public static final int notification_big_circle_margin = 0x7f0a0013;
    public static final int notification_content_margin_start = 0x7f0a0007;
    public static final int notification_large_icon_height = 0x7f0a0014;
    public static final int notification_large_icon_width = 0x7f0a0015;
    public static final int notification_main_column_padding_top = 0x7f0a0008;
    public static final int notification_media_narrow_margin = 0x7f0a0009;
    public static final int notification_right_icon_size = 0x7f0a0016;
    public static final int notification_right_side_padding_top = 0x7f0a0006;
    public static final int notification_small_icon_background_padding = 0x7f0a0017;
    public static final int notification_small_icon_size_as_large = 0x7f0a0018;
    public static final int notification_subtext_size = 0x7f0a0019;
    public static final int notification_top_pad = 0x7f0a001a;
    public static final int notification_top_pad_large_text = 0x7f0a001b;
  }
  public static final class drawable {
    public static final int notification_action_background = 0x7f02008c;
    public static final int notification_bg = 0x7f02008d;
    public static final int notification_bg_low = 0x7f02008e;
    public static final int notification_bg_low_normal = 0x7f02008f;
    public static final int notification_bg_low_pressed = 0x7f020090;
    public static final int notification_bg_normal = 0x7f020091;
    public static final int notification_bg_normal_pressed = 0x7f020092;
    public static final int notification_icon_background = 0x7f020093;
    public static final int notification_template_icon_bg = 0x7f020099;
    public static final int notification_template_icon_low_bg = 0x7f02009a;
    public static final int notification_tile_bg = 0x7f020094;
    public static final int notify_panel_notification_icon_bg = 0x7f020095;
  }
  public static final class id {
    public static final int action_container = 0x7f09002b;
    public static final int action_divider = 0x7f09002c;
    public static final int action_image = 0x7f09002d;
    public static final int action_text = 0x7f09002e;
    public static final int actions = 0x7f09002f;
    public static final int async = 0x7f090031;
    public static final int blocking = 0x7f090032;
    public static final int bottom = 0x7f090033;
    public static final int chronometer = 0x7f090038;
    public static final int end = 0x7f09003d;
    public static final int forever = 0x7f090042;
    public static final int icon = 0x7f090045;
    public static final int icon_group = 0x7f090046;
    public static final int info = 0x7f090047;
    public static final int italic = 0x7f090048;
    public static final int left = 0x7f090049;
    public static final int line1 = 0x7f09004a;
    public static final int line3 = 0x7f09004b;
    public static final int none = 0x7f090006;
    public static final int normal = 0x7f09004e;
    public static final int notification_background = 0x7f09004f;
    public static final int notification_main_column = 0x7f090050;
    public static final int notification_main_column_container = 0x7f090051;
    public static final int right = 0x7f090053;
    public static final int right_icon = 0x7f090054;
    public static final int right_side = 0x7f090055;
    public static final int start = 0x7f090057;
    public static final int tag_transition_group = 0x7f090062;
    public static final int tag_unhandled_key_event_manager = 0x7f090063;
    public static final int tag_unhandled_key_listeners = 0x7f090064;
    public static final int text = 0x7f090066;
    public static final int text2 = 0x7f090067;
    public static final int time = 0x7f090068;
    public static final int title = 0x7f090069;
    public static final int top = 0x7f09006a;
  }
  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f070001;
  }
  public static final class layout {
    public static final int notification_action = 0x7f0d005d;
    public static final int notification_action_tombstone = 0x7f0d005e;
    public static final int notification_template_custom_big = 0x7f0d005f;
    public static final int notification_template_icon_group = 0x7f0d0060;
    public static final int notification_template_part_chronometer = 0x7f0d0061;
    public static final int notification_template_part_time = 0x7f0d0062;
  }
  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7f120012;
  }
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f130000;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f130001;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f130007;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f130003;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f130004;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f130005;
    public static final int Widget_Compat_NotificationActionText = 0x7f130006;
    public static final int Widget_Support_CoordinatorLayout = 0x7f130008;
  }
  public static final class styleable {
    public static final int[] ColorStateListItem = new int[]{ 0x010101a5, 0x0101031f, 0x7f010030 };
    public static final int ColorStateListItem_alpha = 2;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    public static final int[] CoordinatorLayout = new int[]{ 0x7f01003e, 0x7f01003f };
    public static final int[] CoordinatorLayout_Layout = new int[]{ 0x010100b3, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045 };
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 2;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
    public static final int CoordinatorLayout_Layout_layout_behavior = 1;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 3;
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    public static final int[] FontFamily = new int[]{ 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037 };
    public static final int[] FontFamilyFont = new int[]{ 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 6;
    public static final int FontFamilyFont_fontStyle = 5;
    public static final int FontFamilyFont_fontVariationSettings = 8;
    public static final int FontFamilyFont_fontWeight = 7;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 3;
    public static final int FontFamily_fontProviderFetchStrategy = 4;
    public static final int FontFamily_fontProviderFetchTimeout = 5;
    public static final int FontFamily_fontProviderPackage = 1;
    public static final int FontFamily_fontProviderQuery = 2;
    public static final int[] GradientColor = new int[]{ 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
    public static final int[] GradientColorItem = new int[]{ 0x010101a5, 0x01010514 };
    public static final int GradientColorItem_android_color = 0;
    public static final int GradientColorItem_android_offset = 1;
    public static final int GradientColor_android_centerColor = 7;
    public static final int GradientColor_android_centerX = 3;
    public static final int GradientColor_android_centerY = 4;
    public static final int GradientColor_android_endColor = 1;
    public static final int GradientColor_android_endX = 10;
    public static final int GradientColor_android_endY = 11;
    public static final int GradientColor_android_gradientRadius = 5;
    public static final int GradientColor_android_startColor = 0;
    public static final int GradientColor_android_startX = 8;
    public static final int GradientColor_android_startY = 9;
    public static final int GradientColor_android_tileMode = 6;
    public static final int GradientColor_android_type = 2;
  }
}
