/*
 * Every constructor inflates the native ad layout into this frame and keeps its
 * UnifiedNativeAdView, so the ad view exists as soon as the object does. setNativeAd then looks up
 * the primary, tertiary, cta and icon views by id, registers them with that ad view, fills them
 * from the ad and attaches the ad.
 */
package com.pelvatro.quizyapp.components.native_ad_template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pelvatro.quizyapp.R;

/**
 * Holds the native ad layout and fills it from a loaded ad.
 */
public class TemplateView extends FrameLayout {

    public UnifiedNativeAdView nativeAdView;

    public TemplateView(Context context) {
        super(context);
        inflateTemplate(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateTemplate(context);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateTemplate(context);
    }

    private void inflateTemplate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.native_ad_template, this, true);
        nativeAdView = findViewById(R.id.native_ad_view);
    }

    public UnifiedNativeAdView getNativeAdView() {
        return nativeAdView;
    }

    /**
     * The asset views are registered and filled before the ad is attached, so the ad view already
     * knows them when its setNativeAd runs.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        TextView headline = findViewById(R.id.primary);
        TextView body = findViewById(R.id.tertiary);
        Button cta = findViewById(R.id.cta);
        ImageView icon = findViewById(R.id.icon);
        nativeAdView.setHeadlineView(headline);
        nativeAdView.setBodyView(body);
        nativeAdView.setCallToActionView(cta);
        nativeAdView.setIconView(icon);
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        cta.setText(ad.getCallToAction());
        // A null icon leaves the icon view's current image.
        if (ad.getIcon() != null) icon.setImageDrawable(ad.getIcon().getDrawable());
        nativeAdView.setNativeAd(ad);
    }
}
