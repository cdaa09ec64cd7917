/*
 * Collects RecyclerView's remove, add and move requests into pending lists, and
 * runPendingAnimations then starts them in stages: removals at once, moves after removeDuration,
 * additions after whichever of the removal and move durations apply. Subclasses animate adds and
 * removes in animateAddImpl and animateRemoveImpl and attach DefaultAddAnimatorListener or
 * DefaultRemoveAnimatorListener, whose end callbacks report each item finished and drop it from
 * the running lists. Moves are animated here by translating the view from its old spot back to
 * zero. endAnimation and endAnimations settle an item whether it is pending, delayed or running,
 * and dispatchFinishedWhenDone sends the final event once isRunning finds every list empty.
 */
package com.galmeto.meshow.util.itemAnim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlin.math.abs

/**
 * Item animator base: subclasses describe how an added item enters (preAnimateAddImpl sets the
 * start state, animateAddImpl runs it) and how a removed item leaves (animateRemoveImpl). Moves
 * slide the item from its old place; changes are shown without animation. Removals run first,
 * then moves, then additions.
 */
abstract class BaseItemAnimator : SimpleItemAnimator() {

    /**
     * Filled by the animate* calls during a layout pass and drained by runPendingAnimations;
     * endAnimation and endAnimations can take items out earlier.
     */
    private val pendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    private val pendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    private val pendingMoves = ArrayList<MoveInfo>()

    /**
     * Holders whose animation has started and whose end callback has not yet run; isRunning stays
     * true while any holder is here.
     */
    private val addAnimations = ArrayList<RecyclerView.ViewHolder>()
    private val removeAnimations = ArrayList<RecyclerView.ViewHolder>()
    private val moveAnimations = ArrayList<RecyclerView.ViewHolder>()

    /**
     * Batches copied out of the pending lists that wait for their posted runnable; endAnimation
     * prunes them, and each runnable drops its own batch when it runs.
     */
    private val movesList = ArrayList<ArrayList<MoveInfo>>()
    private val additionsList = ArrayList<ArrayList<RecyclerView.ViewHolder>>()

    private class MoveInfo(
        val holder: RecyclerView.ViewHolder,
        val fromX: Int,
        val fromY: Int,
        val toX: Int,
        val toY: Int
    )

    /** Puts an added item into its start state before its animation begins. */
    protected open fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {}

    /** Puts a removed item into its start state before its animation begins. */
    protected open fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {}

    protected abstract fun animateAddImpl(holder: RecyclerView.ViewHolder)

    protected abstract fun animateRemoveImpl(holder: RecyclerView.ViewHolder)

    /** Staggers additions by adapter position: a quarter of the add duration per item. */
    protected fun getAddDelay(holder: RecyclerView.ViewHolder): Long {
        // The product comes before the division, e.g. position 3 with addDuration 120 gives 360 /
        // 4 = 90 ms; abs turns the -1 of a holder with no adapter position into 30 ms rather than
        // a negative delay.
        return abs(holder.bindingAdapterPosition * addDuration / 4)
    }

    /** Staggers removals by old position: a quarter of the remove duration per item. */
    protected fun getRemoveDelay(holder: RecyclerView.ViewHolder): Long {
        // Same rule on the old position, e.g. old position 2 and removeDuration 120 give 60 ms.
        return abs(holder.oldPosition * removeDuration / 4)
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // An earlier pending or running animation of this holder is finished before the new start
        // state is set.
        endAnimation(holder)
        preAnimateRemoveImpl(holder)
        pendingRemovals.add(holder)
        return true
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        preAnimateAddImpl(holder)
        pendingAdditions.add(holder)
        return true
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int
    ): Boolean {
        val view = holder.itemView
        // The start includes the current translation, so a view caught mid-move slides on from
        // where it is drawn; it is read before endAnimation, which zeroes the translation of a
        // pending move.
        val startX = fromX + view.translationX.toInt()
        val startY = fromY + view.translationY.toInt()
        endAnimation(holder)
        val deltaX = toX - startX
        val deltaY = toY - startY
        // Returning false tells RecyclerView nothing was queued for this holder, which has already
        // been reported finished.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        // The view is shifted back to its old spot, e.g. fromY 100 and toY 300 give translationY
        // -200, which animateMoveImpl later brings to 0.
        if (deltaX != 0) view.translationX = -deltaX.toFloat()
        if (deltaY != 0) view.translationY = -deltaY.toFloat()
        pendingMoves.add(MoveInfo(holder, startX, startY, toX, toY))
        return true
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        // Changes are applied at once: both holders are reset and reported finished.
        ViewHelper.reset(oldHolder.itemView)
        // True marks the old holder; returning false means nothing is queued for
        // runPendingAnimations.
        dispatchChangeFinished(oldHolder, true)
        if (newHolder != null && newHolder !== oldHolder) {
            ViewHelper.reset(newHolder.itemView)
            dispatchChangeFinished(newHolder, false)
        }
        return false
    }

