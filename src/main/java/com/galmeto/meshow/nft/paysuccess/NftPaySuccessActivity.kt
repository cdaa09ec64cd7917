/*
 * Shows the name, level icon and picture of a just-bought NFT, passed in as a serializable extra.
 * The view binding is inflated in onCreate before anything reads it. The back icon, the detail
 * container and the hardware back key all go through goToMyNft. That method opens MyNftActivity on
 * page 1, sends message -272 and finishes this screen.
 */
package com.galmeto.meshow.nft.paysuccess

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.meshow.nft.MyNftActivity
import com.galmeto.meshow.nft.nftdetail.bean.NftDetailX
import com.galmeto.meshow.room.databinding.KkActivityNftPaySuccessLayoutBinding

@Route(path = "/NftPaySuccessActivity", desc = "购买成功")
class NftPaySuccessActivity : BaseActivity() {

	private var binding: KkActivityNftPaySuccessLayoutBinding? = null

	private var nftDetail: NftDetailX? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = KkActivityNftPaySuccessLayoutBinding.inflate(layoutInflater)
		setContentView(binding!!.root)
		if (intent != null) {
			// If the extra is missing, nftDetail stays null and bindNftInfo shows nothing; an
			// extra of another type would make the cast throw.
			if (intent.getSerializableExtra("nftDetail") != null) {
				nftDetail = intent.getSerializableExtra("nftDetail") as NftDetailX
			}
		}
		bindNftInfo()
		binding!!.backImage.setOnClickListener { onFirstButtonClick(it) }
		binding!!.detailContainer.setOnClickListener { onSecondButtonClick(it) }
	}

	private fun bindNftInfo() {
		nftDetail?.let {
			// An empty icon or picture string skips the image load, so that view keeps whatever
			// the layout gives it.
			if (it.nftLevelIcon.length > 0) GlideUtil.loadImageWithId(this,
				0,
				it.nftLevelIcon,
				binding!!.shareImage)
			binding!!.messageText.text = it.nftName
			if (it.nftPic.length > 0) GlideUtil.loadImageWithId(this, 0, it.nftPic, binding!!.closeImage)
		}
	}

	private fun goToMyNft() {
		val intent = Intent(this, MyNftActivity::class.java)
		//跳转到藏品页面
		intent.putExtra("default_page", 1)
		startActivity(intent)
		// The message is sent after the next screen is started and before this one finishes.
		HttpMessageDump.getInstance().sendNow<Any>(-272);
		finish()
	}

	private fun onFirstButtonClick(view: View) {
		goToMyNft()
	}

	private fun onSecondButtonClick(view: View) {
		//跳转到藏品列表页面.
		goToMyNft()
	}

	override fun getStatusBarConfig(): StatusBarConfig {
		// The safe call leaves the target view null if this runs before onCreate has inflated the
		// binding.
		return StatusBarConfig().setTransparent(true).setTargetView(binding?.toolbar)
	}

	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		// Returning true consumes the back key, so the default finish is replaced by the same
		// navigation as the buttons; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToMyNft()
			return true
		}
		return super.onKeyDown(keyCode, event)
	}

}
