package app.permission;

/**
 * An action kept while a permission prompt is open; it runs once the user has granted all.
 */
public interface PermissionCallback {
    void onPermissionGranted();
}
