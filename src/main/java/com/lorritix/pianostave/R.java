package com.lorritix.pianostave;

public final class R {

	public static final class styleable {

		public static final int[] CircleImageView = { 2130771969,
				2130771970, 2130771971,
				2130771972 };
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_overlay = 2;
		public static final int CircleImageView_border_inside_overlay = 3;

		public static final int[] HeartLayout = { 2130771973, 2130771974,
				2130771975, 2130771976, 2130771977,
				2130771978, 2130771979, 2130771980,
				2130771981, 2130771982 };
		public static final int HeartLayout_initX = 0;
		public static final int HeartLayout_initY = 1;
		public static final int HeartLayout_xRand = 2;
		public static final int HeartLayout_animLengthRand = 3;
		public static final int HeartLayout_xPointFactor = 4;
		public static final int HeartLayout_animLength = 5;
		public static final int HeartLayout_heart_width = 6;
		public static final int HeartLayout_heart_height = 7;
		public static final int HeartLayout_bezierFactor = 8;
		public static final int HeartLayout_anim_duration = 9;

		public static final int[] LoadingImageView = {
				2130771983, 2130771984,
				2130771985 };
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_circleCrop = 2;

		public static final int[] PagerSlidingTabStrip = {
				2130771986, 2130771987,
				2130771988, 2130771989,
				2130771990, 2130771991,
				2130771992, 2130771993,
				2130771994, 2130771995,
				2130771996, 2130771997,
				2130771998, 2130771999,
				2130772000, 2130772001,
				2130772002, 2130772003 };
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 1;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 2;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 3;
		public static final int PagerSlidingTabStrip_pstsDividerColor = 4;
		public static final int PagerSlidingTabStrip_pstsDividerWidth = 5;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 6;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 8;
		public static final int PagerSlidingTabStrip_pstsPaddingMiddle = 9;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 10;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 11;
		public static final int PagerSlidingTabStrip_pstsTabTextSize = 12;
		public static final int PagerSlidingTabStrip_pstsTabTextColor = 13;
		public static final int PagerSlidingTabStrip_pstsTabTextStyle = 14;
		public static final int PagerSlidingTabStrip_pstsTabTextAllCaps = 15;
		public static final int PagerSlidingTabStrip_pstsTabTextAlpha = 16;
		public static final int PagerSlidingTabStrip_pstsTabTextFontFamily = 17;

		public static final int[] ProgressButton = {
				android.R.attr.background, android.R.attr.focusable,
				android.R.attr.clickable, 2130772004, 2130772005,
				2130772006, 2130772007,
				2130772008, 2130772009,
				2130772010, 2130772011, 2130772012,
				2130772013, 2130772014, 2130772015,
				2130772016 };
		public static final int ProgressButton_android_background = 0;
		public static final int ProgressButton_android_focusable = 1;
		public static final int ProgressButton_android_clickable = 2;
		public static final int ProgressButton_progress = 3;
		public static final int ProgressButton_max = 4;
		public static final int ProgressButton_circleColor = 5;
		public static final int ProgressButton_progressColor = 6;
		public static final int ProgressButton_pinnedDrawable = 7;
		public static final int ProgressButton_unpinnedDrawable = 8;
		public static final int ProgressButton_shadowDrawable = 9;
		public static final int ProgressButton_innerSize = 10;
		public static final int ProgressButton_pinned = 11;
		public static final int ProgressButton_animating = 12;
		public static final int ProgressButton_animationSpeed = 13;
		public static final int ProgressButton_animationDelay = 14;
		public static final int ProgressButton_animationStripWidth = 15;

		public static final int[] RecyclerView = {
				android.R.attr.orientation, 2130772017,
				2130772018, 2130772019, 2130772020 };
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_stackFromEnd = 4;

		public static final int[] RoundAngleImageView = { 2130772021,
				2130772022 };
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int RoundAngleImageView_roundHeight = 1;

		public static final int[] SignInButton = { 2130772023,
				2130772024, 2130772025 };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;

		public static final int[] TopicTagGroup = { 2130772026,
				2130772027, 2130772028, 2130772029,
				2130772030 };
		public static final int TopicTagGroup_maxChoose = 0;
		public static final int TopicTagGroup_tagType = 1;
		public static final int TopicTagGroup_clickType = 2;
		public static final int TopicTagGroup_horizontalSpace = 3;
		public static final int TopicTagGroup_verticalSpace = 4;
	}

	public static final class xml {

		public static final int device_filter = 2131099648;
	}

	public static final class style {

