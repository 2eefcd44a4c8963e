/*
 * Routes taps on the debug panel's ad buttons to the advert calls, choosing the call by the tapped
 * button's label. The interstitial and video shows get callback adapters that reach back into this
 * listener for its activity and status view. The banner show gets a callback whose methods do
 * nothing.
 */
package com.drateno.advert.diagnostics;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;

final class DebugButtonListener implements View.OnClickListener {
    final Button button;
    final Activity activity;
    final TextView statusView;

    DebugButtonListener(Button button, Activity activity, TextView statusView) {
        this.button = button;
        this.activity = activity;
        this.statusView = statusView;
    }

    public void onClick(View v) {
        // Labels are compared exactly with the ones DebugPanel sets, so renaming a button there
        // changes which branch runs.
        if (this.button.getText().equals("InterstitialAd")) {
            Yodo1Advert.showInterstitial(this.activity, new InterstitialCallbackAdapter(this));
        } else if (this.button.getText().equals("VideoAd")) {
            Yodo1Advert.showVideo(this.activity, new VideoCallbackAdapter(this));
        } else if (this.button.getText().equals("BannerAd")) {
            Yodo1Advert.showBanner(this.activity, new BannerCallback() {
                @Override
                public void onBannerShow() {

                }

                @Override
                public void onBannerShowFailed(AdErrorCode error) {

                }

                @Override
                public void onBannerClosed() {

                }

                @Override
                public void onBannerClicked() {

                }

            });
        } else {
            // Any label not matched above ends up here, and that includes the "HideBannerAd"
            // button.
            Yodo1Advert.hideBanner(this.activity);
        }
    }
}
