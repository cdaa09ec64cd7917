/*
 * Gathers app and device details (screen size, model, OS release, version code and name, network
 * type, package and app label, memory, battery, channel source, device id, oaid and a stored UUID)
 * into one lazily built instance that other code reads through getInstance or obtain. The
 * constructor collects most values, loads a saved oaid or asks KKService for one, and registers
 * appendStatInfo with Rule so statistics traces get oaid, imei and battery appended. deviceUid
 * stays empty until init runs. putDeviceInfo copies the identifiers into a JSON body and skips the
 * empty ones, except kkuuid.
 */
package com.galmeto.kkcommon.struct;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.util.KKScriptHelper;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.magic.Magic;
import com.galmeto.statistics.Rule;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app的环境信息
 */
public class DeviceInfo {

    public String imei; // 手机特征码之一
    /**
     * Measured once in pixels when the instance is created; a later rotation or resize does not
     * update it.
     */
    public String screenWidth = String.valueOf(KKCommonApplication.getInstance().getResources().getDisplayMetrics().widthPixels); // 屏幕宽度
    public String screenHeight = String.valueOf(KKCommonApplication.getInstance().getResources().getDisplayMetrics().heightPixels); // 屏幕高度
    public String model; // 手机型号
    public String sdkVersion; // SDK平台版本
    public String versionName; // 客户端版本名
    public String release; // 系统版本
    public int ipVersion; // 客户端版本号
    /**
     * The constructor always replaces this initial text with the stored source code or one read
     * from the APK.
     */
    public String ipSource = "deviceInfo ini"; // CommonSetting的source value
    public String packageName; // 包名
    public String appName; // 应用名
    public int network; // 设备网络类型
    /**
     * Empty until init runs, and putDeviceInfo leaves it out while it is empty.
     */
    public String deviceUid = ""; //设备id
    public String brand; // 设备品牌
    public ActivityManager.MemoryInfo memoryInfo;// 内存情况
    public int batteryLevel = 0;//当前电量
    /**
     * Starting at zero makes the first getBatteryLevel call read the battery.
     */
    public long lastBatteryUpdate = 0;//上次更新电量时间
    public String oaid; //oaid
    /**
     * Read through KKSpUtil under KEY_UUID, with a random UUID supplied when no value is stored.
     */
    public String kkUuid = KKSpUtil.getOrPutString("KEY_UUID", () -> UUID.randomUUID().toString()); // uuid

    static DeviceInfo instance;

    /**
     * Throws JSONException from JSONObject.put. Each getInstance call here may build the instance
     * and retry the oaid request. imei is written as Magic.enp of the raw value, and kkuuid is
     * always written.
     */
    public static void putDeviceInfo(JSONObject jsonObject) throws JSONException {
        if (!TextUtils.isEmpty(getInstance().deviceUid)) {
            jsonObject.put("deviceUId", getInstance().deviceUid);
        }
        if (!TextUtils.isEmpty(getInstance().imei)) {
            jsonObject.put("imei", KKNullCheck.mapNonEmpty(getInstance().imei, v -> Magic.enp(v)));
        }
        if (!TextUtils.isEmpty(getInstance().oaid)) {
            jsonObject.put("oaid", getInstance().oaid);
        }
        jsonObject.put("kkuuid", getInstance().kkUuid);
    }

    /**
     * Appends three fields, each led by '|': oaid, Magic.enp(imei) and battery level. With no
     * oaid, no imei and 80% battery it appends "|||80". It also stores the current time as the
     * insertWithAutoParamTime app extra.
     */
    private void appendStatInfo(StringBuilder traceInf) {
        traceInf.append("|");
        traceInf.append(TextUtils.isEmpty(oaid) ? "" : oaid);
        traceInf.append("|");
        traceInf.append(TextUtils.isEmpty(imei) ? "" : Magic.enp(imei));
        traceInf.append("|");
        traceInf.append(getBatteryLevel());
        KKCommonApplication.getInstance().putExtra(KKType.AppParamType.insertWithAutoParamTime, System.currentTimeMillis());
    }

    /**
     * Builds the single instance on the first call. Every call, including later ones, retries the
     * oaid request while oaid is still empty.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new Builder().create();
        }
        // 每次获取时确保oaid已获取
        instance.ensureOaid();
        return instance;
    }

    /**
     * Hands the device info (built if needed, oaid retried while empty) to the callback, which
     * runs at once on the calling thread.
     */
    public static void obtain(Callback1<DeviceInfo> callback) {
        DeviceInfo info = getInstance();
        if (callback != null) {
            callback.invoke(info);
        }
    }

    private void onOaidReceived(String oaid) {
        setOaid(oaid);
    }

