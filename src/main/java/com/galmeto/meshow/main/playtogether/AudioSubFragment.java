/*
 * A fragment that reads a title, category id and type from its arguments, fills the title bar and
 * hands the `audio_root` view to an `AudioManager` that does the page's audio work. The back
 * button finishes the host activity. The inflated root view is cached. If `onCreateView` finds it
 * still attached to a parent, it detaches it, returns it and sets `isReuse`, so
 * `onActivityCreated` skips reading arguments and building views again. Pause, resume and destroy
 * are passed on to the manager once it exists.
 */
package com.galmeto.meshow.main.playtogether;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.manager.AudioManager;

public class AudioSubFragment extends Fragment {

    private String title;
    private AudioManager audioManager;

    private int cataId;
    private int type;
    private String dataPost;
    private boolean isReuse;

    protected View rootView;

    /**
     * Needs arguments to have been set, as `newInstance` does. Any missing key falls back to the
     * default given in its call.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        dataPost = arguments.getString("data_post", "");
        cataId = arguments.getInt("data_cataid", 26);
        title = arguments.getString("data_title", "");
        type = arguments.getInt("data_type", 0);
    }

    /**
     * The bundle is read later by `readArguments` under the keys `data_post`, `data_cataid`,
     * `data_title` and `data_type`.
     */
    public static AudioSubFragment newInstance(Bundle arguments) {
        AudioSubFragment fragment = new AudioSubFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Must run after `readArguments`, because the title and the values given to `AudioManager`
     * come from those fields.
     */
    private void initViews() {
        TextView textView = rootView.findViewById(R.id.kk_title_text);
        textView.setText(title);
        ImageView leftBtn = rootView.findViewById(R.id.left_bt);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        //隐藏右侧按钮
        rootView.findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        // `audioManager` stays null until this point, which is why each lifecycle callback checks
        // it before use.
        audioManager = new AudioManager(getContext(),
                rootView.findViewById(R.id.audio_root), cataId, type);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.logDoTaskMsgIn("AudioSubFragment", "===== onActivityCreated =====  isReuse = " + isReuse);
        // On reuse the views and manager already exist. Going on would build a second
        // `AudioManager` over the same view.
        if (isReuse) return;
        readArguments();
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.logDoTaskMsgIn("AudioSubFragment", "===== onCreateView =====  mView = " + rootView);
        // A cached view that still has a parent is detached and returned as is, and `isReuse` then
        // stays true.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            isReuse = true;
            return rootView;
        }
        // The view is not attached here, because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.kk_fragment_audio_sub, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioManager != null) {
            audioManager.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioManager != null) {
            audioManager.pausePage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (audioManager != null) {
            audioManager.resumePage();
        }
    }
}
