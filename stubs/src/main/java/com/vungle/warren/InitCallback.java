// Stand-in for the Vungle SDK's init callback (an ad service that is not rebuilt here).
package com.vungle.warren;

public interface InitCallback {

    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
