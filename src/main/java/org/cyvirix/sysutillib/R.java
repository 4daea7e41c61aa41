package org.cyvirix.sysutillib;

public final class R {

    public static final class attr {
        public static final int sysutil_dividerWidth = 2130968914;
    }

    public static final class drawable {
        public static final int process_dlg_anim = 2131230913;
        public static final int process_dlg_icon_0 = 2131230914;
        public static final int process_dlg_icon_1 = 2131230915;
        public static final int process_dlg_icon_10 = 2131230916;
        public static final int process_dlg_icon_11 = 2131230917;
        public static final int process_dlg_icon_2 = 2131230918;
        public static final int process_dlg_icon_3 = 2131230919;
        public static final int process_dlg_icon_4 = 2131230920;
        public static final int process_dlg_icon_5 = 2131230921;
        public static final int process_dlg_icon_6 = 2131230922;
        public static final int process_dlg_icon_7 = 2131230923;
        public static final int process_dlg_icon_8 = 2131230924;
        public static final int process_dlg_icon_9 = 2131230925;
        public static final int progress_custom_bg = 2131230926;
    }

    public static final class id {
        public static final int message = 2131296427;
        public static final int spinnerImageView = 2131296488;
    }

    public static final class layout {
        public static final int progress_custom = 2131427413;
    }

    public static final class string {
        public static final int alert_dialog_cancel = 2131558434;
        public static final int alert_dialog_ok = 2131558435;
        public static final int dlg_processing = 2131558464;
        public static final int menu_settings = 2131558516;
        public static final int tag_app_from = 2131558559;
        public static final int tag_made_with = 2131558560;
        public static final int warning_failed_connectnet = 2131558562;
        public static final int warning_failed_download = 2131558563;
        public static final int warning_failed_save = 2131558564;
        public static final int warning_failed_wallpaper = 2131558565;
        public static final int warning_no_camera = 2131558566;
        public static final int warning_no_gallery = 2131558567;
        public static final int warning_no_image = 2131558568;
        public static final int warning_no_installed = 2131558569;
        public static final int warning_no_memory = 2131558570;
        public static final int warning_no_sd = 2131558571;
        public static final int warning_no_sdmemory = 2131558572;
        public static final int warning_weichat_no_installed = 2131558573;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623941;
        public static final int AppTheme = 2131623942;
        public static final int Custom_Progress = 2131624102;
    }

    public static final class styleable {
        public static final int SYSUtil_HorizontalListView_android_divider = 1;
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
        public static final int[] SYSUtil_HorizontalListView = {android.R.attr.fadingEdgeLength, android.R.attr.divider, android.R.attr.requiresFadingEdge, R.attr.sysutil_dividerWidth};
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
    }
}
