/*
 * Reads the currency's decimal-place count from settings as an int.
 */
package settings;

public class CurrencySettings {

    public static int getDecimalPlaces() {
        return Integer.parseInt(SettingsFile.get("currency.decimalPlaces"));
    }
}
