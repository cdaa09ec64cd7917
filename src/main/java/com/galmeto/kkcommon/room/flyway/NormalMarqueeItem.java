/*
 * Turns a '#'-delimited marquee message into a row of text and icon nodes, paints that row into
 * one bitmap and draws it as an OpenGL ES 1.0 textured quad. The constructor or Builder.build
 * calls parseContent, which fills the RunwayNodeManager list. renderBitmap then measures the
 * nodes, paints them left to right and stores the result, and draw uploads that bitmap through
 * buildTexture on the GL thread. Icon bitmaps can arrive later from Glide or ResourceUtil
 * callbacks. The shared lock keeps the painted bitmap and GL state consistent between the
 * gift-icon callback, draw, getWidth2 and release.
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class NormalMarqueeItem extends MarqueeItem {

    /**
     * Sort key returned by getPriority; it is set by the constructor or by Builder.setPriority.
     */
    int priority2;

    long timestamp;

    int repeatCount;

    public String content;

    public String extra;

    public String tag;

    public int speed;

    /**
     * Taken in order, one entry for each rlv tag whose value is not -1 or -2, and passed to
     * ResourceUtil.loadRichLevelIcon; it must hold at least that many entries, or parseContent
     * throws IndexOutOfBoundsException.
     */
    public ArrayList<Long> idList;

    private Object lock = new Object(); //纹理 bitmap 锁  渲染和释放时锁住

    /**
     * Quad geometry and texture coordinates, filled by buildTexture and cleared by release.
     */
    private Buffer vertexBuffer;
    private Buffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    /**
     * GL texture name; 0 means nothing is uploaded, which makes draw call buildTexture.
     */
    private int textureId;
    /**
     * False after release or a failed build; draw then deletes any live texture before rebuilding
     * it.
     */
    private boolean textureReady;
    /**
     * Set once renderBitmap has run, so a gift icon that finishes loading afterwards triggers a
     * repaint.
     */
    private boolean initStarted;
    /**
     * Once buildTexture fails this stays true, and draw returns at once on every later call.
     */
    private boolean loadFailed;

    // Total width of this item
    private float itemWidth;

    /**
     * The painted row, wider than itemWidth because of padding; release recycles it and sets it to
     * null.
     */
    private Bitmap bitmap;

    private static final int WHITE = Color.parseColor("#ffffff");
    private static final int TRANSLUCENT_WHITE = Color.parseColor("#80ffffff");

    /**
     * Padded sizes from nextPowerOfTwo; wrapHeight also sets the v texture coordinate.
     */
    private int wrapWidth, wrapHeight;

    public int layoutIndex;

    /**
     * True only after renderBitmap has painted every node; false while a drawable node still lacks
     * its bitmap.
     */
    boolean drawn = false;

    /**
     * Lets renderBitmap invoke callback at most once per parse, even though the gift loader may
     * repaint several times.
     */
    private boolean callbackSent;

    /**
     * Splitting on '#' puts enclosed segments at odd indexes: "Hi #Bob# sent #giftId=5#" gives
     * ["Hi ", "Bob", " sent ", "giftId=5"], so Bob becomes highlighted text and giftId=5 a gift
     * node. Nodes are added in message order, placeholders included, so icons that load later keep
     * their position.
     */
    private void parseContent() {
        callbackSent = false;

        // Text nodes measure their width with paint when they are created, so paint's style has to
        // be set before any node is built.
        paint.setFakeBoldText(false);

        nodeManager = new RunwayNodeManager();
        // Removes literal backslash-n pairs, not real newline characters.
        content = content.replace("\\n", "");
        String[] arr = content.split("#");
        int rlvIndex = 0;
        for (int i = 0; i < arr.length; i++) {
            String str = arr[i];
            // Empty segments come from adjacent '#'s or a leading '#'; skipping them leaves i
            // unchanged, so odd or even parity still tells which segments were enclosed.
            if (TextUtils.isEmpty(str))
                continue;
            Log.d("jdoe", "Lv2 Runway +" + str);
            // The last segment counts as enclosed only when the content ends with '#', because
            // split drops the trailing empty string; in "a#b" the b stays plain text.
            if ((i < arr.length - 1 || content.endsWith("#")) && i % 2 == 1) {// segment enclosed by '#': key=value tag or highlighted text
                // Only gls[0] and gls[1] are read, so "k=v=w" gives key k and value v, while "x="
                // splits into one part and becomes highlighted text.
                String[] gls = str.split("=");
                if (gls.length == 1) { // highlighted text
                    nodeManager.addNode(new RunwayNode(RunwayNode.TYPE_HIGHLIGHT_TEXT, str , paint));
                    continue;
                }
                String key = gls[0];
                String value = gls[1];
                // Unknown keys, and alv levels without an icon, add no node at all.
                if (key.equals("alv")) {
                    int resId = ResourceUtil.getActorLevelIconId(Integer.parseInt(value));
                    if (resId > 0) {
                        BitmapDrawable drawable = (BitmapDrawable) ResourceUtil.getDrawableById(resId);
                        nodeManager.addNode(new RunwayNode(RunwayNode.TYPE_DRAWABLE, drawable.getBitmap()));
                    }
                } else if (key.equals("rlv")) {
                    int resId = Integer.parseInt(value);
                    // The node goes in before its bitmap exists; its width stays 0 until
                    // setBitmap, and renderBitmap will not finish while the bitmap is null.
                    RunwayNode runwayNode = new RunwayNode(RunwayNode.TYPE_DRAWABLE);
                    nodeManager.addNode(runwayNode);

                    if (resId == -1 || resId == -2) {
                        int iconId;
                        if (resId == -2) {
                            iconId = R.drawable.rlv_icon_minus_two;
                        } else {
                            iconId = R.drawable.rlv_icon_minus_one;
                        }
                        runwayNode.setBitmap(((BitmapDrawable) ResourceUtil.getDrawableById(iconId)).getBitmap());
                    } else {
                        // If the remote icon is missing, the V-level drawable is used instead; if
                        // that does not exist either, the node keeps a null bitmap and
                        // renderBitmap keeps stopping at it.
                        ResourceUtil.loadRichLevelIcon(resId, idList.get(rlvIndex), bitmap -> {
                            if (bitmap == null) {
                                int drawable = ResourceUtil.getVLevelDrawableId(resId);
                                if (drawable > 0) {
                                    runwayNode.setBitmap(((BitmapDrawable) ResourceUtil.getDrawableById(drawable)).getBitmap());
                                }
                            } else {
                                runwayNode.setBitmap(bitmap);
                            }
                        });
                        // Advances only for remote rlv icons, because -1 and -2 use bundled images
                        // and take no id.
                        rlvIndex++;
                    }
                } else if (key.equals("nobilityId")) {
                    // A missing nobility resource or a non-numeric gift id just drops that tag.
                    try {
                        BitmapDrawable drawable = (BitmapDrawable) ResourceUtil.getDrawableByName(
                                "kk_nobility_icon_lv" + value);
                        nodeManager.addNode(new RunwayNode(RunwayNode.TYPE_DRAWABLE, drawable.getBitmap()));
                    } catch (Exception ignored) {
                    }
                } else if (key.equals("giftId")) {
                    try {
                        int giftId = Integer.parseInt(value);
                        final String giftUrl = GiftDataManager.getInstance().getGiftIconUrl(giftId);
                        RunwayNode runwayNode = new RunwayNode(RunwayNode.TYPE_DRAWABLE);
                        nodeManager.addNode(runwayNode);

                        Runnable runnable = () -> {
                            loadGiftBitmap(giftUrl, runwayNode);
                        };

                        // The Glide request is always started on the main thread; when parsing
                        // runs on another thread, it is posted there.
                        if (Util.isMainThread()) {
                            runnable.run();
                        } else {
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                nodeManager.addNode(new RunwayNode(RunwayNode.TYPE_TEXT, str , paint));
            }
        }
    }

    /**
     * The bitmap swap and the repaint run under lock, so they cannot interleave with draw or
     * release. The repaint is skipped until renderBitmap has run once, because the first render
     * picks up the bitmap anyway.
     */
    private void loadGiftBitmap(String giftUrl, RunwayNode runwayNode) {
        Glide.with(KKCommonApplication.getInstance()).asBitmap()
                .load(giftUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        synchronized (lock) {
                            runwayNode.setBitmap(resource);
                            if (initStarted) {
                                renderBitmap();
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    RunwayNodeManager nodeManager;

    /**
     * rlv and gift bitmaps change node widths, so renderBitmap calls this on every paint to
     * recompute itemWidth and the padded sizes.
     */
    public void measureWrap() {
        itemWidth = nodeManager.measureTotalWidth();
        wrapWidth = nextPowerOfTwo((int) itemWidth);
        wrapHeight = nextPowerOfTwo((int) MarqueeView.marqueeHeight);
    }

    @Override
    protected void refresh() {

    }

    /**
     * Clears only CPU-side state, because deleting GL objects needs the gl handle that only draw
     * receives.
     */
    @Override
    protected void release() {
        synchronized (lock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;

            if (vertexBuffer != null) {
                vertexBuffer.clear();
            }
            if (texCoordBuffer != null) {
                texCoordBuffer.clear();
            }
            if (indexBuffer != null) {
                indexBuffer.clear();
            }

            // With textureReady false, the next draw deletes the old texture and rebuilds the bitmap and texture.
            textureReady = false;
        }
    }

    /**
     * Runs under lock. A stale texture is deleted and rebuilt before binding, and the vertex and
     * texture-coordinate arrays are enabled only for this call and disabled again afterwards.
     */
    @Override
    protected void draw(GL10 gl) {
        synchronized (lock) {
            if (loadFailed) return;

            if (!textureReady && textureId > 0) {
                gl.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = 0;
            }

            if (textureId == 0) {
                buildTexture(gl);
                if (loadFailed) return;
            }

            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }

    /**
     * Locked because renderBitmap can update itemWidth from the Glide callback while another
     * thread reads the width.
     */
    @Override
    protected float getWidth2() {
        synchronized (lock) {
            return itemWidth;
        }
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getPriority() {
        return priority2;
    }

    @Override
    public String toString() {
        return content;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }


    /**
     * A null builder leaves builtText unchanged.
     */
    public void setBuiltText(StringBuilder builtText2) {
        if (builtText2 != null) {
            builtText = builtText2.toString();
        }
    }

    public String builtText;


    public static class RunwayNodeManager {
        public ArrayList<RunwayNode> nodes = new ArrayList<>();
        private RunwayNode lastNode;

        float totalWidth = 0;

        public void addNode(RunwayNode node) {
            if (nodes == null) {
                nodes = new ArrayList<>();
            }
            nodes.add(node);
        }


        /**
         * totalWidth and lastNode are reset first, so calling this again gives the same result. A
         * 5 dp gap is added only between consecutive drawables, matching renderBitmap's advance:
         * text 30 px, icon 20, icon 20 at density 2 gives 30 + 20 + 20 + 10 = 80.
         */
        public float measureTotalWidth() {
            totalWidth = 0;
            lastNode = null;
            for (int i = 0; i < nodes.size(); i++) {
                RunwayNode node = nodes.get(i);
                totalWidth += node.width;
                if (node.type == RunwayNode.TYPE_DRAWABLE && lastNode != null
                        && lastNode.type == RunwayNode.TYPE_DRAWABLE) {
                    totalWidth += Global.density * 5;
                }
                lastNode = node;
            }
            return totalWidth;
        }

    }

    public static class RunwayNode {
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_HIGHLIGHT_TEXT = 2;
        public static final int TYPE_DRAWABLE = 3;

        /**
         * Width is measured once here, so later paint changes do not alter existing text nodes.
         */
        public RunwayNode(int type, String text, Paint paint) {
            this.text = text;
            this.type = type;
            this.width = paint.measureText(text);
        }

        /**
         * Placeholder for an icon that loads later; its width is 0 until setBitmap is called.
         */
        public RunwayNode(int type) {
            this.type = type;
        }

        public RunwayNode(int type, Bitmap bitmap) {
            this.type = type;
            this.bitmap = bitmap;
            this.width = bitmap == null ? 0 : bitmap.getWidth();
        }

        int type;
        float width;
        String text;
        Bitmap bitmap;

        public boolean fromCache = false;

        /**
         * Scales the bitmap to Util.dip2px(14) pixels high, keeping the aspect ratio with integer
         * arithmetic, and updates width: a 60×30 source with a 42 px target becomes 84×42. The
         * bitmap constructor, by contrast, keeps the source size.
         */
        public void setBitmap(Bitmap bitmap) {
            int height = Util.dip2px(14.0f);
            this.bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width = bitmap.getWidth() * height / bitmap.getHeight()), height, true);
        }
    }

    /**
     * Paints every node into a new ARGB_4444 bitmap 50 px wider than wrapWidth, with the text
     * baseline at 19 dp and x advancing by each node's width. It stops without replacing bitmap if
     * allocation runs out of memory or if a drawable node still lacks its bitmap.
     */
    public void renderBitmap() {
        measureWrap();

        initStarted = true;
        Log.v("NormalRunway", "init wrapBitmap = " + wrapWidth + " x " + wrapHeight + "  itemWidth = " + itemWidth);

        Bitmap wrapBitmap;
        try {
            wrapBitmap = Bitmap.createBitmap(wrapWidth + 50, wrapHeight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }

        if (wrapBitmap == null) return;
        Canvas canvas = new Canvas(wrapBitmap);
        int y = (int) (19 * Global.density);
        float x = 0;

        drawn = false;

        RunwayNode preNode = null;
        if (nodeManager.nodes != null) {
            for (int i = 0; i < nodeManager.nodes.size(); i++) {
                RunwayNode node = nodeManager.nodes.get(i);
                switch (node.type) {
                    case RunwayNode.TYPE_TEXT:
                        paint.setColor(TRANSLUCENT_WHITE);
                        canvas.drawText(node.text, x, y, paint);
                        x += node.width;
                        break;
                    case RunwayNode.TYPE_HIGHLIGHT_TEXT:
                        paint.setColor(WHITE);
                        canvas.drawText(node.text, x, y, paint);
                        x += node.width;
                        break;
                    case RunwayNode.TYPE_DRAWABLE:
                        paint.setColor(WHITE);

                        // The partly painted wrapBitmap is dropped, and the previous bitmap, if
                        // any, stays in use.
                        if (node.bitmap == null) {
                            drawn = false;
                            return;
                        }

                        canvas.drawBitmap(node.bitmap, x, calcYOffset(node.bitmap), paint);
                        x += node.width + (preNode != null && preNode.type == RunwayNode.TYPE_DRAWABLE
                                ? 5 * Global.density : 0);
                        break;
                }

                preNode = node;
            }
        }

        drawn = true;
        // Stored only after a full paint, so buildTexture never uploads a partial row.
        bitmap = wrapBitmap;

        // callback fires only on the first complete paint after parseContent.
        if (!callbackSent && callback != null) {
            callbackSent = true;
            callback.invoke();
        }

    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    public void setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    /**
     * itemWidth and wrapHeight come from the last measureWrap, so renderBitmap must have run
     * first. If the bitmap is still missing after rendering, bitmap.getWidth throws inside the
     * try, and the item is marked loadFailed.
     */
    protected void buildTexture(GL10 gl) {

        if (textureId == 0) {
            if (bitmap == null || bitmap.isRecycled()) {
                renderBitmap();
            }
            try {
                float currentItemWidth = itemWidth;
                float marqueeHeight = MarqueeView.marqueeHeight;

                vertexBuffer = createVertexBuffer(currentItemWidth, marqueeHeight, textSize);
                indexBuffer = createIndexBuffer();

                // TexCoord
                float u = itemWidth / bitmap.getWidth();
                float v = marqueeHeight / wrapHeight;

                // u and v crop the painted area out of the padded bitmap: itemWidth 300 in a 562
                // px wide bitmap gives u ≈ 0.53. The first two vertices take v, the lower edge of
                // the used rows, and the last two take 0, the top.
                float[] texCoord = new float[]{
                        0, v,
                        u, v,
                        0, 0,
                        u, 0,
                };
                texCoordBuffer = createFloatBuffer(texCoord);
                textureId = uploadTexture(bitmap, gl);
                textureReady = true;
            } catch (Exception e) {
                textureReady = false;
                loadFailed = true;
            }
        }
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Called only from Builder; fields stay unset until its setters and build run.
     */
    private NormalMarqueeItem(Context context) {
        super(context, false);
    }

    /**
     * Parses at once, so content must be non-null and idList must cover every remote rlv tag.
     * style is stored in state and ownerId in startTime.
     */
    public NormalMarqueeItem(Context context, int priority, long timestamp,
                              int repeatCount, String content, int style,
                              String extra, String tag, long ownerId, ArrayList idList) {

        super(context, false);
        this.priority2 = priority;
        this.timestamp = timestamp;
        this.repeatCount = repeatCount;
        this.content = content;
        this.state = style;
        this.startTime = ownerId;
        this.extra = extra;
        this.tag = tag;
        this.idList = idList;

        parseContent();
    }

    /**
     * Collects values on a bare item and parses once in build, so setContent must be called before
     * build; extra, tag and speed have no setters here.
     */
    public static class Builder {
        NormalMarqueeItem item;

        public Builder(Context context) {
            item = new NormalMarqueeItem(context);
        }

        public Builder setContent(String content) {
            item.content = content;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            item.timestamp = timestamp;
            return this;
        }

        public Builder setPriority(int priority) {
            item.priority2 = priority;
            return this;
        }

        public Builder setStyle(int style) {
            item.state = style;
            return this;
        }

        public NormalMarqueeItem build() {
            item.parseContent();
            return item;
        }

        public Builder setOwnerId(long ownerId) {
            item.startTime = ownerId;
            return this;
        }

        public Builder setIdList(ArrayList<Long> idsList) {
            item.idList = idsList;
            return this;
        }

        public Builder setRepeatCount(int repeatCount) {
            item.repeatCount = repeatCount;
            return this;
        }

    }
}
