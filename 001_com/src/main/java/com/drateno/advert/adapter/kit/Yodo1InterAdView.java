/*
 * Implements an interstitial the app serves itself. Construction inflates the layout into this
 * view, wires the image and close button, and starts the image download. showYodo1Ads adds the
 * view to the activity's content frame once the bitmap has arrived, and removeYodo1Ads takes it
 * out again. Every load, show, click and close is reported through the single OnYodo1AdsCallBack,
 * which is invoked without a null check.
 */
package com.drateno.advert.adapter.kit;

import app.http.core.HttpClient;
import app.http.core.HttpMethod;
import app.http.core.rest.CachePolicy;
import app.http.core.rest.Dispatcher;
import app.http.core.rest.HttpListener;
import app.http.core.rest.HttpReply;
import app.http.core.rest.HttpRequest;
import sdk.base.util.common.ResourceHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Yodo1InterAdView extends RelativeLayout {
    private Context context;
    private RelativeLayout view;
    private FrameLayout frameLayout;
    private Bitmap bm;
    private ImageView adImg;
    private ImageButton adCloseBtn;
    private boolean isLoded;
    private OnYodo1AdsCallBack adsCallBack;

    public interface OnYodo1AdsCallBack{
        void setOnAdClickListener();
        void setOnAdCloseListener();
        void setOnAdShowSuccessListener();
        void setOnAdLoadSuccessListener();
        void setOnAdLoadFailedListener();
    }

    public Yodo1InterAdView(Context context) {
        super(context);
        this.context = context;
        // With this as root, View.inflate attaches the layout to this view and returns the root.
        // The field view therefore refers to this same object, and it is what gets added and
        // removed.
        view = (RelativeLayout) View.inflate(context, ResourceHelper.getLayout(context,"drateno_inter_view"),this);
        initView();
        loadAds();
    }

    private void initView(){
        // Ids are looked up by name at runtime through ResourceHelper, so the layout must define
        // both names.
        adImg = (ImageView) view.findViewById(ResourceHelper.getId(context,"drateno_iv_interimg"));
        adCloseBtn = (ImageButton) view.findViewById(ResourceHelper.getId(context,"drateno_iv_interclose"));
        adImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://promo.example/"));
                context.startActivity(intent);
                // Opens the same promotion page as the adapter's goYodo1Web, then reports the
                // click.
                adsCallBack.setOnAdClickListener();
            }
        });
        adCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only detaches the view. bm and isLoded are kept, so the same image can
                // be shown again without another download.
                removeYodo1Ads();
                adsCallBack.setOnAdCloseListener();
            }
        });
    }




    /**
     * Once a download succeeds, this stays true; nothing sets it back to false.
     */
    public boolean adLoaded(){
        return isLoded;
    }

    public void loadAds(){
        Dispatcher dispatcher = HttpClient.getDispatcher();
        HttpRequest<Bitmap> request = HttpClient.createRequest("https://docs.example/media/ad-test-resource/ad-interestital.png", HttpMethod.GET);
        HttpListener<Bitmap> httpListener = new HttpListener<Bitmap>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, HttpReply<Bitmap> response) {
                // The bitmap is stored before the flag is raised, so a show that sees isLoded also
                // finds bm set.
                bm = response.getBody();
                isLoded = true;
                adsCallBack.setOnAdLoadSuccessListener();
            }

            @Override
            public void onFailed(int what, HttpReply<Bitmap> response) {
                // A failure leaves isLoded false, so showYodo1Ads does nothing until loadAds
                // succeeds on a later call.
                adsCallBack.setOnAdLoadFailedListener();
            }

            @Override
            public void onFinish(int what) {

            }
        };
        request.setCachePolicy(CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE);

        dispatcher.dispatch(1, request, httpListener);
    }

    public void showYodo1Ads(Activity activity) {
        if (isLoded) {
            // Looks up the activity's content FrameLayout on each show and keeps it.
            // removeYodo1Ads relies on that reference, so it must follow a successful show.
            frameLayout = (FrameLayout) activity.findViewById(Window.ID_ANDROID_CONTENT);
            frameLayout.addView(view);
            adImg.setImageBitmap(bm);
            adsCallBack.setOnAdShowSuccessListener();
        }
    }

    public void removeYodo1Ads() {
        frameLayout.removeView(view);
    }



    public void setOnYodo1AdsCallback(OnYodo1AdsCallBack adsCallBack){
        this.adsCallBack = adsCallBack;
    }
}
