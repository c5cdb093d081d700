package com.alipay.fintech.face.verify;

public final class R {
    public static final class attr {
        public static final int holeHCenter = 2130772147;
        public static final int holeHeight = 2130772151;
        public static final int holeLeft = 2130772146;
        public static final int holeTop = 2130772149;
        public static final int holeVCenter = 2130772148;
        public static final int holeWidth = 2130772150;
        public static final int rectHCenter = 2130772264;
        public static final int rectHeight = 2130772263;
        public static final int rectLeft = 2130772260;
        public static final int rectTop = 2130772261;
        public static final int rectVCenter = 2130772265;
        public static final int rectWidth = 2130772262;
        public static final int zface_background_color = 2130772391;
        public static final int zface_color_bg_width = 2130772393;
        public static final int zface_end_angle = 2130772392;
        public static final int zface_gradient_color_end = 2130772397;
        public static final int zface_gradient_color_start = 2130772396;
        public static final int zface_max = 2130772389;
        public static final int zface_progress_shader = 2130772395;
        public static final int zface_round_color = 2130772384;
        public static final int zface_round_progress_color = 2130772385;
        public static final int zface_round_width = 2130772386;
        public static final int zface_start_angle = 2130772390;
        public static final int zface_style = 2130772398;
        public static final int zface_text_color = 2130772387;
        public static final int zface_text_is_displayable = 2130772394;
        public static final int zface_text_size = 2130772388;
    }

    public static final class color {
        public static final int colorAccent = 2131623962;
        public static final int colorPrimary = 2131623963;
        public static final int colorPrimaryDark = 2131623964;
        public static final int ocr_background_gray = 2131623999;
        public static final int ocr_black_text = 2131624000;
        public static final int ocr_blue = 2131624001;
        public static final int ocr_gray_line = 2131624002;
        public static final int ocr_gray_text = 2131624003;
        public static final int ocr_white = 2131624004;
        public static final int toyger_circle_background = 2131624032;
        public static final int toyger_circle_gradient_color_end = 2131624033;
        public static final int toyger_circle_gradient_color_start = 2131624034;
        public static final int toyger_circle_pattern_border = 2131624035;
        public static final int toyger_circle_progress_background = 2131624036;
        public static final int toyger_circle_progress_foreground = 2131624037;
        public static final int toyger_circle_top_tip = 2131624038;
        public static final int toyger_message_box_color_black = 2131624039;
        public static final int toyger_message_box_color_blue = 2131624040;
    }

    public static final class dimen {
        public static final int comm_action_bar_height = 2131361888;
        public static final int comm_margin_size_10 = 2131361889;
        public static final int comm_margin_size_20 = 2131361890;
        public static final int comm_margin_size_30 = 2131361891;
        public static final int comm_margin_size_40 = 2131361892;
        public static final int comm_margin_size_60 = 2131361893;
        public static final int comm_margin_size_80 = 2131361894;
        public static final int comm_normal_font_size = 2131361895;
        public static final int comm_normal_mid_font_size = 2131361896;
        public static final int comm_normal_small_font_size = 2131361897;
        public static final int comm_ocr_button_large_size = 2131361898;
        public static final int comm_ocr_button_size = 2131361899;
        public static final int comm_ocr_button_small_size = 2131361900;
        public static final int comm_title_font_size = 2131361901;
        public static final int fab_height = 2131361940;
        public static final int fab_margin = 2131361941;
        public static final int fab_width = 2131361942;
        public static final int margin_size_60 = 2131361956;
        public static final int toyger_circle_surfaceview_height = 2131361976;
        public static final int toyger_circle_surfaceview_width = 2131361977;
        public static final int toyger_circle_tips_margin_top = 2131361978;
        public static final int zoloz_back_progress_height = 2131361983;
        public static final int zoloz_back_progress_width = 2131361984;
        public static final int zoloz_container_height = 2131361985;
        public static final int zoloz_container_margin_top = 2131361986;
        public static final int zoloz_container_width = 2131361987;
    }

