/*
 * Plays a downloaded ad video full screen from the app cache directory, then swaps to a closing
 * page with a tappable background image. onCreate locks the orientation passed in the intent,
 * binds the views, sets the video path and starts fetching the closing-page bitmap. Each onResume
 * calls loadVideoView, which registers the surface callback once, installs the player listeners
 * and starts the countdown. Surface creation prepares the player and seeks, and preparation starts
 * playback. The millisecond position is shared by onPause, surfaceDestroyed, surfaceCreated and
 * the countdown, and every event goes to the callback held statically by Yodo1VideoAds.
 */
package com.drateno.advert.adapter.kit;

import app.http.core.HttpClient;
import app.http.core.HttpMethod;
import app.http.core.rest.CachePolicy;
import app.http.core.rest.Dispatcher;
import app.http.core.rest.HttpListener;
import app.http.core.rest.HttpReply;
import app.http.core.rest.HttpRequest;
import sdk.base.util.common.Logger;
import sdk.base.util.common.ResourceHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

public class Yodo1VPActivity extends Activity {

    private ImageView img_bg;
    private ImageView imgclose;
    private SurfaceView surfaceView;
    private RelativeLayout rel_video;
    private RelativeLayout rel_down;
    private Yodo1CountDownView cdv;

    /**
     * Read from the static field when the activity object is created, so a callback set after that
     * does not reach this activity.
     */
    private Yodo1VideoCallback callback = Yodo1VideoAds.yodo1VideoCallback;

    /**
     * Closing-page image; it is set only by a successful HTTP reply and stays null otherwise, in
     * which case completion falls back to a bundled drawable.
     */
    private Bitmap bm;
    private MediaPlayer player ;
    private SurfaceHolder holder;
    private MyCallBack surfaceCallback;
    /**
     * Set in onPause when the video layout was showing or the player was playing; onResume clears
     * it and shows the video layout again.
     */
    private boolean videoPause=false;
    /**
     * Assigned in onCreate to local_video.mp4 in the cache directory, the same file name
     * Yodo1VideoAds downloads to.
     */
    private String videoPath="";


    /**
     * Called from loadVideoView with the whole seconds left, so every resume restarts the
     * countdown from the remaining time.
     */
    private void setCdvCountDown(int time){
        //设置倒计时时间
        cdv.setCountdownTime(time);
        //开始倒计时
        cdv.startCountDown();
    }


    /**
     * Playback position in milliseconds; 0 plays from the start, and a value saved on pause or
     * surface loss is both the seek target and the countdown offset.
     */
    int position=0;

    /**
     * Picks the portrait image unless the orientation is landscape; the reply only fills bm, and
     * nothing is shown until the video completes.
     */
    private void loadLoaingPage(int orientation) {
        String url ="https://docs.example/media/ad-test-resource/ad-video-landing-page-portrait.png";
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            url="https://docs.example/media/ad-test-resource/ad-video-landing-page-landscape.png";
        }

        Dispatcher dispatcher = HttpClient.getDispatcher();
        HttpRequest request = HttpClient.createRequest(url, HttpMethod.GET);
        HttpListener<Bitmap> listener = new HttpListener<Bitmap>() {
                    @Override
                    public void onStart(int id) {

                    }

                    @Override
                    public void onSucceed(int id, HttpReply<Bitmap> reply) {

                        bm =reply.getBody();
                    }

                    @Override
                    public void onFailed(int id, HttpReply<Bitmap> reply) {

                    }

                    @Override
                    public void onFinish(int id) {

                    }
                };
        request.setCachePolicy(CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE);
        dispatcher.dispatch(1, request, listener);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extra means portrait, and any value other than portrait, including undefined,
        // locks the screen to landscape.
        int orientation = this.getIntent().getIntExtra("orientation",Configuration.ORIENTATION_PORTRAIT);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Android requires window features to be requested before setContentView, so these calls
        // must stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(ResourceHelper.getLayout(this,"drateno_vp_activity"));

        // Must follow setContentView, because the view lookups return null before the layout is
        // set.
        initView();




        videoPath = this.getCacheDir().getAbsolutePath()+"/local_video.mp4";

