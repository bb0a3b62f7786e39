/*
 * Pairs a path string with an enabled flag, both public and set by the constructor.
 */
package app.editor.ui;

public class PathItem {
    public String path = null;
    public boolean enabled;

    public PathItem(String path, boolean enabled) {
        this.path = path;
        this.enabled = enabled;
    }

    public String getPath() {
        return path;
    }
}