		public static final int ACPLDialog = 2131361793;
		public static final int Animations = 2131361794;
		public static final int Animations_PopDownMenu = 2131361795;
		public static final int Animations_PopDownMenu_Center = 2131361796;
		public static final int Animations_PopDownMenu_Left = 2131361797;
		public static final int Animations_PopDownMenu_Reflect = 2131361798;
		public static final int Animations_PopDownMenu_Right = 2131361799;
		public static final int Animations_PopUpMenu = 2131361800;
		public static final int Animations_PopUpMenu_Center = 2131361801;
		public static final int Animations_PopUpMenu_Left = 2131361802;
		public static final int Animations_PopUpMenu_Reflect = 2131361803;
		public static final int Animations_PopUpMenu_Right = 2131361804;
		public static final int AppBaseTheme = 2131361792;
		public static final int AppTheme = 2131361805;
		public static final int Dialog_loading = 2131361806;
		public static final int Dialog_loading_noDim = 2131361807;
		public static final int MyDialogStyle = 2131361808;
		public static final int ProgressButton = 2131361809;
		public static final int ProgressButton_2 = 2131361810;
		public static final int ProgressButton_Pin = 2131361811;
		public static final int ProgressButton_Pin_Compat = 2131361812;
		public static final int Theme_UMDefault = 2131361813;
		public static final int Theme_UMDialog = 2131361814;
		public static final int TransparentTheme = 2131361815;
		public static final int activityDialogStyleTheme = 2131361816;
		public static final int baseDialogStyleTheme = 2131361817;
		public static final int chat_content_date_style = 2131361818;
		public static final int chat_text_date_style = 2131361819;
		public static final int chat_text_name_style = 2131361820;
		public static final int defaultBaseDialogStyleTheme = 2131361821;
		public static final int dialog = 2131361822;
		public static final int dialog1 = 2131361823;
		public static final int liveDialogGift = 2131361824;
		public static final int liveDialogQuit = 2131361825;
		public static final int loading_small = 2131361826;
		public static final int progressDialog = 2131361827;
		public static final int progressbarStyle_Horizontal_orange = 2131361828;
		public static final int umeng_socialize_action_bar_item_im = 2131361829;
		public static final int umeng_socialize_action_bar_item_tv = 2131361830;
		public static final int umeng_socialize_action_bar_itemlayout = 2131361831;
		public static final int umeng_socialize_divider = 2131361832;
		public static final int umeng_socialize_edit_padding = 2131361833;
		public static final int umeng_socialize_list_item = 2131361834;
		public static final int umeng_socialize_popup_dialog = 2131361835;
	}

	public static final class string {
		public static final int Agreed_to_your_group_chat_application = 2131230749;
		public static final int Cant_chat_with_yourself = 2131230750;
		public static final int Delete_failed = 2131230751;
		public static final int Delete_the_contact = 2131230752;
		public static final int Download_the_pictures = 2131230753;
		public static final int Download_the_pictures_new = 2131230754;
		public static final int File_does_not_exist = 2131230755;
		public static final int Invite_you_to_join_a_group_chat = 2131230756;
		public static final int Is_download_voice_click_later = 2131230757;
		public static final int Is_landing = 2131230758;
		public static final int Is_moved_into_blacklist = 2131230759;
		public static final int Less_than_chat_server_connection = 2131230760;
		public static final int Login_failed = 2131230761;
		public static final int Move_into_blacklist_failure = 2131230762;
		public static final int Move_into_blacklist_success = 2131230763;
		public static final int Move_into_the_blacklist_new = 2131230764;
		public static final int Network_error = 2131230765;
		public static final int Open_the_equipment_failure = 2131230766;
		public static final int Recording_without_permission = 2131230767;
		public static final int Send_voice_need_sdcard_support = 2131230768;
		public static final int The_file_is_not_greater_than_10_m = 2131230769;
		public static final int The_recording_time_is_too_short = 2131230770;
		public static final int The_video_to_start = 2131230771;
		public static final int Video_footage = 2131230772;
		public static final int Whether_to_empty_all_chats = 2131230773;
		public static final int Whether_to_send = 2131230774;
		public static final int accomplish = 2131230775;
		public static final int alertTitle = 2131230776;
		public static final int amend_bug_contact = 2131230777;
		public static final int amend_bug_contact_hint = 2131230778;
		public static final int amend_bug_content = 2131230779;
		public static final int app_name = 2131230780;

		public static final int app_null = 2131230781;

		public static final int attach_location = 2131230782;
		public static final int attach_picture = 2131230783;
		public static final int attach_take_pic = 2131230784;
		public static final int auth_google_play_services_client_facebook_display_name = 2131230785;
		public static final int auth_google_play_services_client_google_display_name = 2131230786;
		public static final int back = 2131230787;
		public static final int baseDialogdimAmount = 2131230788;
		public static final int business_time = 2131230789;
		public static final int button_pushtotalk = 2131230790;
		public static final int button_send = 2131230791;
		public static final int cancel = 2131230792;
		public static final int cant_find_pictures = 2131230793;

