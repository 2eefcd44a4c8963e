/*
 * A VideoView that fills the space its parent offers instead of keeping the video's aspect ratio.
 */
package com.drateno.advert.adapter.kit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class Yodo1VideoView extends VideoView {
    public Yodo1VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Yodo1VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Yodo1VideoView(Context context) {
        super(context);
    }

    /**
     * getDefaultSize with a minimum of 0 takes the spec size for EXACTLY or AT_MOST and 0 for
     * UNSPECIFIED; AT_MOST 1080 gives 1080.
     */
    protected void onMeasure(int widthMeasuredSpec, int heightMeasuredSpec){
        int width = getDefaultSize(0,widthMeasuredSpec);
        int height = getDefaultSize(0,heightMeasuredSpec);
        setMeasuredDimension(width,height);

    }
}
