package com.galmeto.kkchat;

import android.app.Activity;
import android.os.Bundle;

import com.galmeto.kkchat.databinding.KkChatTestLayoutBinding;

/**
 * The chat engine's test screen, opened from the debug screen (TestActivity): it shows
 * kk_chat_test_layout.
 */
public class KKChatTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KkChatTestLayoutBinding.inflate(getLayoutInflater()).getRoot());
    }
}
