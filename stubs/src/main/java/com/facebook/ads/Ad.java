// Stand-in for Audience Network's Ad (an ad service that is not rebuilt here): what every ad
// object is, as its listeners receive it.
package com.facebook.ads;

public interface Ad {
}
