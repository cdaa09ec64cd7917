/*
 * Shows a popup with a three-column grid of disco interactions taken from the game config, plus
 * the user's balance. getView inflates the layout, and initViews then builds the grid, its adapter
 * and the click listeners, and fills in the balance. Tapping an item compares its price with the
 * CommonSetting money. If the user can pay, a DiscoInteractionReq is submitted, and on success the
 * action is sent through SudGameViewModel. If not, a toast appears and the balance row's own click
 * path runs. The balance text reads MeshowSetting money instead.
 */
package com.galmeto.meshow.room.poplayout

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.AnimatorFactory
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.disco.DiscoInteraction
import com.galmeto.meshow.room.UI.vert.mgr.disco.SudGameViewModel
import com.galmeto.meshow.room.databinding.EhDjRoomOperationPopBinding
import com.galmeto.meshow.room.sns.req.DiscoInteractionReq
import com.galmeto.meshow.room.struct.DiscoGameConfig
import com.galmeto.meshow.room.widget.GridSpaceItemDecoration

class DiscoOperationPop(private val context: Context, private val roomId: Long, private val gameViewModel: SudGameViewModel, private val config: DiscoGameConfig?) : RoomPopableWithWindow() {
    private lateinit var binding: EhDjRoomOperationPopBinding
    /**
     * Becomes true once initViews has run, so outside code can tell whether binding and adapter
     * exist before calling updateBalance.
     */
    var initialized = false
        private set
    /**
     * Created in initViews, so purchaseInteraction only works after getView.
     */
    private lateinit var adapter: MyAdapter

    override fun getTag(): String {
        return ""
    }

