/*
 * Holds a flat table of public static final int identifiers, one per name, with no methods and no
 * shared state beyond these values. Most fields are compile-time constants, so a class that reads
 * them has the number copied into its own compiled code and does not initialize this class at
 * runtime. The two fields without initializers get their values from the static block at the end,
 * so reading either of them does load and initialize this class. Values rise in declaration order,
 * which keeps every value distinct.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed, and every field is static, so callers read values as
 * DrawableIds.name without an instance. Changing an initialized value here does not reach classes
 * already compiled against the old number, because they hold an inlined copy. Those classes must
 * be rebuilt together with this file, or the two sides will disagree about which number belongs to
 * which name.
 */
public final class DrawableIds {

    /**
     * The abc_ run starts at 2131165184 and climbs by exactly one per field through
     * abc_vector_test at 2131165267, which is 84 fields in a row. Within this run, any field's
     * value is 2131165184 plus its position counted from zero, for example
     * abc_btn_colored_material at position 6 is 2131165190. Inserting a field here without
     * renumbering those after it would break that link and could create a duplicate value.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;

    public static final int abc_action_bar_item_background_material = 2131165185;

    public static final int abc_btn_borderless_material = 2131165186;

    public static final int abc_btn_check_material = 2131165187;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;

    public static final int abc_btn_colored_material = 2131165190;

    public static final int abc_btn_default_mtrl_shape = 2131165191;

    public static final int abc_btn_radio_material = 2131165192;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;

    public static final int abc_cab_background_internal_bg = 2131165197;

    public static final int abc_cab_background_top_material = 2131165198;

    public static final int abc_cab_background_top_mtrl_alpha = 2131165199;

    public static final int abc_control_background_material = 2131165200;

    public static final int abc_dialog_material_background = 2131165201;

    public static final int abc_edit_text_material = 2131165202;

    public static final int abc_ic_ab_back_material = 2131165203;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165204;

    public static final int abc_ic_clear_material = 2131165205;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;

    public static final int abc_ic_go_search_api_material = 2131165207;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;

    public static final int abc_ic_menu_overflow_material = 2131165210;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;

    public static final int abc_ic_search_api_material = 2131165214;

    public static final int abc_ic_star_black_16dp = 2131165215;

    public static final int abc_ic_star_black_36dp = 2131165216;

    public static final int abc_ic_star_black_48dp = 2131165217;

    public static final int abc_ic_star_half_black_16dp = 2131165218;

    public static final int abc_ic_star_half_black_36dp = 2131165219;

    public static final int abc_ic_star_half_black_48dp = 2131165220;

    public static final int abc_ic_voice_search_api_material = 2131165221;

    public static final int abc_item_background_holo_dark = 2131165222;

    public static final int abc_item_background_holo_light = 2131165223;

    public static final int abc_list_divider_material = 2131165224;

    public static final int abc_list_divider_mtrl_alpha = 2131165225;

    public static final int abc_list_focused_holo = 2131165226;

    public static final int abc_list_longpressed_holo = 2131165227;

    public static final int abc_list_pressed_holo_dark = 2131165228;

    public static final int abc_list_pressed_holo_light = 2131165229;

    public static final int abc_list_selector_background_transition_holo_dark = 2131165230;

    public static final int abc_list_selector_background_transition_holo_light = 2131165231;

    public static final int abc_list_selector_disabled_holo_dark = 2131165232;

    public static final int abc_list_selector_disabled_holo_light = 2131165233;

    public static final int abc_list_selector_holo_dark = 2131165234;

    public static final int abc_list_selector_holo_light = 2131165235;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165236;

    public static final int abc_popup_background_mtrl_mult = 2131165237;

    public static final int abc_ratingbar_indicator_material = 2131165238;

    public static final int abc_ratingbar_material = 2131165239;

    public static final int abc_ratingbar_small_material = 2131165240;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165241;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165242;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165243;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131165244;

    public static final int abc_scrubber_track_mtrl_alpha = 2131165245;

    public static final int abc_seekbar_thumb_material = 2131165246;

    public static final int abc_seekbar_tick_mark_material = 2131165247;

    public static final int abc_seekbar_track_material = 2131165248;

    public static final int abc_spinner_mtrl_am_alpha = 2131165249;

    public static final int abc_spinner_textfield_background_material = 2131165250;

    public static final int abc_switch_thumb_material = 2131165251;

    public static final int abc_switch_track_mtrl_alpha = 2131165252;

    public static final int abc_tab_indicator_material = 2131165253;

    public static final int abc_tab_indicator_mtrl_alpha = 2131165254;

    public static final int abc_text_cursor_material = 2131165255;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131165256;

    public static final int abc_text_select_handle_left_mtrl_light = 2131165257;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165258;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131165259;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131165260;

    public static final int abc_text_select_handle_right_mtrl_light = 2131165261;

    public static final int abc_textfield_activated_mtrl_alpha = 2131165262;

    public static final int abc_textfield_default_mtrl_alpha = 2131165263;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165264;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131165265;

    public static final int abc_textfield_search_material = 2131165266;

    /**
     * The last value of the consecutive abc_ run. The next field jumps from 2131165267 to
     * 2131165301, and no field in this class holds the 33 numbers in between. Code that walks a
     * numeric range of these values must not assume that every number in the range has a name.
     */
    public static final int abc_vector_test = 2131165267;

