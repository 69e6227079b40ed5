package com.dortemex.android.lib.push.getui;

/**
 * desc: 个推的R类
 */
public final class R {
    private R() {
    }

    /**
     * Color resource type.
     */
    public static final class color {

        private color() {
        }

        public static final int black = 0x7f050039;
        public static final int purple_200 = 0x7f050231;
        public static final int purple_500 = 0x7f050232;
        public static final int purple_700 = 0x7f050233;
        public static final int teal_200 = 0x7f050297;
        public static final int teal_700 = 0x7f050298;
        public static final int white = 0x7f0502f2;
    }

    /**
     * String resource type.
     */
    public static final class string {

        private string() {
        }

        public static final int add_tag = 0x7f10003b;
        public static final int add_tag_error_black_list = 0x7f10003c;
        public static final int add_tag_error_count = 0x7f10003d;
        public static final int add_tag_error_exceed = 0x7f10003e;
        public static final int add_tag_error_frequency = 0x7f10003f;
        public static final int add_tag_error_not_online = 0x7f100040;
        public static final int add_tag_error_null = 0x7f100041;
        public static final int add_tag_error_repeat = 0x7f100042;
        public static final int add_tag_error_tagIllegal = 0x7f100043;
        public static final int add_tag_error_unbind = 0x7f100044;
        public static final int add_tag_sn_null = 0x7f100045;
        public static final int add_tag_success = 0x7f100046;
        public static final int add_tag_unknown_exception = 0x7f100047;
        public static final int alias_instruction = 0x7f100056;
        public static final int app = 0x7f10005a;
        public static final int app_name = 0x7f10005b;
        public static final int app_title = 0x7f10005c;
        public static final int begin = 0x7f100067;
        public static final int bind_alias = 0x7f10006a;
        public static final int bind_alias_error_alias_invalid = 0x7f10006b;
        public static final int bind_alias_error_cid_lost = 0x7f10006c;
        public static final int bind_alias_error_connect_lost = 0x7f10006d;
        public static final int bind_alias_error_frequency = 0x7f10006e;
        public static final int bind_alias_error_param_error = 0x7f10006f;
        public static final int bind_alias_error_request_filter = 0x7f100070;
        public static final int bind_alias_error_sn_invalid = 0x7f100071;
        public static final int bind_alias_hint = 0x7f100072;
        public static final int bind_alias_success = 0x7f100073;
        public static final int bind_alias_unknown_exception = 0x7f100074;
        public static final int bind_request_sended = 0x7f100075;
        public static final int cancel = 0x7f1000a7;
        public static final int check_silent_time_format = 0x7f1000ae;
        public static final int cid_empty = 0x7f1000b0;
        public static final int cid_state = 0x7f1000b1;
        public static final int clientid = 0x7f1000b3;
        public static final int confirm = 0x7f1000c7;
        public static final int confirm_bind = 0x7f1000c9;
        public static final int confirm_setting = 0x7f1000ce;
        public static final int confirm_unbind = 0x7f1000d2;
        public static final int copy = 0x7f1000d3;
        public static final int copy_successed = 0x7f1000d4;
        public static final int duration = 0x7f1000e5;
        public static final int go_set = 0x7f100111;
        public static final int input_alias = 0x7f10014d;
        public static final int input_tag = 0x7f10014e;
        public static final int log_cleared = 0x7f100180;
        public static final int network_invalid = 0x7f1001a9;
        public static final int no_clientid = 0x7f1001ab;
        public static final int notification_setting_hint = 0x7f1001ae;
        public static final int notification_setting_title = 0x7f1001af;
        public static final int offline = 0x7f1001b3;
        public static final int online = 0x7f1001b7;
        public static final int online_state = 0x7f1001b8;
        public static final int packageName = 0x7f1001c4;
        public static final int pmsg = 0x7f1001d7;
        public static final int psmsg = 0x7f1001df;
        public static final int push_notification_msg_content = 0x7f1001e2;
        public static final int push_notification_msg_title = 0x7f1001e3;
        public static final int push_notification_title = 0x7f1001e4;
        public static final int push_transmission_data = 0x7f1001e5;
        public static final int sdk_server = 0x7f100209;
        public static final int sdk_ver = 0x7f10020a;
        public static final int send_successed = 0x7f10020e;
        public static final int set_silent_time_instruction = 0x7f10026e;
        public static final int set_tag = 0x7f10026f;
        public static final int silent_begin_hint = 0x7f100271;
        public static final int silent_duration_hint = 0x7f100272;
        public static final int silent_time_config = 0x7f100273;
        public static final int start = 0x7f100275;
        public static final int stop = 0x7f100277;
        public static final int tab_one = 0x7f10027d;
        public static final int tab_three = 0x7f10027e;
        public static final int tab_two = 0x7f10027f;
        public static final int tag_des = 0x7f100280;
        public static final int tag_empty = 0x7f100281;
        public static final int tag_format_hint = 0x7f100282;
        public static final int tag_too_long = 0x7f100283;
        public static final int transmit = 0x7f10028b;
        public static final int unbind_alias = 0x7f100479;
        public static final int unbind_alias_error_alias_invalid = 0x7f10047a;
        public static final int unbind_alias_error_cid_lost = 0x7f10047b;
        public static final int unbind_alias_error_connect_lost = 0x7f10047c;
        public static final int unbind_alias_error_frequency = 0x7f10047d;
        public static final int unbind_alias_error_param_error = 0x7f10047e;
        public static final int unbind_alias_error_request_filter = 0x7f10047f;
        public static final int unbind_alias_error_sn_invalid = 0x7f100480;
        public static final int unbind_alias_hint = 0x7f100481;
        public static final int unbind_alias_success = 0x7f100482;
        public static final int unbind_alias_unknown_exception = 0x7f100483;
        public static final int unbind_request_sended = 0x7f100484;
    }

    /**
     * Style resource type.
     */
    public static final class style {

        private style() {
        }

        public static final int Theme_Android = 0x7f11020a;
    }
}
