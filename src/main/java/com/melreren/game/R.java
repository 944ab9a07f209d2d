package com.melreren.game;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher = 0x7f050051;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0b0000;
        public static int game_content_url = 0x7f0b0035;
    }

    public static final class style {
        private style() {}
        public static int AppTheme = 0x7f0c0000;
    }
}
