/*
 * Holds int resource identifiers in three nested holders: Id, Layout and Dimen. Most fields are
 * literal compile-time constants. Six are blank finals that each holder's static initializer
 * copies from com.obsatro.business.logbook.R when that holder class is first initialized:
 * local_map_container, map_container, map_fragment_root_tt, map_view_google, map_view_tomtom and
 * tt_map_margin. The two kinds behave differently. A literal is copied into the calling code at
 * compile time, while a copied field is read at run time and is not a constant expression.
 */
package com.obsatro.business.maps;

/**
 * Acts only as a namespace, since every member sits in one of the nested classes; callers write,
 * for example, AppResources.Dimen.tt_map_margin.
 */
public final class AppResources {

    /**
     * View ids. The literal ones are constant expressions and may appear in switch case labels;
     * local_map_container, map_container and map_fragment_root_tt may not, because they are
     * assigned at run time.
     */
    public static final class Id {

        /**
         * Entries are listed in name order, not value order, so a new one belongs at its
         * alphabetical place. Changing a literal value here reaches other classes only after they
         * are recompiled, because javac copies constant values into the code that reads them.
         */
        public static final int action0 = 0x7F0D011F;
        public static final int action_bar = 0x7F0D006A;
        public static final int action_bar_activity_content = 0x7F0D0001;
        public static final int action_bar_container = 0x7F0D0069;
        public static final int action_bar_root = 0x7F0D0065;
        public static final int action_bar_spinner = 0x7F0D0002;
        public static final int action_bar_subtitle = 0x7F0D0048;
        public static final int action_bar_title = 0x7F0D0047;
        public static final int action_container = 0x7F0D011C;
        public static final int action_context_bar = 0x7F0D006B;
        public static final int action_divider = 0x7F0D0123;
        public static final int action_image = 0x7F0D011D;
        public static final int action_menu_divider = 0x7F0D0003;
        public static final int action_menu_presenter = 0x7F0D0004;
        public static final int action_mode_bar = 0x7F0D0067;
        public static final int action_mode_bar_stub = 0x7F0D0066;
        public static final int action_mode_close_button = 0x7F0D0049;
        public static final int action_text = 0x7F0D011E;
        public static final int actions = 0x7F0D012C;
        public static final int activity_chooser_view_content = 0x7F0D004A;
        public static final int add = 0x7F0D0036;
        public static final int adjust_height = 0x7F0D003B;
        public static final int adjust_width = 0x7F0D003C;
        public static final int alertTitle = 0x7F0D005E;
        public static final int alert_dialog_text_view = 0x7F0D0083;
        public static final int always = 0x7F0D0040;
        public static final int android = 0x7F0D0025;
        public static final int appDefault = 0x7F0D0026;
        public static final int beginning = 0x7F0D0038;
        public static final int bottom = 0x7F0D0045;
        public static final int buttonPanel = 0x7F0D0051;
        public static final int cancel_action = 0x7F0D0120;
        public static final int checkbox = 0x7F0D0061;
        public static final int chronometer = 0x7F0D0128;
        public static final int collapseActionView = 0x7F0D0041;
        public static final int content = 0x7F0D0008;
        public static final int contentPanel = 0x7F0D0054;
        public static final int custom = 0x7F0D005B;
        public static final int customPanel = 0x7F0D005A;
        public static final int datePicker = 0x7F0D0094;
        public static final int decor_content_parent = 0x7F0D0068;
        public static final int default_activity_button = 0x7F0D004D;
        public static final int disableHome = 0x7F0D002A;
        public static final int drawerActivity_content = 0x7F0D0097;
        public static final int drawerActivity_drawer = 0x7F0D0098;
        public static final int drawerActivity_drawerLayout = 0x7F0D0095;
        public static final int drawerActivity_toolbar = 0x7F0D0096;
        public static final int drawerItem_icon = 0x7F0D0115;
        public static final int drawerItem_label = 0x7F0D0116;
        public static final int drawer_account = 0x7F0D011A;
        public static final int drawer_circleImage = 0x7F0D0118;
        public static final int drawer_identityBackground = 0x7F0D0117;
        public static final int drawer_itemList = 0x7F0D011B;
        public static final int drawer_username = 0x7F0D0119;
        public static final int edit_query = 0x7F0D006C;
        public static final int empty = 0x7F0D0009;
        public static final int end = 0x7F0D0039;
        public static final int end_padder = 0x7F0D0132;
        public static final int error_button = 0x7F0D00A1;
        public static final int error_clickableBackground = 0x7F0D009E;
        public static final int error_image = 0x7F0D009F;
        public static final int error_message = 0x7F0D00A0;
        public static final int expand_activities_button = 0x7F0D004B;
        public static final int expanded_menu = 0x7F0D0060;
        public static final int home = 0x7F0D000D;
        public static final int homeAsUp = 0x7F0D002B;
        public static final int hybrid = 0x7F0D003D;
        public static final int icon = 0x7F0D004F;
        public static final int icon_group = 0x7F0D012D;
        public static final int ifRoom = 0x7F0D0042;
        public static final int image = 0x7F0D004C;
        public static final int info = 0x7F0D0129;
        public static final int info_text_content = 0x7F0D0081;
        public static final int line1 = 0x7F0D012E;
        public static final int line3 = 0x7F0D0130;
        public static final int listHeader = 0x7F0D000E;
        public static final int listHeaderPanel = 0x7F0D000F;
        public static final int listItemDivider = 0x7F0D0010;
        public static final int listMode = 0x7F0D0027;
        public static final int listView = 0x7F0D0011;
        public static final int list_item = 0x7F0D004E;
        /**
         * Blank final with no initializer here. Java requires it to be assigned exactly once, and
         * the static block at the end of Id does this from R.id. Its value is therefore whatever
         * R.id holds in the build, not a number written in this file.
         */
        public static final int local_map_container;
        public static final int login_account = 0x7F0D010A;
        public static final int login_appLogo = 0x7F0D0108;
        public static final int login_button = 0x7F0D010F;
        public static final int login_endpoints = 0x7F0D010D;
        public static final int login_license = 0x7F0D010E;
        public static final int login_licenseAgreeButton = 0x7F0D00C5;
        public static final int login_licenseText = 0x7F0D00C4;
        public static final int login_password = 0x7F0D010C;
        public static final int login_title = 0x7F0D0109;
        public static final int login_username = 0x7F0D010B;
        /**
         * Follows the same pattern as local_map_container: it is assigned from R.id in the static
         * block below and read at run time.
         */
        public static final int map_container;
        /**
         * Also a blank final filled from R.id in the static block, so it cannot serve as a case
         * label.
         */
        public static final int map_fragment_root_tt;
        public static final int map_marker_panel = 0x7F0D0018;
        public static final int media_actions = 0x7F0D0122;
        public static final int menu_search = 0x7F0D015C;
        public static final int middle = 0x7F0D003A;
        public static final int multiply = 0x7F0D0031;
        public static final int navigation_drawer_list_item_divider = 0x7F0D0113;
        public static final int navigation_drawer_list_item_panel = 0x7F0D0114;
        public static final int never = 0x7F0D0043;
        public static final int none = 0x7F0D002C;
        public static final int normal = 0x7F0D0028;
        public static final int notification_background = 0x7F0D012B;
        public static final int notification_main_column = 0x7F0D0125;
        public static final int notification_main_column_container = 0x7F0D0124;
        public static final int parentFragmentViewId = 0x7F0D0019;
        public static final int parentPanel = 0x7F0D0053;
        public static final int progress = 0x7F0D001A;
        public static final int progress_circular = 0x7F0D001B;
        public static final int progress_horizontal = 0x7F0D001C;
        public static final int radio = 0x7F0D0063;
        public static final int right_icon = 0x7F0D012A;
        public static final int right_side = 0x7F0D0126;
        public static final int satellite = 0x7F0D003E;
        public static final int screen = 0x7F0D0032;
        public static final int scrollIndicatorDown = 0x7F0D0059;
        public static final int scrollIndicatorUp = 0x7F0D0055;
        public static final int scrollView = 0x7F0D0056;
        public static final int search_badge = 0x7F0D006E;
        public static final int search_bar = 0x7F0D006D;
        public static final int search_button = 0x7F0D006F;
        public static final int search_close_btn = 0x7F0D0074;
        public static final int search_edit_frame = 0x7F0D0070;
        public static final int search_go_btn = 0x7F0D0076;
        public static final int search_mag_icon = 0x7F0D0071;
        public static final int search_plate = 0x7F0D0072;
        public static final int search_src_text = 0x7F0D0073;
        public static final int search_voice_btn = 0x7F0D0077;
        public static final int select_dialog_listview = 0x7F0D0078;
        public static final int shortcut = 0x7F0D0062;
        public static final int showCustom = 0x7F0D002D;
        public static final int showHome = 0x7F0D002E;
        public static final int showTitle = 0x7F0D002F;
        public static final int spacer = 0x7F0D0052;
        public static final int spinner_item_text = 0x7F0D013B;
        public static final int split_action_bar = 0x7F0D0022;
        public static final int src_atop = 0x7F0D0033;
        public static final int src_in = 0x7F0D0034;
        public static final int src_over = 0x7F0D0035;
        public static final int status_bar_latest_event_content = 0x7F0D0121;
        public static final int submenuarrow = 0x7F0D0064;
        public static final int submit_area = 0x7F0D0075;
        public static final int tabMode = 0x7F0D0029;
        public static final int terrain = 0x7F0D003F;
        public static final int text = 0x7F0D0131;
        public static final int text2 = 0x7F0D012F;
        public static final int textSpacerNoButtons = 0x7F0D0058;
        public static final int textSpacerNoTitle = 0x7F0D0057;
        public static final int time = 0x7F0D0127;
        public static final int title = 0x7F0D0050;
        public static final int titleDividerNoCustom = 0x7F0D005F;
        public static final int title_template = 0x7F0D005D;
        public static final int top = 0x7F0D0046;
        public static final int topPanel = 0x7F0D005C;
        public static final int up = 0x7F0D0023;
        public static final int useLogo = 0x7F0D0030;
        public static final int withText = 0x7F0D0044;
        public static final int wizard_button = 0x7F0D00A7;
        public static final int wizard_button_bar_fragment = 0x7F0D0082;
        public static final int wizard_button_bar_panel = 0x7F0D00A5;
        public static final int wizard_button_left = 0x7F0D00A9;
        public static final int wizard_button_panel = 0x7F0D00A6;
        public static final int wizard_button_right = 0x7F0D00AA;
        public static final int wizard_two_button_bar_panel = 0x7F0D00A8;
        public static final int wrap_content = 0x7F0D0037;

