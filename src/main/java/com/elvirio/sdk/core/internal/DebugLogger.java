/*
 * Provides one shared logger: debug output appears only when the host app is marked debuggable,
 * while error output goes to the Android error log with a prefix naming the calling class, line
 * and method. getInstance returns the single instance held by SingletonHolder. initDebugMode must
 * run before debug prints anything, because debugEnabled starts false. Tags and separators come
 * from getData, which needs xorKey, and the static block sets that key first and then records this
 * class's method names so that the caller lookup can skip this logger's own frames.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DebugLogger {
    /**
     * Fully qualified name compared with each stack frame in buildCallerTag, so that frames of
     * this class are passed over.
     */
    private static String className = DebugLogger.class.getName();
    /**
     * Filled once by the static block with every declared method name. The check is by name only,
     * so a frame in another class whose method shares one of these names is also skipped.
     */
    private static ArrayList<String> methodNames = new ArrayList();
    // Opaque branch counters
    private static int branchIndex = 0;
    private static int branchSeed = 1;
    /**
     * Key read by getData. initKey sets it at the start of the static block, before any string is
     * decoded.
     */
    private static long xorKey;
    /**
     * Per-instance flag. It stays true once set, because initDebugMode returns early when it is
     * already enabled.
     */
    private boolean debugEnabled = false;

    /**
     * The instance is created once, when the JVM initializes SingletonHolder on first access. The
     * counter updates only pick branches and hold no logging state.
     */
    public static DebugLogger getInstance() {
        int i = 2 % 2;
        int i2 = (branchIndex + 61) % 128;
        branchSeed = i2;
        DebugLogger instance = SingletonHolder.INSTANCE;
        if (i2 % 2 == 0) {
            ((DebugLogger) null).superHashCode();
        }
        return instance;
    }

    private DebugLogger() {
    }

    /**
     * Enables debug output when the application's flags have FLAG_DEBUGGABLE (value 2) set. For
     * example, flags 0x3 & 2 = 2, which is nonzero, so logging is enabled. A null context leaves
     * logging off.
     */
    public final void initDebugMode(Context context) {
        int i = 2 % 2;
        // Once logging is enabled, later calls change nothing, so a second context cannot switch
        // it off.
        if (this.debugEnabled) {
            return;
        }
        boolean debuggable;
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            int i2 = (branchIndex + 105) % 128;
            branchSeed = i2;
            debuggable = true;
            this.debugEnabled = debuggable;
            return;
        }
        debuggable = false;
        int i5 = (branchSeed + 89) % 128;
        branchIndex = i5;
        if (i5 % 2 != 0) {
        }
        int i6 = 2 % 2;
        this.debugEnabled = debuggable;
    }

    /**
     * Writes msg at debug level under a decoded tag, but only after initDebugMode has enabled
     * logging. Otherwise the call prints nothing.
     */
    public final void debug(String msg) {
        int i = 2 % 2;
        int i2;
        if (this.debugEnabled) {
            int i3 = (branchSeed + 75) % 128;
            branchIndex = i3;
            if (i3 % 2 != 0) {
                i2 = 1;
            } else {
                i2 = 0;
            }
            switch (i2) {
                case 0:
                    Log.d(getData("").intern(), msg);
                    break;
                default:
                    Log.d(getData("").intern(), msg);
                    throw new ArithmeticException();
            }
        }
        int i4 = (branchSeed + 99) % 128;
        branchIndex = i4;
        if (i4 % 2 != 0) {
        }
    }

    /**
     * Static and independent of debugEnabled, so errors are logged even in release builds.
     */
    public static void error(String msg) {
        int i = 2 % 2;
        int i2 = (branchIndex + 39) % 128;
        branchSeed = i2;
        switch (i2 % 2 == 0 ? 1 : 0) {
            case 1:
                Log.e(getData("").intern(), buildCallerTag(msg));
                throw new ArithmeticException();
            default:
                Log.e(getData("").intern(), buildCallerTag(msg));
        }
    }

    // Prefixes the message with the calling class, line and method
    private static String buildCallerTag(String message) {
        int i = 2 % 2;
        String finalTag = null;
        StackTraceElement[] stackTrace;
        int length;
        int i2;
        try {
            // A new Throwable captures the current call stack. The walk starts at this method and
            // moves outward toward the code that called error.
            stackTrace = new Throwable().getStackTrace();
            length = stackTrace.length;
            i2 = 0;
            int i7 = (branchSeed + 117) % 128;
            branchIndex = i7;
            if (i7 % 2 != 0) {
            }
            while (i2 < length) {
                String elementClassName;
                int i3 = (branchIndex + 83) % 128;
                branchSeed = i3;
                if (i3 % 2 == 0) {
                }
                StackTraceElement element = stackTrace[i2];
                elementClassName = element.getClassName();
                // Frames of this class and frames whose method name is recorded in methodNames are
                // skipped. The first other frame supplies the tag.
                if (className.equals(elementClassName)) {
                    i2++;
                } else if (!methodNames.contains(element.getMethodName())) {
                    // Builds the part of the class name after the last decoded separator, then the
                    // line number, the method name and the message, with decoded separators
                    // between them.
                    finalTag = (new StringBuilder()).append(elementClassName.substring(elementClassName.lastIndexOf(getData("").intern()) + 1)).append(getData("").intern()).append(element.getLineNumber()).append(getData("").intern()).append(element.getMethodName()).append(getData("").intern()).append(message).toString();
                    break;
                } else {
                    i2++;
                }
            }
        } catch (Exception e) {
            // Any failure while reading the stack falls back to the bare message.
            e.printStackTrace();
            return message;
        }
        // If every frame was skipped, no caller was found and the message is returned unchanged.
        if (finalTag == null) {
            return message;
        }
        int i6 = (branchIndex + 93) % 128;
        branchSeed = i6;
        if (i6 % 2 == 0) {
            ((DebugLogger) null).superHashCode();
        }
        return finalTag;
    }

    DebugLogger(byte b) {
        this();
    }

    // Decodes a scrambled string constant
    private static String getData(String str) {
        char[] chars = null;
        int i = 2 % 2;
        int i2 = (branchIndex + 21) % 128;
        branchSeed = i2;
        if (i2 % 2 == 0) {
            ((DebugLogger) null).superHashCode();
        }
        if (str != null) {
            chars = str.toCharArray();
        }
        // CharShuffler reorders the input using the key. A null str passes a null array to it.
        char[] decoded = CharShuffler.shuffle(xorKey, chars);
        for (int index = 4; index < decoded.length; index++) {
            // Each character from index 4 on is XORed with one of the first four characters,
            // cycling through them, and with (index - 4) * xorKey cut to a char. For example,
            // index 5 uses decoded[1] and 1 * xorKey.
            decoded[index] = (char) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * xorKey);
            int i4 = (branchIndex + 107) % 128;
            branchSeed = i4;
            if (i4 % 2 == 0) {
            }
        }
        // The first four characters serve only as the seed and are dropped, so decoded must hold
        // at least four characters.
        return new String(decoded, 4, decoded.length - 4);
    }

    static void initKey() {
        xorKey = -5302168250691231650L;
    }

    static final class SingletonHolder {
        private static final DebugLogger INSTANCE = new DebugLogger((byte) 0);
    }

    private int superHashCode() {
        return super.hashCode();
    }

    static {
        // The key must be set before getData is called anywhere.
        initKey();
        int i = 2 % 2;
        // getDeclaredMethods lists private and static methods too, so names such as buildCallerTag
        // and getData end up in methodNames.
        Method[] methods = DebugLogger.class.getDeclaredMethods();
        int length = methods.length;
        int i2 = 0;
        int i1 = (branchIndex + 103) % 128;
        branchSeed = i1;
        if (i1 % 2 == 0) {
        }
        while (true) {
            int i3;
            if (i2 >= length) {
                break;
            }
            int i4 = (branchIndex + 25) % 128;
            branchSeed = i4;
            if (i4 % 2 == 0) {
                i3 = 96;
            } else {
                i3 = 73;
            }
            switch (i3) {
                case 73:
                    methodNames.add(methods[i2].getName());
                    i2++;
                    break;
                default:
                    methodNames.add(methods[i2].getName());
                    i2 += 31;
            }
        }
    }
}
