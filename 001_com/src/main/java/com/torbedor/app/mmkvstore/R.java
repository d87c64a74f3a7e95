package com.torbedor.app.mmkvstore;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int app_name = 0x7f11014f;
        private string() {

        }
    }

    public static final class id {
        public static final int glide_tag_id = 0x7f09075d;
        private id() {

        }
    }
}
