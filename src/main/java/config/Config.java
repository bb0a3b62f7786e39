package config;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import setting.EffectSetting;

/**
 * A named effect: a chain of EffectSettings applied one after another.
 */
public class Config {

    private String name;
    private final List<EffectSetting> effects = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addEffect(EffectSetting setting) {
        effects.add(setting);
    }

    /**
     * Applies the chain in place when the bitmap is mutable, otherwise to a mutable copy, and
     * returns the bitmap that holds the result.
     */
    public Bitmap apply(Bitmap bitmap) {
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (EffectSetting setting : effects) {
            setting.apply(result);
        }
        return result;
    }
}
