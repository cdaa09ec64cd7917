/*
 * Binds a list of categories to cards with a poster, title and description. The activity calls
 * setItems with the server's list and registers one click listener. A tap hands that listener the
 * card view with the bound category set as its tag.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKRequestBuilderWrap;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.NewUserGuideCata;

import java.util.ArrayList;
import java.util.List;

public class NewUserGuideAdapter extends RecyclerView.Adapter<NewUserGuideAdapter.MyViewHolder> {

    private Context context;

    /**
     * Owned list that is never null after construction; setItems replaces its contents rather than
     * the reference.
     */
    private List<NewUserGuideCata> catalogs;

    private View.OnClickListener itemClickListener;

    public NewUserGuideAdapter(Context context) {
        this.context = context;
        this.catalogs = new ArrayList<>();
    }

    /**
     * Copies the entries, so later changes to the caller's list do not affect the adapter; null
     * just clears. It always redraws the whole list.
     */
    public void setItems(List<NewUserGuideCata> datas) {
        catalogs.clear();
        if (datas != null) {
            catalogs.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder;
        View view;

        view = LayoutInflater.from(context).inflate(R.layout.kk_new_user_guide_item, parent, false);

        myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final NewUserGuideCata cata = catalogs.get(position);
        // Null entries are shown as an empty, non-responsive card.
        if (cata == null) {
            holder.posterView.setImageDrawable(null);
            holder.titleView.setText("");
            holder.descView.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }

        // The rounded-shade drawable is shown as placeholder while the poster loads.
        GlideUtil.loadImageWithConfig(holder.posterView, cata.posterPath, null,
                (KKRequestBuilderWrap requestBuilderWrap) -> requestBuilderWrap.setPlaceholderResId(R.drawable.kk_corner_shade));

        // Null text is shown as empty so a recycled card never keeps an earlier category's title
        // or description.
        holder.titleView.setText(cata.title == null ? "" : cata.title);
        holder.descView.setText(cata.desc == null ? "" : cata.desc);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one registered after binding still
                // applies; the tag is set just before the call so it always carries this card's
                // current category.
                if (itemClickListener != null) {
                    view.setTag(cata);
                    itemClickListener.onClick(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return catalogs == null ? 0 : catalogs.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView posterView;
        private TextView titleView;
        private TextView descView;

        MyViewHolder(View view) {
            super(view);

            posterView = view.findViewById(R.id.poster);
            titleView = view.findViewById(R.id.title);
            descView = view.findViewById(R.id.desc);
        }
    }

}
