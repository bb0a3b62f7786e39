package sweet.beauty.camera.utility.utils;

import android.app.Application;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.effect.EffectResources;
import app.startup.ItemRegistry;
import sticker.StickerItem;

public class AppController extends Application {
    private static AppController instance;

    /**
     * Billing state read by the premium dialog. Prices stay empty and the maps stay null until
     * billing reports product details; the stand-in client reports none.
     */
    public BillingClient billingClient;
    public String weeklyPrice;
    public String monthlyPrice;
    public String yearlyPrice;
    public Map<String, String> trialPeriods = new HashMap<>();
    public Map<String, ProductDetails> productDetailsMap;
    public Map<String, ProductDetails.SubscriptionOfferDetails> offerDetailsMap;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        billingClient = BillingClient.newBuilder(this).build();
        // The editor's overlay panel lists the bundled overlays; entry 0 of overlayIds is "none".
        ItemRegistry.items = new ArrayList<>();
        for (int i = 1; i < EffectResources.overlayIds.length; i++) {
            StickerItem item = new StickerItem(EffectResources.overlayIds[i]);
            item.index = i;
            ItemRegistry.items.add(item);
        }
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
