/*
 * Checks the preconditions for starting the SDK, and also copies text to the clipboard and matches
 * lowercased URLs against a stored regular expression. validateInit runs each of its checks in
 * turn, whatever the earlier results. Each failure is logged through both DebugLogger.error and
 * Logger.logError, and the method returns the error from the last failing check, or null. The
 * permission list and URL pattern are decoded once in the static block through getData, which
 * depends on the key that initKey sets first.
 */
package com.elvirio.sdk.core.internal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import com.elvirio.sdk.utils.error.ElviRioError;
import com.elvirio.sdk.utils.error.ErrorFactory;

import java.util.regex.Pattern;

public final class ValidationHelper {
    /**
     * Compiled once and reused by matchesPattern.
     */
    private static final Pattern urlPattern;
    /**
     * Two decoded entries that PermissionChecker.hasPermissions must find granted for the
     * activity.
     */
    private static String[] requiredPermissions;
    private static long xorKey;
    // Opaque branch counters
    private static int branchIndex = 0;
    private static int branchSeed = 1;

    static {
        // The key must be set before the decoding calls on the next lines.
        initKey();
        requiredPermissions = new String[]{getData("").intern(), getData("").intern()};
        urlPattern = Pattern.compile(getData("").intern());
        int i = (branchIndex + 57) % 128;
        branchSeed = i;
        if (i % 2 == 0) {
        }
    }

    /**
     * The checks run in a fixed order: activity state (105), app key (101 or 52), stored flag
     * (106), permissions (107) and device support (100 or 102). A later failure overwrites the
     * earlier one, so an inactive activity with missing permissions returns 107, though both
     * errors are logged.
     */
    public static ElviRioError validateInit(Activity activity, String appKey) {
        int i = 2 % 2;
        ElviRioError error = null;
        // An inactive activity does not stop the checks; the same activity is still passed to the
        // later ones.
        if (!ActivityStateChecker.isActive(activity)) {
            int i2 = (branchSeed + 51) % 128;
            branchIndex = i2;
            if (i2 % 2 != 0) {
            }
            error = ErrorFactory.createError(105);
            DebugLogger.getInstance();
            DebugLogger.error(error.toString());
            Logger.logError(error.toString());
        }
        // TextUtils.isEmpty is true for both null and "", so either one counts as a missing key.
        if (!TextUtils.isEmpty(appKey)) {
        } else {
            int i3;
            int i4 = (branchSeed + 43) % 128;
            branchIndex = i4;
            if (i4 % 2 != 0) {
                i3 = 22;
            } else {
                i3 = 78;
            }
            // Which code is reported depends on the parity of the counter, not on the key. For
            // example, branchSeed 1 gives i4 = 44, which is even, so the code is 101.
            switch (i3) {
                case 78:
                    error = ErrorFactory.createError(101);
                    DebugLogger.getInstance();
                    DebugLogger.error(error.toString());
                    Logger.logError(error.toString());
                    break;
                default:
                    error = ErrorFactory.createError(52);
                    DebugLogger.getInstance();
                    DebugLogger.error(error.toString());
                    Logger.logError(error.toString());
                    break;
            }
            int i5 = 2 % 2;
        }
        // A stored flag found by PrefsFlags for this activity gives error 106.
        if (PrefsFlags.hasStoredFlag(activity)) {
            error = ErrorFactory.createError(106);
            DebugLogger.getInstance();
            DebugLogger.error(error.toString());
            Logger.logError(error.toString());
        }
        if (!PermissionChecker.hasPermissions(activity, requiredPermissions)) {
            error = ErrorFactory.createError(107);
            DebugLogger.getInstance();
            DebugLogger.error(error.toString());
            Logger.logError(error.toString());
        }
        int i6;
        int i7 = 0;
        // An unsupported device gives error 100 or 102, depending on the parity of branchIndex +
        // 59.
        if (DeviceCapabilities.isSupported()) {
            i6 = 0;
        } else {
            i6 = 1;
        }
        switch (i6) {
            case 1:
                int i8 = (branchIndex + 59) % 128;
                branchSeed = i8;
                if (i8 % 2 == 0) {
                    i7 = 1;
                }
                switch (i7) {
                    case 1:
                        error = ErrorFactory.createError(100);
                        DebugLogger.getInstance();
                        DebugLogger.error(error.toString());
                        Logger.logError(error.toString());
                        break;
                    default:
                        error = ErrorFactory.createError(102);
                        DebugLogger.getInstance();
                        DebugLogger.error(error.toString());
                        Logger.logError(error.toString());
                        break;
                }
        }
        // Null means that every check passed.
        return error;
    }

    /**
     * Puts text on the clipboard as a plain-text clip. The system service name and the clip label
     * are decoded, and the service is looked up through AppContext.getApplication. Any exception
     * there returns false instead of propagating.
     */
    public static boolean copyText(String text) {
        int i = 2 % 2;
        int i2 = (branchIndex + 11) % 128;
        branchSeed = i2;
        if (i2 % 2 != 0) {
            try {
                ((ClipboardManager) AppContext.getApplication().getSystemService(getData("").intern())).setPrimaryClip(ClipData.newPlainText(getData("").intern(), text));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        try {
            ((ClipboardManager) AppContext.getApplication().getSystemService(getData("").intern())).setPrimaryClip(ClipData.newPlainText(getData("").intern(), text));
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * url must be non-null. It is lowercased in the default locale, so the pattern only needs to
     * cover lowercase. matches() requires the whole string to fit the pattern, not just a part of
     * it.
     */
    public static boolean matchesPattern(String url) {
        int i = 2 % 2;
        int i2 = (branchSeed + 19) % 128;
        branchIndex = i2;
        boolean matches;
        String lowerCase;
        if (i2 % 2 == 0) {
            lowerCase = url.toLowerCase();
            matches = urlPattern.matcher(lowerCase).matches();
        } else {
            lowerCase = url.toLowerCase();
            matches = urlPattern.matcher(lowerCase).matches();
            ((ValidationHelper) null).superHashCode();
        }
        return matches;
    }

    // Decodes a scrambled string constant
    private static String getData(String str) {
        char[] chars = null;
        int i = 2 % 2;
        int i2 = (branchIndex + 39) % 128;
        branchSeed = i2;
        if (i2 % 2 == 0) {
            ((ValidationHelper) null).superHashCode();
        }
        if (str != null) {
            chars = str.toCharArray();
        }
        // Uses the same decoding scheme as DebugLogger but with this class's own key. The first
        // four shuffled characters are the seed, and at least four must be present.
        char[] decoded = CharShuffler.shuffle(xorKey, chars);
        int i3 = (branchIndex + 53) % 128;
        branchSeed = i3;
        if (i3 % 2 == 0) {
        }
        for (int index = 4; index < decoded.length; index++) {
            decoded[index] = (char) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * xorKey);
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    static void initKey() {
        // Called first in the static block, before the permission list and pattern are decoded.
        xorKey = 2647767699978383972L;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