    private void requestOaid() {
        // Needs a KKService registered with Router and reporting enabled. Otherwise nothing
        // happens and oaid keeps its value.
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service != null && KKCommonApplication.getInstance().isReportEnabled()) {
            // The value from getOAID reaches onOaidReceived through KKNullCheck.ifNotEmpty, and
            // that method saves it to preferences.
            KKNullCheck.ifNotEmpty(service.getOAID(), this::onOaidReceived);
            // Logs the field, which still holds the old value if nothing was received.
            Log.logHttpReturn("hsw", "deviceInit oaid->" + oaid);
        }
    }

    /**
     * Sixteen bytes; encodeId picks its check characters by index sum % 16.
     */
    private byte[] charTable = "01239a48bcd567ef".getBytes();

    /**
     * Uses ANDROID_ID unless it is null or one specific fixed value. In that case it falls back to
     * the UUID kept in CommonSetting, and creates and saves a random one the first time. The
     * chosen id then goes through encodeId.
     */
    private String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.equals("9774d56d682e549c")) {
            deviceId = CommonSetting.getInstance().getUUID();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                CommonSetting.getInstance().setUUID(deviceId);
            }
        }

        return encodeId(deviceId);
    }

    private String getEncodedDeviceId() {
        return Magic.enp(getDeviceId(KKCommonApplication.getInstance()));
    }

    /**
     * Keeps the field and the KEY_OAAID preference in step, and the constructor reads that key
     * back on the next build.
     */
    void setOaid(String oaid) {
        this.oaid = oaid;
        KKSpUtil.getSp().putString("KEY_OAAID", oaid);
    }

    /**
     * Appends two check characters from charTable. The first uses the sum of the characters at
     * even indexes. The second adds the first character and the one at index 8, or the last one if
     * the id is shorter than 9. For "abc": 97+99=196, and 196%16=4 picks charTable[4]; then
     * 196+97+99=392, and 392%16=8 picks charTable[8]. Null or empty input returns null.
     */
    public String encodeId(String id) {
        if (id != null && id.length() > 0) {
            int sum = 0;
            int length = id.length();
            for (int i = 0; i < length; i += 2) {
                sum += id.charAt(i);
            }

            String result = id + (char) charTable[sum % charTable.length];
            sum += result.charAt(0) + result.charAt(length > 8 ? 8 : length - 1);
            result += (char) charTable[sum % charTable.length];
            return result;
        }

        return null;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "imei='" + imei + '\'' +
                ", screenWidth='" + screenWidth + '\'' +
                ", screenHeight='" + screenHeight + '\'' +
                ", model='" + model + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", versionName='" + versionName + '\'' +
                ", release='" + release + '\'' +
                ", ipVersion=" + ipVersion +
                ", ipSource='" + ipSource + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", network=" + network +
                ", deviceUid='" + deviceUid + '\'' +
                ", brand='" + brand + '\'' +
                ", memoryInfo=" + memoryInfo.toString() +
                '}';
    }

    /**
     * deviceUid is filled only after this runs. The encoded id goes through
     * KKSpUtil.getOrPutString under KEY_DEVICE_ID.
     */
    public void init() {
        deviceUid = KKSpUtil.getOrPutString("KEY_DEVICE_ID", () -> getEncodedDeviceId());
        ipVersion = Util.getVersionCode();
        versionName = Util.getVersionName(KKCommonApplication.getInstance());
        KKScriptHelper.delayInit();
    }

    /**
     * Does nothing when oaid is known; otherwise it asks KKService again.
     */
    public void ensureOaid() {
        if (TextUtils.isEmpty(oaid)) {
            requestOaid();
        }
    }

    /**
     * Keeps a reading for five minutes (300000 ms). From Lollipop on, BatteryManager's capacity
     * property gives a percent directly. Older systems read the sticky ACTION_BATTERY_CHANGED
     * intent and scale level by EXTRA_SCALE, so level 150 with scale 200 gives 75.
     */
    public int getBatteryLevel() {
        if (System.currentTimeMillis() - lastBatteryUpdate > 5 * 60 * 1000) {
            BatteryManager manager = (BatteryManager) KKCommonApplication.getInstance().
                    getSystemService(Context.BATTERY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int level = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                batteryLevel = level;
            } else {
                Intent intent = KKCommonApplication.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
                if (scale != 100) {
                    level = level * 100 / scale;
                }
                batteryLevel = level;
            }
            lastBatteryUpdate = System.currentTimeMillis();
        }
        return batteryLevel;
    }

    private DeviceInfo() {
        model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            // Strips all whitespace, so "Pixel 4 XL" becomes "Pixel4XL".
            model = model.replaceAll("\\s*", "");
        }

        sdkVersion = Build.VERSION.SDK;
        release = Build.VERSION.RELEASE;

        network = Util.getNetworkType(KKCommonApplication.getInstance());

        // Loads the oaid saved by setOaid and asks KKService only when none is saved.
        oaid = KKSpUtil.getSp().getString("KEY_OAAID", "");
        if (TextUtils.isEmpty(oaid)) {
            requestOaid();
        }
        ActivityManager am = (ActivityManager) KKCommonApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        packageName = KKCommonApplication.getInstance().getPackageName();
        try {
            PackageManager pm = KKCommonApplication.getInstance().getApplicationContext().getPackageManager();
            // Any failure while reading the label is swallowed and leaves appName null.
            appName = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(KKCommonApplication.getInstance().getPackageName(), 0)));
        } catch (Exception e) {
        }

        // The first run reads the channel source from the APK and saves it in CommonSetting; later
        // runs reuse the saved value.
        if (TextUtils.isEmpty(CommonSetting.getInstance().getSourceCode())) {
            ipSource = Util.readApkSource(KKCommonApplication.getInstance());
            CommonSetting.getInstance().setSourceCode(ipSource);
        } else {
            ipSource = CommonSetting.getInstance().getSourceCode();
        }
        brand = Build.BRAND;
        // 统计信息追加设备信息
        Rule.setTraceInfoAppender(this::appendStatInfo);
    }


    /**
     * getInstance uses this to reach the private constructor.
     */
    static class Builder {
        DeviceInfo create() {
            return new DeviceInfo();
        }
    }
}
