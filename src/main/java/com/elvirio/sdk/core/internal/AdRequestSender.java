/*
 * Builds and posts an ad request for one placement. sendRequest reads the stored AdConfig, builds
 * the url from its report url and adds show-time data from the placement's TrackingConfig. It then
 * builds a byte payload with device metrics and the load type, and posts it with cb as the
 * response callback. A missing config, report url or payload is reported through cb.onError.
 * getTrackingConfig and createParams use the same config lookup.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import com.elvirio.sdk.utils.model.AdConfig;
import com.elvirio.sdk.utils.model.AdRequestParams;
import com.elvirio.sdk.utils.model.TrackingConfig;

public final class AdRequestSender {

	public static void sendRequest(AdRequestParams params, int loadType, final AdEventHub.ResponseCallback cb) throws Exception {
		AdConfig config = (AdConfig) ConfigCache.getInstance().get(decodeWords(new int[]{}, 6).intern());
		// A missing config, a missing report or an empty report url all fall through to the final
		// onError.
		if (config != null && config.getReport() != null) {
			if (!TextUtils.isEmpty(config.getReport().getUrl())) {
				//拼装url
				String url = PayloadBuilder.buildAdRequestUrl(config.getReport().getUrl());
				//tracking
				TrackingConfig trackingConfig = config.getInstanceMap().get(params.getPlacementId());
				String showTimes = "";
				if (trackingConfig != null) {
					int endIndex = trackingConfig.getEndIndex();
					// An end index of 0 leaves showTimes as the empty string in the payload.
					if (endIndex != 0) {
						showTimes = ParamEncoder.getShowTimes(trackingConfig, endIndex);
					}
				}
				//拼装body
				byte[] data = PayloadBuilder.buildAdRequestPayload(params.getPlacementId(), String.valueOf(params.getAppKey()),
						String.valueOf(params.getVersion()), String.valueOf(showTimes),
						String.valueOf(ParamEncoder.getShowCount(params.getPlacementId())),
						DeviceMetrics.getMetrics(), String.valueOf(loadType));
				// A null payload is reported through a separate error message, and nothing is
				// sent.
				if (data != null) {
					ByteArraySource source = new ByteArraySource(data);
					MultiValueStore header = ConnectionConfigLoader.createDefaultHeaders();
					// The timeouts are in milliseconds: 30 seconds to connect and 60 seconds to
					// read.
					ConfigProvider.newPostRequest().url(url).body(source).headers(header).connectTimeout(30000).readTimeout(60000).build().setCallback(cb).send(AppContext.getApplication());
					// Returning here stops the error callback below from also firing after a send.
					return;
				}
				cb.onError(decodeWords(new int[]{}, 24).intern());
				return;
			}
		}
		cb.onError(decodeWords(new int[]{}, 9).intern());
	}

	// the stored config, read under the same key as in sendRequest
	static AdConfig getConfig() {
		return (AdConfig) ConfigCache.getInstance().get(decodeWords(new int[]{}, 6).intern());
	}

	static TrackingConfig getTrackingConfig(String placementId) {
		AdConfig config = getConfig();
		// Returns null when there is no config, no instance map, or no entry for the placement.
		return config == null || config.getInstanceMap() == null ? null : config.getInstanceMap().get(placementId);
	}

	// The request of one placement: the app key given at init and the config's version (0 while
	// no config is stored: sendRequest answers that itself).
	static AdRequestParams createParams(String placementId) {
		AdConfig config = getConfig();
		return new AdRequestParams(placementId, PayloadBuilder.getAppKey(), config == null ? 0 : config.getVersion());
	}

	private static int[] keyTable = new int[]{};

	// Decodes pairs of ints into characters, four at a time.
	private static String decodeWords(int[] srcArray, int length) {
		// Each pair of ints yields four chars, the high and low 16 bits of each int, which are run
		// through BlowfishCipher.encipher.
		char[] block = new char[4];
		// Output is twice the source length, and length trims it: 4 ints give 8 chars, and a
		// length of 6 keeps the first 6.
		char[] dst = new char[srcArray.length << 1];
		// The cipher gets a copy, so any change encipher makes to its key array cannot reach
		// keyTable.
		int[] keys = keyTable.clone();
		// This steps two ints at a time, so an odd-length source would read past its end.
		for (int i = 0; i < srcArray.length; i += 2) {
			block[0] = (char) (srcArray[i] >> 16);
			block[1] = (char) srcArray[i];
			block[2] = (char) (srcArray[i + 1] >> 16);
			block[3] = (char) srcArray[i + 1];
			BlowfishCipher.encipher(block, keys, false);
			dst[i << 1] = block[0];
			dst[(i << 1) + 1] = block[1];
			dst[(i << 1) + 2] = block[2];
			dst[(i << 1) + 3] = block[3];
		}
		return new String(dst, 0, length);
	}
}