    public static final int ic_audiotrack_dark = 2131165301;

    public static final int ic_audiotrack_light = 2131165302;

    public static final int ic_dialog_close_dark = 2131165303;

    public static final int ic_dialog_close_light = 2131165304;

    /**
     * The collapse frames 00 to 15 hold 16 consecutive values, 2131165305 through 2131165320.
     * While they stay consecutive, frame n equals ic_group_collapse_00 plus n; for example frame
     * 09 is 2131165305 + 9 = 2131165314, the value of ic_group_collapse_09. Keep the two-digit
     * suffixes, because the name order decides the value order.
     */
    public static final int ic_group_collapse_00 = 2131165305;

    public static final int ic_group_collapse_01 = 2131165306;

    public static final int ic_group_collapse_02 = 2131165307;

    public static final int ic_group_collapse_03 = 2131165308;

    public static final int ic_group_collapse_04 = 2131165309;

    public static final int ic_group_collapse_05 = 2131165310;

    public static final int ic_group_collapse_06 = 2131165311;

    public static final int ic_group_collapse_07 = 2131165312;

    public static final int ic_group_collapse_08 = 2131165313;

    public static final int ic_group_collapse_09 = 2131165314;

    public static final int ic_group_collapse_10 = 2131165315;

    public static final int ic_group_collapse_11 = 2131165316;

    public static final int ic_group_collapse_12 = 2131165317;

    public static final int ic_group_collapse_13 = 2131165318;

    public static final int ic_group_collapse_14 = 2131165319;

    public static final int ic_group_collapse_15 = 2131165320;

    /**
     * The expand frames follow directly after the last collapse frame, running from 2131165321
     * through 2131165336. Each expand frame is therefore 16 above the collapse frame with the same
     * suffix; for example ic_group_expand_04 is 2131165309 + 16 = 2131165325. That offset depends
     * on there being exactly 16 collapse frames.
     */
    public static final int ic_group_expand_00 = 2131165321;

    public static final int ic_group_expand_01 = 2131165322;

    public static final int ic_group_expand_02 = 2131165323;

    public static final int ic_group_expand_03 = 2131165324;

    public static final int ic_group_expand_04 = 2131165325;

    public static final int ic_group_expand_05 = 2131165326;

    public static final int ic_group_expand_06 = 2131165327;

    public static final int ic_group_expand_07 = 2131165328;

