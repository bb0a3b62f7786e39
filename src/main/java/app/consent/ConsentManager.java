package app.consent;

/**
 * Ad consent state. The app has no ad network and so no consent form: consent to ads is never
 * gathered, and ads may never be shown.
 */
public class ConsentManager {
    private static ConsentManager instance;

    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public boolean canShowAds() {
        return false;
    }
}
