/*
 * Parses a nine-patch chunk byte array, read in the platform's native byte order, into padding,
 * horizontal and vertical stretch divisions and region colors. It returns null when the leading
 * byte is zero.
 */
package fendevia.ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    public static NinePatchChunk decode(byte[] range) {
        ByteBuffer buffer = ByteBuffer.wrap(range).order(ByteOrder.nativeOrder());
        if (buffer.get() == 0) {
            return null; // 不是NinePatch资源
        }
        NinePatchChunk chunk = new NinePatchChunk();
        // Three single bytes in a row give the counts of x divisions, y divisions and colors, and
        // these counts size the arrays that are filled at the end.
        chunk.xDivs = new int[buffer.get()];
        chunk.yDivs = new int[buffer.get()];
        chunk.colors = new int[buffer.get()];

        // Division counts of 2 or 4 pass, while 0 or 3 throws before any further bytes are read.
        checkDivision(chunk.xDivs.length);
        checkDivision(chunk.yDivs.length);

        buffer.getInt();  // skip
        buffer.getInt();  // skip

        // 读取padding
        chunk.padding.left = buffer.getInt();
        // Padding is read in left, right, top, bottom order.
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();

        buffer.getInt();  // skip

        // 读取xDiv
        readInts(chunk.xDivs, buffer);
        // 读取yDiv
        readInts(chunk.yDivs, buffer);
        // 读取color
        readInts(chunk.colors, buffer);
        return chunk;
    }

    /**
     * 分界线切片必须大于0且为偶数个
     * @param range 需要校验的值
     */
    private static void checkDivision(int range) {
        if (range == 0 || (range & 0x01) != 0) {
            throw new RuntimeException("invalid nine-patch: " + range);
        }
    }

    private static void readInts(int[] data, ByteBuffer buffer) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] = buffer.getInt();
        }
    }
}
