/*
 * Holds shared string constants that name the robot and live-room data stores, so callers use one
 * spelling of each name.
 */
package com.evsatia.rpc.support.manager.mongo;

public class MongoCommon {

    public static final String ROBOT_ADD_NUMBER_TABLE = "robot_add_number";//真人和机器人上线数量表

    public static final String ROBOT_LIVE_ROBOT_USER_CACHE = "robot_live_robot_user_cache";//机器人身数据记录

    /**
     * Carries the same description as the constant above yet a different value; callers must pick
     * by the value.
     */
    public static final String ROBOT_POOL_CACHE = "robot_pool_cache";//机器人身数据记录

    public static final String LIVE_WATCH_COUNT_TABLE = "live_watch_count";//直播间各部分用户数以及活动值

    public static final String LIVE_ROBOT_POOL = "live_robot_pool";//机器人charter_id池

    public static final String LIVE_ROBOT_USER_CACHE = "live_robot_user_cache";//机器人真实用户信息池

    public static final String ROBOT_FOLLOW_RECORD = "robot_follow_record";//机器人关注记录

    public static final String ROBOT_GIFT_RECORD = "robot_gift_record";//机器人送礼物记录
}
