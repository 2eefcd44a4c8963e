// Stand-in for the Chartboost SDK's display settings of an impression (an ad service's internals,
// not rebuilt here): the display mode, 0 being the one shown over shade overlays.
package com.chartboost.sdk.Model;

public class DisplaySettings {

    public final int mode;

    public DisplaySettings(int mode) {
        this.mode = mode;
    }
}
