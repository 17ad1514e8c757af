/*
 * Returns the sales rep's name from settings, or null if unset.
 */
package settings;

public class SalesRepInfo {

    public static String getName() {
        return SettingsFile.get("salesRep.name");
    }
}
