/*
 * Events the video activity reports: shown, failed to show, clicked, closed and finished.
 */
package com.drateno.advert.adapter.kit;

public interface Yodo1VideoCallback {


    public void onVideoShow();

    public void onVideoShowFailed(int code);

    public void onVideoClicked();

    public void onVideoClosed();

    public void onVideoFinish();

}
