/*
 * Copies each view ProfileActivity needs out of its inflated layout into the matching
 * package-visible field, by resource id. Every id here is the one named in that field's @Bind
 * annotation in ProfileActivity, so the two lists have to change together. bind has to run after
 * the activity's content view is set, because findViewById returns null for an id the layout
 * lacks. ProfileActivity dereferences these fields in initBeforeBind and initViews without null
 * checks.
 */
package com.galmeto.meshow.main.mynamecard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.kkcommon.widget.MultiShapeView;
import com.galmeto.kkcommon.widget.ObservableScrollView;
import com.galmeto.meshow.R;

public class ProfileActivity$$ViewBind implements IViewBind {
	@Override
	public void bind(Object object) {
		// The argument must be a ProfileActivity; any other object makes this cast throw
		// ClassCastException.
		ProfileActivity substitute = (ProfileActivity)object;
		// Each cast throws ClassCastException if the layout puts a different widget type under
		// that id, so the layout and the field types must agree.
		substitute.scrollView = (ObservableScrollView) substitute.findViewById(R.id.sv_scroll) ;
		substitute.topLayout = (RelativeLayout) substitute.findViewById(R.id.top_rl) ;
		substitute.backButton = (ImageView) substitute.findViewById(R.id.iv_back) ;
		substitute.reportButton = (ImageView) substitute.findViewById(R.id.iv_report) ;
		substitute.whiteTitleBar = (RelativeLayout) substitute.findViewById(R.id.ll_title_white) ;
		substitute.normalTitleBar = (RelativeLayout) substitute.findViewById(R.id.ll_title_normal) ;
		substitute.titleBack = (ImageView) substitute.findViewById(R.id.iv_title_back) ;
		substitute.titleName = (TextView) substitute.findViewById(R.id.tv_title_name) ;
		// titleEdit, editButton, bottomLayout, imLayout, attentionLayout, luckAnim and
		// idCopyLayout are declared as plain View, so they take no cast and may be any widget type
		// in the layout.
		substitute.titleEdit = substitute.findViewById(R.id.tv_title_edit) ;
		substitute.attentionText = (TextView) substitute.findViewById(R.id.tv_attention) ;
		substitute.imLabel = (TextView) substitute.findViewById(R.id.tv_im) ;
		substitute.titleReportButton = (ImageView) substitute.findViewById(R.id.iv_title_report) ;
		substitute.avatar = (ImageView) substitute.findViewById(R.id.avatar) ;
		substitute.editButton = substitute.findViewById(R.id.tv_edit) ;
		substitute.bottomLayout = substitute.findViewById(R.id.bottom_ly) ;
		substitute.imLayout = substitute.findViewById(R.id.im_ly) ;
		substitute.attentionLayout = substitute.findViewById(R.id.attention_ly) ;
		substitute.nickName = (TextView) substitute.findViewById(R.id.tv_name) ;
		substitute.age = (TextView) substitute.findViewById(R.id.tv_age) ;
		substitute.idText = (TextView) substitute.findViewById(R.id.tv_id) ;
		substitute.copyButton = (TextView) substitute.findViewById(R.id.tv_copy) ;
		substitute.luckAnim = substitute.findViewById(R.id.luck_anim) ;
		substitute.idCopyLayout = substitute.findViewById(R.id.id_copy) ;
		substitute.charmIcon = (ImageView) substitute.findViewById(R.id.iv_charm) ;
		substitute.richImage = (ImageView) substitute.findViewById(R.id.rich_image_start) ;
		substitute.fansText = (TextView) substitute.findViewById(R.id.tv_fans) ;
		substitute.orderText = (TextView) substitute.findViewById(R.id.tv_order) ;
		substitute.orderDetail = (TextView) substitute.findViewById(R.id.tv_order_detail) ;
		substitute.orderLine = (TextView) substitute.findViewById(R.id.tv_order_line) ;
		substitute.liveLayout = (LinearLayout) substitute.findViewById(R.id.ll_live) ;
		substitute.avatarView = (MultiShapeView) substitute.findViewById(R.id.msv_avatar) ;
		substitute.liveAnimation = (LottieAnimationView) substitute.findViewById(R.id.lav_live) ;
		substitute.liveName = (TextView) substitute.findViewById(R.id.tv_live_name) ;
		substitute.liveState = (TextView) substitute.findViewById(R.id.tv_live_state) ;
		substitute.profileBar = (CommonBarIndicator) substitute.findViewById(R.id.profile_bar) ;
		substitute.pager = (ViewPager) substitute.findViewById(R.id.vp_page) ;
	}
}