    public static final class drawable {
        public static final int alert_round_shape = 2130837587;
        public static final int text_cursor_shape = 2130837822;
        public static final int zface_circle_bg = 2130837849;
    }

    public static final class id {
        public static final int ZFACE_FILL = 2131689586;
        public static final int ZFACE_STROKE = 2131689587;
        public static final int cameraSurfaceView = 2131689662;
        public static final int close_toyger_btn = 2131689667;
        public static final int comm_alert_button_1 = 2131689739;
        public static final int comm_alert_button_2 = 2131689736;
        public static final int comm_alert_cancel = 2131689737;
        public static final int comm_alert_confirm = 2131689738;
        public static final int comm_alert_confirm1 = 2131689740;
        public static final int comm_alert_message_text = 2131689735;
        public static final int comm_alert_title_text = 2131689734;
        public static final int faceAvatar = 2131689664;
        public static final int guid_web_page = 2131689668;
        public static final int iOSLoadingView = 2131689637;
        public static final int img_ocr_identity_take_photo_require = 2131689823;
        public static final int img_ocr_loading = 2131689827;
        public static final int img_ocr_take_photo_require = 2131689843;
        public static final int img_stage_idcard_back = 2131689838;
        public static final int img_stage_idcard_front = 2131689836;
        public static final int img_stage_livness = 2131689840;
        public static final int messageCode = 2131689663;
        public static final int message_box_overlay = 2131689638;
        public static final int ocr_alert_exit_identity = 2131689825;
        public static final int ocr_alert_retry_identitiy = 2131689826;
        public static final int ocr_close_shark_img = 2131689650;
        public static final int ocr_comm_back_button = 2131689817;
        public static final int ocr_comm_next_button = 2131689640;
        public static final int ocr_do_take_picture = 2131689653;
        public static final int ocr_exit_alert_overlay = 2131689645;
        public static final int ocr_guide_stage_view = 2131689639;
        public static final int ocr_idcard_infos_page = 2131689818;
        public static final int ocr_identity_error_overlay = 2131689644;
        public static final int ocr_identity_error_page = 2131689821;
        public static final int ocr_identity_error_page_close = 2131689822;
        public static final int ocr_identity_error_retry = 2131689824;
        public static final int ocr_identity_info_idcard = 2131689820;
        public static final int ocr_identity_info_name = 2131689819;
        public static final int ocr_identity_net_error_overlay = 2131689643;
        public static final int ocr_loading_overlay = 2131689642;
        public static final int ocr_loading_tips = 2131689828;
        public static final int ocr_photo_rect = 2131689652;
        public static final int ocr_stage_line_left = 2131689834;
        public static final int ocr_stage_line_right = 2131689835;
        public static final int ocr_take_photo_bottom_tips = 2131689833;
        public static final int ocr_take_photo_button_retry_confirm = 2131689654;
        public static final int ocr_take_photo_close = 2131689657;
        public static final int ocr_take_photo_confirm = 2131689656;
        public static final int ocr_take_photo_img_content = 2131689831;
        public static final int ocr_take_photo_rect_frame_tips = 2131689651;
        public static final int ocr_take_photo_rect_mask = 2131689649;
        public static final int ocr_take_photo_require_button = 2131689830;
        public static final int ocr_take_photo_require_close = 2131689842;
        public static final int ocr_take_photo_require_overlay = 2131689641;
        public static final int ocr_take_photo_require_page = 2131689733;
        public static final int ocr_take_photo_retry = 2131689655;
        public static final int ocr_take_photo_shark = 2131689658;
        public static final int ocr_take_photo_surface_view = 2131689647;
        public static final int ocr_take_photo_take_button = 2131689832;
        public static final int ocr_take_photo_top_tips = 2131689829;
        public static final int ocr_taken_picture_img = 2131689648;
        public static final int scan_progress = 2131689666;
        public static final int screen_main_frame = 2131689659;
        public static final int simple_process_text = 2131689788;
        public static final int take_photo_screen_frame = 2131689646;
        public static final int toger_main_scan_frame = 2131689661;
        public static final int toyger_face_circle_hole_view = 2131689665;
        public static final int toyger_face_eye_loading_page = 2131689787;
        public static final int toyger_main_page = 2131689660;
        public static final int txt_stage_idcard_back = 2131689839;
        public static final int txt_stage_idcard_front = 2131689837;
        public static final int txt_stage_livness = 2131689841;
    }

