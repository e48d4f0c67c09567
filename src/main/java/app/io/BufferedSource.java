/*
 * Declares a read interface over an okio Source, combining checks on available bytes (exhausted,
 * require, request), scanning (indexOf, rangeEquals) and typed reads. Only some methods declare
 * EOFException: require and the fixed-size reads do, while read, skip, readUtf8 and the
 * no-argument readByteArray do not.
 */
package app.io;

import okio.Buffer;
import okio.ByteString;
import okio.Source;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.charset.Charset;

public interface BufferedSource extends Source {
    String readString(Charset charset);

    boolean exhausted();

    /**
     * Takes the same byteCount as request but signals shortfall by throwing EOFException, where
     * request returns a boolean.
     */
    void require(long byteCount) throws EOFException;

    boolean request(long byteCount);

    long indexOf(byte b);

    void skip(long byteCount);

    InputStream inputStream();

    ByteString readByteString(long byteCount) throws EOFException;

    Buffer buffer();

    byte[] readByteArray(long byteCount) throws EOFException;

    /**
     * Has no byteCount and, unlike readByteArray(long), declares no EOFException.
     */
    byte[] readByteArray();

    byte readByte() throws EOFException;

    void readFullyBytes(byte[] sink) throws EOFException;

    void readFully(Buffer shootMode, long byteCount) throws EOFException;

    int read(byte[] sink, int offset, int byteCount);

    String readUtf8();

    String readUtf8Line(long newline);

    short readShort() throws EOFException;

    short readShortLe() throws EOFException;

    int readInt() throws EOFException;

    int readIntLe() throws EOFException;

    long readLong() throws EOFException;

    long readDecimalLong() throws EOFException;

    long readHexadecimalUnsignedLong() throws EOFException;

    boolean rangeEquals(long offset, ByteString bytes);


}
