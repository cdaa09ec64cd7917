package com.galmeto.meshow.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.util.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Runs the program as a person does, for the tests of its jobs: the local stand-in server that
 * the kk.server setting points at, the splash, the main looper with its clock, clicks on what a
 * screen shows, and each screen's text and picture (target/screens/NAME.png).
 */
public final class ProgramRun {

    private ProgramRun() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer(0, 0);
        server.start();
        System.setProperty("kk.server", "http://127.0.0.1:" + server.httpPort());
        System.setProperty("kk.im.appid", "1400000001");
        return server;
    }

    public static Loading launch() {
        followed.clear();
        noReminder = false;
        com.galmeto.kkcommon.sns.httpnew.HttpMessageDump.getInstance().addCallback(checks);
        // Android creates a bound service (BIND_AUTO_CREATE); Robolectric hands on only a binder
        // registered for it: the short video recorder's music service, as the device would
        com.galmeto.meshow.main.videoedit.MusicService music = Robolectric.setupService(com.galmeto.meshow.main.videoedit.MusicService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), music.getClass()), music.onBind(null));
        return Robolectric.buildActivity(Loading.class).setup().get();
    }

    /** Starts the program for the first time: the agreement is accepted and the guest logged in. */
    public static MainActivity startAsGuest() throws InterruptedException {
        Loading loading = launch();
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                loading.getString(com.galmeto.kkaudio.R.string.kk_agreement_agree));
        return mainActivity();
    }

    /** Keeps an account as a former login did: the agreement accepted, the user, its token and credentials. */
    public static void saveAccount(long userId, String token, String username, String password) {
        KKSpUtil.getSp().putInt("userAgreeResult_3.1.3", 1);
        CommonSetting.getInstance().setUserId(userId);
        CommonSetting.getInstance().setToken(token);
        CommonSetting.getInstance().setUP(Util.buildEncryptedCredentials(username, password));
        CommonSetting.getInstance().setLoginType(-2);
    }

    /** Starts the program as a user with a saved account and returns its MainActivity, once the login gave a new token. */
    public static MainActivity startAs(StandInServer server, String username, String password) throws InterruptedException {
        Store.User user = server.store().findByName(username);
        String old = server.store().issueToken(user);
        saveAccount(user.userId, old, username, password);
        launch();
        MainActivity main = mainActivity();
        assertTrue("the saved account is logged in with a new token", waitFor(() ->
                user.token != null && !user.token.equals(old) && user.token.equals(CommonSetting.getInstance().getToken())));
        return main;
    }

    /**
     * Another person takes the phone: on the main screen's Me tab, Settings, Change account, Add account, Account,
     * the name and password typed, Log in (its teenager reminder tapped away) and back from Settings to the Me tab.
     */
    public static void switchAccount(StandInServer server, MainActivity main, String username, String password) throws InterruptedException {
        Store.User user = server.store().findByName(username);
        View home = main.getWindow().getDecorView();
        click(home, main.getString(com.galmeto.meshow.R.string.kk_navigation_tab_me));
        assertTrue("the Me tab shows", waitFor(() -> find(home, "Settings", true) != null));
        click(home, "Settings");
        com.galmeto.meshow.main.more.SettingActivity settings = next(com.galmeto.meshow.main.more.SettingActivity.class);
        click(settings.getWindow().getDecorView(), "Change account");
        click(next(com.galmeto.meshow.account.ChangeAccountActivity.class).getWindow().getDecorView(), "Add account");
        com.galmeto.meshow.account.UserLogin login = next(com.galmeto.meshow.account.UserLogin.class);
        tap(login.findViewById(com.galmeto.meshow.R.id.agree));
        click(login.getWindow().getDecorView(), "Account");
        com.galmeto.meshow.account.StartKKLogin kk = next(com.galmeto.meshow.account.StartKKLogin.class);
        ((android.widget.EditText) kk.findViewById(com.galmeto.meshow.R.id.edit_phone)).setText(username); // typed
        ((android.widget.EditText) kk.findViewById(com.galmeto.meshow.R.id.edit_verify_code)).setText(password);
        click(kk.getWindow().getDecorView(), "Log in");
        assertTrue(username + " is logged in", waitFor(() -> user.token != null && user.token.equals(CommonSetting.getInstance().getToken())));
        assertTrue(waitFor(() -> kk.isFinishing() && reminderShows()));
        tapReminderAway();
        back(settings);
    }

    /** Runs the main looper, with its clock, for the given time; answers on other threads get real time too. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            endFinished();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most 15 s of its clock (answers come on
     * other threads); on a loaded machine it then waits up to 45 s more, the clock going at real time.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return true;
            endFinished();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        for (long end = System.currentTimeMillis() + 45000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (condition.getAsBoolean()) return true;
            endFinished();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }

    /** Follows the splash to the MainActivity that it starts, once its start decided on the teenager reminder (tapped away). */
    public static MainActivity mainActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue("the splash goes on to MainActivity", waitFor(() ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && MainActivity.class.getName().equals(next[0].getComponent().getClassName())));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertTrue("the start's teenager check shows its reminder or decides on none", waitFor(() -> reminderShows() || noReminder
                || CommonSetting.getInstance().isVisitor() && Util.formatDateChinese(System.currentTimeMillis())
                        .equals(Util.formatDateChinese(CommonSetting.getInstance().isShowProtectRemindDialogTime()))));
        tapReminderAway();
        return main;
    }

    /**
     * Whether the signed-in teenager check answered without a reminder (reminded today, the mode on,
     * or no answer): the program then sends -70 with true; a visitor's check decides at once.
     */
    private static volatile boolean noReminder;
    /** Hears the program's messages for noReminder (the message dump holds it weakly). */
    private static final com.galmeto.kkcommon.sns.httpnew.IHttpCallback<com.galmeto.kkcommon.sns.http.parser.Parser> checks = p -> {
        if (p instanceof com.galmeto.kkcommon.sns.http.parser.AppMsgParser && p.getMode() == -70 && ((com.galmeto.kkcommon.sns.http.parser.AppMsgParser) p).isEnabled()) noReminder = true;
    };

    /** The teenager mode reminder that a start or a login shows: a person taps it away. */
    public static void tapReminderAway() throws InterruptedException {
        if (reminderShows()) click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
    }

    /** The teenager mode reminder is the latest dialog, shown (known by its close button). */
    public static boolean reminderShows() {
        android.app.Dialog remind = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return remind != null && remind.isShowing() && remind.findViewById(com.galmeto.meshow.R.id.protect_remind_cancel) != null;
    }

    /** Follows the next Activity that the program started (it must be of the given class), and shows it. */
    public static <T extends android.app.Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        List<Intent> others = new ArrayList<>(); // the Activities it started instead, for the message
        boolean went = waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()) || !others.add(next[0])));
        assertTrue("the program goes on to " + type.getSimpleName() + " (it started " + others + ")", went);
        endFinished();
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, next[0]).setup();
        followed.add(c);
        idle(500);
        return c.get();
    }

    /** The Activities that next followed since the program's launch. */
    private static final List<org.robolectric.android.controller.ActivityController<?>> followed = new ArrayList<>();

    /**
     * Ends (pauses, stops, destroys) the followed Activities that finished, as a device does soon
     * after an Activity finishes (Robolectric leaves them as they were): idle and waitFor run it.
     */
    private static void endFinished() {
        for (org.robolectric.android.controller.ActivityController<?> c : followed) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** A finger's tap on the home banner at the index (the stand-in's order), once the carousel has turned to it by itself. */
    public static void tapBanner(MainActivity main, int index) throws InterruptedException {
        View[] shown = new View[1];
        assertTrue("the carousel shows banner " + index, waitFor(() -> {
            com.youth.banner.Banner<?, ?> banner = main.findViewById(com.galmeto.kkaudio.R.id.channel_list_view);
            if (banner == null || banner.getRealCount() <= index
                    || com.youth.banner.util.BannerUtils.getRealPosition(banner.isInfiniteLoop(), banner.getCurrentItem(), banner.getRealCount()) != index) return false;
            androidx.recyclerview.widget.RecyclerView.ViewHolder page = ((androidx.recyclerview.widget.RecyclerView) banner.getViewPager2().getChildAt(0)).findViewHolderForAdapterPosition(banner.getCurrentItem());
            shown[0] = page == null ? null : page.itemView.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg);
            android.graphics.Rect seen = new android.graphics.Rect();
            return shown[0] != null && shown[0].isShown() && shown[0].getGlobalVisibleRect(seen) && seen.width() == shown[0].getWidth()
                    && underFinger(shown[0]);
        }));
        tap(shown[0]);
    }

    /** A finger's tap on the shown view that shows the text (see {@link #tap}). */
    public static void click(View root, String text) throws InterruptedException {
        View v = find(root, text, true);
        assertNotNull("no view shows \"" + text + "\"", v);
        tap(v);
    }

    /**
     * A finger's quick tap on a spot of the page that no view takes (the page counts such taps);
     * tap wants a view that takes the touch.
     */
    public static void tapPage(View spot) {
        assertTrue("the spot is shown", spot.isShown() && spot.getHeight() > 0);
        int[] at = new int[2];
        spot.getLocationInWindow(at);
        float x = at[0] + spot.getWidth() / 2f, y = at[1] + spot.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        spot.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        spot.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A finger's tap: a down and, a tap's time later, an up at the view's centre, given to the root
     * of its window, so that the view on top at that point takes it. Fails when the view is not
     * shown, has no size, lies off its window, a modal window above takes the touch, or the touch
     * goes to another view (the view is neither pressed by it nor the one under the finger).
     */
    public static void tap(View v) throws InterruptedException {
        if (!v.isLaidOut() || v.isLayoutRequested()) idle(200); // a person taps what the screen has drawn: its next frame
        assertTrue(name(v) + " is shown", v.isShown());
        reveal(v);
        assertTrue(name(v) + " has a size", v.getWidth() > 0 && v.getHeight() > 0);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue(name(v) + " lies in its window", x < root.getWidth() && y < root.getHeight() && x >= 0 && y >= 0);
        List<View> windows = windowsInOrder();
        for (int i = windows.indexOf(root) + 1; i < windows.size(); i++) {
            View above = windows.get(i);
            int flags = ((WindowManager.LayoutParams) above.getLayoutParams()).flags;
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
            StringBuilder shows = new StringBuilder();
            visibleText(above, shows);
            assertFalse("a window above takes the touch on " + name(v) + ": " + above + " " + shows,
                    above.isShown() && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && modal);
        }
        View hit = target(root, x, y);
        boolean under = reaches(hit, v); // read before the tap, which may take v off its window (a pop's row); a disabled view takes the touch and does nothing
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        boolean pressed = v.isPressed();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + ViewConfiguration.getTapTimeout() + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        assertTrue("the touch on " + name(v) + " goes to " + (hit == null ? "no view" : name(hit)), pressed || under);
    }

    /**
     * The shown windows from the bottom up, as the window manager stacks them: by the Activity they
     * belong to (in the order the Activities came), then by type (the Activity's own window under its
     * dialogs and pops), then in the order they came; windows of finished Activities are gone.
     */
    private static List<View> windowsInOrder() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews(), windows = new ArrayList<>();
        List<android.app.Activity> owners = new ArrayList<>();
        for (View w : all) {
            android.app.Activity owner = activityOf(w);
            if (owner != null && (owner.isFinishing() || owner.isDestroyed()) || !(w.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            windows.add(w);
            if (owner != null && !owners.contains(owner) && type(w) == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) owners.add(owner);
        }
        windows.sort(java.util.Comparator.<View>comparingInt(w -> {
            int owner = owners.indexOf(activityOf(w));
            return owner < 0 ? Integer.MAX_VALUE : owner;
        }).thenComparingInt(w -> type(parent(w, all))).thenComparingInt(w -> all.indexOf(parent(w, all)))
                .thenComparingInt(w -> w == parent(w, all) ? 0 : 1).thenComparingInt(all::indexOf));
        return windows;
    }

    /** The window that a sub-window (a pop attached to a window) belongs to, else the window itself. */
    private static View parent(View window, List<View> all) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
        if (p.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW || p.type > WindowManager.LayoutParams.LAST_SUB_WINDOW) return window;
        for (View w : all) if (w != window && p.token != null && p.token == w.getWindowToken()) return w;
        return window;
    }

    private static int type(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type;
    }

    private static android.app.Activity activityOf(View window) {
        View content = window.findViewById(android.R.id.content);
        android.content.Context c = (content != null ? content : window).getContext();
        while (!(c instanceof android.app.Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof android.app.Activity ? (android.app.Activity) c : null;
    }

    /** Whether a finger at the view's centre now reaches it: the view on top there is it or holds it (as {@link #tap} checks). */
    public static boolean underFinger(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return reaches(target(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f), v);
    }

    /** Whether the view that takes a touch (hit) is v or holds it. */
    private static boolean reaches(View hit, View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == hit) return true;
        return false;
    }

    /** The view that takes a touch at x, y (in v's coordinates): the top child there that takes it, else v if clickable. */
    private static View target(View v, float x, float y) {
        if (v.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            List<View> children = new ArrayList<>();
            for (int i = g.getChildCount() - 1; i >= 0; i--) children.add(g.getChildAt(i));
            children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
            for (View c : children) {
                float[] p = {x + g.getScrollX() - c.getLeft(), y + g.getScrollY() - c.getTop()};
                if (!c.getMatrix().isIdentity()) {
                    Matrix inverse = new Matrix();
                    c.getMatrix().invert(inverse);
                    inverse.mapPoints(p);
                }
                View hit = target(c, p[0], p[1]);
                if (hit != null) return hit;
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static String name(View v) {
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException ignored) {
            id = "#" + v.getId();
        }
        return v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }

    public static View find(View v, String text) {
        return find(v, text, false);
    }

    /**
     * Whether the pager (a ViewPager) that holds v has slid to v's page and rests there (true when
     * no pager holds v). The display's frames drive a pager's slide and Robolectric draws none:
     * this moves it as a frame does. For waitFor, before a tap or a picture of the page.
     */
    public static boolean onItsPage(View v) {
        View page = v;
        while (page.getParent() instanceof View && !(page.getParent() instanceof androidx.viewpager.widget.ViewPager)) page = (View) page.getParent();
        if (!(page.getParent() instanceof androidx.viewpager.widget.ViewPager)) return true;
        View pager = (View) page.getParent();
        pager.computeScroll();
        return page.getLeft() - pager.getPaddingLeft() == pager.getScrollX();
    }

    /** The first view under v that shows the text; with shown, only one that is shown. */
    public static View find(View v, String text, boolean shown) {
        if (shown && v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && (!shown || v.isShown())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, shown);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The device's back key, pressed and let go on the Activity's window. */
    public static void back(android.app.Activity activity) throws InterruptedException {
        back(activity.getWindow().getDecorView());
    }

    /** The device's back key, pressed and let go on the window (a dialog's, a pop's). */
    public static void back(View window) throws InterruptedException {
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle(300);
    }

    /** The keyboard's send key (the input's IME action). */
    public static void pressSendKey(android.widget.EditText input) throws InterruptedException {
        android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
        input.onCreateInputConnection(info).performEditorAction(info.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        idle(600); // a second send within 500 ms is ignored
    }

    /** As a person does, drags the list or page that holds the view (a finger's drag on it) until the whole view shows. */
    public static void reveal(View v) {
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int i = 0; i < 30 && !(v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight()); i++) {
            View list = v;
            do {
                list = list.getParent() instanceof View ? (View) list.getParent() : null;
            } while (list != null && !list.canScrollVertically(1) && !list.canScrollVertically(-1));
            if (list == null) break;
            int[] at = new int[2], listAt = new int[2];
            v.getLocationInWindow(at);
            list.getLocationInWindow(listAt);
            float down = at[1] + v.getHeight() - (listAt[1] + list.getHeight()), up = listAt[1] - at[1];
            float by = Math.min(list.getHeight() * 0.6f, Math.max(down, up) + ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + 1);
            drag(list, 0, down > 0 ? -by : by);
            settle(list, v);
        }
        // a strip of tabs wider than the screen (a HorizontalScrollView): dragged sideways
        View strip = v;
        do {
            strip = strip.getParent() instanceof View ? (View) strip.getParent() : null;
        } while (strip != null && !(strip instanceof android.widget.HorizontalScrollView));
        for (int i = 0; strip != null && i < 10 && !(v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth()); i++) {
            int[] at = new int[2], stripAt = new int[2];
            v.getLocationInWindow(at);
            strip.getLocationInWindow(stripAt);
            float right = at[0] + v.getWidth() - (stripAt[0] + strip.getWidth()), left = stripAt[0] - at[0];
            float by = Math.min(strip.getWidth() * 0.6f, Math.max(right, left) + ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + 1);
            drag(strip, right > 0 ? -by : by, 0);
            settle(strip, v);
        }
    }

    /**
     * Runs the main looper a frame at a time, each frame moving the list's scroll as a drawn frame
     * does (computeScroll), until the dragged list rests: a RecyclerView idle, and the view's place
     * in its window and the list's scroll the same over three frames. A list that still flings or
     * springs back takes a touch to stop it, so a person taps once it rests.
     */
    private static void settle(View list, View v) {
        int[] at = new int[2];
        String last = "";
        for (int still = 0, frame = 0; still < 3 && frame < 300; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (View p = list; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) p.computeScroll();
            v.getLocationInWindow(at);
            String now = at[0] + "," + at[1] + "," + list.getScrollX() + "," + list.getScrollY();
            boolean idle = !(list instanceof androidx.recyclerview.widget.RecyclerView)
                    || ((androidx.recyclerview.widget.RecyclerView) list).getScrollState() == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE;
            still = idle && now.equals(last) ? still + 1 : 0;
            last = now;
        }
    }

    /** A finger's slow drag over the list's middle by dy pixels (up when negative). */
    public static void drag(View list, float dy) {
        drag(list, 0, dy);
    }

    private static void drag(View list, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f - dx / 2, y = list.getHeight() / 2f - dy / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int s = 1; s <= 10; s++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 100, MotionEvent.ACTION_MOVE, x + dx * s / 10, y + dy * s / 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A finger's slow drag over most of the list's height, down (1) or up (-1). */
    public static void swipe(View list, int dir) {
        drag(list, list.getHeight() * 0.8f * dir);
    }

    /** Prints the screen's visible text and writes target/screens/NAME.png. */
    public static String screen(View root, String name) throws Exception {
        StringBuilder text = new StringBuilder();
        visibleText(root, text);
        System.out.println("== screen " + name + ": " + text);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        List<View> textures = new ArrayList<>(); // the display composes a TextureView's frames; drawn in software, its empty opaque cache
        textureViews(root, textures);            // is copied over what lies beneath, leaving the picture transparent there: left out
        for (View t : textures) t.setVisibility(View.INVISIBLE);
        root.draw(new Canvas(bitmap));
        for (View t : textures) t.setVisibility(View.VISIBLE);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return text.toString();
    }

    private static void textureViews(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.view.TextureView) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textureViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void visibleText(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleText(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A finger's long press on the row, then a slow drag by dy and a lift, as a person reorders a list. */
    public static void longPressDrag(View row, float dy) throws InterruptedException {
        View root = row.getRootView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 300);
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            idle(50);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(500);
    }
}
