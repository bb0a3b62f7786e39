/*
 * Declares a single refresh method with no arguments and no result.
 */
package ui;

public interface Refreshable {
    void refresh();
}
