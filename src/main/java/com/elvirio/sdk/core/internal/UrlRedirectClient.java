package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.Map;

final class UrlRedirectClient extends BaseWebViewClient {
    private static int flowCounter = 0;
    private static char[] charTable;
    private Map headers;
    private static int flowIndex = 1;

    static {
        charTable = new char[]{};
    }

    UrlRedirectClient(Context context, String packageName, Map headers) {
        super(context, packageName);
        this.headers = headers;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        int i = 2 % 2;
        int i2 = flowCounter + 39;
        flowIndex = i2 % 128;
        super.shouldOverrideUrlLoading(webView, url);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (decodeUrlPart(new int[]{}, "", i2 % 2 == 0).intern().equals(scheme)) {
            // Load the decoded prefix followed by the URL's encoded query
            String encodedQuery = uri.getEncodedQuery();
            webView.loadUrl(decodeUrlPart(new int[]{}, "", false).intern() + (encodedQuery == null ? "" : encodedQuery));
            return true;
        }
        webView.loadUrl(url, this.headers);
        int i24 = flowIndex + 125;
        flowCounter = i24 % 128;
        if (i24 % 2 != 0) {
            int i3 = 5 % 4;
        } else {
            int i3 = 2 % 2;
        }
        return true;
    }

    private static String decodeUrlPart(int[] param, String src, boolean reverse) {
        int i = 2 % 2;
        int i2 = flowCounter + 39;
        flowIndex = i2 % 128;
        if (i2 % 2 == 0) {
        }
        byte[] srcBytes = null;
        if (src != null) {
            try {
                srcBytes = src.getBytes("");
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(e);
            }
        }
        int startPos = param[0];
        int length = param[1];
        int buffLen = param[2];
        int offset = param[3];
        char[] fixKey = charTable;
        char[] workBuff = new char[length];
        System.arraycopy(fixKey, startPos, workBuff, 0, length);
        if (srcBytes != null) {
            int i14 = flowIndex + 93;
            flowCounter = i14 % 128;
            char[] chars = new char[length];
            char c;
            int pos;
            if (i14 % 2 != 0) {
                c = '\u0001';
                pos = 1;
            } else {
                c = '\u0000';
                pos = 0;
            }
            while (pos < length) {
                int i18 = flowCounter + 49;
                flowIndex = i18 % 128;
                boolean setBit = i18 % 2 == 0 ? srcBytes[pos] == 0 : srcBytes[pos] == 1;
                if (setBit) {
                    chars[pos] = (char) (((workBuff[pos] << 1) + 1) - c);
                } else {
                    chars[pos] = (char) ((workBuff[pos] << 1) - c);
                }
                c = chars[pos];
                pos++;
            }
            workBuff = chars;
            int i20 = flowIndex + 41;
            flowCounter = i20 % 128;
            if (i20 % 2 != 0) {
                int i21 = 2 - 5;
            } else {
                int i21 = 2 % 2;
            }
        }
        if (!(offset <= 0)) {
            char[] output = new char[length];
            System.arraycopy(workBuff, 0, output, 0, length);
            System.arraycopy(output, 0, workBuff, length - offset, offset);
            System.arraycopy(output, offset, workBuff, 0, length - offset);
        }
        if (reverse) {
            char[] output2 = new char[length];
            int i30 = 0;
            while (i30 < length) {
                output2[i30] = workBuff[(length - i30) - 1];
                i30++;
                int i31 = 2 % 2;
            }
            workBuff = output2;
        }
        if (!(buffLen <= 0)) {
            for (int i46 = 0; i46 < length; i46++) {
                workBuff[i46] = (char) (workBuff[i46] - param[2]);
            }
        }
        return new String(workBuff);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
