package com.talsatro.mgrlock.db;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The development tool that writes the ORMLite table configuration, run as a plain Java program
 * from the project's root folder.
 */
public class DatabaseConfigUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void writesTheConfigurationOfEachLocalTable() throws Exception {
        File folder = temp.getRoot();
        DatabaseConfigUtil.main(new String[]{folder.getPath()});
        String config = new String(Files.readAllBytes(new File(folder, "ormlite_config.txt").toPath()),
                StandardCharsets.UTF_8);
        for (String table : new String[]{"community", "build", "unit", "floor"}) {
            assertTrue(table, config.contains("tableName=" + table + "\n"));
        }
        assertTrue(config.contains("fieldName=pid"));
    }
}
