/*
 * Defines the fixed set of response codes that RPC handlers return, each pairing a numeric result
 * code, a success flag and a user-facing Chinese message. Callers pick a constant and read it
 * through getResult, getState and getMsg, typically to fill a response body. The numeric codes are
 * neither unique nor in declaration order, so a code number cannot be mapped back to exactly one
 * constant, and ordinal() has no relation to getResult(). Each constant is a single JVM-wide
 * instance, so the mutable message set through setMsg is state shared by every caller.
 */
package com.evsatia.rpc.support.common.cmd;

/**
 * Constants are grouped loosely by feature (pets and props, live rooms, accounts, articles,
 * timeline, doll machine, cash and withdrawal, betting, posts), not by code value; the enum name
 * is what tells two constants with the same number apart.
 */
public enum ResCodeEnum {
    /**
     * Code 0 is the generic success, but state is also true for several non-zero codes such as 67,
     * 129, 136, 153, 171, 175, 2018 and 2019, so testing result == 0 and testing getState() give
     * different answers for those.
     */
    SUCCESS(0, true, "操作成功"),
    LOGIN_OUT(1, false, "登录超时或账号已在其他设备登录"),
    API_NOT_EXISTS(2, false, "请求action不存在"),
    PARA_ERROR(3, false, "参数验证不通过"),
    SYSTEM_ERROR(4, false, "系统打瞌睡，马上回来"),
    PARA_IS_NULL(5, false, "参数为空"),
    PARAS_IS_NULL(6, false, "参数不能同时为空"),
    CAN_NOT_RECE(7, false, "不能重复领取"),
    NOT_PROWER(8, false, "无权操作"),
    NOT_FOLLOWS(9, false, "未关注该用户"),
    NOT_DATA(10, false, "暂无数据"),
    NOT_SHOW_PET(11, false, "未携带任何精灵"),
    NOT_RECE_PET(12, false, "未领取任何精灵"),
    PET_NOT_EXISTS(13, false, "目标精灵不存在"),
    PET_CANNOT_RECE(14, false, "该精灵不可领取"),
    PET_HATCHED(15, false, "精灵已孵化,不可再次孵化"),
    PET_HAS_HATCHING(16, false, "同时只能孵化一个精灵蛋"),
    PET_HATCHING(17, false, "该精灵蛋正在孵化中"),
    PAY_ERROR(18, false, "交易失败,清稍后再试"),
    PET_IS_HATCHING(19, false, "已经孵化,不可赠送"),
    FOLLOW_NOT_EXISTS(20, false, "对方不是您的关注好友"),
    PET_PROP_NOT_EXISTS(21, false, "该道具不存在"),
    PET_PROP_OFF_LINE(22, false, "该道具已下架"),
    PET_NOT_OPEN_STOCK(23, false, "该道具未开启库存限制"),
    PET_PROP_BUYNUM_IS_LESS_ZERO(24, false, "购买数量不能为0"),
    PET_NOT_STOCK(25, false, "该道具已售完"),
    PET_STOCK_LESS(26, false, "库存不足"),
    PET_USER_STOCK_LOCK(27, false, "您购买的数量超出今日限额"),
    PET_PROP_CANNOT_COMPOSE(29, false, "该道具不能用于合成"),
    PET_HATCH_TOO_LESS(30, false, "碎片不足"),
    PET_IS_NOT_HATCHEDING(31, false, "该精灵蛋未在孵化"),
    PET_LEVEL_TOO_LESS(32, false, "精灵级别不足"),
    PET_PROP_TOO_LESS(33, false, "道具不足"),
    PET_NOT_HATCH(34, false, "精灵未孵化"),
    PET_PIECE_IS_ROBED(35, false, "该碎片已被抢走"),
    PET_IS_RANKED(36, false, "该精灵已进阶,不可重复进阶"),
    LIVE_NOT_FOUNT(37, false, "直播不存在"),
    LIVE_IS_END(38, false, "直播已结束"),
    PET_PROP_NOT_SERVER(39, false, "该道具不能进行此业务"),
    /**
     * Declared among the 30s and 40s but carries 600, so iteration order via values() does not
     * follow code order.
     */
    JEWEL_TOO_LESS(600, false, "情到深处自然刷,奈何钻石不够花！"),
    PET_IS_ASCEND(41, false, "精灵已升华,不可重复升华"),
    PET_NOT_UP(42, false, "精灵进阶后才能获取经验"),
    PET_PROP_UN_USE(43, false, "该道具不能用于此精灵"),
    PET_IS_NOT_ACTIVITY(44, false, "直播间未开启精灵"),
    USER_LEVEL_TOO_LESS(45, false, "用户级别不足"),
    VIP_EXPIRE(46, false, "会员已过期"),
    CMD_IS_NULL(47, false, "请求CMD为空"),
    /**
     * Shares result 78 with REGISTER_IS_ERROR, so code 78 alone cannot say whether the target
     * method was empty or registration failed.
     */
    METHOD_IS_NULL(78, false, "目标方法为空"),
    CMD_NOT_FOUND(48, false, "CMD不存在"),
    USER_IS_EXISTS(49, false, "用户已存在"),
    VIP_NOT_EXISTS(50, false, "未开通会员"),
    VIP_CARD_NOT_EXISTS(51, false, "暂无可用经验翻倍卡"),
    USER_NOT_FOUND(52, false, "用户不存在"),
    NOT_LUCK_DRAW(53, false, "新手任务已完成"),
    NOT_LUCK_WIN_NUM(54, false, "暂无抽奖机会"),
    USER_OR_PWD_IS_ERROR(55, false, "用户名或密码不正确"),
    REMAIN_VOTE_LESS(56, false, "剩余票数不足"),
    NOT_MATCH(57, false, "暂无赛程"),
    USER_IS_EXPIRE(58, false, "该用户已淘汰"),
    LOVER_BOX_NOT_FOUNT(59, false, "宝盒不存在"),
    LOVER_BOX_IS_OPEN(60, false, "宝盒已打开"),
    PROP_IS_EXISTS(61, false, "已存在该道具"),
    EVENT_IS_EXPIRE(62, false, "活动已过期"),
    EVENT_IS_NOT_START(63, false, "活动未开始"),
    TAG_WRITE_TOO_BUSY(64, false, "每天只能贴两次标签"),
    FOLLOW_IS_EXISTS(65, false, "请不要重复关注"),
    FOLLOW_NOT_FOR_CURR(66, false, "不能自己关注自己"),
    /**
     * One of the success responses with a non-zero code: result 67 with state true.
     */
    FOLLOW_SUCCESS(67, true, "关注成功"),
    FOLLOW_FAIL(68, false, "关注失败"),
    OWER_IN_TUSER_BLACK(69, false, "已被对方拉黑"),
    NO_SPEECH(70, false, "已被禁言"),
    HAS_ILLEGAL(71, false, "存在非法关键字"),
    DATA_NOT_FOUND(72, false, "数据不存在"),
    BOX_IS_RECED(73, false, "宝箱已领取"),
    NUMBER_IS_ERROR(74, false, "该手机号码不正确"),
    NUMBER_IS_OVER(75, false, "今天的验证码次数用完了:-("),
    CHECKCODE_IS_ERROR(76, false, "验证码错误啦"),
    NUMBER_IS_EXISTS(77, false, "该手机号码已注册"),
    /**
     * Same result value as METHOD_IS_NULL (78); use the constant, not the number, when matching
     * responses.
     */
    REGISTER_IS_ERROR(78, false, "注册失败，请重试"),
    NUMBER_IS_NO(79, false, "该手机号码未注册"),
    ARTICLE_WAIT_THIS(80, false, "啊偶~进入封锁区，已暂停阅读~"),
    ARTICLE_WAIT_OTHER(81, false, "你还在封锁区，无法继续阅读"),
    LOGIN_ERROR(82, false, "登录过期，请重新登录"),
    ARTICLE_ERROR(83, false, "已删除或下架啦"),
    NAME_SAME(84, false, "该昵称已存在，换一个吧"),
    GIFT_EXPIRE(85, false, "该礼物已过期"),
    GIFT_EXHAUST(86, false, "该礼物已耗尽"),
    EMAIL_IS_ERROR(87, false, "邮箱不正确"),
    EMAIL_IS_EXISTS(88, false, "邮箱已注册"),
    EMAIL_IS_NO(89, false, "该邮箱未注册"),
    EMAILPWD_IS_NO(90, false, "账号或密码不正确"),
    ACCOUNT_IS_BAN(91, false, "被封禁啦，快找客服姐姐解封吧"),
    COMMENT_DELETED(92, false, "该评论不存在或已被删除"),
    FOLLOW_SELF(93, false, "不能自己关注自己"),
    WORD_ERROR(94, false, "内容包含敏感词，请重新输入"),
    BAN_VIDEO(95, false, "已被禁止视频聊天"),
    NAME_ERROR(96, false, "账号格式有误，请重新输入"),
    COMMENT_ERROR(97, false, "评论最长500字哦"),
    ARTICLE_STATUS_ERROR(98, false, "读取失败，再试一下吧"),
    ARTICLE_TITLE_VALID(99, false, "标题长度是4-40个字符哦"),
    ARTICLE_INTRO_VALID(100, false, "简介最长50个字符"),
    ARTICLE_COVER_VALID(101, false, "请填写完整的封面信息再发布"),
    ARTICLE_TITLE_EXIST(102, false, "该标题已存在，换一个吧"),
    ARTICLE_SIZE_ERROR(103, false, "最少要500字才能发布，再写点吧"),
    ARTICLE_TYPE_VALID(104, false, "没还选择文章分类呢"),
    ARTICLE_CANNOT_UNSHELVE(105, false, "签约作品无法下架"),
    ARTICLE_UPDATE_ERROR(106, false, "自动保存失败，请检查网络"),
    PWD_ERROR(107, false, "密码格式不正确,请修改"),
    NAME_IS_NO(108, false, "该账号不存在"),
    SENDSMS_ONE_MINUTE(109, false, "短信已发送，如未收到请一分钟之后再次尝试"),
    PWD_LENGTH_SHORT(110, false, "密码长度少于6位,请修改"),
    PWD_LENGTH_LONG(111, false, "密码长度超过20位,请修改"),
    INVITE_ERROR(112, false, "邀请码有误，请重新输入"),
    INVITE_SELF(113, false, "不能邀请自己哦"),
    NUMBER_IS_BIND(114, false, "该手机已绑定过账号，请使用其他手机号码"),
    PWD_ISEMPTY(115, false, "密码不可为空"),
    PWD_ISSAME(116, false, "密码不能和当前密码相同"),
    /**
     * Reuses 115 from PWD_ISEMPTY, so an empty account name and an empty password reach the client
     * with the same code and differ only in message.
     */
    NAME_ISEMPTY(115, false, "账号不可为空"),
    /**
     * The message carries a %s placeholder for a chapter number; getMsg returns it unfilled, so a
     * caller must format it before showing it, e.g. String.format(getMsg(), 3) yields the text
     * naming chapter 3.
     */
    ARTICLE_SLIP(117, false, "先发布第%s章后才能提交本章哦"),
    ARTICLE_EXCEPTION(118, false, "文章状态异常"),
    ID_CARD_NUMBER_ERROR(119, false, "输入的身份证号长度不对，或者号码不符合规定！15位号码应全为数字，18位号码末位可以为数字或X"),
    LOGIN_BLOCK(120, false, "该账号已被封号，如有疑问，请联系客服"),
    DATE_ERROR(121, false, "日期格式不正确，请修改"),
    ID_CARD_NUMBER_ISSAME(122, false, "该身份证号码已实名，请修改"),
    USERNAME_ERROR(123, false, "用户名不合法，请修改"),
    FUNCTION_UNUSED(124, false, "即将上线,敬请期待"),
    MUST_UPGRADE(125, false, "旧版本被抛弃，快升级新版吧"),
    AUTHORIZATION_NOT_EXISTS(126, false, "授权信息不存在，请重新授权"),
    AUTHORIZATION_EXPIRED(127, false, "授权信息已过期，请重新授权"),
    CHAPTER_TITLE_VALID(128, false, "章节标题最长12个字符"),
    INVITE_REWARD_SUCCESS(129, true, "奖励成功"),
    COMMENT_PRAISED(130, false, "该评论已赞，踩需先取消赞"),
    COMMENT_UNLIKED(131, false, "该评论已踩，赞需先取消踩"),
    PHONE_USED(132, false, "该手机号已绑定其他账号，请先解绑后再尝试"),
    PHONE_BIND(133, false, "绑定手机"),
    NAME_CHANGE(134, false, " 昵称每次修改后，下次修改需间隔180天"),

