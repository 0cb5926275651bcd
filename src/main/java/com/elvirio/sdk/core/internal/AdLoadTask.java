package com.elvirio.sdk.core.internal;

import com.elvirio.sdk.bean.AdBean;
import com.elvirio.sdk.utils.error.ErrorFactory;

import java.util.List;

final class AdLoadTask implements Runnable {

    private static long seedLong = 0x00000000000L;
    private static int seedInt = -44019202;
    private static char seedChar = '\u0000';

    private List resources;
    private int loadType;
    private AdInstance owner;
    private AdBean bean;

    AdLoadTask(AdInstance owner, List resources, int loadType, AdBean bean) {
        this.owner = owner;
        this.resources = resources;
        this.loadType = loadType;
        this.bean = bean;
    }

    @Override
    public void run() {
        try {
            if (ListHelper.hasItems(resources)) {
                if (loadType == 3) {
                    Logger.logDebug(decode('\u7f87', "", "", "\0\0\0\0", 0).intern());
                } else {
                    owner.ad = bean;
                    owner.start();

                }
            } else {
                if (loadType == 3) {
                    Logger.logDebug(decode('\uda65', "", "", "\0\0\0\0", 0).intern());
                } else {
                    owner.fail(ErrorFactory.createError(213));
                }
            }
        } catch (Exception e) {
            Logger.logDebugWithThrowable(decode('\0', "", "", "\0\0\0\0", 768190410).intern(), e);
            CrashReporter.getInstance().saveError(e);
            if (loadType == 3) {
                Logger.logDebug(decode('\uda65', "", "", "\0\0\0\0", 0).intern());
            } else {
                owner.fail(ErrorFactory.createError(214));
            }
        }

    }


    // Decodes an obfuscated string with a rolling key block.
    private static String decode(char seed, String data, String key, String nonce, int offset) {
        char[] nonceChars = nonce != null ? nonce.toCharArray() : null;
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] keyBlock = keyChars.clone();
        char[] nonceBlock = nonceChars.clone();

        keyBlock[0] ^= seed;

        nonceBlock[2] += (char) offset;
        char[] output = new char[dataChars.length];
        int index = 0;
        while (index < output.length) {
            CharMixer.mixChars(keyBlock, nonceBlock, index);
            output[index] = (char) (dataChars[index] ^ keyBlock[(index + 3) % 4] ^ seedLong ^ seedInt ^ seedChar);
            ++index;
        }
        return new String(output);
    }

}
