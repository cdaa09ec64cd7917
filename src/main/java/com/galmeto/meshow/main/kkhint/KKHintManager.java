/*
 * Keeps a lazily built, shared registry of debug commands and dispatches typed text to the first
 * command whose key matches. Each command pairs a key, usually a description, and an action.
 * getInstance builds the registry on first use through initHints, which creates the instance and
 * appends every command in a fixed order; handleCommand then scans that list in the same order.
 * Many actions take the clipboard text as their argument, flip a flag held in shared preferences,
 * the config map database or ReleaseConfig, and confirm the new state with a toast. Prefix-matched
 * commands receive the whole typed text, while exact-match commands run without arguments.
 */
package com.galmeto.meshow.main.kkhint;

import android.content.Intent;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.engine.common.KkLog;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.meta.MetaScenesId;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.RoomAllGiftLocalSaveParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.KKScript;
import com.galmeto.kkcommon.util.ScanUtil;
import com.galmeto.kkcommon.util.SecurityFunctionsUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.push.PushEnginParamType;
import com.galmeto.magic.Magic;
import com.galmeto.meshow.main.SvgaTestActivity;
import com.galmeto.meshow.main.more.ClearPKStateActivity;
import com.galmeto.statistics.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KKHintManager {
    /**
     * Created and filled only inside initHints; stays null until the first getInstance call.
     */
    static KKHintManager instance;

    /**
     * Registration order matters: handleCommand stops at the first matching entry, and kk-help
     * numbers entries by this order.
     */
    List<KKHint> hints = new ArrayList<>();

    /**
     * Appends to the end of hints and returns the same manager, so entries added later are checked
     * after earlier ones.
     */
    private KKHintManager addHint(KKHint hint) {
        hints.add(hint);
        return this;
    }

    /**
     * Builds the registry the first time it is called; later calls return the same instance with
     * its list intact.
     */
    public static KKHintManager getInstance() {
        if (instance == null) {
            initHints();
        }
        return instance;
    }

    /**
     * Assigns instance before adding entries, so actions such as kk-help can call getInstance
     * later without triggering a rebuild.
     */
    private static void initHints() {
        instance = new KKHintManager();

        // Clipboard text of the form key=value is split on '=' and stored only when it yields
        // exactly two parts. Values true and false become booleans, anything Integer.parseInt
        // accepts becomes an int, and everything else falls back to a string. For example, a=5
        // stores int 5, a=x stores string x, and a=b=c is ignored because it splits into three
        // parts.
        instance.addHint(new KKHint("kk-sp", "设置Sp，剪切板k=v", v -> {
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), s -> {
                String[] kv = s.split("=");
                if (kv.length == 2) {
                    if (kv[1].equals("true")) {
                        KKSpUtil.getSp().putBoolean(kv[0], true);
                    } else if (kv[1].equals("false")) {
                        KKSpUtil.getSp().putBoolean(kv[0], false);
                    } else {
                        try {
                            int intValue = Integer.parseInt(kv[1]);
                            KKSpUtil.getSp().putInt(kv[0], intValue);
                        } catch (Exception e) {
                            KKSpUtil.getSp().putString(kv[0], kv[1]);
                        }
                    }
                    Util.showToastOnUiThread("set sp k=" + kv[0] + ",v=" + kv[1]);
                }
            });
        }));

        // Toggles on presence rather than value: a missing camera-back entry is created with 1,
        // and any existing entry is removed.
        instance.addHint(new KKHint("kk-camera-back", "设置默认摄像头", v -> {
            if (ConfigMapDatabase.getInstance().getString("camera-back") == null) {
                ConfigMapDatabase.getInstance().putValue("camera-back", "1");
                Util.showToastOnUiThread("默认使用后置摄像头（Back）");
            } else {
                ConfigMapDatabase.getInstance().remove("camera-back");
                Util.showToastOnUiThread("默认使用前置摄像头（Front）");
            }
        }));

        instance.addHint(new KKHint("kk-call", "模拟旧版接口", v -> {
            try {
                KKNullCheck.ifNotEmpty(Util.getClipboardText(), s -> {
                    // Replaces the placeholders $UserId and $Token in the clipboard URL with the
                    // current user's id and token before the request is built.
                    String url = s
                            .replace("$UserId", String.valueOf(CommonSetting.getInstance().getUserId()))
                            .replace("$Token", CommonSetting.getInstance().getToken());

                    // Submits a request whose response is not parsed, since isSkipParse returns
                    // true, although createParser still supplies an RcParser.
                    HttpTaskManager.getInstance().submit(new HttpTask<Parser>() {
                        @Override
                        public Parser createParser() {
                            return new RcParser();
                        }

                        @Override
                        public String getUrl() {
                            return url;
                        }

                        @Override
                        public int getRequestType() {
                            return 0;
                        }

                        @Override
                        public boolean isSkipParse() {
                            return true;
                        }
                    });
                });
            } catch (Exception ignored) {

            }
        }));

        instance.addHint(new KKHint("kk-script", "KK脚本较验", v -> {
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), s -> {
                // Evaluates the clipboard text as a boolean expression and echoes it back with its
                // result.
                if (KKScript.createBoolParser(s).evaluate()) {
                    Util.showToastOnUiThread(String.format("%s = true", s));
                } else {
                    Util.showToastOnUiThread(String.format("%s = false", s));
                }
            });

        }));

        instance.addHint(new KKHint("kktiyan", "KK体验服", v -> {
            // When ReleaseConfig.isTiyan is already true, the permission check is skipped and
            // inList stays false, so the stored isTiyan flag is cleared and the dialog reports a
            // switch back. Otherwise only a non-visitor whose user id string equals an entry in
            // tiyanUserIds passes. Visitors, and users facing a null or non-matching list, get the
            // no-permission toast and the action stops.
            boolean inList = false;
            // Switching to the experience server requires the user to be in the configured list
            if (!ReleaseConfig.isTiyan) {
                if (!CommonSetting.getInstance().isVisitor()) {
                    String[] array = AppConfig.getInstance().getConfig().tiyanUserIds;
                    if (array != null) {
                        for (int i = 0; i < array.length; i++) {
                            if (array[i].equals(String.valueOf(CommonSetting.getInstance().getUserId()))) {
                                inList = true;
                                break;
                            }
                        }
                    }
                }
                if (!inList) {
                    Util.showToastOnUiThread("没有体验权限");
                    return;
                }
            }
            // Without a KKService registered in the router, nothing is switched and no flag is
            // saved.
            KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
            if (service == null) {
                return;
            }
            service.onServerChangeDebug();
            // The flag is written after onServerChangeDebug. The dialog cannot be cancelled and
            // offers only an exit button, and System.exit ends the process so the choice applies
            // on the next launch.
            KKSpUtil.getSp().putBoolean("isTiyan", inList);
            new KKDialog.Builder(KKCommonApplication.getInstance().getTopActivity())
                    .setTitle(inList ? "已切换体验服，重启app生效" : "已切回正式服，重启app生效")
                    .setHideNeutralButton()
                    .setCancelable(false)
                    .setPositiveButton("退出App", new KKDialog.OnClickListener() {
                        @Override
                        public void onClick(KKDialog dialog) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    })
                    .create2().show();

        }));

        instance.addHint(new KKHint("kk-beta", "Beta服", v -> {
            // Flips the in-memory flag first, then persists it and reconfigures statistics from
            // the new value.
            ReleaseConfig.isBeta = !ReleaseConfig.isBeta;
            CommonSetting.getInstance().saveBetaStatus(ReleaseConfig.isBeta);
            ReleaseConfig.configStatistics();
            Util.showToastOnUiThread("Beta Mode = " + ReleaseConfig.isBeta);

        }));

        instance.addHint(new KKHint("kk-agora", "kk-agora", v -> {
            // Keeps the two force flags mutually exclusive: turning this one on first removes
            // forceUrtc, while turning it off only removes forceAgora.
            if (KKSpUtil.getSp().getBoolean("forceAgora", false)) {
                Util.showToastOnUiThread("cancel force Agora");
                KKSpUtil.getSp().remove("forceAgora");
            } else {
                Util.showToastOnUiThread("set force Agora");
                KKSpUtil.getSp().remove("forceUrtc");
                KKSpUtil.getSp().putBoolean("forceAgora", true);
            }

        }));

        instance.addHint(new KKHint("kk-urtc", "kk-urtc", v -> {
            // Mirrors kk-agora: enabling this flag removes forceAgora first, so at most one of the
            // two force flags is set.
            if (KKSpUtil.getSp().getBoolean("forceUrtc", false)) {
                Util.showToastOnUiThread("cancel force Urtc");
                KKSpUtil.getSp().remove("forceUrtc");
            } else {
                Util.showToastOnUiThread("set force Urtc");
                KKSpUtil.getSp().remove("forceAgora");
                KKSpUtil.getSp().putBoolean("forceUrtc", true);
            }

        }));

        instance.addHint(new KKHint("kk-mini", "跳小程序（path,pid）", v -> {
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), s -> {
                try {
                    // Expects the clipboard as path,pid; with fewer than two comma-separated
                    // parts, values[1] throws and the exception is swallowed.
                    String[] values = s.split(",");
                    UrlChecker.INSTANCE.openOtherApp(values[0], values[1]);
                } catch (Exception ignored) {

                }
            });

        }));

        instance.addHint(new KKHint("kk-test", v -> {
            // Routes a fixed internal URL through UrlChecker with no extra data.
            UrlChecker.INSTANCE.handleUrl("KKComp://app/testT?info=angel", null);

        }));

        instance.addHint(new KKHint("kk-switch", v -> {
            UrlChecker.INSTANCE.handleUrl("KKComp://app/switch", null);

        }));

        instance.addHint(new KKHint("kk-roomurl", "进房toast拉流地址", v -> {
            // Stores the string 1 as an application extra under listen-roomurl.
            KKCommonApplication.getInstance().putExtra("listen-roomurl", "1");
            Util.showToastOnUiThread("toast room video url");

        }));

        instance.addHint(new KKHint("kk-sandbox", "灰度服", v -> {
            // Uses the same flip, persist and reconfigure order as kk-beta, applied to
            // isFormalRelease.
            ReleaseConfig.isFormalRelease = !ReleaseConfig.isFormalRelease;
            CommonSetting.getInstance().saveSandBoxStatus(ReleaseConfig.isFormalRelease);
            ReleaseConfig.configStatistics();
            Util.showToastOnUiThread("SandBox Mode = " + ReleaseConfig.isFormalRelease);
        }));

        instance.addHint(new KKHint("kk-debug", "测试服", v -> {
            // Unlike kk-tiyan, switches servers with no permission check and no saved flag.
            KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
            if (service == null) {
                return;
            }
            service.onServerChangeDebug();
        }));

        instance.addHint(new KKHint("kk-cdn", "是否强制使用cdn", v -> {
            // Negates the stored value, which defaults to the current field, then writes the
            // result to both the field and preferences. The toast shows CDN as the inverse: a
            // stored false becomes true, and the toast reads CDN Mode = false.
            ReleaseConfig.forceNotCdn = !KKSpUtil.getSp().getBoolean("force_not_cdn", ReleaseConfig.forceNotCdn);
            KKSpUtil.getSp().putBoolean("force_not_cdn", ReleaseConfig.forceNotCdn);
            Util.showToastOnUiThread("CDN Mode = " + !ReleaseConfig.forceNotCdn);
        }));

        instance.addHint(new KKHint("kk-showlog", "打印log", v -> {
            // After toggling, chooses the log level from the new state: 0 when debug is enabled, 4
            // otherwise.
            ReleaseConfig.setDebugEnabled(!ReleaseConfig.isDebugEnabled());
            Util.showToastOnUiThread("Show log = " + ReleaseConfig.isDebugEnabled());
            KkLog.setLogLevel(ReleaseConfig.isDebugEnabled() ? 0 : 4);
        }));

        instance.addHint(new KKHint("kk-svga", "svga test", v -> {
            // Receives the activity through a callback from the application rather than as a
            // return value.
            KKCommonApplication.getInstance().getTopRunningActivity(activity ->
                    activity.startActivity(new Intent(activity, SvgaTestActivity.class)));
        }));

        instance.addHint(new KKHint("kk-qa", "qa测试使用", v -> {
            // Presence toggle like camera-back; the final toast runs on both branches, so two
            // toasts appear each time.
            if (ConfigMapDatabase.getInstance().getString("kk-qa") == null) {
                ConfigMapDatabase.getInstance().putValue("kk-qa", "1");
                Util.showToastOnUiThread("kk-qa ok");
            } else {
                ConfigMapDatabase.getInstance().remove("kk-qa");
                Util.showToastOnUiThread("kk-qa cancel");
            }
            Util.showToastOnUiThread("video guide & can cancel follow");

        }));

        instance.addHint(new KKHint("kk-pushlog", "屏幕上输入开播log", v -> {
            // Presence toggle: adds kk-pushlog with 1 when absent, otherwise removes it.
            if (ConfigMapDatabase.getInstance().getString("kk-pushlog") == null) {
                ConfigMapDatabase.getInstance().putValue("kk-pushlog", "1");
                Util.showToastOnUiThread("kk-pushlog ok");
            } else {
                ConfigMapDatabase.getInstance().remove("kk-pushlog");
                Util.showToastOnUiThread("kk-pushlog cancel");
            }
        }));

        instance.addHint(new KKHint("kk-magic", "magic.fire(剪切板)", v -> {
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), s -> {
                // Passes the clipboard text through Magic.firing and shows the returned string.
                String result = Magic.firing(s);
                Util.showToastOnUiThread(result);
            });
        }));

        instance.addHint(new KKHint("kk-magic2", "magic.em5(剪切板)", v -> {
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), s -> {
                // Same as kk-magic, but calls em5 with an empty second argument.
                String result = Magic.em5(s, "");
                Util.showToastOnUiThread(result);
            });
        }));

        instance.addHint(new KKHint("kk-magic3", "magic.em5(剪切板json)", v -> {
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), s -> {
                try {
                    // On invalid JSON, only prints a stack trace; no toast is shown.
                    JSONObject jsonObject = new JSONObject(s);
                    String result = SecurityFunctionsUtil.process(jsonObject);
                    Util.showToastOnUiThread(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }));


        instance.addHint(new KKHint("kk-ui", "UI测试透明视频使用", v -> {
            // Presence toggle for kk-ui with the same add-or-remove pattern.
            if (ConfigMapDatabase.getInstance().getString("kk-ui") == null) {
                ConfigMapDatabase.getInstance().putValue("kk-ui", "1");
                Util.showToastOnUiThread("kk-ui ok");
            } else {
                ConfigMapDatabase.getInstance().remove("kk-ui");
                Util.showToastOnUiThread("kk-ui cancel");
            }
        }));

        instance.addHint(new KKHint("kk-svga", "UI测试SVGA使用", v -> {
            // When the entry is absent, stores the clipboard text as its value, but the ok toast
            // shows even when ifNotEmpty skips the store.
            if (ConfigMapDatabase.getInstance().getString("kk-svga") == null) {
                KKNullCheck.ifNotEmpty(Util.getClipboardText(),
                        s -> ConfigMapDatabase.getInstance().putValue("kk-svga", s));
                Util.showToastOnUiThread("kk-svga ok");
            } else {
                ConfigMapDatabase.getInstance().remove("kk-svga");
                Util.showToastOnUiThread("kk-svga cancel");
            }
        }));

        instance.addHint(new KKHint("kk-qa1", "qa测试使用", v -> {
            // Overwrites the imnuDays config entry with 9999 and shows no confirmation.
            ConfigMapDatabase.getInstance().putValue(KKType.AppParamType.imnuDays, "9999");
        }));

        instance.addHint(new KKHint("kk-oaid", "获取oaid，imei", v -> {
            // Reads both values directly from the DeviceInfo fields and shows them together in one
            // toast.
            Util.showToastOnUiThread("oaid=" + DeviceInfo.getInstance().oaid + ",imei=" + DeviceInfo.getInstance().imei);
        }));

        instance.addHint(new KKHint("kk-480p", v -> {
            // Each resolution command stores the matching PushEnginParamType id as the push
            // definition.
            PushSetting.getInstance().setDefinition(PushEnginParamType.P480.getId());
            Util.showToastOnUiThread("480p");
        }));

        instance.addHint(new KKHint("kk-540p", v -> {
            PushSetting.getInstance().setDefinition(PushEnginParamType.P540.getId());
            Util.showToastOnUiThread("540p");
        }));

        // This key lacks the kk prefix, so it must be typed as -model exactly, ignoring case.
        instance.addHint(new KKHint("-model", "读取手机model", v -> {
            Util.showToastOnMain(Util.getSystemProperty("ro.product.model"));
        }));

        instance.addHint(new KKHint("kk-abi", "读取手机abi架构", v -> {
            // Reads the system property for the primary CPU ABI and shows it on the main thread.
            Util.showToastOnMain(Util.getSystemProperty("ro.product.cpu.abi"));
        }));

        instance.addHint(new KKHint("kk-url", "解析剪切板中链接", v -> {
            // Hands the clipboard text to UrlChecker.open for routing.
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), s -> UrlChecker.INSTANCE.open(s));
        }));

        instance.addHint(new KKHint("kk-web", "跳转剪切板中网页", v -> {
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), s -> {
                // Opens the clipboard URL in a web view, using the current top activity as its
                // context.
                KKCommonApplication.getInstance().getTopActivity(activity -> {
                    new WebViewBuilder()
                            .setContext(activity)
                            .setUrl(s)
                            .open();
                });
            });
        }));

        // Receives the typed text in args[0]. For example, kk-gift=123 splits on '=' to give 123,
        // which is parsed as a long; a non-numeric id throws and is swallowed. The toast reports
        // the gift name, or false when no gift is found, plus the gift version read from local
        // storage.
        instance.addHint(new KKHint("kk-gift", "查询礼物（=giftID）", (String[] args) -> {
            if (args != null) {
                String[] values = args[0].split("=");
                if (values.length > 1) {
                    try {
                        Gift gift = GiftDataManager.getInstance().getGift(Long.parseLong(values[1]));
                        Util.showToastOnMain("gift got =" + (gift != null ? gift.getName() : "false") + ",version=" + Util.readSerializable(Global.getLocalPath(), RoomAllGiftLocalSaveParser.giftVersionFileName));
                    } catch (NumberFormatException ignored) {

                    }
                }
            }
        }, true));

        // kk-channel=abc stores abc under kk-channel, while plain kk-channel splits into one part
        // and removes the override.
        instance.addHint(new KKHint("kk-channel", "修改渠道号（=channelId）", (String[] args) -> {
            if (args != null) {
                String[] values = args[0].split("=");
                if (values.length > 1) {
                    KKSpUtil.getSp().putString("kk-channel", values[1]);
                    Util.showToastOnMain("channel=" + values[1]);
                } else {
                    KKSpUtil.getSp().remove("kk-channel");
                    Util.showToastOnMain("channel set cancel");
                }
            }
        }, true));

        instance.addHint(new KKHint("kk-statistic", "埋点悬浮框", v -> {
            KKCommonApplication.getInstance().getTopActivity(activity -> {
                // Requests the overlay permission and only on grant enables auto-showing the
                // statistics dialog; denial does nothing.
                if (activity != null) {
                    KKPermissions.with(activity)
                            .setOptions(true, false)
                            .addPermissions("android.permission.SYSTEM_ALERT_WINDOW").request(new OnPermission() {
                        @Override
                        public void onGranted(List<String> permissions, boolean isAll) {
                            StatService.getInstance().setAutoShowDialog(true);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                        }
                    });

                }
            });

        }));

        instance.addHint(new KKHint("kk-beauty", v -> {
            // Writes the negated current value, then reads it back for the toast.
            CommonSetting.getInstance().savePushBeauty(!CommonSetting.getInstance().getPushBeauty());
            Util.showToastOnUiThread("Beauty engine = " + CommonSetting.getInstance().getPushBeauty());
        }));

        instance.addHint(new KKHint("kk-help", "帮助", v -> {
            // Builds a 1-based numbered list of key and description for every registered entry,
            // including this one, in the order set by initHints.
            StringBuffer strings = new StringBuffer();
            List<KKHint> hints = getInstance().hints;
            for (int i = 0; i < hints.size(); i++) {
                strings.append((i + 1)).append(":").append(hints.get(i).key).append(" ").append(hints.get(i).description).append("\n");
            }
            Util.showToastOnMain(strings.toString());
        }));

        instance.addHint(new KKHint("kk-pk", "pk状态查询和清理", v -> {
            // Launches the PK state screen from the current top activity.
            KKCommonApplication.getInstance().getTopActivity(activity ->
                    activity.startActivity(new Intent(activity, ClearPKStateActivity.class)));

        }));

        instance.addHint(new KKHint("kk-examine", "审核模式切换", v -> {
            // Flips the examine flag by writing 0 or 1 as an application extra, based on
            // Global.isExamineVersion at the time of the call.
            if (Global.isExamineVersion()) {
                KKCommonApplication.getInstance().putIntegerExtra(KKType.AppParamType.isExamineVersion, 0);
                Util.showToastOnUiThread("切换至正常模式");
            } else {
                KKCommonApplication.getInstance().putIntegerExtra(KKType.AppParamType.isExamineVersion, 1);
                Util.showToastOnUiThread("切换至审核模式");
            }
        }));

        instance.addHint(new KKHint("kk-scan", "任意门", v -> {
            // Starts a scan from the current top activity.
            KKCommonApplication.getInstance().getTopActivity(activity -> ScanUtil.startScan(activity));
        }));

        instance.addHint(new KKHint("kk-scene", "Change Scene", v -> {
            // The return value of toggleSceneId picks the toast: true means the test scene is now
            // active.
            if (MetaScenesId.toggleSceneId()) {
                Util.showToastOnUiThread("切换至测试场景");
            } else {
                Util.showToastOnUiThread("切换至正式场景");
            }
        }));
    }

    /**
     * Walks hints in registration order, runs only the first match and returns true; false means
     * no entry matched. Prefix entries compare case-sensitively with startsWith and receive the
     * full text, so kk-channel=7 reaches kk-channel. Other entries need the whole text to equal
     * the key, ignoring case, and run without arguments.
     */
    public boolean handleCommand(String text) {
        for (int i = 0; i < hints.size(); i++) {
            KKHint kkHint = hints.get(i);
            if (kkHint.prefixMatch) {
                if (text.startsWith(kkHint.key)) {
                    kkHint.action.execute(text);
                    return true;
                }
            } else {
                if (kkHint.key.equalsIgnoreCase(text)) {
                    kkHint.action.execute();
                    return true;
                }
            }
        }
        return false;
    }
}