    NAME_LENGTH_ERROR(135, false, "请确保昵称长度在2-15个汉字"),
    ARTICLE_PUBLISH_SUCCESS(136, true, "提交成功！请在24小时内留意审核结果哦~"),
    NOT_REWARD_USER(137, false, "只有助攻主播完成当日任务的玩家才能抢红包"),
    NEED_LOGIN(138, false, "请登录后再试"),
    CERTIFICATION_IS_EXISTS(139, false, "该账号已实名，请不要重复认证"),
    VOICE_ERROR(140, false, "语音评论失败，请重试"),
    BLACK_SELF(141, false, "不能把自己加入黑名单"),
    RELATION_SELF_BLACK(142, false, "你把对方加入黑名单不可关注"),
    RELATION_OTHER_BLACK(143, false, "你在对方的黑名单不可关注"),
    ARTICLE_CANNOT_PUBLISH(144, false, "当前还有尚未发布的文章，请发布后再操作"),
    USER_IS_BIND_PHONE(145, false, "您已绑定手机，不能重复绑定"),
    /**
     * Doll-machine codes 146 to 148 run in sequence, but the must-recharge case jumps to 176.
     */
    DOLL_BUS_MATIAN(146, false, "娃娃机维护中，去试试其他机器吧╮(￣▽￣)╭"),
    DOLL_BUS_OCCUPY(147, false, "哎呀，前方有人用了洪荒之力抢先上机了！"),
    DOLL_BUS_APPLY_FAIL(148, false, "上机失败，请稍后"),
    DOLL_BUS_MUST_RECHARGE(176, false, "本款娃娃仅向已充值的玩家开放~"),

