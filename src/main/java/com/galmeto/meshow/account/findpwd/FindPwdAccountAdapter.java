/*
 * Shows the accounts found for a password reset, one row each, as a masked user id followed by the
 * nickname. getItemView reuses recycled rows through a ViewHolder stored in the view tag and fills
 * the text from the item at that position. It hides the divider on the last row only. maskAccount
 * hides the middle characters of the id.
 */
package com.galmeto.meshow.account.findpwd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;
import com.galmeto.meshow.struct.IdentifyPhoneByType;

public class FindPwdAccountAdapter extends MyBaseAdapter<IdentifyPhoneByType.AccountList> {
    public FindPwdAccountAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row gets a new holder; recycled rows reuse the one kept in their
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kk_item_find_pwd_account_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(items != null) {
            IdentifyPhoneByType.AccountList accountList = items.get(position);
            String userId = maskAccount(String.valueOf(accountList.userId));
            // Three spaces separate the masked id from the nickname.
            String text = userId + "   " + accountList.nickname;
            viewHolder.leftText.setText(text);
            // The last row has no divider below it. Every other row sets the divider visible
            // again, because a recycled row may have had it hidden.
            if(position == items.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    // Keeps the first two and the last character, masks the rest with '*'
    private String maskAccount(String account) {
        // Example: "123456" has length 6, so 3 stars go between "12" and "6", giving "12***6". A
        // 3-character id gets no stars and comes back unchanged, and an id shorter than 3
        // characters returns null.
        int length = account.length();
        if(length < 3) {
            return null;
        }
        String newString = "";
        for(int i = 0; i < account.length() - 3; i++) {
            newString += "*";
        }
        String newAccount = account.substring(0, 2) + newString + account.substring(account.length() - 1);
        return newAccount;
    }

    public static class ViewHolder {
        TextView leftText;
        View divider;

        ViewHolder(View convertView) {
            leftText = convertView.findViewById(R.id.kk_item_find_pwd_account_list_left_text);
            divider = convertView.findViewById(R.id.kk_line);
        }
    }
}
