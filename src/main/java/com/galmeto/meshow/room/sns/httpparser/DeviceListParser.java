/*
 * Reads a device-list reply into CommonDevice entries, and stores the result code in resultCode2,
 * which parseBody also returns. A nonzero TagCode stops before the list is read. A missing TagCode
 * still reads the list but returns -1. Each entry's fields are copied into differently named
 * CommonDevice fields.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.CommonDevice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceListParser extends Parser {
    private static String tag = "DeviceListParser";

    /**
     * Created once in the constructor and only appended to, so repeated parses pile up devices.
     */
    public ArrayList<CommonDevice> deviceList;
    /**
     * These keys are public and not final, so callers can change which keys are read before
     * parsing.
     */
    public String deviceListKey = "deviceList";
    public String deviceUIdKey = "deviceUId";
    public String deviceNameKey = "deviceName";
    public String deviceModelKey = "deviceModel";
    public long resultCode2;


    public DeviceListParser() {
        deviceList = new ArrayList<>();
    }


    @Override
    public long parseBody(String result) {
        // Reset on every call, so it never carries the code of an earlier parse.
        resultCode2 = -1;
        try {
            json = new JSONObject(result);
            if (json.has("TagCode")) {
                String tmp = json.getString("TagCode");
                if (tmp != null) {
                    resultCode2 = Long.parseLong(tmp);
                }
                if (resultCode2 != 0) {
                    return resultCode2;
                }
            }
            String deviceListStr = getString(deviceListKey);
            if (!TextUtils.isEmpty(deviceListStr)) {
                JSONArray jsonArray = new JSONArray(deviceListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element fails the cast and ends parsing through the catch,
                    // keeping the devices added so far.
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    CommonDevice device = new CommonDevice();
                    // deviceUId goes into model, deviceName into deviceId and deviceModel into
                    // osVersion; absent keys leave the CommonDevice defaults.
                    if (object.has(deviceUIdKey)) {
                        device.model = object.getString(deviceUIdKey);
                    }
                    if (object.has(deviceNameKey)) {
                        device.deviceId = object.getString(deviceNameKey);
                    }
                    if (object.has(deviceModelKey)) {
                        device.osVersion = object.getString(deviceModelKey);
                    }
                    deviceList.add(device);
                    // Logs the whole list built so far after each addition, not only the new
                    // device.
                    Log.logHttpReturn(tag, deviceList + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode2;
    }
}
