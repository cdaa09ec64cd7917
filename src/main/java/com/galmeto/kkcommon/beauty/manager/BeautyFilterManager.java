/*
 * Shows a horizontal list of filter models and copies the chosen model into BeautySetting and a
 * listener. A click from BeautyFliterItemAdapter reaches itemListener, which stores the model,
 * sets it as BeautySetting's current model and forwards it. show works the other way: it reads the
 * current model from BeautySetting, highlights and scrolls to it in the adapter, then reports it.
 * release passes STBeautyConfig's senseConfig to saveConfig.
 */
package com.galmeto.kkcommon.beauty.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.beauty.adapter.BeautyFliterItemAdapter;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.ResourceUtil;

public class BeautyFilterManager implements IBaseBeautyManager {

    private Context context;
    private View view;

    private RecyclerView recyclerView;

    private BeautyFliterItemAdapter adapter;

    private LinearLayoutManager layoutManager;

    private SenseBean.ModelBean selectedModel;   // now selected filter
    private IBeautyFilterManagerListener listener;

    public BeautyFilterManager(Context context, IBeautyFilterManagerListener listener) {
        this.context = context;
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.beauty_manager_view, null);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = view.findViewById(R.id.beauty_recycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BeautyFliterItemAdapter(context, itemListener);
        recyclerView.setAdapter(adapter);
    }

    private BeautyFliterItemAdapter.IBeautyFliterItemAdapterListener itemListener = new BeautyFliterItemAdapter.IBeautyFliterItemAdapterListener() {
        @Override
        public void onModelSelected(SenseBean.ModelBean model) {
            // A null selection is ignored, so selectedModel and BeautySetting's current model keep
            // their earlier value.
            if (model != null) {
                selectedModel = model;
                BeautySetting.getInstance().setCurrentModel(selectedModel);
                if (listener != null) {
                    listener.onModelSelected(selectedModel);
                }
            }
        }
    };

    @Override
    public String getTitle() {
        return ResourceUtil.getStringById(R.string.beauty_filter_title);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void release() {
        STBeautyConfig.getInstance().saveConfig(STBeautyConfig.getInstance().senseConfig);
    }

    @Override
    public void show() {
        // BeautySetting decides the selection here. Any local selection is replaced before the
        // adapter is updated.
        selectedModel = BeautySetting.getInstance().getCurrentModel();
        adapter.setSelectedModel(selectedModel);
        if (layoutManager != null) {
            // A negative index means the adapter has no selected row, so no scroll happens. Offset
            // 0 places the selected item at the start edge.
            if (adapter.getSelectedIndex() >= 0) {
                layoutManager.scrollToPositionWithOffset(adapter.getSelectedIndex(), 0);
            }
        }
        // Unlike the click path, this reports the model even when BeautySetting returned null.
        if (listener != null) {
            listener.onModelSelected(selectedModel);
        }
    }

    /**
     * Pushes selectedModel back to the adapter highlight and to BeautySetting, the reverse
     * direction of show.
     */
    public void syncSelection() {
        if (adapter != null) {
            adapter.setSelectedModel(selectedModel);
        }
        BeautySetting.getInstance().setCurrentModel(selectedModel);
    }

    public SenseBean.ModelBean getSelectedModel() {
        return selectedModel;
    }

    public void setStrength(int strength) {
        if (selectedModel != null) {
            // Writes onto the model object itself. With no selection the value is dropped.
            selectedModel.strength = strength;
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public int backToSkinList() {
        return 0;
    }


    public interface IBeautyFilterManagerListener {
        void onModelSelected(SenseBean.ModelBean modelBean);
    }
}