    public static final class layout {
        public static final int activity_face_loading = 2130968603;
        public static final int activity_ocr_guide = 2130968604;
        public static final int activity_ocr_guide_face = 2130968605;
        public static final int activity_ocr_take_photo = 2130968606;
        public static final int activity_toyger = 2130968607;
        public static final int comm_alert_layout = 2130968625;
        public static final int layout_loading = 2130968657;
        public static final int ocr_section_layout_action_bar = 2130968674;
        public static final int ocr_section_layout_idcard_infos = 2130968675;
        public static final int ocr_section_layout_identity_error = 2130968676;
        public static final int ocr_section_layout_identity_net_error = 2130968677;
        public static final int ocr_section_layout_loading = 2130968678;
        public static final int ocr_section_layout_photo = 2130968679;
        public static final int ocr_section_layout_stage = 2130968680;
        public static final int ocr_section_take_photo_require = 2130968681;
    }

    public static final class mipmap {
        public static final int comm_backward_icon = 2130903047;
        public static final int comm_ocr_close = 2130903048;
        public static final int comm_ocr_loading = 2130903049;
        public static final int comm_stage_finish_icon = 2130903050;
        public static final int comm_stage_gray_icon = 2130903051;
        public static final int comm_stage_icon = 2130903052;
        public static final int face_black_close = 2130903053;
        public static final int ocr_black_close = 2130903059;
        public static final int ocr_close_shark = 2130903060;
        public static final int ocr_do_take_picture = 2130903061;
        public static final int ocr_guide_face = 2130903062;
        public static final int ocr_idcad_back_default = 2130903063;
        public static final int ocr_idcard_front_default = 2130903064;
        public static final int ocr_open_shark = 2130903065;
        public static final int ocr_photo_close = 2130903066;
        public static final int ocr_photo_rect = 2130903067;
        public static final int ocr_take_photo_confirm = 2130903068;
        public static final int ocr_take_photo_icon = 2130903069;
        public static final int ocr_take_photo_require = 2130903070;
        public static final int ocr_take_photo_retry = 2130903071;
        public static final int toyger_title_bar_cancel = 2130903072;
    }

