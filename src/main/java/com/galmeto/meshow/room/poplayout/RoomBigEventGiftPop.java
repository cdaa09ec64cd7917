/*
 * A popup that lists big-event content entries in a RecyclerView and keeps track of which one is
 * selected. The list can arrive through setBigEventList before or after getView; either path
 * passes a non-empty list to the adapter, which picks a default selection whenever it gets items.
 * Tapping an item changes the selection, while custom entries that are empty, or whose clear icon
 * is tapped, call the action callback instead. Tapping the dimmed background calls the dismiss
 * callback, and getSelectedId reads the current choice for the caller.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.BigEventContentInfo;
import com.galmeto.meshow.room.struct.BigEventContentList;

import java.util.ArrayList;

public class RoomBigEventGiftPop implements RoomPopable {
   private View rootView;
   private Context context;
   private BigEventContentAdapter adapter;
   private RecyclerView recyclerView;
   private RelativeLayout backgroundLayout;
   private LinearLayout contentLayout;
   private BigEventContentList eventList;
   private Callback0 dismissCallback;
   private Callback0 actionCallback;
   /**
    * Computed once in the constructor from the window top inset scaled by Global.density, and
    * subtracted in getHeight only on smart-bar devices.
    */
   private int statusBarHeight;

   public RoomBigEventGiftPop(Context context, Callback0 dismissCallback, Callback0 actionCallback) {
      this.context = context;
      // The context must be an Activity; any other Context makes this cast throw
      // ClassCastException.
      this.statusBarHeight = (int)((float)Util.getWindowTopInset((Activity)context) * Global.density);
      this.dismissCallback = dismissCallback;
      this.actionCallback = actionCallback;
   }

   /**
    * Clicks on the area around the content close the popup through the owner's dismiss callback,
    * if one was given.
    */
   private void onBackgroundClick(View v) {
      if(this.dismissCallback != null) {
         this.dismissCallback.invoke();
      }

   }

   @Override
   public int getPriority() {
      // Three dp sizes are converted to pixels one by one and then subtracted, which comes to
      // about 403 - 24 - 45 = 334dp in pixels.
      return Util.dpToPx2(403.0F) - Util.dpToPx2(24.0F) - Util.dpToPx2(45.0F);
   }

   @Override
   public View getView() {
      // The views are built only once; the adapter created here is the one that setBigEventList
      // and getSelectedId use later.
      if(this.rootView == null) {
         this.rootView = LayoutInflater.from(this.context).inflate(R.layout.pop_big_event_gift, (ViewGroup)null);
         this.recyclerView = this.rootView.findViewById(R.id.recycler_view);
         this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
         this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
               // Adds a 10dp gap below every item, including the last one.
               outRect.bottom = Util.dpToPx2(10.0F);
            }
         });
         this.adapter = new BigEventContentAdapter(this.context);
         this.recyclerView.setAdapter(this.adapter);
         this.backgroundLayout = this.rootView.findViewById(R.id.background_layout);
         this.contentLayout = this.rootView.findViewById(R.id.content_layout);
         this.backgroundLayout.setOnClickListener((v) -> {
            this.onBackgroundClick(v);
         });
         // Setting a click listener, even a null one, makes the content view clickable, so taps on
         // it are used up there and do not reach the background's dismiss handler.
         this.contentLayout.setOnClickListener(null);
      }

      // The stored list is applied again on every getView. Because setItems re-runs the default
      // selection, a user's earlier choice is reset each time the popup view is requested.
      if(this.eventList != null) {
         ArrayList<BigEventContentInfo> bigEventContentDTOList = this.eventList.bigEventContentDTOList;
         if(bigEventContentDTOList != null && bigEventContentDTOList.size() > 0) {
            this.adapter.setItems(this.eventList.bigEventContentDTOList);
         }
      }

      return this.rootView;
   }

   /**
    * Both action handlers call the same callback and differ only in the event code they post; no
    * event is posted when the callback is null.
    */
   private void onFirstActionClick(View v) {
      if(this.actionCallback != null) {
         this.actionCallback.invoke();
         MeshowUtilActionEvent.postSimple("696", "69602");
      }

   }

   private void onSecondActionClick(View v) {
      if(this.actionCallback != null) {
         this.actionCallback.invoke();
         MeshowUtilActionEvent.postSimple("696", "69603");
      }

   }

   /**
    * Returns 0 before getView has created the adapter, and also when nothing is selected.
    */
   public long getSelectedId() {
      return this.adapter == null?0L:this.adapter.getSelectedId();
   }

   public void reportShow() {
      MeshowUtilActionEvent.postSimple("696", "69601");
   }

   /**
    * A null list is ignored and the previous one is kept. A non-null list is stored and passed to
    * the adapter right away if the adapter exists, or else by the next getView. An empty list is
    * stored but not passed on, so the adapter keeps its old items.
    */
   public void setBigEventList(BigEventContentList bigEventList) {
      if(bigEventList != null) {
         this.eventList = bigEventList;
         if(this.adapter != null && this.eventList != null && this.eventList.bigEventContentDTOList != null && this.eventList.bigEventContentDTOList.size() > 0) {
            this.adapter.setItems(this.eventList.bigEventContentDTOList);
         }

      }
   }

   @Override
   public Drawable getBackground() {
      return this.context.getResources().getDrawable(android.R.color.transparent);
   }

   @Override
   public int getHeight() {
      // Only smart-bar devices take the status bar height out of the available space.
      int statusBarHeight = Util.isSmartBarDevice()?this.statusBarHeight:0;
      // For example, a 640dp-tall screen without a smart bar gives 640 - 403 + 45 = 282dp. That is
      // below the 272 + 25 = 297dp floor, so about 297dp in pixels is returned.
      int height = Global.screenHeight - Util.dpToPx2(403.0F) + Util.dpToPx2(45.0F) - statusBarHeight;
      return height > Util.dpToPx2(272.0F) + Util.dpToPx2(25.0F)?height:Util.dpToPx2(272.0F) + Util.dpToPx2(25.0F);
   }

   @Override
   public int getWidth() {
      // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills the width.
      return -1;
   }

   @Override
   public int getAnimStyle() {
      return R.style.pop_anim_style;
   }

   @Override
   public int getPosition() {
      return 0;
   }

   @Override
   public boolean isOutsideTouchable2() {
      return PopUtils.isAllowed(this);
   }

   @Override
   public void release() {
   }

   @Override
   public String getTag() {
      return "696";
   }

   @Override
   public boolean isShowing2() {
      return true;
   }

   /**
    * Holds its own copy of the entry list; the isSelected flags on the entries and selectedInfo
    * together record the single current choice.
    */
   class BigEventContentAdapter extends RecyclerView.Adapter<BigEventContentAdapter.ViewHolder> {
      private BigEventContentInfo selectedInfo;
      private Context context;
      private ArrayList<BigEventContentInfo> items;

      public BigEventContentAdapter(Context context) {
         this.context = context;
      }

      /**
       * Positions at or beyond the list size are ignored. Otherwise the chosen entry is flagged,
       * all others are unflagged, and a selection event is posted with its position and its
       * content, or an empty string.
       */
      private void selectItem(int position) {
         if(this.items != null && this.items.size() > 0 && position < this.items.size()) {
            for(int i = 0; i < this.items.size(); ++i) {
               if(i == position) {
                  ((BigEventContentInfo)this.items.get(i)).isSelected = true;
                  this.selectedInfo = (BigEventContentInfo)this.items.get(i);
                  MeshowUtilActionEvent.postParams("696", "69604", new String[]{"position", String.valueOf(position), "content", TextUtils.isEmpty(this.selectedInfo.content)?"":this.selectedInfo.content});
               } else {
                  ((BigEventContentInfo)this.items.get(i)).isSelected = false;
               }
            }

            // A full rebind is needed because the old and the new selected rows both change
            // background.
            this.notifyDataSetChanged();
         }

      }

      @Override
      @NonNull
      public BigEventContentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(this.context).inflate(R.layout.item_big_event_content, parent, false);
         BigEventContentAdapter.ViewHolder holder = new BigEventContentAdapter.ViewHolder(view);
         return holder;
      }

      @Override
      public int getItemCount() {
         return this.items == null?0:this.items.size();
      }

      @Override
      public void onBindViewHolder(@NonNull final BigEventContentAdapter.ViewHolder holder, final int position) {
         // items is non-null here because getItemCount returns 0 while it is null.
         BigEventContentInfo info = (BigEventContentInfo)this.items.get(position);
         if(info != null) {
            if(info.isSelected) {
               holder.itemLayout.setBackgroundResource(R.drawable.big_event_item_selected_bg);
            } else {
               holder.itemLayout.setBackgroundResource(R.drawable.big_event_item_normal_bg);
            }

            // Type 1 is the custom-text entry; every other type is shown as a fixed entry that can
            // only be selected.
            if(info.type == 1) {
               if(TextUtils.isEmpty(info.content)) {
                  holder.addIcon.setVisibility(View.VISIBLE);
                  holder.contentText.setText(R.string.big_event_custom_content_hint);
                  holder.clearIcon.setVisibility(View.GONE);
                  // An empty custom entry cannot be selected; tapping it calls the action callback
                  // instead.
                  holder.itemLayout.setOnClickListener((v) -> {
                     RoomBigEventGiftPop.this.onFirstActionClick(v);
                  });
               } else {
                  holder.addIcon.setVisibility(View.GONE);
                  holder.contentText.setText(info.content);
                  holder.clearIcon.setVisibility(View.VISIBLE);
                  holder.itemLayout.setOnClickListener((v) -> {
                     this.onTextItemClick(position, v);
                  });
                  // The clear icon also goes through the action callback rather than clearing the
                  // text here.
                  holder.clearIcon.setOnClickListener((v) -> {
                     RoomBigEventGiftPop.this.onSecondActionClick(v);
                  });
               }
            } else {
               holder.addIcon.setVisibility(View.GONE);
               holder.clearIcon.setVisibility(View.GONE);
               holder.itemLayout.setOnClickListener((v) -> {
                  this.onSpecialItemClick(position, v);
               });
               // Text is set in both branches so that a recycled holder never keeps an earlier
               // row's content.
               if(TextUtils.isEmpty(info.content)) {
                  holder.contentText.setText("");
               } else {
                  holder.contentText.setText(info.content);
               }
            }

         }
      }

      private void onSpecialItemClick(int position, View v) {
         this.selectItem(position);
      }

      private void onTextItemClick(int position, View v) {
         this.selectItem(position);
      }

      /**
       * Copies the given entries into the adapter's own list and recomputes the default selection;
       * a null argument leaves everything as it was.
       */
      public void setItems(ArrayList<BigEventContentInfo> items) {
         if(items != null) {
            if(this.items == null) {
               this.items = new ArrayList<>();
            } else {
               this.items.clear();
            }

            this.items.addAll(items);
            this.selectDefaultItem();
            this.notifyDataSetChanged();
         }
      }

      public long getSelectedId() {
         return this.selectedInfo == null?0L:this.selectedInfo.id;
      }

      // 第一项为已填写的自定义内容时默认选中它，否则默认选中第二项
      public void selectDefaultItem() {
         if(this.items != null && this.items.size() != 0) {
            BigEventContentInfo item1 = (BigEventContentInfo)this.items.get(0);
            // A null first entry, or one that is not a filled custom entry, takes the second-item
            // branch.
            if(item1 != null && item1.type == 1 && !TextUtils.isEmpty(item1.content)) {
               for(int i = 0; i < this.items.size(); ++i) {
                  if(i == 0) {
                     ((BigEventContentInfo)this.items.get(i)).isSelected = true;
                     this.selectedInfo = (BigEventContentInfo)this.items.get(i);
                  } else {
                     ((BigEventContentInfo)this.items.get(i)).isSelected = false;
                  }
               }
            } else {
               // selectedInfo is cleared first, so with a one-entry list nothing is selected and
               // getSelectedId returns 0.
               this.selectedInfo = null;
               for(int i = 0; i < this.items.size(); ++i) {
                  if(i == 1) {
                     ((BigEventContentInfo)this.items.get(i)).isSelected = true;
                     this.selectedInfo = (BigEventContentInfo)this.items.get(i);
                  } else {
                     ((BigEventContentInfo)this.items.get(i)).isSelected = false;
                  }
               }
            }

         }
      }

      /**
       * Caches the row's container, add icon, text and clear icon so that binding does not repeat
       * the view lookups.
       */
      class ViewHolder extends RecyclerView.ViewHolder {
         RelativeLayout itemLayout;
         ImageView addIcon;
         TextView contentText;
         ImageView clearIcon;

         public ViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.item_layout);
            this.addIcon = itemView.findViewById(R.id.add_icon);
            this.contentText = itemView.findViewById(R.id.content_text);
            this.clearIcon = itemView.findViewById(R.id.clear_icon);
         }
      }
   }
}
