/*
 * Drives the first page of the AI setup screen: two text inputs, a voice list and a tag grid, with
 * a "next" footer and a play button for the chosen voice. The constructor wires listeners and
 * adapters against a cached AiSettingConfigInfo, and loadSettings must be called afterwards,
 * because it fills the views (fetching the config first when none is cached) and is the only place
 * the footer click is attached. Every input, selection and tag change funnels into
 * updateSubmitButton, which restyles the footer from isInputValid. Pressing the footer runs a
 * server word check; on success the inputs are saved into the AiConfig singleton and the next
 * setup activity opens.
 */
package com.galmeto.kkai.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.databinding.KkMeshowAiSettingLayoutBinding;
import com.galmeto.kkai.talk.common.AIChatMediaPlayer;
import com.galmeto.kkai.ui.AiConfig;
import com.galmeto.kkai.ui.AiSettingNextActivity;
import com.galmeto.kkai.ui.adapter.AiSettingTagAdapter;
import com.galmeto.kkai.ui.adapter.AiSoundAdapter;
import com.galmeto.kkai.ui.request.AiCheckWordReq;
import com.galmeto.kkai.ui.request.AiComposeSoundReq;
import com.galmeto.kkai.ui.request.AiGetSettingConfigReq;
import com.galmeto.kkai.ui.struct.AiCatalogInfo;
import com.galmeto.kkai.ui.struct.AiComposeInfo;
import com.galmeto.kkai.ui.struct.AiSettingConfigInfo;
import com.galmeto.kkai.ui.struct.AiTagInfo;
import com.galmeto.kkai.ui.struct.AiVoiceInfo;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds no view of its own; it works entirely through the passed binding. settingInfo is shared by
 * the random-fill, playback and config-apply paths, so it must be set before those paths can do
 * anything.
 */
public class AiSettingSetManager {

    Context context;
    KkMeshowAiSettingLayoutBinding binding;
    private AiSoundAdapter voiceAdapter;
    private AiSettingTagAdapter tagAdapter;
    private SpannableStringBuilder requiredMark;
    /**
     * Starts as whatever AiConfig already caches and is replaced when a fetched config arrives;
     * null means nothing has been applied yet.
     */
    private AiSettingConfigInfo settingInfo;

