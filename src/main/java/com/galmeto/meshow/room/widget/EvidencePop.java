/*
 * A room popup that fills the screen width at 405 dp tall and shows images fetched from a request.
 * requestEvidence submits GetEvidenceReq, and its callback passes the parsed response to
 * loadImages. That adds a 251 dp tall ImageView to the container for each non-empty image URL.
 * Every successful response appends its images and leaves any earlier ones in place.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetEvidenceReq;
import com.galmeto.meshow.room.struct.EvidenceBean;

public class EvidencePop implements RoomPopable {
    private Context context;
    private View rootView;
    private LinearLayout llContainer;

    public EvidencePop(Context context) {
        this.context = context;

        // Inflated with no parent; the popup host attaches the returned root view.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_evidence, null);
        llContainer = rootView.findViewById(R.id.evidence_container);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        // Fixed height of 405 dp, converted to pixels for the current screen.
        return Util.dpToPx2(405.0F);
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.evidence_pop_anim;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        // Always reports true; nothing here tracks whether the popup is actually visible.
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether touches outside close the popup is left to PopUtils.isAllowed for this popup.
        return PopUtils.isAllowed(this);
    }

    private void loadImages(ObjectValueParser<EvidenceBean> bean) throws Exception {
        // Images are added only when the parser reports success and the container was found in the
        // layout.
        if (bean.isSuccess() && llContainer != null) {
            EvidenceBean data = bean.getValue();
            for (String image : data.auctionQualificationImages) {
                // Empty or null URLs are skipped, so the number of views can be smaller than the
                // list.
                if (!TextUtils.isEmpty(image)) {
                    ImageView imageView = createImageView(image);
                    llContainer.addView(imageView);
                }
            }
        }
    }

    private ImageView createImageView(String imageUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.evidence_image_bg));

        // Each image fills the container width at 251 dp tall with 10 dp margins on the top, left
        // and right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(251.0F));
        params.topMargin = Util.dpToPx2(10.0F);
        params.leftMargin = Util.dpToPx2(10.0F);
        params.rightMargin = Util.dpToPx2(10.0F);
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        // The picture is set as the view's background from the URL instead of as its image
        // content.
        GlideUtil.setBackgroundUrl(imageView, imageUrl);
        return imageView;
    }

    public void requestEvidence() {
        // The callback runs loadImages on the parsed response once the submitted request
        // completes.
        GetEvidenceReq request = new GetEvidenceReq(context, objectValueParser -> loadImages(objectValueParser));
        HttpTaskManager.getInstance().submit(request);
    }

    @Override
    public void release() {

    }
}
