/*
 * Wraps MyNftModel and MyNftUI as a pager page that reloads from page 1 each time it is refreshed.
 * createModel and createUi both link the model to the UI, so the link is made whichever of them
 * runs second.
 */
package com.galmeto.meshow.nft

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.galmeto.meshow.goldtask.PageWrapper
import com.galmeto.meshow.room.R

class MyNftPage(context: Context?, private var nftCount: Int) : PageWrapper<MyNftModel, MyNftUI>(context) {

    override fun refresh() {
        loadPage()
    }

     /**
      * When keepPage is false, the list restarts at page 1. When it is true, loading continues
      * with the model's next page.
      */
     fun reload(keepPage: Boolean) {
        model?.loadData(!keepPage)
    }

    fun setNftAddress(string: String?) {
        (ui)?.setKeyword(string)
    }

    override fun createModel(): MyNftModel {
        if (model == null) {
            model = MyNftModel(context)
            model?.setView(ui)
        }
        return model!!
    }

    override fun createUi(view: View): MyNftUI {
        if (ui == null) {
            // nftCount comes from the activity's nft_count extra.
            ui = MyNftUI(context, view, nftCount)
            ui?.setPage(this)
            model?.setView(ui)
        }
        return ui!!
    }

    override fun loadPage() {
        super.loadPage()
        // reload(false) resets the model, so every loadPage starts over at page 1.
        reload(false)
    }

    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.kk_nft_my_page, null)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
