package com.alvatro.ctk;

/**
 * Holds one int constant per view and layout identifier, and has no other state. Every field is a
 * static final int with a literal value, so each is a compile-time constant. Java copies the
 * number into any class that reads it and does not look it up here at run time. If a value here
 * changes, every class that uses it must be recompiled, or it keeps the old number. Because they
 * are constants, these fields can also be used as case labels in a switch.
 */
public final class R$id {
   /**
    * The values run without gaps from 2131296256 here to 2131296837 on the last field: 2131296837
    * - 2131296256 = 581, so there are 582 distinct values for the 582 fields. No two fields share
    * a value. All values are positive and fit in an int, so none equals 0 or View.NO_ID (-1).
    */
   public static final int ALT = 2131296256;
   public static final int AVLoadingIndicatorView_avi = 2131296257;
   public static final int BOTTOM_END = 2131296258;
   public static final int BOTTOM_START = 2131296259;
   /**
    * Button_cancel, btn_cancel, cancel_button and dialog_cancel are four separate constants with
    * four different values. A lookup with one of them will not find a view tagged with another.
    */
   public static final int Button_cancel = 2131296260;
   public static final int Button_download = 2131296261;
   public static final int Button_launcher = 2131296262;
   public static final int Button_reboot = 2131296263;
   public static final int Button_restart = 2131296264;
   public static final int Button_save = 2131296265;
   public static final int Button_sync = 2131296266;
   public static final int Button_sys_set = 2131296267;
   public static final int Button_version = 2131296268;
   public static final int Button_yes = 2131296269;
   public static final int CTRL = 2131296270;
   public static final int CardView_Monitoring = 2131296271;
   public static final int CardView_Oxygen = 2131296272;
   public static final int CardView_Satisfaction = 2131296273;
   public static final int CardView_bg = 2131296274;
   public static final int CardView_cancel_call = 2131296275;
   public static final int CardView_main = 2131296276;
   public static final int CardView_name = 2131296277;
   /**
    * The numeric suffixes on EditText_1..3, TextView_1..3 and LinearLayout_1..3 are part of the
    * names only. The same suffix in two groups does not tie the fields together.
    */
   public static final int EditText_1 = 2131296278;
   public static final int EditText_2 = 2131296279;
   public static final int EditText_3 = 2131296280;
   public static final int EditText_BedNumber = 2131296281;
   public static final int EditText_IP = 2131296282;
   public static final int EditText_hsz_number = 2131296283;
   public static final int EditText_mkj_number = 2131296284;
   public static final int EditText_pass = 2131296285;
   public static final int EditText_voice_ip = 2131296286;
   public static final int EditText_wifi = 2131296287;
   public static final int FUNCTION = 2131296288;
   public static final int FrameLayout_fragment = 2131296289;
   public static final int ImageButton_main = 2131296290;
   public static final int ImageView_Back = 2131296291;
   public static final int ImageView_Fresh = 2131296292;
   public static final int ImageView_Logo = 2131296293;
   public static final int ImageView_Logo2 = 2131296294;
   public static final int ImageView_Sex = 2131296295;
   public static final int ImageView_data = 2131296296;
   public static final int ImageView_edit = 2131296297;
   public static final int ImageView_infusion = 2131296298;
   public static final int ImageView_night = 2131296299;
   public static final int ImageView_other = 2131296300;
   public static final int ImageView_qr = 2131296301;
   public static final int ImageView_search = 2131296302;
   public static final int ImageView_set = 2131296303;
   public static final int ImageView_tips = 2131296304;
   public static final int ImageView_warning = 2131296305;
   public static final int ImageView_wifi = 2131296306;
   public static final int Line2_color = 2131296307;
   public static final int Line2_name = 2131296308;
   public static final int LineChartView_chart = 2131296309;
   public static final int Line_color = 2131296310;
   public static final int Line_name = 2131296311;
   public static final int LinearLayout_1 = 2131296312;
   public static final int LinearLayout_2 = 2131296313;
   public static final int LinearLayout_3 = 2131296314;
   public static final int LinearLayout_bottom = 2131296315;
   public static final int LinearLayout_chart = 2131296316;
   public static final int LinearLayout_datepicker = 2131296317;
   public static final int LinearLayout_main = 2131296318;
   public static final int LinearLayout_online = 2131296319;
   public static final int LinearLayout_online_view = 2131296320;
   public static final int LinearLayout_start = 2131296321;
   public static final int LinearLayout_stop = 2131296322;
   public static final int LinearLayout_time = 2131296323;
   public static final int LinearLayout_top = 2131296324;
   public static final int ListView_bind_device = 2131296325;
   public static final int ListView_device = 2131296326;
   public static final int ListView_list = 2131296327;
   public static final int ListView_list_edu = 2131296328;
   public static final int ListView_search_device = 2131296329;
   public static final int META = 2131296330;
   public static final int RecyclerView_warning = 2131296331;
   public static final int RelativeLayout_author_time = 2131296332;
   public static final int RelativeLayout_avi = 2131296333;
   public static final int RelativeLayout_bg = 2131296334;
   public static final int RelativeLayout_bottom = 2131296335;
   public static final int RelativeLayout_content = 2131296336;
   public static final int RelativeLayout_deu = 2131296337;
   public static final int RelativeLayout_good_info = 2131296338;
   public static final int RelativeLayout_health = 2131296339;
   public static final int RelativeLayout_hos_info = 2131296340;
   public static final int RelativeLayout_img = 2131296341;
   public static final int RelativeLayout_input_bg = 2131296342;
   public static final int RelativeLayout_loading = 2131296343;
   public static final int RelativeLayout_main = 2131296344;
   public static final int RelativeLayout_notice = 2131296345;
   public static final int RelativeLayout_oxy_take = 2131296346;
   public static final int RelativeLayout_right = 2131296347;
   public static final int RelativeLayout_search_list = 2131296348;
   public static final int RelativeLayout_tool = 2131296349;
   public static final int RelativeLayout_top = 2131296350;
   public static final int RelativeLayout_user_info = 2131296351;
   public static final int SHIFT = 2131296352;
   public static final int SYM = 2131296353;
   public static final int SlideButton_Oxygen = 2131296354;
   public static final int SlideButton_busy = 2131296355;
   public static final int SlideButton_default_user = 2131296356;
   public static final int SlideButton_monitoring = 2131296357;
   public static final int SlideButton_online = 2131296358;
   public static final int SlideButton_reboot = 2131296359;
   public static final int SlideButton_satisfaction = 2131296360;
   public static final int SlideButton_screen = 2131296361;
   public static final int SlideButton_singleMolel = 2131296362;
   public static final int SlideButton_userinfo = 2131296363;
   public static final int SlideButton_video = 2131296364;
   public static final int SlideButton_warning = 2131296365;
   public static final int SlideButton_wifi = 2131296366;
   public static final int Spinner_call = 2131296367;
   public static final int Spinner_day = 2131296368;
   public static final int Spinner_inhos_size = 2131296369;
   public static final int Spinner_night = 2131296370;
   public static final int Spinner_other_size = 2131296371;
   public static final int Spinner_size = 2131296372;
   public static final int Spinner_warning_size = 2131296373;
   public static final int TOP_END = 2131296374;
   public static final int TOP_START = 2131296375;
   public static final int TextView_1 = 2131296376;
   public static final int TextView_2 = 2131296377;
   public static final int TextView_3 = 2131296378;
   public static final int TextView_Age_Value = 2131296379;
   public static final int TextView_Bed_Value = 2131296380;
   public static final int TextView_Care_Lev = 2131296381;
   public static final int TextView_Connect_Value = 2131296382;
   public static final int TextView_Day_Value = 2131296383;
   public static final int TextView_Doctor_Label = 2131296384;
   public static final int TextView_Doctor_Value = 2131296385;
   public static final int TextView_Doctor_split = 2131296386;
   public static final int TextView_HosNumber_Label = 2131296387;
   public static final int TextView_HosNumber_Value = 2131296388;
   public static final int TextView_HosNumber_split = 2131296389;
   public static final int TextView_HosTime_Label = 2131296390;
   public static final int TextView_HosTime_Value = 2131296391;
   public static final int TextView_HosTime_split = 2131296392;
   public static final int TextView_IDC = 2131296393;
   public static final int TextView_Logo = 2131296394;
   public static final int TextView_Nurse_Label = 2131296395;
   public static final int TextView_Nurse_Value = 2131296396;
   public static final int TextView_Nurse_split = 2131296397;
   public static final int TextView_Report = 2131296398;
   public static final int TextView_Sex_Value = 2131296399;
   /**
    * Java names are case-sensitive, so TextView_Time and TextView_time (2131296438) are different
    * constants. The same holds for TextView_Title and TextView_title, TextView_Value and
    * TextView_value, and TextView_Version and TextView_version. Using the wrong case still
    * compiles and just yields a different id.
    */
   public static final int TextView_Time = 2131296400;
   /**
    * TextView_Title is 2131296401 and TextView_title is 2131296439. These are two different ids
    * despite the near-identical names.
    */
   public static final int TextView_Title = 2131296401;
   public static final int TextView_User_Value = 2131296402;
   public static final int TextView_Value = 2131296403;
   public static final int TextView_Value_Ref = 2131296404;
   public static final int TextView_Version = 2131296405;
   public static final int TextView_bedName = 2131296406;
   public static final int TextView_birth_day = 2131296407;
   public static final int TextView_c_name = 2131296408;
   public static final int TextView_c_value = 2131296409;
   public static final int TextView_consume_type = 2131296410;
   public static final int TextView_content = 2131296411;
   public static final int TextView_count = 2131296412;
   public static final int TextView_delete = 2131296413;
   public static final int TextView_dept = 2131296414;
   public static final int TextView_diet = 2131296415;
   public static final int TextView_endtime = 2131296416;
   public static final int TextView_gcNurse_Label = 2131296417;
   public static final int TextView_gcNurse_Value = 2131296418;
   public static final int TextView_gcNurse_split = 2131296419;
   public static final int TextView_hx = 2131296420;
   public static final int TextView_id = 2131296421;
   public static final int TextView_ip = 2131296422;
   public static final int TextView_mac = 2131296423;
   public static final int TextView_mb = 2131296424;
   public static final int TextView_name = 2131296425;
   public static final int TextView_noData = 2131296426;
   public static final int TextView_nurse = 2131296427;
   public static final int TextView_online = 2131296428;
   public static final int TextView_price = 2131296429;
   public static final int TextView_process = 2131296430;
   public static final int TextView_r_method = 2131296431;
   public static final int TextView_r_name = 2131296432;
   public static final int TextView_r_value = 2131296433;
   public static final int TextView_room = 2131296434;
   public static final int TextView_starttime = 2131296435;
   public static final int TextView_status = 2131296436;
   public static final int TextView_sumtime = 2131296437;
   /**
    * Paired by name with TextView_Time above but with a different value: 2131296438 here versus
    * 2131296400 there.
    */
   public static final int TextView_time = 2131296438;
   public static final int TextView_title = 2131296439;
   public static final int TextView_title_h = 2131296440;
   public static final int TextView_tw = 2131296441;
   public static final int TextView_type = 2131296442;
   public static final int TextView_update = 2131296443;
   public static final int TextView_url = 2131296444;
   public static final int TextView_value = 2131296445;
   public static final int TextView_version = 2131296446;
   public static final int TextView_version_new = 2131296447;
   public static final int TextView_xl = 2131296448;
   public static final int TextView_xy = 2131296449;
   /**
    * The accessibility_custom_action_N values follow the text order of the names, not the numeric
    * order of N. For example, _0 is 2131296451, _1 is 2131296452, _10 is 2131296453 and _2 is
    * 2131296463. The id for index N therefore cannot be computed as the _0 value plus N, and code
    * that picks one by index must use the field itself.
    */
   public static final int accessibility_action_clickable_span = 2131296450;
   public static final int accessibility_custom_action_0 = 2131296451;
   public static final int accessibility_custom_action_1 = 2131296452;
   /**
    * _10 comes straight after _1 in value (2131296453 versus 2131296452), even though its index is
    * nine higher.
    */
   public static final int accessibility_custom_action_10 = 2131296453;
   public static final int accessibility_custom_action_11 = 2131296454;
   public static final int accessibility_custom_action_12 = 2131296455;
   public static final int accessibility_custom_action_13 = 2131296456;
   public static final int accessibility_custom_action_14 = 2131296457;
   public static final int accessibility_custom_action_15 = 2131296458;
   public static final int accessibility_custom_action_16 = 2131296459;
   public static final int accessibility_custom_action_17 = 2131296460;
   public static final int accessibility_custom_action_18 = 2131296461;
   public static final int accessibility_custom_action_19 = 2131296462;
   /**
    * _2 is 2131296463, twelve above _1. Indexes _10 through _19 sit between them.
    */
   public static final int accessibility_custom_action_2 = 2131296463;
   public static final int accessibility_custom_action_20 = 2131296464;
   public static final int accessibility_custom_action_21 = 2131296465;
   public static final int accessibility_custom_action_22 = 2131296466;
   public static final int accessibility_custom_action_23 = 2131296467;
   public static final int accessibility_custom_action_24 = 2131296468;
   public static final int accessibility_custom_action_25 = 2131296469;
   public static final int accessibility_custom_action_26 = 2131296470;
   public static final int accessibility_custom_action_27 = 2131296471;
   public static final int accessibility_custom_action_28 = 2131296472;
   public static final int accessibility_custom_action_29 = 2131296473;
   public static final int accessibility_custom_action_3 = 2131296474;
   public static final int accessibility_custom_action_30 = 2131296475;
   public static final int accessibility_custom_action_31 = 2131296476;
   /**
    * _4 through _9 are the highest values of the group, 2131296477 to 2131296482, even though they
    * are the lowest indexes after _0 to _3.
    */
   public static final int accessibility_custom_action_4 = 2131296477;
   public static final int accessibility_custom_action_5 = 2131296478;
   public static final int accessibility_custom_action_6 = 2131296479;
   public static final int accessibility_custom_action_7 = 2131296480;
   public static final int accessibility_custom_action_8 = 2131296481;
   public static final int accessibility_custom_action_9 = 2131296482;
   public static final int act_healthytest_datepicker_arrow_iv = 2131296483;
   public static final int act_healthytest_datepicker_tv = 2131296484;
   public static final int action_bar = 2131296485;
   public static final int action_bar_activity_content = 2131296486;
   public static final int action_bar_container = 2131296487;
   public static final int action_bar_root = 2131296488;
   public static final int action_bar_spinner = 2131296489;
   public static final int action_bar_subtitle = 2131296490;
   public static final int action_bar_title = 2131296491;
   public static final int action_container = 2131296492;
   public static final int action_context_bar = 2131296493;
   public static final int action_divider = 2131296494;
   public static final int action_image = 2131296495;
   public static final int action_menu_divider = 2131296496;
   public static final int action_menu_presenter = 2131296497;
   public static final int action_mode_bar = 2131296498;
   public static final int action_mode_bar_stub = 2131296499;
   public static final int action_mode_close_button = 2131296500;
   public static final int action_text = 2131296501;
   public static final int actions = 2131296502;
   public static final int activity_chooser_view_content = 2131296503;
   public static final int activity_mock = 2131296504;
   public static final int add = 2131296505;
   /**
    * Here the field order and the value order disagree. alert_window_imagebtn is written first but
    * has the larger value (2131296507), while alertTitle below has 2131296506. Do not assume that
    * a field's position in this class matches its numeric order.
    */
   public static final int alert_window_imagebtn = 2131296507;
   /**
    * This value is one below the field declared just above it.
    */
   public static final int alertTitle = 2131296506;
   public static final int all = 2131296508;
   public static final int always = 2131296509;
   public static final int async = 2131296510;
   public static final int auto = 2131296511;
   public static final int barrier = 2131296512;
   public static final int beginning = 2131296513;
   public static final int blocking = 2131296514;
   public static final int bottom = 2131296515;
   public static final int btn_answer = 2131296516;
   public static final int btn_cancel = 2131296517;
   public static final int btn_confirm = 2131296518;
   public static final int btn_reject = 2131296519;
   public static final int btn_today = 2131296520;
   public static final int buttonPanel = 2131296521;
   public static final int call_ring_title = 2131296522;
   public static final int cancel_button = 2131296523;
   public static final int capture_container = 2131296524;
   public static final int capture_crop_view = 2131296525;
   public static final int capture_mask_bottom = 2131296526;
   public static final int capture_mask_left = 2131296527;
   public static final int capture_mask_right = 2131296528;
   public static final int capture_mask_top = 2131296529;
   public static final int capture_preview = 2131296530;
   public static final int capture_scan_line = 2131296531;
   public static final int center = 2131296532;
   public static final int center_horizontal = 2131296533;
   public static final int center_vertical = 2131296534;
   public static final int chains = 2131296535;
   public static final int checkbox = 2131296536;
   public static final int checked = 2131296537;
   public static final int chip = 2131296538;
   public static final int chip_group = 2131296539;
   public static final int chronometer = 2131296540;
   public static final int clear_text = 2131296541;
   public static final int clip_horizontal = 2131296542;
   public static final int clip_vertical = 2131296543;
   public static final int collapseActionView = 2131296544;
   public static final int confirm_button = 2131296545;
   public static final int container = 2131296546;
   public static final int content = 2131296547;
   public static final int contentPanel = 2131296548;
   public static final int contentRoot = 2131296549;
   public static final int coordinator = 2131296550;
   public static final int coverRl = 2131296551;
   public static final int custom = 2131296552;
   public static final int customPanel = 2131296553;
   public static final int cut = 2131296554;
   public static final int dateTimePicker = 2131296555;
   public static final int date_picker_actions = 2131296556;
   public static final int decode = 2131296557;
   public static final int decode_failed = 2131296558;
   public static final int decode_succeeded = 2131296559;
   public static final int decor_content_parent = 2131296560;
   public static final int default_activity_button = 2131296561;
   public static final int design_bottom_sheet = 2131296562;
   public static final int design_menu_item_action_area = 2131296563;
   public static final int design_menu_item_action_area_stub = 2131296564;
   public static final int design_menu_item_text = 2131296565;
   public static final int design_navigation_view = 2131296566;
   public static final int dialog_button = 2131296567;
   public static final int dialog_cancel = 2131296568;
   public static final int dialog_select_border = 2131296569;
   public static final int dialog_submit = 2131296570;
   public static final int dimensions = 2131296571;
   public static final int direct = 2131296572;
   public static final int disableHome = 2131296573;
   public static final int doctor = 2131296574;
   public static final int dropdown_menu = 2131296575;
   public static final int edit_query = 2131296576;
   public static final int end = 2131296577;
   public static final int enterAlways = 2131296578;
   public static final int enterAlwaysCollapsed = 2131296579;
   public static final int et_phone = 2131296580;
   public static final int exitUntilCollapsed = 2131296581;
   public static final int expand_activities_button = 2131296582;
   public static final int expanded_menu = 2131296583;
   public static final int fade = 2131296584;
   public static final int fill = 2131296585;
   public static final int fill_horizontal = 2131296586;
   public static final int fill_vertical = 2131296587;
   public static final int filled = 2131296588;
   public static final int filter_chip = 2131296589;
   public static final int fitToContents = 2131296590;
   public static final int fixed = 2131296591;
   public static final int flAlertBackground = 2131296592;
   public static final int forever = 2131296593;
   public static final int fragment_bottom = 2131296594;
   public static final int fragment_container_view_tag = 2131296595;
   public static final int fragment_tool_top = 2131296596;
   public static final int fragment_top = 2131296597;
   public static final int ghost_view = 2131296598;
   public static final int ghost_view_holder = 2131296599;
   public static final int gone = 2131296600;
   public static final int group_divider = 2131296601;
   public static final int groups = 2131296602;
   public static final int hang_up = 2131296603;
   public static final int hideable = 2131296604;
   public static final int home = 2131296605;
   public static final int homeAsUp = 2131296606;
   public static final int horizontal = 2131296607;
   public static final int icon = 2131296608;
   public static final int icon_group = 2131296609;
   public static final int ifRoom = 2131296610;
   public static final int image = 2131296611;
   public static final int imageView = 2131296612;
   public static final int img = 2131296613;
   public static final int incomingCallSubtitle = 2131296614;
   public static final int incomingCallTitle = 2131296615;
   public static final int info = 2131296616;
   public static final int invisible = 2131296617;
   public static final int italic = 2131296618;
   public static final int item_touch_helper_previous_elevation = 2131296619;
   public static final int ivIcon = 2131296620;
   public static final int ivSwitchIcon = 2131296621;
   public static final int keyboard_temp = 2131296622;
   public static final int labeled = 2131296623;
   public static final int largeLabel = 2131296624;
   public static final int layout_header = 2131296625;
   public static final int left = 2131296626;
   public static final int line1 = 2131296627;
   public static final int line3 = 2131296628;
   public static final int linear_bg = 2131296629;
   public static final int linear_now = 2131296630;
   public static final int list = 2131296631;
   public static final int listMode = 2131296632;
   public static final int list_item = 2131296633;
   public static final int llAlertTextContainer = 2131296634;
   public static final int ll_popup = 2131296635;
   public static final int man = 2131296636;
   public static final int masked = 2131296637;
   public static final int message = 2131296638;
   public static final int middle = 2131296639;
   public static final int mini = 2131296640;
   public static final int month_grid = 2131296641;
   public static final int month_navigation_bar = 2131296642;
   public static final int month_navigation_fragment_toggle = 2131296643;
   public static final int month_navigation_next = 2131296644;
   public static final int month_navigation_previous = 2131296645;
   public static final int month_title = 2131296646;
   public static final int mtrl_calendar_day_selector_frame = 2131296647;
   public static final int mtrl_calendar_days_of_week = 2131296648;
   public static final int mtrl_calendar_frame = 2131296649;
   public static final int mtrl_calendar_main_pane = 2131296650;
   public static final int mtrl_calendar_months = 2131296651;
   public static final int mtrl_calendar_selection_frame = 2131296652;
   public static final int mtrl_calendar_text_input_frame = 2131296653;
   public static final int mtrl_calendar_year_selector_frame = 2131296654;
   public static final int mtrl_card_checked_layer_id = 2131296655;
   public static final int mtrl_child_content_container = 2131296656;
   public static final int mtrl_internal_children_alpha_tag = 2131296657;
   public static final int mtrl_picker_fullscreen = 2131296658;
   public static final int mtrl_picker_header = 2131296659;
   public static final int mtrl_picker_header_selection_text = 2131296660;
   public static final int mtrl_picker_header_title_and_selection = 2131296661;
   public static final int mtrl_picker_header_toggle = 2131296662;
   public static final int mtrl_picker_text_input_date = 2131296663;
   public static final int mtrl_picker_text_input_range_end = 2131296664;
   public static final int mtrl_picker_text_input_range_start = 2131296665;
   public static final int mtrl_picker_title_text = 2131296666;
   public static final int multiply = 2131296667;
   public static final int navigation_header_container = 2131296668;
   public static final int never = 2131296669;
   public static final int no = 2131296670;
   public static final int noScroll = 2131296671;
   public static final int none = 2131296672;
   public static final int normal = 2131296673;
   public static final int notification_background = 2131296674;
   public static final int notification_main_column = 2131296675;
   public static final int notification_main_column_container = 2131296676;
   /**
    * np__decrement and np__increment use a double underscore, unlike the np_datetime_* fields that
    * follow. The names must be used exactly as written.
    */
   public static final int np__decrement = 2131296677;
   public static final int np__increment = 2131296678;
   public static final int np__numberpicker_input = 2131296679;
   public static final int np_datetime_day = 2131296680;
   public static final int np_datetime_hour = 2131296681;
   public static final int np_datetime_minute = 2131296682;
   public static final int np_datetime_month = 2131296683;
   public static final int np_datetime_year = 2131296684;
   public static final int off = 2131296685;
   public static final int on = 2131296686;
   public static final int outline = 2131296687;
   public static final int packed = 2131296688;
   public static final int parallax = 2131296689;
   public static final int parent = 2131296690;
   public static final int parentPanel = 2131296691;
   public static final int parent_matrix = 2131296692;
   public static final int password_toggle = 2131296693;
   public static final int peekHeight = 2131296694;
   public static final int percent = 2131296695;
   public static final int pin = 2131296696;
   public static final int popupwindow_calendar = 2131296697;
   public static final int popupwindow_calendar_bt_enter = 2131296698;
   public static final int popupwindow_calendar_last_month = 2131296699;
   public static final int popupwindow_calendar_month = 2131296700;
   public static final int popupwindow_calendar_next_month = 2131296701;
   public static final int progress_circular = 2131296702;
   public static final int progress_horizontal = 2131296703;
   public static final int quit = 2131296704;
   public static final int radio = 2131296705;
   public static final int restart_preview = 2131296706;
   public static final int return_scan_result = 2131296707;
   public static final int right = 2131296708;
   public static final int right_icon = 2131296709;
   public static final int right_side = 2131296710;
   public static final int rounded = 2131296711;
   public static final int save_non_transition_alpha = 2131296712;
   public static final int save_overlay_view = 2131296713;
   public static final int scale = 2131296714;
   public static final int screen = 2131296715;
   public static final int scroll = 2131296716;
   public static final int scrollIndicatorDown = 2131296717;
   public static final int scrollIndicatorUp = 2131296718;
   public static final int scrollView = 2131296719;
   public static final int scrollable = 2131296720;
   public static final int search_badge = 2131296721;
   public static final int search_bar = 2131296722;
   public static final int search_button = 2131296723;
   public static final int search_close_btn = 2131296724;
   public static final int search_edit_frame = 2131296725;
   public static final int search_go_btn = 2131296726;
   public static final int search_mag_icon = 2131296727;
   public static final int search_plate = 2131296728;
   public static final int search_src_text = 2131296729;
   public static final int search_voice_btn = 2131296730;
   public static final int select_dialog_listview = 2131296731;
   public static final int selected = 2131296732;
   public static final int shortcut = 2131296733;
   public static final int showCustom = 2131296734;
   public static final int showHome = 2131296735;
   public static final int showTitle = 2131296736;
   public static final int skipCollapsed = 2131296737;
   public static final int slide = 2131296738;
   public static final int smallLabel = 2131296739;
   public static final int snackbar_action = 2131296740;
   public static final int snackbar_text = 2131296741;
   public static final int snap = 2131296742;
   public static final int snapMargins = 2131296743;
   public static final int spacer = 2131296744;
   public static final int special_effects_controller_view_tag = 2131296745;
   public static final int split_action_bar = 2131296746;
   public static final int spread = 2131296747;
   public static final int spread_inside = 2131296748;
   public static final int src_atop = 2131296749;
   public static final int src_in = 2131296750;
   public static final int src_over = 2131296751;
   public static final int standard = 2131296752;
   public static final int start = 2131296753;
   public static final int stretch = 2131296754;
   public static final int submenuarrow = 2131296755;
   public static final int submit_area = 2131296756;
   public static final int tabMode = 2131296757;
   public static final int tag_accessibility_actions = 2131296758;
   public static final int tag_accessibility_clickable_spans = 2131296759;
   public static final int tag_accessibility_heading = 2131296760;
   public static final int tag_accessibility_pane_title = 2131296761;
   public static final int tag_on_apply_window_listener = 2131296762;
   public static final int tag_on_receive_content_listener = 2131296763;
   public static final int tag_on_receive_content_mime_types = 2131296764;
   public static final int tag_screen_reader_focusable = 2131296765;
   public static final int tag_state_description = 2131296766;
   public static final int tag_transition_group = 2131296767;
   public static final int tag_unhandled_key_event_manager = 2131296768;
   public static final int tag_unhandled_key_listeners = 2131296769;
   public static final int tag_window_insets_animation_callback = 2131296770;
   public static final int test_checkbox_android_button_tint = 2131296771;
   public static final int test_checkbox_app_button_tint = 2131296772;
   public static final int text = 2131296773;
   public static final int text2 = 2131296774;
   public static final int textEnd = 2131296775;
   public static final int textSpacerNoButtons = 2131296776;
   public static final int textSpacerNoTitle = 2131296777;
   public static final int textStart = 2131296778;
   public static final int text_input_end_icon = 2131296779;
   public static final int text_input_start_icon = 2131296780;
   public static final int textinput_counter = 2131296781;
   public static final int textinput_error = 2131296782;
   public static final int textinput_helper_text = 2131296783;
   public static final int time = 2131296784;
   public static final int tips = 2131296785;
   public static final int title = 2131296786;
   public static final int titleDividerNoCustom = 2131296787;
   public static final int title_template = 2131296788;
   public static final int toast_icon = 2131296789;
   public static final int toast_root = 2131296790;
   public static final int toast_text = 2131296791;
   public static final int top = 2131296792;
   public static final int topPanel = 2131296793;
   public static final int touch_outside = 2131296794;
   public static final int transition_current_scene = 2131296795;
   public static final int transition_layout_save = 2131296796;
   public static final int transition_position = 2131296797;
   public static final int transition_scene_layoutid_cache = 2131296798;
   public static final int transition_transform = 2131296799;
   public static final int tvDownUpTextSwitcher = 2131296800;
   public static final int tvSwitchTitle = 2131296801;
   public static final int tvText = 2131296802;
   public static final int tvTitle = 2131296803;
   public static final int tv_choose_date = 2131296804;
   public static final int tv_go_back = 2131296805;
   public static final int tv_title = 2131296806;
   public static final int unchecked = 2131296807;
   public static final int uniform = 2131296808;
   public static final int unlabeled = 2131296809;
   public static final int up = 2131296810;
   public static final int useLogo = 2131296811;
   public static final int user_advice = 2131296812;
   public static final int user_check = 2131296813;
   public static final int user_fee = 2131296814;
   public static final int user_operation = 2131296815;
   public static final int user_record = 2131296816;
   public static final int user_schedule = 2131296817;
   public static final int user_task = 2131296818;
   public static final int user_test = 2131296819;
   public static final int vertical = 2131296820;
   public static final int view_offset_helper = 2131296821;
   public static final int view_tree_lifecycle_owner = 2131296822;
   public static final int view_tree_saved_state_registry_owner = 2131296823;
   public static final int view_tree_view_model_store_owner = 2131296824;
   public static final int visible = 2131296825;
   public static final int visible_removing_fragment_view_tag = 2131296826;
   public static final int webview = 2131296827;
   public static final int withText = 2131296828;
   public static final int woman = 2131296829;
   public static final int wr_container = 2131296830;
   public static final int wr_hand_free = 2131296831;
   public static final int wr_open_camera = 2131296832;
   public static final int wr_switch_mute = 2131296833;
   public static final int wr_video_view = 2131296834;
   public static final int wrap = 2131296835;
   public static final int wrap_content = 2131296836;
   /**
    * This is the highest value in the class, 2131296837. It is the end of the contiguous range
    * that starts at ALT.
    */
   public static final int yes = 2131296837;

   /**
    * The private constructor and the final modifier on the class mean it can neither be
    * instantiated nor extended. The fields are only reached through the class name.
    */
   private R$id() {}
}