    public static final int ic_group_expand_08 = 2131165329;

    public static final int ic_group_expand_09 = 2131165330;

    public static final int ic_group_expand_10 = 2131165331;

    public static final int ic_group_expand_11 = 2131165332;

    public static final int ic_group_expand_12 = 2131165333;

    public static final int ic_group_expand_13 = 2131165334;

    public static final int ic_group_expand_14 = 2131165335;

    public static final int ic_group_expand_15 = 2131165336;

    /**
     * The two values after 2131165336, 2131165337 and 2131165338, belong to no field here. Pause,
     * play and stop each come as a dark and a light pair, with the light value one above the dark
     * value, for example 2131165339 and 2131165340 for pause.
     */
    public static final int ic_media_pause_dark = 2131165339;

    public static final int ic_media_pause_light = 2131165340;

    public static final int ic_media_play_dark = 2131165341;

    public static final int ic_media_play_light = 2131165342;

    public static final int ic_media_stop_dark = 2131165343;

    public static final int ic_media_stop_light = 2131165344;

    /**
     * The connected frames 00 to 30 interleave dark and light, so frame n dark is 2131165345 + 2n
     * and frame n light is one more. For example frame 07 dark is 2131165345 + 14 = 2131165359,
     * and frame 30 light is 2131165345 + 60 + 1 = 2131165406. That makes 31 frames and 62 fields,
     * all consecutive.
     */
    public static final int ic_mr_button_connected_00_dark = 2131165345;

    public static final int ic_mr_button_connected_00_light = 2131165346;

    public static final int ic_mr_button_connected_01_dark = 2131165347;

    public static final int ic_mr_button_connected_01_light = 2131165348;

    public static final int ic_mr_button_connected_02_dark = 2131165349;

    public static final int ic_mr_button_connected_02_light = 2131165350;

    public static final int ic_mr_button_connected_03_dark = 2131165351;

    public static final int ic_mr_button_connected_03_light = 2131165352;

    public static final int ic_mr_button_connected_04_dark = 2131165353;

    public static final int ic_mr_button_connected_04_light = 2131165354;

    public static final int ic_mr_button_connected_05_dark = 2131165355;

    public static final int ic_mr_button_connected_05_light = 2131165356;

    public static final int ic_mr_button_connected_06_dark = 2131165357;

    public static final int ic_mr_button_connected_06_light = 2131165358;

    public static final int ic_mr_button_connected_07_dark = 2131165359;

    public static final int ic_mr_button_connected_07_light = 2131165360;

    public static final int ic_mr_button_connected_08_dark = 2131165361;

    public static final int ic_mr_button_connected_08_light = 2131165362;

    public static final int ic_mr_button_connected_09_dark = 2131165363;

    public static final int ic_mr_button_connected_09_light = 2131165364;

    public static final int ic_mr_button_connected_10_dark = 2131165365;

    public static final int ic_mr_button_connected_10_light = 2131165366;

    public static final int ic_mr_button_connected_11_dark = 2131165367;

    public static final int ic_mr_button_connected_11_light = 2131165368;

    public static final int ic_mr_button_connected_12_dark = 2131165369;

    public static final int ic_mr_button_connected_12_light = 2131165370;

    public static final int ic_mr_button_connected_13_dark = 2131165371;

    public static final int ic_mr_button_connected_13_light = 2131165372;

    public static final int ic_mr_button_connected_14_dark = 2131165373;

    public static final int ic_mr_button_connected_14_light = 2131165374;

    public static final int ic_mr_button_connected_15_dark = 2131165375;

    public static final int ic_mr_button_connected_15_light = 2131165376;

    public static final int ic_mr_button_connected_16_dark = 2131165377;

    public static final int ic_mr_button_connected_16_light = 2131165378;

    public static final int ic_mr_button_connected_17_dark = 2131165379;

    public static final int ic_mr_button_connected_17_light = 2131165380;

