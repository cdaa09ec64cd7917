/*
 * Presents a list of RoomNode entries two per row, where row p pairs node 2p (getEvenNode) with
 * node 2p+1 (getOddNode). The row count comes from the count field, not from the node list size.
 * getView first lets the base class build the row and builds a view itself only when that returns
 * null. In that case it inflates the load-more layout for the footer row, which is the last row
 * when hasFooter is set. Binding the footer either calls showLoading while a load is in progress
 * or calls requestPage for the next 20 nodes and shows the progress bar and hint.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.adapter.BaseTwoLineAdapter;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.List;

/**
 * 直播间多列表适配器
 */
public class SectionRoomAdapter extends BaseTwoLineAdapter {
    private Context context;
    private List<RoomNode> nodes;
    private int count;
    private int pageIndex;
    private ColumnItem.cdnState cdnState;
    private boolean loading;
    private boolean hasFooter;

    protected SectionRoomAdapter() {
        super(null);
    }

    @Override
    protected RoomNode getOddNode(int position) {
        // The second node of row p is at index 2p+1. For example, row 2 maps to index 5, and with
        // 5 nodes that index is past the end, so the row has no second node and null is returned.
        int realNodeIndex = 2 * position + 1;
        int nodeCount = nodes.size();
        if (realNodeIndex < nodeCount) {
            return nodes.get(realNodeIndex);
        } else {
            return null;
        }
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getFooterCount() {
        return 0;
    }

    @Override
    protected List<RoomNode> getNodes() {
        return nodes;
    }

    @Override
    public int getCount() {
        // Reports the count field rather than nodes.size(), so the row count and the node list are
        // kept in step separately.
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Indexes nodes directly by position, without the 2p/2p+1 row mapping used by getEvenNode
        // and getOddNode.
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is an ordinary row and type 1 is the load-more footer, matching the values
        // getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the load-more footer
        if ((position == count - 1 && hasFooter)) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // When the base class supplies a view, it is returned as is and the footer handling below
        // is skipped.
        View v = super.getView(position, convertView, parent);
        if (v != null) {
            return v;
        }

        ViewHolder viewHolder;
        // A holder is created only for a fresh view; a recycled view reuses the holder stored in
        // its tag. Only footer rows fill in the holder's fields.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            if (getItemViewType(position) == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_listview_loadmore, parent, false);
                viewHolder.progressBar = convertView.findViewById(R.id.loading_pb);
                viewHolder.hintText = convertView.findViewById(R.id.text);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both footer views are hidden at the start of every bind, so a recycled footer does not
        // keep visibility from an earlier bind.
        if (viewHolder.progressBar != null && viewHolder.hintText != null) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.hintText.setVisibility(View.GONE);
        }
        // An empty list, or a position past the node count, skips the footer handling entirely.
        if (position > nodes.size() || nodes.size() == 0) {
        } else if (getItemViewType(position) == 1) {
            if (loading) {
                showLoading();
            } else {
                // The next page starts at the current node count. For example, with 40 nodes
                // loaded it asks for 20 more starting at index 40.
                requestPage(pageIndex, nodes.size(), 20, cdnState);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.hintText.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    @Override
    protected RoomNode getEvenNode(int position) {
        int realNodeIndex = 2 * position;
        int nodeCount = nodes.size();
        if (realNodeIndex < nodeCount) {
            return nodes.get(realNodeIndex);
        } else {
            return null;
        }
    }

    @Override
    protected int indexOfNode(RoomNode node) {
        // Without a list this returns 0, the same value as the first node's index. A node not in
        // the list gives -1 from List.indexOf.
        if (nodes != null) {
            return nodes.indexOf(node);
        }
        return 0;
    }

    @Override
    protected int[] getSpanSizes() {
        // A single span size of 0.
        int[] temp = {0};
        return temp;
    }

    private void showLoading() {
    }

    private void requestPage(int page, int startIndex, int pageSize, ColumnItem.cdnState cdnState) {
    }

    /**
     * Caches the footer's progress bar and hint text.
     */
    class ViewHolder {

        ProgressBar progressBar;
        TextView hintText;

    }
}
