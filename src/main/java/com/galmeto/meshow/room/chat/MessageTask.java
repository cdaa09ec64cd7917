/*
 * Shows a task card in chat and updates it when a matching HTTP message arrives. The constructor
 * registers with HttpMessageDump and keeps the id that destroy later unregisters. When onResult
 * sees mode 10003001 and the follow jump URL, it removes the URL and swaps the action text. It
 * then redraws only if the static map still links the held holder to this message. setData records
 * that link each time it binds.
 */
package com.galmeto.meshow.room.chat;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.TaskHolder;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.parser.RoomMessageTaskParser;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.welfare.util.TaskOpenUrl;

import java.util.WeakHashMap;

public class MessageTask extends BaseChatMessage<TaskHolder> implements IHttpCallback<Parser> {
    // Tracks which message last bound each holder, so a reused holder is not redrawn by an older message.
    private static final WeakHashMap<TaskHolder, MessageTask> boundHolders = new WeakHashMap<>();
    protected RoomMessageTaskParser taskParser;
    private TaskHolder holder;
    private String dumpId;

    public MessageTask(RoomMessageTaskParser parser) {
        this.taskParser = parser;
        // dumpId is still null at this point in the constructor, so registration happens once per
        // instance.
        if (dumpId == null) {
            dumpId = HttpMessageDump.getInstance().addCallback(this);
        }
    }

    @Override
    public void destroy() {
        // Dropping the holder stops later results from touching a view that may now show another
        // message.
        holder = null;
        HttpMessageDump.getInstance().unregister(dumpId);
    }

    @Override
    public void onResult(Parser object) throws Exception {
        if (object.getMode() == 10003001 && taskParser != null) {
            if (TextUtils.equals(taskParser.getGotoUrl(), "KKJump://Follow")) {
                // With the URL null, the next setData disables the action button.
                taskParser.setGotoUrl(null);
                taskParser.setActionText(ResourceUtil.getStringById(R.string.task_followed_action));
                if (holder != null && boundHolders.get(holder) == this) {
                    setData(holder);
                }
            }
        }
    }

    @Override
    public void setData(TaskHolder holder) {
        this.holder = holder;
        boundHolders.put(holder, this);
        if (taskParser != null) {
            holder.contentView.setText(taskParser.getContent());
            holder.iconView.setImageResource(R.drawable.task_message_icon);
            holder.countView.setText(taskParser.getAwardContent());
            holder.animView.setAnimation("chat_task_icon.json");
            holder.nameView.setText(taskParser.getActionText());
            // The action button is enabled only while there is a goto URL.
            holder.nameView.setEnabled(!TextUtils.isEmpty(taskParser.getGotoUrl()));
            holder.nameView.setOnClickListener(clickListener);
            holder.rootView.setOnClickListener(clickListener);
        }
    }

    /**
     * Field initialisers run before the constructor body, so this listener is ready for any
     * setData.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TaskOpenUrl.openUrl(taskParser.getGotoUrl());

            // Logs the tap with the same goto URL that was just opened.
            MeshowUtilActionEvent.postParamList("28",
                    "2803", taskParser.getGotoUrl());
        }
    };

    @Override
    public String getContent() {
        return null;
    }
}
