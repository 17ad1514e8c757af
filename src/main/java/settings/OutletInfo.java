/*
 * Returns the outlet name stored under outlet.name in settings.
 */
package settings;

public class OutletInfo {

    public static String getOutletName() {
        return SettingsFile.get("outlet.name");
    }
}
