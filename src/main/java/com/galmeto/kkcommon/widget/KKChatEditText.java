/*
 * Lets a chat input field treat inserted "@nick" mentions as single tokens. insertMention appends
 * the colored token plus a space and records its user id in mentionIds and an occurrence count in
 * mentionCounts. onSelectionChanged moves a cursor that lands inside a token to the nearer edge of
 * that token. A delete key-down with the cursor right after a token removes the whole token.
 * getResultString turns each recorded token into "[@_" + id + "]", and setting empty text clears
 * both maps.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.HashMap;
import java.util.Iterator;

public class KKChatEditText extends EditText {

    static String mentionSuffix = "]";

    static String mentionPrefix = "[@_";

    HashMap<String, Integer> mentionCounts = new HashMap<>();

    /**
     * Maps each token to its user id. getResultString replaces every token listed here.
     */
    HashMap<String, Long> mentionIds = new HashMap<>();

    public KKChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupKeyListener();
    }

    public KKChatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupKeyListener();
    }

    /**
     * A repeated token overwrites its id and raises its count by one.
     */
    private void addMention(String mentionNick, Long roomId) {
        mentionIds.put(mentionNick, roomId);
        if (mentionCounts.containsKey(mentionNick)) {
            Integer count = mentionCounts.get(mentionNick);
            mentionCounts.put(mentionNick, count + 1);
        } else {
            mentionCounts.put(mentionNick, 1);
        }
    }

    private void adjustSelection(int start, int end) {
        String text = this.getText().toString();
        if (mentionCounts == null || mentionCounts.size() == 0)
            return;

        for (String mention: mentionCounts.keySet()) {
            int count = mentionCounts.get(mention);
            for (int i = 1; i <= count; i++){
                int index = Util.indexOfNth(text, mention, i);
                if (index != -1) {
                    if (start > index && start < index + mention.length()) {
                        if (start <= index + mention.length() / 2) {
                            setSelection(index);
                        } else {
                            setSelection(index + mention.length());
                        }
                        return;
                    }
                }
            }
        }
    }

    private boolean deleteMention() {
        boolean isDeleted = false;
        int selection = getSelectionStart();
        String text = this.getText().toString();

        Iterator<String> iterator = mentionCounts.keySet().iterator();
        while (iterator.hasNext()) {
            String mention = iterator.next();
            int count = mentionCounts.get(mention);
            for (int i = 1; i <= count; i++) {
                int index = Util.indexOfNth(text, mention, i);
                if (index != -1) {
                    if (selection == index + mention.length()) {
                        if (count > 1) {
                            mentionCounts.put(mention, count - 1);
                        } else {
                            mentionIds.remove(mention);
                            iterator.remove();
                        }
                        setText(getText().replace(index, selection, ""));
                        setSelection(index);
                        return true;
                    }
                }
            }
        }
        return isDeleted;
    }

    public static String escapeRegex(String aRegexFragment) {
        if (aRegexFragment != null) {
            // The backslash is escaped first so the backslashes added for later characters are not
            // escaped again. For example, "a.b" becomes "a\.b", and null is returned unchanged.
            String[] ayerror = new String[] { "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|" };

            for (int i = 0; i < ayerror.length; i++) {
                if (aRegexFragment.contains(ayerror[i])) {
                    aRegexFragment = aRegexFragment.replace(ayerror[i], "\\"
                            + ayerror[i]);
                }
            }
        }
        return aRegexFragment;
    }

    private void setupKeyListener() {
        setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN runs the mention delete. Returning true there consumes the key,
                // so the normal one-character delete does not also run.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        return deleteMention();
                }
                return false;
            }
        });
    }

    public HashMap<String, Long> getIdList() {
        // Returns the field itself, so callers see and can change the live map.
        return mentionIds;
    }

    public String getResultString() {
        String resultString = getText().toString();
        Iterator<String> iterator = mentionIds.keySet().iterator();
        while (iterator.hasNext()) {
            String mention = iterator.next();
            // Each token is escaped so it is matched literally. For example, "hi @bob " with id 42
            // becomes "hi [@_42] ".
            resultString = resultString.replaceAll(KKChatEditText.escapeRegex(mention),
                    mentionPrefix + String.valueOf(mentionIds.get(mention)) + mentionSuffix);
        }
        return resultString;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Log.logHttpReturn("hsw", "kk===" + selStart + "," + selEnd);
        adjustSelection(selStart, selEnd);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // The null check matters because TextView's constructor calls setText before this
        // subclass's field initializers have run.
        if (mentionCounts != null) {
            if (text == null || text.length() == 0) {
                mentionCounts.clear();
                mentionIds.clear();
            }
        }
    }

    public void insertMention(String nick, Long userId) {
        // A nick that is already recorded is ignored. A new one is appended at the end of the text
        // rather than at the cursor. The trailing space is colored but is not part of the stored
        // token.
        if (mentionIds.get("@" + nick) != null)
            return;
        addMention("@" + nick, userId);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("@" + nick + " ");
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#D3870B")), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(ssb);
    }

}
