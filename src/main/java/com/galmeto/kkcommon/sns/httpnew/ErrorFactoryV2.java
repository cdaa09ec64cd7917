/*
 * Maps numeric server error codes to user-facing messages, grouped by feature, by calling
 * setMessage or setMessageForCodes on a caller-supplied HttpTask.ErrorBuilder. Each static method
 * only adds entries and keeps no state of its own, so a caller registers just the groups a request
 * needs on its own builder. Most texts are looked up by resource name when the method runs, so a
 * misspelt name is not caught at compile time. Codes are not unique across groups: 50000004,
 * 40000002, 40000006, 40010005 and small codes such as 3 to 12 carry different texts in different
 * methods, so what a code shows depends on which groups were registered on that builder.
 */
package com.galmeto.kkcommon.sns.httpnew;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.ResourceUtil;

public class ErrorFactoryV2 {

    /**
     * Codes 41200010 to 41200017 map in order to kk_av_chat_error_1 through _8, and 41200020 takes
     * _9. The neighbouring 41200018 is registered by registerGeneralErrors instead.
     */
    public static void registerAvChatErrors(HttpTask.ErrorBuilder builder){
        builder.setMessage(41200010, ResourceUtil.getStringByName("kk_av_chat_error_1"));
        builder.setMessage(41200011, ResourceUtil.getStringByName("kk_av_chat_error_2"));
        builder.setMessage(41200012, ResourceUtil.getStringByName("kk_av_chat_error_3"));
        builder.setMessage(41200013, ResourceUtil.getStringByName("kk_av_chat_error_4"));
        builder.setMessage(41200014, ResourceUtil.getStringByName("kk_av_chat_error_5"));
        builder.setMessage(41200015, ResourceUtil.getStringByName("kk_av_chat_error_6"));
        builder.setMessage(41200016, ResourceUtil.getStringByName("kk_av_chat_error_7"));
        builder.setMessage(41200017, ResourceUtil.getStringByName("kk_av_chat_error_8"));
        builder.setMessage(41200020, ResourceUtil.getStringByName("kk_av_chat_error_9"));
    }

    /**
     * Covers three ranges: 50000xxx coupon codes, 600011xx order codes, and 600012xx/600013xx
     * product and shop codes. 60001306 and 60001307 share one text. setMessage's return value is
     * chained, so every entry lands on the same builder.
     */
    public static void registerCouponErrors(HttpTask.ErrorBuilder builder){
        builder.setMessage(50000000, ResourceUtil.getStringByName("kk_error_coupon_does_not_exist"))
                .setMessage(50000003, ResourceUtil.getStringByName("kk_coupon_no_permission"))
                .setMessage(50000004, ResourceUtil.getStringByName("kk_error_money_wrong"))
                .setMessage(50000005, ResourceUtil.getStringByName("kk_error_num_wrong"))
                .setMessage(50000007, ResourceUtil.getStringByName("kk_error_time_wrong"))
                .setMessage(50000008, ResourceUtil.getStringByName("kk_error_user_coupon"))
                .setMessage(50000004, ResourceUtil.getStringByName("kk_coupon_money_error"))
                .setMessage(50000011, ResourceUtil.getStringByName("kk_coupon_not_exit"))
                .setMessage(50000013, ResourceUtil.getStringByName("kk_can_not_buy_goods_self"))
                .setMessage(50000015, ResourceUtil.getStringByName("kk_coupon_draw_out"))
                .setMessage(50000016, ResourceUtil.getStringByName("kk_coupon_out_can_draw_count"))
                .setMessage(60001101, ResourceUtil.getStringByName("kk_error_actor_add_order_no_info"))
				.setMessage(60001102, ResourceUtil.getStringByName("kk_error_actor_add_order_not_end"))
                .setMessage(60001103, ResourceUtil.getStringByName("kk_error_order_already_exists"))
                .setMessage(60001104, ResourceUtil.getStringByName("kk_error_actor_add_order_info_error"))
                .setMessage(60001105, ResourceUtil.getStringByName("kk_error_actor_add_order_flow_shooting"))
                .setMessage(60001106, ResourceUtil.getStringByName("kk_error_order_does_not_exist"))
                .setMessage(60001107, ResourceUtil.getStringByName("kk_error_delivery_order_status_error"))
                .setMessage(60001108, ResourceUtil.getStringByName("kk_error_delivery_failed"))
                .setMessage(60001109, ResourceUtil.getStringByName("kk_error_order_no_pay"))

                .setMessage(60001200, ResourceUtil.getStringByName("kk_error_product_does_not_exist"))
                .setMessage(60001202, ResourceUtil.getStringByName("kk_error_inventory_shortage"))
                .setMessage(60001204, ResourceUtil.getStringByName("kk_error_product_has_removed"))
                .setMessage(60001205, ResourceUtil.getStringByName("kk_error_product_not_support"))
                .setMessage(60001319, ResourceUtil.getStringByName("kk_error_not_send_steath"))
                .setMessage(60001206, ResourceUtil.getStringByName("kk_error_not_represent_own_products"))
                .setMessage(60001306, ResourceUtil.getStringByName("kk_add_sub_shop_info_err"))
                .setMessage(60001307, ResourceUtil.getStringByName("kk_add_sub_shop_info_err"))
                .setMessage(60001322, ResourceUtil.getStringByName("kk_out_buy_limit"))//超过购买上限
        ;
    }

