package com.google.android.gms.appindexing;

public final class R {

	public static final class color {
	        public static final int common_action_bar_splitter = 2131165190;
	        public static final int common_signin_btn_dark_text_default = 2131165195;
	        public static final int common_signin_btn_dark_text_disabled = 2131165196;
	        public static final int common_signin_btn_dark_text_focused = 2131165197;
	        public static final int common_signin_btn_dark_text_pressed = 2131165198;
	        public static final int common_signin_btn_default_background = 2131165199;
	        public static final int common_signin_btn_light_text_default = 2131165200;
	        public static final int common_signin_btn_light_text_disabled = 2131165201;
	        public static final int common_signin_btn_light_text_focused = 2131165202;
	        public static final int common_signin_btn_light_text_pressed = 2131165203;
	        public static final int common_signin_btn_text_dark = 2131165207;
	        public static final int common_signin_btn_text_light = 2131165208;
	    }

	public static final class drawable {
	        public static final int common_full_open_on_phone = 2130837524;
	        public static final int common_ic_googleplayservices = 2130837525;
	    }

	public static final class id {
	        public static final int adjust_height = 2131230721;
	        public static final int adjust_width = 2131230722;
	        public static final int none = 2131230723;
	    }

	public static final class integer {
	        public static final int google_play_services_version = 2131296256;
	    }

	public static final class string {
	        public static final int common_android_wear_notification_needs_update_text = 2130968576;
	        public static final int common_android_wear_update_text = 2130968577;
	        public static final int common_android_wear_update_title = 2130968578;
	        public static final int common_google_play_services_api_unavailable_text = 2130968579;
	        public static final int common_google_play_services_enable_button = 2130968580;
	        public static final int common_google_play_services_enable_text = 2130968581;
	        public static final int common_google_play_services_enable_title = 2130968582;
	        public static final int common_google_play_services_error_notification_requested_by_msg = 2130968583;
	        public static final int common_google_play_services_install_button = 2130968584;
	        public static final int common_google_play_services_install_text_phone = 2130968585;
	        public static final int common_google_play_services_install_text_tablet = 2130968586;
	        public static final int common_google_play_services_install_title = 2130968587;
	        public static final int common_google_play_services_invalid_account_text = 2130968588;
	        public static final int common_google_play_services_invalid_account_title = 2130968589;
	        public static final int common_google_play_services_needs_enabling_title = 2130968590;
	        public static final int common_google_play_services_network_error_text = 2130968591;
	        public static final int common_google_play_services_network_error_title = 2130968592;
	        public static final int common_google_play_services_notification_needs_update_title = 2130968593;
	        public static final int common_google_play_services_notification_ticker = 2130968594;
	        public static final int common_google_play_services_sign_in_failed_text = 2130968595;
	        public static final int common_google_play_services_sign_in_failed_title = 2130968596;
	        public static final int common_google_play_services_unknown_issue = 2130968597;
	        public static final int common_google_play_services_unsupported_text = 2130968598;
	        public static final int common_google_play_services_unsupported_title = 2130968599;
	        public static final int common_google_play_services_update_button = 2130968600;
	        public static final int common_google_play_services_update_text = 2130968601;
	        public static final int common_google_play_services_update_title = 2130968602;
	        public static final int common_google_play_services_updating_text = 2130968603;
	        public static final int common_google_play_services_updating_title = 2130968604;
	        public static final int common_open_on_phone = 2130968605;
	        public static final int auth_google_play_services_client_facebook_display_name = 2130968607;
	        public static final int auth_google_play_services_client_google_display_name = 2130968608;
	    }

	public static final class attr {
	        public static final int circleCrop = 2130771970;
	        public static final int imageAspectRatio = 2130771969;
	        public static final int imageAspectRatioAdjust = 2130771968;
	    }

	public static final class styleable {
	        public static final int LoadingImageView_circleCrop = 2;
	        public static final int LoadingImageView_imageAspectRatio = 1;
	        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
	        public static final int[] LoadingImageView = { 2130771968, 2130771969, 2130771970 };
	    }

	public static final class style {
	    }

	public static final class raw {
	    }
}
