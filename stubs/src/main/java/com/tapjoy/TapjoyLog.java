// Stand-in for the Tapjoy SDK's log switch (an ad service that is not rebuilt here).
package com.tapjoy;

public class TapjoyLog {

    public static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
