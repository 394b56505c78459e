/*
 * Holds one waterfall entry: the ids and type are fixed at construction, while the background and
 * border colors are set afterwards and stay null until then. AdmobHolder keeps the native layout's
 * own background when backgroundColor is null or empty. CrossHolder uses adsID as the package of
 * the promoted app.
 */
package com.dorlator.server;

/**
 * One entry of a placement's waterfall: which network and unit to ask, for which kind of ad, and
 * how to draw it. Colors are hex digits without '#'.
 */
public class AdsChild {
    private final String adsID;
    private final String network;
    private final String adType;
    private final String adSize;
    private final String adsTemplate;
    /**
     * These fields are not final and stay null until their setters run.
     */
    private String backgroundColor;
    private String borderColor;
    private String ctaColor;

    public AdsChild(String adsID, String network, String adType, String adSize, String adsTemplate) {
        this.adsID = adsID;
        this.network = network;
        this.adType = adType;
        this.adSize = adSize;
        this.adsTemplate = adsTemplate;
    }

    public String getAdsID() {
        return adsID;
    }

    public String getNetwork() {
        return network;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdSize() {
        return adSize;
    }

    public String getAdsTemplate() {
        return adsTemplate;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getCtaColor() {
        return ctaColor;
    }
}
