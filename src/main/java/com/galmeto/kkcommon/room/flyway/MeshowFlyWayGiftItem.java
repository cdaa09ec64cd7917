/*
 * Renders one gift announcement for a scrolling marquee. prepareSource measures each visible part
 * (combo count, sender and receiver level and nobility icons, names, send label, group and gift
 * counts, gift name, description and gift icon), sums the widths into itemWidth, and paints the
 * parts left to right into a power-of-two ARGB_4444 bitmap. On the GL thread, draw() turns that
 * bitmap into a texture through reloadTexture and draws it as an indexed quad. The gift icon
 * arrives later through Glide on the main thread; its callback rebuilds the bitmap under lock,
 * which makes the next draw() delete and re-upload the texture, and then reports the new width to
 * updateListener.
 */
package com.galmeto.kkcommon.room.flyway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Equality and hashing cover the event identity (gift count, serial, room, sender id, combo, both
 * members and the gift) but not groupCount or any render state.
 */
public class MeshowFlyWayGiftItem extends MarqueeItem {
    private String TAG;

    public RoomMember receiver;
    public RoomMember sender;
    public FlywayGift gift;
    public int giftCount;
    public int groupCount;
    private int serial;

    private long roomId;
    private int senderId;
    private long comboCount;

    // guards the render bitmap, the GL buffers and the texture id
    private Object lock = new Object();

    /**
     * Zero means no GL texture is held, and draw() and reloadTexture treat zero as "upload
     * needed"; release() also resets it to zero.
     */
    private int textureId;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    /**
     * The painted announcement at power-of-two size; the quad samples only its itemWidth by
     * MarqueeView.itemHeight corner.
     */
    private Bitmap wrapBitmap;

    /**
     * Measured part widths in pixels; for most parts, a width of zero makes prepareSource skip
     * drawing that part.
     */
    float amountWidth;
    float levelIconWidth;
    float senderNameWidth;
    float receiverNameWidth;
    float labelWidth;
    int senderIconWidth;
    float receiverLevelWidth;
    int receiverIconWidth;
    float groupWidth;
    float countWidth;
    float titleWidth;
    float descWidth;
    float giftImageWidth;
    float trailingWidth;
    float tailTextWidth;
    // extra horizontal spacing collected from the visible parts
    private float contentWidth;

    private Bitmap giftImage;
    Bitmap levelIcon;
    Bitmap receiverLevelIcon;

    Bitmap senderNobilityIcon;
    Bitmap receiverNobilityIcon;

    /**
     * The gap drawn after each icon and after the label is 5dp truncated to whole pixels, while
     * contentWidth reserves the untruncated 5dp; at density 2.75 that is 13 px drawn against 13.75
     * px reserved.
     */
    private int margin;

    /**
     * textureReady false with a live textureId tells draw() to delete and re-upload. loadFailed
     * stops all drawing once an upload throws, and nothing in this class clears it.
     */
    private boolean textureReady;
    private boolean loadFailed;
    /**
     * Bitmap dimensions rounded by nextPowerOfTwo from itemWidth and MarqueeView.itemHeight.
     */
    private int wrapWidth;
    private int wrapHeight;

    /**
     * The sum of all part widths and spacing. It is rewritten on the main thread by the Glide
     * callback, so it is read under lock.
     */
    private float itemWidth;

    /**
     * Names, icons and tail text use opaque white; the amount, label, group, count, gift name and
     * description use half-transparent white.
     */
    private final static int WHITE_COLOR = Color.parseColor("#ffffff");
    private final static int HALF_WHITE_COLOR = Color.parseColor("#80ffffff");

    /**
     * Runs when the rich-level icon loader calls back. Only when no bitmap arrives does it fall
     * back to the bundled drawable for that level; either way it reserves 5dp of spacing for it.
     */
    private void onLevelIconLoaded(int iconRes, Bitmap icon) {
        if (icon == null) {
            icon = ((BitmapDrawable) context.getResources().getDrawable(iconRes)).getBitmap();
        }
        levelIcon = icon;
        if (levelIcon != null) {
            levelIconWidth = levelIcon.getWidth();
            contentWidth += Global.density * 5.0F;
        }
    }

