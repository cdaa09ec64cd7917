/*
 * Turns a configured breaking-news message into a row of drawable items, and builds the room
 * action it opens. The constructor fills this.nodes with icon resolvers for the keys alv, rlv
 * (twice), nobilityLv and giftId. parseDrawItems splits content2 on # and hands each key=value
 * marker to the first resolver in that list that claims it. Custom rich-level and gift icons may
 * arrive later, so they start as spacer items that onBitmapLoaded or onGiftBitmapLoaded fill in.
 * notifyWhenReady passes the list to the listener only when no item reports isSpacer.
 */
package com.galmeto.meshow.room.breakingnews.news;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.breakingnews.BreakingNewsMsg;
import com.galmeto.meshow.room.breakingnews.BufferDrawItem;
import com.galmeto.meshow.room.breakingnews.parser.CustomRichLvBreakingNewsNode;
import com.galmeto.meshow.room.breakingnews.parser.GiftBreakingNewsNode;
import com.galmeto.meshow.room.breakingnews.parser.NewLvSettingBreakingNewsNode;
import com.galmeto.meshow.room.breakingnews.parser.SettingBreakingNewsNode;

import java.util.ArrayList;
import java.util.List;

public class NewSettingBreakingNews extends BreakingNewsMsg {

    public long studioId;    //	房间号
    public int screenType;   //	房间类型
    public int roomSource;   //	房间来源
    public String title2;    //	action 的标题
    public String url;       //	action 的链接
    public String content2;  //	带 # 分隔标记的内容
    public ArrayList userIds;
    public List<SettingBreakingNewsNode> nodes;

    public NewSettingBreakingNews() {
        super(2);

        // Order matters: the custom rlv node comes before the plain rlv node, so a rlv marker
        // whose custom match fails falls through to the plain level icon.
        nodes = new ArrayList();
        nodes.add(new NewLvSettingBreakingNewsNode("alv") {
            @Override
            public int getResId(int level) {
                return ResourceUtil.getActorLevelIconId(level);
            }
        });
        nodes.add(new CustomRichLvBreakingNewsNode("rlv"));
        nodes.add(new NewLvSettingBreakingNewsNode("rlv") {
            @Override
            public int getResId(int level) {
                if (level == -1 || level == -2) {
                    return (level == -2 ? R.drawable.level_icon_minus_2 : R.drawable.level_icon_minus_1);
                } else {
                    return ResourceUtil.getVLevelDrawableId(level);
                }
            }
        });
        nodes.add(new NewLvSettingBreakingNewsNode("nobilityLv") { //贵族等级
            @Override
            public int getResId(int level) {
                return ResourceUtil.getNobilityIconId(level);
            }
        });
        nodes.add(new GiftBreakingNewsNode("giftId"));
    }