    public static final class string {
        public static final int bad_brightness = 2131296354;
        public static final int bad_eye_openness = 2131296355;
        public static final int bad_pitch = 2131296356;
        public static final int bad_quality = 2131296357;
        public static final int bad_yaw = 2131296358;
        public static final int blink_openness = 2131296359;
        public static final int distance_too_close = 2131296384;
        public static final int distance_too_far = 2131296385;
        public static final int face_comm_tips_text = 2131296386;
        public static final int face_init_text = 2131296387;
        public static final int face_not_in_center = 2131296388;
        public static final int is_blur = 2131296391;
        public static final int is_moving = 2131296392;
        public static final int message_box_btn_cancel_tip = 2131296393;
        public static final int message_box_btn_confirm = 2131296394;
        public static final int message_box_btn_exit = 2131296395;
        public static final int message_box_btn_i_know = 2131296396;
        public static final int message_box_btn_ok_tip = 2131296397;
        public static final int message_box_btn_retry_exit = 2131296398;
        public static final int message_box_btn_retry_ok = 2131296399;
        public static final int message_box_message_btn_retry_ok_time_out = 2131296400;
        public static final int message_box_message_exit_tip = 2131296401;
        public static final int message_box_message_network = 2131296402;
        public static final int message_box_message_not_support = 2131296403;
        public static final int message_box_message_operation_fail = 2131296404;
        public static final int message_box_message_operation_time_out = 2131296405;
        public static final int message_box_message_retry_face_scan = 2131296406;
        public static final int message_box_message_retry_face_scan_time_out = 2131296407;
        public static final int message_box_message_sys_error = 2131296408;
        public static final int message_box_message_verify = 2131296409;
        public static final int message_box_title_exit_tip = 2131296410;
        public static final int message_box_title_network = 2131296411;
        public static final int message_box_title_not_support = 2131296412;
        public static final int message_box_title_operation_fail = 2131296413;
        public static final int message_box_title_operation_time_out = 2131296414;
        public static final int message_box_title_retry_face_scan = 2131296415;
        public static final int message_box_title_retry_face_scan_time_out = 2131296416;
        public static final int message_box_title_sys_error = 2131296417;
        public static final int message_box_title_verify = 2131296418;
        public static final int no_face = 2131296419;
        public static final int ocr_bottom_tips_back = 2131296420;
        public static final int ocr_bottom_tips_front = 2131296421;
        public static final int ocr_take_photo_back_tips = 2131296422;
        public static final int ocr_take_photo_front_tips = 2131296423;
        public static final int ocr_top_tips_back = 2131296424;
        public static final int ocr_top_tips_front = 2131296425;
        public static final int stack_time = 2131296431;
        public static final int topText_do_photinus = 2131296432;
        public static final int zface_processing = 2131296479;
    }

    public static final class style {
        public static final int OcrAppTheme = 2131427563;
        public static final int ToygerAppTheme = 2131427665;
        public static final int ToygerLoadingAppTheme = 2131427666;
    }

    public static final class styleable {
        public static final int[] CircleHoleView = {2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151};
        public static final int CircleHoleView_holeHCenter = 1;
        public static final int CircleHoleView_holeHeight = 5;
        public static final int CircleHoleView_holeLeft = 0;
        public static final int CircleHoleView_holeTop = 3;
        public static final int CircleHoleView_holeVCenter = 2;
        public static final int CircleHoleView_holeWidth = 4;
        public static final int[] RectMaskView = {2130772260, 2130772261, 2130772262, 2130772263, 2130772264, 2130772265};
        public static final int RectMaskView_rectHCenter = 4;
        public static final int RectMaskView_rectHeight = 3;
        public static final int RectMaskView_rectLeft = 0;
        public static final int RectMaskView_rectTop = 1;
        public static final int RectMaskView_rectVCenter = 5;
        public static final int RectMaskView_rectWidth = 2;
        public static final int[] zface_round_progressBar = {2130772384, 2130772385, 2130772386, 2130772387, 2130772388, 2130772389, 2130772390, 2130772391, 2130772392, 2130772393, 2130772394, 2130772395, 2130772396, 2130772397, 2130772398};
        public static final int zface_round_progressBar_zface_background_color = 7;
        public static final int zface_round_progressBar_zface_color_bg_width = 9;
        public static final int zface_round_progressBar_zface_end_angle = 8;
        public static final int zface_round_progressBar_zface_gradient_color_end = 13;
        public static final int zface_round_progressBar_zface_gradient_color_start = 12;
        public static final int zface_round_progressBar_zface_max = 5;
        public static final int zface_round_progressBar_zface_progress_shader = 11;
        public static final int zface_round_progressBar_zface_round_color = 0;
        public static final int zface_round_progressBar_zface_round_progress_color = 1;
        public static final int zface_round_progressBar_zface_round_width = 2;
        public static final int zface_round_progressBar_zface_start_angle = 6;
        public static final int zface_round_progressBar_zface_style = 14;
        public static final int zface_round_progressBar_zface_text_color = 3;
        public static final int zface_round_progressBar_zface_text_is_displayable = 10;
        public static final int zface_round_progressBar_zface_text_size = 4;
    }
}
