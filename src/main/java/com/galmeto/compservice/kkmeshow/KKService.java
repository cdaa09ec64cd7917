package com.galmeto.compservice.kkmeshow;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.callbacks.Callback4;

import java.util.HashMap;
import java.util.List;

/**
 * Kkmeshow层中实现的功能接口
 */
@Keep
public interface KKService {

    /**
     * 跳转到游戏
     */
    void jumpToPlayGame(Context context, HashMap<String, String> playGame);

    /**
     * 获取OAID
     */
    String getOAID();

    /**
     * 跳转到视频动态详情
     */
    void jumpToDynamicVideoDetail(long videoId);

    /**
     * 跳转至动态话题详情页
     *
     * @param topicId 话题id
     */
    void jumpToTopicActivity(long topicId);

    /**
     * 跳转至连接匹配页
     */
    void gotoMateDialog();

    /**
     * 连接随机匹配
     */
    void prepareMateInfo();

    /**
     * 登录方法
     *
     * @param callback     登录结果回调
     */

    void startLogin(Context context, Callback1<Intent> callback);

    /**
     * 判断登录或注册活动是否正在加载
     *
     * @return true 正在加载，false 加载结束
     */
    boolean isLoadingActivity(Context context);

    /**
     * 弹窗显示注册界面
     */
    void showRegisteredDialog(long userId, String photo);

    /**
     * 展示图片大图
     *
     * @param context
     * @param dynamic     动态
     * @param initialPos 初始位置
     */
    void viewPhoto(Context context, Object dynamic, int initialPos);

    /**
     * 准备发布视频动态
     * @param context
     */
    void publishVideo(Object videoTokenInfo, Context context);

    /**
     * 打开动态详情
     *
     * @param context
     * @param dynamic 动态
     */
    void showDynamicDetailDialog(Object dynamic, Context context);

    /**
     * 打开多张图片选择器
     *
     * @param context    context
     * @param maxCount   最大图片数
     * @param onSelected 选定后回调
     */
    void showMultiSelect(Context context, int maxCount, Callback1<List<String>> onSelected);

    /**
     * 检查参赛状态
     */
    void checkPlayGame(Callback1<HashMap<String, String>> onCallback);

    /**
     * 点击发布动态
     *
     * @param onPublishEnable 允许发布回调
     * @param onPublishDeny   禁止发布回调
     */
    void checkDynamicLimit(Callback0 onPublishEnable, Callback0 onPublishDeny);

    /**
     * 请求用户认证状态
     */
    void reqUserVerifyStatus(Context context, Callback4<Integer, String, String, String> onCallback);

    /**
     * 请求用户身份证照片
     */
    void reqIdPicStatus(Callback2<Integer, String> onCallback);

    /**
     * 检查贵族状态
     */
    void reqNobilityState(Context context, Callback1<HashMap<String, Integer>> onCallback);

    /**
     * 用户是否关注
     */
    boolean isFollow(long userId);

    /**
     * 添加关注
     */
    void addFollow(Context context, long objectId, long type, Callback1<Boolean> onCallback);

    /**
     * 打开相机
     */
    void openCamara(Context context, Callback1<List<String>> onCallback);


    /**
     * 跳转明星榜
     */
    void jumpToStarRankActivity();

    /**
     * 跳转到图文动态详情
     */
    void jumpToDynamicPictureDetail(long dynamicId);

    void updateAccount(String account, int authType);

    void toClearPkState();

    /**
     * 上报获取到的retId
     *
     * @param retId 返回的retId
     */
    void sendClientId(String retId);

    /**
     * 切换环境时，重置部分数据
     */
    void onServerChangeDebug();

    /**
     * 重置首页tab管理器
     */
    void resetHomeTabManager();

    /**
     * 保存用户账户
     *
     * @param type              登录类型
     * @param userId            用户id
     * @param account           用户账号
     * @param password          用户密码
     * @param sex               用户性别
     * @param nickName          用户昵称
     * @param iconUrl           用户头像Url
     */
    void saveAccount(int type, long userId, String account, String password, int sex, String nickName,
                     String iconUrl, String token, String refreshToken, String bindSuccessPhones);

    /**
     * 查询送礼认证状态
     *
     * @param callback 回调认证状态
     */
    void reqSendGiftVerifyStatus(Callback1<Integer> callback);
}
