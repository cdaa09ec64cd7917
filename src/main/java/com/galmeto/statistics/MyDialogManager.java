/*
 * Manages a draggable overlay window that lists Statistics records, with one button to collapse or
 * expand the list and one to clear it. showFloatWindow inflates the view once, wires the adapter
 * and both buttons, builds the window parameters and adds the view through WindowManager. If
 * adding fails, floatView is reset so a later call rebuilds everything. addStatistic appends a
 * record and scrolls to it, but does nothing until showFloatWindow has created the adapter. The
 * touch listener moves the window by the finger's total offset since it went down.
 */
package com.galmeto.statistics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗的管理类
 */
public class MyDialogManager {
    
    /**
     * 上下文对象
     */
    private Context context;
    
    /**
     * 浮层视图
     */
    private View floatView;
    
    /**
     * 列表
     */
    private ListView listView;
    
    /**
     * 适配器
     */
    private Adapter adapter;
    
    
    
    /**
     * 显示隐藏按钮
     */
    private TextView toggleButton;
    
    /**
     * 清除按钮
     */
    private TextView clearButton;
    
    /**
     * 是否显示列表
     */
    private boolean listVisible = true;
    
    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager.LayoutParams layoutParams;
    
    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float lastRawX;
    
    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float lastRawY;
    
    /**
     * 记录按下时手指在屏幕上的横坐标值
     */
    
    private float touchStartX;
    
    /**
     * 记录按下时手指在屏幕上的纵坐标值
     */
    private float touchStartY;
    
    /**
     * 查找View
     */
    private View findView(int id) {
        // Only valid after showFloatWindow has inflated floatView.
        return floatView.findViewById(id);
    }
    
    /**
     * 清空列表数据
     */
    private void onClearClick(View view) {
        // Empties the adapter's list and notifies the ListView. Whether the list is collapsed or
        // expanded is left as it was.
        adapter.clear();
    }
    
    /**
     * 点击显示隐藏
     */
    private void onToggleClick(View view) {
        // listVisible and the ListView's visibility are flipped together so the next click
        // reverses the state. GONE, unlike INVISIBLE, also frees the list's space in the layout.
        if (listVisible) { // 原来是显示，则隐藏
            listView.setVisibility(View.GONE);
            listVisible = false;
            toggleButton.setText(R.string.hideText);
        } else { // 原来是隐藏，则显示
            listView.setVisibility(View.VISIBLE);
            listVisible = true;
            toggleButton.setText(R.string.showText);
        }
    }
    