    public static void registerSignatureErrors(HttpTask.ErrorBuilder builder){
        // The raw English text for 30001001 is added only in debug builds, so a release builder
        // gets no specific message for that code from this method.
        if (Global.isDebug()){
            builder.setMessage(30001001, "signature verify fail");
        }
        // One request-failed text, looked up by resource id rather than by name, covers -103 (what
        // WeChatInfoParser.parseBody returns on a JSONException) and -90 to -93.
        builder.setMessageForCodes(ResourceUtil.getStringById(R.string.kk_error_request_failed), -103, -90, -91, -92, -93);
    }

    /**
     * Codes 10 to 12 map to the name errors in reverse order (name_err3, err2, err1). Here
     * 50000004 means kk_fans_group_err54, not the coupon or deduct-money text given to the same
     * code elsewhere.
     */
    public static void registerFansGroupErrors(HttpTask.ErrorBuilder builder){
        builder.setMessage(3, ResourceUtil.getStringByName("kk_fans_group_err3"))
                .setMessage(4, ResourceUtil.getStringByName("kk_fans_group_err4"))
                .setMessage(5, ResourceUtil.getStringByName("kk_fans_group_err5"))
                .setMessage(6, ResourceUtil.getStringByName("kk_fans_group_err6"))
                .setMessage(7, ResourceUtil.getStringByName("kk_fans_group_err7"))
                .setMessage(8, ResourceUtil.getStringByName("kk_fans_group_err8"))
                .setMessage(9, ResourceUtil.getStringByName("kk_fans_group_err9"))
                .setMessage(10, ResourceUtil.getStringByName("kk_fans_group_name_err3"))
                .setMessage(11, ResourceUtil.getStringByName("kk_fans_group_name_err2"))
                .setMessage(12, ResourceUtil.getStringByName("kk_fans_group_name_err1"))
                .setMessage(50000004, ResourceUtil.getStringByName("kk_fans_group_err54"));
    }

    /**
     * Codes 40000013 to 40000017 are also registered by registerWorkRecommendErrors with other
     * texts. 40000018 reuses kk_horn_money_not_enough, the text registerDeductMoneyErrors gives to
     * 50000005.
     */
    public static void registerWelfareTaskErrors(HttpTask.ErrorBuilder builder){
        builder.setMessage(40000013, ResourceUtil.getStringByName("kk_welfare_task_wrong_day"));//非当天不能领取
        builder.setMessage(40000014, ResourceUtil.getStringByName("kk_welfare_task_not_exist"));//任务不存在
        builder.setMessage(40000015, ResourceUtil.getStringByName("kk_welfare_task_already_award"));//已领取过奖励
        builder.setMessage(40000016, ResourceUtil.getStringByName("kk_welfare_task_not_complete"));//还未完成任务，不能领取
        builder.setMessage(40000017, ResourceUtil.getStringByName("kk_welfare_task_already_completed"));//已经完成过任务，不能订制
        builder.setMessage(40000018, ResourceUtil.getStringByName("kk_horn_money_not_enough"));
    }

