/*
 * Shows a one-time tutorial overlay for the date room, inflated into the given content panel only
 * while MeshowSetting says the guide should still be shown. The constructor inflates the overlay
 * and calls initViews, which sizes two sample seat views from DateSeat's seat dimensions, wraps
 * each in a ViewHolder and opens step 0. Each tap on the action button advances the shared step
 * field through showStep. Each step binds hand-built DateSeat samples to the two holders so that
 * page previews a seat state. Tapping the button on step 4, or tapping the close view, removes the
 * overlay and clears the setting.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

public class DateGuide {
    /**
     * Binds one seat view's child views to a DateSeat. As a non-static inner class it reads the
     * enclosing DateGuide's context for colors and strings, so it can only be created through a
     * DateGuide instance.
     */
    class ViewHolder {
        CircleImageView avatar;
        View seatBackground;
        TextView seatNumber;
        TextView nickName;
        ImageView coverImage;
        ImageView badgeImage;
        ImageView decorImage;
        TextView partnerText;
        View partnerLabel;
        View rootView;
        DateWave waveView;

        public ViewHolder(View rootView) {

            this.rootView = rootView;
            avatar = rootView.findViewById(R.id.seat_avatar);
            // A zero border width makes the circular avatar draw without an outline ring.
            avatar.setBorderWidth(0);
            // This child may be missing from a seat layout, in which case findViewById returns
            // null; bindSeat and clearSeat check it before use.
            seatBackground = rootView.findViewById(R.id.seat_background);
            seatNumber = rootView.findViewById(R.id.seat_number);
            nickName = rootView.findViewById(R.id.seat_nickname);
            coverImage = rootView.findViewById(R.id.seat_cover);
            badgeImage = rootView.findViewById(R.id.seat_badge);
            decorImage = rootView.findViewById(R.id.seat_decor);

            partnerText = rootView.findViewById(R.id.seat_partner_text);
            partnerLabel = rootView.findViewById(R.id.seat_partner_label);

            waveView = rootView.findViewById(R.id.seat_wave);

            // Storing the holder as the root view's tag lets code that only has the view get back
            // to its holder.
            rootView.setTag(this);
        }


        /**
         * INVISIBLE rather than GONE keeps the seat's space in the container, so the other sample
         * seat does not shift sideways.
         */
        public void hide() {

            rootView.setVisibility(View.INVISIBLE);
        }

        /**
         * Picks one of three states: locked, empty (shown as a placeholder or hidden) or occupied;
         * a null seat changes nothing. The locked and empty branches call clearSeat first, so
         * overlays left from an earlier occupied binding are hidden. Those branches do not touch
         * rootView visibility, so a holder hidden by hide() stays hidden there; only the occupied
         * branch makes it visible again.
         */
        public void bindSeat(DateSeat seat) {
            if (seat != null) {
                if (seat.locked) {
                    clearSeat();
                    avatar.setImageResource(R.drawable.date_seat_locked);
                } else if (seat.isEmpty()) {
                    clearSeat();
                    // A hidden empty seat makes its avatar invisible instead of showing the
                    // empty-seat drawable.
                    if (seat.isHidden()) {
                        avatar.setVisibility(View.INVISIBLE);
                    } else {
                        avatar.setImageResource(R.drawable.date_seat_empty);

                    }
                } else {

                    // Restores visibility that hide() or the hidden-empty branch may have removed
                    // on an earlier binding.
                    rootView.setVisibility(View.VISIBLE);
                    avatar.setVisibility(View.VISIBLE);

                    // A cover needs the showCover flag plus hasCover and a non-null getCover.
                    // Glide is given the application context, so the load follows the app's
                    // lifetime rather than an Activity's.
                    if (seat.showCover&&seat.hasCover()&&seat.getCover()!=null) {

                        Glide.with(KKCommonApplication.getInstance())
                                .asBitmap()
                                .load(seat.getCover().url)
                                .placeholder(R.drawable.date_seat_cover_default)
                                .into(coverImage);
                        coverImage.setVisibility(View.VISIBLE);
                        coverImage.setTag(seat);
                    } else {
                        coverImage.setVisibility(View.GONE);
                    }

                    // The badge is skipped for hidden seats and is decoded at a fixed 88 by 72 dp,
                    // converted to pixels.
                    if (!seat.isHidden() && seat.hasBadge() && seat.getBadge() != null) {

                        Glide.with(KKCommonApplication.getInstance())
                                .asBitmap()
                                .load(seat.getBadge().url)
                                .override(Util.dpToPx(88), Util.dpToPx(72))
                                .into(badgeImage);
                        badgeImage.setVisibility(View.VISIBLE);

                    } else {
                        badgeImage.setVisibility(View.GONE);
                    }

                    // The partner label appears only for a seat that is muted and not paired.
                    if (seat.muted && !seat.paired) {

                        partnerLabel.setVisibility(View.VISIBLE);

                    } else {
                        partnerLabel.setVisibility(View.GONE);
                    }

                    if (null != seatBackground) {

                        seatNumber.setVisibility(View.VISIBLE);
                        seatBackground.setVisibility(View.VISIBLE);

                        // Only sex 1 gets the male background and number color; any other value,
                        // including 0, gets the female styling.
                        if (seat.getSex() == 1) {

                            seatBackground.setBackgroundResource(R.drawable.date_seat_number_bg_male);
                            seatNumber.setTextColor(context.getResources().getColor(R.color.date_seat_number_male));

                        } else {

                            seatBackground.setBackgroundResource(R.drawable.date_seat_number_bg_female);
                            seatNumber.setTextColor(context.getResources().getColor(R.color.date_seat_number_female));
                        }
                        // Shows a 1-based number: seatIndex and 1 are added as ints before the
                        // concatenation, so seatIndex 1 displays "2".
                        seatNumber.setText(seat.seatIndex + 1 + "");
                    }


                    //设置昵称
                    nickName.setText(Util.shortenText(seat.getNickName(), 4));
                    //设置搭档信息
                    if (seat.paired) {

                        partnerText.setVisibility(View.VISIBLE);

                        // A paired seat with no partner object shows the no-partner text, and an
                        // empty partner hides the text. Otherwise it shows the partner's 1-based
                        // number with a suffix.
                        if (null == seat.partnerSeat) {
                            partnerText.setText(R.string.date_no_partner);

                        } else {

                            if (seat.partnerSeat.isEmpty()) {
                                partnerText.setVisibility(View.GONE);
                            } else {
                                // Partner seatIndex 2 gives the int 3, which is then joined with
                                // the suffix string.
                                partnerText.setText(seat.partnerSeat.seatIndex + 1 + context.getString(R.string.date_partner_suffix));
                            }
                        }
                    } else {
                        partnerText.setVisibility(View.GONE);
                    }

                    //设置头像
                    if (seat.getSex() == 1) {
                        // The avatar always comes from a built-in drawable chosen by sex; no user
                        // image is loaded here.
                        avatar.setImageResource(R.drawable.date_avatar_male);
                    } else {
                        avatar.setImageResource(R.drawable.date_avatar_female);
                    }

                    // The wave animates only while the seat is speaking and not muted; its circle
                    // gender is set from the same sex value.
                    if (seat.isSpeaking() && !seat.muted) {
                       waveView.start();
                       waveView.setCicleGender(seat.getSex());

                    } else {


                        waveView.stop();
                    }


                }


                // Keeps the bound seat on the avatar under tag_seat so code holding the avatar can
                // recover which seat it shows.
                avatar.setTag(R.id.tag_seat, seat);
                seat.isHidden();
            }
        }

        /**
         * Hides the optional overlays and stops the wave. The avatar, nickname and seat number are
         * left as they are, so callers set the avatar afterwards.
         */
        public void clearSeat() {

            if (rootView == null)
                return;

            coverImage.setVisibility(View.GONE);
            if (null != seatBackground) {
                seatBackground.setVisibility(View.GONE);
            }
            partnerText.setVisibility(View.GONE);
            partnerLabel.setVisibility(View.GONE);
            badgeImage.setVisibility(View.GONE);
            waveView.stop();

        }
    }

    /**
     * Current tutorial page, from 0 to 4. Only showStep writes it, and the action button's
     * listener reads it to choose the next page.
     */
    private int step = 0;
    private ViewGroup parentLayout;


    private TextView actionButton;
    private ImageView iconView;
    private View closeView;
    private View contentLayout;
    private View seatContainer;
    private View guideView;
    /**
     * Both holders are created in initViews, so they stay null when the guide is not shown.
     */
    private ViewHolder firstSeatHolder, secondSeatHolder;

    private Context context;
    /**
     * Pixel top margin applied to the sample seat container.
     */
    private int topMargin;


    public DateGuide(Context context, View contentPanel, int topMargin) {

        this.parentLayout = (ViewGroup) contentPanel;
        this.context = context;
        this.topMargin = topMargin;

        // When the guide is disabled nothing is inflated and every view field stays null, so the
        // instance does nothing.
        if (MeshowSetting.getInstance().isShowDateGuide()==true) {

            guideView = LayoutInflater.from(context).inflate(R.layout.date_guide, parentLayout, false);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // consumes clicks so they do not reach the views below the guide
                }
            });
            // addView appends the overlay as the parent's last child, so it is drawn above the
            // existing content.
            parentLayout.addView(guideView);
            initViews();
        }

    }

    /**
     * Persisting false makes later DateGuide constructions skip inflating the guide.
     */
    private void dismiss() {


        parentLayout.removeView(guideView);
        MeshowSetting.getInstance().setShowDateGuide(false);
    }

    /**
     * Close and content views are hidden first so that only step 0 shows them. Steps 1 to 4 set
     * the button, icon and sample seats. A value outside 0 to 4 only updates step and leaves those
     * two views hidden.
     */
    private void showStep(int newStep) {
        closeView.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.GONE);

        step = newStep;
        switch (newStep) {

            case 0:
                // Step 0 keeps the button's text color from the layout; the later steps set it
                // explicitly.
                actionButton.setBackgroundResource(R.drawable.date_guide_btn_start_bg);
                actionButton.setText(R.string.date_guide_start);
                closeView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                actionButton.setBackgroundResource(R.drawable.date_guide_btn_next_bg);
                actionButton.setText(R.string.date_guide_next);
                actionButton.setTextColor(context.getResources().getColor(R.color.date_guide_btn_text));
                iconView.setImageResource(R.drawable.date_guide_step1);
                iconView.setVisibility(View.VISIBLE);
                seatContainer.setVisibility(View.VISIBLE);
                firstSeatHolder.hide();
                // The first seat is hidden while the second shows a default-constructed DateSeat;
                // which bindSeat branch it takes depends on DateSeat's defaults.
                DateSeat emptySeat=new DateSeat();
                secondSeatHolder.bindSeat(emptySeat);

                break;
            case 2:
                actionButton.setBackgroundResource(R.drawable.date_guide_btn_next_bg);
                actionButton.setText(R.string.date_guide_next);
                actionButton.setTextColor(context.getResources().getColor(R.color.date_guide_btn_text));
                iconView.setImageResource(R.drawable.date_guide_step2);
                iconView.setVisibility(View.VISIBLE);
                seatContainer.setVisibility(View.VISIBLE);
                // Sample occupied seat with a user id, status 2 and volume 80. Its seatIndex 1
                // displays as number 2, and sex 0 gets the female styling.
                DateSeat invitedSeat=new DateSeat();
                invitedSeat.setNickName(context.getString(R.string.date_guide_name_speaking));
                invitedSeat.setUserId(3);
                invitedSeat.seatIndex=1;
                invitedSeat.status=2;
                invitedSeat.setSex(0);
                invitedSeat.volume=80;
                firstSeatHolder.bindSeat(invitedSeat);
                secondSeatHolder.hide();
                break;
            case 3:
                actionButton.setBackgroundResource(R.drawable.date_guide_btn_next_bg);
                actionButton.setText(R.string.date_guide_next);
                actionButton.setTextColor(context.getResources().getColor(R.color.date_guide_btn_text));
                iconView.setImageResource(R.drawable.date_guide_step3);
                iconView.setVisibility(View.VISIBLE);
                seatContainer.setVisibility(View.VISIBLE);
                // showCover is set, but bindSeat draws a cover only if the seat also reports a
                // non-null cover.
                DateSeat seat=new DateSeat();
                seat.setNickName(context.getString(R.string.date_guide_name_first));
                seat.setUserId(4);
                seat.seatIndex= 1;
                seat.setSex(0);
                seat.showCover=true;
                seat.charmValue=1500000;
                firstSeatHolder.bindSeat(seat);
                secondSeatHolder.hide();

                break;

            case 4:
                actionButton.setBackgroundResource(R.drawable.date_guide_btn_next_bg);
                actionButton.setText(R.string.date_guide_finish);
                actionButton.setTextColor(context.getResources().getColor(R.color.date_guide_btn_text));
                iconView.setImageResource(R.drawable.date_guide_step4);
                iconView.setVisibility(View.VISIBLE);
                seatContainer.setVisibility(View.VISIBLE);
                // Two sample seats point at each other through partnerSeat, using indexes 1 and 2.
                // The first shows number 2 with partner 3, and the second shows 3 with partner 2,
                // unless DateSeat reports a partner as empty.
                DateSeat seat1=new DateSeat();
                seat1.setNickName(context.getString(R.string.date_guide_name_first));
                seat1.setUserId(4);
                seat1.seatIndex= 1;
                seat1.setSex(0);
                seat1.paired=true;
                DateSeat partnerSeat=new DateSeat();
                partnerSeat.seatIndex= 2;
                partnerSeat.setUserId(10);//对方userId
                seat1.partnerSeat=partnerSeat;
                firstSeatHolder.bindSeat(seat1);

                DateSeat seat2=new DateSeat();
                seat2.setNickName(context.getString(R.string.date_guide_name_second));
                seat2.setUserId(4);
                seat2.seatIndex= 2;
                seat2.paired=true;
                DateSeat partnerSeat2=new DateSeat();
                partnerSeat2.seatIndex= 1;
                partnerSeat2.setUserId(10);//对方userId
                seat2.partnerSeat=partnerSeat2;
                secondSeatHolder.bindSeat(seat2);

                break;


            default:
                break;
        }
    }

    /**
     * Needs guideView to be inflated already; it is called only from the constructor after
     * inflation.
     */
    private void initViews() {
        contentLayout = guideView.findViewById(R.id.guide_content);
        iconView = guideView.findViewById(R.id.guide_icon);
        actionButton = guideView.findViewById(R.id.guide_action);

        closeView = guideView.findViewById(R.id.guide_close);

        seatContainer = guideView.findViewById(R.id.guide_seat_container);
        // The cast requires the seat container's parent to be a RelativeLayout; it is sized two
        // seat widths wide and one seat high.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seatContainer.getLayoutParams();
        layoutParams.width = DateSeat.seatWidth * 2;
        layoutParams.height = DateSeat.seatHeight;
        layoutParams.topMargin = topMargin;
        seatContainer.setLayoutParams(layoutParams);
        View seatView1 = guideView.findViewById(R.id.guide_seat_first);
        ViewGroup.LayoutParams layoutParams1=seatView1.getLayoutParams();
        layoutParams1.width=DateSeat.seatWidth;
        layoutParams1.height=DateSeat.seatHeight;
        seatView1.setLayoutParams(layoutParams1);

        View seatView2 = guideView.findViewById(R.id.guide_seat_second);
        ViewGroup.LayoutParams layoutParams2=seatView2.getLayoutParams();
        layoutParams2.width=DateSeat.seatWidth;
        layoutParams2.height=DateSeat.seatHeight;
        seatView2.setLayoutParams(layoutParams2);


         // Holders wrap the seat views after they are sized; showStep needs both to exist.
         firstSeatHolder = new ViewHolder(seatView1);
         secondSeatHolder = new ViewHolder(seatView2);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Steps 0 to 3 advance to the next page, and step 4 closes the guide.
                switch (step) {
                    case 0:

                        showStep(1);
                        break;

                    case 1:
                        showStep(2);
                        break;

                    case 2:
                        showStep(3);
                        break;

                    case 3:
                        showStep(4);
                        break;

                    case 4:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs last, once the views, holders and listeners are all set up.
        showStep(0);
    }

}
