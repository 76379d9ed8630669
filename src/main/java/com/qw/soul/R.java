package com.qw.soul;

public final class R {
    private R() {}

    public static final class string {
        public static final int permission_jump_failed = 2131624021;
        public static final int permission_calender;
        public static final int permission_call;
        public static final int permission_camera;
        public static final int permission_contact;
        public static final int permission_location;
        public static final int permission_microphone;
        public static final int permission_phone_status;
        public static final int permission_sensor;
        public static final int permission_sms;
        public static final int permission_storage;
        public static final int permission_undefined;

        static {
            permission_calender = 2131624017;
            permission_call = 2131624018;
            permission_camera = 2131624019;
            permission_contact = 2131624020;
            permission_location = 2131624022;
            permission_microphone = 2131624023;
            permission_phone_status = 2131624024;
            permission_sensor = 2131624026;
            permission_sms = 2131624027;
            permission_storage = 2131624028;
            permission_undefined = 2131624029;
        }

        private string() {}
    }
}