		public static final int class_contact = 2131230794;
		public static final int class_price = 2131230795;
		public static final int common_google_play_services_api_unavailable_text = 2131230720;
		public static final int common_google_play_services_enable_button = 2131230721;
		public static final int common_google_play_services_enable_text = 2131230722;
		public static final int common_google_play_services_enable_title = 2131230723;
		public static final int common_google_play_services_install_button = 2131230724;
		public static final int common_google_play_services_install_text_phone = 2131230725;
		public static final int common_google_play_services_install_text_tablet = 2131230726;
		public static final int common_google_play_services_install_title = 2131230727;
		public static final int common_google_play_services_invalid_account_text = 2131230728;
		public static final int common_google_play_services_invalid_account_title = 2131230729;
		public static final int common_google_play_services_network_error_text = 2131230730;
		public static final int common_google_play_services_network_error_title = 2131230731;
		public static final int common_google_play_services_notification_ticker = 2131230732;
		public static final int common_google_play_services_restricted_profile_text = 2131230733;
		public static final int common_google_play_services_restricted_profile_title = 2131230734;
		public static final int common_google_play_services_sign_in_failed_text = 2131230735;
		public static final int common_google_play_services_sign_in_failed_title = 2131230736;
		public static final int common_google_play_services_unknown_issue = 2131230737;
		public static final int common_google_play_services_unsupported_text = 2131230738;
		public static final int common_google_play_services_unsupported_title = 2131230739;
		public static final int common_google_play_services_update_button = 2131230740;
		public static final int common_google_play_services_update_text = 2131230741;
		public static final int common_google_play_services_update_title = 2131230742;
		public static final int common_google_play_services_updating_text = 2131230743;
		public static final int common_google_play_services_updating_title = 2131230744;
		public static final int common_google_play_services_wear_update_text = 2131230745;
		public static final int common_open_on_phone = 2131230746;
		public static final int common_signin_button_text = 2131230747;
		public static final int common_signin_button_text_long = 2131230748;
		public static final int confirm_resend = 2131230796;
		public static final int connect_failuer_toast = 2131230797;
		public static final int copy_message = 2131230798;

		public static final int cut_video_title = 2131230799;
		public static final int delete = 2131230800;
		public static final int delete_conversation = 2131230801;
		public static final int delete_conversation_messages = 2131230802;
		public static final int delete_message = 2131230803;
		public static final int delete_video = 2131230804;
		public static final int delete_voice = 2131230805;
		public static final int deleting = 2131230806;
		public static final int file = 2131230807;
		public static final int findpwd_point = 2131230808;
		public static final int forward = 2131230809;
		public static final int gender1 = 2131230810;
		public static final int gender2 = 2131230811;
		public static final int graduateSchool = 2131230812;
		public static final int have_you_removed = 2131230813;
		public static final int is_down_please_wait = 2131230814;
		public static final int list_hint_tv = 2131230815;
		public static final int load_empty = 2131230816;
		public static final int load_error = 2131230817;
		public static final int load_full = 2131230818;
		public static final int load_ing = 2131230819;
		public static final int load_more = 2131230820;
		public static final int load_ready = 2131230821;
		public static final int location_message = 2131230822;
		public static final int location_prefix = 2131230823;
		public static final int location_recv = 2131230824;
		public static final int making_sure_your_location = 2131230825;
		public static final int max_img_limit_reached = 2131230826;

		public static final int more_than_max = 2131230827;
		public static final int move_up_to_cancel = 2131230828;
		public static final int network_unconnect = 2131230829;
		public static final int not_connect_to_server = 2131230830;
		public static final int now_order = 2131230831;
		public static final int now_refresh_list = 2131230832;
		public static final int ok = 2131230833;
		public static final int other_message = 2131230834;
		public static final int permission_access_coarse_location_hint = 2131230835;
		public static final int permission_access_fine_location_hint = 2131230836;
		public static final int permission_call_phone_hint = 2131230837;
		public static final int permission_camera_hint = 2131230838;
		public static final int permission_get_accounts_hint = 2131230839;
		public static final int permission_read_external_hint = 2131230840;
		public static final int permission_read_phone_hint = 2131230841;
		public static final int permission_recode_audio_hint = 2131230842;
		public static final int permission_white_external_hint = 2131230843;
		public static final int picture = 2131230844;
		public static final int please_check = 2131230845;
		public static final int preview = 2131230846;
		public static final int prompt = 2131230847;
		public static final int pull_to_refresh_footer_label = 2131230848;
		public static final int pull_to_refresh_footer_pull_label = 2131230849;
		public static final int pull_to_refresh_footer_refreshing_label = 2131230850;
		public static final int pull_to_refresh_last_updated = 2131230851;
		public static final int pull_to_refresh_pull_label = 2131230852;
		public static final int pull_to_refresh_refreshing_label = 2131230853;
		public static final int pull_to_refresh_release_label = 2131230854;
		public static final int pull_to_refresh_tap_label = 2131230855;
		public static final int real_exchange_point = 2131230856;
		public static final int receive_the_passthrough = 2131230857;
		public static final int recent_photos = 2131230858;
		public static final int recoding_fail = 2131230859;
		public static final int recording_video = 2131230860;
		public static final int refresh_down_text = 2131230861;
		public static final int refresh_release_text = 2131230862;
		public static final int release_to_cancel = 2131230863;
		public static final int resend = 2131230864;
		public static final int scan_unlock = 2131230865;
		public static final int sd_card_does_not_exist = 2131230866;
		public static final int search_header = 2131230867;

