/*
 * Turns JSON response strings into a Map keyed by fixed names, for login, profile, bank card,
 * trade record, city list, car type, version and push message replies. Every parser first copies
 * the top-level errorCode and errorMessge into an ErrorBean stored under "error". Only when that
 * code is 0 does it go on to read "data" and add typed beans or lists under further keys. Any
 * JSONException, such as a missing key or text that is not a JSON object, is printed and turns the
 * whole result into null. Callers must therefore null-check the map before they read "error".
 */
package com.zenverex.logic;

import com.zenverex.model.Area;
import com.zenverex.model.BankInfo;
import com.zenverex.model.CarTypeBean;
import com.zenverex.model.ErrorBean;
import com.zenverex.model.PushMessageInfo;
import com.zenverex.model.TradeBean;
import com.zenverex.model.UserInfo;
import com.zenverex.model.VersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers with no shared fields, so the methods can be called in any order and
 * from any thread without setup.
 */
public class UserParseData {
    public UserParseData() {
        super();
    }

    /**
     * Returns {"error"} for a non-zero code, or {"error", "userinfo"} for code 0. For example,
     * {"errorCode":5,"errorMessge":"x"} yields only the ErrorBean, because "data" is never
     * touched. With code 0 but no "data" object, getJSONObject throws and the method returns null
     * instead of a partial map.
     */
    public static Map<String, Object> parseLoginData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            ErrorBean error = new ErrorBean();
            JSONObject data = new JSONObject(jsonStr);
            // The JSON key is read exactly as spelled, errorMessge, so a reply that uses any other
            // spelling fails with a JSONException and the method returns null.
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
            // The code is read a second time from the JSON rather than from the ErrorBean; both
            // come from the same field, so the branch matches error.getErrorCode().
            if (data.getInt("errorCode") == 0) {
                UserInfo userinfo = new UserInfo();
                // Profile fields sit two levels down, under data.info. Each of the getString calls
                // below is required, so one absent key discards the whole map.
                JSONObject user = data.getJSONObject("data").getJSONObject("info");
                userinfo.setUid(user.getString("uid"));
                userinfo.setAccount(user.getString("account"));
                userinfo.setNickname(user.getString("nickname"));
                userinfo.setTrue_name(user.getString("true_name"));
                // These setters write into the object returned by getCar_type rather than a new
                // CarTypeBean, so UserInfo must already hold one. A null there would throw
                // NullPointerException, which the JSONException catch does not handle.
                userinfo.getCar_type().setId(user.getJSONObject("car_type").getString("id"));
                userinfo.getCar_type().setData_type(
                        user.getJSONObject("car_type").getString("data_type"));
                userinfo.getCar_type().setData_value(
                        user.getJSONObject("car_type").getString("data_value"));
                userinfo.getCar_type().setData_desc(
                        user.getJSONObject("car_type").getString("data_desc"));
                userinfo.getCar_type().setDisplay_order(
                        user.getJSONObject("car_type").getString("display_order"));
                userinfo.setCar_num(user.getString("car_num"));
                userinfo.setDriver_num(user.getString("driver_num"));
                userinfo.setId_num(user.getString("id_num"));
                userinfo.setAge(user.getString("age"));
                userinfo.setAlternate_phone(user.getString("alternate_phone"));
                userinfo.setCurriculum_vitae(user.getString("curriculum_vitae"));
                userinfo.setDistrict_id(user.getString("district_id"));
                userinfo.setAddress(user.getString("address"));
                userinfo.setIs_auth(user.getString("is_auth"));
                userinfo.setGender(user.getString("gender"));
                userinfo.setAvatar(user.getString("avatar"));
                userinfo.setPhone_num(user.getString("phone_num"));
                userinfo.setEmail(user.getString("email"));
                userinfo.setRegister_time(user.getString("register_time"));
                userinfo.setSeller_id(user.getString("seller_id"));
                userinfo.setImage_id(user.getString("image_id"));
                userinfo.setImage_car(user.getString("image_car"));
                userinfo.setImage_car_id(user.getString("image_car_id"));
                userinfo.setImage_driver_id(user.getString("image_driver_id"));
                map.put("userinfo", userinfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Discards the map built so far, including the ErrorBean already stored, so a
            // malformed reply is never mistaken for a valid one.
            map = null;
        }
        return map;
    }

