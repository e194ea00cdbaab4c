/*
 * Holds a fixed table of named int constants for layout entries, which other code reads through
 * static field access; the class has no state or behaviour beyond these values. Every value is
 * distinct, and the values rise in declaration order: one consecutive run for the abc_ names, then
 * gaps. All fields except the last are constant expressions that the Java compiler copies into any
 * class that reads them.
 */
package com.king.zxing;

public final class R$layout {
        /**
         * The abc_ entries run from 2131427345 to 2131427372 in steps of one, so each of these 28
         * names equals the previous one plus one.
         */
        public static final int abc_action_bar_title_item = 2131427345;
        public static final int abc_action_bar_up_container = 2131427346;
        public static final int abc_action_menu_item_layout = 2131427347;
        public static final int abc_action_menu_layout = 2131427348;
        public static final int abc_action_mode_bar = 2131427349;
        public static final int abc_action_mode_close_item_material = 2131427350;
        public static final int abc_activity_chooser_view = 2131427351;
        public static final int abc_activity_chooser_view_list_item = 2131427352;
        public static final int abc_alert_dialog_button_bar_material = 2131427353;
        public static final int abc_alert_dialog_material = 2131427354;
        public static final int abc_alert_dialog_title_material = 2131427355;
        public static final int abc_cascading_menu_item_layout = 2131427356;
        public static final int abc_dialog_title_material = 2131427357;
        public static final int abc_expanded_menu_layout = 2131427358;
        public static final int abc_list_menu_item_checkbox = 2131427359;
        public static final int abc_list_menu_item_icon = 2131427360;
        public static final int abc_list_menu_item_layout = 2131427361;
        public static final int abc_list_menu_item_radio = 2131427362;
        public static final int abc_popup_menu_header_item_layout = 2131427363;
        public static final int abc_popup_menu_item_layout = 2131427364;
        public static final int abc_screen_content_include = 2131427365;
        public static final int abc_screen_simple = 2131427366;
        public static final int abc_screen_simple_overlay_action_mode = 2131427367;
        public static final int abc_screen_toolbar = 2131427368;
        public static final int abc_search_dropdown_item_icons_2line = 2131427369;
        public static final int abc_search_view = 2131427370;
        public static final int abc_select_dialog_material = 2131427371;
        public static final int abc_tooltip = 2131427372;
        /**
         * Values jump from here on, for example from 2131427372 to 2131427421, so adding to one
         * value does not give another.
         */
        public static final int camera_scan = 2131427421;
        public static final int custom_dialog = 2131427423;
        public static final int notification_action = 2131427589;
        public static final int notification_action_tombstone = 2131427590;
        public static final int notification_template_custom_big = 2131427597;
        public static final int notification_template_icon_group = 2131427598;
        public static final int notification_template_part_chronometer = 2131427602;
        public static final int notification_template_part_time = 2131427603;
        public static final int select_dialog_item_material = 2131427610;
        public static final int select_dialog_multichoice_material = 2131427611;
        public static final int select_dialog_singlechoice_material = 2131427612;
        public static final int support_simple_spinner_dropdown_item = 2131427614;
        /**
         * Declared final with no initializer, so the static block below must assign it exactly
         * once. Because it is not a constant variable, readers fetch its value at run time instead
         * of inlining it, and it cannot be a switch case label.
         */
        public static final int zxl_camera_scan;

        /**
         * The private constructor stops instantiation, so callers can use only the static fields.
         */
        private R$layout() {
        }

        static {
            // Runs once when the class is initialized, and any read of the field triggers that
            // first, so no reader sees the default zero.
            zxl_camera_scan = 2131427770;
        }
}