		public static final int search_music_hint = 2131230868;
		public static final int select_photos = 2131230869;
		public static final int send_fail = 2131230870;
		public static final int send_failure_please = 2131230871;
		public static final int set_video_frame = 2131230872;
		public static final int sf_ticks = 2131230873;
		public static final int startPlay = 2131230874;
		public static final int startRecord = 2131230875;
		public static final int stopPlay = 2131230876;
		public static final int stopRecord = 2131230877;
		public static final int sure = 2131230878;

		public static final int taking_pictures = 2131230879;
		public static final int teach_object = 2131230880;
		public static final int teach_way = 2131230881;
		public static final int temporary_does_not = 2131230882;
		public static final int the_current_network = 2131230883;
		public static final int touch_selected = 2131230884;
		public static final int umeng_example_home_btn_plus = 2131230885;
		public static final int umeng_socialize_cancel_btn_str = 2131230886;
		public static final int umeng_socialize_content_hint = 2131230887;
		public static final int umeng_socialize_female = 2131230888;
		public static final int umeng_socialize_mail = 2131230889;
		public static final int umeng_socialize_male = 2131230890;
		public static final int umeng_socialize_send_btn_str = 2131230891;
		public static final int umeng_socialize_share = 2131230892;
		public static final int umeng_socialize_sharetodouban = 2131230893;
		public static final int umeng_socialize_sharetolinkin = 2131230894;
		public static final int umeng_socialize_sharetorenren = 2131230895;
		public static final int umeng_socialize_sharetosina = 2131230896;
		public static final int umeng_socialize_sharetotencent = 2131230897;
		public static final int umeng_socialize_sharetotwitter = 2131230898;
		public static final int umeng_socialize_sina = 2131230899;
		public static final int umeng_socialize_sms = 2131230900;
		public static final int umeng_socialize_text_add_custom_platform = 2131230901;
		public static final int umeng_socialize_text_alipay_key = 2131230902;
		public static final int umeng_socialize_text_dingding_key = 2131230903;
		public static final int umeng_socialize_text_douban_key = 2131230904;
		public static final int umeng_socialize_text_dropbox_key = 2131230905;
		public static final int umeng_socialize_text_evernote_key = 2131230906;
		public static final int umeng_socialize_text_facebook_key = 2131230907;
		public static final int umeng_socialize_text_facebookmessager_key = 2131230908;
		public static final int umeng_socialize_text_flickr_key = 2131230909;
		public static final int umeng_socialize_text_foursquare_key = 2131230910;
		public static final int umeng_socialize_text_googleplus_key = 2131230911;
		public static final int umeng_socialize_text_instagram_key = 2131230912;
		public static final int umeng_socialize_text_kakao_key = 2131230913;
		public static final int umeng_socialize_text_laiwangdynamic_key = 2131230914;
		public static final int umeng_socialize_text_line_key = 2131230915;
		public static final int umeng_socialize_text_linkedin_key = 2131230916;
		public static final int umeng_socialize_text_more_key = 2131230917;
		public static final int umeng_socialize_text_pinterest_key = 2131230918;
		public static final int umeng_socialize_text_pocket_key = 2131230919;
		public static final int umeng_socialize_text_qq_key = 2131230920;
		public static final int umeng_socialize_text_qq_zone_key = 2131230921;
		public static final int umeng_socialize_text_renren_key = 2131230922;
		public static final int umeng_socialize_text_sina_key = 2131230923;
		public static final int umeng_socialize_text_tencent_key = 2131230924;
		public static final int umeng_socialize_text_tumblr_key = 2131230925;
		public static final int umeng_socialize_text_twitter_key = 2131230926;
		public static final int umeng_socialize_text_vkontakte_key = 2131230927;
		public static final int umeng_socialize_text_waitting_share = 2131230928;
		public static final int umeng_socialize_text_weixin_circle_key = 2131230929;
		public static final int umeng_socialize_text_weixin_fav_key = 2131230930;
		public static final int umeng_socialize_text_weixin_key = 2131230931;
		public static final int umeng_socialize_text_wenxin_fav = 2131230932;
		public static final int umeng_socialize_text_whatsapp_key = 2131230933;
		public static final int umeng_socialize_text_ydnote_key = 2131230934;
		public static final int umeng_socialize_text_yixin_key = 2131230935;
		public static final int umeng_socialize_text_yixincircle_key = 2131230936;
		public static final int unable_to_get_loaction = 2131230937;
		public static final int unlock_hint = 2131230938;
		public static final int unlock_service_hint_tv = 2131230939;

