/*
 * Drives a two-column grid of AI cards in a settings layout. The constructor wires the
 * RecyclerView and an adapter listener, and the owning screen supplies cards through setCardList
 * and removeCard. Card taps open an activity, a change dialog or a delete dialog. Each dialog's
 * callback submits a request through HttpTaskManager, and the response handler touches the adapter
 * and dismisses the dialog only when the parser reports success. A successful select, a delete of
 * an active card, or a list with an active card while AIChatInfoManager holds no info, makes
 * AIChatInfoManager fetch again.
 */
package com.galmeto.kkai.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.databinding.KkMeshowAiSettingLayoutBinding;
import com.galmeto.kkai.talk.common.AIChatInfoManager;
import com.galmeto.kkai.ui.AiCreatingActivity;
import com.galmeto.kkai.ui.adapter.AiSettingCardAdapter;
import com.galmeto.kkai.ui.dialog.AiChangeCardDialog;
import com.galmeto.kkai.ui.dialog.AiDeleteCardDialog;
import com.galmeto.kkai.ui.request.AiDeleteReq;
import com.galmeto.kkai.ui.request.AiSelectReq;
import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

public class AiSettingCardManager {

    /**
     * Implemented by the owner to learn that a successful delete left the adapter with no items.
     */
    public interface OnCardListener {
        void onEmpty();
    }

    private KkMeshowAiSettingLayoutBinding binding;
    private Context context;
    private AiSettingCardAdapter adapter;
    private OnCardListener listener;