    /**
     * Both codes show the same not-exist text. 40000006 means no-recommend in
     * registerWorkRecommendErrors, and 40000002 is a sex-update error in registerNicknameErrors.
     */
    public static void registerWorkErrors(HttpTask.ErrorBuilder builder){
        builder.setMessage(40000002, ResourceUtil.getStringByName("kk_work_err_work_not_exist"))
                .setMessage(40000006, ResourceUtil.getStringByName("kk_work_err_work_not_exist"))
        ;

    }

    /**
     * One text per code, for the contiguous range 40001001 to 40001007.
     */
    public static void registerSongRobErrors(HttpTask.ErrorBuilder builder){
        builder.setMessage(40001001, ResourceUtil.getStringByName("kk_rob_time_end"))
                .setMessage(40001002, ResourceUtil.getStringByName("kk_only_rob_one_song_err"))
                .setMessage(40001003, ResourceUtil.getStringByName("kk_song_ticket_none"))
                .setMessage(40001004, ResourceUtil.getStringByName("kk_only_vote_one_ticket_one_day"))
                .setMessage(40001005, ResourceUtil.getStringByName("kk_song_total_ticket_full"))
                .setMessage(40001006, ResourceUtil.getStringByName("kk_no_permissions_to_rob_song"))
                .setMessage(40001007, ResourceUtil.getStringByName("kk_perform_end"))
        ;
    }

    /**
     * Small codes 2 to 14 overlap with registerFansGroupErrors and registerRedPacketErrors. A
     * builder that takes this group should not also take those if it needs the room texts for 3 to
     * 12.
     */
    public static void registerRoomErrors(HttpTask.ErrorBuilder builder) {
        builder
                .setMessage(2, ResourceUtil.getStringByName("kk_room_not_in_time_error"))//活动未开始或已结束
                .setMessage(3, ResourceUtil.getStringByName("kk_room_no_actor_error"))//主播不存在
                .setMessage(4, ResourceUtil.getStringByName("kk_room_tree_is_alive_error"))//树苗已经存活
                .setMessage(5, ResourceUtil.getStringByName("kk_room_not_find_tree_error"))// 找不到这个树苗
                .setMessage(6, ResourceUtil.getStringByName("kk_room_share_plant_limit_error"))//种树数量达到分享上限
                .setMessage(7, ResourceUtil.getStringByName("kk_room_tree_not_alive_error"))//树苗没有活
                .setMessage(8, ResourceUtil.getStringByName("kk_room_not_join_fan_club_error"))//没加入贡献家族
                .setMessage(9, ResourceUtil.getStringByName("kk_room_re_support_error"))
                .setMessage(10, ResourceUtil.getStringByName("kk_room_not_find_type_error"))//不存在此种类型的树
                .setMessage(11, ResourceUtil.getStringByName("kk_room_tree_is_ripe_error"))//树已经成熟了
                .setMessage(12, ResourceUtil.getStringByName("kk_room_water_not_enough_error"))//水不足
                .setMessage(13, ResourceUtil.getStringByName("kk_room_click_too_quick_error"))//点击太快了
                .setMessage(14, ResourceUtil.getStringByName("kk_room_black_user_limit_error"))//黑名单用户禁止操作
        ;
    }

