package com.obvirio.sdk;

public final class R {
    private R() {}
    public static final class string {
        private string() {}

        public static final int app_name = 2131755049;
    }

    public static final class drawable {
        private drawable() {}
        public static final int selector_gander_radio = 2131165469;
    }

    public static final class color {
        private color() {}
        public static final int black = 2131034159;
        public static final int purple_200 = 2131034245;
        public static final int purple_500 = 2131034246;
        public static final int purple_700 = 2131034247;
        public static final int teal_200 = 2131034260;
        public static final int teal_700 = 2131034261;
        public static final int white = 2131034318;
    }


}
