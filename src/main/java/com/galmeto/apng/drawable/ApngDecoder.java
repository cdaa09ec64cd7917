/*
 * Turns an APNG into standalone PNG byte arrays, one per frame, and replays them onto one shared
 * bitmap. parse reads the loader's stream once, and each frame's PNG is built from the file's
 * header chunks, the frame's own size and its image data. render decodes and draws frames in
 * order, undoing each earlier frame's area as its dispose op says. Call parse before the getters
 * and render; release frees the bitmaps, and a later render rebuilds from frame 0.
 */
package com.galmeto.apng.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.galmeto.apng.io.APNGReader;
import com.galmeto.apng.io.Reader;
import com.galmeto.apng.loader.Loader;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Reads an APNG (or a plain PNG, which gives one frame) and composes its frames on a canvas in
 * order, applying each frame's blend and dispose operations.
 */
final class ApngDecoder {

    /**
     * The eight bytes every PNG starts with; readChunks rejects input that does not begin with
     * them, and buildPng writes them at the head of each frame.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * Frames asking for 10 ms or less are shown this long, as browsers do.
     */
    private static final int DEFAULT_DELAY = 100;

    private final Loader loader;

    /**
     * Set before reading starts, so a parse that throws is not attempted again and keeps any
     * frames added so far.
     */
    private boolean parsed = false;

    private int width;

    private int height;

    private int numPlays;

    private final List<ApngFrame> frames = new ArrayList<>();

    /**
     * The composed image at full image size, created on the first render and returned to callers;
     * later renders overwrite it and release recycles it.
     */
    private Bitmap canvasBitmap;

    private Canvas canvas;

    /**
     * Snapshot of the canvas taken before a DISPOSE_PREVIOUS frame is drawn, used to restore that
     * frame's area afterward.
     */
    private Bitmap previous;

    /**
     * Index of the last frame drawn on the canvas; -1 means the canvas must be cleared before
     * drawing.
     */
    private int renderedIndex = -1;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Paint clearPaint = new Paint();