    /**
     * Registers a single code with its own text.
     */
    public static void registerImErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(50005001, ResourceUtil.getStringByName("kk_im_quick_sensitive"));
    }

    /**
     * Codes 4 and 5 are also used by registerRoomErrors and registerFansGroupErrors with unrelated
     * texts.
     */
    public static void registerRedPacketErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(4, ResourceUtil.getStringByName("kk_error_open_common_red_packet_no_times"));
        builder.setMessage(5, ResourceUtil.getStringByName("kk_error_open_common_red_packet_is_open"));
    }

    /**
     * Covers the contiguous range 40000004 to 40000021. From 40000013 on, each resource name
     * embeds its own code, so adding the next code means adding a matching kk_work_err_<code>
     * string resource.
     */
    public static void registerWorkRecommendErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(40000004, ResourceUtil.getStringByName("kk_work_err_not_new"))
                .setMessage(40000005, ResourceUtil.getStringByName("kk_work_err_recommended"))
                .setMessage(40000006, ResourceUtil.getStringByName("kk_work_err_no_recommend"))
                .setMessage(40000007, ResourceUtil.getStringByName("kk_work_err_account_received"))
                .setMessage(40000008, ResourceUtil.getStringByName("kk_work_err_wechat_received"))
                .setMessage(40000009, ResourceUtil.getStringByName("kk_work_err_time_long"))
                .setMessage(40000010, ResourceUtil.getStringByName("kk_work_err_not_in_wechat"))
                .setMessage(40000011, ResourceUtil.getStringByName("kk_work_err_account_not_exist"))
                .setMessage(40000012, ResourceUtil.getStringByName("kk_work_err_duplicate"))
                .setMessage(40000013, ResourceUtil.getStringByName("kk_work_err_40000013"))
                .setMessage(40000014, ResourceUtil.getStringByName("kk_work_err_40000014"))
                .setMessage(40000015, ResourceUtil.getStringByName("kk_work_err_40000015"))
                .setMessage(40000016, ResourceUtil.getStringByName("kk_work_err_40000016"))
                .setMessage(40000017, ResourceUtil.getStringByName("kk_work_err_40000017"))
                .setMessage(40000018, ResourceUtil.getStringByName("kk_work_err_40000018"))
                .setMessage(40000019, ResourceUtil.getStringByName("kk_work_err_40000019"))
                .setMessage(40000020, ResourceUtil.getStringByName("kk_work_err_40000020"))
                .setMessage(40000021, ResourceUtil.getStringByName("kk_work_err_40000021"));
    }

    /**
     * All four codes, 40010013 to 40010016, show one shared failure text, which uses the eh_
     * resource prefix rather than kk_.
     */
    public static void registerMatchGameErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(40010013, ResourceUtil.getStringByName("eh_match_game_failed"));
        builder.setMessage(40010014, ResourceUtil.getStringByName("eh_match_game_failed"));
        builder.setMessage(40010015, ResourceUtil.getStringByName("eh_match_game_failed"));
        builder.setMessage(40010016, ResourceUtil.getStringByName("eh_match_game_failed"));
    }

    /**
     * 30001047 and 30001007 share kk_nickname_vending. 5020004 has seven digits, unlike most codes
     * here, and reuses the fans-group name text kk_fans_group_name_err2.
     */
    public static void registerNicknameErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(5020004, ResourceUtil.getStringByName("kk_fans_group_name_err2"))
                .setMessage(5020102, ResourceUtil.getStringByName("kk_error_reduplicate_nickname"))
                .setMessage(30001047, ResourceUtil.getStringByName("kk_nickname_vending"))
                .setMessage(30001007, ResourceUtil.getStringByName("kk_nickname_vending"))
                .setMessage(40000001, ResourceUtil.getStringByName("kk_info_update_sex_error1"))//性别修改错误
                .setMessage(40000002, ResourceUtil.getStringByName("kk_info_update_sex_error2"))
        ;
    }

    /**
     * Codes 40020001 to 40020003, 40020008 and 40020009 are registered here. The same 400200xx
     * prefix continues in registerSendNotesErrors with 40020014 to 40020016.
     */
    public static void registerFriendsErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(40020001, ResourceUtil.getStringByName("kk_friends_error_heart_num"));
        builder.setMessage(40020002, ResourceUtil.getStringByName("kk_friends_error_heart_fail"));
        builder.setMessage(40020003, ResourceUtil.getStringByName("kk_friends_error_card_fail"));
        builder.setMessage(40020008, ResourceUtil.getStringByName("kk_friends_error_heart_money"));
        builder.setMessage(40020009, ResourceUtil.getStringByName("kk_friends_error_heart_err"));
    }

    /**
     * Codes 10000002 to 10000005, one text each.
     */
    public static void registerClothingErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(10000002, ResourceUtil.getStringByName("kk_change_clothing_none"));
        builder.setMessage(10000003, ResourceUtil.getStringByName("kk_change_clothing_shelves"));
        builder.setMessage(10000004, ResourceUtil.getStringByName("kk_change_clothing_disable"));
        builder.setMessage(10000005, ResourceUtil.getStringByName("kk_change_clothing_no_match_sex"));
    }

    /**
     * Registers a single code with its own text.
     */
    public static void registerChatErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(50004003, ResourceUtil.getStringByName("kk_chat_error_out"));
    }

    /**
     * Four non-contiguous codes in the 200000xx range, one text each.
     */
    public static void registerTrainErrors(HttpTask.ErrorBuilder builder) {
        builder
                .setMessage(20000012, ResourceUtil.getStringByName("kk_train_steal_fodder_tip"))
                .setMessage(20000017, ResourceUtil.getStringByName("kk_train_fodder_full"))
                .setMessage(20000018, ResourceUtil.getStringByName("kk_train_steal_fodder_limited"))
                .setMessage(20000021, ResourceUtil.getStringByName("kk_train_click_quick"))
        ;
    }

    /**
     * Uses short codes (1001, 4002, 10005) and eh_ resource names, unlike the eight-digit kk_
     * codes in most groups.
     */
    public static void registerGiftErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(1001, ResourceUtil.getStringByName("eh_error_send_gift_money_not_enough"))
                .setMessage(4002, ResourceUtil.getStringByName("eh_error_send_gift_count_not_enough"))
                .setMessage(10005, ResourceUtil.getStringByName("eh_error_send_gift_error"))
        ;
    }

    /**
     * 50000001 is registered only here in this class.
     */
    public static void registerBackgroundErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(50000001, ResourceUtil.getStringByName("kk_background_been_delete"));
    }

    /**
     * Codes 60000005, 60000007 and 60000008, one text each.
     */
    public static void registerGoodsErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(60000005, ResourceUtil.getStringByName("kk_bring_goods_selling_max"));
        builder.setMessage(60000007, ResourceUtil.getStringByName("kk_operate_too_fast"));
        builder.setMessage(60000008, ResourceUtil.getStringByName("kk_do_not_use_other_people_password"));//请勿使用其他人的密码
    }

    /**
     * 40010005 also appears in registerGeneralErrors under kk_error_40010005, so the text shown
     * depends on which group the builder received.
     */
    public static void registerBindInviteErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(40010005, ResourceUtil.getStringByName("kk_bind_inv_error_40010005"));
    }

    /**
     * Each resource name embeds its code, covering 40020014 to 40020016.
     */
    public static void registerSendNotesErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(40020014, ResourceUtil.getStringByName("kk_send_notes_error_40020014"));
        builder.setMessage(40020015, ResourceUtil.getStringByName("kk_send_notes_error_40020015"));
        builder.setMessage(40020016, ResourceUtil.getStringByName("kk_send_notes_error_40020016"));
    }

    /**
     * Registers 40010001 to 40010005, plus 41200018, which sits inside the av-chat range but is
     * not registered by registerAvChatErrors. Each resource name embeds its code.
     */
    public static void registerGeneralErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(40010001, ResourceUtil.getStringByName("kk_error_40010001"));
        builder.setMessage(40010002, ResourceUtil.getStringByName("kk_error_40010002"));
        builder.setMessage(40010003, ResourceUtil.getStringByName("kk_error_40010003"));
        builder.setMessage(40010004, ResourceUtil.getStringByName("kk_error_40010004"));
        builder.setMessage(40010005, ResourceUtil.getStringByName("kk_error_40010005"));
        builder.setMessage(41200018, ResourceUtil.getStringByName("kk_error_41200018"));
    }

    /**
     * 50000004 gets a third meaning here. 50000005 shows kk_horn_money_not_enough, whereas
     * registerCouponErrors gives the same code kk_error_num_wrong.
     */
    public static void registerDeductMoneyErrors(HttpTask.ErrorBuilder builder) {
        builder.setMessage(50000004, ResourceUtil.getStringByName("kk_deduct_money_err"));
        builder.setMessage(50000005, ResourceUtil.getStringByName("kk_horn_money_not_enough"));
        builder.setMessage(50000006, ResourceUtil.getStringByName("kk_gold_exchange_fail"));
    }

}
