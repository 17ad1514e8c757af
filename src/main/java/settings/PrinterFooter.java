package settings;

import android.content.Context;

public class PrinterFooter {

    /** The footer printed under each copy; the context is the one the app hands in. */
    public static String getFooter(Context context) {
        return SettingsFile.get("printer.footer");
    }
}