    public static final int ic_mr_button_connected_18_dark = 2131165381;

    public static final int ic_mr_button_connected_18_light = 2131165382;

    public static final int ic_mr_button_connected_19_dark = 2131165383;

    public static final int ic_mr_button_connected_19_light = 2131165384;

    public static final int ic_mr_button_connected_20_dark = 2131165385;

    public static final int ic_mr_button_connected_20_light = 2131165386;

    public static final int ic_mr_button_connected_21_dark = 2131165387;

    public static final int ic_mr_button_connected_21_light = 2131165388;

    public static final int ic_mr_button_connected_22_dark = 2131165389;

    public static final int ic_mr_button_connected_22_light = 2131165390;

    public static final int ic_mr_button_connected_23_dark = 2131165391;

    public static final int ic_mr_button_connected_23_light = 2131165392;

    public static final int ic_mr_button_connected_24_dark = 2131165393;

    public static final int ic_mr_button_connected_24_light = 2131165394;

    public static final int ic_mr_button_connected_25_dark = 2131165395;

    public static final int ic_mr_button_connected_25_light = 2131165396;

    public static final int ic_mr_button_connected_26_dark = 2131165397;

    public static final int ic_mr_button_connected_26_light = 2131165398;

    public static final int ic_mr_button_connected_27_dark = 2131165399;

    public static final int ic_mr_button_connected_27_light = 2131165400;

    public static final int ic_mr_button_connected_28_dark = 2131165401;

    public static final int ic_mr_button_connected_28_light = 2131165402;

    public static final int ic_mr_button_connected_29_dark = 2131165403;

    public static final int ic_mr_button_connected_29_light = 2131165404;

    public static final int ic_mr_button_connected_30_dark = 2131165405;

    public static final int ic_mr_button_connected_30_light = 2131165406;

    /**
     * The connecting frames start one above the last connected frame and use the same layout.
     * Frame n dark is 2131165407 + 2n, and light is one more; for example frame 12 light is
     * 2131165407 + 24 + 1 = 2131165432. The run ends at 2131165468 with frame 30 light.
     */
    public static final int ic_mr_button_connecting_00_dark = 2131165407;

    public static final int ic_mr_button_connecting_00_light = 2131165408;

    public static final int ic_mr_button_connecting_01_dark = 2131165409;

    public static final int ic_mr_button_connecting_01_light = 2131165410;

    public static final int ic_mr_button_connecting_02_dark = 2131165411;

    public static final int ic_mr_button_connecting_02_light = 2131165412;

    public static final int ic_mr_button_connecting_03_dark = 2131165413;

    public static final int ic_mr_button_connecting_03_light = 2131165414;

    public static final int ic_mr_button_connecting_04_dark = 2131165415;

    public static final int ic_mr_button_connecting_04_light = 2131165416;

    public static final int ic_mr_button_connecting_05_dark = 2131165417;

    public static final int ic_mr_button_connecting_05_light = 2131165418;

    public static final int ic_mr_button_connecting_06_dark = 2131165419;

    public static final int ic_mr_button_connecting_06_light = 2131165420;

    public static final int ic_mr_button_connecting_07_dark = 2131165421;

    public static final int ic_mr_button_connecting_07_light = 2131165422;

    public static final int ic_mr_button_connecting_08_dark = 2131165423;

    public static final int ic_mr_button_connecting_08_light = 2131165424;

    public static final int ic_mr_button_connecting_09_dark = 2131165425;

    public static final int ic_mr_button_connecting_09_light = 2131165426;

    public static final int ic_mr_button_connecting_10_dark = 2131165427;

    public static final int ic_mr_button_connecting_10_light = 2131165428;

    public static final int ic_mr_button_connecting_11_dark = 2131165429;

    public static final int ic_mr_button_connecting_11_light = 2131165430;

    public static final int ic_mr_button_connecting_12_dark = 2131165431;

