/*
 * Loads an Audience Network native ad and renders it into a layout template chosen from the
 * AdsChild config, reporting success or failure through the callback within a 15-second window.
 * showAds starts the timer and the request. The listener drops stale or late results, and on a
 * valid load inflateAd builds the view, applies the configured colours and registers the view for
 * clicks. getTemplate maps the config's template key to a layout. One instance holds the current
 * ad, timer and timeout flag, so a new showAds call supersedes the previous request.
 */
package com.dorlator.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlator.AdHolderOnline;
import com.dorlator.R;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class FBNative {
    private NativeAd nativeAd;
    /**
     * Holds the application context from the latest showAds call, which inflateAd uses to build
     * its views.
     */
    private Context context;
    /**
     * The timeout task sets this flag. Once it is true, neither a load nor an error for the
     * current request reaches the callback.
     */
    private boolean isTimeOut = false;
    private Handler handler;
    public void showAds(Activity activity, LinearLayout container, AdsChild adsChild, AdHolderOnline.AdHolderCallback callback){
        isTimeOut = false;
        // An earlier request's timer is cancelled, so it cannot report for this one.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        // If 15000 ms pass with no load or error, this task reports time_out. onAdLoaded and
        // onError remove the task when they win the race.
        handler.postDelayed(() -> {
            isTimeOut = true;
            if(callback != null){
                callback.onAdFailToLoad("time_out");
            }
        }, 15000);
        AudienceNetworkAds.initialize(activity.getApplicationContext());
        String adId = adsChild.getAdsID();
        context = activity.getApplicationContext();
// Instantiate a NativeAd object.
        nativeAd = new NativeAd(activity.getApplicationContext(), adId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                String error = adError.getErrorMessage();
                if (error == null)
                    error = "";
                if(Constants.isDebugMode){
                    Log.d("appdebug", "eror "+error);
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
                // An error that arrives after the timeout is not passed on, because time_out was
                // already reported for this request.
                if(!isTimeOut){
                    callback.onAdFailToLoad(error);
                    handler.removeCallbacksAndMessages(null);
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Skip a stale ad or one that arrived after the timeout
                if (nativeAd == null || nativeAd != ad || isTimeOut) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd, container, adsChild);
                callback.onAdShow("FACEBOOK", "NATIVE");
                // Cancelling after the show stops the timer from reporting time_out for an ad that
                // is already visible.
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        nativeAd.setAdListener(nativeAdListener);

// Request an ad
        nativeAd.loadAd();
    }
    /**
     * Builds the ad view for the given container. If the container is null, the views are still
     * built and registered for interaction but are not attached to anything.
     */
    private void inflateAd(NativeAd nativeAd, LinearLayout adView, AdsChild ads) {

        // Detaches any views registered earlier for this ad, so the registerViewForInteraction
        // call at the end starts fresh.
        nativeAd.unregisterView();
        // Create native UI using the ad metadata.
        // Add the AdOptionsView
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        // The template's root must be a LinearLayout for this cast. It is wrapped in a
        // NativeAdLayout, and the AdOptionsView below is tied to that wrapper.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(getTemplate(ads), null, false);
        nativeAdLayout.addView(linearLayout);
        if(adView != null){
            // The container is cleared first so that it holds only this ad, replacing whatever was
            // shown before.
            adView.removeAllViews();
            adView.addView(nativeAdLayout);
        }

        LinearLayout adChoicesContainer = linearLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        // The two highlight templates get the single-icon form of the ad options view, and all
        // other templates keep the default.
        if(getTemplate(ads) == R.layout.fan_native_highlight
        || getTemplate(ads) == R.layout.fan_native_small_highlight)
        {
            adOptionsView.setSingleIcon(true);
        }
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        ImageView nativeAdIcon = linearLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = linearLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = linearLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = linearLayout.findViewById(R.id.native_ad_body);
        TextView nativeAdSponsoredLabel = linearLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = linearLayout.findViewById(R.id.native_ad_call_to_action);
        // Colour values come without a leading '#', so "FF5722" becomes "#FF5722". A string that
        // Color.parseColor cannot read makes it throw.
        if(ads.getCtaColor()!= null && !ads.getCtaColor().equals("")){
            String color = "#"+ads.getCtaColor();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(color));
            gradientDrawable.setStroke(2, Color.parseColor(color));
            gradientDrawable.setCornerRadius(15);
            nativeAdCallToAction.setBackground(gradientDrawable);
        }
        // The card background and border default to #ffffff, and each is replaced only by a
        // non-empty config value. The border is 2 px wide and the corner radius is 15.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        String bg="#ffffff";
        String bd="#ffffff";
        if(ads.getBackgroundColor() != null && !ads.getBackgroundColor().equals("")){
            bg = "#"+ads.getBackgroundColor();
        }
        if(ads.getBorderColor() != null && !ads.getBorderColor().equals("")){
            bd ="#"+ ads.getBorderColor();
        }
        gradientDrawable.setColor(Color.parseColor(bg));
        gradientDrawable.setStroke(2, Color.parseColor(bd));
        gradientDrawable.setCornerRadius(15);
        linearLayout.setBackground(gradientDrawable);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

// Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                linearLayout,
                nativeAdMedia,
                nativeAdIcon,
               clickableViews);
    }

    /**
     * Maps the config's template key to a layout, and the key must be non-null. Both
     * "Fan_Native_Ctacenter_Adrighttop_Rate" and "Fan_Native_SoundCut" give fan_native_soundcut.
     * An unknown key falls back to fan_native_sponsoredlefttop_ctacenter, the same layout as the
     * first key.
     */
    private int getTemplate(AdsChild ads){
        if(ads.getAdsTemplate().equals("Fan_Native_SponsoredLeftTop_CTAcenter")){
            return R.layout.fan_native_sponsoredlefttop_ctacenter;
        }else if(ads.getAdsTemplate().equals("Fan_Native_SponsoredLeftTop_CTAleft")){
            return R.layout.fan_native_sponsoredlefttop_ctaleft;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_SponsoredLeftTop_CTAright")){
            return R.layout.fan_native_sponsoredlefttop_ctaright;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_SponsoredLeftTop_CTAsmallCenter")){
            return R.layout.fan_native_sponsoredlefttop_ctasmallcenter;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_SponsoredLeftTop_Picfull_CTAleft")){
            return R.layout.fan_native_sponsoredlefttop_picfull_ctaleft;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_SponsoredLeftTop_Picfull_CTAright")){
            return R.layout.fan_native_sponsoredlefttop_picfull_ctaright;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_SponsoredSmall__CTAright")){
            return R.layout.fan_native_sponsoredsmall_ctaright;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_SponsoredSmall_CTAcenter")){
            return R.layout.fan_native_sponsoredsmall_ctacenter;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_SponsoredSmall_CTAleft")){
            return R.layout.fan_native_sponsoredsmall_ctaleft;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_SponsoredSmall_CTASmallCenter")){
            return R.layout.fan_native_sponsoredsmall_ctasmallcenter;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_Ctacenter_Adrighttop_Rate")){
            return R.layout.fan_native_soundcut;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_Highlight")){
            return R.layout.fan_native_highlight;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_Small_Highlight")){
            return R.layout.fan_native_small_highlight;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_SoundCut")){
            return R.layout.fan_native_soundcut;
        }
        else if(ads.getAdsTemplate().equals("Fan_Native_Small_SoundCut")){
            return R.layout.fan_native_small_soundcut;
        }
        else{
            return R.layout.fan_native_sponsoredlefttop_ctacenter;
        }
    }
}
