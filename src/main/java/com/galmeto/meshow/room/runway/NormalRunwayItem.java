/*
 * Turns one runway message string into a row of text and picture nodes, then paints that row into
 * a single bitmap. The constructor, or Builder.build(), splits runwayText on '#' into RunwayNode
 * entries held by a RunwayNodeManager. Picture nodes may start empty and are filled later by
 * asynchronous icon loads or Glide loads on the main thread. renderBitmap() blocks its caller
 * while it waits briefly for those pictures, sizes the bitmap from the nodes' summed widths and
 * draws them left to right, reporting the outcome in renderState. equals and hashCode compare
 * runwayText and timestamp, which RunwayQueue relies on to drop duplicates.
 */
package com.galmeto.meshow.room.runway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class NormalRunwayItem extends BaseRunwayItem {
    /**
     * Horizontal space reserved between two adjacent picture nodes: 3 dp converted to pixels once,
     * when the class loads.
     */
    static int runwayGap = (int) (Global.density * 3.0F);
    public static final int whiteColor = Color.parseColor("#ffffff");
    public static final int translucentWhite = Color.parseColor("#80ffffff");

    public String extraInfo;
    public String extraText;
    public ArrayList<Long> giftIds;

    public String content;
    public int speed;
    public int layer;

    /**
     * Result of the last renderBitmap(): 0 while drawing or not yet drawn, 1 once bitmap holds a
     * finished row, and -1 after an allocation failure or any other exception.
     */
    int renderState = 0;

    public String runwayText = "";
    private Bitmap bitmap;

    int lane;
    int itemId;

    long createTime;

    RunwayNodeManager nodeManager;

    public long sortTime;

    private int bitmapWidth;
    /**
     * The rendered row's height is fixed at ITEM_HEIGHT; only its width follows the content.
     */
    private int bitmapHeight = (int) BaseRunwayItem.ITEM_HEIGHT;

    public int count;
    /**
     * Read by RunwayQueue: a value above 0 at enqueue sends the item to the priority list, and 0
     * sends it to the normal list.
     */
    public int queueLevel;

    private boolean initialized;
    private boolean drawn;

    /**
     * One piece of the row: type 1 is plain text, 2 is a highlighted markup token and 3 is a
     * picture. width is the horizontal space the piece takes when drawn.
     */
    public static class RunwayNode {
        int type;
        float width;
        String text;
        Bitmap bitmap;
        public boolean highlighted = false;

        /**
         * Width is measured with the paint as it is at construction, so the paint's size and style
         * must already match what renderBitmap() draws with.
         */
        public RunwayNode(int type, String text, Paint paint) {
            this.text = text;
            this.type = type;
            this.width = paint.measureText(text);
        }

        /**
         * Scales the picture to a fixed 14 dp height, keeps its aspect ratio and stores the
         * resulting width. For example, a 60x20 source with h of 42 gives 60*42/20 = 126 px; the
         * ratio uses integer arithmetic, so the width is truncated.
         */
        public void setBitmap(Bitmap bitmap) {
            int h = Util.dpToPx2(14.0F);
            this.bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width = bitmap.getWidth() * h / bitmap.getHeight()), h, true);
            this.bitmap.setDensity(KKCommonApplication.getInstance().getResources().getDisplayMetrics().densityDpi);
        }

        public RunwayNode(int type, Bitmap bitmap) {
            this.type = type;
            int h = Util.dpToPx2(14.0F);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width = bitmap.getWidth() * h / bitmap.getHeight()), h, true);
            this.bitmap = bitmap;
            this.bitmap.setDensity(KKCommonApplication.getInstance().getResources().getDisplayMetrics().densityDpi);
        }

        /**
         * Creates an empty picture node of width 0; setBitmap() fills it once a load finishes, and
         * renderBitmap() waits for that.
         */
        public RunwayNode(int type) {
            this.type = type;
        }
    }

    /**
     * Ordered nodes for one item; the list is created on the first addNode(), so nodes stays null
     * when the text yields no node.
     */
    public static class RunwayNodeManager {
        public ArrayList<RunwayNode> nodes;
        float totalWidth = 0;
        private RunwayNode lastNode;

        public void addNode(RunwayNode node) {
            if (nodes == null) {
                nodes = new ArrayList<>();
            }
            nodes.add(node);
        }

        /**
         * Recomputes the sum on every call, resetting both fields first. For example, nodes of
         * text 50, picture 40 and picture 40 give 130 plus one runwayGap.
         */
        public float getTotalWidth() {
            totalWidth = 0;
            lastNode = null;
            for (int i = 0; i < nodes.size(); i++) {
                RunwayNode node = nodes.get(i);
                totalWidth += node.width;
                // adjacent pictures are separated by a gap
                if (node.type == 3 && lastNode != null && lastNode.type == 3)
                    totalWidth += runwayGap;
                lastNode = node;
            }
            return totalWidth;
        }
    }

    public NormalRunwayItem(Context context) {
        super(context);
    }

    public NormalRunwayItem(Context context, int itemId, long timestamp, int lane, String runwayText, int count, String extraText, String extraInfo, long sortTime, ArrayList<Long> giftIds) {
        super(context);
        this.itemId = itemId;
        this.createTime = timestamp;
        this.lane = lane;
        this.runwayText = runwayText;
        this.sortTime = sortTime;
        this.extraText = extraText;
        this.extraInfo = extraInfo;
        this.giftIds = giftIds;
        this.count = count;
        // A positive count maps to a level above 2 (count 1 gives 3), which puts the item in
        // RunwayQueue's priority list; a count of 0 or less gives 0 and sends it to the normal
        // list.
        queueLevel = count > 0 ? count + 2 : 0;
        this.sortTime = sortTime;

        initNodes();
    }

    /**
     * Splitting on '#' alternates plain text and tokens, so "a#b=1#c" gives "a" as text, "b=1" as
     * a token and "c" as text. A token without '=' becomes highlighted text; with '=', the part
     * before it picks the picture source and the part after it is its argument. Unknown headers
     * add nothing, and exceptions in the nobilityId and giftId branches are swallowed.
     */
    private void initNodes() {
        int pictureIndex = 0;
        initialized = false;
        textPaint.setFakeBoldText(false);

        nodeManager = new RunwayNodeManager();
        // The pattern is a backslash followed by n, not a real newline character, and it is
        // removed before splitting.
        runwayText = runwayText.replace("\\n", "");

        // String.split drops trailing empty strings, so "a#b#" yields only "a" and "b"; the
        // endsWith check below still treats "b" as a closed token.
        String[] texts = runwayText.split("#");
        for (int index = 0; index < texts.length; index++) {
            String part = texts[index];
            if (!TextUtils.isEmpty(part)) {
                Log.d("RunwayDebug", "Lv2 Runway +" + part);
                // odd segments closed by '#' are markup tokens, everything else is plain text
                if ((index < texts.length - 1 || runwayText.endsWith("#")) && (index & 1) == 1) {
                    String[] entities = part.split("=");
                    if (entities.length == 1) {
                        RunwayNode node = new RunwayNode(2, part, textPaint);
                        nodeManager.addNode(node);
                    } else {
                        String header = entities[0];
                        String image = entities[1];
                        if (header.equals("alv")) {
                            // A level with no icon resource maps to 0 or less and adds no node.
                            int level = ResourceUtil.getActorLevelIconId(Integer.parseInt(image));
                            if (level > 0) {
                                BitmapDrawable b = (BitmapDrawable) ResourceUtil.getDrawableById(level);
                                nodeManager.addNode(new RunwayNode(3, b.getBitmap()));
                            }
                        } else if (header.equals("rlv")) {
                            int level = Integer.parseInt(image);
                            // Levels -1 and -2 use fixed local drawables. Any other level adds an
                            // empty node now, so the node keeps its place in the row, and loads
                            // its icon asynchronously.
                            if (level != -1 && level != -2) {
                                RunwayNode node = new RunwayNode(3);
                                // The n-th asynchronously loaded rich-level picture uses the n-th
                                // entry of giftIds, or 0 when giftIds is null. The index is copied
                                // into a local so the callback sees this node's value.
                                int currentPictureId = pictureIndex;
                                nodeManager.addNode(node);
                                ResourceUtil.loadRichLevelIcon(level,
                                        giftIds == null ? 0 : giftIds.get(currentPictureId),
                                        b -> {
                                            // With no loaded icon, the node falls back to the
                                            // built-in drawable for the level if one exists;
                                            // otherwise it stays empty and renderBitmap() skips it
                                            // after waiting.
                                            if (b == null) {
                                                int l = ResourceUtil.getVLevelDrawableId(level);
                                                if (l > 0) {
                                                    node.setBitmap(((BitmapDrawable) ResourceUtil.getDrawableById(l)).getBitmap());
                                                }
                                            } else {
                                                node.setBitmap(b);
                                            }
                                        });
                                pictureIndex++;
                            } else {
                                RunwayNode node = new RunwayNode(3, ((BitmapDrawable) ResourceUtil.getDrawableById(level == -2 ? com.galmeto.kkcommon.R.drawable.rich_level_minus_two : com.galmeto.kkcommon.R.drawable.rich_level_minus_one)).getBitmap());
                                nodeManager.addNode(node);
                            }
                        } else if (header.equals("nobilityId")) {
                            try {
                                // A cast failure or any other exception here is swallowed, and no
                                // node is added.
                                Drawable d = ResourceUtil.getDrawableByName("kk_nobility_icon_lv" + image);
                                BitmapDrawable b = (BitmapDrawable) d;
                                nodeManager.addNode(new RunwayNode(3, b.getBitmap()));
                            } catch (Exception e) {
                            }
                        } else if (header.equals("giftId")) {
                            try {
                                String url = GiftDataManager.getInstance().getGiftUrlWithVersion(Integer.parseInt(image));
                                RunwayNode node = new RunwayNode(3);
                                nodeManager.addNode(node);
                                Log.d("RunwayDebug", "runway prepared start get " + url);
                                // Glide requires its targets to be set on the main thread, so the
                                // load is posted there when parsing runs on another thread.
                                Runnable taskRunnable = () -> loadGiftBitmap(url, node);
                                if (Util.isMainThread()) taskRunnable.run();
                                else new Handler(Looper.getMainLooper()).post(taskRunnable);
                            } catch (Exception e) {
                            }
                        }
                    }
                } else {
                    RunwayNode node = new RunwayNode(1, part, textPaint);
                    nodeManager.addNode(node);
                }
            }
        }

    }

    /**
     * The target holds the node weakly so that a pending download does not keep the node alive.
     * Glide delivers the bitmap on the main thread, and a waiting renderBitmap() sees it on its
     * next 5 ms check.
     */
    private void loadGiftBitmap(String url, RunwayNode runwayNode) {
        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            WeakReference<RunwayNode> nodeRef = new WeakReference<>(runwayNode);

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                KKNullCheck.callIfAlive(nodeRef, node -> node.setBitmap(bitmap));
                Log.d("RunwayDebug", "runway prepared finish got " + bitmap);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * A null builder leaves the previous content unchanged.
     */
    public void setContent(StringBuilder content) {
        if (content != null) this.content = content.toString();
    }

    public int getItemId() {
        return itemId;
    }


    /**
     * Must run after parsing. It can block for seconds, so calling it on the main thread would
     * stall the UI. Each empty picture node is polled every 5 ms for up to about 1 s, so three
     * slow pictures can delay rendering by about 3 s; pictures still empty afterwards are skipped.
     */
    public void renderBitmap() throws InterruptedException {
        try {
            for (int i = 0; i < nodeManager.nodes.size(); i++) {
                RunwayNode node = nodeManager.nodes.get(i);
                if (node.type == 3 && node.bitmap == null) {
                    // wait(5) needs this object's monitor. It acts as a timed pause that releases
                    // the lock, and no notify is needed because the loop re-checks the field.
                    synchronized (this) {
                        Log.d("RunwayDebug", "runway wait pic download...start " + node.bitmap);
                        int waitTotal = 0;
                        //break after about 1s or when the pic is downloaded
                        while (node.bitmap == null && waitTotal < 1000) {
                            wait(5);
                            waitTotal += 5;
                        }
                        Log.d("RunwayDebug", "runway wait pic download...end " + node.bitmap);
                    }
                }
            }
            // Empty pictures count as 0 width. If the nodes list is null, or the total width is 0,
            // an exception is thrown (createBitmap rejects a zero width), and the outer catch
            // turns it into renderState -1.
            bitmapWidth = (int) nodeManager.getTotalWidth();
            drawn = true;

            // -1 means the base class supplies no per-token colors; otherwise highlighted tokens
            // take colors[0], colors[1] and so on, in order.
            int colorIndex = colors == null ? -1 : 0;

            Bitmap tempBitmap;
            try {
                // ARGB_4444 uses half the memory of ARGB_8888 for what can be a very wide strip.
                // OutOfMemoryError is an Error, not an Exception, so it is caught here separately.
                tempBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                renderState = -1;
                return;
            }

            if (null == tempBitmap) {
                return;
            } else {
                Canvas tempCanvas = new Canvas(tempBitmap);
                float left = 0;
                // The text baseline sits 19 dp below the top of the row.
                int languageOffset = (int) (Global.density * 19.0F);

                renderState = 0;
                if (nodeManager.nodes != null) {
                    RunwayNode lastNode = null;
                    for (int i = 0; i < nodeManager.nodes.size(); i++) {
                        RunwayNode node = nodeManager.nodes.get(i);
                        switch (node.type) {
                            case 1:
                                // Plain text uses the translucent color and highlighted tokens the
                                // full color, so tokens stand out.
                                textPaint.setColor(getTranslucentColor());
                                tempCanvas.drawText(node.text, left, languageOffset, textPaint);
                                left += node.width;
                                break;
                            case 2:
                                if (colorIndex >= 0) {
                                    textPaint.setColor(colors[colorIndex]);
                                    colorIndex++;
                                } else {
                                    textPaint.setColor(getTextColor());
                                }
                                tempCanvas.drawText(node.text, left, languageOffset, textPaint);
                                left += node.width;
                                break;
                            case 3:
                                textPaint.setColor(getTextColor());
                                if (node.bitmap != null) {
                                    Log.d("RunwayDebug", "runway draw with pic " + node.width);
                                    float top = calcTopOffset(node.bitmap);
                                    tempCanvas.drawBitmap(node.bitmap, left, top, textPaint);
                                    left += node.width;
                                    if (lastNode != null && lastNode.type == 3) left += runwayGap;
                                } else {
                                    Log.d("RunwayDebug", "runway draw without pic ");
                                    // continue skips updating lastNode, so an empty picture is
                                    // ignored by the gap check of the next picture.
                                    continue;
                                }
                        }
                        lastNode = node;
                    }
                }

                renderState = 1;
                // The field is set only after all drawing is done, so getBitmap2() never returns
                // this strip half-drawn.
                bitmap = tempBitmap;
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            renderState = -1;
        }
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        NormalRunwayItem other = (NormalRunwayItem) obj;
        // Two items with the same text and timestamp are equal even if their other fields differ;
        // RunwayQueue uses this to reject duplicates.
        return runwayText.equals(other.runwayText) && timestamp == other.timestamp;
    }

    @Override
    public int hashCode() {
        // Objects.hash needs API 19. The fallback hashes the concatenated string, which stays
        // consistent with equals either way.
        if (Build.VERSION.SDK_INT >= 19) return Objects.hash(runwayText, timestamp);
        return (runwayText + timestamp).hashCode();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return runwayText;
    }

    public int getLane() {
        return lane;
    }

    /**
     * Id of the room (its host user) the runway item leads to; the parser stores it as the create
     * time.
     */
    public long getUserId() {
        return createTime;
    }

    /**
     * Subclasses can override these two colors to restyle the row. Plain text uses
     * getTranslucentColor(); pictures, and highlighted tokens without per-token colors, use
     * getTextColor().
     */
    protected int getTextColor() {
        return whiteColor;
    }

    protected int getTranslucentColor() {
        return translucentWhite;
    }

    /**
     * Setters write straight into one item, and build() then parses runwayText, so setText and
     * setGiftIds must be called before build(). Unlike the full constructor, this path does not
     * derive queueLevel from count; use setQueueLevel for that.
     */
    public static class Builder {
        NormalRunwayItem item;

        public Builder(Context context) {
            item = new NormalRunwayItem(context);
        }

        public Builder setText(String text) {
            item.runwayText = text;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            item.createTime = createTime;
            return this;
        }

        public Builder setCount(int count) {
            item.count = count;
            return this;
        }

        public Builder setItemId(int itemId) {
            item.itemId = itemId;
            return this;
        }

        public Builder setQueueLevel(int queueLevel) {
            item.queueLevel = queueLevel;
            return this;
        }

        public NormalRunwayItem build() {
            item.initNodes();
            return item;
        }

        public Builder setSortTime(long sortTime) {
            item.sortTime = sortTime;
            return this;
        }

        public Builder setGiftIds(ArrayList<Long> giftIds) {
            item.giftIds = giftIds;
            return this;
        }

        public Builder setLane(int lane) {
            item.lane = lane;
            return this;
        }

        /**
         * Stores into the base class's timestamp, which equals and hashCode use.
         */
        public Builder setDuration(long duration) {
            item.timestamp = duration;
            return this;
        }
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Bitmap getBitmap2() {
        return bitmap;
    }
}
