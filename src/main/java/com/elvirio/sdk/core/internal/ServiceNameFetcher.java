package com.elvirio.sdk.core.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceNameFetcher {
    private static long decryptKey;
    // Counters behind the opaque branch conditions.
    private static int nextCallIndex = 1;
    private static int callIndex = 0;

    public static final class NameResult {
        private final String name;

        NameResult(String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }
    }

    public static NameResult fetchServiceName(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            int i = callIndex + 61;
            nextCallIndex = i % 128;
            if (i % 2 == 0) {
                Logger.logDebug(decrypt("").intern());
                int unreachable = 92 / 0;
            } else {
                Logger.logDebug(decrypt("").intern());
            }
            return null;
        }
        ServiceConnector serviceConnector = null;
        NameResult nameResult = null;
        try {
            context.getPackageManager().getPackageInfo(decrypt("").intern(), 0);
            serviceConnector = new ServiceConnector((byte) 0);
            Intent intent = new Intent(decrypt("").intern());
            intent.setPackage(decrypt("").intern());
            if (context.bindService(intent, serviceConnector, Context.BIND_AUTO_CREATE)) {
                ServiceProxy serviceProxy = new ServiceProxy(serviceConnector.takeBinder());
                String name = serviceProxy.queryName();
                serviceProxy.isEnabled();
                nameResult = new NameResult(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (serviceConnector != null) {
                int i = nextCallIndex + 45;
                callIndex = i % 128;
                context.unbindService(serviceConnector);
                if (i % 2 != 0) {
                    int unreachable = 85 / 0;
                }
            }
            int i = callIndex + 61;
            nextCallIndex = i % 128;
            return null;
        } catch (Throwable th) {
            if (serviceConnector != null) {
                context.unbindService(serviceConnector);
            }
            throw th;
        }
        context.unbindService(serviceConnector);
        return nameResult;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(String str) {
        char[] chars = null;
        int i = nextCallIndex + 103;
        callIndex = i % 128;
        if (i % 2 != 0) {
            ((Object) null).hashCode();
        }
        if (str != null) {
            int j = callIndex + 35;
            nextCallIndex = j % 128;
            chars = str.toCharArray();
        }
        char key = chars[0];
        char[] decoded = new char[chars.length - 1];
        int index = 1;
        while (index < chars.length) {
            int k = nextCallIndex + 119;
            callIndex = k % 128;
            if (k % 2 != 0) {
                decoded[index] = (char) ((chars[index] ^ index - key) - decryptKey);
                index += 16;
            } else {
                decoded[index - 1] = (char) (chars[index] ^ index * key ^ decryptKey);
                index++;
            }
        }
        return new String(decoded);
    }

    static final class ServiceProxy implements IInterface {
        private IBinder binder;
        private static char[] charTable;
        private static int nextCallIndex = 1;
        private static int callIndex = 0;

        static {
            charTable = new char[]{};
        }

        ServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        public final IBinder asBinder() {
            int i = nextCallIndex + 85;
            callIndex = i % 128;
            IBinder result = this.binder;
            if (i % 2 != 0) {
                ((Object) null).hashCode();
            }
            int j = callIndex + 57;
            nextCallIndex = j % 128;
            return result;
        }

        public final String queryName() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String name;
            try {
                data.writeInterfaceToken(decode(new int[0], (String) null, true).intern());
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                name = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            int i = nextCallIndex + 47;
            callIndex = i % 128;
            int j = nextCallIndex + 109;
            callIndex = j % 128;
            return name;
        }

        final boolean isEnabled() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean enabled = false;
            try {
                data.writeInterfaceToken(decode(new int[0], null, true).intern());
                data.writeInt(1);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                if (0 != reply.readInt()) {
                    int i = callIndex + 85;
                    nextCallIndex = i % 128;
                    enabled = i % 2 != 0;
                } else {
                    int i = nextCallIndex + 113;
                    callIndex = i % 128;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
            return enabled;
        }

        // Decodes a string from the char table: {start, length, offset, rotation}.
        private static String decode(int[] params, String str, boolean reverse) {
            byte[] flags = null;
            if (str != null) {
                int i = nextCallIndex + 35;
                callIndex = i % 128;
                try {
                    flags = str.getBytes("");
                } catch (UnsupportedEncodingException e) {
                    throw sneakyThrow(e);
                }
            }
            int start = params[0];
            int length = params[1];
            int offset = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(charTable, start, chars, 0, length);
            if (flags != null) {
                int i = callIndex + 73;
                nextCallIndex = i % 128;
                char[] decoded = new char[length];
                char previous = i % 2 == 0 ? '\u0001' : '\0';
                for (int index = 0; index < length; index++) {
                    int j = callIndex + 89;
                    nextCallIndex = j % 128;
                    boolean flagged = j % 2 == 0 ? flags[index] == 0 : flags[index] == 1;
                    if (flagged) {
                        int k = callIndex + 3;
                        nextCallIndex = k % 128;
                        if (k % 2 == 0) {
                            decoded[index] = (char) ((chars[index] << 0) * 0 % previous);
                        } else {
                            decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                        }
                    } else {
                        decoded[index] = (char) ((chars[index] << 1) - previous);
                    }
                    previous = decoded[index];
                }
                chars = decoded;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            if (reverse) {
                int i = nextCallIndex + 99;
                callIndex = i % 128;
                char[] reversed = new char[length];
                for (int index = 0; index < length; index++) {
                    reversed[index] = chars[length - index - 1];
                }
                chars = reversed;
            }
            if (offset > 0) {
                for (int index = 0; index < length; index++) {
                    int i = callIndex + 63;
                    nextCallIndex = i % 128;
                    chars[index] = (char) (chars[index] - params[2]);
                }
            }
            return new String(chars);
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static final class ServiceConnector implements ServiceConnection {
        private static long decryptKey;
        private static int nextCallIndex = 1;
        private static int callIndex = 0;
        private boolean binderTaken = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        static {
            decryptKey = -795735589645167688L;
        }

        private ServiceConnector() {
        }

        ServiceConnector(byte unused) {
            this();
        }

        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            int i = nextCallIndex + 47;
            callIndex = i % 128;
            try {
                if (i % 2 != 0) {
                    this.binderQueue.put(iBinder);
                    ((Object) null).hashCode();
                } else {
                    this.binderQueue.put(iBinder);
                }
            } catch (Throwable th) {
                Logger.logDebugWithThrowable(decrypt("").intern(), th);
                CrashReporter.getInstance().saveError(th);
                return;
            }
            int j = callIndex + 63;
            nextCallIndex = j % 128;
            if (j % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }

        public final void onServiceDisconnected(ComponentName componentName) {
            int i = nextCallIndex + 83;
            callIndex = i % 128;
            if (i % 2 != 0) {
                ((Object) null).hashCode();
            }
        }

        final IBinder takeBinder() throws InterruptedException {
            int i = nextCallIndex + 27;
            callIndex = i % 128;
            if (this.binderTaken) {
                throw new IllegalStateException();
            }
            this.binderTaken = true;
            IBinder take = this.binderQueue.take();
            int j = nextCallIndex + 43;
            callIndex = j % 128;
            if (j % 2 != 0) {
                int unreachable = 40 / 0;
            }
            return take;
        }

        // Decodes an obfuscated string constant.
        private static String decrypt(String str) {
            char[] chars = null;
            if (str != null) {
                chars = str.toCharArray();
                int i = callIndex + 53;
                nextCallIndex = i % 128;
            }
            char key = chars[0];
            char[] decoded = new char[chars.length - 1];
            for (int index = 1; index < chars.length; index++) {
                decoded[index - 1] = (char) (chars[index] ^ index * key ^ decryptKey);
                int i = callIndex + 71;
                nextCallIndex = i % 128;
            }
            return new String(decoded);
        }
    }

    static {
        decryptKey = 2399656869155365876L;
    }
}
