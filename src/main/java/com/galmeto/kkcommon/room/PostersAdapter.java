/*
 * Fills a fixed grid of nine poster slots. The first slots show the user's posters with a state
 * label, the slot right after the last poster shows an "add" tile, and any remaining slots are
 * hidden. setPosters replaces the list and records how many real posters there are, and getView
 * uses that count, not the list size, to choose each slot's kind. Taps on poster tiles and on the
 * add tile go to listeners set from outside, and each poster tile carries its Poster as a tag.
 */
package com.galmeto.kkcommon.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.Poster;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class PostersAdapter extends BaseAdapter {
    private static final String TAG = PostersAdapter.class.getSimpleName();
    /**
     * Monitor shared by setPosters, getCount and getView.
     */
    private Object lock = new Object();
    private Context context;
    private List<Poster> posters;

    private View.OnClickListener addClickListener, posterClickListener;
    /**
     * Number of real posters from the last setPosters call. It excludes the blank placeholder
     * appended when fewer than nine are given.
     */
    private int postersCount;

    public PostersAdapter(Context context) {
        this.context = context;
        posters = new ArrayList<>();
    }

    class PosterItem {
        RelativeLayout posterContainer, addContainer;
        RoundAngleImageView posterImage;
        TextView stateText;
    }

    private void showAddItem(PosterItem posterItem) {
        posterItem.addContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Resets both containers, since a recycled view may still show the previous slot's content.
     */
    private void hideItem(PosterItem posterItem) {
        posterItem.posterContainer.setVisibility(View.GONE);
        posterItem.addContainer.setVisibility(View.GONE);
    }

    /**
     * Maps the poster state to a label: states 1, 3 and 4 show their strings, with 3 on the
     * secondary background, while state 2 hides the label.
     */
    private void setStateText(int state, TextView stateText) {
        stateText.setVisibility(View.VISIBLE);
        stateText.setBackgroundResource(R.drawable.poster_state_bg);
        switch (state) {
            case 1:
                stateText.setText(R.string.poster_state_1_text);
                break;
            case 2:
                stateText.setVisibility(View.GONE);
                break;
            case 3:
                stateText.setText(R.string.poster_state_3_text);
                stateText.setBackgroundResource(R.drawable.poster_state_bg_secondary);
                break;
            case 4:
                stateText.setText(R.string.poster_state_4_text);
                break;
        }
    }

    private void loadPoster(String url, ImageView imageView) {
        if(imageView == null) return;
        GlideUtil.loadImageUrl(imageView, url);
    }

    public void setPosters(List<Poster> posters) {
        this.posters.clear();
        Log.d(TAG, " appendData " + posters);
        synchronized (lock) {
            this.posters.addAll(posters);
            postersCount = this.posters.size();
            // 9个海报占位
            if (postersCount < 9) {
                Poster poster = new Poster();
                this.posters.add(poster);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            // Always nine slots, whatever the number of posters, so with more than nine only the
            // first nine are shown.
            return 9;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (lock) {
            PosterItem posterItem;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.poster_item, parent, false);
                posterItem = new PosterItem();
                posterItem.posterContainer = convertView.findViewById(R.id.poster_container);
                posterItem.addContainer = (RelativeLayout) convertView.findViewById(R.id.add_container);
                posterItem.posterImage = convertView.findViewById(R.id.poster_image);
                posterItem.stateText = convertView.findViewById(R.id.poster_state);

                convertView.setTag(posterItem);
            } else {
                posterItem = (PosterItem) convertView.getTag();
            }

            hideItem(posterItem);
            // Slots below postersCount are posters, slot postersCount is the add tile, and later
            // slots stay hidden from hideItem.
            if (position < postersCount) {
                posterItem.posterContainer.setVisibility(View.VISIBLE);
                Poster poster = posters.get(position);

                // 将海报存入 tag
                posterItem.posterContainer.setTag(poster);
                // Only a poster with a non-empty posterPath gets a label and image, and the image
                // itself loads from posterPath_256.
                if (poster != null && !TextUtils.isEmpty(poster.posterPath)) {
                    setStateText(poster.state, posterItem.stateText);
                    loadPoster(poster.posterPath_256, posterItem.posterImage);
                } else {
                    posterItem.stateText.setVisibility(View.GONE);
                    posterItem.posterImage.setImageDrawable(null);
                }
            } else if (position == postersCount) {
                showAddItem(posterItem);
            }
            // Listeners are set on both containers even when hidden, and visibility decides which
            // one can be tapped.
            posterItem.posterContainer.setOnClickListener(posterClickListener);
            posterItem.addContainer.setOnClickListener(addClickListener);

            return convertView;
        }
    }

    public void setAddClickListener(View.OnClickListener l) {
        addClickListener = l;
    }

    public void setPosterClickListener(View.OnClickListener l) {
        posterClickListener = l;
    }
}
