/*
 * Binds a list of Prop records to rows of a name-card props list. Each row comes from a layout
 * whose view holder is cached in the row's tag, and a switch on the prop type decides images,
 * badges, the wear button and the remaining-time text. Data enters through the append and replace
 * methods, which sort the list and refresh count. The update methods change prop states in place
 * and then notify the list. isSelf is fixed at construction and decides whether click listeners,
 * the wear button and the validity text appear, so one adapter serves either the own card or
 * another user's card.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.Prop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PropsAdapter extends BaseAdapter {

    private final static String TAG = PropsAdapter.class.getSimpleName();

    /**
     * Value reported by getCount. Only the append and replace methods set it, to props.size()
     * after sorting. clearProps leaves it unchanged, so getView's size guard can return a blank
     * row for a position past the list's end.
     */
    private int count;

    private Context context;

    /**
     * Monitor for getCount, getView, appendProps, clearProps and the removal loops of the two
     * replace methods. The adds and sorts in the replace methods and the update methods run
     * outside it.
     */
    private Object lock = new Object();

    /**
     * Created in the constructor. In this class it is only dismissed: by refreshAndDismiss,
     * updateLuckState and updateCarState, each checking isShowing first.
     */
    private ProgressDialog progressDialog;

    private OnClickListener secondaryClickListener;

    public void setSecondaryClickListener(OnClickListener listener) {
        secondaryClickListener = listener;
    }

    /**
     * Kept sorted by Prop's natural ordering after every append or replace. getView indexes it
     * directly by list position.
     */
    private List<Prop> props;

    /**
     * Given to the wear button only when isSelf is true, and only for types 1, 2, 3, 4, 5 and the
     * default branch. Types 6 and 7 clear it.
     */
    private OnClickListener itemClickListener;

    private long userId;

    /**
     * getView writes it when it binds a type 8 prop whose luckIsLight is 1, so it holds the luckId
     * of the last such row drawn. Type 9 does the same in the next field.
     */
    private long lightLuckIdOfType8;

    private long lightLuckIdOfType9;

    private boolean isSelf = false;

    /**
     * isSelf is true only when the given id equals the current user id from MeshowSetting, read
     * once here. Later login changes do not update it.
     */
    public PropsAdapter(Context ctx, long UserId) {
        context = ctx;
        props = new ArrayList<Prop>(1);
        userId = UserId;
        progressDialog = new ProgressDialog(ctx);
        if (userId == MeshowSetting.getInstance().getUserId()) {
            isSelf = true;
        } else {
            isSelf = false;
        }

    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed. Click handlers find their Prop through the tags set on
        // the wear and continue views in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The whole bind runs under lock so it does not overlap appendProps or clearProps changing
        // props mid-row.
        synchronized (lock) {
            View v = convertView;
            int itemType = getItemViewType(position);
            Log.logDoTaskMsgIn(TAG, "getView" + position + " ==>itemType=" + itemType);
            PropsItem holder;
            // A recycled view is reused only if it contains pro_content, so a convertView from any
            // other layout is inflated again rather than cast to the wrong holder.
            if (v == null || v.findViewById(R.id.pro_content) == null) {
                v = LayoutInflater.from(context).inflate(R.layout.kk_name_card_props_item, parent, false);
                holder = new PropsItem();

                holder.contentImage = v.findViewById(R.id.pro_content);
                holder.wearAvatar = v.findViewById(R.id.wear_content);
                holder.uselessImage = (ImageView) v.findViewById(R.id.pro_useless);
                holder.infoText = v.findViewById(R.id.pro_text);
                holder.luckyIdText = v.findViewById(R.id.lucky_id);
                holder.continueText = v.findViewById(R.id.pro_continue);
                holder.validLayout = v.findViewById(R.id.linear_valid);
                holder.wearText = v.findViewById(R.id.wear);
                holder.nameText = v.findViewById(R.id.kk_props_name);
                holder.nameLayout = v.findViewById(R.id.kk_props_name_layout);

                v.setTag(holder);
            } else {
                holder = (PropsItem) v.getTag();
            }
            // Clearing both images first keeps a recycled row from showing the previous prop's
            // picture while Glide loads the new one. The info text is hidden until a case shows it
            // again.
            holder.contentImage.setImageResource(0);
            holder.wearAvatar.getAvatarView().setImageResource(0); // 一定要先设成空
            holder.infoText.setVisibility(View.INVISIBLE);

            // Returning the cleared row covers positions past the list size, which can happen
            // after clearProps because count is not reset there.
            if (null == props || props.size() <= position) {
                return v;
            }

            Prop prop = props.get(position);
            if (prop.type == 8 && prop.luckIsLight == 1) {
                lightLuckIdOfType8 = prop.luckId;
            }

            if (prop.type == 9 && prop.luckIsLight == 1) {
                lightLuckIdOfType9 = prop.luckId;
            }

            // Tagging both buttons with the Prop lets one shared listener tell which row was
            // tapped.
            holder.wearText.setTag(prop);
            holder.continueText.setTag(prop);

            // The avatar, lucky-id badge and content image start hidden on every bind. Each case
            // below turns on only what its type shows, so no stale view carries over from
            // recycling.
            holder.wearAvatar.setVisibility(View.GONE);
            holder.wearAvatar.clearWear();

            holder.luckyIdText.setVisibility(View.GONE);

            holder.contentImage.setVisibility(View.GONE);
            if (isSelf) {
                holder.validLayout.setVisibility(View.VISIBLE);
            } else {
                holder.validLayout.setVisibility(View.GONE);
            }
            String content;
            // Case values are Prop.type codes. Each branch sets the wear state, badge image and
            // info text for its type, and the code after the switch then applies overrides that
            // hold for every type.
            switch (prop.type) {
                // For type 1, a thumbnail is shown when thumbUrl is set. Only PROPS_IN shows the
                // in-use badge and an active wear label, and any other state hides the wear
                // button.
                case 1:

                    if (isSelf) {
                        holder.wearText.setOnClickListener(itemClickListener);
                    } else {
                        holder.wearText.setOnClickListener(null);
                        holder.continueText.setVisibility(View.GONE);
                        holder.continueText.setOnClickListener(null);
                    }

                    if (!TextUtils.isEmpty(prop.thumbUrl)) {
                        holder.contentImage.setVisibility(View.VISIBLE);
                        loadThumb(prop, holder.contentImage);
                    }
                    if (prop.propState == PROPS_IN) {
                        holder.uselessImage.setVisibility(View.VISIBLE);
                        holder.uselessImage.setImageResource(R.drawable.kk_name_card_luckid_use);
                        holder.setWearState(R.string.kk_car_in, true);
                    } else {
                        holder.uselessImage.setVisibility(View.GONE);
                        holder.wearText.setVisibility(View.GONE);
                    }
                    if (isSelf) {
                        holder.infoText.setVisibility(View.VISIBLE);
                        content = formatLeftTime(prop.leftTime, prop.luckIdState, prop.luckId, prop.luckRemainDays, prop.luckNewIdType, prop.type);
                        holder.infoText.setText(Html.fromHtml(content + "<br /> "));
                    } else {
                        holder.infoText.setVisibility(View.INVISIBLE);
                    }
                    break;
                // For type 3, the lucky id is drawn as text on a coloured badge, and nothing here
                // is set when luckId is 0 or less. Example: luckNewIdType 1 with iconType 2 picks
                // the purple background. If luckIsLight is not 1, that drawable is turned grey
                // with dark text.
                case 3:

                    holder.continueText.setVisibility(View.GONE);
                    holder.continueText.setOnClickListener(null);
                    if (isSelf) {
                        holder.uselessImage.setVisibility(View.GONE);
                        holder.wearText.setOnClickListener(itemClickListener);
                    } else {
                        holder.wearText.setOnClickListener(null);
                    }

                    holder.luckyIdText.setVisibility(View.VISIBLE);
                    if (prop.luckId > 0) {
                        if (prop.luckNewIdType == 1 || prop.luckNewIdType == 3 || prop.luckNewIdType == 4) {
                            Drawable d = context.getResources().getDrawable(R.drawable.kk_lucky_id_orange_bg);
                            int resId = R.drawable.kk_lucky_id_orange_bg;
                            if (prop.iconType == 1) {
                                d = context.getResources().getDrawable(R.drawable.kk_lucky_id_black_bg);
                                resId = R.drawable.kk_lucky_id_black_bg;
                            } else if (prop.iconType == 2) {
                                d = context.getResources().getDrawable(R.drawable.kk_lucky_id_purple_bg);
                                resId = R.drawable.kk_lucky_id_purple_bg;
                            } else if (prop.iconType == 3) {
                                d = context.getResources().getDrawable(R.drawable.kk_lucky_id_red_bg);
                                resId = R.drawable.kk_lucky_id_red_bg;
                            } else if (prop.iconType == 4) {
                                d = context.getResources().getDrawable(R.drawable.kk_lucky_id_orange_bg);
                            }
                            // The unlit path changes and applies this Drawable instance. The lit
                            // path sets resId as a resource instead. For iconType 4, resId stays
                            // at its orange default, which matches d.
                            if (d != null) {
                                if (prop.luckIsLight != 1) {
                                    Util.toGrayscale(d);
                                    holder.luckyIdText.setTextColor(context.getResources().getColor(R.color.kk_luckid_darkgraw));
                                    // View.setBackground exists only from API 16, so older devices
                                    // use the deprecated setter. The method's NewApi suppression
                                    // covers the newer call.
                                    if (Build.VERSION.SDK_INT < 16)
                                        holder.luckyIdText.setBackgroundDrawable(d);
                                    else
                                        holder.luckyIdText.setBackground(d);
                                } else {
                                    holder.luckyIdText.setTextColor(context.getResources().getColor(R.color.kk_fffcf0));
                                    holder.luckyIdText.setBackgroundResource(resId);
                                }
                            }
                        } else if (prop.luckNewIdType == 40 || prop.luckNewIdType == 41 || prop.luckNewIdType == 42 || prop.luckNewIdType == 43 || prop.luckNewIdType == 44 || prop.luckNewIdType == 45) {
                            Drawable d = context.getResources().getDrawable(R.drawable.kk_namecard_sheng_id);
                            if (d != null) {
                                holder.luckyIdText.setTextColor(context.getResources().getColor(R.color.kk_luckid_sheng_orange));
                                holder.luckyIdText.setBackgroundDrawable(d);
                            }
                        }
                        holder.luckyIdText.setText(String.valueOf(prop.luckId));
                        // A badge in use shows the default-id label. An idle badge whose
                        // luckIdState is 1 offers the use action. Every other combination hides
                        // the wear button.
                        if (prop.propState == PROPS_IN) {
                            holder.uselessImage.setVisibility(View.VISIBLE);
                            holder.uselessImage.setImageResource(R.drawable.kk_name_card_luckid_use);
                            holder.setWearState(R.string.kk_props_default_id, true);

                        } else if (prop.propState == PROPS_IDLE && prop.luckIdState == 1) {
                            holder.setWearState(R.string.kk_prop_item_dialog_use, false);
                            holder.uselessImage.setVisibility(View.GONE);
                        } else {
                            holder.wearText.setVisibility(View.GONE);
                            holder.uselessImage.setVisibility(View.GONE);
                        }

                        if (isSelf) {
                            holder.infoText.setVisibility(View.VISIBLE);
                            content = formatLeftTime(prop.leftTime, prop.luckIdState, prop.luckId, prop.luckRemainDays, prop.luckNewIdType, prop.type);
                            holder.infoText.setText(Html.fromHtml(content + "<br /> "));
                        } else {
                            holder.infoText.setVisibility(View.INVISIBLE);
                        }

                    }
                    break;
                // For type 5, the layout matches type 1, but it uses the car-in badge and also
                // offers the use action when the state is PROPS_IDLE.
                case 5:
                    holder.continueText.setVisibility(View.GONE);
                    holder.continueText.setOnClickListener(null);
                    if (isSelf) {
                        holder.wearText.setOnClickListener(itemClickListener);
                    } else {
                        holder.wearText.setOnClickListener(null);
                    }

                    if (!TextUtils.isEmpty(prop.thumbUrl)) {
                        holder.contentImage.setVisibility(View.VISIBLE);
                        loadThumb(prop, holder.contentImage);
                    }
                    if (prop.propState == PROPS_IN) {
                        holder.uselessImage.setVisibility(View.VISIBLE);
                        holder.uselessImage.setImageResource(R.drawable.kk_name_card_car_in);
                        holder.setWearState(R.string.kk_car_in, true);
                    } else if (prop.propState == PROPS_IDLE) {
                        holder.uselessImage.setVisibility(View.GONE);
                        holder.setWearState(R.string.kk_prop_item_dialog_use, false);
                    } else {
                        holder.wearText.setVisibility(View.GONE);
                        holder.uselessImage.setVisibility(View.GONE);
                    }
                    if (isSelf) {
                        holder.infoText.setVisibility(View.VISIBLE);
                        content = formatLeftTime(prop.leftTime, prop.luckIdState, prop.luckId, prop.luckRemainDays, prop.luckNewIdType, prop.type);
                        holder.infoText.setText(Html.fromHtml(content + "<br /> "));
                    } else {
                        holder.infoText.setVisibility(View.INVISIBLE);
                    }
                    break;
                // For type 2, the state comes from the global stealth flag in MeshowSetting, not
                // from the prop. So every type 2 row shows the same state, and it only changes
                // when the list is redrawn.
                case 2:
                    holder.wearText.setVisibility(View.VISIBLE);
                    if (isSelf) {
                        holder.wearText.setOnClickListener(itemClickListener);
                    } else {
                        holder.wearText.setOnClickListener(null);
                    }
                    holder.contentImage.setVisibility(View.VISIBLE);
                    GlideUtil.loadImageRes(holder.contentImage, R.drawable.kk_namecard_stealth);
                    if (MeshowSetting.getInstance().isStealth()) {
                        holder.uselessImage.setVisibility(View.GONE);
                        holder.setWearState(R.string.kk_me_invisible_ing, true);
                    } else {
                        holder.uselessImage.setVisibility(View.GONE);
                        holder.setWearState(R.string.kk_me_invisible, false);
                    }

                    if (isSelf) {
                        holder.uselessImage.setVisibility(View.GONE);
                        holder.infoText.setVisibility(View.VISIBLE);
                        content = formatLeftTime(prop.leftTime, prop.luckIdState, prop.luckId, prop.luckRemainDays, prop.luckNewIdType, prop.type);
                        holder.infoText.setText(Html.fromHtml(content + "<br /> "));
                    } else {
                        holder.infoText.setVisibility(View.INVISIBLE);
                    }

                    holder.continueText.setVisibility(View.GONE);
                    holder.continueText.setOnClickListener(null);
                    break;
                // For a medal, a row counts as worn when medalType is 2, or otherwise when
                // lightState is 1. The info text is filled for every user but made visible only on
                // the user's own card.
                case 4: // 勋章
                    if (isSelf) {
                        holder.infoText.setVisibility(View.VISIBLE);
                        holder.wearText.setOnClickListener(itemClickListener);
                    } else {
                        holder.infoText.setVisibility(View.INVISIBLE);
                        holder.wearText.setOnClickListener(null);
                    }

                    if (!TextUtils.isEmpty(prop.thumbUrl)) {
                        holder.contentImage.setVisibility(View.VISIBLE);
                        loadThumb(prop, holder.contentImage);
                    }
                    if (prop.medalType == 2) { // 徽章
                        holder.uselessImage.setVisibility(View.VISIBLE);
                        holder.uselessImage.setImageResource(R.drawable.kk_name_card_medal_use);
                        holder.setWearState(R.string.kk_prop_wearing, true);
                    } else {
                        if (prop.lightState == 1) {
                            holder.uselessImage.setVisibility(View.VISIBLE);
                            holder.uselessImage.setImageResource(R.drawable.kk_name_card_medal_use);
                            holder.setWearState(R.string.kk_prop_wearing, true);
                        } else {
                            holder.uselessImage.setVisibility(View.GONE);
                            holder.setWearState(R.string.kk_prop_wear, false);
                        }
                    }
                    content = formatLeftTime(prop.leftTime, prop.luckIdState, prop.luckId, prop.luckRemainDays, prop.luckNewIdType, prop.type);
                    holder.infoText.setText(Html.fromHtml(content + "<br /> "));
                    holder.continueText.setVisibility(View.GONE);
                    holder.continueText.setOnClickListener(null);
                    break;
                // Ticket rows with idTicketId 1 or 2 show only a count and have no click handlers.
                // Only id 1 gets the ticket image, so an id 2 row shows an empty image view.
                case 6: // 幸运券
                    holder.wearText.setOnClickListener(null);
                    holder.continueText.setOnClickListener(null);
                    holder.contentImage.setVisibility(View.VISIBLE);
                    holder.continueText.setVisibility(View.GONE);
                    if (prop.idTicketId == 1) {
                        GlideUtil.loadImageRes(holder.contentImage, R.drawable.kk_namecard_luckyticket);
                    }
                    if (prop.idTicketId == 1 || prop.idTicketId == 2) {
                        holder.uselessImage.setVisibility(View.GONE);
                        holder.wearText.setVisibility(View.GONE);
                    }
                    if (prop.idTicketId == 1 || prop.idTicketId == 2) {
                        String value = prop.idTicketCount + "";
                        holder.infoText.setVisibility(View.VISIBLE);
                        holder.infoText.setText(Html.fromHtml(context.getString(R.string.kk_prop_ticket_count, value) + "<br /> "));
                    }
                    break;
                // For type 7, a validity range is shown only when ticketId is positive. Start and
                // end are formatted with patterns read from string resources and joined, and
                // otherwise the info text is empty.
                case 7:
                    holder.wearText.setOnClickListener(null);
                    holder.continueText.setVisibility(View.GONE);
                    holder.continueText.setOnClickListener(null);
                    if (!TextUtils.isEmpty(prop.thumbUrl)) {
                        holder.contentImage.setVisibility(View.VISIBLE);
                        loadThumb(prop, holder.contentImage);
                    }
                    if (prop.propState == PROPS_IN) {
                        holder.uselessImage.setVisibility(View.VISIBLE);
                        holder.uselessImage.setImageResource(R.drawable.kk_name_card_luckid_use);
                        holder.setWearState(R.string.kk_car_in, true);
                    } else if (prop.propState == PROPS_IDLE) {
                        holder.setWearState(R.string.kk_prop_item_dialog_use, false);
                        holder.uselessImage.setVisibility(View.GONE);
                    } else {
                        holder.wearText.setVisibility(View.GONE);
                        holder.uselessImage.setVisibility(View.GONE);
                    }
                    if (isSelf) {
                        holder.infoText.setVisibility(View.VISIBLE);
                        content = "";
                        if (prop.ticketId > 0) {
                            SimpleDateFormat startDate = new SimpleDateFormat(context.getString(R.string.kk_ticket_start_time), Locale.getDefault());
                            SimpleDateFormat endDate = new SimpleDateFormat(context.getString(R.string.kk_ticket_end_time), Locale.getDefault());

                            content = startDate.format(prop.startTime) + endDate.format(prop.endTime);
                        }

                        holder.infoText.setText(Html.fromHtml(content + "<br /> "));
                    } else {
                        holder.infoText.setVisibility(View.INVISIBLE);
                    }
                    break;
                // In the default branch, luckIsLight decides whether the row is worn. Types 8, 101
                // and 103 draw smallUrl through the wear avatar with imgType, and other types load
                // it into the plain image. validType 1 shows the remaining time, 2 shows forever,
                // 3 shows valid, and any other value hides the text.
                default:
                    holder.continueText.setVisibility(View.GONE);
                    holder.continueText.setOnClickListener(null);
                    if (isSelf) {
                        holder.wearText.setOnClickListener(itemClickListener);
                    } else {
                        holder.wearText.setOnClickListener(null);
                    }
                    if (prop.luckIsLight == 1) {
                        holder.uselessImage.setVisibility(View.VISIBLE);
                        holder.uselessImage.setImageResource(R.drawable.kk_name_card_medal_use);
                        holder.setWearState(R.string.kk_prop_wearing, true);
                    } else {
                        holder.uselessImage.setVisibility(View.GONE);
                        holder.setWearState(R.string.kk_prop_wear, false);
                    }
                    if (prop.type != 8 && prop.type != 101 && prop.type != 103) {
                        if (!TextUtils.isEmpty(prop.smallUrl)) {
                            holder.contentImage.setVisibility(View.VISIBLE);
                            loadSmallImage(prop, holder.contentImage);
                        }
                    } else {
                        if (!TextUtils.isEmpty(prop.smallUrl)) {
                            holder.wearAvatar.setVisibility(View.VISIBLE);
                            holder.wearAvatar.showWearByType(prop.imgType, prop.smallUrl);
                        }
                    }

                    if (isSelf) {
                        holder.infoText.setVisibility(View.VISIBLE);
                        int validType = prop.validType;
                        if (validType == 1) {
                            content = formatLeftTime(prop.leftTime, prop.luckIdState, prop.luckId, prop.luckRemainDays, prop.luckNewIdType, prop.type);
                            holder.infoText.setText(Html.fromHtml(content + "<br /> "));
                        } else if (validType == 2) {
                            String forever = Util.getStringRes(R.string.kk_forever);
                            holder.infoText.setText(forever);
                        } else if (validType == 3) {
                            String valid = Util.getStringRes(R.string.kk_valid);
                            holder.infoText.setText(valid);
                        } else {
                            holder.infoText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.infoText.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

            // Applied after the switch, so a type 103 row hides its info text even when the
            // default branch filled it.
            if (prop.type == 103)
                holder.infoText.setVisibility(View.INVISIBLE);

            // These overrides run after every case: the user's own card never keeps the in-use
            // badge, and another user's card never keeps the wear button. For example, an own car
            // in PROPS_IN first sets the badge visible, and this step hides it again.
            if (isSelf)
                holder.uselessImage.setVisibility(View.GONE);
            else
                holder.wearText.setVisibility(View.GONE);

            // Types 1 and 3 never show the name label. Longer names are cut: a 7-character name
            // keeps 5 characters plus an ellipsis, while a 6-character name is shown whole.
            if (!TextUtils.isEmpty(prop.name) && prop.type != 1 && prop.type != 3) {

                String name = prop.name;
                if (name.length() > 6) {
                    name = name.substring(0, 5) + "...";
                }

                holder.nameText.setText(name);
                holder.nameLayout.setVisibility(View.VISIBLE);
            } else {
                holder.nameLayout.setVisibility(View.GONE);
            }

            return v;
        }
    }

    /**
     * propState codes set by updateCarState and updatePropStateByLuckId. formatLeftTime also
     * compares the lucky-id state to PROPS_IN.
     */
    private static final int PROPS_IN = 1;
    private static final int PROPS_IDLE = 2;

    /**
     * View holder stored in each row's tag so a recycled row skips the findViewById lookups.
     */
    class PropsItem {
        TextView continueText;
        public TextView wearText;
        ImageView contentImage, uselessImage;
        WearAvatarView wearAvatar;
        TextView infoText;
        TextView luckyIdText;

        View validLayout;
        TextView nameText;
        LinearLayout nameLayout;

        /**
         * Makes the wear button visible with white text. It uses an orange rounded background when
         * the prop is in use and a grey one otherwise, then sets the label from the string
         * resource id.
         */
        public void setWearState(int stateResID, boolean isprop_in)
        {
            wearText.setVisibility(View.VISIBLE);
            if (isprop_in) {
                wearText.setTextColor(ResourceUtil.getColorById(R.color.kk_white));
                wearText.setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.kk_bg_with_corner_ff9b19));
            } else {
                wearText.setTextColor(ResourceUtil.getColorById(R.color.kk_white));
                wearText.setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.kk_bg_with_corner_aaaaaa));
            }
            wearText.setText(stateResID);
        }
    }

    /**
     * Returns quietly on a null prop, URL or view. An empty URL still reaches Glide, so callers
     * check it with TextUtils.isEmpty first.
     */
    private void loadThumb(Prop prop, ImageView imageView) {
        if (prop == null)
            return;
        String _url = prop.thumbUrl;
        if (_url == null || imageView == null)
            return;
        GlideUtil.loadImageUrl(imageView, _url);
    }

    /**
     * Same as loadThumb, but reads smallUrl. It is used by the default branch for types other than
     * 8, 101 and 103.
     */
    private void loadSmallImage(Prop prop, ImageView imageView) {
        if (prop == null) {
            return;
        }
        String _url = prop.smallUrl;
        if (_url == null || imageView == null)
            return;
        GlideUtil.loadImageUrl(imageView, _url);
    }

    /**
     * 导入道具列表（勋章刷新）
     */
    public void replaceMedalProps(List<Prop> bsmPropsList) {
        // A null or empty list returns early, so the medals already in the list are kept. The loop
        // runs backwards so a removal does not shift entries not yet visited. A null entry returns
        // from the whole method, so nothing is added or notified.
        if (bsmPropsList == null || bsmPropsList.size() == 0)
            return;
        synchronized (lock) {
            // 删除列表中勋章类型道具
            for (int index = props.size() - 1; index >= 0; index--) {
                Prop currentObj = props.get(index);
                if (currentObj == null) {
                    return;
                }
                if (currentObj.type == 4) {
                    props.remove(index);
                }
            }
        }
        // 加入勋章
        props.addAll(bsmPropsList);
        Collections.sort(props);
        count = props.size();
        notifyDataSetChanged();
    }

    /**
     * 导入道具列表
     */
    public void appendProps(List<Prop> bsmPropsList) {
        // The argument must not be null, because its size is read for logging before any check. An
        // empty list leaves the adapter unchanged and does not notify.
        Log.logVerbose(TAG, "appendData prop size = " + bsmPropsList.size());
        if (bsmPropsList.size() == 0)
            return;
        synchronized (lock) {
            props.addAll(bsmPropsList);
            Collections.sort(props);
            count = props.size();
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list but does not reset count or notify. The list view refreshes only on a later
     * append, replace or update.
     */
    public void clearProps() {
        synchronized (lock) {
            if (null != props) {
                props.clear();
            }
        }
    }

    /**
     * 导入道具列表
     */
    public void replacePropsOfType(List<Prop> bsmPropsList, int type) {
        // Removes every prop of the given type, then adds the new ones. Passing an empty list just
        // removes that type, but the argument must not be null because addAll runs on it. As in
        // replaceMedalProps, a null entry ends the method before anything is added.
        synchronized (lock) {
            // 删除此类型的道具
            for (int index = props.size() - 1; index >= 0; index--) {
                Prop currentObj = props.get(index);
                if (currentObj == null) {
                    return;
                }
                if (currentObj.type == type) {
                    props.remove(index);
                }
            }
        }

        // 加入新道具
        props.addAll(bsmPropsList);
        Collections.sort(props);
        count = props.size();
        notifyDataSetChanged();
    }

    /**
     * clear all props
     */
    public void clear() {
        // Same as clearProps, so count and the displayed rows stay as they are until the next
        // notify.
        clearProps();
    }

    /**
     * Redraws rows from the current props without re-sorting or updating count, then closes the
     * dialog if it is open.
     */
    public void refreshAndDismiss() {
        notifyDataSetChanged();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * set listener for item ui
     *
     * @param listener
     */
    public void setItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 显示剩余时间
     *
     * @param left     剩余毫秒数
     * @param state    幸运号状态
     * @param old_id   luck id
     * @param days
     * @param renew_id 幸运号类型
     * @param type     道具类型
     * @return
     */
    private String formatLeftTime(long left, int state, int old_id, int days, int renew_id, int type) {
        // Days are rounded up from milliseconds. For example, 36 hours (129,600,000 ms) gives 1.5
        // and rounds to 2, while 1 ms gives 1 and shows tomorrow. A left of -1 rounds to 0, so the
        // general path below reports forever only through its explicit check. renew_id 2 switches
        // to the regnalname wording throughout.
        int floor_day = (int) Math.ceil(left / (24 * 60 * 60 * 1000.0));
        Log.logDoTaskMsgIn(TAG, "day=" + floor_day);
        // The lucky-id wording applies only to a positive id with state 1, 2 or 3. Any other state
        // falls through to the type-based and general rules below.
        if (old_id > 0) {
            if (state == PROPS_IN) {
                // For an active id, 1 day shows tomorrow, 2 to 7 days use the coloured day string,
                // and longer periods use the plain one. Zero or fewer days also shows tomorrow.
                if (floor_day > 0) {
                    if (floor_day == 1) {
                        if (renew_id == 2) {
                            return context.getString(R.string.kk_prop_lefttime_regnalname_tomorrow);
                        }
                        return context.getString(R.string.kk_prop_lefttime_tomorrow);
                    }
                    if (floor_day <= 7) {
                        if (renew_id == 2) {
                            return context.getString(R.string.kk_prop_lefttime_day_regnalname_color, String.valueOf(floor_day));
                        }
                        return context.getString(R.string.kk_prop_lefttime_day_color, String.valueOf(floor_day));
                    }
                    if (renew_id == 2) {
                        return context.getString(R.string.kk_prop_lefttime_day_regnalname, String.valueOf(floor_day));
                    }
                    return context.getString(R.string.kk_prop_lefttime_day, String.valueOf(floor_day));
                }
                return context.getString(R.string.kk_prop_lefttime_tomorrow);
            }
            // State 2 shows the days parameter, not the value from left. State 3 shows save days
            // only for renew_id 1, 3 and 4.
            if (state == 2) {
                if (renew_id == 2) {
                    return context.getString(R.string.kk_prop_lefttime_regnalname_none);
                }
                return context.getString(R.string.kk_luck_remaindays, String.valueOf(days));
            }
            if (state == 3) {
                if (renew_id == 1 || renew_id == 3 || renew_id == 4) {
                    return ResourceUtil.getStringFormatted(R.string.kk_luck_savedays, days);
                }
                if (renew_id == 2) {
                    return context.getString(R.string.kk_prop_lefttime_regnalname_none_me);
                }
                return context.getString(R.string.kk_luck_savedays_none);
            }
        }

        // Type 2 rows skip the forever and zero checks, so a left of -1 shows none here instead of
        // forever.
        if (type == 2) {
            if (floor_day > 0) {
                if (floor_day == 1) {
                    return context.getString(R.string.kk_prop_lefttime_tomorrow);
                }
                if (floor_day <= 7) {
                    return context.getString(R.string.kk_prop_lefttime_day_color, String.valueOf(floor_day));
                }
                return context.getString(R.string.kk_prop_lefttime_day, String.valueOf(floor_day));
            }
            return context.getString(R.string.kk_prop_lefttime_none);
        }
        // -1 is the forever value and 0 means nothing remains. Other values use the same 1, 2 to 7
        // and over 7 day steps. For example, 10 days gives the plain day string.
        if (left == -1) {
            return context.getString(R.string.kk_prop_lefttime_forever);
        }
        if (left == 0) {
            return context.getString(R.string.kk_prop_lefttime_none);
        }
        if (floor_day > 0) {
            if (floor_day == 1) {
                return context.getString(R.string.kk_prop_lefttime_tomorrow);
            }
            if (floor_day <= 7) {
                return context.getString(R.string.kk_prop_lefttime_day_color, String.valueOf(floor_day));
            }
            return context.getString(R.string.kk_prop_lefttime_day, String.valueOf(floor_day));
        }
        return context.getString(R.string.kk_prop_lefttime_none);
    }

    /**
     * 更新幸运ID状态
     */
    public void updateLuckState(int lucky, long expires, int rmb, int succRsp) {

        // expires is an absolute time in milliseconds, so leftTime becomes the time remaining from
        // now. The state change runs whatever succRsp is, and it is done without holding lock.
        int i;
        for (i = 0; i < props.size(); i++) {
            if (lucky == props.get(i).luckId) {
                props.get(i).luckIdState = 1;
                props.get(i).leftTime = expires - System.currentTimeMillis();
            }
        }

        // Only on a successful response, each prop with idTicketId 1 loses 4 tickets per unit of
        // rmb. For example, rmb 2 removes 8. The count is not limited at zero.
        if (succRsp == 0) {
            for (i = 0; i < props.size(); i++) {
                if (props.get(i).idTicketId == 1) {
                    int count = props.get(i).idTicketCount;
                    props.get(i).idTicketCount = count - 4 * rmb;
                }
            }
        }

        // Notifying and closing the dialog happen for both success and failure, so the list always
        // shows the lucky-id state set above.
        notifyDataSetChanged();

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 更新道具状态
     *
     * @param carUcId
     */
    public void updateCarState(long carUcId, int succRsp) {

        // Only on success: props with a carId of 0 or less are left alone. The car whose ucId
        // matches becomes PROPS_IN and every other car becomes PROPS_IDLE, so at most one matching
        // car is in use. The dialog is dismissed either way.
        int i;
        if (succRsp == 0) {
            for (i = 0; i < props.size(); i++) {
                if (props.get(i).carId <= 0)// skip non-car props
                {
                    continue;
                }
                if (carUcId == props.get(i).ucId) {
                    props.get(i).propState = PROPS_IN;
                } else {
                    props.get(i).propState = PROPS_IDLE;
                }
            }
            notifyDataSetChanged();
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void updatePropStateByLuckId(int LuckId, int succRsp) {

        // Same single-active rule as updateCarState, applied to props with a positive luckId. It
        // does not dismiss the progress dialog, and on failure it changes nothing and does not
        // notify.
        if (succRsp == 0) {
            for (int i = 0; i < props.size(); i++) {
                if (props.get(i).luckId <= 0) {
                    continue;
                }
                if (LuckId == props.get(i).luckId) {
                    props.get(i).propState = PROPS_IN;
                } else {
                    props.get(i).propState = PROPS_IDLE;
                }

            }

            notifyDataSetChanged();
        }
    }
}
