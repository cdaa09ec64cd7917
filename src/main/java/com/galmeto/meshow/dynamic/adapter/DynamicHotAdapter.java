/*
 * Builds the two hot-feed row types that the base dynamic adapter does not supply: a horizontal
 * strip of topics (view type 0) and a block of short comments with a refresh button (view type 2).
 * getView first defers to the base class, and it inflates and binds these two types only when the
 * base returns null. Each row's data field is cast to a topic list or a comment list according to
 * its type. The inner TopicAdapter caps the strip at eight topics. Topic clicks, the more button
 * and comment refresh go to the IHotDynamicCallBack set through setCallBack.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.FlowLineLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.ShortCommentActivity;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.NewsTopic;
import com.galmeto.meshow.widget.CommentaryFlowNoAddLayout;
import com.galmeto.meshow.widget.HomeHorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class DynamicHotAdapter extends DynamicTypeAdapter {

    /**
     * Holds the most recently created strip adapter, and every later type-0 binding pushes its
     * topics into it.
     */
    private TopicAdapter topicAdapter;
    /**
     * Receives topic, more-topics and refresh events; each call site checks it for null, so clicks
     * before setCallBack are dropped.
     */
    private IHotDynamicCallBack callBack;

    public DynamicHotAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    /**
     * Extends the base callback with the hot-page actions; rank is the tapped cell's index in the
     * strip, 0 to 7.
     */
    public interface IHotDynamicCallBack extends IDynamicCallBack {
        void onTopicClick(NewsTopic topic, int rank);
        void onMoreTopicsClick();
        /**
         * The row's flow view is passed so the receiver can load new labels straight into that
         * row.
         */
        void onRefreshComments(final CommentaryFlowNoAddLayout commentFlow);
    }

    public void setCallBack(IHotDynamicCallBack callBack) {
        this.callBack = callBack;
    }

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A non-null view means the base class owns this row type, and it is returned without
		// further binding here.
		View superView = super.getView(position, convertView, parent);
		if (superView != null)
			return superView;
		final ViewHolder holder;
		// Type 0 is the topic strip and type 2 the comment block.
		int viewType = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case 0:
			    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_hot_topics_layout, parent, false);
			    holder.moreButton = convertView.findViewById(R.id.hot_topic_more);
			    holder.horizontalList = convertView.findViewById(R.id.horizontal_list);
			    // The strip adapter is created whenever a type-0 row is inflated, even with an empty
			    // topic list. Later bindings reuse this one field for every topic row.
			    if (position < items.size()) {
			        // Casting relies on the row's data being a List<NewsTopic> for type-0 items.
			        List<NewsTopic> newsTopics = (List<NewsTopic>) items.get(position).data;
			        int count = newsTopics.size();
			        topicAdapter = new TopicAdapter(context);
			        holder.horizontalList.setAdapter(topicAdapter);
			        if (count > 0) {
			            topicAdapter.setTopics(newsTopics, count);
                    }
                }

				break;
            case 2:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_short_comment_layout, parent, false);
                holder.refreshButton = convertView.findViewById(R.id.refresh_comments);
                holder.commentFlow = convertView.findViewById(R.id.comment_hot_flow);
                break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The top spacer is hidden only on the first row when hideTopMargin is set, and shown
		// again otherwise because a recycled row may arrive with it hidden.
		View topMargin = convertView.findViewById(R.id.top_margin);
		if (topMargin != null) {
			topMargin.setVisibility(position == 0 && hideTopMargin ? View.GONE : View.VISIBLE);
		}
		// A recycled view without a holder tag is returned with only its spacer updated.
		if (holder == null) {
			return convertView;
		}
		DynamicItemT item = items.get(position);
		switch (viewType) {
		case 0:
		    final List<NewsTopic> topics = (List<NewsTopic>) item.data;
		    int count = topics.size();
		    // Rebinding pushes this row's topics; setTopics does nothing when they equal the
		    // topics already shown.
		    topicAdapter.setTopics(topics, count);
			// The listener is replaced on each bind so it closes over this row's topic list and
			// not a recycled row's.
			holder.horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // Matches the eight-topic cap in setTopics, which trims this same list object
                    // in place, so any pos below 8 is inside topics.
                    if (pos < 8) {
                        NewsTopic topic = topics.get(pos);
                        if (callBack != null) {
                            callBack.onTopicClick(topic, pos);
                        }
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack != null) {
                        callBack.onMoreTopicsClick();
                    }
                }
            });
			break;
        case 2:
            // Type-2 rows carry a List<NewsComment>; a null list leaves the labels and click
            // listener of a recycled view as they were.
            final List<NewsComment> comments = (List<NewsComment>) item.data;
            if (comments != null) {
                holder.commentFlow.setContentLabels(comments);
                holder.commentFlow.setOnFlowClickListener(new FlowLineLayout.OnFlowClickListener() {

                    @Override
                    public void onFlowClick(NewsComment data) {
                        // Logs the tap with the comment's id and text before opening the detail
                        // screen.
                        MeshowUtilActionEvent.insertCommentRemark(context, "81", "8103", data.commentId, data.content);
                        Intent intent = new Intent(context, ShortCommentActivity.class);
                        // ShortCommentActivity receives the tapped comment under "key_data".
                        intent.putExtra("key_data", data);
                        context.startActivity(intent);
                    }
                });
            }
            // Captured so the refresh callback targets the flow inside this row.
            final CommentaryFlowNoAddLayout commentFlow = holder.commentFlow;
            holder.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event is logged even when no callback is set.
                    MeshowUtilActionEvent.insertNormalPage(context, "81", "8902");
                    if (callBack != null) {
                        callBack.onRefreshComments(commentFlow);
                    }
                }
            });
			break;
		default:
			break;
		}
		return convertView;
	}

    @Override
    protected boolean isCommentMoreType(int viewType) {
        // Types 1, 3 and 4 are reported to the base class as comment-more rows.
        return viewType == 4 || viewType == 3 || viewType == 1;
    }

    static class ViewHolder {
		public HomeHorizontalListView horizontalList;

        public CommentaryFlowNoAddLayout commentFlow;
		public View moreButton;
		public View refreshButton;
	}

	@Override
	public int getViewTypeCount() {
		// Seven types, 0 to 6, covering the strip, the comment block, the comment-more types and
		// the load-more types 5 and 6.
		return 7;
	}

	@Override
	public int getPageSize() {
		return 10;
	}

	@Override
	public int getStartOffset() {
		return 2;
	}

	@Override
	public int getLoadMoreViewType2() {
		return 6;
	}

	@Override
	public int getLoadMoreViewType() {
		return 5;
	}

	@Override
	protected int getPageType() {
		return 0;
	}
	
	/**
	 * Feeds the horizontal topic strip from its own list of at most eight topics.
	 */
	class TopicAdapter extends BaseAdapter {
        class ViewHolder {
            public ImageView imageView;
            public TextView nameView;
            public View rootView;
        }

        private int edgeMargin;

        private LayoutInflater inflater;
        private List<NewsTopic> topics;

        public TopicAdapter(Context context) {
            topics = new ArrayList<NewsTopic>();
            inflater = LayoutInflater.from(context);
            // Left inset of 12dp, applied only to the first cell.
            edgeMargin = Util.dpToPx(context, 12.0F);
        }

        @Override
        public int getCount() {
            return topics.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.kk_topic_item, parent, false);
                holder.imageView = view.findViewById(R.id.topic_image);
                holder.nameView = view.findViewById(R.id.topic_name);
                holder.rootView = view.findViewById(R.id.topic_root);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // The margin is set at every position because a recycled cell can arrive with the
            // first cell's inset. The cast requires topic_root to sit inside a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.rootView.getLayoutParams();
            if (position == 0)
                layoutParams.leftMargin = edgeMargin;
            else
                layoutParams.leftMargin = 0;
            holder.rootView.setLayoutParams(layoutParams);

            final NewsTopic data = topics.get(position);
            // The same drawable shows while loading and on failure, and the image is
            // center-cropped.
            GlideUtil.loadImageWithConfig(holder.imageView, data.imageUrl, null, builder -> builder.setErrorResId(R.drawable.kk_live_room_bg_3).setPlaceholderResId(R.drawable.kk_live_room_bg_3).centerCrop());
            holder.nameView.setText(MeshowUtil.wrapWithHash(data.title));
            return view;
        }

        public void setTopics(List<NewsTopic> topics, int total) {
            // List equality compares elements, so rebinding with the same topics causes no refresh
            // of the strip.
            if (topics != null && !this.topics.equals(topics)){
                // Trims the caller's list in place. With 11 topics the loop runs for i = 3, 2, 1
                // and removes the last three, which leaves 8, so the click handler's bound of 8
                // holds.
                if (topics.size() > 8) {
                    for (int i = topics.size() - 8; i > 0; i--) {
                        topics.remove(topics.size() - 1);
                    }
                }
                // Copies into the owned list rather than keeping the caller's reference.
                this.topics.clear();
                this.topics.addAll(topics);
                notifyDataSetChanged();
            }
        }
    }
}
