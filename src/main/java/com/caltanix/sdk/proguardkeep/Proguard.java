package com.caltanix.sdk.proguardkeep;

/**
 * Marker for classes whose names and members must survive shrinking.
 */
public interface Proguard {
}
