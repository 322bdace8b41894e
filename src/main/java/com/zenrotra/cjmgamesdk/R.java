package com.zenrotra.cjmgamesdk;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int freezesAnimation = 2130903269;
        public static final int gifSource = 2130903271;
        public static final int isOpaque = 2130903301;
    }

    public static final class color {
        private color() {
        }

        public static final int cjm_black = 2131034173;
        public static final int cjm_blue = 2131034174;
        public static final int cjm_white = 2131034175;
        public static final int cjm_yellow = 2131034176;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int cjm_shape_gifbg = 2131165313;
    }

    public static final class id {
        private id() {
        }

        public static final int adGifParentLayout = 2131230778;
        public static final int adGifView_bg = 2131230779;
        public static final int adGifView_content = 2131230780;
        public static final int adGifView_frameGiflayout = 2131230781;
        public static final int adGifView_ivGameIcon = 2131230782;
        public static final int adGifView_ivGifAd = 2131230783;
        public static final int adGifView_tvGameName = 2131230784;
        public static final int cjm_identifi_editIdCard = 2131230872;
        public static final int cjm_identifi_editName = 2131230873;
        public static final int cjm_identifi_editPhoneNum = 2131230874;
        public static final int cjm_identifi_ivClose = 2131230875;
        public static final int cjm_identifi_tip_tvEnterGame = 2131230876;
        public static final int cjm_identifi_tip_tvExitGame = 2131230877;
        public static final int cjm_identifi_tip_tvIdentifi = 2131230878;
        public static final int cjm_identifi_tip_tvTip = 2131230879;
        public static final int cjm_identifi_tvSubmit = 2131230880;
        public static final int cjm_update_tvCancel = 2131230881;
        public static final int cjm_update_tvConfirm = 2131230882;
        public static final int cjm_update_tvContent = 2131230883;
        public static final int textView4 = 2131231406;
    }

    public static final class layout {
        private layout() {
        }

        public static final int cjm_ad_gif = 2131427368;
        public static final int cjm_identifi_tip = 2131427369;
        public static final int cjm_identification = 2131427370;
        public static final int cjm_update = 2131427371;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int cjm_game_icon = 2131492865;
        public static final int cjm_identification_close = 2131492866;
        public static final int cjm_identification_titile = 2131492867;
        public static final int cjm_tip_bg = 2131492868;
        public static final int cjm_tip_line = 2131492869;
        public static final int cjm_tip_submit_bg = 2131492870;
        public static final int cjm_tip_title = 2131492871;
        public static final int cjm_upadte_bg = 2131492872;
        public static final int cjm_update_cancel = 2131492873;
        public static final int cjm_update_confirm = 2131492874;
        public static final int cjm_update_content_bg = 2131492875;
    }

    public static final class style {
        private style() {
        }

        public static final int Cjm_AppTheme = 2131689670;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] GifTextureView = {
                2130903271, 2130903301
        };
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {
                2130903269
        };
        public static final int GifView_freezesAnimation = 0;
    }

    public static final class xml {
        private xml() {
        }

        public static final int cjm_file_paths = 2131820549;
        public static final int cjm_network_security_config = 2131820550;
    }
}
