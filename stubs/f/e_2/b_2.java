// Stand-in for okio's Buffer.UnsafeCursor, handing on to okio's own cursor.
package f.e_2;

import okio.Buffer;

public class b_2 {
    public static class Size {
        public final long b;

        Size(long size) {
            b = size;
        }
    }

    public final Size a;
    public long d = -1L;   // offset
    public byte[] e;       // data
    public int f = -1;     // start
    public int g = -1;     // end
    private final Buffer.UnsafeCursor cursor;

    // Opens a read-write cursor on the buffer.
    public b_2(Buffer buffer) {
        cursor = buffer.readAndWriteUnsafe();
        a = new Size(buffer.size());
    }

    // Moves to the segment holding offset; returns its byte count, or -1 at the end.
    public int R(long offset) {
        int result = cursor.seek(offset);
        d = cursor.offset;
        e = cursor.data;
        f = cursor.start;
        g = cursor.end;
        return result;
    }
}
