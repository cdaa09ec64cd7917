package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.dynamic.NewsVideoPlayerActivity;
import com.galmeto.meshow.main.more.CustomerServiceActivity;
import com.galmeto.meshow.main.more.SafeLoginActivity;
import com.galmeto.meshow.main.search.CustomerServceSearchActivity;
import com.galmeto.meshow.order.OrderConfirmActivity;
import com.galmeto.meshow.order.OrderPayActivity;
import com.galmeto.meshow.order.ProductDetailActivity;
import com.galmeto.meshow.room.redpackage.RedPacketActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers of the meshow app and its rooms: formatting of times, counts and money, rank
 * icons, and opening the app's pages (safe login, web pages, products, orders, red packets).
 */
public class MeshowUtil {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private MeshowUtil() {
    }

    // ---------------------------------------------------------------- formatting

    /** Day of the given time as yyyy-MM-dd. */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** Month and day of the given time as MM-dd. */
    public static String formatMonthDay(long timeMillis) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** Date and time of the given time as yyyy-MM-dd HH:mm:ss. */
    public static String formatDurationMs(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** Date and time, to the minute, of the given time. */
    public static String formatTime(Context context, long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** "x minutes ago" style text for a past time, relative to now. */
    public static String formatTimeAgo(Context context, long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        if (timeMillis > now) {
            timeMillis = now;
        }
        return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String formatLiveEndTime(Context context, long timeMillis) {
        return formatTimeAgo(context, timeMillis);
    }

    public static String formatLastLiveTime(Context context, long timeMillis) {
        return formatTimeAgo(context, timeMillis);
    }

    public static String formatRelativeTime(Context context, long timeMillis) {
        return formatTimeAgo(context, timeMillis);
    }

    /**
     * Time of day for today, "yesterday"-style relative day for the last week, otherwise the date.
     */
    public static String formatRelativeDateLabel(Context context, long timeMillis) {
        long now = System.currentTimeMillis();
        if (isSameDay(timeMillis, now)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
        }
        if (now - timeMillis < 7 * DAY_MS && timeMillis < now) {
            return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.DAY_IN_MILLIS).toString();
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatRelativeDate(Context context, long timeMillis) {
        return formatRelativeDateLabel(context, timeMillis);
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole days in the given span of milliseconds, rounded up; 0 for a span that has passed. */
    public static long millisToDays(long millis) {
        if (millis <= 0) {
            return 0;
        }
        return (millis + DAY_MS - 1) / DAY_MS;
    }

    /** Money in fen as yuan with two decimals. */
    public static String formatMoney(long fen) {
        return new DecimalFormat("0.00").format(fen / 100.0);
    }

    /** Count with a "w" (ten thousands) unit from 10000 on, one decimal. */
    public static String formatCountShort(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return new DecimalFormat("0.#").format(count / 10000.0) + "w";
    }

    public static String formatCount(Context context, long count) {
        return formatCountShort(count);
    }

    public static String formatCountLocalized(Context context, long count) {
        return formatCountShort(count);
    }

    public static String formatNumberWithUnit(Context context, long count) {
        return formatCountShort(count);
    }

    public static String formatCharmValue(Context context, long value) {
        return formatCountShort(value);
    }

    /** The text between two '#' marks, as a topic is shown. */
    public static String wrapWithHash(String text) {
        return "#" + (text == null ? "" : text) + "#";
    }

    /**
     * Offset at which the highlighted (trailing) part of a rank text starts: the text length less
     * the two characters of the mark.
     */
    public static int getLocaleOffset(Context context, int length) {
        return Math.max(0, length - 2);
    }

    // ---------------------------------------------------------------- levels and ranks

    /**
     * Medal drawable for the first three places (position 0..2), 0 (no medal, the number is shown)
     * for later places, -1 for a position that is not a place.
     */
    public static int getLevelDrawable(int position) {
        switch (position) {
            case 0:
                return com.galmeto.meshow.R.drawable.kk_rank_bg_1;
            case 1:
                return com.galmeto.meshow.R.drawable.kk_rank_bg_2;
            case 2:
                return com.galmeto.meshow.R.drawable.kk_rank_bg_3;
            default:
                return position < 0 ? -1 : 0;
        }
    }

    public static int getRankIcon(int position) {
        return getLevelDrawable(position);
    }

    /**
     * Width in pixels of the built-in rich level icon drawn 14dp high, keeping the icon's aspect
     * ratio; a level without an icon gets a square.
     */
    public static int getLevelBonus(int level) {
        int height = (int) (14 * com.galmeto.kkcommon.Global.density);
        int drawableId = com.galmeto.kkcommon.util.ResourceUtil.getVLevelDrawableId(level);
        android.graphics.drawable.Drawable drawable = drawableId == -1 ? null
                : com.galmeto.kkcommon.util.ResourceUtil.getDrawableById(drawableId);
        if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
            return height;
        }
        return drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight();
    }

    /**
     * Display name of a rich level, e.g. "Lv12".
     */
    public static String getRichLevelName(int level) {
        return "Lv" + level;
    }

    // ---------------------------------------------------------------- apps and files

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** Bitmap of a local picture file scaled down to about the given size. */
    public static Bitmap decodeThumbnail(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The user report rules, read from the app's assets. */
    public static String readRuleFile(Context context) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("report_rule.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- pages

    public static void openSafeLogin(Context context, abnormalLoginParam param) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SafeLoginActivity.class);
        intent.putExtra("param", param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openSafeLoginForResult(Activity activity, abnormalLoginParam param, int requestCode) {
        Intent intent = new Intent(activity, SafeLoginActivity.class);
        intent.putExtra("param", param);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showAbnormalLoginDialog(Context context, abnormalLoginParam param) {
        openSafeLogin(context, param);
    }

    public static void openWebPage(Context context, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        new WebViewBuilder().setContext(context).setTitle(title).setUrl(url).open();
    }

    public static void openWebView(Context context, String title, String url) {
        openWebPage(context, title, url);
    }

    public static void openWebActivity(Context context, String title, String url) {
        openWebPage(context, title, url);
    }

    public static void openWebPageWithOptions(Context context, String title, String url, boolean showH5Title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        new WebViewBuilder().setContext(context).setTitle(title).setUrl(url).setShowH5Title(showH5Title).open();
    }

    public static void openNewsVideoPlayer(Context context, int mediaDur, String mediaUrl, String imgUrl, int mediaType) {
        Intent intent = new Intent(context, NewsVideoPlayerActivity.class);
        intent.putExtra("mediaDur", mediaDur);
        intent.putExtra("mediaUrl", mediaUrl);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("mediaType", mediaType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void playVideo(Context context, int mediaDur, String mediaUrl, String imgUrl, int mediaType) {
        openNewsVideoPlayer(context, mediaDur, mediaUrl, imgUrl, mediaType);
    }

    /**
     * Opens the short-video recorder.
     */
    public static void openShortVideoEditor(Context context) {
        Intent intent = new Intent(context, com.galmeto.meshow.main.videoedit.ShortVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openProductDetail(Context context, long productId, long sellerId, boolean isPreview,
                                         int actorStockNum, boolean canPickUp, int requestCode) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("sellerId", sellerId);
        intent.putExtra("isPreview", isPreview);
        intent.putExtra("actorStockNum", actorStockNum);
        intent.putExtra("canPickUp", canPickUp);
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void openProductPage(Context context, long productId, long sellerId, boolean isPreview,
                                       int actorStockNum, boolean canPickUp, int requestCode) {
        openProductDetail(context, productId, sellerId, isPreview, actorStockNum, canPickUp, requestCode);
    }

    public static void openOrderConfirm(Activity activity, Serializable orderInfo, boolean canPickUp, int requestCode) {
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("canPickUp", canPickUp);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openOrderConfirmWithGift(Context context, Serializable orderInfo, int requestCode) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("fromGift", true);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openOrderPay(Activity activity, boolean fromGift, String orderNumber, long orderMoney, int requestCode) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("orderMoney", orderMoney);
        intent.putExtra("fromGift", fromGift);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A web link sent to a room: it opens as a web page above the room. Returns true when the room
     * is to be left for it; a page above the room keeps the room, so only an empty link (nothing
     * opened) and an opened page both answer false.
     */
    public static boolean handleRoomWebUrl(androidx.fragment.app.Fragment fragment, String url, long roomId) {
        if (TextUtils.isEmpty(url) || fragment == null || fragment.getContext() == null) {
            return false;
        }
        openWebPage(fragment.getContext(), "", url);
        return false;
    }

    /** Shares the page of a room (the H5 share host with the room id) under the given nickname. */
    public static void share(Context context, long roomId, String nickname) {
        Util.shareBySystem(context, nickname, nickname,
                com.galmeto.kkcommon.sns.MeshowServerConfig.KK_H5_SHARE_URL.getUrl() + roomId, null, 0, null);
    }

    /** Opens a room by id and source; the room screen takes its screen type from the room entry. */
    public static void enterRoom(Context context, long roomId, int roomSource) {
        Util.enterRoom(context, roomId, roomId, roomSource, 0);
    }

    /** The page of a user opened from a room card ("from" tells which card). */
    public static void openShopPageForType(Context context, long userId, int from) {
        Util.openUserProfile(context, userId, true, false, null, false);
    }

    public static void openRedPacket(Context context, long roomId, int roomSource) {
        Intent intent = new Intent(context, RedPacketActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomSource", roomSource);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Reloads the beauty (face filter) config, from the saved copy and then from the server. */
    public static void resetBeautyConfig(Context context) {
        STBeautyConfig.getInstance().loadConfig();
    }

    public static void openCustomerService(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The buyer is reached by phone: the dialer opens with the consignee's mobile number. */
    public static void contactBuyer(Activity activity, com.galmeto.meshow.room.struct.OrderInfo order) {
        if (activity == null || order == null || order.addrInfo == null
                || TextUtils.isEmpty(order.addrInfo.consigneeMobile)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.addrInfo.consigneeMobile)));
    }

    /** The buyer contacts the seller of the order in an IM chat. */
    public static void showOrderContactMenu(Activity activity, com.galmeto.meshow.room.struct.OrderInfo order) {
        if (activity == null || order == null || order.sellerId <= 0) {
            return;
        }
        com.galmeto.kkim.util.IMDetailUtil.openChatById(activity, order.sellerId,
                com.galmeto.kkim.util.IMDetailUtilKt.getDefaultType());
    }

    /** A seller picks a user to add as a sub-shop (customer service account); RESULT_OK once added. */
    public static void startAddSubShop(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CustomerServceSearchActivity.class), requestCode);
    }

    /** Customer service page, with the calling page's name as the "From" extra. */
    public static void openCustomerServiceWithTitle(Activity activity) {
        Intent intent = new Intent(activity, CustomerServiceActivity.class);
        intent.putExtra("From", activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    /** Hands the product id to a page intent being built (see IntentTimeCallback). */
    public static void productFriendlyInfo(long productId, Intent intent) {
        if (intent != null) {
            intent.putExtra("productId", productId);
        }
    }

    /**
     * Reports a finished room share to the server. The share message mode gives the platform:
     * 10083 wechat friend, 10084 wechat moments, 10085 qq friend, 10086 qq zone, anything else
     * (10088, capture share) weibo. For share types 5 and 6 the session and anchor ids go along as
     * relation and friend id; the share time is not sent.
     */
    public static void reportRoomShare(Context context, int mode, int shareType, long roomId, long timeStamp,
                                       long sessionId, long anchorId) {
        int platform;
        switch (mode) {
            case 10083:
                platform = 0;
                break;
            case 10084:
                platform = 1;
                break;
            case 10085:
                platform = 3;
                break;
            case 10086:
                platform = 4;
                break;
            default:
                platform = 2;
                break;
        }
        com.galmeto.kkcommon.sns.httpnew.HttpTaskManager.getInstance().submit(
                new com.galmeto.meshow.room.sns.req.RecordRoomShareReq(context, platform, roomId, shareType,
                        sessionId, anchorId, null));
    }

    /**
     * Shows the forced-exit dialog built from the extras kept by RoomErrorManager: forceTitle,
     * forceMsg, and forcePositiveStr/forceCancelStr with their jump URLs (forcePositiveUrl,
     * forceCancelUrl), opened when the button is pressed. The cancel button appears only when it has
     * a text. The dialog cannot be cancelled by back or outside touches.
     */
    public static Dialog createForceExitDialog(Context context, long userId, Bundle extras) {
        if (context == null || extras == null) {
            return null;
        }
        CharSequence positiveText = extras.getCharSequence("forcePositiveStr");
        CharSequence cancelText = extras.getCharSequence("forceCancelStr");
        com.galmeto.kkcommon.util.KKDialog.Builder builder = new com.galmeto.kkcommon.util.KKDialog.Builder(context)
                .setTitle(extras.getCharSequence("forceTitle"))
                .setMessage(extras.getCharSequence("forceMsg"))
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? context.getString(android.R.string.ok) : positiveText.toString(),
                        d -> openForceExitUrl(extras.getCharSequence("forcePositiveUrl")));
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText.toString(), d -> openForceExitUrl(extras.getCharSequence("forceCancelUrl")));
        }
        Dialog dialog = builder.create2();
        dialog.show();
        return dialog;
    }

    private static void openForceExitUrl(CharSequence url) {
        if (!TextUtils.isEmpty(url)) {
            com.galmeto.kkcommon.util.UrlChecker.INSTANCE.open(url.toString());
        }
    }
}
