/*
 * Thin client for the user endpoints of one HTTP API. Each public static method takes plain
 * arguments and has UserPackageParams turn them into a string-to-string map; getCarTypeList and
 * versionUpdateGet skip this and send null. The map goes by GET or POST through
 * UserHttpRequestUtils to a fixed URL, and the response text goes to the matching UserParseData
 * parser, whose map is returned. The class keeps no state, so the methods do not depend on one
 * another or on call order. A null response skips parsing and reaches the caller as null.
 */
package com.zenverex.logic;

import java.util.Map;

public class UserRequestUtils {

    /**
     * 司机用户登录请求
     * @param account
     * @param password
     * @return
     */
    public static Map<String, Object> loginPost(final String account, final String password){
        // No argument is checked here before packing.
        Map<String, String> param = UserPackageParams.packageLoginParams(account, password);
        // POST sends the packed map to the login URL; what comes back is the raw response text,
        // not yet parsed.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/user/login", param);
        // A null response is returned as null without calling the parser, so every caller must
        // null-check the result before reading keys; the same guard follows every request below.
        if(result == null){
            return null;
        }
        // The keys in the returned map are decided by the login-specific parser, not by this
        // method.
        Map<String, Object> data = UserParseData.parseLoginData(result);
        return data;
    }

    /**
     * 查询用户信息
     * @param uid
     * @return
     */
    public static Map<String, Object> userInfoGet(final String uid){
        Map<String, String> param = UserPackageParams.packageUserInfoParams(uid);
        // Unlike login, this goes through the GET helper, with the packed uid map sent to the user
        // info URL.
        String result = UserHttpRequestUtils.getDataByGet("http://api.example/api/user/info", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseUserInfoData(result);
        return data;
    }

    /**
     * 用户银行账户信息
     * @param uid
     * @return
     */
    public static Map<String, Object> bankInfoGet(final String uid){
        Map<String, String> param = UserPackageParams.packageBankInfoParams(uid);
        String result = UserHttpRequestUtils.getDataByGet("http://api.example/api/bank/info", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseBankData(result);
        return data;
    }

    /**
     * 用户结算记录
     * @param uid
     * @param p
     * @return
     */
    public static Map<String, Object> tradeCodeGet(final String uid, final int p){
        // p is taken as an int here and handed to the packer as is; getPushMessageGet takes its p
        // as a String instead.
        Map<String, String> param = UserPackageParams.packageTradeRecordParams(uid, p);
        String result = UserHttpRequestUtils.getDataByGet("http://api.example/api/trade/list", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseTradeRecordData(result);
        return data;
    }

    /**
     * 修改登陆密码
     * @param account
     * @param old_password
     * @param new_password
     * @return
     */
    public final static Map<String, Object> changePasswordPost(final String account, final String old_password, final String new_password){
        Map<String, String> param = UserPackageParams.packagechangePasswordParams(account, old_password, new_password);
        // Old and new password go out together in one POST to the reset URL; they are not compared
        // with each other here.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/user/resetpwd", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseChangePasswordData(result);
        return data;
    }

    /**
     * 修改用户信息
     * @param uid
     * @param type
     * @param content
     * @param age
     * @param district_id
     * @return
     */
    public final static Map<String, Object> changeUserInfoPost(final String uid, final int type, final String content, final String age, final int district_id){
        Map<String, String> param = UserPackageParams.packageChangeUserInfoParams(uid, type, content, age, district_id);
        // The same verify URL is also used by registerTwoStepPost and
        // driverCertificationPicturePost, so only the packed parameters tell these three calls
        // apart.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/user/verify", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseChangeUserInfoData(result);
        return data;
    }

    /**
     * 获取城市列表
     * @param pid
     * @return
     */
    public final static Map<String, Object> getCityListGet(final String pid){
        Map<String, String> param = UserPackageParams.packageGetCityListParams(pid);
        // pid is forwarded as a string, and whatever list comes back is turned into a map by
        // parseGetCityList.
        String result = UserHttpRequestUtils.getDataByGet("http://api.example/api/district/get", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseGetCityList(result);
        return data;
    }

    /**
     * 添加银行信息
     * @param uid
     * @param card_name
     * @param card_num
     * @param card_bank
     * @param card_branch
     * @param reserve_phone
     * @return
     */
    public final static Map<String, Object> addBankCardPost(final String uid, final String card_name, final String card_num,
                                                            final String card_bank, final String card_branch, final String reserve_phone){

        Map<String, String> param = UserPackageParams.packageAddBankCardParams(uid, card_name, card_num, card_bank, card_branch, reserve_phone);
        // All six bank card values travel in a single POST, with nothing checked before sending.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/bank/create", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseAddBankCardData(result);
        return data;
    }

    /**
     * 获取验证码
     * @param account
     * @return
     */
    public final static Map<String, Object> getCheckCodeGet(final String account){
        Map<String, String> param = UserPackageParams.packageGetCheckCodeParams(account);
        // Sent through the POST helper although the method name ends in Get.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/code/create", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseGetCheckCodeData(result);
        return data;
    }

    /**
     * 注册第一步
     * @param account
     * @param password
     * @param code
     * @return
     */
    public final static Map<String, Object> registerOneStepPost(final String account, final String password, final String code){

        Map<String, String> param = UserPackageParams.packageRegisterOneStep(account, password, code);
        // First of two registration steps; registerTwoStepPost asks for the same account, password
        // and code again along with the extra details, so callers must keep them between the
        // steps.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/user/register", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseRegisterOnStep(result);
        return data;
    }

    /**
     * 注册第二步
     * @param account
     * @param password
     * @param code
     * @param true_name
     * @param car_type
     * @param car_num
     * @param driver_num
     * @param seller_id
     * @return
     */
    public final static Map<String, Object> registerTwoStepPost(final String account, final String password, final String code,
                                                                final String true_name, final String car_type, final String car_num,
                                                                final String driver_num, final String seller_id){

        Map<String, String> param = UserPackageParams.packageRegisterTwoStep(account, password, code, true_name, car_type, car_num, driver_num, seller_id);
        // Step two posts to the verify URL, not to the register URL used by step one.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/user/verify", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseRegisterTwoStep(result);
        return data;
    }

    /**
     * 找回密码
     * @param account
     * @param password
     * @param code
     * @return
     */
    public final static Map<String, Object> findPasswordPost(final String account, final String password, final String code){
        Map<String, String> param = UserPackageParams.packageFindPassword(account, password, code);
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/user/findpwd", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseFindPassword(result);
        return data;
    }

    /**
     * 获取车型号
     * @return
     */
    public final static Map<String, Object> getCarTypeList(){
        // No parameters: null is passed in place of a map, so this call relies on the GET helper
        // accepting a null map.
        String result = UserHttpRequestUtils.getDataByGet("http://api.example/api/type/car", null);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseCarTypeData(result);
        return data;
    }

    /**
     * 司机认证身份照片
     * @param uid
     * @param iamge_id
     * @param image_car
     * @param image_car_id
     * @param image_driver_id
     * @return
     */
    public final static Map<String, Object> driverCertificationPicturePost(final String uid, final String iamge_id, final String image_car,
                                                                           final String image_car_id, final String image_driver_id){

        Map<String, String> param = UserPackageParams.packageDriverCertificationPicture(uid, iamge_id, image_car, image_car_id, image_driver_id);
        // The five strings go to the packer unchanged and then to the shared verify URL.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/user/verify", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseDriverCertificationPicture(result);
        return data;
    }

    /**
     * 获取版本更新
     * @return
     */
    public final static Map<String, Object> versionUpdateGet(){
        // Like getCarTypeList, this sends no parameters and relies on the GET helper taking a null
        // map.
        String result = UserHttpRequestUtils.getDataByGet("http://api.example/api/version/list", null);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseVersionUpdateData(result);
        return data;
    }

    /**
     * 检查手机号码是否存在
     * @param account
     * @return
     */
    public static Map<String, Object> checkPhoneExitPost(final String account){
        Map<String, String> param = UserPackageParams.packageCheckPhoneExit(account);
        // A null return comes from the guard below, not from the parser, so it cannot be read as
        // an answer about whether the number exists.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/user/checkphone", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseCheckPhoneExitData(result);
        return data;
    }

    /**
     * 修改手机号码
     * @param oldaccount
     * @param newaccount
     * @param code
     * @return
     */
    public static Map<String, Object> changePhonePost(final String oldaccount, final String newaccount, final String code){
        Map<String, String> param = UserPackageParams.packageChangePhone(oldaccount, newaccount, code);
        // Old account, new account and code are sent together in one POST; this class stores
        // nothing, so any account the caller holds is not updated here.
        String result = UserHttpRequestUtils.getDataByPost("http://api.example/api/user/changephone", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseChangePhoneData(result);
        return data;
    }

    /**
     * 获取push消息
     * @param uid
     * @param p
     * @return
     */
    public static Map<String, Object> getPushMessageGet(final String uid, final String p){
        // Here p arrives as a String, unlike the int p of tradeCodeGet, and is packed as given.
        Map<String, String> param = UserPackageParams.packageGetPushMessage(uid, p);
        String result = UserHttpRequestUtils.getDataByGet("http://api.example/api/message/get", param);
        if(result == null){
            return null;
        }
        Map<String, Object> data = UserParseData.parseGetPushMessageData(result);
        return data;
    }
}
