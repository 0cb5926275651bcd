/*
 * Turns a JSON array of ad objects into AdBean instances and returns only the first one.
 * parseAdBeans reads the stored AdConfig for a host, then hands each object entry to parseAdBean.
 * parseAdBean copies scalar fields into an AdBean.Builder and gathers four string arrays into
 * lists. It also builds a key-to-array map whose extra last slot depends on the host, and copies a
 * nested tracking object and mark. Every JSON key is produced by decode, which XORs a slice of
 * encodedChars with a per-position term and a per-call key.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import com.elvirio.sdk.bean.AdBean;
import com.elvirio.sdk.bean.AdMark;
import com.elvirio.sdk.utils.model.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdBeanParser {

	private static char[] encodedChars = new char[]{};
	private static long xorKey = 278284423609358170L;

	/**
	 * 解析广告数据
	 */
	public static AdBean parseAdBeans(JSONArray adsList) {
		// A null or empty array returns null without reading the config cache.
		if (adsList != null && adsList.length() != 0) {
			LinkedList<AdBean> adBeans = new LinkedList<>();
			AdConfig config = (AdConfig) ConfigCache.getInstance().get(decode(0, '\ue946', 6).intern());
			// With no stored config the host is empty, so parseAdBean puts null in every url-map
			// extra slot.
			String host = config != null ? config.getHost() : "";
			for (int i = 0; i < adsList.length(); i++) {
				JSONObject adJson = adsList.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so for an array like [5, {a},
				// {b}] the result is built from {a}.
				if (adJson != null) {
					adBeans.add(AdBeanParser.parseAdBean(adJson, host));
				}
			}
			// poll returns the head of the list, the first parsed bean, or null when no entry was
			// an object; the later beans are built and then dropped.
			return adBeans.poll();
		}
		return null;
	}

	private static AdBean parseAdBean(JSONObject adJson, String host) {
		AdBean.Builder builder = new AdBean.Builder();
		// Missing keys fall back to the opt defaults: an empty string from optString, 0 from
		// optInt, NaN from optDouble and the given false for the webview flag.
		builder.setOriData(adJson.toString())
				.setName(adJson.optString(decode(6, '\0', 11).intern()))
				.setIcon(adJson.optString(decode(17, '\ufa26', 5).intern()))
				.setDescription(adJson.optString(decode(22, '\0', 7).intern()))
				.setUrl(adJson.optString(decode(29, '\0', 5).intern()))
				.setPackageName(adJson.optString(decode(34, '\u8079', 11).intern()))
				.setVersionName(adJson.optString(decode(45, '\0', 6).intern()))
				.setPlatform(adJson.optString(decode(51, '\u73cb', 3).intern()))
				.setExtra(adJson.optString(decode(54, '\0', 8).intern()))
				.setTrackingUrl(adJson.optString(decode(62, '\0', 11).intern()))
				.setClickUrl(adJson.optString(decode(73, '\u909a', 9).intern()))
				.setWebview(adJson.optBoolean(decode(82, '\0', 10).intern(), false))
				.setTitle(adJson.optString(decode(92, '\0', 6).intern()))
				.setRating(adJson.optDouble(decode(98, '\u31b3', 6).intern()))
				.setCategory(adJson.optString(decode(104, '\ucf16', 2).intern()))
				.setPriority(adJson.optInt(decode(106, '\u6921', 6).intern()))
				.setWeight(adJson.optInt(decode(112, '\0', 3).intern()))
				.setPlacement(adJson.optString(decode(115, '\uf509', 8).intern()))
				.setWidth(adJson.optInt(decode(123, '\uefe5', 8).intern()))
				.setHeight(adJson.optInt(decode(131, '\u7fbe', 12).intern()));

		JSONArray ts = adJson.optJSONArray(decode(143, '\0', 11).intern());
		// This array and the three below are handled the same way: non-empty strings are kept in
		// order, and an absent or empty array leaves the matching setter uncalled.
		if (ts != null && ts.length() > 0) {
			List<String> tags = new ArrayList<>();
			for (int i = 0, c = ts.length(); i < c; i++) {
				String tag = ts.optString(i);
				if (!TextUtils.isEmpty(tag)) {
					tags.add(tag);
				}
			}
			builder.setImptrackers(tags);
		}

		JSONArray ws = adJson.optJSONArray(decode(154, '\u0400', 4).intern());
		if (ws != null && ws.length() > 0) {
			List<String> videos = new ArrayList<>();
			for (int i = 0, c = ws.length(); i < c; i++) {
				String video = ws.optString(i);
				if (!TextUtils.isEmpty(video)) {
					videos.add(video);
				}
			}
			builder.setVideos(videos);
		}

		JSONArray is = adJson.optJSONArray(decode(158, '\u8844', 9).intern());
		if (is != null && is.length() > 0) {
			List<String> images = new ArrayList<>();
			for (int i = 0, c = is.length(); i < c; i++) {
				String image = is.optString(i);
				if (!TextUtils.isEmpty(image)) {
					images.add(image);
				}
			}
			builder.setResources(images);
		}

		JSONArray ls = adJson.optJSONArray(decode(167, '\u1ddb', 4).intern());
		if (ls != null) {
			if (ls.length() > 0) {
				List<String> labels = new ArrayList<>();
				for (int i = 0, c = ls.length(); i < c; i++) {
					String label = ls.optString(i);
					if (!TextUtils.isEmpty(label)) {
						labels.add(label);
					}
				}
				builder.setClktrackers(labels);
			}
		}

		JSONObject urlMap = adJson.optJSONObject(decode(171, '\0', 3).intern());
		if (urlMap != null) {
			Iterator<String> keys = urlMap.keys();
			if (keys != null) {
				HashMap<String, String[]> map = new HashMap<>();
				while (keys.hasNext()) {
					String key = keys.next();
					JSONArray array = urlMap.optJSONArray(key);
					// A key whose value is not an array is left out of the map.
					if (array == null) {
						continue;
					}
					int size = array.length();
					// There is one slot past the copied values, so an array of 2 strings gives arr
					// a length of 3.
					String[] arr = new String[size + 1];
					for (int i = 0; i < size; i++) {
						arr[i] = array.optString(i);
					}
					// This reads the same key that setCategory used above, so the category in the
					// url matches the bean's category.
					String category = adJson.optString(decode(104, '\ucf16', 2).intern());
					String url = null;
					if (!TextUtils.isEmpty(host)) {
						// The url is host + fixed piece + (a fixed piece when category is empty,
						// otherwise category + another fixed piece) + the map key.
						url = host + decode(186, '\u3c9a', 9).intern()
								+ (TextUtils.isEmpty(category) ? decode(195, '\0', 10).intern()
								: category + decode(205, '\0', 7).intern())
								+ key;
					}
					// the extra last slot holds the value built from the host, or null
					arr[size] = url;
					map.put(key, arr);
				}
				// The map is set even when no key held an array, leaving it empty.
				builder.setUrlMap(map);
			}
		}

		JSONObject tracking = adJson.optJSONObject(decode(174, '\uc36d', 2).intern());
		// Without this nested object, the track key, token, retry count and timeout keep the
		// builder's defaults.
		if (tracking != null) {
			builder.setTrackKey(tracking.optString(decode(176, '\0', 2).intern()));
			builder.setTrackToken(tracking.optString(decode(178, '\0', 2).intern()));
			builder.setMaxRetry(tracking.optInt(decode(180, '\ud136', 2).intern()));
			builder.setTimeout(tracking.optInt(decode(182, '\ua258', 2).intern()));
		}

		JSONObject m = adJson.optJSONObject(decode(184, '\0', 2).intern());
		if (m != null) {
			builder.setMark(new AdMark(m));
		}

		return builder.build();
	}

	// Decodes a slice of the character table with a position-dependent XOR.
	private static String decode(int offset, char key, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// The expression is a long, and the char cast keeps its low 16 bits; for i = 0 the
			// middle term is 0, so the first char is just the table char XOR key.
			chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
		}
		return new String(chars);
	}
}
