package app.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import config.Config;
import setting.EffectSetting;

/**
 * The effects offered for a photo.
 */
public class EffectCatalog {
    private static final String[] NAMES = {"Grey", "Sepia", "Warm", "Cool", "Vivid"};

    /** A new list on every call, so callers may change it. */
    public static List<Config> getEffects(Context context) {
        List<Config> configs = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            Config config = new Config();
            config.setName(NAMES[i]);
            config.setEffectSetting(new EffectSetting(i + 1));
            configs.add(config);
        }
        return configs;
    }
}
