// Stand-in for the AdsMogo SDK's ration (an ad service that is not rebuilt here): one network's
// entry in the host's config; key holds that network's ids as the host's config gives them.
package com.adsmogo.model.obj;

public class Ration {

    public String key;
}