        static {
            // Runs once, when Id is first initialized, for example on the first read of one of
            // these three fields. Reading a literal such as Id.action0 does not trigger it,
            // because the compiler has already replaced that read with the constant. Dropping an
            // assignment here makes the matching blank final a compile error.
            local_map_container = com.obsatro.business.logbook.R.id.local_map_container;
            map_container = com.obsatro.business.logbook.R.id.map_container;
            map_fragment_root_tt = com.obsatro.business.logbook.R.id.map_fragment_root_tt;
        }
    }

    /**
     * Layout ids used for inflation. All are literal constants except map_view_google and
     * map_view_tomtom, which the static block at the end of Layout fills from R.layout.
     */
    public static final class Layout {

        /**
         * Literal constants listed in name order, the same way as in Id.
         */
        public static final int abc_action_bar_title_item = 0x7F030000;
        public static final int abc_action_bar_up_container = 0x7F030001;
        public static final int abc_action_bar_view_list_nav_layout = 0x7F030002;
        public static final int abc_action_menu_item_layout = 0x7F030003;
        public static final int abc_action_menu_layout = 0x7F030004;
        public static final int abc_action_mode_bar = 0x7F030005;
        public static final int abc_action_mode_close_item_material = 0x7F030006;
        public static final int abc_activity_chooser_view = 0x7F030007;
        public static final int abc_activity_chooser_view_list_item = 0x7F030008;
        public static final int abc_alert_dialog_button_bar_material = 0x7F030009;
        public static final int abc_alert_dialog_material = 0x7F03000A;
        public static final int abc_alert_dialog_title_material = 0x7F03000B;
        public static final int abc_dialog_title_material = 0x7F03000C;
        public static final int abc_expanded_menu_layout = 0x7F03000D;
        public static final int abc_list_menu_item_checkbox = 0x7F03000E;
        public static final int abc_list_menu_item_icon = 0x7F03000F;
        public static final int abc_list_menu_item_layout = 0x7F030010;
        public static final int abc_list_menu_item_radio = 0x7F030011;
        public static final int abc_popup_menu_header_item_layout = 0x7F030012;
        public static final int abc_popup_menu_item_layout = 0x7F030013;
        public static final int abc_screen_content_include = 0x7F030014;
        public static final int abc_screen_simple = 0x7F030015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7F030016;
        public static final int abc_screen_toolbar = 0x7F030017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7F030018;
        public static final int abc_search_view = 0x7F030019;
        public static final int abc_select_dialog_material = 0x7F03001A;
        public static final int activity_text_info = 0x7F03001C;
        public static final int alert_dialog_layout = 0x7F03001D;
        public static final int date_picker_dialog = 0x7F030020;
        public static final int drawer_activity = 0x7F030021;
        public static final int error_fragment = 0x7F030025;
        public static final int fragment_wizard_button_bar = 0x7F030030;
        public static final int fragment_wizard_two_button_bar = 0x7F030031;
        public static final int include_drawer_toolbar_shadow = 0x7F030037;
        public static final int license_view = 0x7F030038;
        public static final int login_view = 0x7F030045;