    public static final int ic_mr_button_connecting_12_light = 2131165432;

    public static final int ic_mr_button_connecting_13_dark = 2131165433;

    public static final int ic_mr_button_connecting_13_light = 2131165434;

    public static final int ic_mr_button_connecting_14_dark = 2131165435;

    public static final int ic_mr_button_connecting_14_light = 2131165436;

    public static final int ic_mr_button_connecting_15_dark = 2131165437;

    public static final int ic_mr_button_connecting_15_light = 2131165438;

    public static final int ic_mr_button_connecting_16_dark = 2131165439;

    public static final int ic_mr_button_connecting_16_light = 2131165440;

    public static final int ic_mr_button_connecting_17_dark = 2131165441;

    public static final int ic_mr_button_connecting_17_light = 2131165442;

    public static final int ic_mr_button_connecting_18_dark = 2131165443;

    public static final int ic_mr_button_connecting_18_light = 2131165444;

    public static final int ic_mr_button_connecting_19_dark = 2131165445;

    public static final int ic_mr_button_connecting_19_light = 2131165446;

    public static final int ic_mr_button_connecting_20_dark = 2131165447;

    public static final int ic_mr_button_connecting_20_light = 2131165448;

    public static final int ic_mr_button_connecting_21_dark = 2131165449;

    public static final int ic_mr_button_connecting_21_light = 2131165450;

    public static final int ic_mr_button_connecting_22_dark = 2131165451;

    public static final int ic_mr_button_connecting_22_light = 2131165452;

    public static final int ic_mr_button_connecting_23_dark = 2131165453;

    public static final int ic_mr_button_connecting_23_light = 2131165454;

    public static final int ic_mr_button_connecting_24_dark = 2131165455;

    public static final int ic_mr_button_connecting_24_light = 2131165456;

    public static final int ic_mr_button_connecting_25_dark = 2131165457;

    public static final int ic_mr_button_connecting_25_light = 2131165458;

    public static final int ic_mr_button_connecting_26_dark = 2131165459;

    public static final int ic_mr_button_connecting_26_light = 2131165460;

    public static final int ic_mr_button_connecting_27_dark = 2131165461;

    public static final int ic_mr_button_connecting_27_light = 2131165462;

    public static final int ic_mr_button_connecting_28_dark = 2131165463;

    public static final int ic_mr_button_connecting_28_light = 2131165464;

    public static final int ic_mr_button_connecting_29_dark = 2131165465;

    public static final int ic_mr_button_connecting_29_light = 2131165466;

    public static final int ic_mr_button_connecting_30_dark = 2131165467;

    public static final int ic_mr_button_connecting_30_light = 2131165468;

    /**
     * The disabled and disconnected pairs continue the sequence at 2131165469 through 2131165472.
     * They are followed by ic_mr_button_grey at 2131165473, after which the values 2131165474 and
     * 2131165475 have no field.
     */
    public static final int ic_mr_button_disabled_dark = 2131165469;

    public static final int ic_mr_button_disabled_light = 2131165470;

    public static final int ic_mr_button_disconnected_dark = 2131165471;

    public static final int ic_mr_button_disconnected_light = 2131165472;

    public static final int ic_mr_button_grey = 2131165473;

    /**
     * Ordering by name puts the speaker_group pair between speaker_dark and speaker_light. As a
     * result the plain speaker dark and light values, 2131165476 and 2131165479, are three apart
     * rather than one. Code must not compute a light value as dark plus one for this group.
     */
    public static final int ic_vol_type_speaker_dark = 2131165476;

    public static final int ic_vol_type_speaker_group_dark = 2131165477;

    public static final int ic_vol_type_speaker_group_light = 2131165478;

    public static final int ic_vol_type_speaker_light = 2131165479;

    public static final int ic_vol_type_tv_dark = 2131165480;

    public static final int ic_vol_type_tv_light = 2131165481;

