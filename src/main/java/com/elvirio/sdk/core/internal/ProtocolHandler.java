/*
 * Runs one request through a subclass's connection. resolve opens the connection and writes any
 * body. It then reads the status and headers and picks the error or normal stream, and wraps them
 * in a ReportSession that points back here. Subclasses supply openConnection, getResponseCode and
 * disconnect; the status is read only after the body is fully written.
 */
package com.elvirio.sdk.core.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

// One connection for one request: HttpConnection (http) and HttpsConnection (https).
public abstract class ProtocolHandler {

    public abstract URLConnection openConnection(AdEventHub request) throws Exception;

    public abstract void disconnect() throws Exception;

    abstract int getResponseCode() throws IOException;

    // GET sends no body, POST does.
    final boolean hasBody(AdEventHub.ConfigKey method) {
        // Only the SECONDARY method counts as carrying a body.
        return method == AdEventHub.ConfigKey.SECONDARY;
    }

    // Called when the ReportSession this connection made is closed.
    final void release() throws Exception {
        disconnect();
    }

    // Opens the connection, writes the body, and reads status, headers and body stream.
    final ReportSession resolve(AdEventHub request) throws Exception {
        ReportInfo.StreamSource body = request.getBody();
        // A body given with any other method is neither written nor described in the headers.
        boolean sendBody = hasBody(request.getMethod()) && body != null;
        if (sendBody) {
            MultiValueStore headers = request.getHeaders();
            // The header is set before openConnection, which receives the request, so the header
            // can go out with the connection; with no header store, the content type is skipped.
            if (headers != null) {
                headers.put("Content-Type", body.getContentType());
            }
        }
        URLConnection connection = openConnection(request);
        if (sendBody) {
            // Writing before getResponseCode matters: reading the status completes the request,
            // after which the output stream can no longer be obtained.
            OutputStream out = StreamUtils.toBufferedOutputStream(connection.getOutputStream());
            body.writeTo(out);
            out.flush();
            StreamUtils.closeQuietly(out);
        }
        int code = getResponseCode();

        MultiValueStore responseHeaders = new MultiValueStore();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // the status line comes with a null name
            if (header.getKey() != null) {
                // putAll keeps every value of a repeated header.
                responseHeaders.putAll(header.getKey(), header.getValue());
            }
        }

        // Status 400 and above reads the error stream, which requires the connection to be an
        // HttpURLConnection; below that, the normal input stream.
        InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST
                ? ((HttpURLConnection) connection).getErrorStream()
                : connection.getInputStream();
        // getErrorStream can return null when there is no body; an empty stream is used, so the
        // session never holds a null stream.
        if (in == null) {
            in = new ByteArrayInputStream(new byte[0]);
        }
        StreamSource stream = new StreamSource(connection.getContentType(),
                StreamUtils.toBufferedInputStream(in));

        return ReportSession.builder()
                .setStatusCode(code)
                .setHeaders(responseHeaders)
                .setStream(stream)
                .setConnection(this)
                .build();
    }
}
