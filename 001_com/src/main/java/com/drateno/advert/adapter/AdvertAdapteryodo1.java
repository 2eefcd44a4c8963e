/*
 * Bridges the AdvertAdapter contract to ads the app serves itself: the video path relays
 * Yodo1VideoAds events, the interstitial relays Yodo1InterAdView events, and the banner is an
 * ImageView whose image is fetched over HTTP. The show and reload methods store the caller's
 * AdvertCallback or ReloadCallback in fields. The anonymous listeners later forward numeric event
 * codes, with getAdvertCode(), to whichever callback was stored last. The init methods must run
 * before the matching show calls, since they create bannerView and adView and register the video
 * listener. Banner visibility is tracked by isShowSuccess, so hide and remove detach and report at
 * most once per show.
 */
package com.drateno.advert.adapter;

import app.http.core.HttpClient;
import app.http.core.HttpMethod;
import app.http.core.rest.CachePolicy;
import app.http.core.rest.Dispatcher;
import app.http.core.rest.HttpListener;
import app.http.core.rest.HttpReply;
import app.http.core.rest.HttpRequest;
import sdk.base.util.common.Logger;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drateno.advert.adapter.kit.Yodo1InterAdView;
import com.drateno.advert.adapter.kit.Yodo1VideoAds;
import com.drateno.advert.adapter.kit.Yodo1VideoCallback;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.layout.AdLayoutHelper;

/**
 * Adapter for the "Drateno" channel. It runs its own ads: video through Yodo1VideoAds, the
 * interstitial through Yodo1InterAdView, and the banner as an ImageView filled with a downloaded
 * image.
 */
public class AdvertAdapteryodo1 extends AdvertAdapter {

    /**
     * Returned by getAdvertCode, so every event, error and load result this adapter reports
     * carries this channel code.
     */
    public static final String CHANNEL_CODE = "Drateno";

    /**
     * Page opened by goYodo1Web when the banner is clicked.
     */
    public static final String Drateno_WEB_URL = "https://promo.example/";


    /**
     * 激励视频广告
     */
    private AdvertCallback adVideoCallback;
    /**
     * 插屏广告
     */
    private AdvertCallback adInterCallback;
    /**
     * 横幅广告
     */
    private AdvertCallback bannerCallback;
    /**
     * 激励视频预加载
     */
    private ReloadCallback reloadVideoCallback;
    /**
     * Receives the interstitial load outcome; unlike reloadVideoCallback, storing it starts no
     * load.
     */
    private ReloadCallback reloadInterCallback;

