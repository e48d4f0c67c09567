/*
 * Declares a write interface over an okio Sink whose write methods return BufferedSink, so calls
 * can chain on one instance; writeAll instead returns a long.
 */
package app.io;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

public interface BufferedSink extends Sink {

    Buffer buffer();

    BufferedSink emit();

    BufferedSink emitCompleteSegments();

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink writeByteString(ByteString bs);

    BufferedSink writeDecimalLong(long v);

    BufferedSink writeInt(int i);

    BufferedSink writeIntLe(int i);

    BufferedSink writeLong(long v);

    BufferedSink writeLongLe(long v);

    BufferedSink writeShort(int s);

    BufferedSink writeUtf8(String string);

    /**
     * Unlike the other writers this returns a long, so it ends a chain.
     */
    long writeAll(Source source);

    @Override
    void flush();

}
