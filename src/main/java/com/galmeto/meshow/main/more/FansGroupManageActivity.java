/*
 * Shows the fan group's name and a row that opens FansGroupNameActivity to edit it. The initial
 * name comes from the "fanClubName" intent extra. Later changes arrive through HttpMessageDump:
 * onCreate registers this activity as a callback, onDestroy unregisters it with the returned tag,
 * and onResult routes messages of type -140 to updateGroupName.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.R;

public class FansGroupManageActivity extends BaseActivity implements IHttpCallback {

    private TextView groupNameText;

    private void updateGroupName(AppMsgParser parser) {
        String groupName = parser.getMessage2();
        // An empty or null name is ignored, so the label keeps its previous text.
        if(!TextUtils.isEmpty(groupName)){
            groupNameText.setText(groupName);
        }
    }

    private String requestTag;

    private void initViews(){
        initTitleBar(getString(R.string.kk_fans_group_manage));
        findViewById(R.id.group_name_rl).setOnClickListener(this::onGroupNameClick);
        groupNameText = findViewById(R.id.fans_group_name);
        if(!TextUtils.isEmpty(fanClubName)){
            groupNameText.setText(fanClubName);
        }
    }

    private String fanClubName;

    private void onGroupNameClick(View view){
        // Uses request code 1; the edit screen sends the saved name as message -140, which
        // onResult handles.
        startActivityForResult(new Intent(this, FansGroupNameActivity.class),1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_fans_group_manage);

        Intent intent = getIntent();
        if(intent != null){
            fanClubName = intent.getStringExtra("fanClubName");
        }

        // The guard keeps one registration per instance; requestTag is the handle onDestroy needs
        // to unregister.
        if(requestTag == null) {
            requestTag = HttpMessageDump.getInstance().addCallback(this);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpMessageDump.getInstance().unregister(requestTag);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // -140 is the same type FansGroupNameActivity sends after a successful save.
        parser.notifyAppMsg(-140,this::updateGroupName);
    }
}
