/*
 * Streams a named app asset as an HTTP request body. The asset is read through the owner
 * ApiClient's context each time the body is measured or written.
 */
package peldarel.client.request;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class AssetRequestBody extends RequestBody {
    public final ApiClient owner;
    public final MediaType mediaType;
    public final String assetName;

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public long contentLength() {
        // Reports available() from a freshly opened stream as the length, or 0 if the asset cannot
        // be opened; the stream is closed either way.
        InputStream inputStream = null;
        try {
            inputStream = this.owner.context.getAssets().open(this.assetName);
            return (long) inputStream.available();
        } catch (IOException ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return 0L;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        InputStream inputStream = null;
        try {
            inputStream = this.owner.context.getAssets().open(this.assetName);
            source = Okio.source(inputStream);
            sink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public AssetRequestBody(ApiClient owner, MediaType mediaType, String assetName) {
        this.owner = owner;
        this.mediaType = mediaType;
        this.assetName = assetName;
    }
}