        /**
         * Blank finals set in the static block below. They are declared apart from the literals
         * but still sit at their alphabetical place between login_view and
         * navigation_drawer_list_item.
         */
        public static final int map_view_google;
        public static final int map_view_tomtom;

        public static final int navigation_drawer_list_item = 0x7F03004A;
        public static final int navigation_drawer_with_identity = 0x7F03004B;
        public static final int notification_action = 0x7F03004C;
        public static final int notification_action_tombstone = 0x7F03004D;
        public static final int notification_media_action = 0x7F03004E;
        public static final int notification_media_cancel_action = 0x7F03004F;
        public static final int notification_template_big_media = 0x7F030050;
        public static final int notification_template_big_media_custom = 0x7F030051;
        public static final int notification_template_big_media_narrow = 0x7F030052;
        public static final int notification_template_big_media_narrow_custom = 0x7F030053;
        public static final int notification_template_custom_big = 0x7F030054;
        public static final int notification_template_icon_group = 0x7F030055;
        public static final int notification_template_lines_media = 0x7F030056;
        public static final int notification_template_media = 0x7F030057;
        public static final int notification_template_media_custom = 0x7F030058;
        public static final int notification_template_part_chronometer = 0x7F030059;
        public static final int notification_template_part_time = 0x7F03005A;
        public static final int progress_fragment = 0x7F03005E;
        public static final int select_dialog_item_material = 0x7F03005F;
        public static final int select_dialog_multichoice_material = 0x7F030060;
        public static final int select_dialog_singlechoice_material = 0x7F030061;
        public static final int spinner_simple_text_item = 0x7F030063;
        public static final int support_simple_spinner_dropdown_item = 0x7F030067;

