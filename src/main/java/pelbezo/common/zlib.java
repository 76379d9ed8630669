/*
 * Compresses and decompresses byte data in the zlib format with java.util.zip, from arrays or
 * streams. Each method makes its own Deflater or Inflater, moves data through a 1024-byte buffer
 * and calls end() to free native memory. Failures are printed, not thrown: the array methods then
 * return their input unchanged, and the stream decompressor returns what it had read.
 */
package pelbezo.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class zlib {
    public static byte[] compress(byte[] input) {
        Deflater compresser = new Deflater();
        
        compresser.reset();
        compresser.setInput(input);
        compresser.finish();
        // The capacity is only a starting size; the stream grows if the output is larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            // finish() above makes deflate continue until the stream trailer is written, which is
            // when finished() ends the loop.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            input = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        compresser.end();
        return input;
    }

    /**
     * Writes compressed bytes to os and leaves it open; end() is called explicitly because a
     * DeflaterOutputStream given its own Deflater does not end it.
     */
    public static void compress(byte[] input, OutputStream os) {
        Deflater compresser = new Deflater();
        DeflaterOutputStream zos = new DeflaterOutputStream(os, compresser);
        try {
            zos.write(input, 0, input.length);
            zos.finish();
            zos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            compresser.end();
        }
    }

    public static byte[] decompress(byte[] input) {
        Inflater decompresser = new Inflater();
        
        decompresser.reset();
        decompresser.setInput(input);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // No output while the inflater wants more input means the data stopped before the
                // stream end; without this throw the loop would spin forever on truncated input.
                if (i == 0 && decompresser.needsInput()) {
                    throw new DataFormatException("incomplete zlib stream");
                }
                bos.write(buf, 0, i);
            }
            input = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        decompresser.end();
        return input;
    }

    /**
     * Like decompress(byte[]), but only the first nLen bytes reach the inflater; on failure the
     * whole array comes back.
     */
    public static byte[] decompress(byte[] input, int nLen) {
        Inflater decompresser = new Inflater();
        
        decompresser.reset();
        decompresser.setInput(input, 0, nLen);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(nLen);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                if (i == 0 && decompresser.needsInput()) {
                    throw new DataFormatException("incomplete zlib stream");
                }
                bos.write(buf, 0, i);
            }
            input = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        decompresser.end();
        return input;
    }

    /**
     * Reads until read returns -1 or 0; the caller's stream is not closed.
     */
    public static byte[] decompress(InputStream is) {
        Inflater decompresser = new Inflater();
        InflaterInputStream iis = new InflaterInputStream(is, decompresser);
        ByteArrayOutputStream o = new ByteArrayOutputStream(1024);
        try {
            int i = 1024;
            byte[] buf = new byte[i];

            while ((i = iis.read(buf, 0, i)) > 0) {
                o.write(buf, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            decompresser.end();
        }
        return o.toByteArray();
    }   
}