    /**
     * 显示悬浮窗
     */
    public void showFloatWindow(Context context) {
        
        // While a window exists, repeated calls do nothing, and the context is stored only on the
        // call that creates the window.
        if (floatView == null) {
            this.context = context;
            android.util.Log.i("Answer_MyDialogManager", "创建 createSmallWindow");
            // The touch listener below captures this WindowManager and uses it for every position
            // update while dragging.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // 获取视图
            floatView = layoutInflater.inflate(R.layout.floatView, null);
            listView = (ListView) findView(R.id.listView);
            adapter = new Adapter(layoutInflater);
            listView.setAdapter(adapter);
            toggleButton = (TextView) findView(R.id.toggleButton);
            toggleButton.setOnClickListener(view -> onToggleClick(view));
            clearButton = (TextView) findView(R.id.clearButton);
            clearButton.setOnClickListener(view -> onClearClick(view));
            // 设置小悬浮窗的参数
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                // The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from
                // O (26) upward, TYPE_TOAST at KitKat (19) or below, and TYPE_PHONE in between.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
                // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind
                // it.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.gravity = Gravity.TOP; // 调整悬浮窗口至顶部
                layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.x = 0;
                // The window starts full width at the top, offset downward by 130 passed through
                // Util.dpToPx.
                layoutParams.y = Util.dpToPx(130.0F);
                layoutParams.format = PixelFormat.TRANSLUCENT;
            }
            floatView.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // 获取相对屏幕的绝对坐标
                    
                    int action = event.getAction();
                    // With no parameters, the event is not consumed and nothing moves.
                    if (layoutParams == null) {
                        return false;
                    }
                    // Raw coordinates are screen-absolute, so the offset measured is not distorted
                    // by the window sliding under the finger.
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    switch (action) {
                    // On DOWN, both the finger position and the window position are saved as the
                    // base for the whole drag.
                    case MotionEvent.ACTION_DOWN:
                        // 手指按下时记录必要数据
                        touchStartX = currentX;
                        touchStartY = currentY;
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        android.util.Log.i("Answer_MyDialogManager", "down" + "  firstX => " + startX + ", firstY => " + startY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The window's position is the saved start plus the total finger offset.
                        // For example, if DOWN is at rawY 500 with y 390 and MOVE reaches rawY
                        // 560, then gapY is 60 and y becomes 450.
                        float gapX = currentX - touchStartX;
                        float gapY = currentY - touchStartY;
                        android.util.Log.i("Answer_MyDialogManager", "move" + "  firstX => " + startX + ", firstY => " + startY);
                        layoutParams.x = (int) (startX + gapX);
                        layoutParams.y = (int) (startY + gapY);
                        windowManager.updateViewLayout(floatView, layoutParams);
                        // 手指移动的时候更新小悬浮窗的位置
                        android.util.Log.i("wrn", "gapX = " + gapX + ", gapY = " + gapY + ", x = " + layoutParams.x + ", y = " + layoutParams.y);
                        lastRawX = currentX;
                        lastRawY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // 手指抬起时重置必要数据
                        touchStartX = 0;
                        touchStartY = 0;
                        break;
                    }
                    // Returning true consumes DOWN, so the later MOVE and UP events of the gesture
                    // keep arriving here.
                    return true;
                }
            });
            
            // If adding the overlay throws, for example when the overlay permission is not
            // granted, floatView is reset to null so a later call starts over. A toast reports the
            // failure.
            try {
                windowManager.addView(floatView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                floatView = null;
                Toast.makeText(context, R.string.createFailed, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Window x and y captured at ACTION_DOWN; each MOVE adds the finger offset to these.
     */
    float startX = 0;
    float startY = 0;
    
    
    /**
     * Adapter
     */
    private class Adapter extends BaseAdapter {
        
        /**
         * Inflater
         */
        private LayoutInflater inflater;
        
        /**
         * 记录
         */
        private List<Statistics> items;
        
        /**
         * 构造函数
         * @param inflater 用于创建View
         */
        public Adapter(LayoutInflater inflater) {
            // Starts with an empty list. Records are appended only through add.
            this.inflater = inflater;
            items = new ArrayList<Statistics>();
        }
        
        @Override
        public int getCount() {
            return items.size();
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated against the parent without being attached, and its Holder is
            // stored in the tag. Recycled rows take the Holder back from the tag instead of
            // searching again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item, parent, false);
                holder = new Holder();
                holder.text = convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            
            Statistics info = items.get(position);
            if (info != null) {
                // Each non-empty click, selfStart or operationId value is looked up in the record
                // text wrapped in '|' characters and coloured red. The span starts one past the
                // leading '|'. For example, in "a|xy|b" with click "xy", indexOf("|xy|") is 1, so
                // red covers indices 2 to 4, which is "xy".
                String content = info.toString();
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                String click = info.getClick();
                if (!TextUtils.isEmpty(click)) {
                    int begin = content.indexOf("|" + click + "|") + 1;
                    int end = begin + click.length();
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                    builder.setSpan(span, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String selfStart = info.getSelfStart();
                if (!TextUtils.isEmpty(selfStart)) {
                    int begin = content.indexOf("|" + selfStart + "|") + 1;
                    int end = begin + selfStart.length();
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                    builder.setSpan(span, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String operationId = info.getOperationId();
                if (!TextUtils.isEmpty(operationId)) {
                    int begin = content.indexOf("|" + operationId + "|") + 1;
                    int end = begin + operationId.length();
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                    builder.setSpan(span, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.text.setText(builder);
            }
            return convertView;
        }
        
        /**
         * 添加新纪录
         * @param info  记录
         */
        public void add(Statistics info) {
            // Null records are dropped, so items never holds null.
            if (info == null) {
                return;
            }
            items.add(info);
            // Makes the ListView query getCount and getView again to show the new row.
            notifyDataSetChanged();
        }
        
        /** 清空列表 */
        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }
        
        
        
        /**
         * Caches the row's TextView so getView does not call findViewById on each bind.
         */
        class Holder {
            TextView text;
        }
        
    }
    
    /**
     * This has no effect until showFloatWindow has created the adapter. After appending, the last
     * row is selected so the newest record is scrolled into view.
     */
    public void addStatistic(Statistics info) {
        if (adapter != null) {
            adapter.add(info);
            listView.setSelection(adapter.getCount() - 1);
        }
    }
    
}
