/*
 * Screen for the gold task route that hosts a WelfareUIManager. onCreate wires the back button to
 * system back and creates a RoomPopStack on one container. It then hands that stack to the
 * manager, adds the manager's root view to a second container and refreshes it. onResume forwards
 * to the manager.
 */
package com.galmeto.meshow.welfare;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.meshow.room.R;

@Route(path = "/goldTask", desc = "gold task")
public class WelfareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galmeto.meshow.room.R.layout.activity_welfare);
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener((v -> onBackClick(v)));
        popStack = new RoomPopStack(findViewById(R.id.roomResId069));
        // The pop stack must exist before the manager is built, since the manager receives it.
        uiManager = new WelfareUIManager(this, popStack, -1L, false, null);
        ViewGroup viewGroup = findViewById(R.id.roomResId357);
        viewGroup.addView(uiManager.getRootView());
        uiManager.refresh();
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // uiManager is created in onCreate, which runs before onResume, so it is set here.
        uiManager.onResume();
    }

    private WelfareUIManager uiManager;
    private RoomPopStack popStack;

}
