/*
 * Shows a centered room popup with a swipeable pager of charm-level hat pages and a page
 * indicator, displayed through a RoomPopStack. Call setSeat before show: setSeat stores the level
 * configs and the current charm level, and show does nothing while that level is zero or less.
 * Otherwise show pushes this popup, displays it and then builds the pages. getView inflates the
 * layout once and wires the pager and close button, and initPages does nothing until that pager
 * exists. Each page shows a reached or a locked state depending on how its position compares with
 * the current level.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DateConfigValueInfo;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.room.R;

import java.util.List;

public class DateHatPop implements RoomPopable {
    private Context context;
    private RoomPopStack popStack;
    private View rootView;
    private CustomIndicator indicator;
    private ViewPager viewPager;
    private MyAdapter adapter;
    private List<DateConfigValueInfo> dateList;
    /**
     * Current charm level from the seat, used as a 1-based level: level 3 opens at page index 2
     * and treats pages 0 to 2 as reached.
     */
    private int selectedIndex;
    private View closeView;

    public DateHatPop(Context context, RoomPopStack popStack) {
        this.context = context;
        this.popStack = popStack;
    }

    /**
     * Builds a fresh adapter on each call, so the pages are rebuilt from the latest seat data.
     */
    private void initPages() {
        if (viewPager == null) {
            return;
        }
        adapter = new MyAdapter();
        viewPager.setAdapter(adapter);
        indicator.setCount(dateList.size());
        // Converts the 1-based level to a page index: for level 1 the pager opens on page 0.
        viewPager.setCurrentItem(selectedIndex - 1);
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.date_hat_pop_bg);
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(295.0F);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(307.0F);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.date_hat_pop, null);
            indicator = rootView.findViewById(R.id.indicator);
            viewPager = rootView.findViewById(R.id.view_pager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                   // Moves the indicator on every scroll callback, so it follows the page at the
                   // left edge while the user drags, not only once a page settles.
                   indicator.setCurrentPosition(position);
                }

                @Override
                public void onPageSelected(int position) {
                    // Posts an action event each time a page settles, including pages reached by
                    // swiping back.
                    MeshowUtilActionEvent.postSimple("324","32401");
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            closeView = rootView.findViewById(R.id.close_btn);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stack may be null here because the constructor accepts any value, so the
                    // button is a no-op then.
                    if (popStack != null){
                        popStack.dismissCurrent();
                    }
                }
            });

        }
        // Runs on every call, including calls that reuse the cached view.
        rootView.setFocusable(true);
        return rootView;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether touches outside the popup count is left to PopUtils for this popup.
        return PopUtils.isAllowed(this);
    }

    @Override
    public void release() {
        // Only the root view is dropped, so the next getView inflates a new layout and wires new
        // listeners. The old indicator and pager stay referenced until then.
        rootView = null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.DateHatPopAnim;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public String getTag() {
        return "324";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public interface DateHatPopListener {
    }

    public void show(){
        // Level zero or below means there is no page to open on, so the popup is never pushed.
        if (selectedIndex <= 0){
            return;
        }
        popStack.pushPopable(this);
        popStack.showAtGravityOnly(Gravity.CENTER);
        initPages();

    }

    /**
     * A null seat is ignored, which keeps any configs and level from an earlier call.
     */
    public void setSeat(DateSeat dateSeat){
        if (dateSeat == null){
            return;
        }
        dateList = dateSeat.getCharmConfigs();
        selectedIndex = dateSeat.getCharmLevel();

    }

    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports no pages until setSeat has supplied a list.
            return dateList == null ? 0 : dateList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its inflated view, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            DateConfigValueInfo dateConfigValueInfo = dateList.get(position);
            View convertView = LayoutInflater.from(context).inflate(R.layout.date_hat_item, container, false);
            ImageView imageView = convertView.findViewById(R.id.hat_image);
            TextView textView = convertView.findViewById(R.id.hat_desc);
            TextView textView1 = convertView.findViewById(R.id.hat_status);

            if (dateConfigValueInfo != null) {
                // pages below the current level are already reached
                if (selectedIndex > position){
                    // Reached pages load the endText image. For level 2, pages 0 and 1 take this
                    // branch and page 2 takes the other one.
                    Glide.with(KKCommonApplication.getInstance()).asBitmap().load(dateConfigValueInfo.endText).placeholder(R.drawable.date_hat_placeholder).into(imageView);
                    textView.setText(dateConfigValueInfo.configDesc);
                    textView1.setText(R.string.date_hat_unlocked);
                }else {
                    Glide.with(KKCommonApplication.getInstance()).asBitmap().load(dateConfigValueInfo.startText).placeholder(R.drawable.date_hat_placeholder).into(imageView);
                    textView.setText(dateConfigValueInfo.configDesc);
                    // Locked pages show the required minCharm followed by the charm unit string.
                    textView1.setText(dateConfigValueInfo.minCharm + ResourceUtil.getStringById(R.string.date_hat_charm_unit));
                }
            }
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }

    public void closeIfShowing(){
        // Dismisses only when the stack reports that its current popup is showing.
        if (popStack.isCurrentShowing()){
            popStack.dismissCurrent();
        }
    }
}
