package util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs failures through java.util.logging, with or without an Android runtime.
 */
public class AppLogger {

    public static void logError(String method, Exception e, String className) {
        Logger.getLogger(className).log(Level.SEVERE, className + "." + method + " failed", e);
    }
}
