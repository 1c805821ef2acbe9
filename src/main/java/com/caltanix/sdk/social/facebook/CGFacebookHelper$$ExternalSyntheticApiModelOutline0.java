/*
 * Declares an empty abstract class in the Facebook social package, with no fields or methods.
 */
package com.caltanix.sdk.social.facebook;

public abstract class CGFacebookHelper$$ExternalSyntheticApiModelOutline0 {
}