    TIMELINE_DELETED(150, false, "动态已被删除"),
    TIMELINE_COMMENT_DELETED(151, false, "评论已被删除"),
    USER_EXCEPTION(152, false, "用户不存在或帐号被封禁"),
    TIMELINE_REPORTED(153, true, "举报成功，一经核实小迷妹会马上通知你"),
    TIMELINE_COMMENT_LENGTH_VALID(154, false, "评论最大可输入600字"),
    SHELF_BOOKLIST_DELETED(155, false, "书单已被删除"),

    TRADE_FAILE(160, false, "交易失败,请稍后再试"),
    BALANCE_NOT_ENOUGH(161, false, "账户余额不足"),
    TIMELINE_CONTENT_FORBID(162, false, "发布失败，内容含有敏感词汇。如有疑问请联系客服"),

    ACTIVE_NOT_ENOUGH(163, false, "嘤嘤嘤嘤，不足50元气无法开启红包，可通过阅读、创作、打赏获得元气哟！"),
    GIFT_NOT_FOUND(170, false, "礼物不存在或已下架"),
    GIFT_SEND_OK(171, true, "已成功打赏"),
    USERINFO_NOT_COMPLETED(172, false, "请先完成信息验证"),
    CHECKCODE_NOT_VALID(173, false, "验证码无效或已过期,请重新获取"),
    INVALID_PRODUCT_CODE(174, false, "未知的产品编码"),
    HOLD_CASH_OK(175, true, "你的提现申请已收到，待客服审核后，将立即向你的微信账号发放提现红包"),
    IMEI_INVITED(197, false, "每台设备每天只能领取一次签到奖励哦"),
    INVITE_CANNOT_SELF(198, false, "亲，不能输入自己的邀请码哦~"),
    INVITE_CODE_NOTEXIST(199, false, "请填写正确的邀请码"),
    TAKE_AWARD_ERROR(200, false, "红包已领取或已过期"),
    INVITE_CODE_INVALID(201, false, "该邀请码已使用"),
    REDPACKAGE_EXPIRE(202, false, "红包已失效"),
    REDPACKAGE_RECEIVED(203, false, "这个一个已领过的红包"),
    NO_POWER(204, false, "暂无资格"),
    CASH_PHONE_ISBIND(205, false, "该手机号已绑定其他账号"),
    CASH_WECHAT_ISBIND(206, false, "该微信已绑定其他账号"),
    CASH_IDCARD_ISBIND(207, false, "每个身份证只能验证一个账号，请输入其他身份证"),
    NEWBILE_CASH_GOT(208, false, "该手机号已领取过新手红包了"),
    IDCARD_INVALID(209, false, "请输入正确的身份证号码"),
    CASH_TODAY_LIMIT(210, false, "今日提现次数已达上线"),
    CASH_IDCARD_INVALID(211, false, "姓名和身份证验证失败，请确认无误后再次输入"),
    ACCOUNT_EARLY_BINDCARD(213, false, "该帐号已绑定身份证"),
    CASH_CARD_VERIFY_FAIL(214, false, "认证失败,请稍后再试"),
    ARTICLE_REPLACE_COVER_FORBID(212, false, "本作品已在首页推荐，无法更换封面，请联系客服处理。"),
    LISTEN_CONTENT_FORBID(220, false, "保存失败，内容含有敏感词汇。如有疑问请联系客服"),
    LISTEN_TITLE_FORBID(221, false, "保存失败，标题含有敏感词汇。如有疑问请联系客服"),
    LISTEN_NOT_EXIST(222, false, "请求失败,迷音不存在或已被删除"),
    LISTEN_DUB_NOT_EXIST(223, false, "请求失败,配音不存在或已被删除"),
    LISTEN_DUB_COMMENT_CONTENT_FORBID(224, false, "发送失败,内容含有敏感词汇。如有疑问请联系客服"),
    /**
     * Duplicates TIMELINE_REPORTED in result (153), state (true) and message, so a client cannot
     * tell which kind of report succeeded from the response alone.
     */
    LISTEN_DUB_REPORTED(153, true, "举报成功，一经核实小迷妹会马上通知你"),
    /**
     * Result 154 is also TIMELINE_COMMENT_LENGTH_VALID, whose meaning is a length limit rather
     * than a missing comment.
     */
    LISTEN_DUB_COMMENT_NOT_EXIST(154, false, "请求失败,评论不存在或已被删除"),
    LISTEN_TOPIC_NOT_EXIST(230, false, "话题不存在或已被删除"),
    CONTENT_HAS_KEYWORD(250, false, "发送失败,内容含有敏感词汇。如有疑问请联系客服"),
    OVER_LOGIN_ACCOUNT(302, false, "已超过登录限制"),
    WEIBO_FORBID_REGISTER(300, false, "微博已不能注册新账户，请使用微信或手机注册"),
    QQ_FORBID_REGISTER(301, false, "QQ已不能注册新账户，请使用微信或手机注册"),
    /**
     * This and the next three doll-flavoured constants reuse 75, 112 and 113 from NUMBER_IS_OVER,
     * INVITE_ERROR and INVITE_SELF with reworded messages, so the same code number can carry two
     * different texts depending on which constant the server chose.
     */
    NUMBER_IS_OVER_DOLL(75, false, "该手机今日获取验证码次数已达上限"),
    INVITE_ERROR_DOLL(112, false, "请输入正确的福利码"),
    /**
     * Takes 149, a value not used by the doll-machine block it follows.
     */
    INVITE_EXHAUST(149, false, "福利码使用次数已达上限"),
    INVITE_SELF_DOLL(113, false, "不能填写自己的福利码哦"),
    USER_IS_GUARDANGEL(602, false, "是否为守护天使"),
    PWD_IS_WRONG(715, false, "帐号或密码不正确"),
    PWD_IS_WRONG_FORBIND(716, false, "帐号或密码不正确且验证次数过多"),
    LOGIN_TIMEOUT(728, false, "登录信息过期"),
    REGISTER_FORBID(738, false, "注册失败，该账号被识别为恶意注册行为"),
    PHONE_NO_BIND(748, false, "检测到您尚未未绑定手机,请先绑定手机"),
    NO_BET(2001, false, "不存在对应竞猜"),
    BET_TIME_NOTALLOW(2002, false, "竞猜时间不合法"),
    BET_REPEAT(2003, false, "请勿重复下注"),
    BET_OPTIONS_ERROR(2004, false, "传入选项值异常"),
    NOT_ENOUGH_CARD_MEDAL(2005, false, "竞猜卡不足，无荣誉勋章"),
    BET_ERROR(2006, false, "网络异常，下注失败"),
    BET_ADMIN_ERROR(2007, false, "操作失败，请检查传入数据是否正确"),
    BET_ADMIN_CHECK_ERROR(2008, false, "当前只能查询处于[竞猜中],[待开奖]的竞猜 "),
    /**
     * Shares 2008 with BET_ADMIN_CHECK_ERROR; the two differ in which bet states their message
     * allows.
     */
    BET_ADMIN_LO_ERROR(2008, false, "当前只能操作处于[待开奖]的竞猜 "),
    BET_ADMIN_OPTION_ERROR(2009, false, "当前传入开奖选项数量跟比赛场次数量不匹配"),
    BET_ADMIN_OPTION_TYPEORNUM_ERROR(2010, false, "当前传入开奖选项[数量或者类型]跟比赛场次[数量或者类型]不匹配"),
    WITHDRAW_AMOUNT_ILLEGAL(2011, false, "非法的提现额度"),
    WITHDRAW_PHONEBIND_ERROR(2012, false, "账号-手机未绑定"),
    WITHDRAW_TIMES_LIMITED(2013, false, "今天已近到达提现上限"),
    WITHDRAW_UNBIND_ERROR(2014, false, "未完成账号绑定"),
    WITHDRAW_UNCERTIFICATION_ERROR(2015, false, "未实名认证"),
    WITHDRAW_WECHAT_UNAUTHORIZE(2016, false, "已实名认证但微信未授权"),
    WITHDRAW_WECHAT_UNFOLLOW(2017, false, "未关注微信公众号或者没有点击红包绑定按钮"),
    /**
     * Success-flagged codes inside the withdrawal range: 2018 and 2019 report true while the
     * surrounding 2011 to 2017 report false.
     */
    WITHDRAW_LEGAL(2018, true, "正常提现"),
    WITHDRAW_BIND_ACCOUNT_SUCCESS(2019, true, "已完成账号绑定流程"),
    UPDATENONE(2020, false, "没发生任何更新"),
    UPDATEERROR(2021, false, "不合法的更新"),
    USERNAMEEXIST(2022, false, "昵称已被占用"),
    LIMTE(2023, false, "一周内只能更改一次"),
    REPORT_REPEAT(2024, false, "请勿重复提交举报"),
    ILLEGAL_COMMENT_NUM(2025, false, "非法的评论数"),
    COLLECT_REPEAT(2026, false, "请勿重复收藏"),
    COLLECT_USER_ERROR(2027, false, "传入用户id有误"),
    COLLECT_POST_ERROR(2028, false, "传入帖子id有误"),
    COLLECT_POSTLIST_ERROR(2029, false, "传入帖子列表有误"),
    HOMEPAGE_USER_NOT_EXISTS(2030, false, "查看的用户不存在"),

