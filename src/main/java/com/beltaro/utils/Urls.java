/*
 * Holds the server addresses and request paths. The three host fields start empty and are filled
 * only by initHost, so anything built from them before that call begins with an empty string. Each
 * api path starts with a slash and has no host, so it is appended to a base without a trailing
 * slash, such as URL_BASE or MYHOST. The map-data group instead has its own base ending in a slash
 * and paths without a leading one.
 */
package com.beltaro.utils;

/**
 * Only static members. A few paths carry extra parts: URL_BID_DETAIL_BY_TID holds a {tid}
 * placeholder that callers must replace, two register paths end in /1 to select a variant of a
 * base path, and URL_ADD_BANK_CARD holds the same path as URL_BANK_CARD_CREATE.
 */
public class Urls {

    /**
     * initHost leaves this unchanged, and nothing in this class reads it.
     */
    public static String HOST_NAME = "test";

    /**
     * Empty until initHost runs. After that it ends in a %s placeholder, so it is meant to be
     * filled through a format call such as String.format, not used as is.
     */
    public static String HOST = "";

    /**
     * Empty until initHost runs. After that it is the bare host with no trailing slash, so a
     * slash-led path such as URL_USER_LOGIN joins to it by plain concatenation.
     */
    public static String MYHOST = "";

    /**
     * initHost sets this to the same host as MYHOST; they are separate non-final fields, so
     * reassigning one leaves the other unchanged.
     */
    public static String URL_BASE = "";

    /**
     * Must run before any request URL is built from HOST, MYHOST or URL_BASE. It assigns all three
     * together, and calling it again only assigns the same three values.
     */
    public static void initHost() {

        HOST = "https://api.service.example/%s";
        MYHOST = "https://api.service.example";
        URL_BASE = "https://api.service.example";
    }

    /**
     * 运途地图url
     */
    public static final String URL_YUNTU_BASE = "https://yuntuapi.amap.com/";
    /**
     * 创建数据
     */
    public static final String URL_YUNTU_CREATE = "datamanage/data/create";
    /**
     * 更新数据
     */
    public static final String URL_YUNTU_UPDATE = "datamanage/data/update";
    /**
     * 删除数据
     */
    public static final String URL_YUNTU_DELETE = "datamanage/data/delete";
    /**
     * 查询数据列表
     */
    public static final String URL_YUNTU_SEARCH = "datamanage/data/list";
    /**
     * 获得车辆类型信息
     */
    public static final String URL_GET_CAR_TYPE = "/api/type/car";
    /**
     * 获得城市信息
     */
    public static final String URL_GET_CITY_LIST = "/api/district/get";
    /**
     * 获得竞价单类型
     */
    public static final String URL_TYPE_BID = "/api/type/bid";
    /**
     * 用户注册获得验证码
     */
    public static final String URL_GET_REGISTER_CHECK_CODE = "/api/user/register_sms";
    /**
     * 用户注册 运营注册获得验证码
     */
    public static final String URL_GET_REGISTER_YUNYIN_CHECK_CODE = "/api/user/register_sms/1";
    /**
     * 修改手机号获得验证码
     */
    public static final String URL_GET_CHANGE_PHONE_CHECK_CODE = "/api/user/change_phone_sms";
    /**
     * 忘记密码获得验证码
     */
    public static final String URL_GET_FORGET_PASSWORD_CHECK_CODE = "/api/user/forget_pass_sms";
    /**
     * 第一步注册短信验证
     */
    public static final String URL_REGISTER_ONE_STEP = "/api/user/register/1";
    /**
     * 注册
     */
    public static final String URL_USER_REGISTER = "/api/user/register";
    /**
     * 重置密码
     */
    public static final String URL_RESET_PWD = "/api/user/resetpwd";
    /**
     * 登陆
     */
    public static final String URL_USER_LOGIN = "/api/user/login";
    /**
     * 忘记密码
     */
    public static final String URL_FIND_PASSWORD = "/api/user/findpwd";
    /**
     * 获取用户信息
     */
    public static final String URL_USER_INFO = "/api/user/info";
    /**
     * 当前接单中的列表
     */
    public static final String URL_TRANSPORT_LIST_BY_DAY = "/api/transport/listbyday";
    /**
     * 请求司机解约
     */
    public static final String URL_TRANSPORT_QUIT = "/api/leave/resign";
    /**
     * 换车
     */
    public static final String URL_TRANSPORT_LEAVE_OFF = "/api/leave/off";
    /**
     * 获得推送消息
     */
    public static final String URL_PUSH_MESSAGE = "/api/message/get";
    /**
     * 获得budetail通过bid
     */
    public static final String URL_BID_DETAIL_BY_BID = "/api/bid/get";
    /**
     * 获得budetail通过tid
     */
    public static final String URL_BID_DETAIL_BY_TID = "/api/transport/get/tid/{tid}";
    /**
     * 获得budetail的详细信息
     */
    public static final String URL_TRANSPORT_INFO = "/api/transport_info";
    /**
     * 获得所有的竞价单
     */
    public static final String URL_LIST_ALL = "/api/bid/listbyall";
    /**
     * 获得默认值
     */
    public static final String URL_DEFAULT_INFO = "/api/version/default_info";
    /**
     * 竞价信息
     */
    public static final String URL_BID_PRICE_INFO = "/api/offer/bid_offer";
    /**
     * 提交报价
     */
    public static final String URL_QUOTE_PRICE = "/api/offer/create";
    /**
     * 司机报价
     */
    public static final String URL_DRIVER_OFFER = "/api/offer/driver";
    /**
     * 上传证件
     */
    public static final String URL_UPLOAD_CERT = "/api/user/upload_cert";
    /**
     * 签到
     */
    public static final String URL_TRANSPORT_SIGN = "/api/transport/signed";
    /**
     * 获取更多用户信息
     */
    public static final String URL_USER_INFO_MORE = "/api/user/info_more";
    /**
     * 上传头像
     */
    public static final String URL_PORTRAIT = "/api/user/upload_avatar";
    /**
     * 修改手机号
     */
    public static final String URL_CHANGE_PHONE_NUM = "/api/user/changephone";
    /**
     * 添加银行卡
     */
    public static final String URL_BANK_CARD_CREATE = "/api/bank/create";
    /**
     * 上传身份证认证
     */
    public static final String URL_UPLOAD_IDENTITY = "/api/user/upload_identity";
    /**
     * 修改价格
     */
    public static final String URL_CHANGE_QUOTE_PRICE = "/api/offer/changeprice";

