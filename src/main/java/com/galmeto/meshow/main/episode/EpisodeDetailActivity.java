/*
 * Plays the episodes of one act: it loads the episode list by actId, shows it as a numbered grid,
 * and plays the chosen episode in a TextureVideoPlayer. onCreate builds the views, reads actId and
 * sort from the intent, then loads the list. A successful load fills the grid adapter and plays
 * the first episode, and grid taps go through playEpisode, which ignores the episode already
 * playing. The player's scale callback resizes the player to the video's aspect ratio and records
 * portraitLayoutParams. Fullscreen moves playContent from verticalParent into rootLayout and back
 * again.
 */
package com.galmeto.meshow.main.episode;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.room.sns.httpparser.EpisodeInfoParser;
import com.galmeto.meshow.room.sns.req.GetEpisodeInfo;
import com.galmeto.meshow.struct.EpisodeInfo;
import com.galmeto.meshow.struct.EpisodeSort;

import java.util.List;

public class EpisodeDetailActivity extends BaseActivity {
    private TextView titleText;
    private AnimProgressBar progressBar;
    private TextureVideoPlayer player;
    private int actId;
    private GridView episodeGridView;
    private EpisodeGridAdapter episodeAdapter;
    private EpisodeInfo currentEpisode;
    private EpisodePlayController playController;
    private EpisodeSort sort;
    private RoomPoper roomPoper;
    private ScrollView scrollView;
    private RelativeLayout rootLayout;
    private LinearLayout verticalParent;
    private View scaleButton;
    private ViewGroup.LayoutParams fullscreenLayoutParams;
    /**
     * Set only by the scale callback. Until that callback first runs with a non-zero ratio, this
     * is null and exitFullscreen does nothing.
     */
    private ViewGroup.LayoutParams portraitLayoutParams;
    /**
     * Checked by back press, the scale button and the scale callback. While it is true, the
     * callback leaves the player's size alone.
     */
    private boolean isFullscreen;
    private View playContent;

    private void exitFullscreen() {
        // Without recorded portrait params there is no height to restore playContent with.
        if (portraitLayoutParams == null) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        rootLayout.removeView(playContent);
        // Index 0 puts the player back at the top of the vertical layout.
        verticalParent.addView(playContent,0,portraitLayoutParams);
        isFullscreen = false;
    }