        static {
            // The two assignments are independent, so their order here has no effect; each field
            // must still be assigned exactly once, or the class does not compile.
            map_view_tomtom = com.obsatro.business.logbook.R.layout.map_view_tomtom;
            map_view_google = com.obsatro.business.logbook.R.layout.map_view_google;
        }
    }

    /**
     * Dimension ids. Unlike Id and Layout, these are not in name order: a group of alpha and
     * notification entries comes first, then tt_map_margin, then the abc_ group, then the rest.
     * Look entries up by name, not by position.
     */
    public static final class Dimen {

        public static final int disabled_alpha_material_dark = 0x7F080057;
        public static final int disabled_alpha_material_light = 0x7F080058;
        public static final int highlight_alpha_material_colored = 0x7F08005B;
        public static final int highlight_alpha_material_dark = 0x7F08005C;
        public static final int highlight_alpha_material_light = 0x7F08005D;
        public static final int hint_alpha_material_dark = 0x7F08005E;
        public static final int hint_alpha_material_light = 0x7F08005F;
        public static final int hint_pressed_alpha_material_dark = 0x7F080060;
        public static final int hint_pressed_alpha_material_light = 0x7F080061;
        public static final int notification_action_icon_size = 0x7F080062;
        public static final int notification_action_text_size = 0x7F080063;
        public static final int notification_big_circle_margin = 0x7F080064;
        public static final int notification_content_margin_start = 0x7F080016;
        public static final int notification_large_icon_height = 0x7F080065;
        public static final int notification_large_icon_width = 0x7F080066;
        public static final int notification_main_column_padding_top = 0x7F080017;
        public static final int notification_media_narrow_margin = 0x7F080018;
        public static final int notification_right_icon_size = 0x7F080067;
        public static final int notification_right_side_padding_top = 0x7F080014;
        public static final int notification_small_icon_background_padding = 0x7F080068;
        public static final int notification_small_icon_size_as_large = 0x7F080069;
        public static final int notification_subtext_size = 0x7F08006A;
        public static final int notification_top_pad = 0x7F08006B;
        public static final int notification_top_pad_large_text = 0x7F08006C;

