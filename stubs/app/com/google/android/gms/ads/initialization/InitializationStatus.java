// Stand-in for Google Mobile Ads, which is not served here: there is no ad server.
package com.google.android.gms.ads.initialization;

/**
 * Lacks getAdapterStatusMap, unlike the library's interface.
 */
public interface InitializationStatus {
}
