package com.elvirio.sdk.core.internal;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;

public interface ResourceReader extends Closeable {

    /**
     * get string
     *
     * @return String
     */
    String readString() throws IOException;

    /**
     * get bytes
     *
     * @return byte array
     */
    byte[] readBytes() throws IOException;

    /**
     * get BufferedInputStream
     *
     * @return BufferedInputStream
     */
    BufferedInputStream openStream() throws IOException;
}
