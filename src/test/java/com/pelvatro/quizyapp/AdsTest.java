/*
 * Drives ApiHelper's ad loading in Robolectric against TemplateView and a banner AdView, recording
 * through the delivered list every ad that reaches the callback. One test covers the no-fill path
 * and the banner fallback, the other a filled load and how the template is filled and shown;
 * waitFor and advance from AppTest run the paused main looper so callbacks land.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.requests.ApiHelper;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelvatro.quizyapp.activities.PlayTestBoardActivity;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdsTest extends AppTest {

    /** A native ad as the ad service would deliver it. */
    static class TestAd extends UnifiedNativeAd {
        public String getHeadline() { return "Quizy Pro"; }
        public String getBody() { return "Play without limits"; }
        public String getCallToAction() { return "Install"; }
        public String getAdvertiser() { return "Pelvatro"; }
        /**
         * No icon, so setNativeAd leaves the icon view as inflated.
         */
        public NativeAd.Image getIcon() { return null; }
        /**
         * Checked against the template's RatingBar as 4.0f with zero tolerance.
         */
        public Double getStarRating() { return 4.0; }
        public void destroy() { }
    }

    /**
     * Collects every ad handed to the callback via delivered::add; JUnit builds a new test
     * instance per method, so it starts empty in each test.
     */
    final List<UnifiedNativeAd> delivered = new ArrayList<>();

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void withNoFillTheTemplateHidesAndTheBannerLoadsInstead() {
        PlayTestBoardActivity activity = start(PlayTestBoardActivity.class, new Intent());
        TemplateView template = new TemplateView(activity);
        // Nothing was queued with AdLoader.fillNextLoad, so this load gets no ad and the test
        // expects the template to be hidden.
        ApiHelper.loadNativeAd(activity, delivered::add, template, "test");
        waitFor(() -> template.getVisibility() == View.GONE);

        TemplateView fallbackTemplate = new TemplateView(activity);
        AdView banner = new AdView(activity);
        banner.setVisibility(View.GONE);
        ApiHelper.loadAds(activity, fallbackTemplate, banner, delivered::add, "test");
        // The banner's listener appears once loadAds has started its request; advancing 100 ms
        // must leave the fallback template visible until the banner reports a load, which then
        // swaps the two.
        waitFor(() -> banner.getAdListener() != null);
        advance(100);
        assertEquals(View.VISIBLE, fallbackTemplate.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, fallbackTemplate.getVisibility());

        // With no banner and an empty ad unit id, nothing may reach the callback.
        ApiHelper.loadAds(activity, new TemplateView(activity), null, delivered::add, "");
        advance(100);
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void aFilledLoadShowsTheTemplateAndHandsTheAdOn() {
        PlayTestBoardActivity activity = start(PlayTestBoardActivity.class, new Intent());
        TemplateView template = View.inflate(activity, R.layout.list_native_small_template, null).findViewById(R.id.small_add);
        assertEquals(View.GONE, template.getVisibility());
        AdView banner = new AdView(activity);
        TestAd ad = new TestAd();
        // Queues this ad for the next load, so delivered.get(0) must be the same instance.
        AdLoader.fillNextLoad(ad);
        ApiHelper.loadAds(activity, template, banner, delivered::add, "test");
        waitFor(() -> delivered.size() == 1);
        assertSame(ad, delivered.get(0));
        assertEquals("Quizy Pro", text(template, R.id.primary));
        // setNativeAd fills neither the secondary view nor the rating bar, so these two checks
        // rely on the loading path filling them.
        assertEquals("Pelvatro", text(template, R.id.secondary));
        assertEquals("Play without limits", text(template, R.id.tertiary));
        assertEquals("Install", text(template, R.id.cta));
        assertEquals(4.0f, ((RatingBar) template.findViewById(R.id.rating_bar)).getRating(), 0f);
        assertEquals(View.VISIBLE, template.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());

        TemplateView hidden = new TemplateView(activity);
        // Both the template and its inner ad view start hidden; the load must make both visible
        // again.
        hidden.setVisibility(View.GONE);
        hidden.getNativeAdView().setVisibility(View.GONE);
        AdLoader.fillNextLoad(ad);
        ApiHelper.loadNativeAd(activity, delivered::add, hidden, "test");
        waitFor(() -> delivered.size() == 2);
        assertEquals("Quizy Pro", text(hidden, R.id.primary));
        assertEquals("Install", text(hidden, R.id.cta));
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals(View.VISIBLE, hidden.getNativeAdView().getVisibility());
        assertNotNull(hidden.getNativeAdView().getCallToActionView());
    }
}
