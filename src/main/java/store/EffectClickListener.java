/*
 * Callback receiving a BitmapHolder, its Config and an item position.
 */
package store;

import config.Config;
import ui.BitmapHolder;

public interface EffectClickListener {
    void onEffectClick(BitmapHolder holder, Config config, int position);
}
