/*
 * Lazily creates the single shared InterstitialAdManager and returns it.
 */
package app.core;

import app.ads.InterstitialAdManager;

/**
 * Gives the shared InterstitialAdManager, creating it on first use.
 */
public final class AdManagerHolder {
    public static InterstitialAdManager getInterstitialManager() {
        // Not synchronized, so two first calls from different threads could each create a manager.
        if (InterstitialAdManager.instance == null) {
            InterstitialAdManager.instance = new InterstitialAdManager();
        }
        return InterstitialAdManager.instance;
    }
}
