/*
 * Provides one static entry point, run, whose body does nothing.
 */
package app.startup;

public class WarmUp {
    public static void run() {
    }
}
