/*
 * Posts a report for a placement to the URL taken from the cached ad configuration, doing nothing
 * when that configuration, its report section or its URL is missing or empty. sendReport reads the
 * config, turns its URL into the final address through PayloadBuilder, attaches default headers
 * and an encoded body, then sends the request with the application context. Any exception along
 * the way is logged and passed to the crash reporter instead of reaching the caller. decode
 * supplies the cache key and the log text.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;
import com.elvirio.sdk.utils.model.AdConfig;

public final class ReportUploader {

    /**
     * placementId must parse as an int: Integer.valueOf throws on null or text such as "abc", and
     * that lands in the catch below rather than in the caller.
     */
    public static void sendReport(String placementId, String content) {
        try {
            int i = 2 % 2;
            AdConfig adConfig = (AdConfig) ConfigCache.getInstance().get(decode("", null, null, 127).intern());
            // Both checks are needed because getReport() is dereferenced again for the URL; a
            // missing section falls through to the end without sending.
            if (adConfig != null && adConfig.getReport() != null) {
                int next = tick + 7;
                step = next % 128;
                int i2 = next % 2;
                if (!TextUtils.isEmpty(adConfig.getReport().getUrl())) {
                    String url = PayloadBuilder.buildReportUrl(adConfig.getReport().getUrl());
                    // The built URL can still be empty even when the configured one is not; in
                    // that case nothing is sent.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    MultiValueStore headers = ConnectionConfigLoader.createDefaultHeaders();
                    // Body is the placement id as an Integer plus the content, encoded by
                    // PayloadBuilder; connect timeout 30000 and read timeout 60000 are passed as
                    // plain numbers to the builder.
                    ConfigProvider.newPostRequest().url(url).headers(headers).body(new ByteArraySource(PayloadBuilder.encodePayload(Integer.valueOf(placementId), content)))
                            .connectTimeout(30000).readTimeout(60000).build().send(AppContext.getApplication());
                    return;
                }
            }
        } catch (Exception exception) {
            // Every failure, including a bad placement id or a send error, is logged and also
            // saved through CrashReporter, so sendReport never throws an Exception.
            Logger.logErrorWithThrowable(decode("", null, null, 127).intern(), exception);
            CrashReporter.getInstance().saveError(exception);
            return;
        }
        int next2 = tick + 39;
        step = next2 % 128;
    }

    private static int tick = 0;
    private static int step = 1;
    private static char[] alphabet = new char[]{};
    private static int shift = 260;
    private static boolean charsMode = true;
    private static boolean bytesMode = true;

    // Decodes an obfuscated string from bytes, chars or ints using the lookup alphabet.
    private static String decode(String str, String str2, int[] iArr, int i) {
        try {
            char[] charArr = null;
            byte[] bArr = null;
            if (str2 != null) {
                charArr = str2.toCharArray();
            }
            if (str != null) {
                int i2 = 2 % 2;
                bArr = str.getBytes("");
            }
            char[] cArr = charArr;
            int[] iArr2 = iArr;
            int i3 = i;
            char[] cArr2 = alphabet;
            int i4 = shift;
            // Unlike ReportSession, a cleared bytesMode leads to the int path when charsMode is
            // also cleared, and to the char path otherwise.
            if (bytesMode) {
                char[] cArr3 = new char[bArr.length];
                for (int i5 = 0; i5 < bArr.length; i5++) {
                    int i6 = tick + 79;
                    step = i6 % 128;
                    // Same reversed lookup as the other paths: the last input byte, offset by the
                    // fourth argument, indexes the alphabet, and shift is subtracted from the
                    // entry.
                    cArr3[i5] = (char) (cArr2[bArr[(bArr.length - 1) - i5] + i3] - i4);
                }
                return new String(cArr3);
            } else if (!charsMode) {
                char[] cArr4 = new char[iArr2.length];
                for (int i7 = 0; i7 < iArr2.length; i7++) {
                    cArr4[i7] = (char) (cArr2[iArr2[(iArr2.length - 1) - i7] - i3] - i4);
                    int i8 = 2 % 2;
                }
                return new String(cArr4);
            } else {
                char[] cArr5 = new char[cArr.length];
                int i9 = step + 65;
                tick = i9 % 128;
                int i10 = 2 % 2;
                for (int i11 = 0; i11 < cArr.length; i11++) {
                    int i12 = tick + 17;
                    step = i12 % 128;
                    cArr5[i11] = (char) (cArr2[cArr[(cArr.length - 1) - i11] - i3] - i4);
                    int i14 = 2 % 2;
                }
                return new String(cArr5);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Casting to the caller-inferred type lets any throwable, checked or not, propagate
        // without a throws clause.
        throw (T) thrown;
    }

}
