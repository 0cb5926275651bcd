/*
 * Checks the small helpers other SDK code rests on: gzip packing, Event to JSON text and back,
 * conditional JSON puts, permission checks, file and stream helpers, and the ABI list. Each test
 * feeds known values and compares the result, including empty, null and failing input.
 */
package com.elvirio.sdk.core.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;

import com.elvirio.sdk.utils.event.Event;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * The helpers the jobs rest on: gzip bodies, events as JSON, JSON puts, permission checks,
 * stream helpers and the device's ABIs.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // 10 000 bytes of every value, so the 4096-byte buffers loop and no byte is special
    private static byte[] sample() {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            // The cast keeps the low 8 bits: i = 9 gives 279, stored as 23, and since 31 is odd,
            // each run of 256 values of i yields every byte value once.
            data[i] = (byte) (i * 31);
        }
        return data;
    }

    @Test
    public void byteCompressorIsPlainGzip() throws Exception {
        byte[] data = sample();
        byte[] packed = ByteCompressor.compress(data);

        // decompress undoes compress, and a plain GZIPInputStream reads the same bytes back, so
        // the format is standard gzip.
        assertArrayEquals(data, ByteCompressor.decompress(packed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            gzip.transferTo(out);
        }
        assertArrayEquals("java.util.zip reads it", data, out.toByteArray());
        // Empty input round-trips to an empty array, and input that was never compressed throws
        // IOException.
        assertArrayEquals(new byte[0], ByteCompressor.decompress(ByteCompressor.compress(new byte[0])));
        assertThrows(IOException.class, () -> ByteCompressor.decompress(data));
    }

    @Test
    public void eventGoesToJsonTextAndBack() throws Exception {
        Event event = new Event(5, new JSONObject().put("placement", "p1").put("n", 2));

        // Built from the JSON text alone; type and data come back and the text is the same.
        Event stored = new Event(event.toJson());

        assertEquals(5, stored.getType());
        assertEquals(event.toJson(), stored.toJson());
        assertThrows("a row without a type is refused", JSONException.class, () -> new Event("{\"data\":{}}"));
    }

    @Test
    public void safeJsonSkipsOnlyEmptyValues() throws Exception {
        JSONObject root = new JSONObject();
        // Returns the object it was given; null, the empty string and -1 are skipped, while 0,
        // false and a long beyond int range are stored, giving 4 keys.
        assertSame(root, SafeJson.putIfValid(root, "null", null));
        SafeJson.putIfValid(root, "empty", "");
        SafeJson.putIfValid(root, "negative", -1);
        SafeJson.putIfValid(root, "text", "a");
        SafeJson.putIfValid(root, "zero", 0);
        SafeJson.putIfValid(root, "flag", false);
        SafeJson.putIfValid(root, "big", 5000000000L);

        assertEquals(4, root.length());
        assertEquals("a", root.getString("text"));
        assertEquals(0, root.getInt("zero"));
        assertFalse(root.getBoolean("flag"));
        assertEquals(5000000000L, root.getLong("big"));
        // A null object gives null back.
        assertNull(SafeJson.putIfValid(null, "k", "v"));
    }

    @Test
    public void permissionCheckerNeedsEveryPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        // With no permissions asked for, the check passes.
        assertTrue(PermissionChecker.hasPermissions(app));
        assertTrue(PermissionChecker.hasPermissions(app, Manifest.permission.ACCESS_NETWORK_STATE));
        assertFalse(PermissionChecker.hasPermissions(app, Manifest.permission.READ_PHONE_STATE));
        // One denied permission fails the whole check.
        assertFalse(PermissionChecker.hasPermissions(app,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void streamUtilsRoundTripsFilesAndStrings() throws Exception {
        byte[] data = sample();
        File file = new File(app.getCacheDir(), "stream.bin");
        StreamUtils.writeBytesToFile(data, file);
        assertArrayEquals(data, StreamUtils.readBytes(new FileInputStream(file)));

        // A 1-byte write replaces the 10000-byte file rather than overwriting its start.
        StreamUtils.writeBytesToFile(new byte[] {1}, file);
        assertEquals("a shorter write replaces the file", 1, file.length());
        // A directory as target throws IOException.
        assertThrows(IOException.class, () -> StreamUtils.writeBytesToFile(data, app.getCacheDir()));

        boolean[] closed = {false};
        // Records close, so the test can see readString close the stream.
        InputStream in = new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        assertEquals("hello", StreamUtils.readString(in));
        assertTrue("reading closes the stream", closed[0]);

        // A null stream is accepted without throwing.
        StreamUtils.closeQuietly(null);
        closed[0] = false;
        StreamUtils.closeQuietly(in);
        assertTrue(closed[0]);
    }

    @Test
    public void deviceCapabilitiesNameTheAbisThePlatformHas() {
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
        // Joined with commas, with no spaces, in the platform's order.
        assertEquals("arm64-v8a,armeabi-v7a", DeviceCapabilities.getSupportedAbis());

        // below API 21 there is no SUPPORTED_ABIS, only CPU_ABI
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 19 and restored in finally, since the static field is shared by
        // later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            assertEquals(Build.CPU_ABI, DeviceCapabilities.getSupportedAbis());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
