/*
 * Holds integer constants that each name one string resource, so code can pass them to Android
 * lookups such as Resources.getString or Context.getString instead of writing the text inline.
 * Every field is public static final and marked @StringRes, and the class cannot be instantiated,
 * so the constants are only ever read statically. The values rise in the same order in which the
 * field names sort alphabetically, so no two fields share a value.
 */
package com.qmuiteam.qmui.arch;

import androidx.annotation.StringRes;

/**
 * Final with a private constructor, so there is no instance and no subclass; readers reference
 * fields as R$string.name.
 */
public final class R$string {

    @StringRes
    public static final int abc_action_bar_home_description = 2131755011;

    @StringRes
    public static final int abc_action_bar_up_description = 2131755012;

    @StringRes
    public static final int abc_action_menu_overflow_description = 2131755013;

    @StringRes
    public static final int abc_action_mode_done = 2131755014;

    @StringRes
    public static final int abc_activity_chooser_view_see_all = 2131755015;

    @StringRes
    public static final int abc_activitychooserview_choose_application = 2131755016;

    /**
     * The off/on pair holds adjacent values, 2131755017 and 2131755018, but code should look each
     * one up by name rather than by adding 1 to the other.
     */
    @StringRes
    public static final int abc_capital_off = 2131755017;

    @StringRes
    public static final int abc_capital_on = 2131755018;

    /**
     * The nine menu shortcut labels run from 2131755019 to 2131755027 without a break. Code that
     * loops over them must still list the fields, because ordering by value is not a documented
     * contract.
     */
    @StringRes
    public static final int abc_menu_alt_shortcut_label = 2131755019;

    @StringRes
    public static final int abc_menu_ctrl_shortcut_label = 2131755020;

    @StringRes
    public static final int abc_menu_delete_shortcut_label = 2131755021;

    @StringRes
    public static final int abc_menu_enter_shortcut_label = 2131755022;

    @StringRes
    public static final int abc_menu_function_shortcut_label = 2131755023;

    @StringRes
    public static final int abc_menu_meta_shortcut_label = 2131755024;

    @StringRes
    public static final int abc_menu_shift_shortcut_label = 2131755025;

    @StringRes
    public static final int abc_menu_space_shortcut_label = 2131755026;

    @StringRes
    public static final int abc_menu_sym_shortcut_label = 2131755027;

    @StringRes
    public static final int abc_prepend_shortcut_label = 2131755028;

    @StringRes
    public static final int abc_search_hint = 2131755029;

    @StringRes
    public static final int abc_searchview_description_clear = 2131755030;

    @StringRes
    public static final int abc_searchview_description_query = 2131755031;

    @StringRes
    public static final int abc_searchview_description_search = 2131755032;

    @StringRes
    public static final int abc_searchview_description_submit = 2131755033;

    @StringRes
    public static final int abc_searchview_description_voice = 2131755034;

    @StringRes
    public static final int abc_shareactionprovider_share_with = 2131755035;

    @StringRes
    public static final int abc_shareactionprovider_share_with_application = 2131755036;

    @StringRes
    public static final int abc_toolbar_collapse_description = 2131755037;

    /**
     * The value jumps from 2131755037 to 2131755072 here. Arithmetic on IDs, such as "previous
     * constant plus one", would therefore yield a number that matches none of the fields.
     */
    @StringRes
    public static final int app_name = 2131755072;

    @StringRes
    public static final int appbar_scrolling_view_behavior = 2131755073;

    @StringRes
    public static final int bottom_sheet_behavior = 2131755074;

    /**
     * The three character counter entries are distinct IDs. Any placeholders in the counter
     * pattern text are not visible from these numbers, so callers must match the format arguments
     * to the resource text itself.
     */
    @StringRes
    public static final int character_counter_content_description = 2131755082;

    @StringRes
    public static final int character_counter_overflowed_content_description = 2131755083;

    @StringRes
    public static final int character_counter_pattern = 2131755084;

    @StringRes
    public static final int chip_text = 2131755086;

    @StringRes
    public static final int clear_text_end_icon_content_description = 2131755087;

    @StringRes
    public static final int error_icon_content_description = 2131755097;

    @StringRes
    public static final int exposed_dropdown_menu_content_description = 2131755098;

    @StringRes
    public static final int fab_transformation_scrim_behavior = 2131755099;

    @StringRes
    public static final int fab_transformation_sheet_behavior = 2131755100;

