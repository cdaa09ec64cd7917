/*
 * Shows the current user's nobility: a header with avatar and nickname taken from MeshowSetting,
 * the nobility icon, title and remaining time, and a three-column grid of its authorities.
 * onCreate reads the optional room id, builds the views and asks NobilityPresenter to load. The
 * presenter answers through showNobility, which fills the header and hands the authority list to
 * MyRecyclerAdapter. The data is loaded again when the screen returns after more than three
 * seconds away. The activity closes when a screen it launched reports RESULT_OK.
 */
package com.galmeto.meshow.main.nobility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.Nobility;
import com.galmeto.meshow.room.struct.NobilityAuthority;

import java.util.List;

@Mvp
public class NobilityActivity extends BaseMvpActivity<NobilityViewImp, NobilityPresenter> implements NobilityViewImp {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView deadlineView;
    private ImageView nobilityIcon;
    private TextView titleView;
    /**
     * Holds the icon, title and description views of one authority grid cell.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView contentView;
        TextView titleView;
        ImageView iconView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.authority_content);
            titleView = itemView.findViewById(R.id.authority_title);
            iconView = itemView.findViewById(R.id.authority_icon);
        }
    }

    /**
     * Adapter for the authority grid; setAuthorities replaces the whole list at once.
     */
    public static class MyRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder>{

        private List<NobilityAuthority> authorities;

        private final Context context;

        public MyRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Before any data arrives the list is null and the grid shows no cells.
            return authorities == null ? 0 : authorities.size();
        }

        public void setAuthorities(List<NobilityAuthority> authorities){
            this.authorities = authorities;
            // A full refresh is used because the new list may differ entirely from the previous
            // one.
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Position is within the current list because getItemCount reports that list's size.
            NobilityAuthority nobilityAuthority = authorities.get(position);
            GlideUtil.loadImageUrl(holder.iconView,nobilityAuthority.powerIcon);
            holder.titleView.setText(nobilityAuthority.powerName);
            holder.contentView.setText(nobilityAuthority.powerDesc);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.kk_meshow_nobility_authority_item,parent,false));
        }
    }

    private View continueButton;

    /**
     * Last nobility shown; it is null until showNobility receives data, and the continue button
     * does nothing while it is null.
     */
    private Nobility nobility;

    private IRecyclerView authorityList;

    private MyRecyclerAdapter adapter;

    /**
     * Read from the "roomId" intent extra in onCreate; it stays -1 when the extra is absent.
     */
    private long roomId = -1L;

    private void setupViews(){
        title("")
                .right(R.string.kk_nobility_FAQ)
                .rightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.openNobilityFaq(NobilityActivity.this);
                    }
                });
        nobilityIcon = findViewById(R.id.nobility_icon);
        titleView = findViewById(R.id.nobility_title);

        avatarView = findViewById(R.id.head);
        // Until the avatar loads, a placeholder picked from the user's sex is shown.
        GlideUtil.loadImageWithConfig(avatarView,
                MeshowSetting.getInstance().getAvatarUrl(),
            null,
            builder->{
                builder.setPlaceholderResId(ResourceUtil.getGenderIconId(MeshowSetting.getInstance().getSex()));
            });
        nameView = findViewById(R.id.name);
        nameView.setText(MeshowSetting.getInstance().getNickName());
        deadlineView = findViewById(R.id.nobility_deadline);
        // The view stays hidden but keeps its space until showNobility has data to show.
        deadlineView.setVisibility(View.INVISIBLE);
        continueButton = findViewById(R.id.continue_nobility);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nobility != null) {
                    Util.jumpToNobilityOrder(NobilityActivity.this, nobility.nobilityId);
                }
            }
        });
        findViewById(R.id.nobility_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a room id, the shop is opened with the -1 room id.
                Util.openNobilityShop(NobilityActivity.this, roomId);
            }
        });

        authorityList = findViewById(R.id.nobility_authority);
        authorityList.setLayoutManager(new GridLayoutManager(this,3));
        authorityList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Positions 0, 3 and 6 are first-column cells of the three-column grid; position 4
                // gives 4 % 3 = 1, so it gets no left space.
                boolean isFirstColumn = position % 3 == 0;
                int leftSpace = isFirstColumn ? Util.dpToPx2(0.5f) : 0;
                // Every cell gets 0.5dp on its right and bottom, and first-column cells also on
                // the left. The background drawn in onDraw shows through these gaps as thin lines
                // between and around cells.
                outRect.set(
                        leftSpace,0,
                        Util.dpToPx2(0.5f),
                        Util.dpToPx2(0.5f)
                );
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Fills the whole list area with a fixed color beneath the cells; the offsets
                // above let it show as dividers.
                c.drawColor(
                        Color.parseColor("#f3f5f9")
                );
            }
        });
        adapter = new MyRecyclerAdapter(this);
        authorityList.setIAdapter(adapter);
    }

    /**
     * The result arrives later through showNobility.
     */
    private void loadNobility(){
        presenter.loadNobility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any launched activity that returns RESULT_OK closes this screen, whatever the request
        // code.
        if(resultCode == Activity.RESULT_OK){
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_my_nobility);
        roomId = getIntent().getLongExtra("roomId",-1L);
        // The views and adapter must exist before the presenter's reply reaches showNobility.
        setupViews();
        loadNobility();
    }

    /**
     * Time of the last onPause in milliseconds. It starts at 0, so the first onResume after
     * onCreate always passes the check in onResume.
     */
    long lastPauseTime = 0L;

    @Override
    protected void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after more than 3000 ms away: if paused at t, resuming at t + 2000 keeps
        // the current data and resuming at t + 5000 reloads.
        if(System.currentTimeMillis() - lastPauseTime > 3000L){
            loadNobility();
        }
    }

    @Override
    public void showNobility(Nobility nobility) {
        // A null result leaves the screen as it was.
        if(nobility != null) {
            this.nobility = nobility;
            // The continue button is hidden at level8 and shown for any other level.
            if(nobility.nobilityLevel == KKType.NobilityLevel.level8){
                continueButton.setVisibility(View.GONE);
            }else{
                continueButton.setVisibility(View.VISIBLE);
            }
            deadlineView.setVisibility(View.VISIBLE);
            // State 1 selects one left-time string and any other state selects the other; both
            // format the same leftTime value.
            if(nobility.nobilityState == 1){
                deadlineView.setText(ResourceUtil.getStringFormatted(
                        R.string.kk_nobility_left_time,nobility.leftTime));
            }else{
                deadlineView.setText(ResourceUtil.getStringFormatted(
                        R.string.kk_keep_nobility_left_time,nobility.leftTime));
            }
            GlideUtil.loadImageUrl(nobilityIcon,nobility.nobilityIcon);
            titleView.setText(nobility.nobilityName);
            // Hands the authority list to the adapter, which shows no cells if the list is null.
            adapter.setAuthorities(nobility.powers);
        }
    }
}
