// Stand-in for the Tapjoy SDK's connect listener (an ad service that is not rebuilt here).
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
