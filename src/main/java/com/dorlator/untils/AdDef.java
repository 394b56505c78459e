/*
 * Holds the string and int keys that the ad code uses to name ad networks, ad formats, banner
 * sizes, native layout templates and an on/off status. Each group is a nested annotation type used
 * only as a namespace. Its fields are implicitly public static final, so callers read them as, for
 * example, AdDef.NETWORK.MOPUB. Every value is a compile-time constant, so the compiler copies it
 * into each class that uses it, and changing a value means rebuilding those classes too. Matching
 * is done on the value, and several groups reuse the same values.
 */
package com.dorlator.untils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds no state and declares no methods; it only encloses the constant groups below.
 */
public class AdDef {
    /**
     * SOURCE retention drops the annotation from the compiled class, so the group costs nothing at
     * run time while its constants stay usable. "NATIVE", "INTERSTITIAL" and "BANNER" appear again
     * in the network-specific groups, so a string alone does not tell which group it came from.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AD_TYPE {
        String NATIVE = "NATIVE";
        String INTERSTITIAL = "INTERSTITIAL";
        String BANNER = "BANNER";
        String REWARD = "REWARD";
    }
    /**
     * "MOPUB" here has the same text as the literal that the MoPub rewarded-video listener passes
     * to onAdShow. That call pairs it with "REWARD", which equals AD_TYPE.REWARD.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NETWORK {
        String GOOGLE="GOOGLE";
        String FACEBOOK="FACEBOOK";
        String APPLOVIN="APPLOVIN";
        String MOPUB="MOPUB";
        String CROSS="CROSS";
    }
    /**
     * Only one format is listed for the cross network, the shared text "NATIVE".
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CROSS_AD_TYPE {
        String NATIVE = "NATIVE";
    }
    /**
     * Facebook formats have no reward entry, unlike AD_TYPE, and add NATIVE_BANNER.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FACEBOOK_AD_TYPE {
        String NATIVE = "NATIVE";
        String INTERSTITIAL = "INTERSTITIAL";
        String BANNER = "BANNER";
        String NATIVE_BANNER = "NATIVE_BANNER";
    }
    /**
     * Google formats use "REWARD_VIDEO" rather than AD_TYPE's "REWARD", so the two keys never
     * compare equal.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GOOGLE_AD_TYPE {
        String NATIVE = "NATIVE";
        String INTERSTITIAL = "INTERSTITIAL";
        String REWARD_VIDEO = "REWARD_VIDEO";
        String BANNER = "BANNER";
        String BANNER_ADAPTIVE = "BANNER_ADAPTIVE";
    }
    /**
     * Holds the same four values as MOPUB_AD_TYPE, so those strings cannot be told apart by
     * network.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface APPLOVIN_AD_TYPE {
        String NATIVE = "NATIVE";
        String INTERSTITIAL = "INTERSTITIAL";
        String REWARD_VIDEO = "REWARD_VIDEO";
        String BANNER = "BANNER";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MOPUB_AD_TYPE {
        String NATIVE = "NATIVE";
        String INTERSTITIAL = "INTERSTITIAL";
        String REWARD_VIDEO = "REWARD_VIDEO";
        String BANNER = "BANNER";
    }
    /**
     * Size keys for Google native ads. MOPUB_AD_NATIVE below gives its own constants these same
     * two strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GOOGLE_AD_NATIVE {
        String NATIVE_SMALL = "NATIVE_SMALL";
        String NATIVE_LARGE = "NATIVE_LARGE";
    }
    /**
     * Layout template keys. The soundCut entries keep their camel-case spelling in the value as
     * well as in the name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NEW_GOOGLE_AD_NATIVE_TEMPLATE {
        String soundCutNativeSmall = "soundCutNativeSmall";


        String soundCutNativeMedium = "soundCutNativeMedium";
        String soundCutNativeWithRating = "soundCutNativeWithRating";
        String soundCutNativeDetail = "soundCutNativeDetail";
        String Admob_Native_Small_ADRightTop_CTARight = "Admob_Native_Small_ADRightTop_CTARight";
        String Admob_Native_ADRightTop_CTAcenter_WithRating ="Admob_Native_ADRightTop_CTAcenter_WithRating";

    }
    /**
     * Native layout template keys for Google ads. Some constants here have a value that differs
     * from their name, so code that compares these strings must use the value, not the Java name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GOOGLE_AD_NATIVE_TEMPLATE {
        String Admob_Native_ADLeftTop_CTAcenter = "Admob_Native_ADLeftTop_CTAcenter";
        String Admob_Native_Small_ADLeftTop_CTAcenter = "Admob_Native_Small_ADLeftTop_CTAcenter";

        String Admob_Native_SponsoredLeftTop_CTAcenter = "Admob_Native_SponsoredLeftTop_CTAcenter";
        String Admob_Native_SponsoredSmall_CTAright = "Admob_Native_SponsoredSmall_CTAright";

        String Admob_Native_ADLeftTop_Picfull_CTAright = "Admob_Native_ADLeftTop_Picfull_CTAright";
        String Ringtone_native_1 = "Ringtone_native_1";
        String Admob_Native_Alarm_Line = "Admob_Native_Alarm_Line";
        String Ringtone_native_line = "Ringtone_native_line";

        String Admob_Native_Alarm_Line_Setting = "Admob_Native_Alarm_Line_Setting";
        /**
         * This constant's value is "Admob_Native_Alarm_Countdown", not "Admob_Native_Alarm_Sound".
         */
        String Admob_Native_Alarm_Sound = "Admob_Native_Alarm_Countdown";
        String Admob_Native_Note_Main = "Admob_Native_Note_Main";
        String Admob_Native_Note_Main2= "Admob_Native_Note_Main2";
        String Admob_Native_Movi = "Admob_Native_Movi";
        String Admob_Native_Movi_Grid = "Admob_Native_Movi_Grid";
        /**
         * The value ends in a lower-case "line" although the name ends in "Line".
         */
        String Admob_Native_Movi_Line = "Admob_Native_Movi_line";
        String Admob_Native_Movi_All_Video = "Admob_Native_Movi_all_video";
        String Admob_Native_Movi_Line_2 = "Admob_Native_Movi_Line_2";
        String Record_native = "Record_native";
        String Record_native_line_1 = "Record_native_line_1";
        String Record_native_line_2 = "Record_native_line_2";
        String Record_native_line_3 = "Record_native_line_3";
        String Admob_Native_Bigfont = "Admob_Native_Bigfont";
        String Admob_Native_Bigfont_main = "Admob_Native_Bigfont_main";
        String admob_native_bigfont_small = "admob_native_bigfont_small";
        String Admob_Native_Colorbook2_Home = "Admob_Native_Colorbook2_Home";
        String Admob_Native_Colorbook2_Save = "Admob_Native_Colorbook2_Save";
        String Admob_Native_Colorbook2_Story = "Admob_Native_Colorbook2_Story";
        /**
         * The value contains "_Rv_" although the name does not.
         */
        String Admob_Native_Colorbook2_Story_Save = "Admob_Native_Colorbook2_Story_Rv_Save";
        String Admob_Native_Colorbook2_Story_Rv = "Admob_Native_Colorbook2_Story_Rv";
        String Admob_Native_Colorbook2_mywork = "Admob_Native_Colorbook2_mywork";