    private void enterFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // This takes the player's own layout params object and sets both dimensions to
        // MATCH_PARENT, which resizes the player in place. The same object is then used to add
        // playContent to rootLayout.
        fullscreenLayoutParams = player.getLayoutParams();
        fullscreenLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fullscreenLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        verticalParent.removeView(playContent);
        rootLayout.addView(playContent,fullscreenLayoutParams);
        isFullscreen = true;
    }

    private void sendBackPlayingDump() {
        HttpMessageDump.getInstance().sendAsync("BackPlayingMgr",-65463);
    }

    private void playEpisode(EpisodeInfo episode) {
        if (episode == null) {
            return;
        }
        // Tapping the tile that is already playing does nothing. On the first call currentEpisode
        // is null, so playback proceeds.
        if (episode.equals(currentEpisode)) {
            return;
        }

        currentEpisode = episode;
        // The title passes through truncateWithEllipsis with a limit of 8.
        titleText.setText(Util.truncateWithEllipsis(episode.episodeTitle,8));
        episodeAdapter.highlightEpisode(episode);
        playController.onReset();
        playController.setBodyBg(episode.coverUrl);
        // The old playback is released before the new source is set, and the reset controller is
        // attached again.
        player.release();
        player.setSource(episode.episodeName,null);
        player.setController(playController);
        player.setVolumeOpen(true);
        // Playback starts on its own only over Wi-Fi. Otherwise the source is set but not started.
        if (Util.isWifiConnected()) {
            player.start();
        }
    }

    private void initViews() {
        sendBackPlayingDump();
        titleText = findViewById(R.id.kk_title_text);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView shareButton = findViewById(R.id.right_bt_text);
        shareButton.setText(R.string.share);
        shareButton.setTextColor(Util.getColorById(R.color.kk_ffd630));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup host is created on the first tap and reused. If no sort came with the
                // intent, the tap does nothing.
                if (roomPoper == null) {
                    roomPoper = new RoomPoper(rootLayout);
                }
                if (sort != null) {
                    // The share link ends with actId.
                    ShareTypePop shareTypePop = new ShareTypePop(EpisodeDetailActivity.this,sort.sortName,getString(R.string.kk_episode_share_content),"https://m.share.example/sp/" + actId,sort.sortCode,8);
                    shareTypePop.setShareListener(v1 -> dismissRoomPoper(v1));
                    roomPoper.attach(shareTypePop);
                    roomPoper.showWithGravityX(Gravity.BOTTOM);
                }
            }

            private void dismissRoomPoper(View v) {
                roomPoper.dismissWindow();
            }
        });
        scrollView = findViewById(R.id.scroll_view);
        progressBar = findViewById(R.id.progress);
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEpisodeList();
            }
        });
        player = findViewById(R.id.player);
        // The starting height assumes 16:9. For example, a 1080 px wide screen gives 1080 / 1.777…
        // = 607.5, truncated to 607.
        int playerHeight = (int)(Global.screenWidth / (16f / 9));
        ViewGroup.LayoutParams params = player.getLayoutParams();
        params.height = playerHeight;
        player.setLayoutParams(params);
        playController = new EpisodePlayController(this);
        player.setController(playController);
        player.setScaleListener(new TextureVideoPlayer.IScaleListener() {
            @Override
            public void onScale(float oldRatio,float newRatio,float aspectRatio) {
                // A zero ratio is ignored. The scale button appears only for videos wider than
                // tall (ratio above 1), so portrait videos get no fullscreen toggle.
                if (aspectRatio == 0.0f) {
                    return;
                }
                if (aspectRatio > 1.0f) {
                    scaleButton.setVisibility(View.VISIBLE);
                } else {
                    scaleButton.setVisibility(View.GONE);
                }
                // For example, 1080 px width at ratio 1.6 gives 675 px.
                int playerHeight = (int)(Global.screenWidth / aspectRatio);
                // In fullscreen the player keeps MATCH_PARENT. The new height is only stored in
                // portraitLayoutParams, for use on exit.
                if (!isFullscreen) {
                    ViewGroup.LayoutParams params = player.getLayoutParams();
                    params.height = playerHeight;
                    player.setLayoutParams(params);
                }
                portraitLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,playerHeight);
            }
        });
        episodeGridView = findViewById(R.id.grid_view);
        episodeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // EpisodeGridAdapter.getView sets this tag. Tiles without an episode have no tag
                // and are skipped.
                Object tag = view.getTag(R.id.episode_num_tag);
                if (tag instanceof EpisodeInfo) {
                    EpisodeInfo numTag = (EpisodeInfo)tag;
                    playEpisode(numTag);
                }
            }
        });
        // The spacing is the width left after 20 dp and six 46 dp tiles, divided by 6. For
        // example, with 1080 px, and dpToPx2 giving 60 for 20 and 138 for 46, the result is (1080
        // − 60 − 828) / 6 = 32 px.
        int spacing = (Global.screenWidth - Util.dpToPx2(20) - Util.dpToPx2(46) * 6) / 6;
        episodeGridView.setHorizontalSpacing(spacing);

        episodeAdapter = new EpisodeGridAdapter(this,episodeGridView);
        episodeGridView.setAdapter(episodeAdapter);
        // These views are assigned after the listeners that use them are registered; those
        // listeners read them only in later callbacks.
        rootLayout = findViewById(R.id.root);
        verticalParent = findViewById(R.id.vert_parent);
        playContent = findViewById(R.id.play_content);
        scaleButton = findViewById(R.id.scale);
        scaleButton.setVisibility(View.GONE);
        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullscreen) {
                    exitFullscreen();
                } else {
                    enterFullscreen();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back in fullscreen returns to portrait instead of closing the screen.
        if (isFullscreen) {
            exitFullscreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_episode_detail);
        initViews();
        // A missing extra gives -1, and the request is still sent with that value.
        actId = getIntent().getIntExtra("key_actId",-1);
        sort = (EpisodeSort)getIntent().getSerializableExtra("key_sort");
        // The request runs after actId and sort are read, because it uses actId.
        loadEpisodeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        FixAndroidBugUtil.clearInputMethodViews(EpisodeDetailActivity.this);
    }

    private void loadEpisodeList() {
        scrollView.setVisibility(View.GONE);
        // The scroll view is hidden while loading. The retry button on progressBar calls this
        // method again.
        HttpTaskManager.getInstance().submit(new GetEpisodeInfo(this,actId,1,Integer.MAX_VALUE,new IHttpCallback<EpisodeInfoParser>() {
            @Override
            public void onResult(EpisodeInfoParser result) {
                if (result.isSuccess()) {
                    List<EpisodeInfo> episodes = result.getEpisodes();
                    if (episodes != null && episodes.size() > 0) {
                        progressBar.hideAll();
                        scrollView.setVisibility(View.VISIBLE);
                        episodeAdapter.setEpisodes(episodes);
                        if (episodes.size()> 0) {
                            // The first episode auto-plays. Its tile is already the adapter's
                            // default selection.
                            EpisodeInfo firstEpisode = episodes.get(0);
                            if (firstEpisode != null) {
                                playEpisode(firstEpisode);
                            }
                        }
                    } else {
                        showEmptyState();
                    }
                } else {
                    showEmptyState();
                }
            }
        }));
    }

    /**
     * Both a failed request and an empty list end here, leaving only the retry control visible.
     */
    protected void showEmptyState() {
        scrollView.setVisibility(View.GONE);
        progressBar.showRetry();
    }
}