    override fun getAnimStyle(): Int {
        return R.style.PopupAnimation
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun isShowing2(): Boolean {
        return  true
    }


    private fun initViews() {
        initialized = true
        // 确保每行只显示三个。
        binding.recyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // Each getView inflates a new RecyclerView, so every one gets exactly one decoration with
        // 12dp spacing values.
        binding.recyclerView.addItemDecoration(GridSpaceItemDecoration(3, Util.dpToPx2(12f), Util.dpToPx2(12f)))
        adapter = MyAdapter()
        binding.recyclerView.adapter = adapter
        // interactionConf is read through a safe call, so a null config passes null to setList.
        adapter.setList(config?.interactionConf)
        // Only the position is used; it is looked up again in purchaseInteraction.
        adapter.setOnItemClickListener { adapter, view, position ->
            purchaseInteraction(position)
        }

        binding.linearLayout.setOnClickListener {
            // Sends message -11 with this room id and 1 at once through HttpMessageDump.
            // purchaseInteraction triggers this same path when money is short.
            HttpMessageDump.getInstance().sendNow(-11, roomId, 1)
        }

        updateBalance()
    }

    // 点击后执行Action
    private  fun purchaseInteraction(position: Int) {
        val interaction = adapter.getItem(position)
        // A price equal to the balance counts as affordable. With price 100 and money 100 the
        // request goes out. A price of 0 passes whenever money is not negative.
        if(interaction.price <= CommonSetting.getInstance().money) {
            // 去发送请求购买
            HttpTaskManager.getInstance().submit(DiscoInteractionReq(context, interaction.interactionId, roomId) { parser ->
                if (parser?.isSuccess == true) {
                    Util.showToastById(R.string.purchase_success)
                    // Uses the interaction captured when the item was clicked, even if the list
                    // changes before the reply arrives.
                    startInteraction(interaction)
                }
            })
        } else {
            Util.showToastById(R.string.money_not_enough)
            // performClick runs the balance row's listener, which sends the -11 message.
            binding.linearLayout.performClick()
        }
    }

    private fun startInteraction(interaction: DiscoInteraction){
        // The game action is keyed by the interaction id and lasts durationSec; no extra payload
        // is passed.
        gameViewModel.sendCustomAction(interaction.interactionId, interaction.durationSec, null )
    }

    override fun getHeight(): Int {
        // The height is fixed at 305dp, converted to pixels.
        return Util.dpToPx2(305f)
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getBackground(): Drawable? {
        val resources: Resources? = context.resources
        return if (resources != null) {
            ResourcesCompat.getDrawable(resources, android.R.color.transparent,null)
        } else{
            null
        }
    }

    override fun getView(): View {
        binding = EhDjRoomOperationPopBinding.inflate(LayoutInflater.from(context))
        initViews()
        return binding.root
    }

    fun updateBalance() {
        // A zero balance shows a literal "0"; any other value goes through the localized count
        // formatter. binding must already be inflated.
        if (MeshowSetting.getInstance().money == 0L) {
            binding.textView.text = "0"
        } else {
            binding.textView.text = Util.formatCountLocalized(MeshowSetting.getInstance().money)
        }
    }



    /**
     * As a nested class without inner, MyAdapter cannot reach the popup's context, so the context
     * used in convert is the adapter's own property.
     */
    private  class MyAdapter : BaseQuickAdapter<DiscoInteraction, BaseViewHolder>(R.layout.item_disco_interaction, null) {
        private var animDuration = 100
        private var pressScale = 0.8f

        // 按压动画
        private val touchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
            when (event.action) {
                // Stops the parent from intercepting the gesture while the item is held, then
                // shrinks X and Y together from 1 to 0.8 over 100 ms.
                MotionEvent.ACTION_DOWN -> {
                    //取消父类的事件监听
                    val parent = v.parent
                    parent?.requestDisallowInterceptTouchEvent(true)
                    v.isPressed = true
                    val animSX: ObjectAnimator =
                        AnimatorFactory.createScaleXAnimator(v, animDuration, 1f, pressScale)
                    val animSY: ObjectAnimator =
                        AnimatorFactory.createScaleYAnimator(v, animDuration, 1f, pressScale)
                    val set = AnimatorSet()
                    set.play(animSX).with(animSY)
                    set.start()
                }

                // This listener consumes every event, so the default click never fires.
                // performClick here is what delivers the item click, and after it the item scales
                // back to 1.
                MotionEvent.ACTION_UP -> {
                    v.performClick()
                    v.isPressed = false
                    val animSX: ObjectAnimator =
                        AnimatorFactory.createScaleXAnimator(v, animDuration, pressScale, 1f)
                    val animSY: ObjectAnimator =
                        AnimatorFactory.createScaleYAnimator(v, animDuration, pressScale, 1f)
                    val set = AnimatorSet()
                    set.play(animSX).with(animSY)
                    set.start()
                }

            }
            // Returning true consumes every touch event, including moves.
            true
        }


        @SuppressLint("UseCompatLoadingForDrawables")
        override fun convert(holder: BaseViewHolder, model: DiscoInteraction) {
            // Background and the shared touch listener are reapplied on each bind because holders
            // are recycled.
            holder.itemView.setBackgroundResource(R.drawable.bg_disco_interaction_item)
            holder.itemView.setOnTouchListener(touchListener)
            holder.setText(R.id.tv_name, model.interactionName)
            val freeVideo: View = holder.getView(R.id.free_video)
            val price = holder.getView<TextView>(R.id.tv_price)
            // Both branches set visibility, text and compound drawables. That way a recycled
            // holder drops the free marker or price icon left by its previous item.
            if (model.price == 0L) {
                freeVideo.visibility = View.VISIBLE
                price.text = Util.getStringRes(R.string.price_free)
                price.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                freeVideo.visibility = View.GONE
                price.text = Util.formatCountLocalized(model.price.toLong())
                // 自定义字体
                price.typeface = Typeface.createFromAsset(context.assets, "fonts/DIN-Condensed-Bold-2.ttf")
                // The price icon sits at the start (left) side, and the other sides are cleared.
                price.setCompoundDrawablesWithIntrinsicBounds(
                    context.getDrawable(R.drawable.icon_price), null, null, null
                )
            }
        }
    }


}