    /**
     * Catch-all with the only negative code, -1.
     */
    OTHER(-1, false, "其他错误"),

    /**
     * The lone semicolon ends the constant list; the trailing comma on OTHER is allowed by the
     * language, so new constants can be added above this line without editing the previous entry.
     */
    ;


    /**
     * Numeric code sent to callers; not unique across constants and not final, though only the
     * constructor assigns it.
     */
    private int result;
    /**
     * Success flag exposed by getState; true marks an outcome the client treats as successful
     * regardless of the code value.
     */
    private boolean state;
    /**
     * User-facing text; the only field with a setter, so its value at read time depends on any
     * earlier setMsg call anywhere in the process.
     */
    private String msg;

    /**
     * Returns the numeric code as declared, e.g. 600 for JEWEL_TOO_LESS.
     */
    public int getResult() {
        return result;
    }

    /**
     * Returns the success flag; the getter is named getState rather than isState, which matters
     * for bean-style serializers that derive property names from getters.
     */
    public boolean getState() {
        return state;
    }

    /**
     * Returns the current message, which may no longer be the declared text if setMsg has run on
     * this constant.
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Replaces the message on the shared enum instance, so the change is seen by every thread and
     * every later response that uses this constant, not just the current request; there is no way
     * to restore the declared text other than setting it again.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Enum constructors are implicitly private, so instances exist only as the constants above;
     * each one is built once when the enum class is initialised.
     */
    ResCodeEnum(int result, boolean state, String msg) {
        this.result = result;
        this.state = state;
        this.msg = msg;

    }
}
