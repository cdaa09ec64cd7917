/*
 * Fills nine fixed poster slots. The first posterCount slots show a poster image with a
 * review-state label, the next slot shows an add button, and any remaining slots stay blank.
 * setPosters replaces the data and appends a blank Poster when there are fewer than nine, and both
 * it and getView hold the shared lock. Each poster layout is tagged with its Poster, so the item
 * click listener can tell which poster was tapped.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.R;
import com.galmeto.kkcommon.struct.Poster;

import java.util.ArrayList;
import java.util.List;

public class PostersAdapter extends BaseAdapter {
    private final static String logTag = PostersAdapter.class.getSimpleName();
    private Context context;
    private Object lock;

    private List<Poster> posters;
    /**
     * The number of real posters, not counting the blank placeholder added by setPosters.
     */
    private int posterCount;

    private View.OnClickListener addClickListener;
    private View.OnClickListener itemClickListener;

    public PostersAdapter(Context context) {
        lock = new Object();
        this.context = context;
        posters = new ArrayList<Poster>();
    }

    public void setOnAddClickListener(View.OnClickListener listener) {
        addClickListener = listener;
    }

    /**
     * Always nine slots, whatever the data holds, so slots past the add button render empty.
     */
    public int getCount() {
        synchronized (lock) {
            return 9;
        }
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * State 1 shows "under review", 3 shows "review failed" on red, 4 shows "cover poster", and 2
     * hides the label. For any other value the label stays visible with its previous text.
     */
    private void bindStateText(int state, TextView textView) {
        textView.setVisibility(View.VISIBLE);
        // The background is reset on every bind because state 3 turns it red and views are
        // recycled.
        textView.setBackgroundResource(R.color.kk_99000000);
        switch (state) {
            case 2:
                textView.setVisibility(View.GONE);
                break;
            case 1:
                textView.setText("审核中");
                break;
            case 3:
                textView.setText("审核失败");
                textView.setBackgroundResource(R.color.kk_99ff0f0f);
                break;
            case 4:
                textView.setText("封面海报");
                break;
        }
    }

    private void showAddButton(PosterItem item) {
        item.addLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both layouts are hidden first, so a recycled view in a slot past the add button ends up
     * blank.
     */
    private void hideItemViews(PosterItem item) {
        item.posterLayout.setVisibility(View.GONE);
        item.addLayout.setVisibility(View.GONE);
    }

    class PosterItem {
        RelativeLayout posterLayout;
        LinearLayout addLayout;
        ImageView posterImage;
        TextView stateText;
    }

    private void loadPoster(String path, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.loadImageUrl(imageView, path);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (lock) {
            PosterItem item = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_name_card_posters_item, parent, false);
                item = new PosterItem();
                item.posterLayout = convertView.findViewById(R.id.poster_layout);
                item.addLayout = convertView.findViewById(R.id.add_layout);
                item.posterImage = convertView.findViewById(R.id.poster);
                item.stateText = convertView.findViewById(R.id.state);

                convertView.setTag(item);
            } else {
                item = (PosterItem)convertView.getTag();
            }
            hideItemViews(item);
            // With 3 posters, positions 0 to 2 show posters, 3 shows the add button, and 4 to 8
            // are blank.
            if (position < posterCount) {
                item.posterLayout.setVisibility(View.VISIBLE);

                Poster poster = posters.get(position);
                item.posterLayout.setTag(poster);
                // Only posters with a non-empty path get a state label and an image load.
                if (poster != null && !TextUtils.isEmpty(poster.posterPath)) {
                    bindStateText(poster.state, item.stateText);
                    loadPoster(poster.posterPath, item.posterImage);
                }

            } else if (position == posterCount) {
                showAddButton(item);
            }
            // The listeners are set again on every bind, so listeners given later take effect as
            // slots are redrawn.
            item.posterLayout.setOnClickListener(itemClickListener);
            item.addLayout.setOnClickListener(addClickListener);


            return convertView;
        }
    }
    /**
     * posterCount is taken before the placeholder is added, so the placeholder sits at index
     * posterCount behind the add slot. With nine or more posters there is no placeholder and no
     * add slot, and only the first nine are shown.
     */
    public void setPosters(List<Poster> posters) {
        this.posters.clear();
        Log.verbose(logTag, " appendData " + posters);
        synchronized (lock) {
            this.posters.addAll(posters);
            posterCount = this.posters.size();
            if (posterCount < 9) {
                Poster poster = new Poster();
                this.posters.add(poster);
            }
            notifyDataSetChanged();
        }
    }
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }
}