    /**
     * Setup order matters: adapters are assigned here before the first updateSubmitButton call,
     * since isInputValid reads both adapters and would fail if either were still null.
     */
    public AiSettingSetManager(Context ctx, KkMeshowAiSettingLayoutBinding aib) {
        context = ctx;
        binding = aib;
        settingInfo = AiConfig.getInstance().getSettingInfo();
        // One styled star is built once and reused as the required marker on several labels,
        // including the catalog tip label later in applySettingConfig.
        requiredMark = new SpannableStringBuilder("*");
        requiredMark.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ai_setting_required_mark)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.secondLabel.append(requiredMark);
        binding.detailLabel.append(requiredMark);
        binding.emptyLabel.append(requiredMark);
        // setFilters replaces any filters already on the two inputs, so the width limit below is
        // the only filter they carry.
        binding.secondInput.setFilters(new InputFilter[]{new MaxTextLengthFilter()});
        binding.nameInput.setFilters(new InputFilter[]{new MaxTextLengthFilter()});
        // Both watchers only act after the text changes, so typing, pasting or setText from the
        // random fillers all refresh the footer state.
        binding.secondInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        binding.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        // Returning false from onRootTouch lets the scroll view keep handling the gesture; the
        // keyboard is only hidden on the initial press.
        binding.scrollContainer.setOnTouchListener((v, event) -> onRootTouch(v, event));
        // The intercept listener never steals the touch (it defers to the default), so list items
        // stay clickable while the keyboard is dismissed.
        binding.contentList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    Util.hideSoftKeyboard(context);
                }
                return super.onInterceptTouchEvent(rv, e);
            }
        });
        binding.contentList.setLayoutManager(new LinearLayoutManager(context));
        binding.contentList.setItemAnimator(new DefaultItemAnimator());
        // The adapter reports selection changes and play requests back here; the play panel's
        // enabled look is kept in step with whether any voice is selected.
        voiceAdapter = new AiSoundAdapter(context, new AiSoundAdapter.IAiSoundAdapterListener() {
            @Override
            public void onSelectionChanged(boolean multiple, AiVoiceInfo gv, ArrayList<AiVoiceInfo> selIds) {
                // An empty or null selection disables the play panel, so onPlayClick cannot fire
                // with nothing chosen.
                if (selIds != null && selIds.size() > 0) {
                    binding.bottomPanel.setEnabled(true);
                    binding.bottomIcon.setBackgroundResource(R.drawable.ai_setting_play_enabled_bg);
                    binding.bottomLabel.setTextColor(ContextCompat.getColor(context, R.color.ai_setting_play_enabled_text));
                } else {
                    binding.bottomPanel.setEnabled(false);
                    binding.bottomIcon.setBackgroundResource(R.drawable.ai_setting_play_disabled_bg);
                    binding.bottomLabel.setTextColor(ContextCompat.getColor(context, R.color.ai_setting_play_disabled_text));
                }
                // Voice selection is one of the inputs isInputValid checks, so the footer is
                // refreshed on every change.
                updateSubmitButton();
            }

            @Override
            public void onPlay(String url) {
                if (!TextUtils.isEmpty(url)) {
                    // The -1 and null arguments are passed as used elsewhere in this class for
                    // every play call.
                    AIChatMediaPlayer.Companion.getInstance().play(url, -1, null);
                }
            }
        });
        binding.contentList.setAdapter(voiceAdapter);
        binding.historyList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    Util.hideSoftKeyboard(context);
                }
                return super.onInterceptTouchEvent(rv, e);
            }
        });
        // Tags are laid out three per row.
        GridLayoutManager glayout = new GridLayoutManager(context, 3);
        binding.historyList.setLayoutManager(glayout);
        binding.historyList.setItemAnimator(new DefaultItemAnimator());
        // The selected catalog passed by the adapter is not used here; validity is re-read from
        // the adapter itself in isInputValid.
        tagAdapter = new AiSettingTagAdapter(context, (multiple, cg) -> onTagSelected(multiple, cg));
        binding.historyList.setAdapter(tagAdapter);
        binding.bottomPanel.setOnClickListener(v -> onPlayClick(v));
        // Runs once so the footer starts in the disabled style before any config is loaded.
        updateSubmitButton();
    }

    /**
     * Picks one random entry from randomLove into nameInput; with an empty or missing list, or an
     * empty pick, nothing changes. Example: a list of 4 gives nextInt(4), an index from 0 to 3.
     */
    private void fillRandomLove(View v) {
        if (settingInfo != null && settingInfo.randomLove != null && settingInfo.randomLove.size() > 0) {
            Random r = new Random();
            String nickname = settingInfo.randomLove.get(r.nextInt(settingInfo.randomLove.size()));
            if (!TextUtils.isEmpty(nickname)) {
                binding.nameInput.setText(nickname);
                updateSubmitButton();
            }
        }
    }

    /**
     * Only changes the footer's look; the click is always attached, and checkWords repeats the
     * validity test before sending anything.
     */
    private void updateSubmitButton() {
        if (isInputValid()) {//输入合法，显示进入下一步
            binding.footerLabel.setBackgroundResource(R.drawable.ai_setting_next_enabled_bg);
            binding.footerLabel.setTextColor(ContextCompat.getColor(context, R.color.ai_setting_next_enabled_text));
        } else {
            binding.footerLabel.setBackgroundResource(R.drawable.ai_setting_next_disabled_bg);
            binding.footerLabel.setTextColor(ContextCompat.getColor(context, R.color.ai_setting_next_disabled_text));
        }
    }

    /**
     * Hides the keyboard when a press lands on the scrolling background.
     */
    private boolean onRootTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            Util.hideSoftKeyboard(context);
        }
        return false;
    }

    private void onPlayClick(View v) {
        playSelectedVoice();
    }

    /**
     * Tag changes affect the catalog rule in isInputValid, so only the footer needs refreshing.
     */
    private void onTagSelected(boolean multiple, AiCatalogInfo gv) {
        updateSubmitButton();
    }

    /**
     * Attached to the footer in loadSettings.
     */
    private void onSubmitClick(View v) {
        checkWords();
    }

    /**
     * Runs when the word-check request returns; on failure nothing is saved and the page stays
     * open.
     */
    private void onCheckWordResult(RcParser result) throws Exception {
        if (result.isSuccess()) {
            // secondInput is stored as the name and nameInput as the description, matching how
            // applySettingConfig reads them back.
            if (binding.secondInput.getText() != null) {
                AiConfig.getInstance().setName(binding.secondInput.getText().toString());
            }
            if (binding.nameInput.getText() != null) {
                AiConfig.getInstance().setDescription(binding.nameInput.getText().toString());
            }
            // The whole current voice selection is saved, so applySettingConfig can restore it on
            // the next visit.
            AiConfig.getInstance().setVoiceList(voiceAdapter.getSelectedList());
            // A catalog is only recorded when it has a positive id. The stored list is kept
            // most-recent-first: an entry equal to the current catalog is removed and the current
            // one inserted at index 0, so a repeated catalog is not listed twice.
            if (tagAdapter.getCatalogInfo() != null && tagAdapter.getCatalogInfo().catalogId > 0) {
                ArrayList<AiCatalogInfo> old = AiConfig.getInstance().getCatalogList();
                if (old != null) {
                    old.remove(tagAdapter.getCatalogInfo());
                    old.add(0, tagAdapter.getCatalogInfo());
                } else {
                    old = new ArrayList<>();
                    old.add(0, tagAdapter.getCatalogInfo());
                }
                AiConfig.getInstance().setCatalogList(old);
            }
            // The next page is started from the given context, and the event codes are posted only
            // after a successful check.
            Intent it = new Intent(context, AiSettingNextActivity.class);
            context.startActivity(it);
            MeshowUtilActionEvent.postSimple("931", "93103");
        }
    }

    /**
     * Plays a preview of the current selection and does nothing when no voice is selected.
     */
    private void playSelectedVoice() {
        if (voiceAdapter == null) {
            return;
        }
        ArrayList<AiVoiceInfo> selected = voiceAdapter.getSelectedList();
        if (selected != null && selected.size() > 0) {
            // With more than one voice, the server composes them and the returned voiceUrl is
            // played; a failed request or an empty URL plays nothing.
            if (selected.size() > 1) {//合成了语音
                HttpTaskManager.getInstance().submit(new AiComposeSoundReq(context, selected, o -> {
                    if (o.isSuccess()) {
                        AiComposeInfo aci = o.getValue();
                        if (aci != null && !TextUtils.isEmpty(aci.voiceUrl)) {
                            AIChatMediaPlayer.Companion.getInstance().play(aci.voiceUrl, -1, null);
                        }
                    }
                }));
            } else {//单条语音，从系统语音中查找
                // A single voice is looked up by id in the loaded config's voice list, so without
                // a loaded list nothing plays.
                if (settingInfo == null || settingInfo.voiceConfigList == null || settingInfo.voiceConfigList.size() <= 0) {
                    return;
                }
                for (AiVoiceInfo av : settingInfo.voiceConfigList) {
                    // The first voice with a matching id ends the search even if its URL is empty;
                    // later entries with the same id are never tried.
                    if (av.id == selected.get(0).id) {
                        if (!TextUtils.isEmpty(av.voiceUrl)) {
                            AIChatMediaPlayer.Companion.getInstance().play(av.voiceUrl, -1, null);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Callback for the config request sent by loadSettings; a failed request or a null value
     * leaves the page unfilled.
     */
    private void onSettingConfigResult(DataValueParser<AiSettingConfigInfo> result) throws Exception {
        if (result.isSuccess()) {
            settingInfo = result.getValue();
            if (settingInfo != null) {
                // The config is cached in AiConfig first, so later constructions skip the request
                // and apply it straight away.
                AiConfig.getInstance().setSettingInfo(settingInfo);
                applySettingConfig();
            }
        }
    }

    /**
     * Valid means both inputs have text and at least one voice is selected. In addition, a catalog
     * with a positive minimum needs a positive id and at least one chosen tag. Example: minimum 1
     * and an empty paramList gives false; minimum 0 passes with no tags.
     */
    private boolean isInputValid() {
        if (binding.secondInput.getText() == null || TextUtils.isEmpty(binding.secondInput.getText().toString()) ||
                binding.nameInput.getText() == null || TextUtils.isEmpty(binding.nameInput.getText().toString()) ||
                voiceAdapter.getSelectedList() == null || voiceAdapter.getSelectedList().size() == 0) {
            return false;
        }
        // When the adapter has no catalog, or its minimum is zero or less, tags are not required.
        if (tagAdapter.getCatalogInfo() != null &&
                tagAdapter.getMinSelectCount() > 0 && (tagAdapter.getCatalogInfo().catalogId <= 0 ||
                tagAdapter.getCatalogInfo().paramList == null || tagAdapter.getCatalogInfo().paramList.size() == 0)) {
            return false;
        }
        return true;
    }

    /**
     * Sends the two input texts to the server for a word check; the result is handled in
     * onCheckWordResult.
     */
    private void checkWords() {
        // QuickClickHelper throttles repeated footer taps so only one request goes out for a burst
        // of clicks.
        if (!QuickClickHelper.canClick()) {
            return;
        }
        // Re-checks validity because the footer stays clickable even when styled as disabled.
        if (!isInputValid() || binding.secondInput.getText() == null || binding.nameInput.getText() == null) {
            return;
        }
        HttpTaskManager.getInstance().submit(new AiCheckWordReq(context, binding.secondInput.getText().toString(),
                binding.nameInput.getText().toString(), o -> onCheckWordResult(o)));
    }

    /**
     * Fills the views from settingInfo and previously saved AiConfig values; the random-fill label
     * clicks become active only here.
     */
    private void applySettingConfig() {
        if (settingInfo == null) {
            return;
        }
        // Empty saved values are shown as empty text; setting the text also triggers the watchers.
        String aiName = AiConfig.getInstance().getName();
        binding.secondInput.setText(TextUtils.isEmpty(aiName) ? "" : aiName);
        String userName = AiConfig.getInstance().getDescription();
        binding.nameInput.setText(TextUtils.isEmpty(userName) ? "" : userName);
        // hintLabel fills secondInput from randomNickname, and nameLabel fills nameInput from
        // randomLove.
        binding.hintLabel.setOnClickListener(v -> fillRandomNickname(v));
        binding.nameLabel.setOnClickListener(v -> fillRandomLove(v));
        // The play panel's state comes from the saved selection, since the adapter is only given
        // its data on the next line.
        ArrayList<AiVoiceInfo> selected = AiConfig.getInstance().getVoiceList();
        if (selected != null && selected.size() > 0) {
            binding.bottomPanel.setEnabled(true);
            binding.bottomIcon.setBackgroundResource(R.drawable.ai_setting_play_enabled_bg);
            binding.bottomLabel.setTextColor(ContextCompat.getColor(context, R.color.ai_setting_play_enabled_text));
        } else {
            binding.bottomPanel.setEnabled(false);
            binding.bottomIcon.setBackgroundResource(R.drawable.ai_setting_play_disabled_bg);
            binding.bottomLabel.setTextColor(ContextCompat.getColor(context, R.color.ai_setting_play_disabled_text));
        }
        // The adapter receives all configured voices plus the saved selection to pre-mark.
        voiceAdapter.setData(settingInfo.voiceConfigList, selected);
        if (settingInfo.catalogList != null && settingInfo.catalogList.size() > 0) {
            // Only the first catalog in the config is shown; any others are ignored by this page.
            AiCatalogInfo ac = settingInfo.catalogList.get(0);
            if (ac != null) {
                binding.tipLabel.setText(ac.catalogName != null ? ac.catalogName : "");
                if (ac.minSelect > 0) {
                    binding.tipLabel.append(requiredMark);
                }
                // Previously chosen tags are restored by matching the catalog id against the
                // stored list, the same list onCheckWordResult keeps most-recent-first. With no
                // match, null is passed and no tags are preselected.
                ArrayList<AiCatalogInfo> old = AiConfig.getInstance().getCatalogList();
                ArrayList<AiTagInfo> selTags = null;
                if (old != null && old.size() > 0) {
                    for (AiCatalogInfo toc : old) {
                        if (toc.catalogId == ac.catalogId) {
                            selTags = toc.paramList;
                            break;
                        }
                    }
                }
                // updateSubmitButton runs after this so the footer reflects the restored name,
                // voice and tag state together.
                tagAdapter.setData(ac, selTags);
            }
        }
        updateSubmitButton();
    }

    /**
     * Same as fillRandomLove but draws from randomNickname into secondInput.
     */
    private void fillRandomNickname(View v) {
        if (settingInfo != null && settingInfo.randomNickname != null && settingInfo.randomNickname.size() > 0) {
            Random r = new Random();
            String nickname = settingInfo.randomNickname.get(r.nextInt(settingInfo.randomNickname.size()));
            if (!TextUtils.isEmpty(nickname)) {
                binding.secondInput.setText(nickname);
                updateSubmitButton();
            }
        }
    }

    /**
     * Releases the shared media player, which stops any preview started from this page.
     */
    public void stopPlayback() {
        AIChatMediaPlayer.Companion.getInstance().release();
    }

    /**
     * Either fetches the config (when none is cached) and applies it in the callback, or applies
     * the cached one at once.
     */
    public void loadSettings() {
        if (settingInfo == null) {
            // The footer click is attached right away, before the fetched config has arrived;
            // checkWords still blocks submission until the inputs are valid.
            HttpTaskManager.getInstance().submit(new AiGetSettingConfigReq(context, o -> onSettingConfigResult(o)));
        } else {
            applySettingConfig();
        }
        // Calling this more than once just replaces the same footer listener.
        binding.footerLabel.setOnClickListener(v -> onSubmitClick(v));
    }

    /**
     * Limits the text by the measure Util.getTextWidth returns, not by character count.
     */
    public class MaxTextLengthFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned
                dest, int dstart, int dend) {
            // If measuring throws, the error is swallowed and the insertion is accepted unchanged.
            try {
                int inputLength = 0;
                if (source != null) {
                    inputLength = Util.getTextWidth(source.toString());
                }
                int currentLength = 0;
                // Text outside the replaced range [dstart, dend) is measured, so a selection being
                // overwritten does not count against the limit.
                if (dest != null) {
                    currentLength = Util.getTextWidth(dest.subSequence(0, dstart).toString()
                            + dest.subSequence(dend, dest.length()).toString());
                }
                // The whole source and the existing text it does not replace are measured together,
                // and anything over 16 rejects the insertion outright instead of truncating it. For example,
                // existing text measuring 14 plus a paste measuring 3 gives 17, so the paste is
                // dropped.
                if (inputLength + currentLength > 16) {
                    return "";
                }
            } catch (Exception e) {

            }
            // Returning source keeps the input exactly as typed.
            return source;
        }
    }
}
