/*
 * Returns the route's PJP code and section as raw strings from settings.
 */
package settings;

public class RouteInfo {

    public static String getPjpCode() {
        return SettingsFile.get("route.pjpCode");
    }

    public static String getSection() {
        return SettingsFile.get("route.section");
    }
}
