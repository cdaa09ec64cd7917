/*
 * Reads the header and global colour table, then loops over blocks. A graphic control extension
 * sets disposal, delay and transparency for the next image. Each image is LZW-decoded into palette
 * indices, drawn over the previous result according to the last disposal method into a full-size
 * ARGB_4444 bitmap, and appended to a ring of GifFrame. Decoding runs on this thread, while the
 * synchronized accessors hand frames to other threads. Any short read or I/O error sets failed,
 * which ends the read loops.
 */
package com.galmeto.meshow.util.gifplay;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a GIF (87a/89a) on its own thread, frame by frame, and reports progress to a GifAction:
 * 1 after the first frame, the frame count after each later frame, -1 when done.
 */
public class GifDecoder extends Thread {

    /**
     * LZW codes in GIF are at most 12 bits, so the prefix and suffix tables hold 4096 entries.
     */
    private static final int MAX_STACK_SIZE = 4096;

    /**
     * Logical screen size from the header; every frame bitmap has this size.
     */
    public int width;
    public int height;

    /**
     * Closed and nulled by closeInput, after decoding or in free().
     */
    private InputStream in;
    private final GifAction action;
    /**
     * Sticky error flag: set by a bad signature, a short read or an I/O error, and checked by the
     * loops instead of throwing.
     */
    private boolean failed;

    private boolean gctFlag;
    private int gctSize;
    /**
     * Colour tables as ARGB ints, 256 entries long; act points at the one used by the current
     * image, the local table if there is one, else the global one.
     */
    private int[] gct;
    private int[] lct;
    private int[] act;
    private int bgIndex;
    private int bgColor;
    /**
     * Background colour saved with the previous frame and used when that frame's disposal is 2.
     */
    private int lastBgColor;

    private boolean interlace;
    /**
     * Position and size of the current image on the logical screen.
     */
    private int ix, iy, iw, ih;
    /**
     * Rectangle of the previous image, cleared when its disposal is 2.
     */
    private int lrx, lry, lrw, lrh;
    private Bitmap image;
    /**
     * Previous frame's bitmap, which the next frame starts from.
     */
    private Bitmap lastImage;

    /**
     * Data sub-blocks are at most 255 bytes long, so 256 bytes always hold one.
     */
    private final byte[] block = new byte[256];
    private int blockSize;

    /**
     * Disposal from the latest control extension, with 0 changed to 1; lastDispose holds the value
     * for the previous frame.
     */
    private int dispose;
    private int lastDispose;
    private boolean transparency;
    /**
     * Delay in milliseconds.
     */
    private int delay;
    private int transIndex;

    /**
     * LZW dictionary: each code's prefix code and last byte. pixelStack holds a string's bytes in
     * reverse while it is expanded.
     */
    private short[] prefix;
    private byte[] suffix;
    private byte[] pixelStack;
    /**
     * Palette index for each pixel of the current image, row by row; it is reused for later frames
     * when it is large enough.
     */
    private byte[] pixels;

    /**
     * Frames form a ring in which lastFrame.nextFrame is firstFrame; currentFrame is the cursor
     * moved by next().
     */
    private GifFrame firstFrame;
    private GifFrame lastFrame;
    private GifFrame currentFrame;
    private int frameCount;

    /**
     * Nothing is read until the thread is started, which runs readStream on that thread.
     */
    public GifDecoder(byte[] data, GifAction action) {
        this.in = new ByteArrayInputStream(data);
        this.action = action;
    }

    public GifDecoder(InputStream is, GifAction action) {
        this.in = is;
        this.action = action;
    }

    @Override
    public void run() {
        readStream();
    }

    /**
     * Grows as frames are decoded, so other threads can poll it while decoding runs.
     */
    public synchronized int getFrameCount() {
        return frameCount;
    }

    /**
     * The first frame's image, or null before it is decoded.
     */
    public synchronized Bitmap getImage() {
        return firstFrame != null ? firstFrame.image : null;
    }