    ApngDecoder(Loader loader) {
        this.loader = loader;
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Reads the image once; later calls do nothing.
     */
    synchronized void parse() throws IOException {
        if (parsed) {
            return;
        }
        parsed = true;
        Reader reader = loader.openReader();
        try {
            readChunks(new APNGReader(reader));
        } finally {
            reader.close();
        }
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /**
     * Number of plays stored in the file, 0 for endless.
     */
    int getNumPlays() {
        return numPlays;
    }

    int getFrameCount() {
        return frames.size();
    }

    ApngFrame getFrame(int index) {
        return frames.get(index);
    }

    /**
     * Composes the canvas up to the given frame and returns it; going back starts again from the
     * first frame. Null when there is nothing to show.
     */
    synchronized Bitmap render(int index) {
        // An out-of-range index, an empty frame list or an image with no size gives null instead
        // of a bitmap.
        if (index < 0 || index >= frames.size() || width <= 0 || height <= 0) {
            return null;
        }
        if (canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(canvasBitmap);
        }
        // Going back cannot be undone step by step, so the canvas restarts empty; with frame 5
        // drawn, render(1) clears, draws 0, disposes 0 and draws 1. Asking for the frame already
        // drawn does no work.
        if (index < renderedIndex || renderedIndex < 0) {
            canvasBitmap.eraseColor(Color.TRANSPARENT);
            renderedIndex = -1;
        }
        // Moving from frame 2 to 5 disposes 2, draws 3, disposes 3, draws 4, disposes 4 and draws
        // 5; the last frame drawn is not disposed until the next step.
        while (renderedIndex < index) {
            if (renderedIndex >= 0) {
                dispose(frames.get(renderedIndex), renderedIndex);
            }
            renderedIndex++;
            drawFrame(frames.get(renderedIndex), renderedIndex);
        }
        return canvasBitmap;
    }

    synchronized void release() {
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
            canvasBitmap = null;
            canvas = null;
        }
        if (previous != null) {
            previous.recycle();
            previous = null;
        }
        renderedIndex = -1;
    }

    private void drawFrame(ApngFrame frame, int index) {
        // Frame 0 needs no snapshot, since dispose treats its DISPOSE_PREVIOUS as background; only
        // the latest snapshot is kept.
        if (frame.disposeOp == ApngFrame.DISPOSE_PREVIOUS && index > 0) {
            if (previous != null) {
                previous.recycle();
            }
            previous = canvasBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        Bitmap image = BitmapFactory.decodeByteArray(frame.png, 0, frame.png.length);
        // An undecodable frame is skipped but still counts as drawn, so the canvas keeps the
        // earlier image.
        if (image == null) {
            return;
        }
        // BLEND_SOURCE replaces the frame's area, so that area is cleared first; otherwise the
        // frame is drawn over what is there, mixing by alpha.
        if (frame.blendOp == ApngFrame.BLEND_SOURCE) {
            canvas.drawRect(frame.getFrameRect(), clearPaint);
        }
        canvas.drawBitmap(image, frame.x, frame.y, paint);
        image.recycle();
    }

    private void dispose(ApngFrame frame, int index) {
        int op = frame.disposeOp;
        if (op == ApngFrame.DISPOSE_PREVIOUS && index == 0) {
            op = ApngFrame.DISPOSE_BACKGROUND;
        }
        if (op == ApngFrame.DISPOSE_BACKGROUND) {
            canvas.drawRect(frame.getFrameRect(), clearPaint);
        } else if (op == ApngFrame.DISPOSE_PREVIOUS && previous != null) {
            Rect rect = frame.getFrameRect();
            canvas.drawRect(rect, clearPaint);
            // The area is cleared first so that transparent pixels of the snapshot do not leave
            // the disposed frame showing through.
            canvas.drawBitmap(previous, rect, rect, null);
        }
    }

    private void readChunks(APNGReader reader) throws IOException {
        byte[] signature = new byte[8];
        readFully(reader, signature);
        for (int i = 0; i < 8; i++) {
            if (signature[i] != PNG_SIGNATURE[i]) {
                throw new IOException("not a png");
            }
        }

        // ihdrTail keeps the IHDR fields after width and height. preamble gathers the other
        // chunks, such as a palette, that come before the first image data or frame control, so
        // every frame's PNG carries them. defaultImage holds IDAT data that no fcTL precedes.
        byte[] ihdrTail = null;
        ByteArrayOutputStream preamble = new ByteArrayOutputStream();
        ByteArrayOutputStream defaultImage = new ByteArrayOutputStream();
        boolean animated = false;
        boolean imageDataSeen = false;
        FrameBuilder current = null;

        byte[] header = new byte[8];
        byte[] crc = new byte[4];
        while (true) {
            try {
                // Running out of data while reading a chunk header ends the file as IEND would; a
                // chunk cut short after its header throws.
                readFully(reader, header);
            } catch (EOFException e) {
                break;
            }
            int length = readInt(header, 0);
            String type = new String(header, 4, 4, ASCII);
            byte[] data = readData(reader, length);
            // The CRC that ends each chunk is read so the next header starts at the right place.
            readFully(reader, crc);

            if ("IHDR".equals(type)) {
                width = readInt(data, 0);
                height = readInt(data, 4);
                ihdrTail = new byte[length - 8];
                System.arraycopy(data, 8, ihdrTail, 0, length - 8);
            } else if ("acTL".equals(type)) {
                animated = true;
                numPlays = readInt(data, 4);
            } else if ("fcTL".equals(type)) {
                // Each fcTL closes the frame before it, which is built with the preamble gathered
                // so far.
                if (current != null) {
                    addFrame(current, ihdrTail, preamble.toByteArray());
                }
                current = new FrameBuilder(data);
            } else if ("IDAT".equals(type)) {
                imageDataSeen = true;
                if (current != null) {
                    // IDAT after an fcTL belongs to that frame, so the default image is also the
                    // first frame; without an fcTL it is shown only when no usable frames exist.
                    writeChunk(current.data, "IDAT", data, 0, data.length);
                } else {
                    writeChunk(defaultImage, "IDAT", data, 0, data.length);
                }
            } else if ("fdAT".equals(type)) {
                if (current != null && length > 4) {
                    // fdAT starts with a 4-byte sequence number; the rest is rewritten as an IDAT
                    // chunk with a fresh CRC, so the frame decodes as a plain PNG.
                    writeChunk(current.data, "IDAT", data, 4, length - 4);
                }
            } else if ("IEND".equals(type)) {
                break;
            } else if (!imageDataSeen && current == null) {
                // Other chunks that come after the first image data or frame control are dropped.
                writeChunk(preamble, type, data, 0, data.length);
            }
        }
        if (ihdrTail == null) {
            throw new IOException("png without IHDR");
        }
        if (current != null) {
            addFrame(current, ihdrTail, preamble.toByteArray());
        }
        // A plain PNG, or an APNG whose frames held no data, becomes one frame of the whole image
        // with numPlays 1, blend source and the default delay.
        if (!animated || frames.isEmpty()) {
            frames.clear();
            numPlays = 1;
            byte[] png = buildPng(width, height, ihdrTail, preamble.toByteArray(), defaultImage.toByteArray());
            frames.add(new ApngFrame(0, 0, width, height, DEFAULT_DELAY, ApngFrame.DISPOSE_NONE, ApngFrame.BLEND_SOURCE, png));
        }
    }

    private void addFrame(FrameBuilder builder, byte[] ihdrTail, byte[] preamble) throws IOException {
        if (builder.data.size() == 0) {
            return;
        }
        byte[] png = buildPng(builder.width, builder.height, ihdrTail, preamble, builder.data.toByteArray());
        frames.add(new ApngFrame(builder.x, builder.y, builder.width, builder.height, builder.delay,
                builder.disposeOp, builder.blendOp, png));
    }

    private static byte[] buildPng(int width, int height, byte[] ihdrTail, byte[] preamble, byte[] imageChunks) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(imageChunks.length + preamble.length + 64);
        out.write(PNG_SIGNATURE);
        // The frame's own width and height replace the image's in its IHDR, so the decoded bitmap
        // is the size of the frame; drawFrame places it at the frame's offset.
        byte[] ihdr = new byte[8 + ihdrTail.length];
        writeInt(ihdr, 0, width);
        writeInt(ihdr, 4, height);
        System.arraycopy(ihdrTail, 0, ihdr, 8, ihdrTail.length);
        writeChunk(out, "IHDR", ihdr, 0, ihdr.length);
        out.write(preamble);
        out.write(imageChunks);
        writeChunk(out, "IEND", new byte[0], 0, 0);
        return out.toByteArray();
    }

    /**
     * Writes a standard PNG chunk: the big-endian length, the four-letter type, the data, then a
     * CRC-32 over the type and data.
     */
    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data, int offset, int length) {
        byte[] intBuf = new byte[4];
        writeInt(intBuf, 0, length);
        out.write(intBuf, 0, 4);
        byte[] typeBytes = type.getBytes(ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, offset, length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes, 0, 4);
        crc.update(data, offset, length);
        writeInt(intBuf, 0, (int) crc.getValue());
        out.write(intBuf, 0, 4);
    }

