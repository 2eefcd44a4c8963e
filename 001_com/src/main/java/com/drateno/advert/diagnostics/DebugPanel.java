/*
 * Puts a "Test Mode" button on an activity's content view. A tap on it shows a centred popup with
 * the app key, the device id and either four ad test buttons or an embedded web page. The popup is
 * kept in one static field, which the interstitial callbacks use to dismiss it and reopen it. Each
 * ad button gets its own DebugButtonListener, and all of them share the ids text view.
 */
package com.drateno.advert.diagnostics;

import sdk.base.util.common.MetaDataUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.advert.util.OnlineConfigUtils;

public class DebugPanel {

    /**
     * Null until the first showPanel call, and replaced whenever showPanel runs for a different
     * activity.
     */
    static PopupWindow testPanel;

    public static void addTestButton(final Activity activity) {
        // The test button goes straight into android.R.id.content and is added after the
        // activity's own views.
        final ViewGroup contentParent = (ViewGroup)activity.findViewById(android.R.id.content);

        Button testButton = new Button(activity);
        testButton.setText("Test Mode");

        RelativeLayout.LayoutParams rllp =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentParent.addView(testButton, rllp);

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is captured as final, so each tap opens the panel bound to the
                // activity that added the button.
                showPanel(activity);
            }
        });
    }


    static void showPanel(Activity activity) {


        // Built once per activity and kept in a static field. Later calls from the same activity
        // reuse the layout; another activity gets a new one, bound to it.
        if (testPanel == null || testPanel.getContentView().getContext() != activity) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(20, 20, 20, 20);
            // InterstitialClosedRefresh and VideoClosedRefresh build this same text again after an
            // ad closes, so a change here should be made there too.
            String gameSecretStr = OnlineConfigUtils.getGameAppKey(activity);
            String yDeviceIdStr = MetaDataUtils.getString(activity, "YDEVICEID");
            String idsStr = "AppKey: " + gameSecretStr + "\nDeviceId: " + yDeviceIdStr;
            TextView idsView = new TextView(activity);
            idsView.setText(idsStr);

            RelativeLayout.LayoutParams rllp =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.addView(idsView, rllp);


            String source = OnlineConfigUtils.getTestDeviceSource(activity);
            // If the test-device source is set and is anything other than "PA", the panel shows
            // the web view. An empty or missing source, or "PA", gives the four ad buttons.
            if (!TextUtils.isEmpty(source) && !source.equals("PA")) {
                WebView docsView = new WebView(activity);
                docsView.loadUrl("https://docs.example/#/");
                docsView.getSettings().setJavaScriptEnabled(true);
                // The cache is disabled, so each panel build fetches the page fresh.
                docsView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                docsView.getSettings().setSupportZoom(false);
                docsView.getSettings().setBuiltInZoomControls(false);
                // The web view has a fixed height of 300 pixels and a width that wraps its
                // content.
                RelativeLayout.LayoutParams docsLayout =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                300);
                layout.addView(docsView, docsLayout);
            } else {
                Button interstitialAd = new Button(activity);
                interstitialAd.setText("InterstitialAd");
                layout.addView(interstitialAd, rllp);

                Button videoAd = new Button(activity);
                videoAd.setText("VideoAd");
                layout.addView(videoAd, rllp);

                Button bannerAd = new Button(activity);
                bannerAd.setText("BannerAd");
                layout.addView(bannerAd, rllp);

                Button hideBanner = new Button(activity);
                hideBanner.setText("HideBannerAd");
                layout.addView(hideBanner, rllp);

                // All four listeners share idsView as their status view, and the closed-ad
                // runnables rewrite it.
                bindButtonClick(activity, interstitialAd, idsView);
                bindButtonClick(activity, videoAd, idsView);
                bindButtonClick(activity, bannerAd, idsView);
                bindButtonClick(activity, hideBanner, idsView);
            }

            testPanel = new PopupWindow(layout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // This is set on every show, even when the popup is reused. A background drawable lets the
        // outside-touch setting below dismiss the popup on taps outside it.
        testPanel.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap)null));
        testPanel.setTouchable(true);
        testPanel.setOutsideTouchable(true);

        ViewGroup contentParent = (ViewGroup)activity.findViewById(android.R.id.content);
        // The popup is shown centred over the content view of the activity passed in, with no
        // offset.
        testPanel.showAtLocation(contentParent, Gravity.CENTER, 0, 0);
    }


    /**
     * The button's text decides what a tap does, because DebugButtonListener matches on it. Any
     * label other than the three ad labels hides the banner.
     */
    public static void bindButtonClick(final Activity activity, final Button button, final TextView statusView) {
        button.setOnClickListener(new DebugButtonListener(button, activity, statusView));
    }
}