    /**
     * Parses a profile reply with the same data.info layout and the same result keys as
     * parseLoginData. A change to the user fields therefore has to be made in both methods to keep
     * them in step.
     */
    public static Map<String, Object> parseUserInfoData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            ErrorBean error = new ErrorBean();
            JSONObject data = new JSONObject(jsonStr);
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
            if (data.getInt("errorCode") == 0) {
                UserInfo userinfo = new UserInfo();
                JSONObject user = data.getJSONObject("data").getJSONObject("info");
                userinfo.setUid(user.getString("uid"));
                userinfo.setAccount(user.getString("account"));
                userinfo.setNickname(user.getString("nickname"));
                userinfo.setTrue_name(user.getString("true_name"));
                // Like the login parser, this fills the UserInfo's existing car type object field
                // by field, looking up the car_type JSON object again for each value.
                userinfo.getCar_type().setId(user.getJSONObject("car_type").getString("id"));
                userinfo.getCar_type().setData_type(
                        user.getJSONObject("car_type").getString("data_type"));
                userinfo.getCar_type().setData_value(
                        user.getJSONObject("car_type").getString("data_value"));
                userinfo.getCar_type().setData_desc(
                        user.getJSONObject("car_type").getString("data_desc"));
                userinfo.getCar_type().setDisplay_order(
                        user.getJSONObject("car_type").getString("display_order"));
                userinfo.setCar_num(user.getString("car_num"));
                userinfo.setDriver_num(user.getString("driver_num"));
                userinfo.setId_num(user.getString("id_num"));
                userinfo.setAge(user.getString("age"));
                userinfo.setAlternate_phone(user.getString("alternate_phone"));
                userinfo.setCurriculum_vitae(user.getString("curriculum_vitae"));
                userinfo.setDistrict_id(user.getString("district_id"));
                userinfo.setAddress(user.getString("address"));
                userinfo.setIs_auth(user.getString("is_auth"));
                userinfo.setGender(user.getString("gender"));
                userinfo.setAvatar(user.getString("avatar"));
                userinfo.setPhone_num(user.getString("phone_num"));
                userinfo.setEmail(user.getString("email"));
                userinfo.setRegister_time(user.getString("register_time"));
                userinfo.setSeller_id(user.getString("seller_id"));
                userinfo.setImage_id(user.getString("image_id"));
                userinfo.setImage_car(user.getString("image_car"));
                userinfo.setImage_car_id(user.getString("image_car_id"));
                userinfo.setImage_driver_id(user.getString("image_driver_id"));
                map.put("userinfo", userinfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * On code 0, adds "bankinfo" built from data.info. Every card field is read as a string, so a
     * reply missing any of the nine keys returns null rather than a partly filled BankInfo.
     */
    public static Map<String, Object> parseBankData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            ErrorBean error = new ErrorBean();
            JSONObject root = new JSONObject(jsonStr);
            error.setErrorCode(root.getInt("errorCode"));
            error.setErrorMessge(root.getString("errorMessge"));
            map.put("error", error);
            // This reads the code back from the ErrorBean, which assumes getErrorCode returns the
            // value just set.
            if (error.getErrorCode() == 0) {
                BankInfo bankinfo = new BankInfo();
                JSONObject bank = root.getJSONObject("data").getJSONObject("info");
                bankinfo.setId(bank.getString("id"));
                bankinfo.setUid(bank.getString("uid"));
                bankinfo.setAmount(bank.getString("amount"));
                bankinfo.setCard_name(bank.getString("card_name"));
                bankinfo.setCard_num(bank.getString("card_num"));
                bankinfo.setCard_bank(bank.getString("card_bank"));
                bankinfo.setCard_branch(bank.getString("card_branch"));
                bankinfo.setReserve_phone(bank.getString("reserve_phone"));
                bankinfo.setStatus(bank.getString("status"));
                map.put("bankinfo", bankinfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }

        return map;
    }

    /**
     * Returns {"error"} or {"error", "itemNum", "list"}. Here the map is local to the try block,
     * so the catch returns null directly instead of clearing a variable.
     */
    public static Map<String, Object> parseTradeRecordData(String jsonStr) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);

            if (error.getErrorCode() == 0) {
                JSONObject root = data.getJSONObject("data");
                // itemNum is the server's "total", boxed as an Integer. It is not derived from the
                // array length, so a paged reply can report total 25 while "list" holds only 10
                // items.
                map.put("itemNum", root.getInt("total"));
                List<TradeBean> list = new ArrayList<TradeBean>();
                JSONArray contents = root.getJSONArray("list");
                // Keeps the array order. An empty "list" array still stores an empty ArrayList, so
                // callers get a list of size 0 rather than a missing key.
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject item = contents.getJSONObject(i);
                    TradeBean tb = new TradeBean();
                    tb.setId(item.getString("id"));
                    tb.setFrom_uid(item.getString("from_uid"));
                    tb.setTo_uid(item.getString("to_uid"));
                    tb.setBid_id(item.getString("bid_id"));
                    tb.setName(item.getString("name"));
                    tb.setTrade_type(item.getString("trade_type"));
                    tb.setTrade_reason(item.getString("trade_reason"));
                    tb.setTrade_money(item.getString("trade_money"));
                    tb.setOperator_uid(item.getString("operator_uid"));
                    tb.setTrade_time(item.getString("trade_time"));
                    // A bad entry at any index throws before map.put, so beans already added for
                    // earlier entries are lost along with the rest of the result.
                    list.add(tb);
                }
                map.put("list", list);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks only the status of a password change: the result holds just "error", and a non-zero
     * code is the caller's signal of failure. A missing "data" has no effect because it is never
     * read.
     */
    public static Map<String, Object> parseChangePasswordData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Has the same status-only shape as parseChangePasswordData. Only errorCode and errorMessge
     * must be present and well typed for a non-null result.
     */
    public static Map<String, Object> parseChangeUserInfoData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * On code 0, adds "arealist" with one Area per element of data.list, in array order. Each
     * field is read from contents.getJSONObject(i) separately, so the element is looked up six
     * times per Area.
     */
    public static Map<String, Object> parseGetCityList(String jsonStr) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
            if (error.getErrorCode() == 0) {
                List<Area> list = new ArrayList<Area>();
                JSONObject root = data.getJSONObject("data");
                JSONArray contents = root.getJSONArray("list");
                for (int i = 0; i < contents.length(); i++) {
                    Area area = new Area();
                    area.setId(contents.getJSONObject(i).getString("id"));
                    area.setName(contents.getJSONObject(i).getString("name"));
                    area.setLevel(contents.getJSONObject(i).getString("level"));
                    area.setUsetype(contents.getJSONObject(i).getString("usetype"));
                    area.setUpid(contents.getJSONObject(i).getString("upid"));
                    // upid and displayorder are kept as strings. Any hierarchy or sorting among
                    // the areas is left to the caller, since the list is stored exactly as
                    // received.
                    area.setDisplayorder(contents.getJSONObject(i).getString("displayorder"));
                    list.add(area);
                }
                map.put("arealist", list);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses only the status of an add-card call into {"error"}. The card details sent are not
     * echoed back in this result.
     */
    public static Map<String, Object> parseAddBankCardData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Yields {"error"} only. Whether a check code was sent can be read solely from the ErrorBean's
     * code.
     */
    public static Map<String, Object> parseGetCheckCodeData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * On code 0, adds "uid" as a String, unlike the other parsers, which store beans or lists
     * under their extra keys.
     */
    public static Map<String, Object> parseRegisterOnStep(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
            if (error.getErrorCode() == 0) {
                JSONObject json = data.getJSONObject("data").getJSONObject("info");
                // The uid is read with getInt and then joined to an empty string, so a JSON value
                // of 42 becomes "42". A value that cannot be read as an int throws, and the method
                // returns null.
                map.put("uid", "" + json.getInt("uid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Status-only parser; a successful second registration step is reported just through an error
     * code of 0 in the ErrorBean.
     */
    public static Map<String, Object> parseRegisterTwoStep(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Yields {"error"} only, so any success or failure detail for the password recovery call is
     * carried by errorCode and errorMessge.
     */
    public static Map<String, Object> parseFindPassword(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * On code 0, adds "cartypelist" with one CarTypeBean per element of data.list. These are the
     * same five fields that the user parsers copy into UserInfo's car type.
     */
    public static Map<String, Object> parseCarTypeData(String jsonStr) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
            if (error.getErrorCode() == 0) {
                List<CarTypeBean> list = new ArrayList<CarTypeBean>();
                JSONObject root = data.getJSONObject("data");
                JSONArray contents = root.getJSONArray("list");
                for (int i = 0; i < contents.length(); i++) {
                    CarTypeBean ctb = new CarTypeBean();
                    ctb.setId(contents.getJSONObject(i).getString("id"));
                    ctb.setData_type(contents.getJSONObject(i).getString("data_type"));
                    ctb.setData_value(contents.getJSONObject(i).getString("data_value"));
                    ctb.setData_desc(contents.getJSONObject(i).getString("data_desc"));
                    // display_order stays a string, and the list is not sorted here, so any
                    // ordering must be applied by the caller.
                    ctb.setDisplay_order(contents.getJSONObject(i).getString("display_order"));
                    list.add(ctb);
                }
                map.put("cartypelist", list);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Status-only parser for the picture call: the result carries just the ErrorBean, and no image
     * data is read from the reply.
     */
    public static Map<String, Object> parseDriverCertificationPicture(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * On code 0, adds "version" from data.info. upgrade is read with getInt while the other three
     * fields are strings, so a non-numeric upgrade value causes the whole result to be null.
     */
    public static Map<String, Object> parseVersionUpdateData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
            if (error.getErrorCode() == 0) {
                VersionBean bean = new VersionBean();
                JSONObject root = data.getJSONObject("data").getJSONObject("info");
                bean.setAndroid_version(root.getString("android_version"));
                bean.setAndroid_download(root.getString("android_download"));
                // The upgrade value is stored as given; this method does not compare versions or
                // decide whether an update is needed.
                bean.setUpgrade(root.getInt("upgrade"));
                bean.setApk_name(root.getString("apk_name"));
                map.put("version", bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Yields {"error"} only. A phone number change is confirmed solely through the returned code
     * and message.
     */
    public static Map<String, Object> parseChangePhoneData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Status-only. No dedicated flag is parsed, so any meaning of "exists" has to be taken from
     * the errorCode value by the caller.
     */
    public static Map<String, Object> parseCheckPhoneExitData(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * On code 0, adds "itemNum" from data.total and "messagelist" from data.list. As with trade
     * records, the count is the server's value and may differ from the list size.
     */
    public static Map<String, Object> parseGetPushMessageData(String jsonStr) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject data = new JSONObject(jsonStr);
            ErrorBean error = new ErrorBean();
            error.setErrorCode(data.getInt("errorCode"));
            error.setErrorMessge(data.getString("errorMessge"));
            map.put("error", error);
            if (error.getErrorCode() == 0) {
                JSONObject root = data.getJSONObject("data");
                map.put("itemNum", root.getInt("total"));
                JSONArray list = root.getJSONArray("list");
                List<PushMessageInfo> messagelist = new ArrayList<PushMessageInfo>();
                for (int i = 0; i < list.length(); i++) {
                    PushMessageInfo pmi = new PushMessageInfo();
                    // Each message's seven fields are all read as strings, including both
                    // timestamps. Any date parsing is left to the caller, and a missing field in
                    // one entry drops the entire result.
                    JSONObject json = list.getJSONObject(i);
                    pmi.setId(json.getString("id"));
                    pmi.setUid(json.getString("uid"));
                    pmi.setMessage_info(json.getString("message_info"));
                    pmi.setType(json.getString("type"));
                    pmi.setPush_status(json.getString("push_status"));
                    pmi.setCreate_time(json.getString("create_time"));
                    pmi.setPush_time(json.getString("push_time"));
                    messagelist.add(pmi);
                }
                map.put("messagelist", messagelist);
            }

            // Returned even when the code is non-zero; in that case only "error" is present, so
            // callers must check the code before reading "itemNum" or "messagelist".
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
