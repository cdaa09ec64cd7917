/*
 * Hosts the change-clothing layout and creates a ChangeClothingPageManager once the view exists.
 * Both the exit button and the manager's onExit callback end in IListener.onConfirm. Selection and
 * change queries go to the manager and answer false before the view is created or after it is
 * destroyed.
 */
package com.galmeto.meshow.meta.changeclothing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.meshow.databinding.KkChangeClothingFragmentBinding;

public class ChangeClothingFragment extends Fragment {
    private KkChangeClothingFragmentBinding binding;

    private ChangeClothingPageManager pageManager;

    public static ChangeClothingFragment newInstance() {
        ChangeClothingFragment fragment = new ChangeClothingFragment();
        return fragment;
    }

    /**
     * Routes the page manager's exit through the same path as the exit button.
     */
    ChangeClothingPageManager.IChangeClothingPageManagerListener pageManagerListener = new ChangeClothingPageManager.IChangeClothingPageManagerListener() {
        @Override
        public void onExit() {
            notifyListener(null);
        }
    };

    /**
     * onConfirm is called only when a listener has been set; nothing else happens here.
     */
    private void notifyListener(View view) {

        if (listener != null) {
            listener.onConfirm();
        }
    }

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public boolean isSelectionEnabled() {
        if (pageManager != null) {
            return pageManager.sceneEntered;
        }
        return false;
    }


    /**
     * Returns what pageManager.handleBackPress reports, so asking also runs that back-press
     * handling.
     */
    public boolean hasChanges() {
        if (pageManager != null) {
            boolean hasContent = pageManager.handleBackPress();
            return hasContent;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = KkChangeClothingFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page manager needs the inflated root, so it is built only when the binding exists.
        if (binding != null) {
            binding.btnExit.setOnClickListener(v -> notifyListener(v));
            pageManager = new ChangeClothingPageManager(getContext(), binding.getRoot(), pageManagerListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both makes isSelectionEnabled and hasChanges fall back to false once the view
        // is gone.
        pageManager = null;
        binding = null;
    }


    public interface IListener {
        void onConfirm();
    }

}