    override fun runPendingAnimations() {
        val removals = pendingRemovals.isNotEmpty()
        val moves = pendingMoves.isNotEmpty()
        val additions = pendingAdditions.isNotEmpty()
        if (!removals && !moves && !additions) {
            return
        }
        // Each removal starts at once; it leaves removeAnimations only in
        // DefaultRemoveAnimatorListener.onAnimationEnd.
        for (holder in pendingRemovals) {
            removeAnimations.add(holder)
            animateRemoveImpl(holder)
        }
        pendingRemovals.clear()

        if (moves) {
            // Copied so pendingMoves can collect the next layout's moves while this batch waits;
            // movesList keeps it visible to isRunning and endAnimation.
            val moveList = ArrayList(pendingMoves)
            movesList.add(moveList)
            pendingMoves.clear()
            val mover = Runnable {
                for (move in moveList) {
                    animateMoveImpl(move)
                }
                // If endAnimations has already emptied this batch, the loop above starts nothing.
                movesList.remove(moveList)
                moveList.clear()
            }
            // Moves wait for the removals to play out; the runnable is posted on the first move's
            // view.
            if (removals) {
                moveList[0].holder.itemView.postOnAnimationDelayed(mover, removeDuration)
            } else {
                mover.run()
            }
        }

        if (additions) {
            val addList = ArrayList(pendingAdditions)
            additionsList.add(addList)
            pendingAdditions.clear()
            val adder = Runnable {
                for (holder in addList) {
                    addAnimations.add(holder)
                    animateAddImpl(holder)
                }
                additionsList.remove(addList)
                addList.clear()
            }
            if (removals || moves) {
                // E.g. removeDuration 120 and moveDuration 250 give 370 ms when both kinds ran,
                // and 120 or 250 when only one did.
                val delay = (if (removals) removeDuration else 0L) + (if (moves) moveDuration else 0L)
                addList[0].itemView.postOnAnimationDelayed(adder, delay)
            } else {
                adder.run()
            }
        }
    }

