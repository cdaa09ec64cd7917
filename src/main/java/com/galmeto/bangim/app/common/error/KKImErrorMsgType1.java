/*
 * An IM error message whose text gains clickable spans the first time it is displayed. The
 * constructor reads positional params (gift id, room id, nickname, link text, link url). Clicking
 * the nickname reports 1 to the callback and requests a gift popup when already in that room, or
 * reports 2 and enters the room with the gift flagged to auto-show. Clicking the link reports 3
 * and opens the URL in a web view. The nickname span is left out when the app is on its main page.
 */
package com.galmeto.bangim.app.common.error;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.galmeto.bangim.R;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMMessage;

public class KKImErrorMsgType1 extends Message {

    public KKImErrorMsgType1(Callback1 callback,String content, String... params) {
        this.pending = true;
        this.content = content;
        this.callback=callback;
        // Parsing stops at the first failing index and leaves later fields at their defaults. For
        // example, two params set giftId and roomId, but nickname and link stay null, so neither
        // span is added.
        try {
            giftId = Integer.parseInt(params[0]);
            roomId = Long.parseLong(params[1]);
            nickname = params[2];
            linkText = params[3];
            linkUrl = params[4];
        } catch (Exception e) {
            e.printStackTrace();
        }

        v2Message = new V2TIMMessage();
    }


    String content;
    private SpannableString spannedText;
    private int giftId;
    private String linkUrl;
    private String linkText;
    private long roomId;
    private String nickname;
    private final Callback1 callback;


    /**
     * Requires content to be non-null. indexOf finds only the first match, so a nickname or link
     * text appearing twice is clickable only once.
     */
    private void buildSpans() {
        spannedText = new SpannableString(content);
        if (!KKCommonApplication.getInstance().isInMainPage()) {
            // The nickname span is added only when nickname is set and content contains it.
            int nickNameStart = nickname == null ? -1 : content.indexOf(nickname);
            NameSpan nameSpan = new NameSpan(ResourceUtil.getColorById(R.color.im_error_link)) {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    KKCommonApplication.getInstance().getTopActivity(obj -> {
                        Activity activity = obj;
                        // Same room: report 1 and ask for the gift popup directly. Other room:
                        // report 2, stash giftId under autoShowGiftPop for the room to pick up,
                        // then enter it.
                        if (Global.currentRoomId == roomId) {
                            callback.invoke(1);
                            HttpMessageDump.getInstance().sendAsync("GiftPop",-65408, giftId);
                        } else {
                            callback.invoke(2);
                            KKCommonApplication.getInstance().putExtra("autoShowGiftPop", giftId);
                            Util.enterRoom(activity, roomId, roomId, 1, 2, EnterFromManager.FromItem.IM.buildName());
                        }
                        MeshowUtilActionEvent.postParams("190", "19106", "roomId", roomId + "");

                    });

                }
            };
            if (nickNameStart >= 0) {
                spannedText.setSpan(nameSpan, nickNameStart, nickNameStart + nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The link span is added only when linkText is set and content contains it.
        int linkStart = linkText == null ? -1 : content.indexOf(linkText);
        NameSpan linkSpan = new NameSpan(ResourceUtil.getColorById(R.color.im_error_link)) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                KKCommonApplication.getInstance().getTopActivity(obj -> {
                    openWebPage(obj);
                });
                MeshowUtilActionEvent.postSimple("190", "19107");
            }

            private void openWebPage(Activity activity) {
                callback.invoke(3);
                WebViewBuilder webViewBuilder = new WebViewBuilder();
                webViewBuilder.setContext(activity).setTitle(ResourceUtil.getStringById(R.string.im_error_link_title)).setUrl(linkUrl).open();
            }
        };
        if (linkStart >= 0) {
            spannedText.setSpan(linkSpan, linkStart, linkStart + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Spans are built once and the same object is returned afterwards, so the main-page check only
     * counts at the first call.
     */
    @Override
    public CharSequence getDisplayText() {
        if (spannedText == null) {
            buildSpans();
        }
        return spannedText;
    }
}
