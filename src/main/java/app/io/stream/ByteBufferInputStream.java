/*
 * Presents a ByteBufferList as an InputStream; each read takes bytes out of the list, so the list
 * is drained as the stream is read.
 */
package app.io.stream;

import java.io.InputStream;

import com.koushikdutta.async.ByteBufferList;

public class ByteBufferInputStream
        extends InputStream
{
    ByteBufferList buffer;

    public ByteBufferInputStream(ByteBufferList buffer)
    {
        this.buffer = buffer;
    }

    /**
     * Reads from a ByteBufferList, consuming its bytes as they are returned.
     */
    @Override
    public int read()
    {
        if (this.buffer.remaining() <= 0)
        {
            return -1;
        }

        // Masking with 0xFF turns a byte such as -1 into 255, which keeps real data apart from the
        // -1 end marker.
        return this.buffer.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes)
    {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int offset, int len)
    {
        if (this.buffer.remaining() <= 0)
        {
            return -1;
        }

        // Returns at most what is left: with 10 bytes remaining, a request for 4096 gives 10.
        len = Math.min(len, this.buffer.remaining());
        this.buffer.get(bytes, offset, len);

        return len;
    }
}
