/*
 * Shows the family leader and vice leaders as a list of user rows with two section headers. The
 * member list arrives as a serializable intent extra under "list"; a blank FamilyMemberInfo is
 * inserted at positions 0 and 2 so that the inner adapter can render those positions as headers,
 * disable them and show real members everywhere else. Tapping a member opens their profile and
 * records an analytics event. The activity's onPause, onResume and onDestroy call into the
 * adapter's state callbacks, and the back button, the title-bar back icon and resuming each log a
 * page event.
 */
package com.galmeto.meshow.family;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.FamilyMemberInfo;

import java.util.ArrayList;

public class FamilyAdmin extends BaseActivity {

    private ListView listView;
    private FamilyAdminAdapter adapter;
    private ArrayList<FamilyMemberInfo> memberList; // 列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_family_admin);
        
        // The intent must carry a non-null list under "list"; the add below would fail otherwise.
        memberList = (ArrayList<FamilyMemberInfo>) getIntent().getSerializableExtra("list");
        FamilyMemberInfo info = new FamilyMemberInfo();
        // Header placeholder for the leader section; the same object is reused for the vice-leader
        // header.
        memberList.add(0, info);
        // With leader plus two vice leaders, [L, V1, V2] becomes [H, L, V1, V2] and then [H, L, H,
        // V1, V2], so headers sit at 0 and 2; with only a leader the list stays [H, L] and no
        // second header is added.
        if(memberList.size() > 2)
            memberList.add(2, info);

        initViews();
    }

    private void initViews() {
        TextView titleView= findViewById(R.id.kk_title_text);
        // The title joins the leader and vice-leader section names with "&".
        titleView.setText(getString(R.string.title_family_leader)+"&"+getString(R.string.title_family_fleader));

        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLeftButtonClick(v);
            }
        });
        findViewById(R.id.right_bt).setVisibility(View.GONE);
        listView = findViewById(R.id.list);
        adapter = new FamilyAdminAdapter(this, memberList);
        listView.setAdapter(adapter);

    }

    private void onLeftButtonClick(View v) {
        finish();
        MeshowUtilActionEvent.insertNormalPage(FamilyAdmin.this, "124", "98");
    }

    /**
     * Binds member rows from the rank-list item layout, hiding its rank and divider parts;
     * positions 0 and 2 show a title bar instead of the member content.
     */
    public class FamilyAdminAdapter extends BaseAdapter implements OnActivityStateListener {

        private Context context;
        private int count;
        private ArrayList<FamilyMemberInfo> members;

        FamilyAdminAdapter(Context context, ArrayList<FamilyMemberInfo> members) {
            this.context = context;
            // Row count is taken once here, so later changes to the list are not reflected until
            // count is reset.
            this.count = members.size();
            this.members = members;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        @Override
        public boolean isEnabled(int position) {
            // Header positions cannot be clicked or selected, matching the placeholders inserted
            // in onCreate.
            if (position == 0 || position == 2)
                return false;
            else
                return true;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AdminItem adminItem;
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(R.layout.kk_meshow_rank_list_item,
                        parent, false);

                adminItem = new AdminItem();
                adminItem.avatar = convertView.findViewById(R.id.avatar);
                adminItem.nameText = convertView.findViewById(R.id.name);
                adminItem.levelIcon = convertView.findViewById(R.id.lv_icon);
                adminItem.itemBg = convertView.findViewById(R.id.item_bg);
                adminItem.rankIndex = convertView.findViewById(R.id.rank_idx);
                adminItem.arrowImage = convertView.findViewById(R.id.item_arrow);

                adminItem.titleBg = convertView.findViewById(R.id.title_bg);
                adminItem.titleText = convertView.findViewById(R.id.title_text1);

                convertView.findViewById(R.id.rank_idx_layout).setVisibility(View.GONE);
                convertView.findViewById(R.id.line_layout).setVisibility(View.GONE);
                adminItem.rankIndex.setVisibility(View.GONE);
                // Padding is in raw pixels, not dp.
                adminItem.itemBg.setPadding(20, 20, 0, 20);

                adminItem.itemBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the tag set on each bind, since this listener is
                        // created only when the view is first inflated.
                        int position = (Integer) v.getTag(R.string.kk_rank_idx_tag);
                        // Ignores stale positions, for instance after the member list has been
                        // cleared.
                        if (position < 0 || position >= members.size())
                            return;

                        FamilyMemberInfo m = members.get(position);
                        if (m == null)
                            return;

                        long userId = m.getUserId();
                        Util.openUserProfile(context, userId, false, false, m.getPortraitPath(), m.isActor());

                        MeshowUtilActionEvent.insertProfileRemark(FamilyAdmin.this, "124",
                                "12402", userId);
                    }
                });

                convertView.setTag(adminItem);

            } else {
                adminItem = (AdminItem) convertView.getTag();
            }

            adminItem.itemBg.setTag(R.string.kk_rank_idx_tag, position);

            // Header placeholders are non-null too, so their empty data is bound before the member
            // content is hidden below.
            FamilyMemberInfo memberInfo = members.get(position);
            if (memberInfo != null) {
                GlideUtil.loadImageWithConfig(adminItem.avatar, memberInfo.getPortraitPath(),
                        modifier -> {
                            modifier.setAdjustedSize(50, 50);
                        }, wrap -> {
                            wrap.setPlaceholderResId(R.drawable.kk_head_avatar_nosex)
                                    .setErrorResId(R.drawable.kk_head_avatar_nosex);
                        });
                adminItem.nameText.setText(" " + memberInfo.getNickName());

                // A zero actor tag shows the rich-level icon; otherwise the actor-level lookup is
                // used, and a result of -1 hides the icon.
                if(memberInfo.getActorTag() == 0) {
                    ResourceUtil.setVLevelIconSimple(memberInfo.getRichLevel(), memberInfo.getUserId(), adminItem.levelIcon);
                }else {
                    int iconId = Util.getScaledDimen(memberInfo.actorLevel);
                    if (iconId != -1) {
                        adminItem.levelIcon.setVisibility(View.VISIBLE);
                        adminItem.levelIcon.setImageResource(iconId);
                    } else {
                        adminItem.levelIcon.setVisibility(View.GONE);
                    }
                }

            }

            // Header rows swap the member area for the title bar; other rows must restore both
            // visibilities because views are recycled between the two kinds.
            if(position == 0 || position == 2) {
                adminItem.itemBg.setVisibility(View.GONE);
                adminItem.titleBg.setVisibility(View.VISIBLE);
                if (position == 0) {
                    adminItem.titleText.setText("  " + getString(R.string.title_family_leader));
                }else {
                    adminItem.titleText.setText("  " + getString(R.string.title_family_fleader));
                }
            }else {
                adminItem.itemBg.setVisibility(View.VISIBLE);
                adminItem.titleBg.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void onActivityResumed() {
            context = null;
            count = 0;
            if (null != members)
                members.clear();
            members = null;
        }

        @Override
        public void onActivityPaused() {

        }

        @Override
        public void onActivityDestroyed() {
            this.notifyDataSetChanged();
        }

        class AdminItem {
            View itemBg;
            ImageView avatar;
            TextView nameText;
            ImageView levelIcon;
            ImageView rankIndex;
            ImageView arrowImage;

            LinearLayout titleBg;
            TextView titleText;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(FamilyAdmin.this, "124", "97");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null) {
            adapter.onActivityResumed();
            adapter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adapter != null) {
            adapter.onActivityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter != null) {
            adapter.onActivityDestroyed();
        }

        MeshowUtilActionEvent.insertNormalPage(FamilyAdmin.this, "124", "99");
    }

}