        // The bitmap arrives asynchronously and playback does not wait for it.
        loadLoaingPage(orientation);
    }

    /**
     * Finds views by resource name, creates the single MediaPlayer reused across resumes until
     * onDestroy, and wires the taps: background opens a browser view, close reports and finishes,
     * and the surface reports a click.
     */
    public void initView(){
        cdv = (Yodo1CountDownView)this.findViewById(ResourceHelper.getId(this,"drateno_view_countdowm"));

        surfaceView = (SurfaceView)this.findViewById(ResourceHelper.getId(this,"drateno_surfaceview_player"));
        rel_video = (RelativeLayout)this.findViewById(ResourceHelper.getId(this,"drateno_rel_player"));
        rel_down  = (RelativeLayout)this.findViewById(ResourceHelper.getId(this,"drateno_rel_closepage"));
        img_bg    = (ImageView)this.findViewById(ResourceHelper.getId(this,"drateno_iv_bgimage"));
        imgclose = (ImageView)this.findViewById(ResourceHelper.getId(this,"drateno_iv_close")) ;

        player = new MediaPlayer();

        img_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://promo.example/"));
                startActivity(intent);
            }
        });

        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Together with the swallowed back key, this is the only path in this class that
                // finishes the activity.
                callback.onVideoClosed();
                Yodo1VPActivity.this.finish();
            }
        });

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onVideoClicked();
            }
        });
    }

    public void loadVideoView(){

        try {
            // The surface callback is added once; each return reloads through it.
            if (surfaceCallback == null) {
                surfaceCallback = new MyCallBack();
                surfaceView.getHolder().addCallback(surfaceCallback);
            }

            // Setting a listener replaces the earlier one, so repeated resumes do not stack
            // listeners.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    Logger.log("Yodo1VP  播放成功 ： ");
                    callback.onVideoShow();
                }
            });

            // Reports the finish, hides the video layout, shows the closing page and fills its
            // image from bm or from the drawable matching the current orientation.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Logger.log("Yodo1VP  播放完成 ： ");
                    callback.onVideoFinish();
                    rel_video.setVisibility(View.GONE);
                    rel_down.setVisibility(View.VISIBLE);

                    if (bm!=null){
                        img_bg.setImageBitmap(bm);
                    }else {
                        // Uses the current configuration, which normally matches the orientation
                        // onCreate locked.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                            img_bg.setImageResource(ResourceHelper.getDrawable(Yodo1VPActivity.this,"yodo1splash_portrait"));
                        }else {
                            img_bg.setImageResource(ResourceHelper.getDrawable(Yodo1VPActivity.this,"yodo1splash_landscape"));
                        }

                    }
                }
            });

            // Listeners are already set, so a missing or unreadable file here skips only the
            // countdown through the catch below.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
            mediaMetadataRetriever.release();

            // The duration metadata is a millisecond string; what is left after the saved position
            // is rounded to whole seconds: "15499" gives 15 and "15500" gives 16 from the start. A
            // null or non-numeric value throws, the catch below swallows it, and the countdown
            // never starts.
            int dur = (int) Math.round((Double.valueOf(duration) - position)/1000.0);

            setCdvCountDown(dur);

            Logger.log("Yodo1VP  当前视频总时长 ： "+duration);

            Logger.log("Yodo1VP  当前视频总时长 ： "+dur);
        }catch (Exception e){
            //播放失败
        }


    }


    @Override
    protected void onResume() {
        super.onResume();

        // If the closing page was showing at pause and the player was not playing, the flag stays
        // false and the closing page remains.
        if (videoPause==true){
            videoPause=false;
            rel_video.setVisibility(View.VISIBLE);
            rel_down.setVisibility(View.GONE);
        }

        // Runs on every resume, not only the first. Listeners and the countdown, from the saved
        // position, are installed again each time the activity returns.
        loadVideoView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks a pause even before playback starts, as long as the video layout is visible.
        if (rel_video.getVisibility()==View.VISIBLE){
            videoPause=true;
        }

        if (player!=null && player.isPlaying()){
            try {
                player.pause();
                // Read after pausing so the saved position matches where the frame stopped.
                position = player.getCurrentPosition();
                videoPause=true;
            }catch (Exception e){

            }

        }
    }


    @Override
    protected void onDestroy() {
        // Stops, resets and releases the player, then clears the field; an IllegalStateException
        // from a player in the wrong state is ignored.
        super.onDestroy();

        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.release();
                player = null;
            }
        }catch (IllegalStateException e){

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super, so the default back handling does not run and the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Binds the player to the surface and loads the video when the surface appears, and saves the
     * position and stops the player when it goes away.
     */
    private class MyCallBack implements SurfaceHolder.Callback{
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Uri uri = Uri.parse(videoPath);

            player.setDisplay(holder);
            if (! player.isPlaying()){
                try {
                    // Reset returns the player to the idle state, the only state in which
                    // setDataSource is allowed, including after an earlier stop.
                    player.reset();
                    // 设置播放视频源
                    player.setDataSource(Yodo1VPActivity.this,uri);
                    // 准备播放视频
                    player.prepare();
                    // 在指定位置开始播放视频

                    player.seekTo(position);

                    Logger.log("Yodo1VP  开始播放 ： " + position);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only an I/O failure while loading is reported, always with code 0.
                    callback.onVideoShowFailed(0);
                }

            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
        /**
         * 销毁surface
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player.isPlaying()){
                // The position in milliseconds is kept so the next surfaceCreated resumes from
                // there. A surface destroyed during a pause keeps the value that onPause saved.
                position = player.getCurrentPosition();
                // Stopping leaves the player unable to restart directly, which is why
                // surfaceCreated resets it before loading again.
                player.stop();

                Logger.log("Yodo1VP  当前播放市场 ： "+position);
            }
        }
    }

}