    /**
     * Advances to the following frame (back to the first after the last) and returns it.
     */
    public synchronized GifFrame next() {
        // Starts at firstFrame when no frame has been returned yet; because the list is a ring,
        // the last frame's link already leads back to the first. Returns null before any frame
        // exists.
        if (currentFrame == null || currentFrame.nextFrame == null) {
            currentFrame = firstFrame;
        } else {
            currentFrame = currentFrame.nextFrame;
        }
        return currentFrame;
    }

    /**
     * Recycles every decoded bitmap and drops the frames.
     */
    public synchronized void free() {
        GifFrame frame = firstFrame;
        while (frame != null) {
            if (frame.image != null && !frame.image.isRecycled()) {
                frame.image.recycle();
            }
            GifFrame following = frame.nextFrame;
            frame.nextFrame = null;
            // Stops when the link comes back to the start of the ring, so the loop visits each
            // frame once.
            frame = following == firstFrame ? null : following;
        }
        firstFrame = null;
        lastFrame = null;
        currentFrame = null;
        frameCount = 0;
        closeInput();
    }

    private void closeInput() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            in = null;
        }
    }

    private void readStream() {
        // Runtime exceptions during decoding count as failure, so the final -1 callback still
        // arrives.
        try {
            readHeader();
            if (!failed) {
                readContents();
            }
        } catch (RuntimeException e) {
            failed = true;
        }
        closeInput();
        // Success needs no failure and at least one decoded frame.
        if (failed || frameCount == 0) {
            action.onParseComplete(false, -1);
        } else {
            action.onParseComplete(true, -1);
        }
    }

    private void readHeader() {
        StringBuilder id = new StringBuilder();
        // Reads the 6-byte signature; only its first three characters are compared.
        for (int i = 0; i < 6; i++) {
            id.append((char) read());
        }
        if (!id.toString().startsWith("GIF")) {
            failed = true;
            return;
        }
        // Both sizes are 16-bit little-endian values.
        width = readShort();
        height = readShort();
        int packed = read();
        gctFlag = (packed & 0x80) != 0;
        // The table size is 2^(n+1) for the low three bits n: n = 7 gives 256 entries, n = 0 gives
        // 2.
        gctSize = 2 << (packed & 7);
        bgIndex = read();
        read(); // pixel aspect ratio
        if (gctFlag && !failed) {
            gct = readColorTable(gctSize);
            bgColor = gct[bgIndex];
        }
    }

    private void readContents() {
        boolean done = false;
        // Reads introducer bytes until the trailer or a failure; stray zero bytes are skipped and
        // any other byte fails.
        while (!(done || failed)) {
            int code = read();
            switch (code) {
                case 0x2C: // image separator
                    readImage();
                    break;
                case 0x21: // extension
                    code = read();
                    // Only graphic control extensions (0xF9) are read; other extensions are
                    // skipped block by block.
                    if (code == 0xF9) {
                        readGraphicControlExt();
                    } else {
                        skip();
                    }
                    break;
                case 0x3B: // trailer
                    done = true;
                    break;
                case 0x00:
                    break;
                default:
                    failed = true;
            }
        }
    }

    private void readGraphicControlExt() {
        read(); // block size
        int packed = read();
        // Disposal sits in bits 2-4 of the packed byte; 0 (unspecified) is treated as 1.
        dispose = (packed & 0x1c) >> 2;
        if (dispose == 0) {
            dispose = 1;
        }
        transparency = (packed & 1) != 0;
        // The stored delay is in hundredths of a second: 10 becomes 100 ms.
        delay = readShort() * 10;
        transIndex = read();
        read(); // block terminator
    }

    private void readImage() {
        ix = readShort();
        iy = readShort();
        iw = readShort();
        ih = readShort();
        int packed = read();
        boolean lctFlag = (packed & 0x80) != 0;
        interlace = (packed & 0x40) != 0;
        // Same size rule as the global table: the low three bits n give 2^(n+1) entries.
        int lctSize = 2 << (packed & 7);
        if (lctFlag) {
            lct = readColorTable(lctSize);
            act = lct;
        } else {
            act = gct;
            // With no local table, a background index equal to the transparent index makes the
            // background colour 0.
            if (bgIndex == transIndex) {
                bgColor = 0;
            }
        }
        int save = 0;
        // The transparent entry is zeroed for this image and restored after the frame is built,
        // because the table is shared with later images.
        if (transparency && act != null && transIndex < act.length) {
            save = act[transIndex];
            act[transIndex] = 0;
        }
        // With neither a local nor a global table there is nothing to map indices to.
        if (act == null) {
            failed = true;
        }
        if (failed) {
            return;
        }
        decodeImageData();
        // Consumes the image's remaining sub-blocks up to the zero-length terminator, wherever the
        // LZW decoder stopped.
        skip();
        if (failed) {
            return;
        }
        // Each frame is a full logical-screen bitmap, not just the image rectangle.
        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        setPixels();
        // addFrame reports the new count before the palette entry is restored and the frame state
        // is reset.
        addFrame(new GifFrame(image, delay));
        if (transparency && transIndex < act.length) {
            act[transIndex] = save;
        }
        // Moves this frame's disposal, rectangle, bitmap and background into the last* fields for
        // the next image.
        resetFrame();
    }

    /**
     * Links the frame after lastFrame and back to firstFrame; the callback runs on the decoder
     * thread while this lock is held.
     */
    private synchronized void addFrame(GifFrame frame) {
        if (firstFrame == null) {
            firstFrame = frame;
        } else {
            lastFrame.nextFrame = frame;
        }
        lastFrame = frame;
        frame.nextFrame = firstFrame;
        frameCount++;
        action.onParseComplete(true, frameCount);
    }

    /**
     * Starts from an all-zero (transparent) canvas, copies the previous result when the last
     * disposal keeps or restores it, then draws the current image's non-zero colours on top.
     */
    private void setPixels() {
        int[] dest = new int[width * height];
        // Disposal 1 keeps the previous frame, 2 keeps it but clears its rectangle, and 3 restores
        // the frame before it; frameCount does not yet include the current frame, so frameCount -
        // 2 is that earlier one.
        if (lastDispose > 0) {
            if (lastDispose == 3) {
                // restore to the frame before the previous one
                lastImage = frameCount >= 2 ? frameImage(frameCount - 2) : null;
            }
            if (lastImage != null) {
                lastImage.getPixels(dest, 0, width, 0, 0, width, height);
                if (lastDispose == 2) {
                    // The cleared area becomes transparent when this image uses transparency,
                    // otherwise the previous background colour.
                    int c = transparency ? 0 : lastBgColor;
                    for (int i = 0; i < lrh; i++) {
                        int n1 = (lry + i) * width + lrx;
                        int n2 = n1 + lrw;
                        for (int k = n1; k < n2 && k < dest.length; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < ih; i++) {
            int line = i;
            if (interlace) {
                if (iline >= ih) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            // Shifts by the image's top offset; rows below the screen are dropped.
            line += iy;
            if (line < height) {
                int k = line * width;
                int dx = k + ix;
                int dlim = dx + iw;
                // Clips the row at the right edge of the screen.
                if ((k + width) < dlim) {
                    dlim = k + width;
                }
                // Source indices are in decoded order, so row i starts at i * iw.
                int sx = i * iw;
                while (dx < dlim) {
                    int index = ((int) pixels[sx++]) & 0xff;
                    int c = act[index];
                    // Colour 0 (the zeroed transparent entry) leaves the pixel beneath, so earlier
                    // frames show through.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        image.setPixels(dest, 0, width, 0, 0, width, height);
    }

    /**
     * Follows n links from firstFrame, so n = 0 is the first frame.
     */
    private synchronized Bitmap frameImage(int n) {
        GifFrame frame = firstFrame;
        for (int i = 0; i < n && frame != null; i++) {
            frame = frame.nextFrame;
        }
        return frame != null ? frame.image : null;
    }

    /**
     * Variable-width LZW: codes are read least-significant bit first from the sub-blocks, starting
     * at dataSize + 1 bits and growing to 12. Each expanded string is pushed onto pixelStack
     * backwards and popped one pixel per loop step.
     */
    private void decodeImageData() {
        int nullCode = -1;
        int npix = iw * ih;
        if (pixels == null || pixels.length < npix) {
            pixels = new byte[npix];
        }
        if (prefix == null) {
            prefix = new short[MAX_STACK_SIZE];
        }
        if (suffix == null) {
            suffix = new byte[MAX_STACK_SIZE];
        }
        if (pixelStack == null) {
            pixelStack = new byte[MAX_STACK_SIZE + 1];
        }
        int dataSize = read();
        // With dataSize 8: clear is 256, end is 257, the first free code is 258, and codes start
        // at 9 bits with mask 511.
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = nullCode;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        // Codes below clear stand for single bytes of themselves.
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
        for (int i = 0; i < npix; ) {
            if (top == 0) {
                // Adds one byte at a time to the bit buffer until a whole code is there; a
                // zero-length or unreadable block ends the image.
                if (bits < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (((int) block[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code beyond the next free slot, or end-of-information, stops decoding.
                if ((code > available) || (code == endOfInformation)) {
                    break;
                }
                // Clear resets the code width and the table, and the next code is treated as the
                // first one.
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = nullCode;
                    continue;
                }
                // The first code after a clear is output as it is and becomes the previous code.
                if (oldCode == nullCode) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // The code about to be defined: its string is the previous string plus that
                // string's first byte.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                // Walks the prefix chain down to a root code, pushing bytes last-first.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = ((int) suffix[code]) & 0xff;
                // A full table stops decoding; the rest of the pixels are zero-filled below.
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                // New entry: the previous string followed by the first byte of the current one.
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // When the next free code needs one more bit, the width grows: at available 512
                // with width 9 (mask 511), the width becomes 10 and the mask 1023.
                if (((available & codeMask) == 0) && (available < MAX_STACK_SIZE)) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            // Emits one pixel per loop step from the top of the stack.
            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }
        // Pixels the data did not reach are set to index 0.
        for (int i = pi; i < npix; i++) {
            pixels[i] = 0;
        }
    }

    private void resetFrame() {
        lastDispose = dispose;
        lrx = ix;
        lry = iy;
        lrw = iw;
        lrh = ih;
        lastImage = image;
        lastBgColor = bgColor;
        dispose = 0;
        transparency = false;
        delay = 0;
        // lct is cleared so that the next image without a local table falls back to the global
        // one.
        lct = null;
    }

    /**
     * At end of stream it returns 0 and sets failed, so callers carry on with zeros until a loop
     * checks failed.
     */
    private int read() {
        int curByte = 0;
        try {
            curByte = in.read();
            if (curByte < 0) {
                failed = true;
                curByte = 0;
            }
        } catch (IOException e) {
            failed = true;
        }
        return curByte;
    }

    private int readBlock() {
        // Reads a length byte, then that many bytes into block; fewer than promised sets failed.
        // Returns the byte count, which is 0 for a terminator.
        blockSize = read();
        int n = 0;
        if (blockSize > 0) {
            try {
                while (n < blockSize) {
                    int count = in.read(block, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (IOException e) {
                failed = true;
            }
            if (n < blockSize) {
                failed = true;
            }
        }
        return n;
    }

    private int[] readColorTable(int ncolors) {
        // Each colour is three bytes, packed as opaque ARGB; the table is 256 long whatever
        // ncolors is, so any 8-bit index can be looked up.
        int nbytes = 3 * ncolors;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            while (n < nbytes) {
                int count = in.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (IOException e) {
            failed = true;
        }
        if (n < nbytes) {
            failed = true;
            return null;
        }
        int[] tab = new int[256];
        int j = 0;
        for (int i = 0; i < ncolors; i++) {
            int r = ((int) c[j++]) & 0xff;
            int g = ((int) c[j++]) & 0xff;
            int b = ((int) c[j++]) & 0xff;
            tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return tab;
    }

    private void skip() {
        // Reads sub-blocks until a zero-length one or a failure.
        do {
            readBlock();
        } while ((blockSize > 0) && !failed);
    }

    private int readShort() {
        // Low byte first: the bytes 0x40, 0x01 give 320.
        return read() | (read() << 8);
    }
}
