package com.talsatro.mgrlock.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Writes the ORMLite table configuration for the annotated model classes.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * Writes the ORMLite configurations to the ormlite_config.txt file, in the folder args[0] when
     * given, else in the project's src/main/res/raw. The annotated classes are found in the sources
     * under the working folder, the project's root.
     */
    public static void main(String[] args) throws SQLException, IOException {
        // Run as a plain Java program on the development machine, not on the device. Regenerate
        // after changing annotated entity fields.
        File folder = new File(args.length > 0 ? args[0] : "src/main/res/raw");
        folder.mkdirs();
        writeConfigFile(new File(folder, "ormlite_config.txt"));
    }
}
