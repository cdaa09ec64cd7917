/*
 * Lets the user pick profile tags. A top flow layout lists the currently chosen tags with their
 * count, and below it one flow per server-provided group lists the tags that can be chosen. The
 * chosen tags start from the cached user profile and live in selectedTags. They change through the
 * two click listeners, and each change rebuilds the top flow at index 0 of rootLayout. Saving
 * sends the list to the server and, on success, copies it into the cached profile and returns
 * RESULT_OK.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.LabelBean;
import com.galmeto.kkcommon.struct.LabelDTO;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.UpdateProfileInfoReq;
import com.galmeto.meshow.widget.EditTagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends KKBaseActivity {
    @Bind(R.id.tv_left)
    TextView leftText;
    @Bind(R.id.tv_right)
    TextView rightText;
    @Bind(R.id.ll_root)
    LinearLayout rootLayout;

    /**
     * Working copy of the chosen tags: the top flow shows it, both listeners edit it and
     * submitTags sends it. It is created in initViews, so loadTags and the listeners rely on
     * initViews having run first.
     */
    private List<LabelDTO> selectedTags;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_activity_tag_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        leftText.setOnClickListener(this::onBackClick);
        rightText.setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void initViews() {
        super.initViews();
        selectedTags = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initViews never created the list.
        if (selectedTags != null) {
            selectedTags.clear();
        }
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();

        loadTags();
    }

    /**
     * Wraps the working list in a fresh UserProfile with isClearLabel set and submits it; the
     * reply goes to onSubmitResult.
     */
    private void submitTags() {
        UserProfile param = new UserProfile();
        param.labelList = selectedTags;
        param.isClearLabel = true;
        HttpTaskManager.getInstance().submit(
                new UpdateProfileInfoReq(this, param, this::onSubmitResult));
    }

    /**
     * Only on success is the cached profile's label list replaced by the working copy and the
     * activity closed with RESULT_OK. On failure nothing happens and the screen stays open.
     */
    private void onSubmitResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            CommonSetting.getInstance().getUserProfile().labelList.clear();
            CommonSetting.getInstance().getUserProfile().labelList.addAll(selectedTags);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void loadTags() {
        // Seeds the working list from the cached profile, so the top flow opens showing the tags
        // already saved.
        selectedTags.addAll(CommonSetting.getInstance().getUserProfile().labelList);

        EditTagFlowLayout editFlowLayout = new EditTagFlowLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title string is formatted with the current tag count; for example, three seeded tags
        // give the count 3.
        editFlowLayout.setTags(rootLayout, Util.getStringWithArgs(R.string.kk_profile_tag_add, selectedTags.size()), selectedTags, removeTagListener, true, true);
        editFlowLayout.setLayoutParams(params);
        // Index 0 holds the selected-tags flow; both listeners later replace the view at this
        // index.
        rootLayout.addView(editFlowLayout, 0);

        // Group flows are appended after the top flow once the server returns the groups.
        TradeAndTagManager.loadLabelList(this, this::showLabelGroups);
    }

    private void showLabelGroups(List<LabelBean.ListDTO> groups) {
        // 从服务器已设置的标签，在组列表中找到相同的标签，标记为已选中
        for (LabelDTO selectedTag : selectedTags) {
            for (LabelBean.ListDTO group : groups) {
                for (LabelDTO tag : group.labelList) {
                    if (selectedTag.labelId == tag.labelId) {
                        tag.isSelect = true;
                    }
                }
            }
        }

        for (int i = 0; i < groups.size(); i++) {
            LabelBean.ListDTO group = groups.get(i);
            EditTagFlowLayout groupTagFlow = new EditTagFlowLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            // The last flag is true for every group but the last: with three groups, indices 0 and
            // 1 pass true and index 2 passes false.
            groupTagFlow.setTags(rootLayout, group.categoryName, group.labelList, tagClickListener,
                    false, i < groups.size() - 1);
            groupTagFlow.setLayoutParams(lp);
            rootLayout.addView(groupTagFlow);
        }
    }

    private void onSaveClick(View view) {
        submitTags();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Toggles a tag in a group flow. It flips the tag's isSelect flag, switches its text prefix
     * between "+ " and "√ ", and adds it to or removes it from selectedTags. It then rebuilds the
     * top flow so its contents and count match. The tag object travels on the clicked view's tag.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LabelDTO tag = (LabelDTO) v.getTag();
            if (tag.isSelect) { // 已选中，清除
                // List.remove matches by equals against the entries in selectedTags.
                selectedTags.remove(tag);
                tag.isSelect = false;
                ((TextView) v).setText("+ " + tag.labelName);

                // The old top flow at index 0 is discarded and a new one built from the updated
                // list is inserted in its place, leaving the group flows untouched.
                rootLayout.removeViewAt(0);
                EditTagFlowLayout editFlowLayout = new EditTagFlowLayout(TagActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                editFlowLayout.setTags(rootLayout, Util.getStringWithArgs(R.string.kk_profile_tag_add,
                        selectedTags.size()), selectedTags, removeTagListener, true, true);
                editFlowLayout.setLayoutParams(params);
                rootLayout.addView(editFlowLayout, 0);
            } else { // 未选中
                selectedTags.add(tag);
                tag.isSelect = true;
                ((TextView) v).setText("√ " + tag.labelName);

                rootLayout.removeViewAt(0);
                EditTagFlowLayout editFlowLayout = new EditTagFlowLayout(TagActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                editFlowLayout.setTags(rootLayout, Util.getStringWithArgs(R.string.kk_profile_tag_add,
                        selectedTags.size()), selectedTags, removeTagListener, true, true);
                editFlowLayout.setLayoutParams(params);
                rootLayout.addView(editFlowLayout, 0);
            }
        }
    };

    /**
     * Removes a tag from the top flow. The group flows hold their own tag objects, so every view
     * is cleared and the groups are fetched again, which lets the removed tag be shown unselected.
     */
    private View.OnClickListener removeTagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LabelDTO tag = (LabelDTO) v.getTag();
            selectedTags.remove(tag);

            // Clears the group flows as well as the top flow; addLabelGroups rebuilds them when
            // the fetch returns. If the fetch fails, only the top flow remains.
            rootLayout.removeAllViews();
            EditTagFlowLayout editFlowLayout = new EditTagFlowLayout(TagActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            editFlowLayout.setTags(rootLayout, Util.getStringWithArgs(R.string.kk_profile_tag_add,
                    selectedTags.size()), selectedTags, removeTagListener, true, true);
            editFlowLayout.setLayoutParams(params);
            rootLayout.addView(editFlowLayout, 0);

            // 删除后，从服务器加载group列表，从中找到之前点了取消的tag，并标记为未选中的
            TradeAndTagManager.loadLabelList(v.getContext(), groups -> addLabelGroups(tag, groups));
        }

        // Clears isSelect on each group tag whose labelId equals the removed tag's. It then
        // appends that group's flow, using the same last-group flag rule as showLabelGroups.
        private void addLabelGroups(LabelDTO removedTag, List<LabelBean.ListDTO> groups) {
            for (int i = 0; i < groups.size(); i++) {
                for (LabelDTO tag : groups.get(i).labelList) {
                    if (removedTag.labelId == tag.labelId) {
                        tag.isSelect = false;
                    }
                }

                LabelBean.ListDTO group = groups.get(i);
                EditTagFlowLayout groupTagFlow = new EditTagFlowLayout(TagActivity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                groupTagFlow.setTags(rootLayout, group.categoryName, group.labelList, tagClickListener,
                        false, i < groups.size() - 1);
                groupTagFlow.setLayoutParams(lp);
                rootLayout.addView(groupTagFlow);
            }
        }
    };
}