    private static void readFully(Reader reader, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int read = reader.read(buffer, offset, buffer.length - offset);
            if (read <= 0) {
                throw new EOFException();
            }
            offset += read;
        }
    }

    /**
     * Reads a chunk's data in pieces, so a stated length beyond the actual data ends in an
     * EOFException instead of one large allocation.
     */
    private static byte[] readData(Reader reader, int length) throws IOException {
        // Lengths are read as signed ints, so a length field with its top bit set arrives negative
        // and is rejected.
        if (length < 0) {
            throw new IOException("bad chunk length");
        }
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        while (out.size() < length) {
            int read = reader.read(buffer, 0, Math.min(buffer.length, length - out.size()));
            if (read <= 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static int readInt(byte[] b, int offset) {
        return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
                | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
    }

    private static int readShort(byte[] b, int offset) {
        return ((b[offset] & 0xff) << 8) | (b[offset + 1] & 0xff);
    }

    private static void writeInt(byte[] b, int offset, int value) {
        b[offset] = (byte) (value >>> 24);
        b[offset + 1] = (byte) (value >>> 16);
        b[offset + 2] = (byte) (value >>> 8);
        b[offset + 3] = (byte) value;
    }

    /**
     * Frame control (fcTL) of the frame being read and its image data.
     */
    private static final class FrameBuilder {
        final int width;
        final int height;
        final int x;
        final int y;
        final int delay;
        final int disposeOp;
        final int blendOp;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        FrameBuilder(byte[] fctl) {
            // The fcTL offsets skip the 4-byte sequence number at 0; the dispose and blend ops are
            // the single bytes at 24 and 25.
            width = readInt(fctl, 4);
            height = readInt(fctl, 8);
            x = readInt(fctl, 12);
            y = readInt(fctl, 16);
            // The delay is a fraction of a second: num 1 over den 30 gives 1000 / 30 = 33 ms. A
            // den of 0 counts as 100, and 1/100 gives 10 ms, which becomes DEFAULT_DELAY.
            int num = readShort(fctl, 20);
            int den = readShort(fctl, 22);
            if (den == 0) {
                den = 100;
            }
            int ms = num * 1000 / den;
            delay = ms <= 10 ? DEFAULT_DELAY : ms;
            disposeOp = fctl[24];
            blendOp = fctl[25];
        }
    }
}
