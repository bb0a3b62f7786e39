/*
 * Plain holder for a named option with an enabled flag, an index and a state; new options start in
 * STATE_DEFAULT, disabled, with index 0, and isActive compares against STATE_ACTIVE.
 */
package app.dimen;

public class Option {
    public static int STATE_ACTIVE = 1;
    public static int STATE_DEFAULT = 2;
    public String name;
    public boolean enabled;
    public int index;
    public int state;

    public Option(String name) {
        this.name = name;
        this.state = STATE_DEFAULT;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public boolean isActive() {
        return this.state == STATE_ACTIVE;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
