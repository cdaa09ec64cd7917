/*
 * Shows a paged list of song performance entries in a pop window, fetched ten items at a time.
 * refresh resets the page counter to 1, clears the list and requests the first page; scrolling to
 * the footer increments currentPage and requests the next one. Each response replaces the list
 * when it answers page 1 and appends otherwise. updateEmptyState then decides from the size of
 * that page whether more pages may exist and whether the empty placeholder replaces the list. The
 * close button dismisses the window and notifies the IRoomSongPerformancePopListen passed in.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.PageMyPerformDTOReq;
import com.galmeto.meshow.room.struct.SongPerformItemInfo;
import com.galmeto.meshow.room.struct.SongPerformList;
import com.galmeto.meshow.room.struct.SongPerformListData;

import java.util.ArrayList;

public class RoomSongPerformancePop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;
    private ImageView closeButton;
    private LinearLayout emptyView;
    private ImageView imageView;
    private TextView emptyText;
    private IRecyclerView recyclerView;
    private SongPerformanceAdapter adapter ;
    private int currentPage;
    private IRoomSongPerformancePopListen listener;

    /**
     * Only stores the view; the list, the adapter and currentPage are set up by the two-argument
     * constructor, which starts at page 1.
     */
    public RoomSongPerformancePop(View rootView) {
        this.rootView = rootView;
        rootView.setFocusableInTouchMode(true);
    }
    public RoomSongPerformancePop(Context context ,IRoomSongPerformancePopListen listen) {
        this(LayoutInflater.from(context).inflate(R.layout.song_performance_pop, null));

        this.context = context;
        this.currentPage = 1;
        this.listener = listen;
        initView();
    }


    private void initView() {
        closeButton = rootView.findViewById(R.id.song_perform_close);
        closeButton.setOnClickListener(v->{
            onCloseClick(v);
        });

        emptyView = rootView.findViewById(R.id.song_perform_empty);
        emptyView.setVisibility(View.GONE);
        imageView = rootView.findViewById(R.id.song_perform_empty_image);
        // The empty-state image is loaded once as a 130dp square and stays in place while the
        // placeholder is hidden or shown.
        GlideUtil.loadImageResWithModifier(imageView,
                R.drawable.song_perform_empty_image,
                modifier -> modifier.setSize(Util.dpToPx(130f), Util.dpToPx(130f)));

        emptyText = rootView.findViewById(R.id.song_perform_empty_text);
        emptyText.setText(R.string.song_perform_empty);

        recyclerView = rootView.findViewById(R.id.song_perform_list);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Load-more starts enabled; the first response may turn it off through updateEmptyState.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        recyclerView.setOnLoadMoreListener(() ->{
            onLoadMore();
        });

        adapter = new SongPerformanceAdapter(context);
        recyclerView.setIAdapter(adapter);
    }

    /**
     * A page with fewer than 10 items, including null, is treated as the last one: load-more is
     * switched off and the footer is swapped for a blank view. The placeholder appears only when
     * nothing came back while currentPage is 1; for example, page 1 with 0 items shows it, but
     * page 3 with 0 items keeps the rows already loaded visible. Exactly 10 items restores the
     * load-more footer.
     */
    private void updateEmptyState(ArrayList<SongPerformItemInfo> list) {
        if(list == null || list.size() < 10){
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(new View(context));
            if((list == null || list.size() == 0) && currentPage == 1) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }else{
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void onLoadMore() {
        nextPage();
    }

    /**
     * The window is dismissed before the listener hears about the close; either step is skipped
     * when its target is absent.
     */
    private void onCloseClick(View view) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
        if(listener != null) {
            listener.onClose();
        }
    }


    /**
     * The counter is advanced before the request, so requestPage reads the new page number; for
     * example, after page 1 returned 10 items, a load-more asks for page 2 with size 10.
     */
    private void nextPage() {
        currentPage++;
        requestPage();
    }

    public void requestPage() {
        // Captured for the callback, since currentPage may have moved by the time the response
        // arrives.
        final int requestedPage = currentPage;
        HttpTaskManager.getInstance()
                .submit(new PageMyPerformDTOReq(context, currentPage, 10
                        , new IHttpCallback<ObjectValueParser<SongPerformListData>> (){
                            @Override
                            public void onResult(ObjectValueParser<SongPerformListData> responseV2) throws Exception {
                                // A response for a page beyond the current one was sent before a
                                // refresh reset the counter and no longer applies.
                                if(requestedPage > currentPage){
                                    return;
                                }
                                // Any failure or missing value falls through to
                                // updateEmptyState(null), which disables load-more and shows the
                                // placeholder when currentPage is 1.
                                if(responseV2.isSuccess()){
                                    SongPerformListData songPerformList = responseV2.getValue();
                                    if(songPerformList != null ){
                                        SongPerformList data  = songPerformList.data;
                                        if(data != null){
                                            ArrayList<SongPerformItemInfo> list = data.items;
                                            // The page captured when the request was sent decides
                                            // whether the list is replaced or appended to.
                                            if(requestedPage ==  1){
                                                adapter.replaceItems(list);
                                            }else{
                                                adapter.appendItems(list);
                                            }
                                            // Only the items of this page, not the whole adapter
                                            // list, decide whether another page is expected.
                                            updateEmptyState(list);
                                            return;
                                        }
                                    }
                                }
                                updateEmptyState(null);
                            }
                        }));
    }


    /**
     * Re-enabling load-more and restoring the footer here undo an earlier last-page state before
     * page 1 is fetched again; the adapter is emptied at once so old rows are not shown during the
     * request.
     */
    public void refresh() {
        currentPage = 1;
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);

        adapter.clearItems();
        requestPage();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getAnimStyle() {
        return R.style.room_pop_anim;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Callback for the close button; it is called after the window has been dismissed.
     */
    public interface IRoomSongPerformancePopListen {
        void onClose();

    }


    /**
     * Holds the rows for the list. items is created lazily on the first replace or append, and
     * getItemCount reports 0 until then.
     */
    class SongPerformanceAdapter extends RecyclerView.Adapter<SongPerformanceAdapter.ViewHolder>{

        private Context context ;
        private ArrayList<SongPerformItemInfo> items;

        public SongPerformanceAdapter(Context context) {
            this.context =context;
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            TextView timeText ;
            TextView songText;
            TextView endorsementText;
            TextView operatorScoreText ;
            TextView totalScoreText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                timeText = itemView.findViewById(R.id.song_perform_item_time);
                songText = itemView.findViewById(R.id.song_perform_item_song);
                endorsementText = itemView.findViewById(R.id.song_perform_item_endorsement);
                operatorScoreText = itemView.findViewById(R.id.song_perform_item_operator_score);
                totalScoreText = itemView.findViewById(R.id.song_perform_item_total_score);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_song_performance,
                    parent,false);
            return new ViewHolder(view);
        }

        /**
         * Used for page 1 responses: clears the old rows before adding, so a refresh ends up
         * showing only the new first page; a null or empty list leaves the adapter empty.
         */
        public void replaceItems(ArrayList<SongPerformItemInfo> list){
            if(items == null){
                items = new ArrayList<>();
            }else {
                items.clear();
            }
            if(list != null && list.size() > 0){
                items.addAll(list);
            }
            notifyDataSetChanged();
        }
        /**
         * Used for later pages; keeps the existing rows and adds the new ones after them.
         */
        public void appendItems(ArrayList<SongPerformItemInfo> list){
            if(items == null){
                items = new ArrayList<>();
            }
            if(list != null && list.size() > 0){
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Only empties the list; items stays allocated if it already exists.
         */
        public void clearItems (){
            if(items !=null){
                items.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull SongPerformanceAdapter.ViewHolder holder, int position) {
            SongPerformItemInfo performInfo = items.get(position);
            if(performInfo != null){
                // The start time is formatted relative to the current clock and the end time as
                // hour and minute, joined by " ~ ".
                String timeStr = Util.formatChatTime2(performInfo.startTime, System.currentTimeMillis()) + " ~ "
                        + Util.formatHourMinute(performInfo.endTime, true);
                holder.timeText.setText(timeStr);
                // An empty or null song name writes an empty string, so a recycled row does not
                // keep another entry's title.
                if(!TextUtils.isEmpty(performInfo.song)) {
                    holder.songText.setText(performInfo.song);
                }else{
                    holder.songText.setText("");
                }
                // State 1 shows the placeholder instead of the endorsement ticket count.
                if(performInfo.state == 1) {
                    holder.endorsementText.setText(R.string.song_perform_placeholder);
                }else{
                    holder.endorsementText.setText(String.valueOf(performInfo.endorsementTicket));
                }

                int operatorScore = performInfo.operatorScore;
                // Any score of -1 or lower shows the placeholder, while 0 and above are printed;
                // for example, -1 gives the placeholder text and 0 gives "0". The total score
                // follows the same rule.
                if(operatorScore <= -1){
                    holder.operatorScoreText.setText(R.string.song_perform_placeholder);
                }else{
                    holder.operatorScoreText.setText(String.valueOf(operatorScore));
                }
                int totalScore = performInfo.totalScore;
                if(totalScore <= -1){
                    holder.totalScoreText.setText(R.string.song_perform_placeholder);
                }else{
                    holder.totalScoreText.setText(String.valueOf(totalScore));
                }
            }
        }

        @Override
        public int getItemCount() {
            if(items == null){
                return 0;
            }
            return items.size();
        }
    }
}