    /**
     * 司机报价,撤销报价
     */
    public static final String URL_OFFER_REVOKE = "/api/offer/revoke";

    /**
     * Appended to the host like the other paths. It is a different endpoint from
     * URL_CHANGE_USER_BASE_INFO, which ends in edit_base_info.
     */
    public static final String URL_CHANGE_USER_INFO = "/api/user/edit_info";
    /**
     * 加班托运单列表
     */
    public static final String URL_TRANSPORT_LIST_EXTRAWORK = "/api/transport/listbyextrawork";
    /**
     * 取消加班
     */
    public static final String URL_TRANSPORT_CALL_EXTRA_WORK = "/api/transport/cancel_extwork";
    /**
     * 确认签收
     */
    public static final String URL_TRANSPORT_CONFIRM_ARRIVE = "/api/transport/confirm_arrive";
    /**
     * 更改用户信息
     */
    public static final String URL_CHANGE_USER_BASE_INFO = "/api/user/edit_base_info";
    /**
     * 竞价说明
     */
    public static final String URL_BID_DESC = "/api/offer/bid_desc";
    /**
     * 确认加班
     */
    public static final String URL_TRANSPORT_CONFIRM_EXTRA_WORK = "/api/transport/confirm_extwork";
    /**
     * 系统公告
     */
    public static final String URL_SYSTEM_NOTICE = "/api/message/sys_notice";
    /**
     * 上传回执单
     */
    public static final String URL_UPLOAD_RECEIPT = "/api/transport_info/upload_receipt";
    /**
     * 赔偿申请
     */
    public static final String URL_COMPENSATE = "/api/agreement/compensate";
    /**
     * 获取银行卡信息
     */
    public static final String URL_BANK_INFO = "/api/bank/info";
    /**
     * 上传简单图片
     */
    public static final String URL_UPLOAD_SIMPLE_IMAGE = "/api/user/upload_simple_image";
    /**
     * 银行卡卡bin
     */
    public static final String URL_BANK_CARD_BIN = "/api/bank/card_bin";
    /**
     * 添加银行卡
     */
    public static final String URL_ADD_BANK_CARD = "/api/bank/create";
    /**
     * 解除银行卡
     */
    public static final String URL_BANK_UNBIND = "/api/bank/unbind";
    /**
     * 获取解除绑定验证码
     */
    public static final String URL_BANK_UNBIND_SMS = "/api/bank/unbind_sms";
    /**
     * 消息写文本
     */
    public static final String URL_FILL_TEXT = "/api/message/fill_text";
    /**
     * 生成支付宝支付
     */
    public static final String URL_MARGIN_PRE_ALIPAY = "/api/margin/pre_alipay";
    /**
     * 发起退款
     */
    public static final String URL_MARGIN_REFUND = "/api/margin/refund";
    /**
     * 支付宝支付通知
     */
    public static final String URL_MARGIN_NOTIFY_ALIPAY = "/api/margin/notify_activer_alipay";
    /**
     * 生成微信支付
     */
    public static final String URL_MARGIN_PRE_WECHAT_PAY = "/api/margin/pre_wxpay";
    /**
     * 获取投诉控制信息
     */
    public static final String URL_POST_CONTROL = "/api/agreement/post_control";
    /**
     * 缴纳保证金
     */
    public static final String URL_BANK_EXPENSE = "/api/bank/expense";
    /**
     * 提现记录
     */
    public static final String URL_BANK_WITHDRAW_RECORD = "/api/bank/cash_pay_list";
    /**
     * 交易记录
     */
    public static final String URL_TRADE_RECORD = "/api/trade/list";
    /**
     * 资金流水
     */
    public static final String URL_DEPOSIT_RECORD = "/api/margin/logs";
    /**
     * 交易记录详情
     */
    public static final String URL_TRADE_RECORD_DETAIL_INFO = "/api/trade/info";

    /**
     * 获得校验更新的地址
     */
    public static final String URL_VERSION_UPDATE = "/api/version/list";
}
