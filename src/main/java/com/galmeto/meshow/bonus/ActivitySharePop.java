/*
 * A full-screen popup that previews a local image and offers buttons to save it to the album or
 * share it to WeChat friends, WeChat circle, QQ or Qzone. All paths share one Share object: the
 * constructor creates it, setShareContent fills in the image path and channel, and showPopAt
 * triggers a server request that fills or clears the cover and custom text. Each share button sets
 * shareType on that object, hands it to WeChat's entry activity or to a Util helper, posts an
 * analytics event under page "21", and dismisses the popup. setShareContent must be called before
 * any button is pressed, since every path reads imagePath.
 */
package com.galmeto.meshow.bonus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.compservice.meshowfragment.model.IActivitySharePop;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShareContentReq;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ActivitySharePop extends BaseFullPopWindow implements IActivitySharePop
{
	private Context context;
	private final View contentView;
	
	/**
	 * Created in initMain and then changed by setShareContent, the share-content callback and
	 * every button listener, so fields set by one path stay set for the next share.
	 */
	private Share shareInfo;
	
	private ImageView previewImage;
	private ViewPager viewPager;
	private ImageView dot1,dot2;
	private ShareViewPagerAdapter pagerAdapter;
	
	/**
	 * Local file path from setShareContent; it is used for the preview, the album copy, the WeChat
	 * hashtag field and the QQ/Qzone image.
	 */
	private String imagePath;
	private String lastContent;

	private List<View> pages;
	private boolean shareContentEnabled = false;
	
	public ActivitySharePop(Context context)
	{
		// The layout is inflated with no parent and passed to the base popup; contentView is read
		// only after super() so that initMain can look views up in it.
		super(LayoutInflater.from(context).inflate(R.layout.popLayout, null));
		this.context  = context;
		contentView = getContentView();
		// This must finish before setShareContent, because that method writes into shareInfo and
		// previewImage, which are created here.
		initMain();
	}
	
	/**
	 * The WeChat entry activity class is looked up by name under the app's package at runtime; if
	 * it cannot be found the exception is only printed and nothing opens.
	 */
	private void launchWxEntry(boolean isToCircle) {
		prepareShare();
		try {
			shareInfo.shareHashTag = imagePath;
			//跳转到微信
			Intent i = new Intent(context, Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
			i.putExtra("loginType", "wechat_imgshare");
			i.putExtra("share", shareInfo);
			i.putExtra("isToCircle", isToCircle);
			context.startActivity(i);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected View.OnClickListener saveAlbumListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null) {
				v.setTag(false);
			}
			try {
				// The name is 32 hex characters from a UUID plus imagePath's extension, so
				// "/x/y.png" saves as "<32 hex>.png". With no dot in the path, substring(-1)
				// throws; the catch swallows it and the popup stays open.
				String filename = UUID.randomUUID().toString().replace("-", "") + imagePath.substring(imagePath.lastIndexOf("."));
				Util.saveMediaToAlbum((Activity)context, imagePath, filename, () -> Util.showToastById(R.string.saveSuccessMsg)
						, () -> Util.showToastById(R.string.saveFailedMsg));
				// The popup closes at once; the success or failure toast comes later from the save
				// callbacks.
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	protected View.OnClickListener wechatFriendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null) {
				v.setTag(false);
			}
			// shareType is set before the WeChat check so the Share passed on in launchWxEntry
			// already carries it.
			shareInfo.shareType = 3;
			OtherAppInstallChecker.INSTANCE.registerWeChat(context, (wxApi) -> {
				onWechatReady(v, wxApi);
			});
		}
		private void onWechatReady(View v, IWXAPI _wxApi) {
			shareImageToWechat(v);
			// If the app holds a red-packet value, the event carries it as "remark"; otherwise a
			// plain event is posted. Each share button follows the same pattern with its own event
			// id.
			Integer value = (Integer)KKCommonApplication.getInstance().getExtra("key_bonus_red_packet");
			if (value != null) {
				MeshowUtilActionEvent.postParams("21", "2103", "remark", String.valueOf(value));
			}else {
				MeshowUtilActionEvent.postSimple("21", "2103");
			}
			dismiss();
		}
	};

	protected View.OnClickListener wechatCircleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null) {
				v.setTag(false);
			}
			shareInfo.shareType = 5;
			OtherAppInstallChecker.INSTANCE.registerWeChat(context, (wxApi) -> {
				onWechatReady(v, wxApi);
			});
		}
		// Unlike the friend path, the analytics event and dismiss for this button happen inside
		// shareImageToCircle.
		private void onWechatReady(View v, IWXAPI _wxApi) {
			shareImageToCircle(v);
		}
	};

	protected View.OnClickListener qqListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivitySharePop.this.prepareShare();
			if (v != null) {
				v.setTag(false);
			}
			ActivitySharePop.this.shareInfo.shareType = 4;
			// Without a local image, a fixed remote image URL is sent instead.
			String imgUrl = TextUtils.isEmpty(imagePath) ?
					"https://images.example/activity/image/3365/20160415104522_506.png" : imagePath;

			// coverUrl holds the server share title when that content is turned on; otherwise the
			// share's own image is used.
			Util.shareToQQ(context, TextUtils.isEmpty(shareInfo.coverUrl) ? shareInfo.shareImage : shareInfo.coverUrl,
					Share.getShareText(context, shareInfo),
					Share.getBaseShareUrl(shareInfo), imgUrl,
					shareInfo.channel, shareInfo);
			Integer value = (Integer)KKCommonApplication.getInstance().getExtra("key_bonus_red_packet");
			if (value != null) {
				MeshowUtilActionEvent.postParams("21", "2105", "remark", String.valueOf(value));
			}else {
				MeshowUtilActionEvent.postSimple("21", "2105");
			}
			dismiss();
		}
	};

	protected View.OnClickListener qzoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivitySharePop.this.prepareShare();
			if (v != null) {
				v.setTag(false);
			}
			ActivitySharePop.this.shareInfo.shareType = 1;
			String imgUrl = TextUtils.isEmpty(imagePath) ?
					"https://images.example/activity/image/3365/20160415104522_506.png" : imagePath;

			Util.shareToQzone(context,
					TextUtils.isEmpty(shareInfo.coverUrl) ? shareInfo.shareImage : shareInfo.coverUrl,
					Share.getShareText(context, shareInfo),
					Share.getBaseShareUrl(shareInfo), imgUrl,
					shareInfo.channel, shareInfo);
			Integer value = (Integer)KKCommonApplication.getInstance().getExtra("key_bonus_red_packet");
			if (value != null) {
				MeshowUtilActionEvent.postParams("21", "2106", "remark", String.valueOf(value));
			}else {
				MeshowUtilActionEvent.postSimple("21", "2106");
			}
			dismiss();
		}
	};

	private void shareImageToWechat(View v) {
		// isReply is false for friends and true for the circle path, and isToCircle is passed to
		// match.
		shareInfo.isReply = false;
		launchWxEntry(false);
	}

	private void initMain() {
		Button close = contentView.findViewById(R.id.closeButton);
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					MeshowUtilActionEvent.insertNormalPage(context, "21", "2115");
				}
			});
		}
		
		initPager();
		
		previewImage = contentView.findViewById(R.id.previewImageView);
		
		shareInfo = new Share();
		// The user id is copied once, when the popup is built.
		shareInfo.userId = CommonSetting.getInstance().getUserId();
	}
	
	private void initPager() {
		viewPager = contentView.findViewById(R.id.sharePager);
		dot1 = contentView.findViewById(R.id.dot1Id);
		dot2 = (ImageView) contentView.findViewById(R.id.dot2Id);
		
		pages = new ArrayList<View>();
		LayoutInflater mLi = ((Activity)context).getLayoutInflater();
		// Only one page is inflated, so the adapter reports a count of 1 and all five buttons live
		// on page 0.
		pages.add(mLi.inflate(R.layout.pageLayout, null));

		pages.get(0).findViewById(R.id.saveAlbumButton).setOnClickListener(saveAlbumListener);
		pages.get(0).findViewById(R.id.wechatFriendButton).setOnClickListener(wechatFriendListener);
		pages.get(0).findViewById(R.id.wechatCircleButton).setOnClickListener(wechatCircleListener);
		pages.get(0).findViewById(R.id.qqButton).setOnClickListener(qqListener);
		pages.get(0).findViewById(R.id.qzoneButton).setOnClickListener(qzoneListener);
		pagerAdapter = new ShareViewPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// The dot for the shown page gets the selected drawable and the other dot gets the
				// normal one.
				switch(position)
				{
					case 0:
						dot1.setImageResource(R.drawable.dotSelected);
						dot2.setImageResource(R.drawable.dotNormal);
						break;
					case 1:
						dot1.setImageResource(R.drawable.dotNormal);
						dot2.setImageResource(R.drawable.dotSelected);
						break;
				}
				
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}

	public class ShareViewPagerAdapter extends PagerAdapter
	{
		private List<View> pages;
		public ShareViewPagerAdapter(List<View> pages)
		{
			this.pages = pages;
		}

		/**
		 * Pages are kept in the list and re-added later, so removing a view here does not destroy
		 * it.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			container.removeView(pages.get(position));
		}

		public int getCount() 
		{
			return pages.size();
		}

		public Object instantiateItem(ViewGroup container, int position) 
		{
			container.addView(pages.get(position));
			return pages.get(position);
		}

		/**
		 * instantiateItem returns the page view itself as the key, so a plain identity check is
		 * enough.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return arg0 == arg1;
		}
	}
	
	/**
	 * This runs asynchronously. On success with a non-empty list, only the first entry is read: if
	 * its turnOn is 1, shareTitle goes to coverUrl and shareContent to customText. Every other
	 * outcome clears both to "", so a share tapped before the reply arrives uses whatever values
	 * were there before.
	 */
	private void requestShareContent() {
		HttpTaskManager.getInstance().submit(new GetShareContentReq(context, new IHttpCallback<ObjectValueParser<GetShareContentReq.ShareTitleContentList>>() {
			@Override
			public void onResult(ObjectValueParser<GetShareContentReq.ShareTitleContentList> objectValueParser) throws Exception {
				if (objectValueParser.isSuccess()) {
					GetShareContentReq.ShareTitleContentList data = objectValueParser.getValue();
					if (data != null && data.value != null && data.value.size() > 0 && data.value.get(0) != null) {
						GetShareContentReq.ShareTitleContentInfo info = data.value.get(0);
						shareContentEnabled = info.turnOn == 1;
						if (shareContentEnabled) {
							shareInfo.coverUrl = info.shareTitle;
							shareInfo.customText = info.shareContent;
						} else {
							shareInfo.coverUrl = "";
							shareInfo.customText = "";
						}
					} else {
						shareContentEnabled = false;
						shareInfo.coverUrl = "";
						shareInfo.customText = "";
					}
				} else {
					shareContentEnabled = false;
					shareInfo.coverUrl = "";
					shareInfo.customText = "";
				}
			}
		}));
	}

	@Override
	public void setShareContent(String  imagePath, int channel) {
		// The same path is also stored as the share background, and lastContent is reset for each
		// new image.
		this.imagePath = imagePath;
		shareInfo.channel = channel;
		shareInfo.shareBgUrl = imagePath;
		this.lastContent = "";
		
		// The preview is loaded straight from the file path, so the path must point to a readable
		// local file.
		Uri uri = Uri.fromFile(new File(imagePath));
		previewImage.setImageURI(uri);
	}

	protected void shareImageToCircle(View v) {
		shareInfo.isReply = true;
		launchWxEntry(true);
		Integer value = (Integer)KKCommonApplication.getInstance().getExtra("key_bonus_red_packet");
		if (value != null) {
			MeshowUtilActionEvent.postParams("21", "2104", "remark", String.valueOf(value));
		}else {
			MeshowUtilActionEvent.postSimple("21", "2104");
		}
		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void showPopAt(View parent) {
		super.showPopAt(parent);
		// The share text is fetched again on every show, after the window is already visible.
		requestShareContent();
		MeshowUtilActionEvent.insertNormalPage(context, "21", "99");
	}

	@Override
	public String getActionTag() {
		// "21" is the same page id used by all of this popup's analytics events.
		return "21";
	}

	/**
	 * launchWxEntry and the QQ and Qzone listeners call this before reading shareInfo; the body is
	 * empty here.
	 */
	public void prepareShare() {
	}
}
