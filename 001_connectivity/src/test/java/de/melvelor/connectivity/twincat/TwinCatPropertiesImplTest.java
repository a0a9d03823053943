/*
 * Checks that TwinCatPropertiesImpl accepts the properties file ConnectivityFileSystemImpl points
 * to, and refuses it once a single key is spoiled. Each case copies that file through shippedWith
 * into a temporary folder, changes or drops one key there, and hands only the copy to the
 * constructor, so the source file is never written.
 */
package de.melvelor.connectivity.twincat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the shipped properties file, as the plug-in reads it at register.
 */
public class TwinCatPropertiesImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The shipped file with one key set, or removed when the value is null.
     */
    private File shippedWith(String key, String value) throws Exception {
        // Load and store keep only the key-value pairs; comments and key order of the source file
        // are not carried into the copy.
        Properties properties = new Properties();
        try (Reader reader = new FileReader(new ConnectivityFileSystemImpl().getTwinCATPropertiesFile())) {
            properties.load(reader);
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        // newFile gives a distinct file on each call, so every case below gets its own copy, and
        // the folder rule deletes them after the test.
        File file = folder.newFile();
        try (Writer writer = new FileWriter(file)) {
            properties.store(writer, null);
        }
        return file;
    }

    @Test
    public void theShippedFileLoads() throws Exception {
        // The port is set explicitly so the 851 checked below does not depend on the value in the
        // source file.
        TwinCatPropertiesImpl properties = new TwinCatPropertiesImpl(shippedWith("amsPort", "851"));
        assertEquals(TwinCatPropertiesImpl.ComThreadProperty.STA, properties.getComThreadProperty());
        assertEquals(851, properties.getAmsPort());
        assertTrue(properties.isLogEveryError());
        assertFalse(properties.getEthercatBoxSubtypes().isEmpty());
    }

    @Test
    public void badValuesAreRefused() throws Exception {
        // Each pair spoils one key: a non-boolean flag, a missing port (null removes the key), a
        // lower-case thread strategy where the enum constant is STA, and zero iterations.
        String[][] bad = {{"logEveryError", "yes"}, {"amsPort", null}, {"com_thread_strategy", "sta"},
                {"hcaIterations", "0"}};
        for (String[] keyAndValue : bad) {
            try {
                new TwinCatPropertiesImpl(shippedWith(keyAndValue[0], keyAndValue[1]));
                // fail throws an AssertionError, which is not an Exception, so the catch below
                // does not swallow it and an accepted value fails the test.
                fail(keyAndValue[0] + "=" + keyAndValue[1] + " was taken");
            } catch (Exception expected) {
                // refused
            }
        }
    }
}