    @StringRes
    public static final int hide_bottom_view_on_scroll_behavior = 2131755102;

    @StringRes
    public static final int icon_content_description = 2131755110;

    /**
     * Because these are constants with distinct values, they can serve as case labels in one
     * switch statement without a duplicate-label compile error.
     */
    @StringRes
    public static final int mtrl_badge_numberless_content_description = 2131755147;

    @StringRes
    public static final int mtrl_chip_close_icon_content_description = 2131755148;

    @StringRes
    public static final int mtrl_exceed_max_badge_number_suffix = 2131755150;

    /**
     * The picker entries from 2131755151 to 2131755181 sort by name, so related keys such as the
     * range header states sit next to each other.
     */
    @StringRes
    public static final int mtrl_picker_a11y_next_month = 2131755151;

    @StringRes
    public static final int mtrl_picker_a11y_prev_month = 2131755152;

    @StringRes
    public static final int mtrl_picker_announce_current_selection = 2131755153;

    @StringRes
    public static final int mtrl_picker_cancel = 2131755154;

    @StringRes
    public static final int mtrl_picker_confirm = 2131755155;

    @StringRes
    public static final int mtrl_picker_date_header_selected = 2131755156;

    @StringRes
    public static final int mtrl_picker_date_header_title = 2131755157;

    @StringRes
    public static final int mtrl_picker_date_header_unselected = 2131755158;

    @StringRes
    public static final int mtrl_picker_day_of_week_column_header = 2131755159;

    @StringRes
    public static final int mtrl_picker_invalid_format = 2131755160;

    @StringRes
    public static final int mtrl_picker_invalid_format_example = 2131755161;

    @StringRes
    public static final int mtrl_picker_invalid_format_use = 2131755162;

    @StringRes
    public static final int mtrl_picker_invalid_range = 2131755163;

    @StringRes
    public static final int mtrl_picker_navigate_to_year_description = 2131755164;

    @StringRes
    public static final int mtrl_picker_out_of_range = 2131755165;

    @StringRes
    public static final int mtrl_picker_range_header_only_end_selected = 2131755166;

    @StringRes
    public static final int mtrl_picker_range_header_only_start_selected = 2131755167;

    @StringRes
    public static final int mtrl_picker_range_header_selected = 2131755168;

    @StringRes
    public static final int mtrl_picker_range_header_title = 2131755169;

    @StringRes
    public static final int mtrl_picker_range_header_unselected = 2131755170;

    @StringRes
    public static final int mtrl_picker_save = 2131755171;

    @StringRes
    public static final int mtrl_picker_text_input_date_hint = 2131755172;

    @StringRes
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131755173;

    @StringRes
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131755174;

    @StringRes
    public static final int mtrl_picker_text_input_day_abbr = 2131755175;

    @StringRes
    public static final int mtrl_picker_text_input_month_abbr = 2131755176;

    @StringRes
    public static final int mtrl_picker_text_input_year_abbr = 2131755177;

    @StringRes
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755178;

    @StringRes
    public static final int mtrl_picker_toggle_to_day_selection = 2131755179;

    @StringRes
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131755180;

    @StringRes
    public static final int mtrl_picker_toggle_to_year_selection = 2131755181;

    /**
     * The password and path entries are plain string IDs like the rest. How the resource text is
     * used depends on the caller, not on anything in this class.
     */
    @StringRes
    public static final int password_toggle_content_description = 2131755187;

    @StringRes
    public static final int path_password_eye = 2131755188;

    @StringRes
    public static final int path_password_eye_mask_strike_through = 2131755189;

    @StringRes
    public static final int path_password_eye_mask_visible = 2131755190;

    @StringRes
    public static final int path_password_strike_through = 2131755191;

    /**
     * The two qmui entries, 2131755192 and 2131755193, are read the same way as the others,
     * through a resource lookup with the owning context.
     */
    @StringRes
    public static final int qmui_cancel = 2131755192;

    @StringRes
    public static final int qmui_tool_fixellipsize = 2131755193;

    @StringRes
    public static final int search_menu_title = 2131755195;

    /**
     * At 2131755196, this is the largest value in the class, which keeps the ascending order
     * intact.
     */
    @StringRes
    public static final int status_bar_notification_info_overflow = 2131755196;

    /**
     * Private, so the class cannot be instantiated from outside it.
     */
    private R$string() {
    }
}
