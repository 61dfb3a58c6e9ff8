/*
 * Re-exports string and array resource IDs from R under two nested holder classes, so other
 * packages can refer to them as ResourceIds.StringIds.x or ResourceIds.ArrayIds.x. Each field
 * copies the matching R value when its holder class is initialized, so it follows whatever ID the
 * resource build assigns rather than a fixed number. OkDialog, for one, reads StringIds.ok to
 * label its button.
 */
package com.ixdafen.core;

/**
 * Holds no state of its own and only groups the two nested classes; every field is static, so no
 * instance is needed.
 */
public final class ResourceIds {

    @SuppressWarnings("WeakerAccess")
    public static final class StringIds {
        /**
         * To fill the format variants, pass them with arguments to Context.getString(id, args);
         * the arguments must match the placeholders in the resource text.
         */
        public static final int period_format = R.string.period_format;
        public static final int period_format_short = R.string.period_format_short;
        /**
         * Plain labels such as loading and ok are used as is, without formatting arguments.
         */
        public static final int loading = R.string.loading;
        public static final int ok = R.string.ok;

        /**
         * A change here reaches every caller that goes through this class, while callers that read
         * R directly are unaffected.
         */
        public static final int search_menu_title = R.string.search_menu_title;

        /**
         * The abc_ entries mirror strings from the AppCompat support library, which its widgets
         * use for their own labels and content descriptions. Renaming a field here does not rename
         * the underlying resource.
         */
        public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int abc_action_mode_done = R.string.abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public static final int abc_capital_off = R.string.abc_capital_off;
        public static final int abc_capital_on = R.string.abc_capital_on;
        public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
        public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
        public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
        public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
        public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
        public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
        public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
        public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
        public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
        public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
        public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
        public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
        public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
        public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
        public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
        public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
        public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
        public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
        public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
        public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
        public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
        public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
        public static final int abc_search_hint = R.string.abc_search_hint;
        public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        /**
         * Entries from here on mix app labels such as add and app_name with strings from the
         * Material design library.
         */
        public static final int add = R.string.add;
        public static final int app_name = R.string.app_name;
        /**
         * These behavior entries hold fully qualified class names rather than display text.
         * CoordinatorLayout reads such strings from layout attributes to create a view behavior,
         * so they must not be translated or edited.
         */
        public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
        public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
        /**
         * The counter pattern is a format string for the character counter of a text input field.
         * It takes the current and maximum counts as arguments.
         */
        public static final int character_counter_content_description = R.string.character_counter_content_description;
        public static final int character_counter_pattern = R.string.character_counter_pattern;
        public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
        public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
        public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
        public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
        public static final int password_toggle_content_description = R.string.password_toggle_content_description;
        /**
         * The path_ entries hold vector path data for the password visibility toggle icon; they
         * are drawing data, not text shown to the user.
         */
        public static final int path_password_eye = R.string.path_password_eye;
        public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
        public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
        public static final int path_password_strike_through = R.string.path_password_strike_through;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
        /**
         * App-specific labels; valid_until is likely to need an argument through a getString
         * overload, so check its text before use.
         */
        public static final int unlimited = R.string.unlimited;
        public static final int valid_until = R.string.valid_until;
    }

    @SuppressWarnings("WeakerAccess")
    public static final class ArrayIds {
        public static final int months_gen = R.array.months_gen;
    }
}