    /**
     * Registered in initVideoAd. It maps video show to event 4, click to 2, finish to 5 and close
     * to 0 on adVideoCallback, so events reach the callback from the latest showVideoAdvert call.
     * A show failure is reported instead as a load failure on reloadVideoCallback, with type 6,
     * the video error code and an empty message.
     */
    private Yodo1VideoCallback callback = new Yodo1VideoCallback() {
        @Override
        public void onVideoShow() {
            if (adVideoCallback != null) {
                adVideoCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onVideoClicked() {
            if (adVideoCallback != null) {
                adVideoCallback.onEvent(2, getAdvertCode());
            }

        }

        @Override
        public void onVideoFinish() {
            if (adVideoCallback != null) {
                adVideoCallback.onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onVideoClosed() {
            if (adVideoCallback != null) {
                adVideoCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onVideoShowFailed(int errorCode) {
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoadFailed(6, errorCode, "", getAdvertCode());
            }
        }
    };

    /**
     * Opens Drateno_WEB_URL with an ACTION_VIEW intent, so activity must not be null.
     */
    public static void goYodo1Web(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Drateno_WEB_URL));
        activity.startActivity(intent);
    }

    /**
     * Created in initInterstitialAd, and it starts fetching its image when constructed.
     * showIntersititalAdvert therefore checks only that it exists, not that the image has arrived.
     */
    private Yodo1InterAdView adView;

    /**
     * A click reports status 2 and a show status 4. Load results go to reloadInterCallback, which is set
     * only by reloadInterstitialAdvert. A load that finishes before that call is therefore not
     * reported.
     */
    private Yodo1InterAdView.OnYodo1AdsCallBack adsCallBack = new Yodo1InterAdView.OnYodo1AdsCallBack() {
        @Override
        public void setOnAdClickListener() {
            if (adInterCallback != null) {
                adInterCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void setOnAdCloseListener() {
            if (adInterCallback != null) {
                adInterCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void setOnAdShowSuccessListener() {
            if (adInterCallback != null) {
                adInterCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void setOnAdLoadSuccessListener() {
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void setOnAdLoadFailedListener() {

            if (reloadInterCallback != null) {
                // Uses type 6 like the video path, but with code 0 and a fixed message, because
                // the view's hook passes no error detail.
                reloadInterCallback.onAdvertLoadFailed(6, 0, "error: null", getAdvertCode());
            }
        }
    };


    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void initBannerAd(Activity activity) {
        // bannerView must exist before showBanner, which otherwise reports error 0. The download
        // starts here and sets the image whenever it completes, so a banner shown earlier has no
        // image yet.
        bannerView = new ImageView(activity);
        loadBannerAds(bannerView);
        // Fixed size of 600 by 100 pixels, independent of screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(600, 100);
        bannerView.setLayoutParams(layoutParams);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // A click opens the web page and then reports event 2 on bannerCallback, which
                    // only showBanner sets.
                    goYodo1Web(activity);
                    bannerCallback.onEvent(2, getAdvertCode());
                }
            }
        });
    }

    @Override
    public void initVideoAd(Activity activity) {

        // The listener is registered through a static call on Yodo1VideoAds rather than on an
        // instance.
        Yodo1VideoAds.setYodo1VideoCallback(callback);
    }

    @Override
    public void initInterstitialAd(Activity activity) {
        adView = new Yodo1InterAdView(activity);
        adView.setOnYodo1AdsCallback(adsCallBack);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }


    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        Logger.log("Advert , " + "Drateno " + " showVideoAdvert");
        // Stored before the readiness check so that the video listener's show events reach this
        // caller. When the video is not ready, error type 2 goes straight to the argument and
        // nothing is shown.
        this.adVideoCallback = callback;
        if (Yodo1VideoAds.isReady()) {
            Yodo1VideoAds.showVideoAds(activity);
        } else {
            callback.onAdError(2, "激励视频广告已过期，请再次请求广告后进行广告展示！", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        // Stored before loading starts, so a show failure reported through the video listener
        // finds it.
        this.reloadVideoCallback = callback;
        Logger.log("Advert , " + "Drateno " + " reloadVideoAdvert");
        Yodo1VideoAds.loadYodo1Video(activity);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Same readiness check that showVideoAdvert uses before showing.
        return Yodo1VideoAds.isReady();
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback callback) {
        this.adInterCallback = callback;
        Logger.log("Advert , " + "Drateno " + " showIntersititalAdvert");
        if (adView != null) {
            // If the image has not downloaded yet, showYodo1Ads does nothing and no callback fires
            // for this call.
            adView.showYodo1Ads(activity);
        } else {
            callback.onAdError(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
        // Only records the listener. The interstitial image is fetched when adView is constructed,
        // and nothing here starts another fetch.
        this.reloadInterCallback = callback;
        Logger.log("Advert , " + "Drateno " + " reloadInterstitialAdvert");
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Reports loaded without consulting adView; the actual check is the isLoded test inside
        // showYodo1Ads.
        return true;
    }


    private ImageView bannerView;
    /**
     * True from a successful showBanner until the next hide or remove, so close is detached and
     * reported at most once per show.
     */
    private boolean isShowSuccess = false;
    /**
     * Alignment passed to AdLayoutHelper.placeView. setBannerAlign replaces it, and the new value
     * takes effect at the next showBanner.
     */
    private int align = 34;

    @Override
    public void showBanner(Activity activity, AdvertCallback callback) {
        this.bannerCallback = callback;
        if (null != bannerView) {
            isShowSuccess = true;
            AdLayoutHelper.placeView(activity, bannerView, align);
            // Event 4 is reported as soon as the view is placed, whether or not the banner image
            // has finished downloading.
            callback.onEvent(4, getAdvertCode());
        } else {
            callback.onAdError(0, "", getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        // removeBanner and hideBanner behave the same way. Each detaches the view, clears the flag
        // and reports event 0. The view itself is kept, so a later showBanner can place it again.
        if (null != bannerView && isShowSuccess) {
            isShowSuccess = false;
            AdLayoutHelper.detachFromParent(activity, bannerView);
            if (null != bannerCallback) {
                bannerCallback.onEvent(0, getAdvertCode());
            }
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        Logger.log("Drateno hideBanner ");
        if (null != bannerView && isShowSuccess) {
            isShowSuccess = false;
            AdLayoutHelper.detachFromParent(activity, bannerView);
            if (null != bannerCallback) {
                bannerCallback.onEvent(0, getAdvertCode());
            }
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
    }

    @Override
    public boolean hasLoadBanner() {
        // Always true, even before the banner image download completes.
        return true;
    }

    /**
     * Hands a GET for the banner bitmap to the shared dispatcher; the outcome arrives in
     * httpListener, which writes into the given view.
     */
    public void loadBannerAds(final ImageView imageView) {
        Dispatcher dispatcher = HttpClient.getDispatcher();
        HttpRequest<Bitmap> request = HttpClient.createRequest("https://docs.example/media/ad-test-resource/ad-banner1.png", HttpMethod.GET);
        HttpListener<Bitmap> httpListener = new HttpListener<Bitmap>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, HttpReply<Bitmap> response) {
                Bitmap bitmap = response.getBody();
                if (bannerCallback != null) {
                    // Event 3 is sent before the bitmap is set, and only if showBanner has already
                    // stored bannerCallback.
                    bannerCallback.onEvent(3, getAdvertCode());
                }
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed(int what, HttpReply<Bitmap> response) {
                if (bannerCallback != null) {
                    bannerCallback.onEvent(2, getAdvertCode());
                }
            }

            @Override
            public void onFinish(int what) {

            }
        };
        request.setCachePolicy(CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE);
        // The what value 1 is passed back to each listener method, but none of them reads it.
        dispatcher.dispatch(1, request, httpListener);
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }
}
