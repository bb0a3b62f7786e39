/*
 * Declares no methods, so implementing it adds no required behavior.
 */
package app.helper;

public interface BannerListener {
}