    /**
     * Rebuilds the render bitmap and, if a texture was live, marks it stale so the next
     * draw() deletes it and calls reloadTexture. Callers hold the lock.
     */
    private void clearRenderBuffers() {
        if (wrapBitmap != null && !wrapBitmap.isRecycled()) {
            wrapBitmap.recycle();
        }
        wrapBitmap = null;

        prepareSource();
        // Only a live texture needs its GL buffers reset. clear() rewinds position and limit
        // without zeroing the data, and reloadTexture assigns fresh buffers in any case.
        if (textureId > 0) {
            textureReady = false;
            if (vertexBuffer != null) {
                vertexBuffer.clear();
            }
            if (texCoordBuffer != null) {
                texCoordBuffer.clear();
            }
            if (indexBuffer != null) {
                indexBuffer.clear();
            }
        }
    }

    @Override
    protected void refresh() {
        // Does not repaint: the next draw() deletes the texture and re-uploads the existing
        // wrapBitmap, calling prepareSource only if that bitmap is gone.
        textureReady = false;
    }

    @Override
    protected void release() {
        // Zeroes textureId without a GL call, so the next draw() goes straight to reloadTexture.
        // Because wrapBitmap is now null, that repaints through prepareSource, and because
        // giftImage is null, it queues a new gift icon load.
        synchronized (lock) {
            if (giftImage != null && !giftImage.isRecycled()) {
                giftImage.recycle();
            }
            giftImage = null;
            if (wrapBitmap != null && !wrapBitmap.isRecycled()) {
                wrapBitmap.recycle();
            }
            wrapBitmap = null;

            if (vertexBuffer != null) {
                vertexBuffer.clear();
            }
            if (texCoordBuffer != null) {
                texCoordBuffer.clear();
            }
            if (indexBuffer != null) {
                indexBuffer.clear();
            }
            textureId = 0;
        }
    }

