/*
 * Shows ActivityInfo entries as banner pages and routes taps on them. onCreateHolder inflates a
 * channel item and keeps its binding in a HallChannelHolder, and onBindView loads the entry's
 * share image and sets a click listener only when the entry has an activity URL. A tap goes to
 * handleActivityClick, which sends a numeric list id as a message, opens EpisodeListActivity, or
 * passes the URL through UrlChecker to openActivityPage, which opens a web view carrying share
 * extras.
 */
package com.galmeto.meshow.main.homeFrag.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.kkcommon.util.EnterFromManager
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkChannelItemBinding
import com.galmeto.meshow.main.episode.EpisodeListActivity
import com.youth.banner.adapter.BannerAdapter

class HallChannelAdapter(list: ArrayList<ActivityInfo>?) :
    BannerAdapter<ActivityInfo, HallChannelHolder>(list) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): HallChannelHolder {
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.kk_channel_item, parent, false)
        // -1 means match parent in both directions; the view is inflated without attaching to the
        // parent and then given these params so each banner page fills the pager.
        val layoutParams = ViewGroup.LayoutParams(-1, -1)
        val kkChannelItemBinding: KkChannelItemBinding =
                KkChannelItemBinding.bind(inflate)
        inflate.setLayoutParams(layoutParams)
        return HallChannelHolder(inflate, kkChannelItemBinding)
    }

    override fun onBindView(holder: HallChannelHolder, data: ActivityInfo, position: Int, size: Int) {
        val context = holder.itemView.context
        val binding: KkChannelItemBinding =
                holder.binding
        // Holders are reused across positions, so the else branch must clear both the image and
        // the listener, or an entry without a URL would show and open the previous entry's page.
        // Only activityURL decides this, while the image itself comes from shareImage.
        if (!TextUtils.isEmpty(data.activityURL)) {
                GlideUtil.loadImageWithId(
                    context,
                    500,
                    data.shareImage,
                    binding.bgImage
                )
            binding.bgImage.setOnClickListener { view -> handleActivityClick(data, context, view) }
        } else {
            binding.bgImage.setImageDrawable(null)
            binding.bgImage.setOnClickListener(null)
        }
    }

    private fun handleActivityClick(activityInfo: ActivityInfo, context: Context, view: View?) {
        // Checks run in order: list URLs first, then an exact match with the positive-energy URL,
        // and anything else opens as a web page.
        if (activityInfo.activityURL.contains("media.example/list/")) {
            try {
                // The id follows the 19-character list prefix, possibly with a trailing slash
                val substring = activityInfo.activityURL.substring(
                    activityInfo.activityURL.indexOf("media.example/list/") + 19
                )
                // For example ".../list/123/" gives "123/", slashes are removed and 123 is sent; a
                // non-numeric id throws NumberFormatException, which is caught, so the tap does
                // nothing.
                val parseInt = (
                    if (substring.endsWith("/")) substring.replace("/", "") else substring
                ).toInt()
                HttpMessageDump.getInstance().sendNow(-65454, parseInt)
            } catch (e: NumberFormatException) {
            }
        } else if (TextUtils.equals(MeshowServerConfig.POSITIVE_ENERGY.url, activityInfo.activityURL)) {
            context.startActivity(Intent(context, EpisodeListActivity::class.java))
        } else {
            // The string passed to the callback, not the raw activityURL, becomes the page URL.
            UrlChecker.check(
                activityInfo.activityURL, null,
                null
                 ) { s: String ->
                openActivityPage(context, activityInfo, s)
             }
        }
    }

    private fun openActivityPage(context: Context, activityInfo: ActivityInfo, s: String) {
        // The enter-from name gets replaceChannelPlaceholder as its callback, and the intent
        // builder copies the entry's title, content, image and URL in as share extras.
        WebViewBuilder()
            .setContext(context)
            .setUrl(s)
            .setTitle(ResourceUtil.getStringById(R.string.activity_notify))
            .setEnterFrom(
                EnterFromManager.FromItem.Home_Banner_H5.withCallback{ s -> replaceChannelPlaceholder(s)}.buildName()
            )
            .setIntentBuilder { intent ->
                intent.putExtra("mark_from", 1)
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", activityInfo.activityTITLE)
                intent.putExtra(
                    "com.galmeto.meshow.ActionWebview.shareContent",
                    activityInfo.shareContent
                )
                intent.putExtra(
                    "com.galmeto.meshow.ActionWebview.shareImageUrl",
                    activityInfo.shareImage
                )
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", activityInfo.shareUrl)
                intent.putExtra("inActivityFrom", 0)
            }
            .open()
    }

    /**
     * The backslash escapes the dollar sign, so the literal text $channel is replaced, e.g.
     * "from=$channel" becomes "from=2201"; a string without it comes back unchanged.
     */
    private fun replaceChannelPlaceholder(s: String): String {
        return s.replace("\$channel", "2201")
    }
}