        String admob_native_kiwiphoto = "admob_native_kiwiphoto";
        String admob_native_kiwiphoto_2 = "admob_native_kiwiphoto_2";
        String admob_native_kiwiphoto_3 = "admob_native_kiwiphoto_3";
        String admob_native_kiwi_text_save = "admob_native_kiwi_text_save";
        String admob_native_kiwi_text_color = "admob_native_kiwi_text_color";
        String admob_native_kiwi_text_home = "admob_native_kiwi_text_home";
        String admob_native_kiwi_text_background = "admob_native_kiwi_text_background";
        String admob_native_line_slideshow = "admob_native_line_slideshow";
        String admob_native_small_adlefttop_ctaright = "admob_native_small_adlefttop_ctaright";
        String admob_native_line_cutpaste = "admob_native_line_cutpaste";
        String admob_native_line_layout = "admob_native_line_layout";
        String admob_native_large_cutpaste = "admob_native_large_cutpaste";
        String admob_native_reverse = "admob_native_reverse";
        String admob_native_large_layout = "admob_native_large_layout";
        String admob_native_qr = "admob_native_qr";
        String admob_native_large_slideshow_2 = "admob_native_large_slideshow_2";
        String admob_native_slideshow_new = "admob_native_slideshow_new";
        String admob_native_large_slideshow = "admob_native_large_slideshow";
        /**
         * The value is "admob_native_currency", which does not follow the constant's name.
         */
        String admob_native_custom = "admob_native_currency";
        String admob_native_mywork_layout = "admob_native_mywork_layout";
        String admob_native_small_white_qr = "admob_native_small_white_qr";
        String admob_native_small_black_qr = "admob_native_small_black_qr";
        String admob_native_home_qr = "admob_native_home_qr";
        String admob_native_home_pdf = "admob_native_home_pdf";
        String admob_native_speed_test_small = "admob_native_speed_test_small";
        String admob_native_speed_test_large = "admob_native_speed_test_large";
        String admob_native_speed_test_line = "admob_native_speed_test_line";


    }

    /**
     * Native layout keys for Facebook ads. The Fan_Native_Movi values use a lower-case "movi".
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FACEBOOK_AD_NATIVE_TEMPLATE {
        String fan_native_alarm_line = "fan_native_alarm_line";

        String Fan_Native_Movi = "Fan_Native_movi";
        String Fan_Native_Movi_Line = "Fan_Native_movi_line";


        String Fan_Native_SponsoredLeftTop_Picfull_CTAright = "Fan_Native_SponsoredLeftTop_Picfull_CTAright";
        String Fan_Native_SponsoredLeftTop_Picfull_CTAleft = "Fan_Native_SponsoredLeftTop_Picfull_CTAleft";
        String Fan_Native_SponsoredLeftTop_CTAleft = "Fan_Native_SponsoredLeftTop_CTAleft";
        String Fan_Native_SponsoredLeftTop_CTAright = "Fan_Native_SponsoredLeftTop_CTAright";
        String Fan_Native_SponsoredLeftTop_CTAsmallCenter = "Fan_Native_SponsoredLeftTop_CTAsmallCenter";
        String Fan_Native_SponsoredLeftTop_CTAcenter = "Fan_Native_SponsoredLeftTop_CTAcenter";
        String Fan_Native_SponsoredSmall__CTAright = "Fan_Native_SponsoredSmall__CTAright";
        String Fan_Native_SponsoredSmall_CTASmallCenter = "Fan_Native_SponsoredSmall_CTASmallCenter";
        String Fan_Native_SponsoredSmall_CTAleft = "Fan_Native_SponsoredSmall_CTAleft";
        String Fan_Native_SponsoredSmall_CTAcenter = "Fan_Native_SponsoredSmall_CTAcenter";
    }

    /**
     * Native banner templates for Facebook; each of the four values equals its name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FACEBOOK_AD_NATIVEBANNER_TEMPLATE {
        String NativeBanner_ADleftTop_CTAright = "NativeBanner_ADleftTop_CTAright";
        String NativeBanner_ADrightTop_CTAright = "NativeBanner_ADrightTop_CTAright";
        String NativeBanner_Logoleft_CTAright = "NativeBanner_Logoleft_CTAright";
        String NativeBanner_ADrightTop_CTAcenter = "NativeBanner_ADrightTop_CTAcenter";
    }

    /**
     * MoPub banner keys whose values are the same as the first two in FACEBOOK_AD_BANNER.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MOPUB_AD_BANNER {
        String BANNER_50 = "BANNER_50";
        String BANNER_90 = "BANNER_90";
    }

    /**
     * Google banner keys whose names carry the width by height, for example 320x50.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GOOGLE_AD_BANNER {
        String BANNER_320x50 = "BANNER_320x50";
        String FULL_BANNER_468x60 = "FULL_BANNER_468x60";
        String LARGE_BANNER_320x100 = "LARGE_BANNER_320x100 ";
        String LEADERBOARD_728x90 = "LEADERBOARD_728x90";
        String MEDIUM_RECTANGLE_300x250 = "MEDIUM_RECTANGLE_300x250";
        String SMART_BANNER = "SMART_BANNER ";
    }

    /**
     * Facebook banner keys. BANNER_50 and BANNER_90 share their text with MOPUB_AD_BANNER, so
     * those strings do not identify a network.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FACEBOOK_AD_BANNER {
        String BANNER_50 = "BANNER_50";
        String BANNER_90 = "BANNER_90";
        String RECTANGLE_HEIGHT_250 = "RECTANGLE_HEIGHT_250";
    }

    /**
     * Unlike the other groups, this one holds ints: ON is 1 and OFF is 0, so a stored flag of 1
     * reads as on. Any other number matches neither constant.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS {
        int ON = 1;
        int OFF = 0;
    }

    /**
     * NATIVE_NORMAL is "NATIVE_SMALL" and NATIVE_VIDEO is "NATIVE_LARGE", the same text as
     * GOOGLE_AD_NATIVE. A config value of "NATIVE_LARGE" therefore matches both NATIVE_VIDEO here
     * and GOOGLE_AD_NATIVE.NATIVE_LARGE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MOPUB_AD_NATIVE {
        String NATIVE_NORMAL = "NATIVE_SMALL";
        String NATIVE_VIDEO = "NATIVE_LARGE";

    }

    /**
     * Three MoPub native template keys, each value equal to its name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MOPUB_AD_NATIVE_TEMPLATE {
        String Mopub_Native_AD = "Mopub_Native_AD";
        String Mopub_Native_Sponsored = "Mopub_Native_Sponsored";
        String Mopub_Native_Promoted = "Mopub_Native_Promoted";
    }


}
