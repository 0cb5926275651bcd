/*
 * Round-trips what the SDK stores: an AdBean is parceled inside an Intent and read back, a
 * ConfigCache is written and then reread by a fresh instance, and a cached header file is read by
 * key. Each test compares what comes back with what went in.
 */
package com.elvirio.sdk.core.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.elvirio.sdk.AdLandingActivity;
import com.elvirio.sdk.bean.AdBean;
import com.elvirio.sdk.bean.AdMark;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

/**
 * What the SDK keeps: the ad handed to the landing page, the config cache, cached header
 * files. Not reachable before a hidden string: CacheFiles.getCacheFile
 * and isCached (DigestUtils' static initializer decodes), EventDatabase.createTable/insertEvent
 * (table and column names decode) and so EventManager storing an event.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Parcels the ad inside an Intent and reads it back the way AdLandingActivity.onCreate does.
    private static AdBean throughIntent(AdBean ad) {
        // The whole Intent is written to a Parcel and read back, so AdBean's writeToParcel and
        // CREATOR both run, as for a real hand-off.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdLandingActivity.class);
        intent.putExtra("ad", ad);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewound to the start, since reading from the write position would find nothing.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras bundle needs a class loader that knows AdBean before it can rebuild it.
        received.getExtras().setClassLoader(AdBean.class.getClassLoader());
        return received.getParcelableExtra("ad");
    }

    /**
     * The bytes of one writeToParcel; two beans that marshal to equal bytes agree in every field
     * written.
     */
    private static byte[] bytesOf(AdBean ad) {
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    @Test
    public void adBeanCrossesToTheLandingPageWhole() {
        Parcel markParcel = Parcel.obtain();
        markParcel.writeString("https://ads.test/logo.png");
        markParcel.writeString("https://ads.test/about");
        markParcel.setDataPosition(0);
        // AdMark is read through its CREATOR from two strings, in the order they were written.
        AdMark mark = AdMark.CREATOR.createFromParcel(markParcel);
        HashMap<String, String[]> urlMap = new HashMap<>();
        urlMap.put("click", new String[] {"https://t.test/c1", "https://t.test/c2"});
        AdBean ad = new AdBean.Builder().setOriData("{\"id\":1}").setName("name").setIcon("icon")
                .setDescription("desc").setUrl("https://ads.test/land").setPackageName("com.host.app")
                .setVersionName("1.2").setPlatform("and").setExtra("extra").setTrackingUrl("https://t.test/t")
                .setClickUrl("https://t.test/c").setWebview(true).setTitle("title").setRating(4.5)
                .setCategory("c").setPriority(3).setWeight(7).setPlacement("p1").setWidth(320).setHeight(50)
                .setImptrackers(Arrays.asList("https://t.test/imp"))
                .setVideos(Arrays.asList("https://ads.test/v1.mp4", "https://ads.test/v2.mp4"))
                .setResources(Arrays.asList("https://ads.test/a.png", "https://ads.test/b.png"))
                .setClktrackers(Arrays.asList("https://t.test/clk")).setUrlMap(urlMap).setTrackKey("k")
                .setTrackToken("tok").setMaxRetry(2).setTimeout(3000).setMark(mark).build();

        AdBean back = throughIntent(ad);

        // Every builder field is set, so a field the reader drops or reads out of order makes the
        // bytes differ.
        assertArrayEquals("every field survives the intent", bytesOf(ad), bytesOf(back));
        assertEquals("https://ads.test/land", back.getAdUrl());
        assertEquals("{\"id\":1}", back.getOriData());
        assertEquals("com.host.app", back.getPkgName());
        assertTrue(back.isWebview());
        assertEquals(Arrays.asList("https://t.test/imp"), back.getImptrackers());
        assertEquals(Arrays.asList("https://t.test/clk"), back.getClktrackers());
        assertEquals(Arrays.asList("https://ads.test/a.png", "https://ads.test/b.png"), back.getResources());
        // The video URL is the first entry of the videos list.
        assertEquals("https://ads.test/v1.mp4", back.getVideoUrl());

        // an ad with nothing set (no lists, no map, no mark) crosses too, with no video
        AdBean empty = throughIntent(new AdBean.Builder().build());
        assertNull(empty.getAdUrl());
        assertNull(empty.getResources());
        assertNull(empty.getVideoUrl());
        assertFalse(empty.isWebview());
    }

    @Test
    public void configCacheKeepsPlainValuesAcrossARestart() throws Exception {
        ConfigCache cache = ConfigCache.getInstance();
        // init hands the cache the application it persists through.
        cache.init(app);
        Object object = new Object();
        cache.put("s", "v");
        cache.put("i", 7);
        cache.put("l", 8L);
        cache.put("o", "stale");
        // The second put replaces the first, and the new value is an object rather than plain
        // text.
        cache.put("o", object);
        cache.put("gone", "x");
        cache.put("gone", null);
        assertSame(object, cache.get("o"));
        assertEquals("v", cache.get("s", String.class));

        // A fresh instance made through the private constructor has none of the singleton's
        // memory, so every value below comes only from what load reads back.
        Constructor<ConfigCache> constructor = ConfigCache.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ConfigCache restarted = constructor.newInstance();
        restarted.load(ActivityStateChecker.readConfig(app));

        assertEquals("v", restarted.get("s"));
        // An Integer comes back as an Integer and a Long as a Long, since assertEquals compares
        // the boxed objects.
        assertEquals(7, restarted.get("i"));
        assertEquals(8L, restarted.get("l"));
        assertNull("an object value is not persisted, nor what the key held before", restarted.get("o"));
        assertNull("a null value removes the key", restarted.get("gone"));
    }

    @Test
    public void headerFileGivesTheNamedHeader() throws Exception {
        File file = new File(app.getCacheDir(), "headers.json");
        StreamUtils.writeBytesToFile("{\"ETag\":\"abc\",\"Content-Length\":\"12\"}"
                .getBytes(StandardCharsets.UTF_8), file);
        assertEquals("abc", CacheFiles.readHeader(file, "ETag"));
        // A missing header gives an empty string, not null.
        assertEquals("", CacheFiles.readHeader(file, "Last-Modified"));

        StreamUtils.writeBytesToFile("not json".getBytes(StandardCharsets.UTF_8), file);
        // A file that is not JSON throws rather than giving an empty string.
        assertThrows(JSONException.class, () -> CacheFiles.readHeader(file, "ETag"));
    }
}
