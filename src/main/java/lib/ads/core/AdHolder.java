/*
 * Groups the app's ad slots as static fields by kind: interstitial, native, express, full-screen
 * and banner, the last including a floating banner. Nothing here creates them, so each field is
 * null until assigned.
 */
package lib.ads.core;

import ads.manager.BannerAd;
import ads.manager.ExpressAd;
import ads.manager.FullScreenAd;
import ads.manager.InterstitialAd;
import ads.manager.NativeAd;

/**
 * The app's ad slots, each made once and shared by every screen.
 */
public class AdHolder {
    public static InterstitialAd interstitialAd1;
    public static InterstitialAd interstitialAd2;
    public static NativeAd nativeAd1;
    public static NativeAd nativeAd2;
    public static NativeAd nativeAd3;
    public static ExpressAd expressAd1;
    public static ExpressAd expressAd2;
    public static ExpressAd expressAd3;
    public static ExpressAd expressAd4;
    public static FullScreenAd fullScreenAd1;
    public static FullScreenAd fullScreenAd2;
    public static FullScreenAd fullScreenAd3;
    public static FullScreenAd fullScreenAd4;
    public static BannerAd bannerAd1;
    public static BannerAd bannerAd2;
    public static BannerAd floatingBannerAd;
}
