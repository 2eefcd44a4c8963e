/*
 * Static entry point for the video ad: stores the event callback, downloads the video on a
 * background thread and launches Yodo1VPActivity. Set the callback before showVideoAds, since the
 * activity reads it when created. isReady turns true only after a download finishes, and from then
 * on load calls return at once. The file name written here is the one the activity plays from the
 * cache directory.
 */
package com.drateno.advert.adapter.kit;

import app.http.core.HttpMethod;
import app.http.core.Headers;
import app.http.core.download.DownloadListener;
import app.http.core.download.DownloadRequest;
import app.http.core.download.Downloader;
import sdk.base.util.common.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Yodo1VideoAds {
    public static Yodo1VideoCallback yodo1VideoCallback ;
    /**
     * Set true only by the download finish listener and never cleared here.
     */
    private static boolean isVideoLoded = false ;


    public static void setYodo1VideoCallback(Yodo1VideoCallback cb){
        yodo1VideoCallback=cb;
    }


    public static void showVideoAds(Activity act){
        Intent intent = new Intent(act,Yodo1VPActivity.class);
        // Passes the caller's current orientation, which the activity uses to lock its own screen.
        intent.putExtra("orientation",act.getResources().getConfiguration().orientation);
        act.startActivity(intent);
    }

    public static boolean isReady(){
        return isVideoLoded;
    }


    public static void loadYodo1Video(final Context context) {

        // Because the flag is set only when a download finishes, calls made before then each start
        // a download.
        if (isVideoLoded==true){
            Logger.log("Yodo1VideoAd  本地已有缓存的广告，忽略本次下载" );
            return;
        }

        new Thread(new Runnable() {
            @Override public void run() {
                String url ="https://assets.example/media/ad-test-resource/ad-video-landscape.mp4";
                // Landscape video unless the context is in portrait.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    url ="https://assets.example/media/ad-test-resource/ad-video-portrait.mp4";
                }

                // Writes into the cache directory as local_video.mp4, the path Yodo1VPActivity
                // builds in onCreate.
                Downloader.INSTANCE.download(0,
                        new DownloadRequest(url,
                                HttpMethod.GET,
                                context.getCacheDir().getAbsolutePath(),
                                "local_video.mp4", true,true),
                        new DownloadListener() {
                            @Override
                            public void onStart(int what, boolean isResume, long rangeSize, @Nullable Headers
                                    headers, long allCount) {}

                            @Override
                            public void onProgress(int what, int progress, long fileCount, long speed) {}

                            @Override
                            public void onFinish(int what, @NonNull String filePath) {
                                Logger.log("Yodo1VideoAd  下载完成 ： " + filePath );
                                isVideoLoded=true;
                            }
                        });
            }
        }).start();




    }



}
