/*
 * Maps every color resource name in the app's packaged resources to the int id under which the
 * Android resource table stores it, so code can name a color by a compile-time constant instead of
 * looking it up by string. All 445 values share the upper 16 bits 0x7f05 and differ only in the
 * low 16-bit entry index, which climbs by exactly one per field from 0x0000 to 0x01bc in the order
 * the fields are listed. The class holds no state and has no methods. Callers read a field
 * statically and pass it to a resource lookup such as Resources.getColor or
 * ContextCompat.getColor, which turns the id into an actual ARGB value for the current
 * configuration.
 */
package com.dranenex.barcode.generation;

/**
 * Declared final with a private constructor, so it only serves as a namespace of constants. Every
 * field is a static final int with a constant initializer, which Java treats as a compile-time
 * constant and copies into each class that reads it. A class compiled against one set of these
 * numbers keeps the old numbers until it is recompiled, even if this table changes. The values are
 * ids, not colors: passing one straight to a setter that expects a color int paints with the id's
 * bits rather than the intended color.
 */
public final class R$color {
    /**
     * Entry index 0, the lowest in the table. Names starting with an underscore sort ahead of
     * every lowercase letter by character code, which is why these seven names, at indices 0
     * through 6, come before the abc_ entries.
     */
    public static final int _xpopup_content_color = 0x7f050000;
    public static final int _xpopup_dark_color = 0x7f050001;
    public static final int _xpopup_light_color = 0x7f050002;
    public static final int _xpopup_list_dark_divider = 0x7f050003;
    public static final int _xpopup_list_divider = 0x7f050004;
    public static final int _xpopup_title_color = 0x7f050005;
    public static final int _xpopup_white_color = 0x7f050006;
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f050007;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f050008;
    public static final int abc_btn_colored_borderless_text_material = 0x7f050009;
    public static final int abc_btn_colored_text_material = 0x7f05000a;
    public static final int abc_color_highlight_material = 0x7f05000b;
    public static final int abc_decor_view_status_guard = 0x7f05000c;
    public static final int abc_decor_view_status_guard_light = 0x7f05000d;
    public static final int abc_hint_foreground_material_dark = 0x7f05000e;
    public static final int abc_hint_foreground_material_light = 0x7f05000f;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f050010;
    public static final int abc_primary_text_disable_only_material_light = 0x7f050011;
    public static final int abc_primary_text_material_dark = 0x7f050012;
    public static final int abc_primary_text_material_light = 0x7f050013;
    public static final int abc_search_url_text = 0x7f050014;
    public static final int abc_search_url_text_normal = 0x7f050015;
    public static final int abc_search_url_text_pressed = 0x7f050016;
    public static final int abc_search_url_text_selected = 0x7f050017;
    public static final int abc_secondary_text_material_dark = 0x7f050018;
    public static final int abc_secondary_text_material_light = 0x7f050019;
    /**
     * Names containing tint or selector may refer to color state lists rather than single colors.
     * An id that points to a state list should be read with getColorStateList, because reading it
     * as a plain color keeps only one state's value.
     */
    public static final int abc_tint_btn_checkable = 0x7f05001a;
    public static final int abc_tint_default = 0x7f05001b;
    public static final int abc_tint_edittext = 0x7f05001c;
    public static final int abc_tint_seek_thumb = 0x7f05001d;
    public static final int abc_tint_spinner = 0x7f05001e;
    public static final int abc_tint_switch_track = 0x7f05001f;
    /**
     * Every name that ends in _material_dark is followed immediately by its _material_light twin,
     * because "dark" sorts before "light". For example, accent_material_dark is 0x20 and
     * accent_material_light is 0x21. The pairing comes from name order alone, so code should name
     * both fields rather than add one to the dark id.
     */
    public static final int accent_material_dark = 0x7f050020;
    public static final int accent_material_light = 0x7f050021;
    /**
     * Two androidx_core names at 0x22 and 0x23 sit between accent_ and background_ purely through
     * alphabetical placement. They have no tie to their numeric neighbours beyond that.
     */
    public static final int androidx_core_ripple_material_light = 0x7f050022;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f050023;
    public static final int background_floating_material_dark = 0x7f050024;
    public static final int background_floating_material_light = 0x7f050025;
    public static final int background_material_dark = 0x7f050026;
    public static final int background_material_light = 0x7f050027;
    /**
     * bg_color (0x28) and black (0x29) are plain single-word names placed by spelling. Lowercase
     * "bg" sorts before "bl", which fixes their order.
     */
    public static final int bg_color = 0x7f050028;
    public static final int black = 0x7f050029;
    public static final int bright_foreground_disabled_material_dark = 0x7f05002a;
    public static final int bright_foreground_disabled_material_light = 0x7f05002b;
    public static final int bright_foreground_inverse_material_dark = 0x7f05002c;
    public static final int bright_foreground_inverse_material_light = 0x7f05002d;
    public static final int bright_foreground_material_dark = 0x7f05002e;
    public static final int bright_foreground_material_light = 0x7f05002f;
    /**
     * The three brown_ entries run 0x30 to 0x32. Their suffixes sort by character code, with
     * digits before uppercase letters, so the name starting with 6 gets the lowest index.
     */
    public static final int brown_603302 = 0x7f050030;
    public static final int brown_B3602E = 0x7f050031;
    public static final int brown_C07225 = 0x7f050032;
    /**
     * The btn_ entries form two families: filled blue backgrounds (0x33–0x35) and ghost blue
     * border and text states (0x36–0x3b). Within each, the state words disabled, normal and
     * pressed sort in that order, so the pressed id is always the normal id plus one.
     */
    public static final int btn_filled_blue_bg_disabled = 0x7f050033;
    public static final int btn_filled_blue_bg_normal = 0x7f050034;
    public static final int btn_filled_blue_bg_pressed = 0x7f050035;
    public static final int btn_ghost_blue_border_disabled = 0x7f050036;
    public static final int btn_ghost_blue_border_normal = 0x7f050037;
    public static final int btn_ghost_blue_border_pressed = 0x7f050038;
    public static final int btn_ghost_blue_text_disabled = 0x7f050039;
    public static final int btn_ghost_blue_text_normal = 0x7f05003a;
    public static final int btn_ghost_blue_text_pressed = 0x7f05003b;
    public static final int button_material_dark = 0x7f05003c;
    public static final int button_material_light = 0x7f05003d;
    /**
     * The camera_scan navigation and status bar colors sit at 0x3e and 0x3f. "navigation" sorts
     * before "status", which fixes their order.
     */
    public static final int camera_scan_navigation_bar_color = 0x7f05003e;
    public static final int camera_scan_status_bar_color = 0x7f05003f;
    /**
     * The four cardview_ entries span 0x40 to 0x43. Here the shadow end color precedes the shadow
     * start color only because "end" sorts before "start".
     */
    public static final int cardview_dark_background = 0x7f050040;
    public static final int cardview_light_background = 0x7f050041;
    public static final int cardview_shadow_end_color = 0x7f050042;
    public static final int cardview_shadow_start_color = 0x7f050043;
    public static final int checkbox_themeable_attribute_color = 0x7f050044;
    /**
     * The names with the cloor_ prefix keep that spelling. Code must refer to them exactly as
     * written, or the reference will not compile.
     */
    public static final int cloor_EC313C = 0x7f050045;
    public static final int cloor_FF5530 = 0x7f050046;
    /**
     * colorAccent through colorPrimaryDark sort before color_4D4E4B because uppercase letters have
     * lower character codes than the underscore. That places colorPrimary30, colorPrimary50 and
     * colorPrimary75 (0x49–0x4b) between colorPrimary and colorPrimaryDark.
     */
    public static final int colorAccent = 0x7f050047;
    public static final int colorPrimary = 0x7f050048;
    public static final int colorPrimary30 = 0x7f050049;
    public static final int colorPrimary50 = 0x7f05004a;
    public static final int colorPrimary75 = 0x7f05004b;
    public static final int colorPrimaryDark = 0x7f05004c;
    public static final int color_4D4E4B = 0x7f05004d;
    public static final int color_96 = 0x7f05004e;
    public static final int color_F8543C = 0x7f05004f;
    /**
     * color_main (0x50) and default_bg (0x51) are the last single names before the design_ block.
     * An added color name sorting before design_ would, if the table were regenerated the same
     * way, push every later index up by one. Ids should therefore not be stored across builds.
     */
    public static final int color_main = 0x7f050050;
    public static final int default_bg = 0x7f050051;
    public static final int design_bottom_navigation_shadow_color = 0x7f050052;
    public static final int design_box_stroke_color = 0x7f050053;
    /**
     * The 13 design_dark_default_color_ entries (0x54–0x60) mirror the 13 design_default_color_
     * entries that follow (0x61–0x6d) suffix for suffix. So a dark id is its default twin minus
     * 13; for example, primary is 0x68 − 0x0d = 0x5b. This is only a pattern of the current table,
     * not a lookup to build code on.
     */
    public static final int design_dark_default_color_background = 0x7f050054;
    public static final int design_dark_default_color_error = 0x7f050055;
    public static final int design_dark_default_color_on_background = 0x7f050056;
    public static final int design_dark_default_color_on_error = 0x7f050057;
    public static final int design_dark_default_color_on_primary = 0x7f050058;
    public static final int design_dark_default_color_on_secondary = 0x7f050059;
    public static final int design_dark_default_color_on_surface = 0x7f05005a;
    public static final int design_dark_default_color_primary = 0x7f05005b;
    public static final int design_dark_default_color_primary_dark = 0x7f05005c;
    public static final int design_dark_default_color_primary_variant = 0x7f05005d;
    public static final int design_dark_default_color_secondary = 0x7f05005e;
    public static final int design_dark_default_color_secondary_variant = 0x7f05005f;
    public static final int design_dark_default_color_surface = 0x7f050060;
    /**
     * This is the light-side counterpart of the block above, running from background at 0x61 to
     * surface at 0x6d. Its suffixes follow alphabetical order, so on_ variants sit between error
     * and primary.
     */
    public static final int design_default_color_background = 0x7f050061;
    public static final int design_default_color_error = 0x7f050062;
    public static final int design_default_color_on_background = 0x7f050063;
    public static final int design_default_color_on_error = 0x7f050064;
    public static final int design_default_color_on_primary = 0x7f050065;
    public static final int design_default_color_on_secondary = 0x7f050066;
    public static final int design_default_color_on_surface = 0x7f050067;
    public static final int design_default_color_primary = 0x7f050068;
    public static final int design_default_color_primary_dark = 0x7f050069;
    public static final int design_default_color_primary_variant = 0x7f05006a;
    public static final int design_default_color_secondary = 0x7f05006b;
    public static final int design_default_color_secondary_variant = 0x7f05006c;
    public static final int design_default_color_surface = 0x7f05006d;
    /**
     * design_error (0x6e) follows the default_color block because "error" sorts after "default".
     * The seven design_fab_ shadow and stroke entries then occupy 0x6f to 0x75.
     */
    public static final int design_error = 0x7f05006e;
    public static final int design_fab_shadow_end_color = 0x7f05006f;
    public static final int design_fab_shadow_mid_color = 0x7f050070;
    public static final int design_fab_shadow_start_color = 0x7f050071;
    public static final int design_fab_stroke_end_inner_color = 0x7f050072;
    public static final int design_fab_stroke_end_outer_color = 0x7f050073;
    public static final int design_fab_stroke_top_inner_color = 0x7f050074;
    public static final int design_fab_stroke_top_outer_color = 0x7f050075;
    public static final int design_icon_tint = 0x7f050076;
    public static final int design_snackbar_background_color = 0x7f050077;
    /**
     * The dim_foreground_ entries keep the dark-then-light pairing, at 0x78 through 0x7b. The
     * disabled variants come before the plain ones because "disabled" sorts before "material".
     */
    public static final int dim_foreground_disabled_material_dark = 0x7f050078;
    public static final int dim_foreground_disabled_material_light = 0x7f050079;
    public static final int dim_foreground_material_dark = 0x7f05007a;
    public static final int dim_foreground_material_light = 0x7f05007b;
    public static final int divider = 0x7f05007c;
    public static final int ec_store_window_background = 0x7f05007d;
    /**
     * The three emui_color_gray_ names sort as strings, so the order is 1, 10, 7 at indices 0x7e,
     * 0x7f and 0x80. The numeric suffix says nothing about an entry's position.
     */
    public static final int emui_color_gray_1 = 0x7f05007e;
    public static final int emui_color_gray_10 = 0x7f05007f;
    public static final int emui_color_gray_7 = 0x7f050080;
    public static final int error_color_material_dark = 0x7f050081;
    public static final int error_color_material_light = 0x7f050082;
    public static final int foreground_material_dark = 0x7f050083;
    public static final int foreground_material_light = 0x7f050084;
    /**
     * The six gray_ entries (0x85–0x8a) again follow string order of their suffixes. 0b comes
     * first because the digit 0 sorts before the other leading digits.
     */
    public static final int gray_0b = 0x7f050085;
    public static final int gray_63 = 0x7f050086;
    public static final int gray_71 = 0x7f050087;
    public static final int gray_73 = 0x7f050088;
    public static final int gray_82 = 0x7f050089;
    public static final int gray_95 = 0x7f05008a;
    public static final int highlighted_text_material_dark = 0x7f05008b;
    public static final int highlighted_text_material_light = 0x7f05008c;
    /**
     * Seven hwid_ entries run from 0x8d to 0x93. The button_color names without text come first,
     * ending with white at 0x93, while the two text_ variants land at 0x91 and 0x92 inside the
     * run.
     */
    public static final int hwid_auth_button_color_black = 0x7f05008d;
    public static final int hwid_auth_button_color_border = 0x7f05008e;
    public static final int hwid_auth_button_color_gray = 0x7f05008f;
    public static final int hwid_auth_button_color_red = 0x7f050090;
    public static final int hwid_auth_button_color_text_black = 0x7f050091;
    public static final int hwid_auth_button_color_text_white = 0x7f050092;
    public static final int hwid_auth_button_color_white = 0x7f050093;
    /**
     * In the material_ block, the grey tones appear as 100, 300, 50, 600, 800, 850, 900 at 0x9a
     * through 0xa0. So material_grey_50 has a higher id than material_grey_300, and ids cannot be
     * used to rank tones.
     */
    public static final int material_blue_grey_800 = 0x7f050094;
    public static final int material_blue_grey_900 = 0x7f050095;
    public static final int material_blue_grey_950 = 0x7f050096;
    public static final int material_cursor_color = 0x7f050097;
    public static final int material_deep_teal_200 = 0x7f050098;
    public static final int material_deep_teal_500 = 0x7f050099;
    public static final int material_grey_100 = 0x7f05009a;
    public static final int material_grey_300 = 0x7f05009b;
    public static final int material_grey_50 = 0x7f05009c;
    public static final int material_grey_600 = 0x7f05009d;
    public static final int material_grey_800 = 0x7f05009e;
    public static final int material_grey_850 = 0x7f05009f;
    public static final int material_grey_900 = 0x7f0500a0;
    /**
     * The on_background, on_primary and on_surface groups (0xa1–0xaa) each list disabled,
     * emphasis_high_type and emphasis_medium in that order. Only on_surface adds a fourth entry,
     * stroke, at 0xaa.
     */
    public static final int material_on_background_disabled = 0x7f0500a1;
    public static final int material_on_background_emphasis_high_type = 0x7f0500a2;
    public static final int material_on_background_emphasis_medium = 0x7f0500a3;
    public static final int material_on_primary_disabled = 0x7f0500a4;
    public static final int material_on_primary_emphasis_high_type = 0x7f0500a5;
    public static final int material_on_primary_emphasis_medium = 0x7f0500a6;
    public static final int material_on_surface_disabled = 0x7f0500a7;
    public static final int material_on_surface_emphasis_high_type = 0x7f0500a8;
    public static final int material_on_surface_emphasis_medium = 0x7f0500a9;
    public static final int material_on_surface_stroke = 0x7f0500aa;
    /**
     * The slider and timepicker entries (0xab–0xb5) are grouped by their shared prefix. Active and
     * inactive slider colors are not adjacent, because halo sorts between them.
     */
    public static final int material_slider_active_tick_marks_color = 0x7f0500ab;
    public static final int material_slider_active_track_color = 0x7f0500ac;
    public static final int material_slider_halo_color = 0x7f0500ad;
    public static final int material_slider_inactive_tick_marks_color = 0x7f0500ae;
    public static final int material_slider_inactive_track_color = 0x7f0500af;
    public static final int material_slider_thumb_color = 0x7f0500b0;
    public static final int material_timepicker_button_background = 0x7f0500b1;
    public static final int material_timepicker_button_stroke = 0x7f0500b2;
    public static final int material_timepicker_clock_text_color = 0x7f0500b3;
    public static final int material_timepicker_clockface = 0x7f0500b4;
    public static final int material_timepicker_modebutton_tint = 0x7f0500b5;
    public static final int media_picker_topbar_text_btn_color = 0x7f0500b6;
    /**
     * The mtrl_ block is the largest library run: 51 entries from 0xb7 to 0xe9. Its selector-named
     * entries are candidates for getColorStateList rather than getColor.
     */
    public static final int mtrl_btn_bg_color_selector = 0x7f0500b7;
    public static final int mtrl_btn_ripple_color = 0x7f0500b8;
    public static final int mtrl_btn_stroke_color_selector = 0x7f0500b9;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0500ba;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f0500bb;
    public static final int mtrl_btn_text_color_disabled = 0x7f0500bc;
    public static final int mtrl_btn_text_color_selector = 0x7f0500bd;
    public static final int mtrl_btn_transparent_bg_color = 0x7f0500be;
    public static final int mtrl_calendar_item_stroke_color = 0x7f0500bf;
    public static final int mtrl_calendar_selected_range = 0x7f0500c0;
    public static final int mtrl_card_view_foreground = 0x7f0500c1;
    public static final int mtrl_card_view_ripple = 0x7f0500c2;
    public static final int mtrl_chip_background_color = 0x7f0500c3;
    public static final int mtrl_chip_close_icon_tint = 0x7f0500c4;
    public static final int mtrl_chip_surface_color = 0x7f0500c5;
    public static final int mtrl_chip_text_color = 0x7f0500c6;
    public static final int mtrl_choice_chip_background_color = 0x7f0500c7;
    public static final int mtrl_choice_chip_ripple_color = 0x7f0500c8;
    public static final int mtrl_choice_chip_text_color = 0x7f0500c9;
    public static final int mtrl_error = 0x7f0500ca;
    public static final int mtrl_fab_bg_color_selector = 0x7f0500cb;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f0500cc;
    public static final int mtrl_fab_ripple_color = 0x7f0500cd;
    public static final int mtrl_filled_background_color = 0x7f0500ce;
    public static final int mtrl_filled_icon_tint = 0x7f0500cf;
    public static final int mtrl_filled_stroke_color = 0x7f0500d0;
    public static final int mtrl_indicator_text_color = 0x7f0500d1;
    /**
     * The navigation_bar_ names (0xd2–0xd5) sort before navigation_item_ (0xd6–0xd8), because an
     * underscore after "navigation_" beats "i" only once "bar" and "item" are compared letter by
     * letter.
     */
    public static final int mtrl_navigation_bar_colored_item_tint = 0x7f0500d2;
    public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f0500d3;
    public static final int mtrl_navigation_bar_item_tint = 0x7f0500d4;
    public static final int mtrl_navigation_bar_ripple_color = 0x7f0500d5;
    public static final int mtrl_navigation_item_background_color = 0x7f0500d6;
    public static final int mtrl_navigation_item_icon_tint = 0x7f0500d7;
    public static final int mtrl_navigation_item_text_color = 0x7f0500d8;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0500d9;
    public static final int mtrl_on_surface_ripple_color = 0x7f0500da;
    public static final int mtrl_outlined_icon_tint = 0x7f0500db;
    public static final int mtrl_outlined_stroke_color = 0x7f0500dc;
    public static final int mtrl_popupmenu_overlay_color = 0x7f0500dd;
    public static final int mtrl_scrim_color = 0x7f0500de;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f0500df;
    public static final int mtrl_tabs_icon_color_selector = 0x7f0500e0;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0500e1;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0500e2;
    public static final int mtrl_tabs_ripple_color = 0x7f0500e3;
    public static final int mtrl_text_btn_text_color_selector = 0x7f0500e4;
    /**
     * The five textinput_ entries end the mtrl_ run at 0xe9. notification_ entries then begin at
     * 0xea, since "n" follows "m".
     */
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f0500e5;
    public static final int mtrl_textinput_disabled_color = 0x7f0500e6;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0500e7;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0500e8;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0500e9;
    public static final int notification_action_color_filter = 0x7f0500ea;
    public static final int notification_icon_bg_color = 0x7f0500eb;
    public static final int notification_material_background_media_default_color = 0x7f0500ec;
    /**
     * orange_ and pink_ entries at 0xed to 0xef are placed purely by spelling. As with the other
     * color-suffixed names, the suffix is part of the identifier only.
     */
    public static final int orange_ECAB5E = 0x7f0500ed;
    public static final int orange_FFC074 = 0x7f0500ee;
    public static final int pink_FF938E = 0x7f0500ef;
    /**
     * The primary_ entries (0xf0–0xf7) continue the dark-before-light pairing across
     * dark_material, material and text groups. Each dark id is its light twin minus one.
     */
    public static final int primary_dark_material_dark = 0x7f0500f0;
    public static final int primary_dark_material_light = 0x7f0500f1;
    public static final int primary_material_dark = 0x7f0500f2;
    public static final int primary_material_light = 0x7f0500f3;
    public static final int primary_text_default_material_dark = 0x7f0500f4;
    public static final int primary_text_default_material_light = 0x7f0500f5;
    public static final int primary_text_disabled_material_dark = 0x7f0500f6;
    public static final int primary_text_disabled_material_light = 0x7f0500f7;
    /**
     * The qmui_ block holds 43 entries from 0xf8 to 0x122. Within config_color_, the numbered
     * variants sort before the named ones because digits precede letters.
     */
    public static final int qmui_btn_blue_bg = 0x7f0500f8;
    public static final int qmui_btn_blue_border = 0x7f0500f9;
    public static final int qmui_btn_blue_text = 0x7f0500fa;
    public static final int qmui_config_color_10_pure_black = 0x7f0500fb;
    public static final int qmui_config_color_10_white = 0x7f0500fc;
    public static final int qmui_config_color_15_pure_black = 0x7f0500fd;
    public static final int qmui_config_color_15_white = 0x7f0500fe;
    public static final int qmui_config_color_25_pure_black = 0x7f0500ff;
    public static final int qmui_config_color_25_white = 0x7f050100;
    public static final int qmui_config_color_50_blue = 0x7f050101;
    public static final int qmui_config_color_50_pure_black = 0x7f050102;
    public static final int qmui_config_color_50_white = 0x7f050103;
    public static final int qmui_config_color_60_pure_black = 0x7f050104;
    public static final int qmui_config_color_75_pure_black = 0x7f050105;
    public static final int qmui_config_color_75_white = 0x7f050106;
    public static final int qmui_config_color_background = 0x7f050107;
    public static final int qmui_config_color_background_pressed = 0x7f050108;
    public static final int qmui_config_color_black = 0x7f050109;
    public static final int qmui_config_color_blue = 0x7f05010a;
    /**
     * The nine qmui_config_color_gray_N entries are consecutive, so each id equals 0x10a + N. For
     * example, gray_1 is 0x10b and gray_9 is 0x113. No gray_10 exists, which is why this run stays
     * in numeric order.
     */
    public static final int qmui_config_color_gray_1 = 0x7f05010b;
    public static final int qmui_config_color_gray_2 = 0x7f05010c;
    public static final int qmui_config_color_gray_3 = 0x7f05010d;
    public static final int qmui_config_color_gray_4 = 0x7f05010e;
    public static final int qmui_config_color_gray_5 = 0x7f05010f;
    public static final int qmui_config_color_gray_6 = 0x7f050110;
    public static final int qmui_config_color_gray_7 = 0x7f050111;
    public static final int qmui_config_color_gray_8 = 0x7f050112;
    public static final int qmui_config_color_gray_9 = 0x7f050113;
    public static final int qmui_config_color_link = 0x7f050114;
    public static final int qmui_config_color_pressed = 0x7f050115;
    public static final int qmui_config_color_pure_black = 0x7f050116;
    public static final int qmui_config_color_red = 0x7f050117;
    public static final int qmui_config_color_separator = 0x7f050118;
    public static final int qmui_config_color_separator_darken = 0x7f050119;
    public static final int qmui_config_color_transparent = 0x7f05011a;
    public static final int qmui_config_color_white = 0x7f05011b;
    /**
     * The drawable_ and s_ entries (0x11c–0x121) follow config_color_ because "c" sorts before "d"
     * and "s". qmui_topbar_text_color closes the block at 0x122.
     */
    public static final int qmui_drawable_color_list_pressed = 0x7f05011c;
    public static final int qmui_drawable_color_list_separator = 0x7f05011d;
    public static final int qmui_s_link_color = 0x7f05011e;
    public static final int qmui_s_list_item_text_color = 0x7f05011f;
    public static final int qmui_s_switch_text_color = 0x7f050120;
    public static final int qmui_s_transparent = 0x7f050121;
    public static final int qmui_topbar_text_color = 0x7f050122;
    public static final int radiobutton_themeable_attribute_color = 0x7f050123;
    /**
     * The five rb_ entries take indices 0x124 to 0x128. rb_bar_color and rb_btn_color precede
     * rb_color because "b" sorts before "c".
     */
    public static final int rb_bar_color = 0x7f050124;
    public static final int rb_btn_color = 0x7f050125;
    public static final int rb_color = 0x7f050126;
    public static final int rb_history_color = 0x7f050127;
    public static final int rb_result_color = 0x7f050128;
    /**
     * The four red_ entries at 0x129 to 0x12c sort by suffix characters, digits before uppercase
     * letters.
     */
    public static final int red_400907 = 0x7f050129;
    public static final int red_CD3341 = 0x7f05012a;
    public static final int red_F93537 = 0x7f05012b;
    public static final int red_FF4A4B = 0x7f05012c;
    public static final int ripple_material_dark = 0x7f05012d;
    public static final int ripple_material_light = 0x7f05012e;
    public static final int secondary_text_default_material_dark = 0x7f05012f;
    public static final int secondary_text_default_material_light = 0x7f050130;
    public static final int secondary_text_disabled_material_dark = 0x7f050131;
    public static final int secondary_text_disabled_material_light = 0x7f050132;
    public static final int select_picture_theme = 0x7f050133;
    /**
     * These five selector_text_ names (0x134–0x138) are likely state lists. If an id points to a
     * state list, calling getColor on it yields just one state's color instead of the whole
     * selector.
     */
    public static final int selector_text_blue_black = 0x7f050134;
    public static final int selector_text_main_black = 0x7f050135;
    public static final int selector_text_main_gray = 0x7f050136;
    public static final int selector_text_red_gray = 0x7f050137;
    public static final int selector_text_white_black = 0x7f050138;
    /**
     * The six switch_thumb_ entries (0x139–0x13e) run disabled, plain and normal, each split into
     * dark and light. The pairing gives consecutive ids for every dark and light twin.
     */
    public static final int switch_thumb_disabled_material_dark = 0x7f050139;
    public static final int switch_thumb_disabled_material_light = 0x7f05013a;
    public static final int switch_thumb_material_dark = 0x7f05013b;
    public static final int switch_thumb_material_light = 0x7f05013c;
    public static final int switch_thumb_normal_material_dark = 0x7f05013d;
    public static final int switch_thumb_normal_material_light = 0x7f05013e;
    /**
     * The two test_mtrl_calendar_day entries are ordinary constants at 0x13f and 0x140. They
     * resolve like any other field here.
     */
    public static final int test_mtrl_calendar_day = 0x7f05013f;
    public static final int test_mtrl_calendar_day_selected = 0x7f050140;
    public static final int text_blue = 0x7f050141;
    public static final int text_content = 0x7f050142;
    public static final int text_title = 0x7f050143;
    public static final int theme_bg = 0x7f050144;
    public static final int tooltip_background_dark = 0x7f050145;
    public static final int tooltip_background_light = 0x7f050146;
    /**
     * topBar, topBarDivider and topBarTitle (0x147–0x149) sort before topbar_btn_color because
     * uppercase B has a lower code than lowercase b. Code must match the casing exactly, since
     * these are distinct names.
     */
    public static final int topBar = 0x7f050147;
    public static final int topBarDivider = 0x7f050148;
    public static final int topBarTitle = 0x7f050149;
    public static final int topbar_btn_color = 0x7f05014a;
    public static final int topbar_btn_color_light = 0x7f05014b;
    public static final int topbar_btn_color_theme = 0x7f05014c;
    /**
     * The six trans-prefixed names run 0x14d to 0x152 in the order trans, trans50, trans70,
     * trans90, transWhite, transparent. Digits sort before W, and W before p.
     */
    public static final int trans = 0x7f05014d;
    public static final int trans50 = 0x7f05014e;
    public static final int trans70 = 0x7f05014f;
    public static final int trans90 = 0x7f050150;
    public static final int transWhite = 0x7f050151;
    public static final int transparent = 0x7f050152;
    /**
     * tt_appdownloader_ entries (0x153–0x159) precede ttdownloader_transparent (0x15a) because the
     * underscore sorts before d. Their s-suffixes again follow string order: s1, s13, s18, s4, s8.
     */
    public static final int tt_appdownloader_notification_material_background_color = 0x7f050153;
    public static final int tt_appdownloader_notification_title_color = 0x7f050154;
    public static final int tt_appdownloader_s1 = 0x7f050155;
    public static final int tt_appdownloader_s13 = 0x7f050156;
    public static final int tt_appdownloader_s18 = 0x7f050157;
    public static final int tt_appdownloader_s4 = 0x7f050158;
    public static final int tt_appdownloader_s8 = 0x7f050159;
    public static final int ttdownloader_transparent = 0x7f05015a;
    /**
     * The seven viewfinder_ entries cover indices 0x15b to 0x161. point_stroke sits right after
     * point because a longer name sharing a prefix sorts after the shorter one.
     */
    public static final int viewfinder_corner = 0x7f05015b;
    public static final int viewfinder_frame = 0x7f05015c;
    public static final int viewfinder_label_text = 0x7f05015d;
    public static final int viewfinder_laser = 0x7f05015e;
    public static final int viewfinder_mask = 0x7f05015f;
    public static final int viewfinder_point = 0x7f050160;
    public static final int viewfinder_point_stroke = 0x7f050161;
    public static final int webProgress = 0x7f050162;
    /**
     * white (0x163), white1 (0x164) and whiteno (0x165) follow the same prefix rule, with the
     * digit 1 sorting before n. yellow_ at 0x166 precedes the ykfsdk_ run because "e" sorts before
     * "k".
     */
    public static final int white = 0x7f050163;
    public static final int white1 = 0x7f050164;
    public static final int whiteno = 0x7f050165;
    public static final int yellow_FFCC90E = 0x7f050166;
    /**
     * The ykfsdk_ block is the last and largest run: 86 entries from 0x167 to 0x1bc. Within its
     * color_ names, suffixes with uppercase letters can sort ahead of lowercase ones, so the order
     * does not track the suffix text case-insensitively.
     */
    public static final int ykfsdk_all_black = 0x7f050167;
    public static final int ykfsdk_all_white = 0x7f050168;
    public static final int ykfsdk_bg_gray_B3B3B3 = 0x7f050169;
    public static final int ykfsdk_card_button_ff388eff = 0x7f05016a;
    public static final int ykfsdk_chatlist_bg = 0x7f05016b;
    public static final int ykfsdk_color_00C922 = 0x7f05016c;
    public static final int ykfsdk_color_0D8BFF = 0x7f05016d;
    public static final int ykfsdk_color_151515 = 0x7f05016e;
    public static final int ykfsdk_color_19caa6 = 0x7f05016f;
    public static final int ykfsdk_color_2684FF = 0x7f050170;
    public static final int ykfsdk_color_333333 = 0x7f050171;
    public static final int ykfsdk_color_3c3c3c = 0x7f050172;
    public static final int ykfsdk_color_595959 = 0x7f050173;
    public static final int ykfsdk_color_666666 = 0x7f050174;
    public static final int ykfsdk_color_6d = 0x7f050175;
    public static final int ykfsdk_color_878787 = 0x7f050176;
    public static final int ykfsdk_color_999999 = 0x7f050177;
    public static final int ykfsdk_color_FF6B6B = 0x7f050178;
    public static final int ykfsdk_color_d9d9d9 = 0x7f050179;
    public static final int ykfsdk_color_e4e4e4 = 0x7f05017a;
    public static final int ykfsdk_color_e6e6e6 = 0x7f05017b;
    public static final int ykfsdk_color_e7 = 0x7f05017c;
    public static final int ykfsdk_color_e8e8e8 = 0x7f05017d;
    public static final int ykfsdk_color_ebebeb = 0x7f05017e;
    public static final int ykfsdk_color_ededed = 0x7f05017f;
    public static final int ykfsdk_color_f0 = 0x7f050180;
    public static final int ykfsdk_color_f5f5f5 = 0x7f050181;
    public static final int ykfsdk_color_f6 = 0x7f050182;
    public static final int ykfsdk_color_f7f7f7 = 0x7f050183;
    public static final int ykfsdk_color_f8f8f8 = 0x7f050184;
    public static final int ykfsdk_default_menu_back = 0x7f050185;
    public static final int ykfsdk_default_menu_press_back = 0x7f050186;
    public static final int ykfsdk_default_menu_press_text = 0x7f050187;
    public static final int ykfsdk_default_menu_text = 0x7f050188;
    public static final int ykfsdk_grey = 0x7f050189;
    public static final int ykfsdk_kf_hint_view = 0x7f05018a;
    public static final int ykfsdk_kf_line = 0x7f05018b;
    public static final int ykfsdk_kf_tag_select = 0x7f05018c;
    public static final int ykfsdk_kf_tag_unselect = 0x7f05018d;
    public static final int ykfsdk_lightgrey = 0x7f05018e;
    public static final int ykfsdk_lite_blue = 0x7f05018f;
    public static final int ykfsdk_maincolor = 0x7f050190;
    public static final int ykfsdk_maincolordark = 0x7f050191;
    public static final int ykfsdk_parent_dialog_bg = 0x7f050192;
    /**
     * The seven pickerview_ entries occupy 0x193 to 0x199. The three wheelview_textcolor_ variants
     * sort as center, divider, out.
     */
    public static final int ykfsdk_pickerview_bg_topbar = 0x7f050193;
    public static final int ykfsdk_pickerview_timebtn_nor = 0x7f050194;
    public static final int ykfsdk_pickerview_timebtn_pre = 0x7f050195;
    public static final int ykfsdk_pickerview_topbar_title = 0x7f050196;
    public static final int ykfsdk_pickerview_wheelview_textcolor_center = 0x7f050197;
    public static final int ykfsdk_pickerview_wheelview_textcolor_divider = 0x7f050198;
    public static final int ykfsdk_pickerview_wheelview_textcolor_out = 0x7f050199;
    public static final int ykfsdk_pointed = 0x7f05019a;
    public static final int ykfsdk_robot_blue = 0x7f05019b;
    public static final int ykfsdk_selected_color = 0x7f05019c;
    public static final int ykfsdk_sidebar_letter_normal = 0x7f05019d;
    public static final int ykfsdk_sidebar_letter_pressed = 0x7f05019e;
    public static final int ykfsdk_startcolor = 0x7f05019f;
    public static final int ykfsdk_textcolor = 0x7f0501a0;
    public static final int ykfsdk_transparent = 0x7f0501a1;
    public static final int ykfsdk_tv_red = 0x7f0501a2;
    public static final int ykfsdk_unread = 0x7f0501a3;
    public static final int ykfsdk_voice_tv = 0x7f0501a4;
    /**
     * The ykfsdk_ykf_ names (0x1a5–0x1bc) repeat the ykf token after the prefix. Each _1 variant
     * directly follows its base name, so chat_activity_bg_default is 0x1a5 and its _1 variant is
     * 0x1a6.
     */
    public static final int ykfsdk_ykf_chat_activity_bg_default = 0x7f0501a5;
    public static final int ykfsdk_ykf_chat_activity_bg_default_1 = 0x7f0501a6;
    public static final int ykfsdk_ykf_chat_activity_default = 0x7f0501a7;
    public static final int ykfsdk_ykf_chat_activity_default_1 = 0x7f0501a8;
    public static final int ykfsdk_ykf_chat_time = 0x7f0501a9;
    public static final int ykfsdk_ykf_color_bg_default = 0x7f0501aa;
    public static final int ykfsdk_ykf_color_bg_default_1 = 0x7f0501ab;
    public static final int ykfsdk_ykf_color_default = 0x7f0501ac;
    public static final int ykfsdk_ykf_color_default_1 = 0x7f0501ad;
    public static final int ykfsdk_ykf_color_default_1_light_1 = 0x7f0501ae;
    public static final int ykfsdk_ykf_color_default_blue_bg = 0x7f0501af;
    public static final int ykfsdk_ykf_color_default_light_1 = 0x7f0501b0;
    public static final int ykfsdk_ykf_help_unno = 0x7f0501b1;
    public static final int ykfsdk_ykf_help_unyes = 0x7f0501b2;
    public static final int ykfsdk_ykf_light_gray = 0x7f0501b3;
    public static final int ykfsdk_ykf_line_DDDDDD = 0x7f0501b4;
    public static final int ykfsdk_ykf_no_helper = 0x7f0501b5;
    public static final int ykfsdk_ykf_point_no = 0x7f0501b6;
    public static final int ykfsdk_ykf_required = 0x7f0501b7;
    public static final int ykfsdk_ykf_theme_text_color_default = 0x7f0501b8;
    public static final int ykfsdk_ykf_theme_text_color_default_1 = 0x7f0501b9;
    public static final int ykfsdk_ykf_theme_text_dark_default = 0x7f0501ba;
    public static final int ykfsdk_ykf_theme_text_dark_default_1 = 0x7f0501bb;
    public static final int ykfsdk_ykf_transparent = 0x7f0501bc;

    /**
     * The private constructor stops the class from being instantiated, so the constants are
     * reachable only through static access on the class name.
     */
    private R$color() {
    }
}
