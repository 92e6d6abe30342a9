/*
 * Builds AdMob ads for the activities: a banner placed into a layout container, and an
 * interstitial that callers configure and load themselves.
 */
package com.cyritix.jigsawpuzzleanimals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class Advertisment {
	private static final String ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
	private static final String ADMOB_INTERSENTIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
                                               
	/**
	 * Loads a new smart banner and swaps it in for everything the container held; if the id does
	 * not resolve to a ViewGroup, the ad still loads but is never attached.
	 */
	public static void showBanner(Activity context, int layoutId){
	    AdView adView = new AdView(context, AdSize.SMART_BANNER, ADMOB_BANNER);
	    adView.loadAd(new AdRequest());
	    View view = context.findViewById(layoutId);
	    if(view instanceof ViewGroup){
	    	ViewGroup bannerLayoutContainer = (ViewGroup) view;
	    	bannerLayoutContainer.removeAllViewsInLayout();
	    	bannerLayoutContainer.addView(adView);
	    }	    
	}
	
    /**
     * Returned unloaded; GameActivity sets its listener before calling loadAd.
     */
    public static InterstitialAd getIntersential(Activity context){
    	return new InterstitialAd(context, ADMOB_INTERSENTIAL);
    }

}
