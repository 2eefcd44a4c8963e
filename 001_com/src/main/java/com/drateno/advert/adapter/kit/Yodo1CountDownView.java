package com.drateno.advert.adapter.kit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the seconds left of the video, counting down once a second to 0.
 */
public class Yodo1CountDownView extends TextView {
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                secondsLeft--;
                setText(String.valueOf(secondsLeft));
                postDelayed(this, 1000);
            }
        }
    };

    public Yodo1CountDownView(Context context) {
        super(context);
    }

    public Yodo1CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountdownTime(int seconds) {
        secondsLeft = seconds;
        setText(String.valueOf(seconds));
    }

    /**
     * A second start replaces the running count.
     */
    public void startCountDown() {
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }
}
