package app.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import config.Config;
import setting.EffectSetting;

/**
 * The beauty effects offered under the filter screen's "Beauty" tab.
 */
public class EffectCatalog {

    private static final String[] NAMES = {"Soft", "Fair", "Bright", "Glow", "Radiant"};
    private static final int[][] LEVELS = {{15}, {30}, {45}, {30, 30}, {45, 45}};

    /**
     * Returns a new list on every call, so callers may change it.
     */
    public static List<Config> getEffects(Context context) {
        List<Config> effects = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            Config config = new Config();
            config.setName(NAMES[i]);
            for (int level : LEVELS[i]) {
                config.addEffect(new EffectSetting(level));
            }
            effects.add(config);
        }
        return effects;
    }
}