    /**
     * Values resume at 2131165487 after 2131165481, leaving five numbers without a field. The mr_
     * fields then run consecutively, dark before light in each pair, up to
     * mr_dialog_material_background_light at 2131165496.
     */
    public static final int mr_button_connected_dark = 2131165487;

    public static final int mr_button_connected_light = 2131165488;

    public static final int mr_button_connecting_dark = 2131165489;

    public static final int mr_button_connecting_light = 2131165490;

    public static final int mr_button_dark = 2131165491;

    public static final int mr_button_light = 2131165492;

    public static final int mr_dialog_close_dark = 2131165493;

    public static final int mr_dialog_close_light = 2131165494;

    public static final int mr_dialog_material_background_dark = 2131165495;

    public static final int mr_dialog_material_background_light = 2131165496;

    /**
     * A blank final with no initializer, so it is not a compile-time constant. The language
     * requires it to be assigned exactly once, which the static block below does. Unlike its
     * initialized neighbours, it cannot appear as a case label in a switch statement, and any read
     * of it from another class runs this class's static initializer first.
     */
    public static final int mr_group_collapse;

    /**
     * Also a blank final filled by the static block. It has the same limits as mr_group_collapse:
     * it cannot be used as a switch case label, and reading it initializes this class.
     */
    public static final int mr_group_expand;

    /**
     * The sequence continues at 2131165499, one above the value the static block gives
     * mr_group_expand. The pause, play and stop pairs then run dark before light through
     * 2131165504.
     */
    public static final int mr_media_pause_dark = 2131165499;

    public static final int mr_media_pause_light = 2131165500;

    public static final int mr_media_play_dark = 2131165501;

    public static final int mr_media_play_light = 2131165502;

    public static final int mr_media_stop_dark = 2131165503;

    public static final int mr_media_stop_light = 2131165504;

    /**
     * The audiotrack pair holds 2131165505 and 2131165506. It sits between the mr_media_ fields
     * and the notification fields only because of name order.
     */
    public static final int mr_vol_type_audiotrack_dark = 2131165505;

    public static final int mr_vol_type_audiotrack_light = 2131165506;

    /**
     * The notification fields and notify_panel_notification_icon_bg hold 12 consecutive values,
     * 2131165507 through 2131165518. Sorting by name places notification_action_background first,
     * so it gets the lowest value of the group.
     */
    public static final int notification_action_background = 2131165507;

    public static final int notification_bg = 2131165508;

    public static final int notification_bg_low = 2131165509;

    public static final int notification_bg_low_normal = 2131165510;

    public static final int notification_bg_low_pressed = 2131165511;

    public static final int notification_bg_normal = 2131165512;

    public static final int notification_bg_normal_pressed = 2131165513;

    public static final int notification_icon_background = 2131165514;

    public static final int notification_template_icon_bg = 2131165515;

    public static final int notification_template_icon_low_bg = 2131165516;

    public static final int notification_tile_bg = 2131165517;

    public static final int notify_panel_notification_icon_bg = 2131165518;

    /**
     * The tooltip pair jumps to 2131165529 after 2131165518, so the ten values in between have no
     * field here. tooltip_frame_light, at 2131165530, is the largest value in the class.
     */
    public static final int tooltip_frame_dark = 2131165529;

    public static final int tooltip_frame_light = 2131165530;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // The values 2131165497 and 2131165498 fill the slot between
        // mr_dialog_material_background_light (2131165496) and mr_media_pause_dark (2131165499).
        // This keeps values rising in declaration order across the blank finals as well. Each
        // field is assigned exactly once here; a second assignment, or removing one of these
        // lines, would not compile.
        mr_group_collapse = 2131165497;
        // Set one above mr_group_collapse. Neither assignment reads the other field, so the order
        // of these two lines does not change either value.
        mr_group_expand = 2131165498;
    }
}
