/*
 * Shows a family's six ranking positions in three rows of two cells each. onCreate reads the ranks
 * from the launching Intent, then fills fixed icons, labels and formatted rank texts into the
 * views inside three included row layouts. A page event with code "125" is logged on resume, on
 * the system back key and on the title's back button, each with its own second code.
 */
package com.galmeto.meshow.family;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;

public class FamilyHonor extends BaseActivity {

    /**
     * Set only from Intent extras in loadRanks; each stays -1 when its extra is missing.
     */
    private int consumeRank, popularityRank, medalRank;
    private int totalLiveRank, crownCountRank, diamondCountRank;

    private void initViews() {
        TextView title = findViewById(R.id.kk_title_text);
        title.setText(R.string.title_family_honor);
        ImageView back = findViewById(R.id.left_bt);
        // Finishes and then logs the page event with "98", unlike the "97" sent when the system
        // back key is used.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                MeshowUtilActionEvent.insertNormalPage(FamilyHonor.this, "125", "98");
            }
        });
        findViewById(R.id.right_bt).setVisibility(View.GONE);
        // Each row is an included layout with the same child ids: the primary cell uses icon, type
        // and rank, and the secondary cell uses icon2, type2 and rank2. Every lookup therefore
        // goes through the row view to pick the right copy.
        HonorItem firstRow = new HonorItem();
        firstRow.primary.icon = findViewById(R.id.item).findViewById(R.id.icon);
        firstRow.primary.type = findViewById(R.id.item).findViewById(R.id.type);
        firstRow.primary.rank = findViewById(R.id.item).findViewById(R.id.rank);
        firstRow.secondary.icon = findViewById(R.id.item).findViewById(R.id.icon2);
        firstRow.secondary.type = findViewById(R.id.item).findViewById(R.id.type2);
        firstRow.secondary.rank = findViewById(R.id.item).findViewById(R.id.rank2);
        HonorItem secondRow = new HonorItem();
        secondRow.primary.icon = findViewById(R.id.item2).findViewById(R.id.icon);
        secondRow.primary.type = findViewById(R.id.item2).findViewById(R.id.type);
        secondRow.primary.rank = findViewById(R.id.item2).findViewById(R.id.rank);
        secondRow.secondary.icon = findViewById(R.id.item2).findViewById(R.id.icon2);
        secondRow.secondary.type = findViewById(R.id.item2).findViewById(R.id.type2);
        secondRow.secondary.rank = findViewById(R.id.item2).findViewById(R.id.rank2);
        HonorItem thirdRow = new HonorItem();
        thirdRow.primary.icon = findViewById(R.id.item3).findViewById(R.id.icon);
        thirdRow.primary.type = findViewById(R.id.item3).findViewById(R.id.type);
        thirdRow.primary.rank = findViewById(R.id.item3).findViewById(R.id.rank);
        thirdRow.secondary.icon = findViewById(R.id.item3).findViewById(R.id.icon2);
        thirdRow.secondary.type = findViewById(R.id.item3).findViewById(R.id.type2);
        thirdRow.secondary.rank = findViewById(R.id.item3).findViewById(R.id.rank2);
        // Icons and labels are fixed per cell: row one shows consume and popularity, row two medal
        // and total live, row three crown count and diamond count.
        firstRow.primary.icon.setBackgroundResource(R.drawable.kk_family_consume_rank);
        firstRow.secondary.icon.setBackgroundResource(R.drawable.kk_family_popularity_rank);
        secondRow.primary.icon.setBackgroundResource(R.drawable.kk_family_medalr_ank);
        secondRow.secondary.icon.setBackgroundResource(R.drawable.kk_family_totallive_rank);
        thirdRow.primary.icon.setBackgroundResource(R.drawable.kk_family_crowncount_rank);
        thirdRow.secondary.icon.setBackgroundResource(R.drawable.kk_family_diamondcount_rank);

        firstRow.primary.type.setText(R.string.family_honor_type_consume);
        firstRow.secondary.type.setText(R.string.family_honor_type_pop);
        secondRow.primary.type.setText(R.string.family_honor_type_medal);
        secondRow.secondary.type.setText(R.string.family_honor_type_time);
        thirdRow.primary.type.setText(R.string.family_honor_type_crown);
        thirdRow.secondary.type.setText(R.string.family_honor_type_bigcrown);
        // Each rank goes through the family_honor_character format, so a missing extra is shown as
        // -1.
        firstRow.primary.rank.setText(getString(R.string.family_honor_character, consumeRank));
        firstRow.secondary.rank.setText(getString(R.string.family_honor_character, popularityRank));
        secondRow.primary.rank.setText(getString(R.string.family_honor_character, medalRank));
        secondRow.secondary.rank.setText(getString(R.string.family_honor_character, totalLiveRank));
        thirdRow.primary.rank.setText(getString(R.string.family_honor_character, crownCountRank));
        thirdRow.secondary.rank.setText(getString(R.string.family_honor_character, diamondCountRank));
    }

    private void loadRanks() {
        // Keys must match the extras put by the launching screen; -1 is used when a key is absent.
        consumeRank = getIntent().getIntExtra("consumeRank", -1);
        popularityRank = getIntent().getIntExtra("popularityRank", -1);
        medalRank = getIntent().getIntExtra("medalRank", -1);
        totalLiveRank = getIntent().getIntExtra("totalLiveRank", -1);

        crownCountRank = getIntent().getIntExtra("crownCountRank", -1);
        diamondCountRank = getIntent().getIntExtra("diamondCountRank", -1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(FamilyHonor.this, "125", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_family_honor);
        // loadRanks must run before initViews, which reads the rank fields; reversed, every rank
        // would show the int default 0.
        loadRanks();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the page view on every resume, including returns from screens opened on top of this
        // one.
        MeshowUtilActionEvent.insertNormalPage(FamilyHonor.this, "125", "99");
    }

    /**
     * Groups the two cells of one row.
     */
    private class HonorItem {
        Item primary = new Item();
        Item secondary = new Item();
    }


    /**
     * Views of one cell: the icon image, the type label and the rank text.
     */
    private class Item {
        ImageView icon;
        TextView type;
        TextView rank;
    }


}
