/*
 * Loads settings.properties from the classpath root once, when the class is first initialised, and
 * hands its values out by key to the public settings classes in this package. A bad read surfaces
 * as an unchecked exception.
 */
package settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The receipt settings, read once from settings.properties on the classpath.
 */
class SettingsFile {

    private static final Properties VALUES = load();

    private static Properties load() {
        Properties values = new Properties();
        try (InputStream in = SettingsFile.class.getResourceAsStream("/settings.properties")) {
            // Decoded as UTF-8, not the ISO-8859-1 that Properties.load(InputStream) assumes.
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values;
    }

    static String get(String key) {
        // Absent keys give null.
        return VALUES.getProperty(key);
    }
}
