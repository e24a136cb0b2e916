package com.jalbevio.wordpark;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static int app_icon = 2131230856;
        public static int app_icon_round = 2131230857;
        public static int splash_icon = 2131231022;
        public static int splash_icon_b = 2131231023;
        public static int splash_icon_bg = 2131231024;
        public static int splash_icon_c = 2131231025;
        public static int splash_icon_el = 2131231026;
        public static int splash_icon_k = 2131231027;
        public static int splash_icon_m = 2131231028;
        public static int splash_icon_o = 2131231029;
        public static int splash_icon_p = 2131231030;
        public static int splash_icon_r = 2131231031;
        public static int splash_icon_s = 2131231032;
        public static int splash_icon_v = 2131231033;
        public static int splash_icon_w = 2131231034;
        public static int splash_icon_z = 2131231035;

        private drawable() {}
    }

    public static final class mipmap {
        public static int app_icon_background = 2131689472;
        public static int app_icon_round_b = 2131689473;
        public static int app_icon_round_b_foreground = 2131689474;
        public static int app_icon_round_bg = 2131689475;
        public static int app_icon_round_bg_foreground = 2131689476;
        public static int app_icon_round_c = 2131689477;
        public static int app_icon_round_c_foreground = 2131689478;
        public static int app_icon_round_el = 2131689479;
        public static int app_icon_round_el_foreground = 2131689480;
        public static int app_icon_round_k = 2131689481;
        public static int app_icon_round_k_foreground = 2131689482;
        public static int app_icon_round_m = 2131689483;
        public static int app_icon_round_m_foreground = 2131689484;
        public static int app_icon_round_o = 2131689485;
        public static int app_icon_round_o_foreground = 2131689486;
        public static int app_icon_round_p = 2131689487;
        public static int app_icon_round_p_foreground = 2131689488;
        public static int app_icon_round_r = 2131689489;
        public static int app_icon_round_r_foreground = 2131689490;
        public static int app_icon_round_s = 2131689491;
        public static int app_icon_round_s_foreground = 2131689492;
        public static int app_icon_round_v = 2131689493;
        public static int app_icon_round_v_foreground = 2131689494;
        public static int app_icon_round_w = 2131689495;
        public static int app_icon_round_w_foreground = 2131689496;
        public static int app_icon_round_z = 2131689497;
        public static int app_icon_round_z_foreground = 2131689498;
        public static int app_icon_square_b = 2131689499;
        public static int app_icon_square_b_foreground = 2131689500;
        public static int app_icon_square_bg = 2131689501;
        public static int app_icon_square_bg_foreground = 2131689502;
        public static int app_icon_square_c = 2131689503;
        public static int app_icon_square_c_foreground = 2131689504;
        public static int app_icon_square_el = 2131689505;
        public static int app_icon_square_el_foreground = 2131689506;
        public static int app_icon_square_k = 2131689507;
        public static int app_icon_square_k_foreground = 2131689508;
        public static int app_icon_square_m = 2131689509;
        public static int app_icon_square_m_foreground = 2131689510;
        public static int app_icon_square_o = 2131689511;
        public static int app_icon_square_o_foreground = 2131689512;
        public static int app_icon_square_p = 2131689513;
        public static int app_icon_square_p_foreground = 2131689514;
        public static int app_icon_square_r = 2131689515;
        public static int app_icon_square_r_foreground = 2131689516;
        public static int app_icon_square_s = 2131689517;
        public static int app_icon_square_s_foreground = 2131689518;
        public static int app_icon_square_v = 2131689519;
        public static int app_icon_square_v_foreground = 2131689520;
        public static int app_icon_square_w = 2131689521;
        public static int app_icon_square_w_foreground = 2131689522;
        public static int app_icon_square_z = 2131689523;
        public static int app_icon_square_z_foreground = 2131689524;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131886165;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886185;
        public static int default_web_client_id = 2131886230;
        public static int facebook_app_id = 2131886241;
        public static int facebook_client_token = 2131886242;
        public static int firebase_database_url = 2131886250;
        public static int gcm_defaultSenderId = 2131886253;
        public static int google_api_key = 2131886255;
        public static int google_app_id = 2131886256;
        public static int google_crash_reporting_api_key = 2131886257;
        public static int google_storage_bucket = 2131886258;
        public static int project_id = 2131886278;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131951655;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 2132082693;

        private xml() {}
    }
}
