/*
 * Shows the make-friends popups through one shared instance that takes its context from the
 * MakeFriendsFragment given to setFragment. Card pops are built anew on each call. The two notes
 * guide pops are cached and chained: the start pop's callback shows the end pop, and the end pop's
 * callback calls showGuideOrCheck on the fragment. release() drops the fragment and dismisses and
 * destroys every pop this class holds.
 */
package com.galmeto.meshow.main.makefriends.manager

import android.content.Context
import androidx.core.content.ContextCompat
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.galmeto.meshow.R
import com.galmeto.meshow.main.makefriends.MakeFriendsFragment
import com.galmeto.meshow.main.makefriends.bean.Award
import com.galmeto.meshow.main.makefriends.bean.CompleteTaskBean
import com.galmeto.meshow.main.makefriends.pop.NotesGuideEndPop
import com.galmeto.meshow.main.makefriends.pop.NotesGuideStartPop
import com.galmeto.meshow.main.makefriends.pop.TaskGetCardPop

class ShowPopManager private constructor() {

    private var notesStartPop:BasePopupView? = null
    private var notesEndPop:BasePopupView? = null

    private var taskCardPop: BasePopupView? = null
    private var extraPop: BasePopupView? = null
    private var guidePop:BasePopupView? = null

    /**
     * Source of every context used here. It is null before setFragment and after release(); in
     * that state the notes pops throw at the !! inside getColor. requireContext also throws if the
     * fragment is not attached.
     */
    private var fragment: MakeFriendsFragment? = null


    fun onIndexChanged(index:Int) {

    }


    fun setFragment(fg:MakeFriendsFragment) {
        fragment = fg
    }

    fun showTaskCardPop(bean: CompleteTaskBean?) {
        // The check isNotEmpty() != true is true for a null bean, null awards or an empty list, so
        // the pop appears only when there is at least one award.
        if(bean?.awards?.isNotEmpty()!=true) return
        val context:Context? = fragment?.requireContext()
        XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .asCustom(fragment?.let { TaskGetCardPop(it.requireContext(), bean, true) }).show()
    }

    /**
     * Shows the card pop for heart cards received on the home page; num is the card count.
     */
    fun showHeartCardPop(num: Int) {
        // Wraps the count in a one-award bean so the heart card reuses TaskGetCardPop; for
        // example, num 3 gives a single Award carrying 3 and HEART_CARD_PROP_TYPE, with empty
        // strings in its other text fields.
        val bean = CompleteTaskBean(listOf(Award("", "", num, "", HEART_CARD_PROP_TYPE)), 0)
        XPopup.Builder(fragment?.requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .asCustom(fragment?.let { TaskGetCardPop(it.requireContext(), bean, true) }).show()
    }

    /**
     * After this, fragment stays null until setFragment is called again. Only the notes pops are
     * set back to null, so the next showNotesGuideStart builds both guide pops again.
     */
    fun release() {
        fragment = null

        taskCardPop?.dismiss()
        taskCardPop?.destroy()

        extraPop?.dismiss()
        extraPop?.destroy()

        notesEndPop?.dismiss()
        notesEndPop?.destroy()
        notesEndPop = null

        notesStartPop?.dismiss()
        notesStartPop?.destroy()
        notesStartPop = null

        guidePop?.dismiss()
        guidePop?.destroy()
    }


    /**
     * Dismisses and destroys the pop but keeps the reference, so a later showNotesGuideStart shows
     * this same pop instead of building a new one.
     */
    fun dismissNotesStartPop() {
        notesStartPop?.dismiss()
        notesStartPop?.destroy()
    }

    fun showNotesGuideStart() {
        // Built once and reused until release(), so later calls only show the same pop again,
        // with the context taken when it was built.
        if(notesStartPop==null) {
            // Requires setFragment first, because the !! in getColor throws when there is no
            // fragment. The pop gets the kk_66000000 shadow colour and ignores outside touches;
            // unlike the card pops, it leaves back-press dismissal at the builder default.
            notesStartPop = XPopup.Builder(fragment?.requireContext())
                .shadowBgColor(ContextCompat.getColor(
                    fragment?.requireContext()!!,
                    R.color.kk_66000000
                ))
                .dismissOnTouchOutside(false)
                .asCustom(fragment?.let {
                    NotesGuideStartPop(it.requireContext()) {
                        // The start guide's callback moves on to the end guide, so the two guides
                        // run as a sequence.
                        showNotesEndPop()
                    }
                })
        }

        notesStartPop?.show()
    }

    private fun showNotesEndPop() {
        // Cached like the start pop and first built from the start pop's callback, with the same
        // fragment precondition.
        if(notesEndPop==null) {
            notesEndPop = XPopup.Builder(fragment?.requireContext())
                .shadowBgColor(ContextCompat.getColor(
                    fragment?.requireContext()!!,
                    R.color.kk_66000000
                ))
                .dismissOnTouchOutside(false)
                .asCustom(fragment?.let {
                    NotesGuideEndPop(it.requireContext()) {
                        // Reads fragment when the callback fires, so after release() this call
                        // does nothing.
                        fragment?.showGuideOrCheck()
                    }
                })
        }

        notesEndPop?.show()
    }


    companion object {
        /**
         * Taken from SingletonHolder, so every caller shares this one instance along with its
         * cached pops.
         */
        val instance: ShowPopManager = SingletonHolder.getInstance()

        /** Prop type of the heart card award, shown with its count by TaskGetCardPop. */
        private const val HEART_CARD_PROP_TYPE = 6
    }

    private object SingletonHolder {
        private val holder = ShowPopManager()

        fun getInstance(): ShowPopManager {
            return holder
        }
    }
}
