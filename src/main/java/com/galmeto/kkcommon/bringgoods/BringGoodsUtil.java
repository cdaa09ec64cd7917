/*
 * Opens a WeChat mini program through the WeChat OpenSDK. Each method returns at once for
 * visitors; otherwise it creates an IWXAPI, fills a WXLaunchMiniProgram.Req with the mini program
 * id, page path and program type, and sends it. The first three methods choose the test or release
 * id from ReleaseConfig.isTestRelease and append the current user id as t_id to the path.
 * openMiniProgramRaw sends the id and path exactly as given.
 */
package com.galmeto.kkcommon.bringgoods;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BringGoodsUtil {
    /**
     * 拉起带货小程序，路径后追加当前用户 t_id
     *
     * @param jsonstr 小程序页面路径
     */
    public static void openMiniProgram(String jsonstr) {
        // An empty path sends no request.
        if (TextUtils.isEmpty(jsonstr)) {
            return;
        }
        // 游客不拉起小程序
        if (CommonSetting.getInstance().isVisitor()) {
            return;
        }
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(com.galmeto.kkcommon.KKCommonApplication.getInstance(), appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ReleaseConfig.isTestRelease ? "YOUR_TEST_MINI_PROGRAM_ID" : "YOUR_RELEASE_MINI_PROGRAM_ID"; // 填小程序原始id
        String path = jsonstr; // 拉起小程序页面的可带参路径
        // The parameter is joined with "&", so the path is expected to already carry a query;
        // "pages/goods?id=5" becomes "pages/goods?id=5&t_id=" followed by the user id.
        path += "&t_id=" + CommonSetting.getInstance().getUserId();
        com.galmeto.kkcommon.util.Log.logVerbose("BringGoodsUtil", "mini_program = " + path);
        req.path = path;
        // Test builds send program type 2 and all other builds send 0, matching the choice of id
        // above.
        if (ReleaseConfig.isTestRelease) {
            req.miniprogramType = 2;
        } else {
            req.miniprogramType = 0; // 可选打开 开发版，体验版和正式版
        }
        api.sendReq(req);
    }

    /**
     * Same as openMiniProgram, but the position is added before t_id; position 3 gives
     * "...&position=3&t_id=" followed by the user id.
     */
    public static void openMiniProgramAtPosition(String jsonstr,int position) {
        if (TextUtils.isEmpty(jsonstr)) {
            return;
        }
        // 游客不拉起小程序
        if (CommonSetting.getInstance().isVisitor()) {
            return;
        }
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(com.galmeto.kkcommon.KKCommonApplication.getInstance(), appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ReleaseConfig.isTestRelease ? "YOUR_TEST_MINI_PROGRAM_ID" : "YOUR_RELEASE_MINI_PROGRAM_ID"; // 填小程序原始id
        String path = jsonstr; // 拉起小程序页面的可带参路径
        path += "&position="+position+"&t_id=" + CommonSetting.getInstance().getUserId();
        com.galmeto.kkcommon.util.Log.logVerbose("BringGoodsUtil", "mini_program = " + path);
        req.path = path;
        if (ReleaseConfig.isTestRelease) {
            req.miniprogramType = 2;
        } else {
            req.miniprogramType = 0; // 可选打开 开发版，体验版和正式版
        }
        api.sendReq(req);
    }

    /**
     * Same request as openMiniProgram, with t_id appended to the given path.
     */
    public static void openMiniProgramPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 游客不拉起小程序
        if (CommonSetting.getInstance().isVisitor()) {
            return;
        }
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(com.galmeto.kkcommon.KKCommonApplication.getInstance(), appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName =  ReleaseConfig.isTestRelease ? "YOUR_TEST_MINI_PROGRAM_ID" : "YOUR_RELEASE_MINI_PROGRAM_ID"; // 填小程序原始id
        path += "&t_id=" + CommonSetting.getInstance().getUserId();
        com.galmeto.kkcommon.util.Log.logVerbose("BringGoodsUtil", "mini_program = " + path);
        req.path = path;
        if (ReleaseConfig.isTestRelease) {
            req.miniprogramType = 2;
        } else {
            req.miniprogramType = 0; // 可选打开 开发版，体验版和正式版
        }
        api.sendReq(req);
    }

    /**
     * Has no empty check, adds no t_id, and always sends program type 0, even in test builds.
     */
    public static void openMiniProgramRaw(String id, String path) {
        // 游客不拉起小程序
        if (CommonSetting.getInstance().isVisitor()) {
            return;
        }
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(com.galmeto.kkcommon.KKCommonApplication.getInstance(), appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        com.galmeto.kkcommon.util.Log.logVerbose("BringGoodsUtil", "mini_program = " + path);
        req.miniprogramType = 0; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