		public static final int video = 2131230940;

		public static final int voice = 2131230941;
		public static final int voice_call = 2131230942;
		public static final int web_user_agent = 2131230943;
		public static final int weibosdk_demo_toast_auth_canceled = 2131230944;
		public static final int weibosdk_demo_toast_auth_failed = 2131230945;
		public static final int weibosdk_demo_toast_auth_success = 2131230946;
		public static final int weibosdk_demo_token_has_existed = 2131230947;
		public static final int weibosdk_demo_token_to_string_format_1 = 2131230948;
	}
    public static final class array {
        public static final int permissions = 0x7f0b0000;
    }
    public static final class attr {
        public static final int animLength = 0x7f01000a;
        public static final int animLengthRand = 0x7f010008;
        public static final int anim_duration = 0x7f01000e;
        public static final int animating = 0x7f01002d;
        public static final int animationDelay = 0x7f01002f;
        public static final int animationSpeed = 0x7f01002e;
        public static final int animationStripWidth = 0x7f010030;
        public static final int bezierFactor = 0x7f01000d;
        public static final int border_color = 0x7f010002;
        public static final int border_inside_overlay = 0x7f010004;
        public static final int border_overlay = 0x7f010003;
        public static final int border_width = 0x7f010001;
        public static final int buttonSize = 0x7f010037;
        public static final int circleColor = 0x7f010026;
        public static final int circleCrop = 0x7f010011;
        public static final int clickType = 0x7f01003c;
        public static final int colorScheme = 0x7f010038;
        public static final int heart_height = 0x7f01000c;
        public static final int heart_width = 0x7f01000b;
        public static final int horizontalSpace = 0x7f01003d;
        public static final int imageAspectRatio = 0x7f010010;
        public static final int imageAspectRatioAdjust = 0x7f01000f;
        public static final int initX = 0x7f010005;
        public static final int initY = 0x7f010006;
        public static final int innerSize = 0x7f01002b;
        public static final int layoutManager = 0x7f010031;
        public static final int max = 0x7f010025;
        public static final int maxChoose = 0x7f01003a;
        public static final int pinned = 0x7f01002c;
        public static final int pinnedDrawable = 0x7f010028;
        public static final int progress = 0x7f010024;
        public static final int progressButtonStyle = 0x7f010000;
        public static final int progressColor = 0x7f010027;
        public static final int pstsDividerColor = 0x7f010016;
        public static final int pstsDividerPadding = 0x7f010018;
        public static final int pstsDividerWidth = 0x7f010017;
        public static final int pstsIndicatorColor = 0x7f010012;
        public static final int pstsIndicatorHeight = 0x7f010013;
        public static final int pstsPaddingMiddle = 0x7f01001b;
        public static final int pstsScrollOffset = 0x7f010019;
        public static final int pstsShouldExpand = 0x7f01001a;
        public static final int pstsTabBackground = 0x7f01001d;
        public static final int pstsTabPaddingLeftRight = 0x7f01001c;
        public static final int pstsTabTextAllCaps = 0x7f010021;
        public static final int pstsTabTextAlpha = 0x7f010022;
        public static final int pstsTabTextColor = 0x7f01001f;
        public static final int pstsTabTextFontFamily = 0x7f010023;
        public static final int pstsTabTextSize = 0x7f01001e;
        public static final int pstsTabTextStyle = 0x7f010020;
        public static final int pstsUnderlineColor = 0x7f010014;
        public static final int pstsUnderlineHeight = 0x7f010015;
        public static final int reverseLayout = 0x7f010033;
        public static final int roundHeight = 0x7f010036;
        public static final int roundWidth = 0x7f010035;
        public static final int scopeUris = 0x7f010039;
        public static final int shadowDrawable = 0x7f01002a;
        public static final int spanCount = 0x7f010032;
        public static final int stackFromEnd = 0x7f010034;
        public static final int tagType = 0x7f01003b;
        public static final int unpinnedDrawable = 0x7f010029;
        public static final int verticalSpace = 0x7f01003e;
        public static final int xPointFactor = 0x7f010009;
        public static final int xRand = 0x7f010007;
    }
    public static final class color {
        public static final int actvity_color = 0x7f0c0000;
        public static final int allbackage = 0x7f0c0001;
        public static final int avatar_border_color = 0x7f0c0002;
        public static final int base_dialog_bg_color = 0x7f0c0003;
        public static final int base_dialog_confirm_font_color = 0x7f0c0004;
        public static final int bg = 0x7f0c0005;
        public static final int black = 0x7f0c0006;
        public static final int bookPracticeTime = 0x7f0c0007;
        public static final int book_state_has_new = 0x7f0c0008;
        public static final int book_state_new = 0x7f0c0009;
        public static final int book_tab_title = 0x7f0c000a;
        public static final int brown = 0x7f0c000b;
        public static final int btn_blue_normal = 0x7f0c000c;
        public static final int btn_blue_pressed = 0x7f0c000d;
        public static final int btn_gray_normal = 0x7f0c000e;
        public static final int btn_gray_pressed_status = 0x7f0c000f;
        public static final int button_font_color = 0x7f0c0010;
        public static final int button_press = 0x7f0c0011;
        public static final int circleimageview_head = 0x7f0c0012;
        public static final int classify_dialog_title_bg = 0x7f0c0013;
        public static final int classify_list_text_off = 0x7f0c0014;
        public static final int classify_list_text_on = 0x7f0c0015;
        public static final int colorAccent = 0x7f0c0016;
        public static final int colorPrimary = 0x7f0c0017;
        public static final int colorPrimaryDark = 0x7f0c0018;
        public static final int common_action_bar_splitter = 0x7f0c0019;
        public static final int common_google_signin_btn_text_dark = 0x7f0c007d;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0c001a;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0c001b;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0c001c;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0c001d;
        public static final int common_google_signin_btn_text_light = 0x7f0c007e;
        public static final int common_google_signin_btn_text_light_default = 0x7f0c001e;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0c001f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0c0020;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0c0021;
        public static final int common_plus_signin_btn_text_dark = 0x7f0c007f;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0c0022;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0c0023;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0c0024;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0c0025;
        public static final int common_plus_signin_btn_text_light = 0x7f0c0080;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0c0026;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0c0027;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0c0028;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0c0029;
        public static final int content_font_color = 0x7f0c002a;
        public static final int default_bg_color = 0x7f0c002b;
        public static final int default_border_color = 0x7f0c002c;
        public static final int default_font_color = 0x7f0c002d;
        public static final int dialog_bg = 0x7f0c002e;
        public static final int dialog_button = 0x7f0c002f;
        public static final int dialog_content = 0x7f0c0030;
        public static final int dialog_content_font_color = 0x7f0c0031;
        public static final int dialog_title = 0x7f0c0032;
        public static final int error_item_color = 0x7f0c0033;
        public static final int footer_font_color = 0x7f0c0034;
        public static final int gray = 0x7f0c0035;
        public static final int green = 0x7f0c0036;
        public static final int grid_state_focused = 0x7f0c0037;
        public static final int grid_state_pressed = 0x7f0c0038;
        public static final int haveUpdate = 0x7f0c0039;
        public static final int homeBottomBgColor = 0x7f0c003a;
        public static final int hotmessage = 0x7f0c003b;
        public static final int jacinth = 0x7f0c003c;
        public static final int light_red = 0x7f0c003d;
        public static final int list_subTitle = 0x7f0c003e;
        public static final int list_title = 0x7f0c003f;
        public static final int live_bg_color = 0x7f0c0040;
        public static final int login_bg = 0x7f0c0041;
        public static final int mainUserName = 0x7f0c0042;
        public static final int main_blue = 0x7f0c0043;
        public static final int main_gray = 0x7f0c0044;
        public static final int main_orange = 0x7f0c0045;
        public static final int main_red = 0x7f0c0046;
        public static final int metronome_text = 0x7f0c0047;
        public static final int music_author = 0x7f0c0048;
        public static final int music_name = 0x7f0c0049;
        public static final int namecolor = 0x7f0c004a;
        public static final int orange = 0x7f0c004b;
        public static final int play_score = 0x7f0c004c;
        public static final int possible_result_points = 0x7f0c004d;
        public static final int progress_default_circle_color = 0x7f0c004e;
        public static final int progress_default_progress_color = 0x7f0c004f;
        public static final int psts_background_tab_pressed = 0x7f0c0050;
        public static final int psts_background_tab_pressed_ripple = 0x7f0c0051;
        public static final int rank_first = 0x7f0c0052;
        public static final int rank_second = 0x7f0c0053;
        public static final int rank_third = 0x7f0c0054;
        public static final int recentlyBookName = 0x7f0c0055;
        public static final int red = 0x7f0c0056;
        public static final int result_view = 0x7f0c0057;
        public static final int select_diver_color = 0x7f0c0058;
        public static final int teacher_click = 0x7f0c0059;
        public static final int teacher_video_state_bg = 0x7f0c005a;
        public static final int text_light_gray = 0x7f0c005b;
        public static final int text_pale_brown = 0x7f0c005c;
        public static final int text_pale_brown_light = 0x7f0c005d;
        public static final int thin_black = 0x7f0c005e;
        public static final int thin_gray1 = 0x7f0c005f;
        public static final int thin_gray2 = 0x7f0c0060;
        public static final int thin_gray3 = 0x7f0c0061;
        public static final int thin_gray4 = 0x7f0c0062;
        public static final int thin_gray_module = 0x7f0c0063;
        public static final int timeTextcolor = 0x7f0c0064;
        public static final int transparent = 0x7f0c0065;
        public static final int umeng_socialize_color_group = 0x7f0c0066;
        public static final int umeng_socialize_comments_bg = 0x7f0c0067;
        public static final int umeng_socialize_divider = 0x7f0c0068;
        public static final int umeng_socialize_edit_bg = 0x7f0c0069;
        public static final int umeng_socialize_grid_divider_line = 0x7f0c006a;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f0c006b;
        public static final int umeng_socialize_list_item_textcolor = 0x7f0c006c;
        public static final int umeng_socialize_shareactivity = 0x7f0c006d;
        public static final int umeng_socialize_shareactivitydefault = 0x7f0c006e;
        public static final int umeng_socialize_text_friends_list = 0x7f0c006f;
        public static final int umeng_socialize_text_share_content = 0x7f0c0070;
        public static final int umeng_socialize_text_time = 0x7f0c0071;
        public static final int umeng_socialize_text_title = 0x7f0c0072;
        public static final int umeng_socialize_text_ucenter = 0x7f0c0073;
        public static final int umeng_socialize_ucenter_bg = 0x7f0c0074;
        public static final int umeng_socialize_web_bg = 0x7f0c0075;
        public static final int usercenter_listbg = 0x7f0c0076;
        public static final int viewfinder_mask = 0x7f0c0077;
        public static final int white = 0x7f0c0078;
        public static final int white_50 = 0x7f0c0079;
        public static final int whiteall = 0x7f0c007a;
        public static final int yamaha_title = 0x7f0c007b;
        public static final int yellow = 0x7f0c007c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090000;
        public static final int activity_vertical_margin = 0x7f090001;
        public static final int alphabet_size = 0x7f09002f;
        public static final int base_dialog_content_margin = 0x7f090030;
        public static final int base_dialog_margin = 0x7f090031;
        public static final int book_recent_preview_height = 0x7f090032;
        public static final int border_heith = 0x7f09001c;
        public static final int border_heith2 = 0x7f090033;
        public static final int bottom_btn_height = 0x7f090002;
        public static final int call_button_padding_left = 0x7f090034;
        public static final int call_button_padding_right = 0x7f090035;
        public static final int call_button_padding_vertical = 0x7f090036;
        public static final int certifications_item_image_size = 0x7f09001d;
        public static final int circle_border = 0x7f090037;
        public static final int collection_photo_toolbar_height = 0x7f090038;
        public static final int default_border_size = 0x7f090003;
        public static final int default_margin = 0x7f090004;
        public static final int default_margin2 = 0x7f090005;
        public static final int default_margin3 = 0x7f090039;
        public static final int default_margin4 = 0x7f09003a;
        public static final int default_margin5 = 0x7f09003b;
        public static final int dialog_Metronome = 0x7f09003c;
        public static final int dialog_button_txtsize = 0x7f090006;
        public static final int dialog_content_txtsize = 0x7f090007;
        public static final int dialog_item_height = 0x7f090008;
        public static final int dialog_margin_left = 0x7f090009;
        public static final int dialog_title_txtsize = 0x7f09000a;
        public static final int divide_height = 0x7f09000b;
        public static final int end_numtext_size = 0x7f09003d;
        public static final int end_text_size = 0x7f09003e;
        public static final int field_margin_right = 0x7f09003f;
        public static final int field_textsize = 0x7f090040;
        public static final int find_title_text_size = 0x7f090041;
        public static final int fint_title_height = 0x7f09001e;
        public static final int fint_title_line_height = 0x7f09001f;
        public static final int head_advertising_bottom = 0x7f090042;
        public static final int head_heith = 0x7f09000c;
        public static final int head_title_font_size = 0x7f090043;
        public static final int head_video_open_right = 0x7f090044;
        public static final int header_footer_left_right_padding = 0x7f090045;
        public static final int header_footer_top_bottom_padding = 0x7f090046;
        public static final int heart_anim_bezier_x_rand = 0x7f090047;
        public static final int heart_anim_init_x = 0x7f090048;
        public static final int heart_anim_init_y = 0x7f090049;
        public static final int heart_anim_length = 0x7f09004a;
        public static final int heart_anim_length_rand = 0x7f09004b;
        public static final int heart_anim_x_point_factor = 0x7f09004c;
        public static final int heart_size_height = 0x7f09004d;
        public static final int heart_size_width = 0x7f09004e;
        public static final int height_row_weixin = 0x7f09004f;
        public static final int height_top_bar = 0x7f090050;
        public static final int home_ad_image_height = 0x7f090051;
        public static final int home_adall_image_height = 0x7f090052;
        public static final int home_item_activity_image_height = 0x7f090020;
        public static final int home_item_choice_image_size = 0x7f090021;
        public static final int home_item_image_height = 0x7f090022;
        public static final int image_thumbnail_size = 0x7f090053;
        public static final int image_thumbnail_spacing = 0x7f090054;
        public static final int item_featured_video_size = 0x7f090023;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090055;
        public static final int layout_title_content_heigh = 0x7f090056;
        public static final int layout_title_heigh = 0x7f090057;
        public static final int layout_title_mini_textsize = 0x7f090058;
        public static final int live_padding_top = 0x7f09000d;
        public static final int live_user_small_avater_size = 0x7f090024;
        public static final int margin_chat_activity = 0x7f090059;
        public static final int music_score_difficulty_left = 0x7f09005a;
        public static final int music_score_image_left = 0x7f09005b;
        public static final int music_score_vedio_state_right = 0x7f09005c;
        public static final int mysetting_ad = 0x7f090025;
        public static final int number1_tab = 0x7f09005d;
        public static final int number2_catogory = 0x7f09005e;
        public static final int number3_subTitle = 0x7f09000e;
        public static final int number4_message = 0x7f09000f;
        public static final int number5_assist = 0x7f090010;
        public static final int number6_tip = 0x7f090011;
        public static final int number_big = 0x7f090012;
        public static final int padding_search_bar = 0x7f09005f;
        public static final int padding_top = 0x7f090013;
        public static final int preview_avatar_border_size = 0x7f090014;
        public static final int preview_avatar_size = 0x7f090015;
        public static final int preview_margin_left = 0x7f090016;
        public static final int preview_share_content_font_size = 0x7f090060;
        public static final int preview_share_title_font_size = 0x7f090061;
        public static final int round_angle = 0x7f090017;
        public static final int row_distance = 0x7f090018;
        public static final int save_media_image_size = 0x7f090062;
        public static final int scores_image_height = 0x7f090026;
        public static final int scores_image_width = 0x7f090027;
        public static final int scores_recently_used_image_height = 0x7f090028;
        public static final int scores_recently_used_image_width = 0x7f090029;
        public static final int sidebar_text_size = 0x7f090063;
        public static final int size_avatar = 0x7f090064;
        public static final int sticky_item_horizontalSpacing = 0x7f090065;
        public static final int sticky_item_verticalSpacing = 0x7f090066;
        public static final int tab_height = 0x7f090019;
        public static final int umeng_socialize_pad_window_height = 0x7f090067;
        public static final int umeng_socialize_pad_window_width = 0x7f090068;
        public static final int use_round_angle = 0x7f09001a;
        public static final int user_avatar_size = 0x7f09002a;
        public static final int user_big_avater_size = 0x7f09002b;
        public static final int user_small_avater_size = 0x7f09002c;
        public static final int userpic_padding_bg = 0x7f09001b;
        public static final int view_item_more_line_height = 0x7f09002d;
        public static final int view_item_more_padding_top = 0x7f09002e;
    }
    public static final class anim {
        public static final int disappear = 0x7f050000;
        public static final int grow_from_bottom = 0x7f050001;
        public static final int grow_from_bottomleft_to_topright = 0x7f050002;
        public static final int grow_from_bottomright_to_topleft = 0x7f050003;
        public static final int grow_from_top = 0x7f050004;
        public static final int grow_from_topleft_to_bottomright = 0x7f050005;
        public static final int grow_from_topright_to_bottomleft = 0x7f050006;
        public static final int pump_bottom = 0x7f050007;
        public static final int pump_top = 0x7f050008;
        public static final int shrink_from_bottom = 0x7f050009;
        public static final int shrink_from_bottomleft_to_topright = 0x7f05000a;
        public static final int shrink_from_bottomright_to_topleft = 0x7f05000b;
        public static final int shrink_from_centre = 0x7f05000c;
        public static final int shrink_from_top = 0x7f05000d;
        public static final int shrink_from_topleft_to_bottomright = 0x7f05000e;
        public static final int shrink_from_topright_to_bottomleft = 0x7f05000f;
        public static final int slide_in_from_left = 0x7f050010;
        public static final int slide_in_from_right = 0x7f050011;
        public static final int slide_left_in = 0x7f050012;
        public static final int slide_left_out = 0x7f050013;
        public static final int slide_out_to_left = 0x7f050014;
        public static final int slide_out_to_right = 0x7f050015;
        public static final int slide_right_in = 0x7f050016;
        public static final int slide_right_out = 0x7f050017;
        public static final int thumb = 0x7f050018;
    }
}