    /*
     * 内容以 # 分隔，奇数段为标记：key=value 或不带 = 的高亮文字
     */
    @Override
    public ArrayList<BufferDrawItem> parseDrawItems(Paint paint, ParserListener callback) {
        // This local list shadows the field of the same name, so the resolver list is reached as
        // this.nodes below.
        ArrayList<BufferDrawItem> nodes = new ArrayList<>();

        // Removes the two-character sequence backslash-n, not real newlines, and writes the result
        // back to content2.
        content2 = content2.replace("\\n", "");
        // Split drops trailing empty segments, so "a#b#" and "a#b" both give [a, b], and the
        // endsWith check below tells them apart.
        String[] splits = content2.split("\\#");
        for (int i = 0; i < splits.length; ++i) {
            String splitStr = splits[i];
            Log.logHttpReturn("hsw", "breakingnews +" + splitStr);
            // Only the last segment of a string that does not end in # is forced to plain text. In
            // "x#lv#y" the odd segment lv is a marker, while in "x#lv" it is drawn as white text
            // because the marker is never closed.
            if (i < splits.length - 1 || content2.endsWith("#")) {
                if ((i & 1) == 1) {
                    // A segment like key= splits into one part and is shown as highlight text; any
                    // parts after a second = are ignored.
                    String[] subdata = splitStr.split("\\=");
                    if (subdata.length == 1) { //没有 = 的标记作为高亮文字
                        BufferDrawItem item = BufferDrawItem.createHighlightText(splitStr, paint, true);
                        nodes.add(item);
                        continue;
                    }

                    String index = subdata[0];
                    String value = subdata[1];

                    // Stops at the first resolver that accepts the marker; if none does, the
                    // marker adds no item.
                    for (int n = 0; n < this.nodes.size(); ++n) {
                        SettingBreakingNewsNode otherNewsNode = this.nodes.get(n);

                        //自定义财富等级
                        if (otherNewsNode instanceof CustomRichLvBreakingNewsNode) {
                            CustomRichLvBreakingNewsNode customRichLvBreakingNewsNode = (CustomRichLvBreakingNewsNode) otherNewsNode;
                            if (userIds != null) {
                                // matchRichLevel moves that node's user-id cursor on every rlv
                                // marker, so the first rlv marker pairs with the first id, and so
                                // on; on false the loop goes on to the plain rlv node.
                                if (userIds.size() != 0 && customRichLvBreakingNewsNode.matchRichLevel(index, value, userIds)) {
                                    // A spacer stands in for the icon; if loadBitmap returns it at
                                    // once the spacer is filled now, otherwise the callback fills
                                    // it and checks readiness again.
                                    BufferDrawItem item = BufferDrawItem.createSpacer();
                                    Bitmap bitmap = (Bitmap) customRichLvBreakingNewsNode.loadBitmap(value, bitmap0 -> {
                                        onBitmapLoaded(item, callback, nodes, bitmap0);
                                    });
                                    if (bitmap != null) {
                                        BufferDrawItem.updateBitmap(item, bitmap);
                                    }
                                    nodes.add(item);
                                    break;
                                }
                            }
                        } else if (otherNewsNode instanceof GiftBreakingNewsNode) {
                            if (otherNewsNode.matches(index)) {
                                BufferDrawItem item = BufferDrawItem.createSpacer();
                                GiftBreakingNewsNode giftBreakingNewsNode = (GiftBreakingNewsNode) otherNewsNode;
                                Bitmap bitmap = giftBreakingNewsNode.loadBitmap(value, bitmap0 -> {
                                    onGiftBitmapLoaded(item, callback, nodes, bitmap0);
                                });
                                if (bitmap != null) {
                                    BufferDrawItem.updateBitmap(item, bitmap);
                                }
                                nodes.add(item);
                                break;
                            }
                        } else if (otherNewsNode.matches(index)) {
                            // Level and nobility icons resolve at once; a null bitmap (no resource
                            // for that level) adds nothing but still ends the search.
                            Bitmap bitmap = (Bitmap) otherNewsNode.resolveBitmap(value);
                            if (bitmap != null) {
                                nodes.add(BufferDrawItem.createBitmapItem(bitmap));
                            }
                            break;
                        }
                    }
                } else {
                    BufferDrawItem item = BufferDrawItem.createWhiteText(splits[i], paint);
                    nodes.add(item);
                }
            } else {
                BufferDrawItem item = BufferDrawItem.createWhiteText(splits[i], paint);
                nodes.add(item);
            }
        }

        notifyWhenReady(callback, nodes);
        return nodes;
    }

    private void onBitmapLoaded(BufferDrawItem spacer, ParserListener callback, ArrayList<BufferDrawItem> nodes, Bitmap bitmap) {
        BufferDrawItem.updateBitmap(spacer, bitmap);
        notifyWhenReady(callback, nodes);
    }

    /**
     * Returns early while any item still has isSpacer set, so the listener is only called with a
     * list free of spacers.
     */
    private void notifyWhenReady(ParserListener callback, ArrayList<BufferDrawItem> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).isSpacer) {
                return;
            }
        }

        callback.onParsed(nodes);
    }

    private void onGiftBitmapLoaded(BufferDrawItem spacer, ParserListener callback, ArrayList<BufferDrawItem> nodes, Bitmap bitmap) {
        BufferDrawItem.updateBitmap(spacer, bitmap);
        notifyWhenReady(callback, nodes);
    }

    @Override
    public BreakingNewsMsg.BreakingNewsListener.Action getAction() {
        RoomMember roomMember = new RoomMember();
        roomMember.setRoomSource(roomSource);
        roomMember.setUserId(studioId);
        roomMember.setStreamType(screenType);
        return new BreakingNewsMsg.BreakingNewsListener.Action(roomMember, title2, url);
    }
}
