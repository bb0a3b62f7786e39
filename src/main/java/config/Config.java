package config;

/**
 * The settings of one effect, kept with its preview in ui.BitmapHolder.
 */
public class Config {

    public Config() {
    }
}
