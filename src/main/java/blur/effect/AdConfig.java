package blur.effect;

import app.consent.ConsentManager;

/**
 * Whether screens add their ad pages.
 */
public class AdConfig {

    public static boolean shouldShowAds() {
        return ConsentManager.getInstance().canShowAds();
    }
}
