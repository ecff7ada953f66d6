/*
 * Told when consent gathering ends, with the FormError if one occurred.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

public interface OnConsentGatheringCompleteListener {
    void onConsentGatheringComplete(com.google.android.ump.FormError error);
}
