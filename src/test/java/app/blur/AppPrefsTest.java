/*
 * Checks two AppPrefs features against the test application's preferences. The premium flag reads
 * false until it is set, is not stored as the plain string "true", and reads false again once its
 * stored value is overwritten. Editor opens are allowed five times and then refused, and the count
 * is stored under OpenEditor.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void premiumFlagIsStoredEncryptedAndOnlyTrueWhenSet() {
        assertFalse(AppPrefs.isDeviceIdTrue(context));

        AppPrefs.setDeviceId(context, true);
        assertTrue(AppPrefs.isDeviceIdTrue(context));
        assertNotEquals("true", AppPrefs.getStringPref(context, "DeviceId"));

        AppPrefs.putStringPref(context, "DeviceId", "garbage");
        assertFalse(AppPrefs.isDeviceIdTrue(context));
    }

    @Test
    public void editorOpensAreLetThroughFiveTimes() {
        for (int i = 0; i < 5; i++) {
            assertTrue(AppPrefs.consumeEditorOpen(context));
        }
        // The sixth call is refused, and the stored count stays at 5 rather than going on to 6.
        assertFalse(AppPrefs.consumeEditorOpen(context));
        assertEquals(5, AppPrefs.getIntPref(context, "OpenEditor"));
    }
}
