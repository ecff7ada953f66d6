/*
 * Keeps the process-wide ad switch and hands out one shared BannerAdLoader, creating it on first
 * request.
 */
package app.ads;

/**
 * Process-wide ad switch and the shared banner loader.
 */
public final class AdConfig {
    public static boolean adsDisabled;

    public static BannerAdLoader getBannerAdLoader() {
        if (BannerAdLoader.instance == null) {
            BannerAdLoader.instance = new BannerAdLoader();
        }
        return BannerAdLoader.instance;
    }
}