    @Override
    protected float getWidth2() {
        // Locked because the Glide callback recomputes itemWidth on the main thread while the
        // marquee may read it elsewhere.
        synchronized (lock) {
            return itemWidth;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals a MeshowFlyWayGiftItem.
        if (o == null || getClass() != o.getClass()) return false;

        MeshowFlyWayGiftItem that = (MeshowFlyWayGiftItem) o;

        if (giftCount != that.giftCount) return false;
        if (serial != that.serial) return false;
        if (roomId != that.roomId) return false;
        if (senderId != that.senderId) return false;
        if (comboCount != that.comboCount) return false;
        if (receiver != null ? !receiver.equals(that.receiver) : that.receiver != null)
            return false;
        if (sender != null ? !sender.equals(that.sender) : that.sender != null) return false;
        // FlywayGift does not override equals or hashCode, so two items match only when they share
        // the same gift object.
        return gift != null ? gift.equals(that.gift) : that.gift == null;

    }

    @Override
    public int hashCode() {
        int result = giftCount;
        result = 31 * result + (receiver != null ? receiver.hashCode() : 0);
        result = 31 * result + (sender != null ? sender.hashCode() : 0);
        result = 31 * result + (gift != null ? gift.hashCode() : 0);
        result = 31 * result + serial;
        // XOR folds the high half of the long into the low half before the cast keeps 32 bits;
        // roomId 0x100000002 becomes 0x100000002 ^ 0x1 = 0x100000003, which casts to 3.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + senderId;
        result = 31 * result + (int) (comboCount ^ (comboCount >>> 32));
        return result;
    }

    @Override
    protected void draw(GL10 gl) {
        synchronized (lock) {
            // A failed upload is permanent; every later frame draws nothing for this item.
            if (loadFailed) return;

            // The texture is deleted here because GL calls need the GL thread's context;
            // clearRenderBuffers runs on the main thread and can only flag the texture as stale.
            if (!textureReady && textureId > 0) {
                int[] t = {textureId};
                gl.glDeleteTextures(1, t, 0);
                textureId = 0;
            }
            if (textureId == 0) {
                // reloadTexture fills vertexBuffer, texCoordBuffer, indexBuffer and textureId
                // before they are bound below.
                reloadTexture(gl);
            }
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            // Draws the 6 unsigned-short indices from createIndexBuffer as a triangle strip over
            // 2-component vertices and texture coordinates.
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }


    @Override
    public String toString() {
        // Requires sender, receiver and gift to be set; giftCount is appended straight after the
        // receiver's nickname with no separator.
        return "" + sender.getNickName() + " send " + receiver.getNickName() + giftCount + gift.giftName + gift.giftDesc + "," + startTime + ",roomId = " + roomId;
    }

    protected void reloadTexture(GL10 gl) {
        Log.d(TAG, "reLoadTexture");
        // Runs only when no texture is held; draw() zeroes textureId first when the texture is
        // stale.
        if (textureId == 0) {
            // Repaints if release() dropped the bitmap or it was recycled.
            if (wrapBitmap == null || wrapBitmap.isRecycled()) {
                prepareSource();
            }
            try {

                vertexBuffer = createVertexBuffer(itemWidth, MarqueeView.itemHeight, textSize);
                indexBuffer = createIndexBuffer();
                // Maps the quad onto the painted corner only; if itemWidth is 700 and wrapWidth is
                // 1024, du is about 0.684, and an item height of 60 in a 64-pixel bitmap gives dv
                // of about 0.94.
                float du = (float) itemWidth / (float) wrapWidth;
                float dv = (float) MarqueeView.itemHeight / (float) wrapHeight;
                float[] textureCoordinates = {
                        0.0f, dv, du, dv, 0.0f, 0.0f, du, 0.0f
                };
                texCoordBuffer = createFloatBuffer(textureCoordinates);
                textureId = uploadTexture(wrapBitmap, gl);
                textureReady = true;
            } catch (Exception e) {
                textureReady = false;
                loadFailed = true;
            }
        }
    }

    Handler mainHandler;

    /**
     * Expects sender, receiver, gift, paint and context to be set. Inside this class it is called
     * from reloadTexture and clearRenderBuffers, both while holding lock, and it replaces
     * wrapBitmap only after painting succeeds.
     */
    public void prepareSource() {

        Log.d(TAG, "prepareSrc " + senderNobilityIcon + "," + receiverNobilityIcon);

        // Resets the running spacing and both nobility widths before re-measuring; each
        // contributing part adds 5dp to contentWidth again.
        itemWidth = 0;
        contentWidth = 0;
        senderIconWidth = 0;
        receiverIconWidth = 0;
        margin = (int) (Global.density * 5.0F);

        String amount = null;
        // The tail text turns fake-bold on in the shared paint, so it is switched off here before
        // any measuring.
        paint.setFakeBoldText(false);
        if (comboCount > 0) {
            // The trailing space in the amount string stands in for a margin, which is why no 5dp
            // is reserved for it.
            amount = formatTime(comboCount) + " ";
            amountWidth = paint.measureText(amount);
        }

        if (sender.isMys()) {
            try {
                // An OutOfMemoryError is caught, leaving levelIcon as it was, so only a non-null
                // icon adds width below.
                levelIcon = ((BitmapDrawable) context.getResources().getDrawable(
                        sender.isSuperMys() ? R.drawable.super_mystery_icon : R.drawable.mystery_icon)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (levelIcon != null) {
                levelIconWidth = levelIcon.getWidth();
                contentWidth += Global.density * 5.0F;
            }
        } else {

            int iconRes = ResourceUtil.getVLevelDrawableId(sender.getRichLevel());
            // levelIconWidth and the 5dp set in onLevelIconLoaded only count toward itemWidth if
            // the callback has run by the time the sum is taken further down.
            ResourceUtil.loadRichLevelIcon(sender.getRichLevel(), sender.getUserId(), icon -> onLevelIconLoaded(iconRes, icon));

            ArrayList<UserMedal> medalList = sender.getMedalList();
            if (null != medalList && medalList.size() > 0) {
                for (int k = 0; k < medalList.size(); k++) {
                    UserMedal userMedal = medalList.get(k);
                    // Medal id 2 selects the nobility badge; if several match, the last one in the
                    // list wins.
                    if (userMedal.getMedalId() == 2) {
                        senderNobilityIcon = BitmapFactory.decodeResource(KKCommonApplication.getInstance().getResources(),
                                ResourceUtil.getDrawableIdByName("kk_nobility_icon_lv" + userMedal.getMedalLevel()));
                    }
                }
            }

            if (senderNobilityIcon != null) {
                // Scales the badge to 42 by 14 dp, so at density 3 it takes 126 px of width.
                senderNobilityIcon = Bitmap.createScaledBitmap(senderNobilityIcon, Util.dip2px(context, 42.0F), Util.dip2px(context, 14.0F), true);
                senderIconWidth = senderNobilityIcon.getWidth();
                contentWidth += Global.density * 5.0F;
            }
        }

        if (receiver.isMys()) {
            try {
                receiverLevelIcon = ((BitmapDrawable) context.getResources().getDrawable(receiver.isSuperMys() ? R.drawable.super_mystery_icon : R.drawable.mystery_icon)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (receiverLevelIcon != null) {
                receiverLevelWidth = receiverLevelIcon.getWidth();
                contentWidth += Global.density * 5.0F;
            }
        } else {
            int iconRes = ResourceUtil.getVLevelDrawableId(receiver.getRichLevel());
            // For an actor tag of 1, the receiver shows the actor level icon instead of the rich
            // level icon.
            if (receiver.getActorTag() == 1) {
                iconRes = ResourceUtil.getActorLevelIconId(receiver.actorLevel);
            }
            receiverLevelIcon = ((BitmapDrawable) context.getResources().getDrawable(iconRes)).getBitmap();
            if (receiverLevelIcon != null) {
                receiverLevelWidth = receiverLevelIcon.getWidth();
                contentWidth += Global.density * 5.0F;
            }


            ArrayList<UserMedal> medalList = receiver.getMedalList();
            if (null != medalList && medalList.size() > 0) {
                for (int k = 0; k < medalList.size(); k++) {
                    UserMedal userMedal = medalList.get(k);
                    if (userMedal.getMedalId() == 2) {
                        receiverNobilityIcon = BitmapFactory.decodeResource(KKCommonApplication.getInstance().getResources(),
                                ResourceUtil.getDrawableIdByName("kk_nobility_icon_lv" + userMedal.getMedalLevel()));
                    }
                }
            }

            if (receiverNobilityIcon != null) {
                receiverNobilityIcon = Bitmap.createScaledBitmap(receiverNobilityIcon, Util.dip2px(context, 42.0F), Util.dip2px(context, 14.0F), true);
                receiverIconWidth = receiverNobilityIcon.getWidth();
                contentWidth += Global.density * 5.0F;
            }
        }


        if (sender.getNickName() != null) {
            senderNameWidth = paint.measureText(sender.getNickName());
        }
        String label = ResourceUtil.getStringById(R.string.flyway_send_label);
        if (label != null) {
            labelWidth = paint.measureText(label);
            contentWidth += Global.density * 5.0F;
        }
        if (receiver.getNickName() != null) {
            receiverNameWidth = paint.measureText(receiver.getNickName());
        }

        // The group text appears only for more than one group and is rebuilt from the same
        // expression when drawn, so the measured and drawn widths agree.
        if (groupCount > 1) {
            String groupDes = groupCount + ResourceUtil.getStringByName("kk_group");
            groupWidth = paint.measureText(groupDes);
        }

        if (giftCount > 0) {
            countWidth = paint.measureText(giftCount + "");
        }

        if (gift.giftName != null) {
            titleWidth = paint.measureText(gift.giftName);
        }

        if (gift.giftDesc != null) {
            descWidth = paint.measureText(gift.giftDesc);
        }

        String url = GiftDataManager.getInstance().getGiftIconUrl(gift.giftId);
        if (!TextUtils.isEmpty(url)) {
            if (giftImage == null || giftImage.isRecycled()) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }

                // The load is posted to the main looper because Glide requests into targets are
                // started on the main thread.
                mainHandler.post(new Runnable() {
                    final String giftUrl = url;

                    @Override
                    public void run() {
                        Glide.with(MeshowFlyWayGiftItem.this.context).asBitmap().load(giftUrl).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Runs on the main thread, so the rebuild below happens under lock
                                // to keep draw() from reading half-rebuilt state.
                                giftImage = MeshowFlyWayGiftItem.this.scaleBitmap(resource);
                                if (giftImage == null || giftImage.isRecycled()) return;
                                int newItemWidth = 0;
                                synchronized (lock) {
                                    // Calls prepareSource again; giftImage is now set, so no
                                    // second load is queued and the icon's width counts toward
                                    // itemWidth.
                                    clearRenderBuffers();
                                    newItemWidth = (int) itemWidth;
                                }
                                // The listener is called outside the lock with the width captured
                                // inside it.
                                if (updateListener != null) {
                                    updateListener.onUpdate(MeshowFlyWayGiftItem.this, newItemWidth);
                                }

                            }
                        });

                    }
                });

            }
            if (giftImage != null && !giftImage.isRecycled()) {
                giftImageWidth = giftImage.getWidth();
            }
            // The 5dp for the icon is reserved whenever a URL exists, even before the bitmap
            // arrives.
            contentWidth += Global.density * 5.0F;
        }

        itemWidth = contentWidth + amountWidth + levelIconWidth + receiverLevelWidth + senderIconWidth + receiverIconWidth + senderNameWidth + labelWidth
                + receiverNameWidth + countWidth + titleWidth + descWidth + giftImageWidth + trailingWidth + tailTextWidth + groupWidth;

        // If nextPowerOfTwo rounds up, as its use in reloadTexture assumes, an itemWidth of 700.6
        // becomes 700 and then 1024.
        wrapWidth = nextPowerOfTwo((int) itemWidth);
        wrapHeight = nextPowerOfTwo((int) MarqueeView.itemHeight);

        Log.d(TAG, "init wrapBitmap = " + wrapWidth + " x " + wrapHeight + "  itemWidth = " + itemWidth);

        Bitmap create = null;
        try {
            // ARGB_4444 uses 16 bits per pixel, half the memory of ARGB_8888.
            create = Bitmap.createBitmap(wrapWidth, wrapHeight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On OutOfMemoryError, wrapBitmap is left as it was; from clearRenderBuffers that
            // means null.
            return;
        }
        if (create == null) return;
        Canvas canvas = new Canvas(create);
        float xCursor = 0;
        // drawText takes a baseline; 19dp is 57 px at density 3.
        int yMeasureFont = (int) (Global.density * 19);
        if (amountWidth > 0) {
            paint.setColor(HALF_WHITE_COLOR);
            canvas.drawText(amount, xCursor, yMeasureFont, paint);
            xCursor += amountWidth;
        }
        if (levelIconWidth > 0) {
            paint.setColor(WHITE_COLOR);
            float offset = calcYOffset(levelIcon);
            canvas.drawBitmap(levelIcon, xCursor, offset, paint);
            // Each icon, and the label below, is followed by margin, matching the 5dp that
            // contentWidth reserved for it.
            xCursor += (levelIconWidth + margin );
        }
        if (senderIconWidth > 0) {
            paint.setColor(WHITE_COLOR);
            float offset = calcYOffset(senderNobilityIcon);
            canvas.drawBitmap(senderNobilityIcon, xCursor, offset, paint);
            xCursor += (senderIconWidth + margin);
        }

        if (senderNameWidth > 0) {
            paint.setColor(WHITE_COLOR);
            canvas.drawText(sender.getNickName(), xCursor, yMeasureFont, paint);
            xCursor += senderNameWidth;
        }
        if (labelWidth > 0) {
            paint.setColor(HALF_WHITE_COLOR);
            canvas.drawText(label, xCursor, yMeasureFont, paint);
            xCursor += labelWidth + margin  ;
        }
        if (receiverLevelWidth > 0) {
            paint.setColor(WHITE_COLOR);
            float offset = calcYOffset(receiverLevelIcon);
            canvas.drawBitmap(receiverLevelIcon, xCursor, offset, paint);
            xCursor += (receiverLevelWidth + margin );
        }
        if (receiverIconWidth > 0) {
            paint.setColor(WHITE_COLOR);
            float offset = calcYOffset(receiverNobilityIcon);
            canvas.drawBitmap(receiverNobilityIcon, xCursor, offset, paint);
            xCursor += (receiverIconWidth + margin);
        }
        if (receiverNameWidth > 0) {
            paint.setColor(WHITE_COLOR);
            canvas.drawText(receiver.getNickName(), xCursor, yMeasureFont, paint);
            xCursor += receiverNameWidth;
        }
        if (groupWidth > 0) {
            paint.setColor(HALF_WHITE_COLOR);
            String groupDes = groupCount + ResourceUtil.getStringByName("kk_group");
            canvas.drawText(groupDes, xCursor, yMeasureFont, paint);
            xCursor += groupWidth;
        }
        if (countWidth > 0) {
            paint.setColor(HALF_WHITE_COLOR);
            canvas.drawText(giftCount + "", xCursor, yMeasureFont, paint);
            xCursor += countWidth;
        }
        if (titleWidth > 0) {
            paint.setColor(HALF_WHITE_COLOR);
            canvas.drawText(gift.giftName, xCursor, yMeasureFont, paint);
            xCursor += titleWidth;
        }
        if (descWidth > 0) {
            paint.setColor(HALF_WHITE_COLOR);
            canvas.drawText(gift.giftDesc, xCursor, yMeasureFont, paint);
            xCursor += descWidth;
        }
        // Drawn whenever the icon is present, which is also when giftImageWidth was set above.
        if (giftImage != null && !giftImage.isRecycled()) {
            paint.setColor(WHITE_COLOR);
            float offset = calcYOffset(giftImage);
            canvas.drawBitmap(giftImage, xCursor, offset, paint);
            xCursor += (giftImageWidth + margin );
        }
        if (tailTextWidth > 0) {
            paint.setColor(WHITE_COLOR);
            paint.setFakeBoldText(true);
            // Fake bold stays on in the paint until the reset at the start of the next
            // prepareSource.
            canvas.drawText(context.getString(R.string.flyway_tail_text), xCursor, yMeasureFont, paint);
            xCursor += tailTextWidth;
        }
        if (trailingWidth > 0) {
            paint.setColor(WHITE_COLOR);
            canvas.drawBitmap(null, xCursor, calcYOffset(null), paint);
        }
        // The bitmap is published only once fully painted, so reloadTexture never uploads a
        // partial frame.
        wrapBitmap = create;
    }


    protected MeshowFlyWayGiftItem() {
        super(null, false);
    }
    /**
     * Gift data for the announcement; it keeps Object identity for equals and hashCode.
     */
    public static class FlywayGift {
        public int giftId;
        public String giftName, giftDesc;
    }
}
