package com.talsatro.mgrlock.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Writes the ORMLite table configuration for the annotated model classes.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * Writes the ORMLite configurations to the ormlite_config.txt file.
     */
    public static void main(String[] args) throws SQLException, IOException {
        // Run as a plain Java program on the development machine, not on the device. Regenerate
        // after changing annotated entity fields.
        writeConfigFile("ormlite_config.txt");
    }
}
