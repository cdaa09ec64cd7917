/*
 * Assigns the four @Bind view fields of a FamilyRoomActivity passed as Object by looking up each
 * id with findViewById; the cast fails for any other target type.
 */
package com.galmeto.meshow.payee.iamactor;

import com.galmeto.complib.viewbind.IViewBind;

public class FamilyRoomActivity$$ViewBind implements IViewBind {

    @Override
    public void bind(Object target) {
        final com.galmeto.meshow.payee.iamactor.FamilyRoomActivity target_cast = (com.galmeto.meshow.payee.iamactor.FamilyRoomActivity) target;
        target_cast.titleText = target_cast.findViewById(com.galmeto.meshow.R.id.title_text);
        target_cast.backButton = target_cast.findViewById(com.galmeto.meshow.R.id.back_btn);
        target_cast.recyclerView = target_cast.findViewById(com.galmeto.meshow.R.id.content_view);
        target_cast.progressBar = target_cast.findViewById(com.galmeto.meshow.R.id.progress_bar);
    }
}