        /**
         * The only blank final in Dimen. It is assigned from R.dimen in the static block below, so
         * it is not a constant expression and is read at run time.
         */
        public static final int tt_map_margin;

        public static final int abc_action_bar_content_inset_material = 0x7F08000C;
        public static final int abc_action_bar_content_inset_with_nav = 0x7F08000D;
        public static final int abc_action_bar_default_height_material = 0x7F080001;
        public static final int abc_action_bar_default_padding_end_material = 0x7F08000E;
        public static final int abc_action_bar_default_padding_start_material = 0x7F08000F;
        public static final int abc_action_bar_elevation_material = 0x7F08001A;
        public static final int abc_action_bar_icon_vertical_padding_material = 0x7F08001B;
        public static final int abc_action_bar_overflow_padding_end_material = 0x7F08001C;
        public static final int abc_action_bar_overflow_padding_start_material = 0x7F08001D;
        public static final int abc_action_bar_progress_bar_size = 0x7F080002;
        public static final int abc_action_bar_stacked_max_height = 0x7F08001E;
        public static final int abc_action_bar_stacked_tab_max_width = 0x7F08001F;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7F080020;
        public static final int abc_action_bar_subtitle_top_margin_material = 0x7F080021;
        public static final int abc_action_button_min_height_material = 0x7F080022;
        public static final int abc_action_button_min_width_material = 0x7F080023;
        public static final int abc_action_button_min_width_overflow_material = 0x7F080024;
        public static final int abc_alert_dialog_button_bar_height = 0x7F080000;
        public static final int abc_button_inset_horizontal_material = 0x7F080025;
        public static final int abc_button_inset_vertical_material = 0x7F080026;
        public static final int abc_button_padding_horizontal_material = 0x7F080027;
        public static final int abc_button_padding_vertical_material = 0x7F080028;
        public static final int abc_cascading_menus_min_smallest_width = 0x7F080029;
        public static final int abc_config_prefDialogWidth = 0x7F080005;
        public static final int abc_control_corner_material = 0x7F08002A;
        public static final int abc_control_inset_material = 0x7F08002B;
        public static final int abc_control_padding_material = 0x7F08002C;
        public static final int abc_dialog_fixed_height_major = 0x7F080006;
        public static final int abc_dialog_fixed_height_minor = 0x7F080007;
        public static final int abc_dialog_fixed_width_major = 0x7F080008;
        public static final int abc_dialog_fixed_width_minor = 0x7F080009;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7F08002D;
        public static final int abc_dialog_list_padding_top_no_title = 0x7F08002E;
        public static final int abc_dialog_min_width_major = 0x7F08000A;
        public static final int abc_dialog_min_width_minor = 0x7F08000B;
        public static final int abc_dialog_padding_material = 0x7F08002F;
        public static final int abc_dialog_padding_top_material = 0x7F080030;
        public static final int abc_dialog_title_divider_material = 0x7F080031;
        public static final int abc_disabled_alpha_material_dark = 0x7F080032;
        public static final int abc_disabled_alpha_material_light = 0x7F080033;
        public static final int abc_dropdownitem_icon_width = 0x7F080034;
        public static final int abc_dropdownitem_text_padding_left = 0x7F080035;
        public static final int abc_dropdownitem_text_padding_right = 0x7F080036;
        public static final int abc_edit_text_inset_bottom_material = 0x7F080037;
        public static final int abc_edit_text_inset_horizontal_material = 0x7F080038;
        public static final int abc_edit_text_inset_top_material = 0x7F080039;
        public static final int abc_floating_window_z = 0x7F08003A;
        public static final int abc_list_item_padding_horizontal_material = 0x7F08003B;
        public static final int abc_panel_menu_list_width = 0x7F08003C;
        public static final int abc_progress_bar_height_material = 0x7F08003D;
        public static final int abc_search_view_preferred_height = 0x7F08003E;
        public static final int abc_search_view_preferred_width = 0x7F08003F;
        public static final int abc_seekbar_track_background_height_material = 0x7F080040;
        public static final int abc_seekbar_track_progress_height_material = 0x7F080041;
        public static final int abc_select_dialog_padding_start_material = 0x7F080042;
        public static final int abc_text_size_body_1_material = 0x7F080043;
        public static final int abc_text_size_body_2_material = 0x7F080044;
        public static final int abc_text_size_button_material = 0x7F080045;
        public static final int abc_text_size_caption_material = 0x7F080046;
        public static final int abc_text_size_display_1_material = 0x7F080047;
        public static final int abc_text_size_display_2_material = 0x7F080048;
        public static final int abc_text_size_display_3_material = 0x7F080049;
        public static final int abc_text_size_display_4_material = 0x7F08004A;
        public static final int abc_text_size_headline_material = 0x7F08004B;
        public static final int abc_text_size_large_material = 0x7F08004C;
        public static final int abc_text_size_medium_material = 0x7F08004D;
        public static final int abc_text_size_menu_header_material = 0x7F08004E;
        public static final int abc_text_size_menu_material = 0x7F08004F;
        public static final int abc_text_size_small_material = 0x7F080050;
        public static final int abc_text_size_subhead_material = 0x7F080051;
        public static final int abc_text_size_title_material = 0x7F080052;
        public static final int abc_text_size_title_material_toolbar = 0x7F080004;
        public static final int abc_text_size_subtitle_material_toolbar = 0x7F080003;

