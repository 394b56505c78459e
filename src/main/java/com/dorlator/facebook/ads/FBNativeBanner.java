/*
 * Loads an Audience Network native banner ad. When the current request loads, it inflates the ad
 * into a layout template chosen from the AdsChild config and reports the show through the
 * callback. showAds creates the ad and the listener, inflateAd builds the views, registers them
 * for clicks and applies the configured colours, and getTemplate picks the layout. Unlike the
 * native loader above, there is no timeout, so the callback hears back only through the SDK's load
 * or error events.
 */
package com.dorlator.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlator.AdHolderOnline;
import com.dorlator.R;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class FBNativeBanner {
    /**
     * Holds the latest request. onAdLoaded compares the loaded ad against it, so only the ad from
     * the most recent showAds call is rendered.
     */
    private NativeBannerAd nativeBannerAd;
    private Context context;
    public void showAds(Activity activity, LinearLayout container, AdsChild adsChild, AdHolderOnline.AdHolderCallback callback){
       // Saved for inflateAd, which builds every view with this application context.
       context = activity.getApplicationContext();
        String adId = adsChild.getAdsID();
// Instantiate a NativeAd object.
        nativeBannerAd = new NativeBannerAd(context, adId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                String error = adError.getErrorMessage();
                if(Constants.isDebugMode){
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
                // Every SDK error is forwarded, since there is no timeout to coordinate with.
                callback.onAdFailToLoad(error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad finished downloading all assets and is ready to be inflated
                // Skip if the loaded ad is not the current ad
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(context, container, nativeBannerAd, adsChild);
                callback.onAdShow("FACEBOOK", "NATIVE");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        nativeBannerAd.setAdListener(nativeAdListener);

// Request an ad
        nativeBannerAd.loadAd();
    }
    private void inflateAd(Context context, LinearLayout adView, NativeBannerAd nativeBannerAd, AdsChild ads) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(context);
// Inflate the Ad view and add it into the ad container.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        // With a null root the attach flag has no effect, so the inflated template's root is
        // returned. That root must be a ConstraintLayout for the cast.
        ConstraintLayout nativeView = (ConstraintLayout)inflater.inflate(getTemplate(ads), null, true);
        nativeAdLayout.addView(nativeView);
        // The new layout is appended to the container without clearing it first, so any views
        // already in the container remain.
        adView.addView(nativeAdLayout);

        // The options view is tied to the NativeAdLayout wrapper. It is inserted at index 0 of its
        // holder after that holder is emptied.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
        RelativeLayout adChoicesContainer =  nativeView.findViewById(R.id.ad_choices_container);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = nativeView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeView.findViewById(R.id.native_ad_social_context);

        TextView sponsoredLabel = nativeView.findViewById(R.id.native_ad_sponsored_label);
        ImageView nativeAdIconView = nativeView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

// Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

// Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                nativeView, nativeAdIconView, clickableViews);
        // Styling runs after registration. Config colours lack a '#', so "1E88E5" becomes
        // "#1E88E5", and a string that Color.parseColor cannot read makes it throw.
        if(ads.getCtaColor()!= null && !ads.getCtaColor().equals("")){
            String color = "#"+ads.getCtaColor();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(color));
            gradientDrawable.setStroke(2, Color.parseColor(color));
            gradientDrawable.setCornerRadius(15);
            nativeAdCallToAction.setBackground(gradientDrawable);
        }
        // The background and border default to #ffffff, and a non-empty config value replaces
        // either one. The border is 2 px wide and the corner radius is 15.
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
        nativeView.setBackground(gradientDrawable);
    }
    /**
     * Maps the template key to a layout, and the key must be non-null. An unknown key gets the
     * same layout as "NativeBanner_ADleftTop_CTAright".
     */
    private int getTemplate(AdsChild ads){
        if(ads.getAdsTemplate().equals("NativeBanner_ADleftTop_CTAright")){
            return R.layout.nativebanner_adlefttop_ctaright;
        } else if(ads.getAdsTemplate().equals("NativeBanner_ADrightTop_CTAcenter")){
            return R.layout.nativebanner_adrighttop_ctacenter;
        }
        else if(ads.getAdsTemplate().equals("NativeBanner_ADrightTop_CTAright")){
            return R.layout.nativenanner_adrighttop_ctaright;
        }
        else if(ads.getAdsTemplate().equals("NativeBanner_Logoleft_CTAright")){
            return R.layout.nativebanner_logoleft_ctaright;
        }
        else{
            return R.layout.nativebanner_adlefttop_ctaright;
        }
    }
}