    private fun animateMoveImpl(move: MoveInfo) {
        val holder = move.holder
        val view = holder.itemView
        moveAnimations.add(holder)
        val animation = view.animate()
        // view.animate() returns the view's shared animator, so the listener set here stays on it
        // until cleared in onAnimationEnd.
        animation.translationX(0f).translationY(0f)
            .setDuration(moveDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    dispatchMoveStarting(holder)
                }

                // A cancelled move snaps to its final place; onAnimationEnd still follows and
                // reports it finished.
                override fun onAnimationCancel(animator: Animator) {
                    view.translationX = 0f
                    view.translationY = 0f
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Clearing the listener keeps it from firing for later animations that reuse
                    // this view's animator.
                    animation.setListener(null)
                    dispatchMoveFinished(holder)
                    moveAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }
            }).start()
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val view = item.itemView
        // Cancelling first lets a running animation's end callback report the holder finished and
        // take it out of the running lists.
        view.animate().cancel()
        val moveIterator = pendingMoves.iterator()
        while (moveIterator.hasNext()) {
            if (moveIterator.next().holder === item) {
                // animateMove had already shifted the view, so a move dropped before it starts
                // must be put back at its final place.
                view.translationX = 0f
                view.translationY = 0f
                dispatchMoveFinished(item)
                moveIterator.remove()
            }
        }
        if (pendingRemovals.remove(item)) {
            ViewHelper.reset(view)
            dispatchRemoveFinished(item)
        }
        if (pendingAdditions.remove(item)) {
            ViewHelper.reset(view)
            dispatchAddFinished(item)
        }
        // Walked from the end so removeAt(i) does not shift a batch not yet checked; an emptied
        // batch is dropped so isRunning can turn false.
        for (i in movesList.indices.reversed()) {
            val moves = movesList[i]
            if (moves.removeAll { it.holder === item }) {
                view.translationX = 0f
                view.translationY = 0f
                dispatchMoveFinished(item)
                if (moves.isEmpty()) movesList.removeAt(i)
            }
        }
        for (i in additionsList.indices.reversed()) {
            val additions = additionsList[i]
            if (additions.remove(item)) {
                ViewHelper.reset(view)
                dispatchAddFinished(item)
                if (additions.isEmpty()) additionsList.removeAt(i)
            }
        }
        dispatchFinishedWhenDone()
    }

    override fun endAnimations() {
        for (i in pendingMoves.indices.reversed()) {
            val move = pendingMoves[i]
            move.holder.itemView.translationX = 0f
            move.holder.itemView.translationY = 0f
            dispatchMoveFinished(move.holder)
        }
        pendingMoves.clear()
        for (i in pendingRemovals.indices.reversed()) {
            val holder = pendingRemovals[i]
            ViewHelper.reset(holder.itemView)
            dispatchRemoveFinished(holder)
        }
        pendingRemovals.clear()
        for (i in pendingAdditions.indices.reversed()) {
            val holder = pendingAdditions[i]
            ViewHelper.reset(holder.itemView)
            dispatchAddFinished(holder)
        }
        pendingAdditions.clear()
        // The delayed runnables stay posted, but clearing their batches here makes them start
        // nothing when they run.
        for (moves in movesList) {
            for (move in moves) {
                move.holder.itemView.translationX = 0f
                move.holder.itemView.translationY = 0f
                dispatchMoveFinished(move.holder)
            }
            moves.clear()
        }
        movesList.clear()
        for (additions in additionsList) {
            for (holder in additions) {
                ViewHelper.reset(holder.itemView)
                dispatchAddFinished(holder)
            }
            additions.clear()
        }
        additionsList.clear()
        // A copy is walked because each cancel runs an end callback that removes the holder from
        // its running list.
        for (holder in ArrayList(removeAnimations + addAnimations + moveAnimations)) {
            holder.itemView.animate().cancel()
        }
        dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean {
        // Counts the delayed batches too, so the animator stays busy between runPendingAnimations
        // and the moment a posted runnable starts its batch.
        return pendingAdditions.isNotEmpty() || pendingRemovals.isNotEmpty() || pendingMoves.isNotEmpty()
                || addAnimations.isNotEmpty() || removeAnimations.isNotEmpty() || moveAnimations.isNotEmpty()
                || movesList.isNotEmpty() || additionsList.isNotEmpty()
    }

    private fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    /** Listener for an addition animation started by animateAddImpl. */
    protected inner class DefaultAddAnimatorListener(private val holder: RecyclerView.ViewHolder) :
        AnimatorListenerAdapter() {
        /**
         * Subclasses pass this listener to their add animation so start and finish are reported
         * and addAnimations is kept in step.
         */
        override fun onAnimationStart(animator: Animator) {
            dispatchAddStarting(holder)
        }

        override fun onAnimationCancel(animator: Animator) {
            ViewHelper.reset(holder.itemView)
        }

        /**
         * Also runs after a cancel, so a cancelled addition is still reported finished.
         */
        override fun onAnimationEnd(animator: Animator) {
            ViewHelper.reset(holder.itemView)
            dispatchAddFinished(holder)
            addAnimations.remove(holder)
            dispatchFinishedWhenDone()
        }
    }

    /** Listener for a removal animation started by animateRemoveImpl. */
    protected inner class DefaultRemoveAnimatorListener(private val holder: RecyclerView.ViewHolder) :
        AnimatorListenerAdapter() {
        override fun onAnimationStart(animator: Animator) {
            dispatchRemoveStarting(holder)
        }

        override fun onAnimationCancel(animator: Animator) {
            ViewHelper.reset(holder.itemView)
        }

        /**
         * The holder leaves removeAnimations here, which is what lets isRunning become false after
         * removals.
         */
        override fun onAnimationEnd(animator: Animator) {
            ViewHelper.reset(holder.itemView)
            dispatchRemoveFinished(holder)
            removeAnimations.remove(holder)
            dispatchFinishedWhenDone()
        }
    }
}
