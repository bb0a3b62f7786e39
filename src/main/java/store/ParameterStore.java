package store;

/**
 * The editor's last step on back: closes a dialog it keeps open. The editor opens none through
 * it, so there is never one to close.
 */
public class ParameterStore {

    /** True when a dialog was open and is now closed. */
    public boolean dismiss() {
        return false;
    }
}
