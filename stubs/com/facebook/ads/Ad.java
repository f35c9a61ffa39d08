// Stand-in for the ad SDK (an ad service is not rebuilt): it makes no network call.
// What listeners receive.
package com.facebook.ads;

public interface Ad {
}