        /**
         * The remaining entries follow no name order either. The padding_ names are grouped
         * together but not sorted.
         */
        public static final int actionbar_elevationHeight = 0x7F080053;
        public static final int button_actionButtonCornerRadius = 0x7F080054;
        public static final int button_actionButtonHeight = 0x7F080055;
        public static final int button_actionButtonMinWidth = 0x7F080056;
        public static final int tablet_panel_padding = 0x7F080078;
        public static final int padding_common = 0x7F08006D;
        public static final int padding_halfCommon = 0x7F08006F;
        public static final int padding_oneAndAHalfCommon = 0x7F080070;
        public static final int padding_doubleCommon = 0x7F08006E;
        public static final int padding_tripleAndAHalfCommon = 0x7F080075;
        public static final int padding_tripleCommon = 0x7F080076;
        public static final int padding_quadCommon = 0x7F080071;
        public static final int padding_sixCommon = 0x7F080074;
        public static final int padding_twelveCommon = 0x7F080077;
        public static final int padding_quarterCommon = 0x7F080072;
        public static final int padding_screenBorderWidth = 0x7F080073;
        /**
         * abc_switch_padding sits here, apart from the other abc_ entries, so a search by name
         * finds it where scanning that group would not.
         */
        public static final int abc_switch_padding = 0x7F080015;
        public static final int login_maxWidth = 0x7F080019;

        static {
            // Runs on first initialization of Dimen; reading any literal Dimen constant does not
            // trigger it, since such reads are inlined at compile time.
            tt_map_margin = com.obsatro.business.logbook.R.dimen.tt_map_margin;
        }
    }
}
