package com.jaldetra.app;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f0c0000;
    }

    public static final class color {
        private color() {}
        public static int hintergrund = 0x7f020006;
        public static int flaeche     = 0x7f020005;
        public static int akzent      = 0x7f020000;
    }

    public static final class style {
        private style() {}
        public static int Theme_JaldeTra = 0x7f0a0008;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
    }
}
