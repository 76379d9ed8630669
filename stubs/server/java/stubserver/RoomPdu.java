// Stand-in meeting server (see RoomServer): writing and reading the client's little-endian messages. A PDU string is a
// u16 byte count and GBK bytes; a VPString (net objects, desktop share) is an i32 count of UTF-16 units and UTF-16LE.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class RoomPdu {

    static final Charset GBK = Charset.forName("GBK");

    /** A message being written. */
    public static class Out {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Out() {
        }

        /** A PDU: its u16 command first. */
        public Out(int cmd) {
            u16(cmd);
        }

        public Out u8(int v) {
            out.write(v);
            return this;
        }

        public Out u16(int v) {
            return u8(v).u8(v >> 8);
        }

        public Out i32(int v) {
            return u16(v).u16(v >> 16);
        }

        public Out i64(long v) {
            return i32((int) v).i32((int) (v >> 32));
        }

        public Out f32(float v) {
            return i32(Float.floatToIntBits(v));
        }

        public Out bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        public Out str(String s) {
            byte[] b = s.getBytes(GBK);
            return u16(b.length).bytes(b);
        }

        public Out vpstr(String s) {
            return i32(s.length()).bytes(s.getBytes(StandardCharsets.UTF_16LE));
        }

        public byte[] done() {
            return out.toByteArray();
        }
    }

    /** A message being read. */
    public static class In {
        public final ByteBuffer buf;

        public In(byte[] b) {
            buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        }

        public int u8() {
            return buf.get() & 0xFF;
        }

        public int u16() {
            return buf.getShort() & 0xFFFF;
        }

        public short i16() {
            return buf.getShort();
        }

        public int i32() {
            return buf.getInt();
        }

        public long i64() {
            return buf.getLong();
        }

        public float f32() {
            return buf.getFloat();
        }

        public byte[] bytes(int n) {
            byte[] b = new byte[n];
            buf.get(b);
            return b;
        }

        public byte[] rest() {
            return bytes(buf.remaining());
        }

        public String str() {
            return new String(bytes(u16()), GBK);
        }

        public String vpstr() {
            return new String(bytes(i32() * 2), StandardCharsets.UTF_16LE);
        }

        public boolean more() {
            return buf.hasRemaining();
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
