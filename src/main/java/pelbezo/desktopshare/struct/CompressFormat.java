/*
 * Enumerates compression formats; ordinals follow declaration order, starting at zero with
 * CF_UNKNOWN.
 */
package pelbezo.desktopshare.struct;

public enum CompressFormat {
    CF_UNKNOWN,
    CF_ZLIB,        // ZLIB压缩
    CF_JPEG,        // JPEG压缩
    CF_UCBITMAP_FROMZLIB,        // UC先解压得到bitmap，再送入Client
    CF_UCBITMAP_FROMJPEG;            // UC先JPEG解压得到bitmap，再送入Client
}
