/*
 * Fills the view fields of a PersonalityPropActivity from its inflated layout. bind casts the
 * target, looks up each resource id with findViewById and casts the result to the field's declared
 * type. It must run after the activity's content view is set, because findViewById searches only
 * that view hierarchy.
 */
package com.galmeto.meshow.main.personalityprop;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.liveroom.PageSlideIndicator;

/**
 * Implements IViewBind so the binder can be called through the interface with an untyped target.
 * The fields it writes are package-private in the activity, which is why this class sits in the
 * same package.
 */
public class PersonalityPropActivity$$ViewBind implements IViewBind {
    @Override
    public void bind(Object target) {
        // Any target other than a PersonalityPropActivity makes this cast throw
        // ClassCastException.
        PersonalityPropActivity t = (PersonalityPropActivity) target;
        // If an id is missing from the layout, findViewById returns null and the field is set to
        // null, since casting null never fails.
        t.closeButton = (ImageView) t.findViewById(R.id.close);
        t.titleText = (TextView) t.findViewById(R.id.title);
        t.defaultLayout = (LinearLayout) t.findViewById(R.id.default_layout);
        t.userAvatarImage = (CircleImageView) t.findViewById(R.id.avatar_img);
        t.userNameText = (TextView) t.findViewById(R.id.user_name_text);
        t.luckyIdBackground = (LinearLayout) t.findViewById(R.id.lucky_id_background);
        t.luckyIdIcon = (ImageView) t.findViewById(R.id.lucky_id_icon);
        t.luckyIdText = (TextView) t.findViewById(R.id.lucky_id_text);
        t.carContainer = (RelativeLayout) t.findViewById(R.id.car_container);
        t.carText = (TextView) t.findViewById(R.id.car_text);
        t.luckyIdLayout = (RelativeLayout) t.findViewById(R.id.layout_lucky_id_prop);
        t.headBoxAvatarView = (WearAvatarView) t.findViewById(R.id.head_box_avatar_view);
        t.headBoxText = (TextView) t.findViewById(R.id.head_box_text);
        t.nameCardLayout = (RelativeLayout) t.findViewById(R.id.layout_name_card_prop);
        t.contentLayout = (RelativeLayout) t.findViewById(R.id.content_layout);
        t.nameCardText = (TextView) t.findViewById(R.id.avatar_nick_text);
        t.cardDecorationImage = (ImageView) t.findViewById(R.id.iv_card_decoration);
        t.avatarView = (WearAvatarView) t.findViewById(R.id.avatar_view);
        t.carLayout = (RelativeLayout) t.findViewById(R.id.layout_car_prop);
        t.bubbleText = (TextView) t.findViewById(R.id.tv_bubble);
        t.pageIndicator = (PageSlideIndicator) t.findViewById(R.id.page_indicator);
        t.viewPager = (ViewPager) t.findViewById(R.id.viewpager_personality_prop);
    }
}
