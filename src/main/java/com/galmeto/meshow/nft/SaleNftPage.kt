package com.galmeto.meshow.nft

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import com.galmeto.meshow.goldtask.PageWrapper
import com.galmeto.meshow.room.R

class SaleNftPage(context: Context?, private val pageId: Long) :
    PageWrapper<SaleNftModel, SaleNftUI>(
        context
    ) {
    fun refreshList(reload: Boolean) {
        // The flag is inverted: loadPage passes false, which refreshes from page 1. Passing true
        // loads the next page.
        model?.loadSaleList(!reload)
    }

    override fun createUi(view: View): SaleNftUI {
        if (null == ui) {
            ui = SaleNftUI(context, view, pageId)
            ui?.setPage(this)
            // Either ui or model may be created first. Both factories call setView, so the one
            // created second links the two.
            model?.setView(ui)
        }
        return ui!!
    }

    override fun refresh() {
        loadPage()
    }

    fun showMessage(message: String?) {
        ui?.showMessage(message)
    }

    override fun createModel(): SaleNftModel {
        if (null == model) {
            model = SaleNftModel(context)
            model?.setView(ui)
        }
        return model!!
    }

    override fun loadPage() {
        super.loadPage()
        // The page's UI (the model's view) must exist before the list is requested: MyNftActivity
        // loads this page before the pager has laid it out, and an answer that came first was lost.
        getView()
        refreshList(false)
    }

    override fun createView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.kk_nft_shop_page, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
