// Stand-in server (see StubServer): writes the files that the meeting server's recorder and the document converter
// make, from the short descriptions under "recording" in the data: a WRF recording (pages, chat lines, sections,
// video frames, audio) and a UND document (pages and pen marks), in the format the client's readers parse
// (pelbezo.wrfplayer.WrfRecordReader, pelbezo.und.VPUndDataMgr). All numbers are little-endian.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class RecordingFiles {

    static final int WRF_TAG = 0x00575246;          // "FRW\0"
    static final int OPUS = 0x4F505553;
    static final int MOBILE_IMG = 0x4D494D47;
    static final int UND_TAG = 0x56505544;
    /** Recording attributes: audio, document, normal video, chat, mobile pictures, sections. */
    static final int ATTRIB = 0x1 | 0x2 | 0x4 | 0x10 | 0x800 | 0x4000;
    static final int START = 1000;                  // the recorder's clock at the start (ms)
    static final int KEY_EVERY = 5000;              // a key frame (frame index entry) every 5 s
    static final int VIDEO_USER = 1002;

    /** A little-endian byte writer. */
    static class Out {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Out u8(int v) { b.write(v); return this; }
        Out u16(int v) { return u8(v).u8(v >> 8); }
        Out u32(long v) { return u16((int) v).u16((int) (v >> 16)); }
        Out u64(long v) { return u32(v).u32(v >> 32); }
        Out bytes(byte[] v) { b.write(v, 0, v.length); return this; }
        /** A VPString: character count, then UTF-16LE. */
        Out str(String v) { u32(v.length()); return bytes(v.getBytes(StandardCharsets.UTF_16LE)); }
        int size() { return b.size(); }
        byte[] get() { return b.toByteArray(); }
    }

    /** A recording element: time, event, length, content. */
    static class Element {
        final long time;
        final int event;
        final byte[] content;

        Element(long time, int event, byte[] content) {
            this.time = time;
            this.event = event;
            this.content = content;
        }

        void write(Out o) {
            o.u32(time).u8(event).u32(content.length).bytes(content);
        }
    }

    /** A 16-byte id made from a name, the same each time. */
    static byte[] guid(String name) {
        try {
            return MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The id as the client prints it (WGuid.toString): 32 upper-case hex digits. */
    static String hex(byte[] guid) {
        StringBuilder s = new StringBuilder();
        for (byte x : guid) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }

    static int ms(JsonObject o, String key) {
        return (int) Math.round(o.get(key).getAsDouble() * 1000);
    }

    static String text(JsonObject o, String key, String otherwise) {
        return o.has(key) ? o.get(key).getAsString() : otherwise;
    }

    /** A solid-colour PNG of a page. */
    static byte[] png(String colour, int w, int h) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(colour).getRGB();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- documents (pelbezo.docview.RemoteDocument and its parts) -----------------------------------------------

    static String docId(String owner, int doc) {
        return hex(guid(owner + "/doc" + doc));
    }

    static String pageImgId(String owner, int doc, int page) {
        return hex(guid(owner + "/doc" + doc + "/page" + page));
    }

    static byte[] guidBytes(String hexId) {
        byte[] g = new byte[16];
        for (int i = 0; i < 16; i++) {
            g[i] = (byte) Integer.parseInt(hexId.substring(i * 2, i * 2 + 2), 16);
        }
        return g;
    }

    /** A pen mark (PenObj with a line or rectangle body): type, common part, then the two corners. */
    static void pen(Out o, String owner, int n, JsonObject pen) {
        boolean rect = "rect".equals(text(pen, "kind", "line"));
        JsonArray from = pen.getAsJsonArray("from");
        JsonArray to = pen.getAsJsonArray("to");
        o.u16(rect ? 105 : 104);
        Color c = Color.decode(text(pen, "color", "#FF0000"));
        o.u8(1).bytes(guid(owner + "/pen" + n)).u8(3).u32(c.getBlue() << 16 | c.getGreen() << 8 | c.getRed())   // COLORREF
                .u8(0).u8(0).str(text(pen, "by", "")).u32(0).u64(0).u32(Float.floatToIntBits(0f));
        o.u8(1).u16(from.get(0).getAsInt()).u16(from.get(1).getAsInt()).u16(to.get(0).getAsInt()).u16(to.get(1).getAsInt());
    }

    /** A WPageObj: version 3, background picture id, grid, page number, pen marks. */
    static void page(Out o, String owner, int doc, int page, List<JsonObject> pens) {
        o.u8(3).u8(1).bytes(guidBytes(pageImgId(owner, doc, page))).u8(1).u8(0).u16(page);
        o.u32(pens.size());
        for (int i = 0; i < pens.size(); i++) {
            pen(o, owner, doc * 1000 + page * 100 + i, pens.get(i));
        }
    }

    /**
     * A document as it is sent and stored: runtime class name, then NetObject and RemoteDocument fields (version 6).
     * Slides (an animated slide show) carry the slide block after the pages.
     */
    static byte[] document(String owner, int doc, JsonObject d, int currentPage, JsonArray pens) {
        Out o = new Out();
        boolean slides = d.has("slides") && d.get("slides").getAsBoolean();
        int pages = d.getAsJsonArray("pages").size();
        o.str("CRemoteDocument");
        o.u8(1).bytes(guidBytes(docId(owner, doc))).u64(doc + 1).u32(0x0b);
        o.u8(6).u8(0).str(text(d, "name", "")).str(text(d, "creator", "")).u8(0).u8(slides ? 2 : 0)
                .u32(currentPage).u16(100);
        o.u8(1).u32(0).u32(0).u32(-1).u32(-1);
        o.u32(pages);
        for (int p = 1; p <= pages; p++) {
            List<JsonObject> marks = new ArrayList<JsonObject>();
            if (pens != null) {
                for (JsonElement e : pens) {
                    JsonObject pen = e.getAsJsonObject();
                    if (pen.get("page").getAsInt() == p && (!pen.has("doc") || pen.get("doc").getAsInt() == doc)) {
                        marks.add(pen);
                    }
                }
            }
            page(o, owner, doc, p, marks);
        }
        o.u32(0).u8(0);
        if (slides) {
            // the slide show's global page (no picture), slide info, slide ids, fonts, animations
            o.u8(3).u8(1).bytes(new byte[16]).u8(1).u8(0).u16(0).u32(0);
            o.str("").u32(0).u32(0).u32(0);
        }
        return o.get();
    }

    /** A page picture for mobiles (BKImg_M): flag, index length, id, format, size, bytes; a slide's zipped (ZIP). */
    static byte[] mobilePicture(String imgId, String colour, boolean slide) {
        byte[] png = png(colour, 160, 120);
        byte[] data = slide ? slidePictures(png) : png;
        return new Out().u32(MOBILE_IMG).u8(imgId.length()).str(imgId).str(slide ? "ZIP" : "WPNG").u32(160).u32(120)
                .u32(data.length).bytes(data).get();
    }

    /** A slide page's pictures as the reader unzips them: the page (page.jpg) and its first step (page_000.jpg). */
    static byte[] slidePictures(byte[] png) {
        try {
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(ImageIO.read(new ByteArrayInputStream(png)), "jpg", jpg);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            for (String name : new String[]{"page.jpg", "page_000.jpg"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(jpg.toByteArray());
            }
            zip.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- WRF ----------------------------------------------------------------------------------------------

    /** The recording's main elements (documents, pages, video) in time order, with key frames every KEY_EVERY. */
    static List<Element> mainElements(JsonObject r, String owner) {
        JsonArray docs = r.getAsJsonArray("documents");
        JsonArray pages = r.getAsJsonArray("pages");
        int end = START + ms(r, "seconds");
        List<Element> events = new ArrayList<Element>();
        for (JsonElement e : pages) {
            JsonObject p = e.getAsJsonObject();
            int doc = p.get("doc").getAsInt();
            String pageId = pageImgId(owner, doc, p.get("page").getAsInt());
            events.add(new Element(START + ms(p, "at"), 8, new Out().str(docId(owner, doc)).str(pageId).get()));
        }
        JsonObject video = r.has("video") ? r.getAsJsonObject("video") : null;
        if (video != null) {
            int from = START + ms(video, "from");
            int to = START + ms(video, "to");
            byte[] open = new Out().u32(VIDEO_USER).u32(2).str(text(video, "by", "")).u16(4).u64(0).get();
            events.add(new Element(from, 14, open));
            for (int t = from, n = 0; t < to; t += 500, n++) {
                Out f = new Out().u32(video.get("width").getAsInt()).u32(video.get("height").getAsInt()).u32(VIDEO_USER);
                byte[] frame = new byte[video.get("bytes").getAsInt()];
                Arrays.fill(frame, (byte) n);
                events.add(new Element(t, n % 10 == 0 ? 225 : 241, f.bytes(frame).get()));
            }
            events.add(new Element(to, 14, new Out().u32(VIDEO_USER).u32(3).str(text(video, "by", "")).u16(4).u64(0).get()));
        }
        for (int t = START; t < end; t += 200) {
            events.add(new Element(t, 240, new byte[]{(byte) 0xFC, (byte) (t / 200)}));   // audio: no real media
        }
        events.sort((a, b) -> Long.compare(a.time, b.time));
        // Key frames: 255, the state at that instant (every document, the one on view, its page), 254.
        List<Element> out = new ArrayList<Element>();
        int next = 0;
        for (int key = START; key < end; key += KEY_EVERY) {
            out.add(new Element(key, 255, new byte[0]));
            int[] shown = shownAt(pages, key - START);
            for (int d = 0; d < docs.size(); d++) {
                int page = d == shown[0] ? shown[1] : 1;
                out.add(new Element(key, 1, document(owner, d, docs.get(d).getAsJsonObject(), page, null)));
            }
            out.add(new Element(key, 4, docId(owner, shown[0]).getBytes(StandardCharsets.US_ASCII)));
            out.add(new Element(key, 8, new Out().str(docId(owner, shown[0])).str(pageImgId(owner, shown[0], shown[1])).get()));
            out.add(new Element(key, 254, new byte[0]));
            while (next < events.size() && events.get(next).time < key + KEY_EVERY) {
                out.add(events.get(next++));
            }
        }
        out.add(new Element(end, 7, new byte[0]));
        return out;
    }

    /** The document and page on view at ms after the start. */
    static int[] shownAt(JsonArray pages, int at) {
        int[] shown = {0, 1};
        for (JsonElement e : pages) {
            JsonObject p = e.getAsJsonObject();
            if (ms(p, "at") <= at) {
                shown = new int[]{p.get("doc").getAsInt(), p.get("page").getAsInt()};
            }
        }
        return shown;
    }

    /** The WRF file of a recording. Its header version and size come from the data (the recorder's version). */
    static byte[] wrf(JsonObject r) {
        String owner = "rec/" + r.get("id").getAsString();
        int end = START + ms(r, "seconds");
        JsonArray docs = r.getAsJsonArray("documents");
        int headerSize = r.has("headerSize") ? r.get("headerSize").getAsInt() : 60;
        int posAt = headerSize;
        int tableSize = 84;

        // chat lines
        Out chat = new Out();
        List<long[]> chatAt = new ArrayList<long[]>();           // {time, offset in chat}
        int chatId = 1;
        List<Object[]> chatPictures = new ArrayList<Object[]>();   // {file name, time, png}
        for (JsonElement e : r.getAsJsonArray("chat")) {
            JsonObject c = e.getAsJsonObject();
            long t = START + ms(c, "at");
            String said = text(c, "text", "");
            if (c.has("picture")) {
                // a picture sent in the chat: the line names it, the picture section holds it
                String g = hex(guid(owner + "/chat" + chatId));
                String file = g.substring(0, 8) + "-" + g.substring(8, 12) + "-" + g.substring(12, 16) + "-"
                        + g.substring(16, 20) + "-" + g.substring(20) + ".PNG";
                said += "{" + file + "}";
                chatPictures.add(new Object[]{file, t, png(c.get("picture").getAsString(), 200, 150)});
            }
            chatAt.add(new long[]{t, chat.size()});
            byte[] line = new Out().str(text(c, "from", "")).str(said).u8(0).u32(chatId++)
                    .u32(0).str(text(c, "role", "")).get();
            new Element(t, 243, line).write(chat);
        }
        // sections (describe data)
        Out describe = new Out();
        for (JsonElement e : r.getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject();
            int doc = s.get("doc").getAsInt();
            int page = s.get("page").getAsInt();
            long t = START + ms(s, "at");
            Out info = new Out().u32(t).u32(t).u32(0).str(docId(owner, doc)).str(pageImgId(owner, doc, page))
                    .u32(page).u32(0).str(docs.get(doc).getAsJsonObject().get("name").getAsString());
            page(info, owner, doc, page, new ArrayList<JsonObject>());   // the page object (its picture) ends the element
            new Element(t, 17, info.get()).write(describe);
        }
        // page pictures, with their index
        Out pictures = new Out();
        List<Object[]> pictureIndex = new ArrayList<Object[]>();  // {id, offset, length}
        for (int d = 0; d < docs.size(); d++) {
            JsonObject doc = docs.get(d).getAsJsonObject();
            JsonArray colours = doc.getAsJsonArray("pages");
            for (int p = 1; p <= colours.size(); p++) {
                String id = pageImgId(owner, d, p);
                byte[] content = mobilePicture(id, colours.get(p - 1).getAsString(),
                        doc.has("slides") && doc.get("slides").getAsBoolean());
                pictureIndex.add(new Object[]{id, pictures.size(), content.length + 9});
                new Element(START, 11, content).write(pictures);
            }
        }
        List<Element> main = mainElements(r, owner);

        // layout: header, position table, frame index, picture index, pictures, describe, chat, chat pictures, main
        int frameIndexAt = posAt + tableSize;
        int keys = 0;
        for (Element m : main) {
            keys += m.event == 255 ? 1 : 0;
        }
        int frameIndexLen = keys * 44;
        int pictureIndexAt = frameIndexAt + frameIndexLen;
        int pictureIndexLen = pictureIndex.size() * 48;
        int picturesAt = pictureIndexAt + pictureIndexLen;
        int describeAt = picturesAt + pictures.size();
        int chatStart = describeAt + describe.size();
        int chatPicturesAt = chatStart + chat.size();
        Out chatPictureSection = new Out();
        if (!chatPictures.isEmpty()) {
            // index size, index (52-byte name, position, length), then the pictures as elements
            int indexLen = chatPictures.size() * 60;
            int at = chatPicturesAt + 4 + indexLen;
            chatPictureSection.u32(indexLen);
            for (Object[] p : chatPictures) {
                byte[] png = (byte[]) p[2];
                chatPictureSection.bytes(Arrays.copyOf(((String) p[0]).getBytes(StandardCharsets.US_ASCII), 52))
                        .u32(at).u32(png.length);
                at += 9 + png.length;
            }
            for (Object[] p : chatPictures) {
                new Element((Long) p[1], 0xF7, (byte[]) p[2]).write(chatPictureSection);
            }
        }
        int mainAt = chatPicturesAt + chatPictureSection.size();

        Out body = new Out();
        Out frames = new Out();
        for (Element m : main) {
            if (m.event == 255) {
                long chatPos = chatStart + chat.size();
                for (long[] c : chatAt) {
                    if (c[0] >= m.time) {
                        chatPos = chatStart + c[1];
                        break;
                    }
                }
                frames.u32(m.time).u32(mainAt + body.size()).bytes(new byte[32]).u32(chatPos);
            }
            m.write(body);
        }

        Out o = new Out();
        Out head = new Out();
        head.u32(WRF_TAG).u32(headerSize).u32(r.has("version") ? r.get("version").getAsInt() : 1502).u32(ATTRIB)
                .u32(START).u32(end).u32(KEY_EVERY / 1000).u32(OPUS).u32(48000).u32(1).u32(0x34363248)
                .u16(2).u16(256);
        JsonObject video = r.has("video") ? r.getAsJsonObject("video") : new JsonObject();
        head.u16(video.has("width") ? video.get("width").getAsInt() : 0).u16(video.has("height") ? video.get("height").getAsInt() : 0)
                .u32(0).u32(0);
        byte[] h = Arrays.copyOf(head.get(), headerSize);   // a shorter header stops where the recorder's version did
        o.bytes(h);
        o.u32(tableSize).u32(mainAt).u32(body.size()).u32(0).u32(0).u32(frameIndexAt).u32(frameIndexLen).u32(0).u32(0)
                .u32(chatStart).u32(chat.size()).u32(describeAt).u32(describe.size())
                .u32(chatPictures.isEmpty() ? 0 : chatPicturesAt).u32(chatPictureSection.size()).u32(0).u32(0)
                .u32(pictureIndexAt).u32(pictureIndexLen).u32(picturesAt).u32(pictures.size());
        o.bytes(frames.get());
        for (Object[] p : pictureIndex) {
            o.bytes(Arrays.copyOf(((String) p[0]).getBytes(StandardCharsets.US_ASCII), 40))
                    .u32(picturesAt + (Integer) p[1]).u32((Integer) p[2]);
        }
        o.bytes(pictures.get()).bytes(describe.get()).bytes(chat.get()).bytes(chatPictureSection.get()).bytes(body.get());
        return o.get();
    }

    // ---- UND ------------------------------------------------------------------------------------------------

    /** A UND document: flag, version, attributes (mobile), then records of length and bytes. */
    static byte[] und(JsonObject u) {
        String owner = "und/" + u.get("id").getAsString();
        Out o = new Out();
        o.u32(UND_TAG).u32(u.has("version") ? u.get("version").getAsInt() : 1500).u32(0x4 | (u.has("slides") ? 0x1 : 0));
        List<byte[]> records = new ArrayList<byte[]>();
        records.add(document(owner, 0, u, 1, u.has("pens") ? u.getAsJsonArray("pens") : null));
        JsonArray colours = u.getAsJsonArray("pages");
        for (int p = 1; p <= colours.size(); p++) {
            String id = pageImgId(owner, 0, p);
            records.add(new Out().str("BKImg_M").bytes(mobilePicture(id, colours.get(p - 1).getAsString(),
                    u.has("slides") && u.get("slides").getAsBoolean())).get());
        }
        for (byte[] rec : records) {
            o.u32(rec.length).bytes(rec);
        }
        return o.get();
    }
}