    public AiSettingCardManager(Context context, KkMeshowAiSettingLayoutBinding binding, OnCardListener listener) {
        this.context = context;
        this.binding = binding;
        this.listener = listener;

        // Two spans per row, so the layout position's parity tells the left column from the right.
        binding.tagList.setLayoutManager(new GridLayoutManager(context, 2));
        binding.tagList.setItemAnimator(new DefaultItemAnimator());
        binding.tagList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int childPosition = parent.getChildLayoutPosition(view);
                // Even positions are the left column and get a raw 9-pixel right gap; for example,
                // positions 0 and 1 share a row and only position 0 gets the gap. The bottom gap
                // is converted from 10 dp for every item.
                if (childPosition % 2 == 0) {
                    outRect.right = 9;
                }

                outRect.bottom = Util.dpToPx2(10.0F);
            }
        });

        adapter = new AiSettingCardAdapter(context, new AiSettingCardAdapter.IAiSettingCardAdapterListener() {
            @Override
            public void onCreatingCardClick(AiInfo data) {
                // Each handler returns early when QuickClickHelper refuses the click, so rapid
                // taps do not open duplicate screens or dialogs.
                if (!QuickClickHelper.canClick()) {
                    return;
                }

                if (data == null) {
                    return;
                }

                Intent intent = new Intent(AiSettingCardManager.this.context, AiCreatingActivity.class);
                // The activity receives the card's id under the "aiId" extra.
                intent.putExtra("aiId", data.id);
                AiSettingCardManager.this.context.startActivity(intent);
            }

            @Override
            public void onInactiveCardClick(AiInfo data) {
                if (!QuickClickHelper.canClick()) {
                    return;
                }

                // Show change card dialog, click
                showChangeDialog(data, 1);
            }

            @Override
            public void onShare(AiInfo aiInfo) {
                // Sharing ignores the card and opens a fixed in-app route, with no click throttle.
                UrlChecker.INSTANCE.open("KKComp://ai/aiTalk");
            }

            @Override
            public void onSettings(AiInfo aiInfo) {
                if (!QuickClickHelper.canClick()) {
                    return;
                }

                // Route type 0 comes from the settings action and 1 from tapping an inactive card;
                // both reach the same dialog.
                showChangeDialog(aiInfo, 0);
            }

            @Override
            public void onRemove(AiInfo data) {
                if (!QuickClickHelper.canClick()) {
                    return;
                }


                showDeleteDialog(data);
            }
        });
        binding.tagList.setAdapter(adapter);
    }

    /**
     * On failure nothing changes and the dialog stays open, so the user can confirm again.
     */
    private void onSelectResponse(AiInfo data, Integer selectType, AiChangeCardDialog dialog, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            adapter.updateStatus(data, selectType);
            AIChatInfoManager.Companion.getInstance().fetchInfo();
            dialog.dismiss();
        }
    }

    private void requestSelectAi(AiChangeCardDialog dialog, AiInfo data, Integer selectType) {
        // The select type and card come from the dialog's confirm callback, not from the card that
        // was tapped.
        HttpTaskManager.getInstance().submit(new AiSelectReq(this.context, selectType, data.id, parser -> {
            onSelectResponse(data, selectType, dialog, parser);
        }));
    }

    private void showChangeDialog(AiInfo data, int routeType) {
        if (data == null) {
            return;
        }

        AiChangeCardDialog dialog = new AiChangeCardDialog(context);
        dialog.setConfirmCallback((aiInfo, status) -> {
            requestSelectAi(dialog, aiInfo, status);
        });
        // The dialog is shown before it is given its card and route type.
        dialog.show();
        dialog.setInfo(data, routeType);
    }

    private void onDeleteResponse(AiInfo data, AiDeleteCardDialog dialog, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            // Chat info is fetched again only when the removed card was the active one.
            if (data.status == AiInfo.STATUS_ACTIVE) {
                AIChatInfoManager.Companion.getInstance().fetchInfo();
            }

            adapter.removeItem(data);
            dialog.dismiss();
            // A count of zero after removal reports emptiness, and only when a listener was
            // supplied.
            if (adapter.getItemCount() == 0) {
                if (listener != null) {
                    listener.onEmpty();
                }
            }

            // A null nickname is sent as an empty string, both here and when the delete dialog
            // opens.
            String nickName = data.nickname == null ? "" : data.nickname;
            MeshowUtilActionEvent.postParamList("931",
                    "93109", nickName);
        }
    }

    private void showDeleteDialog(AiInfo data) {
        if (data == null) {
            return;
        }

        String nickName = data.nickname == null ? "" : data.nickname;
        // The event is posted when the delete dialog opens, before the user confirms.
        MeshowUtilActionEvent.postParamList("931",
                "93107", nickName);

        AiDeleteCardDialog dialog = new AiDeleteCardDialog(context);
        dialog.setDeleteCallback((cardInfo) -> {
            requestDelete(dialog, cardInfo);
        });
        dialog.show();
        dialog.setCardInfo(data);
    }

    private void requestDelete(AiDeleteCardDialog dialog, AiInfo data) {
        if (data == null) {
            return;
        }

        // The card from the dialog's callback is both the id sent and the item removed once the
        // request succeeds.
        HttpTaskManager.getInstance().submit(new AiDeleteReq(this.context, data.id, (parser -> {
            onDeleteResponse(data, dialog, parser);
        })));
    }

    public int getCardCount() {
        if (adapter != null) {
            return adapter.getItemCount();
        }

        return 0;
    }

    public void setCardList(ArrayList<AiInfo> list) {
        adapter.setItems(list);
        // Chat info is fetched only if the new list holds an active card and AIChatInfoManager has
        // no info yet, so an already loaded value is not requested again.
        if (hasActiveCard(list)) {
            if (AIChatInfoManager.Companion.getInstance().getInfo() == null) {
                // fetch me info
                AIChatInfoManager.Companion.getInstance().fetchInfo();
            }
        }
    }

    public void removeCard(int aiId) {
        // Ids of zero or below are ignored. removeItem gets a new AiInfo that carries only the id.
        if (aiId > 0 && adapter != null) {
            AiInfo cardInfo = new AiInfo();
            cardInfo.id = aiId;
            adapter.removeItem(cardInfo);
        }
    }

    public boolean hasActiveCard(ArrayList<AiInfo> list) {
        // A null or empty list returns false. Otherwise the loop stops at the first card whose
        // status is STATUS_ACTIVE.
        if (list != null && list.size() > 0) {
            for (AiInfo info : list) {
                if (info.status == AiInfo.STATUS_ACTIVE) {
                    return true;
                }
            }
        }

        return false;
    }

}
