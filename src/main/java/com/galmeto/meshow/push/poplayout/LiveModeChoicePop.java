/*
 * Presents a narrow, horizontally centred list of live modes and reports the chosen mode through
 * LiveModeChoiceListener. The constructor settles initialMode against the offered list and builds
 * LiveModeAdapter, which turns mode numbers into icon-and-label rows. getView inflates the list
 * once, checks the row for initialMode and installs the tap handler. selectedMode is overwritten
 * by each tap or by setSelectedMode, and it is the value the listener receives.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.widgets.LiveModeItemView;

import java.util.ArrayList;

public class LiveModeChoicePop implements RoomPopable {
    private Context context;
    /**
     * Starts from PushSetting's mic mode, not from the constructor's selectedMode argument, which
     * only feeds initialMode.
     */
    private int selectedMode = PushSetting.getInstance().getMicMode();
    private int initialMode;
    private View rootView;
    private ListView listView;
    private LiveModeChoiceListener listener;
    private LiveModeAdapter adapter;
    /**
     * Cleared while getView wires up the list and set to true once setup finishes; the tap handler
     * passes this value as needSwitch.
     */
    private boolean initialized = false;


    public LiveModeChoicePop(Context context, int selectedMode, ArrayList<Integer> modeList, LiveModeChoiceListener listener) {
        this.context = context;
        this.initialMode = selectedMode;
        this.listener = listener;
        // When a non-empty list lacks the requested mode, the first listed mode becomes the
        // initial one, so modes [17, 20] with 9 requested give initialMode 17. A null or empty
        // list leaves the argument unchanged.
        if(modeList != null && modeList.size() > 0) {
            if(!modeList.contains(initialMode)) {
                initialMode = modeList.get(0);
            }
        }
        this.adapter = new LiveModeAdapter(modeList);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return Global.statusBarHeight + Util.dpToPx2(58f);
    }


    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.live_mode_pop_bg);
    }

    @Override
    public View getView() {
        // Built once and cached, so repeated calls return the same view with its checked state
        // kept.
        if(rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_live_mode_choice, null);
            listView = rootView.findViewById(R.id.lv_live_mode);
            listView.setAdapter(adapter);
            initialized = false;

            // 选中当前模式
            int index = adapter.indexOfMode(initialMode);
            // indexOfMode yields 0 when initialMode has no row, so the first row is checked in
            // that case.
            listView.setItemChecked(index, true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list's checked position, not the click position, decides the mode; that
                    // row's mode is stored in selectedMode before the listener is told.
                    int pos = listView.getCheckedItemPosition();
                    selectedMode = adapter.getItem(pos).mode;
                    listener.onModeChosen(selectedMode, initialized);
                }
            });

            initialized = true;
        }
        return rootView;
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(142f);
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public interface LiveModeChoiceListener {
        void onModeChosen(int newMode, boolean needSwitch);
    }

    @Override
    public int getAnimStyle() {
        return R.style.LiveModePopAnim;
    }

    /**
     * Only the stored value changes; the checked row in the list stays where it was.
     */
    public void setSelectedMode(int mode) {
        this.selectedMode = mode;
    }

    @Override
    public int getPosition() {
        // Centres the pop horizontally: if screenWidth is 1080 and getWidth gives 426 pixels, the
        // offset is (1080 - 426) / 2 = 327.
        return (Global.screenWidth - getWidth()) / 2;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }


    class LiveModeAdapter extends BaseAdapter {
        private ArrayList<LiveModeBean> beans = new ArrayList<>();

        public LiveModeAdapter(ArrayList<Integer> modeList) {
            this.buildBeans(modeList);
        }

        /**
         * Only 9, 17 and 20 produce rows, each with its own string and drawable. Any other number
         * is dropped, so there can be fewer rows than modeList entries and initialMode may have no
         * row.
         */
        private void buildBeans(ArrayList<Integer> modeList) {
            if(modeList != null) {
                for (Integer mode : modeList) {
                    LiveModeBean bean = new LiveModeBean();
                    if(mode == 9) {
                        bean.mode = mode;
                        bean.textRes = R.string.live_mode_9_name;
                        bean.iconRes = R.drawable.live_mode_9_icon;
                        beans.add(bean);
                    } else if(mode == 17) {
                        bean.mode = mode;
                        bean.textRes = R.string.live_mode_17_name;
                        bean.iconRes = R.drawable.live_mode_17_icon;
                        beans.add(bean);
                    } else if(mode == 20) {
                        bean.mode = mode;
                        bean.textRes = R.string.live_mode_20_name;
                        bean.iconRes = R.drawable.live_mode_20_icon;
                        beans.add(bean);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public LiveModeBean getItem(int position) {
            if(position >= 0 && position < beans.size()) {
                return beans.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if(view == null) {
                view = new LiveModeItemView(context);
            }
            // Hides the divider under the last row and under a lone row, so it only separates
            // neighbouring rows.
            if(beans.size() > 1) {
                if(position == beans.size() - 1) {
                    ((LiveModeItemView)view).setDividerVisible(false);
                } else {
                    ((LiveModeItemView)view).setDividerVisible(true);
                }
            } else {
                ((LiveModeItemView)view).setDividerVisible(false);
            }
            LiveModeBean bean = beans.get(position);
            if(bean != null) {
                ((LiveModeItemView)view).setIcon(bean.iconRes);
                ((LiveModeItemView)view).setText(bean.textRes);
            }
            return view;
        }

        /**
         * Linear search for the first row with the given mode, returning 0 when none matches.
         */
        public int indexOfMode(int mode) {
            int index = 0;
            for (int i = 0; i < beans.size(); i++) {
                if(mode == beans.get(i).mode) {
                    index = i;
                    break;
                }
            }
            return index;
        }
    }

    class LiveModeBean {
        public int iconRes;
        public int textRes;
        public int mode;
    }
}
