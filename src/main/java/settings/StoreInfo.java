/*
 * Supplies the store details printed on receipts as raw settings strings, plus the levy rate
 * parsed as a double.
 */
package settings;

public class StoreInfo {

    public static String getCompanyName() {
        return SettingsFile.get("store.companyName");
    }

    public static String getPhone() {
        return SettingsFile.get("store.phone");
    }

    public static String getTinNumber() {
        return SettingsFile.get("store.tinNumber");
    }

    public static String getLocation() {
        return SettingsFile.get("store.location");
    }

    /** The combined GETFUND and NHIL rate in percent. */
    public static double getLevyRate() {
        // A missing or non-numeric value throws instead of defaulting.
        return Double.parseDouble(SettingsFile.get("store.levyRate"));
    }
}
