/*
 * Lays a controls layer over a video player view: an optional click-button strip at the top and a
 * bottom bar with elapsed time and an optional progress bar. While playing, a runnable on the
 * host's handler polls the player about every 16 ms. It writes the position into the host, fires
 * the one-time started notification, and shows the overlay's post layout. Touches fade the
 * controls in or out; visible controls hide themselves after 3 seconds, and after a fade-out a
 * second task sets the views to GONE. MediaPlayer callbacks pass duration, completion and errors
 * to the host, and setVideoPath registers them and sets the source before startPlayback starts the
 * player.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.SdkRegistry;
import com.chartboost.sdk.ViewController.InteractionListener;
import com.chartboost.sdk.Libraries.CBUtility;
import com.chartboost.sdk.Libraries.DeviceScale;
import com.chartboost.sdk.Libraries.JsonUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The class encompasses the typical controls overlaid on top of the video overlay. This
 * includes a timer and a progress view, to help visualize the percentage of the video already
 * seen. The class also has a VideoPlayerView in its hierarchy.
 */
@SuppressLint("ViewConstructor")
public class VideoControlsLayout extends RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

  /**
   * The host's fields (videoPosition, videoDuration, showProgressBar, controlsAllowed) are read
   * and written directly from here.
   */
  final HostContainer videoHost;
  final VideoPlayerView videoView;
  final RelativeLayout container;
  /**
   * This and clickOverlay are both null when the host's assets have no "video-click-button" entry,
   * and every use checks for that.
   */
  final BorderLayout videoClickButtonLayout;
  final ButtonOverlayLayout clickOverlay;
  final BorderLayout controlsBar;
  final TextView timeView;
  final RoundedProgressView progressBar;
  @SuppressWarnings("ConstantConditions")
  private final static CharSequence PLACEHOLDER_TIME = "00:00";
  /**
   * Records the target state of the last show or hide; animateControls does nothing when asked for
   * the state it already holds.
   */
  private boolean controlsVisible = false;
  /**
   * Set by disableControls and never cleared here; while set, showing the controls leaves the
   * click-button strip hidden.
   */
  private boolean controlsLocked = false;
  /**
   * The handler comes from the host, so the removeCallbacks calls here remove only this class's
   * runnables, matched by identity.
   */
  final Handler handler;



  /**
   * Posted 3000 ms after a fade-in; it starts a fade-out, which in turn schedules hideViewsTask.
   */
  private final Runnable hideControlsTask = new Runnable() {
    @Override
    public void run() {
      toggleControls(false);
    }
  };

  /**
   * With fillAfter, a faded-out view stays laid out at alpha 0 and can still be touched. This task
   * sets the views to GONE and disables the overlay once the fade has run.
   */
  private final Runnable hideViewsTask = new Runnable() {
    @Override
    public void run() {
      if (videoClickButtonLayout != null) {
        videoClickButtonLayout.setVisibility(View.GONE);
      }
      if (videoHost.showProgressBar) {
        progressBar.setVisibility(View.GONE);
      }
      controlsBar.setVisibility(View.GONE);
      if (clickOverlay != null) {
        clickOverlay.setEnabled(false);
      }
    }
  };

  /**
   * Reposts itself about every 16 ms, roughly 60 times a second, until removed; when the host has
   * no overlay it returns before reposting, so polling stops.
   */
  final Runnable progressUpdater = new Runnable() {
    // Starts at 0, so during the first second the text keeps the "00:00" placeholder; the first
    // update comes at 1000 ms.
    private int lastSeconds = 0;

    @Override
    public void run() {
      final HostContainer.PlaybackOverlay currentOverlay = videoHost.getOverlay();
      if (currentOverlay == null) {
        return;
      }

      if (videoView.getPlayer().isPlaying()) {
        int currentPosition = videoView.getPlayer().getCurrentPosition();
        // Only positive readings are stored, so a 0 from the player does not overwrite a saved
        // position.
        if (currentPosition > 0) {
          videoHost.videoPosition = currentPosition;
          // Any positive millisecond count passes the check, so the started notification fires on
          // the first such reading, and the started flag keeps it to once.
          if (videoHost.videoPosition / 1000f > 0 && !videoHost.isVideoStarted()) {
            videoHost.notifyVideoStarted();
            videoHost.setVideoStarted(true);
          }
        }

        // get the progress relative to video length
        float progress = currentPosition / (float)videoView.getPlayer().getDuration();
        // Progress is a fraction of the duration; 15000 ms into a 30000 ms video gives 0.5.
        if (videoHost.showProgressBar) {
          progressBar.setProgress(progress);
        }
        // trigger an update if there's been an increment in time
        final int currentSeconds = currentPosition / 1000;
        // The text changes only when the whole second changes; 75400 ms gives 75 s, shown as
        // "01:15".
        if (lastSeconds != currentSeconds) {
          lastSeconds = currentSeconds;
          final int mins = currentSeconds / 60;
          final int secs = currentSeconds % 60;
          timeView.setText(String.format(Locale.US, "%02d:%02d", mins, secs));
        }
      }

      // Checked on every tick, even while paused; the post layout is shown only while it is still
      // GONE, so this runs once per showing.
      if (currentOverlay.hasPostLayout()) {
        final RelativeLayout postLayout = currentOverlay.getPostLayout(true);
        if (postLayout.getVisibility() == View.GONE) {
          videoHost.showLayout(true, postLayout);
          postLayout.setEnabled(true);
        }
      }

      // Removing before posting keeps a single pending copy, even if startPlayback has posted one
      // too.
      handler.removeCallbacks(progressUpdater);
      handler.postDelayed(progressUpdater, 16);
    }
  };

  public VideoControlsLayout(final Context context, final HostContainer playbackFragment) {
    super(context);
    videoHost = playbackFragment;
    handler = playbackFragment.handler;

    final JSONObject config = playbackFragment.getAssets();
    final float density = context.getResources().getDisplayMetrics().density;
    // Ten dp in pixels, used for padding and margins; at density 2 it is 20 px.
    final int px10 = Math.round(10 * density);
    final SdkRegistry reg = SdkRegistry.getInstance();

    videoView = reg.register(new VideoPlayerView(context));
    RelativeLayout.LayoutParams videoViewLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    videoViewLayout.addRule(CENTER_IN_PARENT);
    this.addView(videoView, videoViewLayout);

    container = reg.register(new RelativeLayout(context));
    // layout for the click button, which uses the BorderLayout for its borders

    if (config != null && !config.isNull("video-click-button")) {
      // Built only when the assets hold a non-null "video-click-button"; the strip starts hidden
      // until the controls are shown.
      videoClickButtonLayout = reg.register(new BorderLayout(context));
      videoClickButtonLayout.setVisibility(View.GONE);
      clickOverlay = new ButtonOverlayLayout(context) {
        @Override
        protected void onClicked(final MotionEvent e) {
          // Reports the tap position and the overlay's current size to the host as a JSON object.
          final JSONObject contentView = JsonUtils.toJson(new JsonUtils.KeyValue[] {
              JsonUtils.pair("x", e.getX()), JsonUtils.pair("y", e.getY()),
              JsonUtils.pair("w", VideoControlsLayout.this.clickOverlay.getWidth()),
              JsonUtils.pair("h", VideoControlsLayout.this.clickOverlay.getHeight())});
          videoHost.onVideoClick(contentView);
        }
      };
      clickOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
      final DeviceScale scales = playbackFragment.deviceScale;
      final Point videoClickButtonSize = playbackFragment.getAssetPoint("video-click-button");
      final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // The asset point is divided by the device scale factor; a point of (40, 20) at factor 2
      // gives margins of 20 and 10.
      buttonLayoutParams.leftMargin = Math.round(videoClickButtonSize.x / scales.getScaleFactor());
      buttonLayoutParams.topMargin = Math.round(videoClickButtonSize.y / scales.getScaleFactor());
      playbackFragment.applyImageSize(buttonLayoutParams, scales, 1f);
      clickOverlay.setImage(scales);

      videoClickButtonLayout.addView(clickOverlay, buttonLayoutParams);

      // set it in the correct position in the video
      final LayoutParams clickButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, buttonLayoutParams.height + px10);
      // The strip spans the width at the top of the container and is 10 dp taller than the
      // button's height.
      clickButtonParams.addRule(ALIGN_PARENT_TOP);
      container.addView(videoClickButtonLayout, clickButtonParams);
    } else {
      videoClickButtonLayout = null;
      clickOverlay = null;
    }

    // layout for the controls bar, which uses the BorderLayout for its borders
    controlsBar = reg.register(new BorderLayout(context));
    controlsBar.setVisibility(View.GONE);
    // The bar is 32.5 dp tall at the bottom; at density 2 that rounds to 65 px.
    final LayoutParams barLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(32.5f * density));
    barLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
    container.addView(controlsBar, barLayoutParams);

    controlsBar.setGravity(Gravity.CENTER_VERTICAL);
    controlsBar.setPadding(px10, px10, px10, px10);

    timeView = reg.register(new TextView(context));
    timeView.setTextColor(Color.WHITE);
    timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    timeView.setText(PLACEHOLDER_TIME);
    timeView.setPadding(0, 0, px10, 0);
    timeView.setSingleLine();
    // Measuring with no limits gives the natural width of "00:00" plus the right padding; that
    // fixed width keeps the bar's layout steady as the digits change.
    timeView.measure(0, 0);
    final int timeWidth = timeView.getMeasuredWidth();
    timeView.setGravity(Gravity.CENTER);
    final LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(timeWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    controlsBar.addView(timeView, timeLayoutParams);

    progressBar = reg.register(new RoundedProgressView(context));
    progressBar.setVisibility(View.GONE);
    final LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(10 * density));

    progressLayoutParams.setMargins(0, CBUtility.dpToPx(1, context), 0, 0);
    controlsBar.addView(progressBar, progressLayoutParams);

    LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // The container is pinned to the video view's four edges, so the controls sit over the video
    // rather than the whole layout.
    containerLayoutParams.addRule(ALIGN_TOP, videoView.getId());
    containerLayoutParams.addRule(ALIGN_BOTTOM, videoView.getId());
    containerLayoutParams.addRule(ALIGN_LEFT, videoView.getId());
    containerLayoutParams.addRule(ALIGN_RIGHT, videoView.getId());
    this.addView(container, containerLayoutParams);

    // Sets the first mode from the orientation: portrait gives fullscreen.
    updateLayoutForOrientation();
  }

  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);

    if (clickOverlay != null) {
      clickOverlay.setEnabled(enabled);
    }

    // Enabling hides the controls at once, with no animation.
    if (enabled) {
      setControlsVisible(false);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops polling once detached, so the updater does not keep reposting on the shared handler.
    handler.removeCallbacks(progressUpdater);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    // Reacts only to a first touch down while playing; returning false also means the rest of that
    // gesture is not delivered here.
    if (!videoView.getPlayer().isPlaying() || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
      return false;
    }

    if (videoHost != null) {
      toggleControls(true);
    }
    return true;
  }

  @Override
  public void onCompletion(final MediaPlayer mediaPlayer) {
    // Setting the position to the full duration tells the host the video ran to the end.
    videoHost.videoPosition = videoView.getPlayer().getDuration();
    // notify the listener that play with the video has completed
    if (videoHost.getOverlay() != null) {
      videoHost.getOverlay().onVideoComplete();
    }
  }

  @Override
  public void onPrepared(final MediaPlayer mediaPlayer) {
    // Stores the duration; the overlay is then cast to InteractionListener, so it has to implement
    // that interface.
    videoHost.videoDuration = videoView.getPlayer().getDuration();
    ((InteractionListener)videoHost.getOverlay()).setVideoReady(true);
  }

  @Override
  public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
    videoHost.onVideoError();
    // Returning false makes MediaPlayer also call onCompletion after the error.
    return false;
  }

  /**
   * Touches pass true, giving a 100 ms fade instead of 200 ms.
   */
  void toggleControls(final boolean fast) {
    // hide/show the controls
    animateControls(!controlsVisible, fast);
  }

  protected void animateControls(final boolean show, final boolean fast) {
    // Pending hide tasks are cancelled before the guards, so even a refused call stops a scheduled
    // auto-hide.
    handler.removeCallbacks(hideControlsTask);
    handler.removeCallbacks(hideViewsTask);
    if (!videoHost.controlsAllowed || !videoHost.canShowControls()) {
      return;
    }
    if (show == controlsVisible) {
      return;
    }

    controlsVisible = show;

    // for animating the visibility
    final AlphaAnimation animation;
    if (controlsVisible) {
      animation = new AlphaAnimation(0, 1);
    } else {
      animation = new AlphaAnimation(1, 0);
    }
    animation.setDuration(fast ? 100 : 200);
    // fillAfter holds the final alpha after the animation, which is why a fade-out needs
    // hideViewsTask to set GONE.
    animation.setFillAfter(true);

    // make sure the controls are visible
    if (!controlsLocked && videoClickButtonLayout != null) {
      // The views are made visible even when hiding, so the fade-out can be seen; both views share
      // one animation instance.
      videoClickButtonLayout.setVisibility(View.VISIBLE);
      videoClickButtonLayout.startAnimation(animation);
      if (clickOverlay != null) {
        clickOverlay.setEnabled(true);
      }
    }
    if (videoHost.showProgressBar) {
      progressBar.setVisibility(View.VISIBLE);
    }

    controlsBar.setVisibility(View.VISIBLE);
    controlsBar.startAnimation(animation);

    // automatically hide the controls after a while
    if (controlsVisible) {
      // Shown controls hide after 3000 ms; hidden ones are set GONE after the fade's 100 or 200
      // ms.
      handler.postDelayed(hideControlsTask, 3000);
    } else {
      handler.postDelayed(hideViewsTask, animation.getDuration());
    }
  }


  public void setControlsVisible(final boolean visible) {
    // reset the timer for hiding the controls
    handler.removeCallbacks(hideControlsTask);
    handler.removeCallbacks(hideViewsTask);

    // make sure the controls are visible
    if (visible) {
      if (!controlsLocked && videoClickButtonLayout != null) {
        videoClickButtonLayout.setVisibility(View.VISIBLE);
      }
      if (videoHost.showProgressBar) {
        progressBar.setVisibility(View.VISIBLE);
      }
      controlsBar.setVisibility(View.VISIBLE);
      if (clickOverlay != null) {
        clickOverlay.setEnabled(true);
      }
    } else {
      if (videoClickButtonLayout != null) {
        // Clearing the animation drops any alpha held by fillAfter, so the views are hidden at
        // once.
        videoClickButtonLayout.clearAnimation();
        videoClickButtonLayout.setVisibility(View.GONE);
      }
      controlsBar.clearAnimation();
      if (videoHost.showProgressBar) {
        progressBar.setVisibility(View.GONE);
      }
      controlsBar.setVisibility(View.GONE);
      if (clickOverlay != null) {
        clickOverlay.setEnabled(false);
      }
    }

    controlsVisible = visible;
  }

  public void setFullscreenMode(final boolean fullscreen) {
    // A color of 0 is fully transparent.
    int backgroundColor = 0;
    if (fullscreen) {
      backgroundColor = Color.BLACK;
    }
    this.setBackgroundColor(backgroundColor);

    final LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // In fullscreen the container fills the whole layout; otherwise it matches the video's bounds.
    if (!fullscreen) {
      containerLayoutParams.addRule(ALIGN_TOP, videoView.getId());
      containerLayoutParams.addRule(ALIGN_BOTTOM, videoView.getId());
      containerLayoutParams.addRule(ALIGN_LEFT, videoView.getId());
      containerLayoutParams.addRule(ALIGN_RIGHT, videoView.getId());
    }
    container.setLayoutParams(containerLayoutParams);

    if (videoClickButtonLayout != null) {
      videoClickButtonLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      videoClickButtonLayout.requestLayout();
    }
  }

  public void updateLayoutForOrientation() {
    // Portrait gives fullscreen with a black background; landscape gives a transparent background
    // and a container bound to the video.
    final boolean portrait = CBUtility.isPortrait(CBUtility.getOrientation());
    setFullscreenMode(portrait);
  }

  public VideoPlayerView.VideoPlayer getVideoState() {
    return videoView.getPlayer();
  }

  public RoundedProgressView getProgressBar() {
    return progressBar;
  }

  public void setControlsBackgroundColor(final int color) {
    if (videoClickButtonLayout != null) {
      videoClickButtonLayout.setBackgroundColor(color);
    }
    controlsBar.setBackgroundColor(color);
  }

  public void disableControls() {
    if (videoClickButtonLayout != null) {
      videoClickButtonLayout.setVisibility(View.GONE);
    }
    controlsLocked = true;
    if (clickOverlay != null) {
      clickOverlay.setEnabled(false);
    }
  }

  public void setTimeVisible(final boolean visible) {
    timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setVideoPath(final String path) {
    // The listeners are registered before the URI is set, so the prepare callback is caught.
    videoView.getPlayer().setOnCompletionListener(this);
    videoView.getPlayer().setOnErrorListener(this);
    videoView.getPlayer().setOnPreparedListener(this);
    videoView.getPlayer().setVideoURI(Uri.parse(path));
  }

  public void startPlayback() {
    // the video view is only shown after a short delay
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        videoView.setVisibility(View.VISIBLE);
      }
    }, 500);

    videoView.getPlayer().start();

    //Start updating the progress bar
    handler.removeCallbacks(progressUpdater);
    // Remove and then post, so only one updater is ever pending.
    handler.postDelayed(progressUpdater, 16);
  }

  public void pausePlayback() {
    if (videoView.getPlayer().isPlaying()) {
      // The position is saved before pausing, so it can be read back later.
      videoHost.videoPosition = videoView.getPlayer().getCurrentPosition();
      videoView.getPlayer().pause();
    }

    // The overlay is cast to OverlayContainer.HostOverlay; its content layout is redrawn only
    // while visible.
    if (((OverlayContainer.HostOverlay)videoHost.getOverlay()).contentLayout.getVisibility() == View.VISIBLE) {
      ((OverlayContainer.HostOverlay)videoHost.getOverlay()).contentLayout.postInvalidate();
    }

    handler.removeCallbacks(progressUpdater);
  }

  public void saveAndPause() {
    // Unlike pausePlayback, this pauses even when not playing and does not redraw the overlay
    // content.
    if (videoView.getPlayer().isPlaying()) {
      videoHost.videoPosition = videoView.getPlayer().getCurrentPosition();
    }
    videoView.getPlayer().pause();
    handler.removeCallbacks(progressUpdater);
  }

  public void hideVideo() {
    videoView.setVisibility(View.GONE);
    invalidate();
  }
}
