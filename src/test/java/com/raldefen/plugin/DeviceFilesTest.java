/*
 * Checks the device and files managers through the bridge: device facts come back as plain
 * strings, and storage roots and directory listings as JSON arrays.
 */
package com.raldefen.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.raldefen.plugin.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceFilesTest {

    @Test
    public void deviceInformation() {
        final App app = new App();
        assertTrue(app.bridge.has("device"));
        assertEquals("Robolectric", app.bridge.get("device_name"));
        assertEquals("3.12", app.bridge.get("version"));
        assertEquals("1594", app.bridge.get("build"));
        // Expected to be the Android ID that App writes into Settings, upper-cased.
        assertEquals("5A3F09C2D1E4B7A8", app.bridge.get("device_id"));
        assertEquals(Utils.getDeviceMAC(), app.bridge.get("device_mac"));
        // Only required to be a positive number, because it depends on the emulated display.
        assertTrue(Double.parseDouble(app.bridge.get("diagonal")) > 0);
        assertEquals("", app.bridge.get("device", "nothing"));
    }

    @Test
    public void storageRootsAndFiles() throws Exception {
        final App app = new App();
        assertTrue(app.bridge.has("files"));
        // rootList holds a single entry, the external storage directory's absolute path.
        assertEquals(Utils.toJSON(new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}), app.bridge.get("rootList"));

        final File dir = Files.createTempDirectory("movies").toFile();
        new File(dir, "a.mp4").createNewFile();
        new File(dir, "b.mkv").createNewFile();
        // filesList returns bare names in no fixed order, so they are sorted before comparing; a
        // missing directory or "undefined" gives [].
        final String[] names = Utils.fromJSON(app.bridge.get("filesList", dir.getAbsolutePath()), String[].class);
        Arrays.sort(names);
        assertEquals(Arrays.asList("a.mp4", "b.mkv"), Arrays.asList(names));
        assertEquals("[]", app.bridge.get("filesList", new File(dir, "missing").getAbsolutePath()));
        assertEquals("[]", app.bridge.get("filesList", "undefined"));
    }
}
