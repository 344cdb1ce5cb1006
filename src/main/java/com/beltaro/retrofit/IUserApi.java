/*
 * Retrofit declarations for the user account: fetching the profile with or without verification
 * data, logging in, two-step registration, password recovery and change, phone change, and profile
 * edits. Login sends the account, the password and a token field, and returns UserInfoBean.
 * Registration step one sends the account with its SMS code. Step two posts a caller-built field
 * map, so the caller decides which keys go out, and an empty map sends no fields.
 */
package com.beltaro.retrofit;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UserInfoBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Most edit methods post to the same edit_info path, each sending only its own fields, so
 * combining edits takes several requests. changeUserGender sends whatever string isMan holds as
 * gender, and changeUserDriverIdExpire sends its second value under id_auth. The two work-address
 * calls differ only in sending district_id or adcode, the latter for addresses taken from
 * location. changeUserBaseInfo uses edit_base_info to set id number, name and address in one
 * request.
 */
public interface IUserApi {
    // 获取用户信息
    @GET("/api/user/info")
    Call<BaseCallBean<UserInfoBean>> getUserInfo();

    // 获取用户信息 - 包括认证资料
    @GET("/api/user/info_more")
    Call<BaseCallBean<UserInfoBean>> getUserInfoMore();

    // 登陆
    @FormUrlEncoded
    @POST("/api/user/login")
    Call<BaseCallBean<UserInfoBean>> login(@Field("account") String account,
                                           @Field("password") String password,
                                           @Field("token") String token);

    // 注册第一步
    @FormUrlEncoded
    @POST("/api/user/register/1")
    Call<BaseCallBean> getRegisterOneStep(@Field("account") String account,
                                          @Field("code") String code);

    // 注册第二步
    @FormUrlEncoded
    @POST("/api/user/register")
    Call<BaseCallBean> getRegisterTwoStep(@FieldMap Map<String, String> params);

    // 找回密码
    @FormUrlEncoded
    @POST("/api/user/findpwd")
    Call<BaseCallBean> findPassword(@Field("account") String account,
                                    @Field("password") String password,
                                    @Field("code") String code);

    // 修改登陆密码
    @FormUrlEncoded
    @POST("/api/user/resetpwd")
    Call<BaseCallBean> changeUserPassword(@Field("account") String account,
                                          @Field("old_password") String oldPassword,
                                          @Field("new_password") String newPassword);

    // 修改登陆名
    @FormUrlEncoded
    @POST("/api/user/changephone")
    Call<BaseCallBean> changeUserPhone(@Field("oldaccount") String oldAccount,
                                       @Field("newaccount") String newAccount,
                                       @Field("code") String code);

    // 修改性别
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserGender(@Field("gender") String isMan);

    // 修改真实姓名
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserTrueName(@Field("true_name") String trueName);

    // 修改身份证号码
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserIdNum(@Field("id_num") String idNum);

    // 修改基本信息：身份证号码 / 真实姓名 / 地址
    @FormUrlEncoded
    @POST("/api/user/edit_base_info")
    Call<BaseCallBean> changeUserBaseInfo(@Field("id_num") String idNum,
                                          @Field("true_name") String trueName,
                                          @Field("address") String address);

    // 修改认证状态
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserDriverIsAuth(@Field("is_auth") String isAuth);

    // 修改证件到期时间及认证状态
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserDriverIdExpire(@Field("driver_id_expire") String driverIdExpire,
                                                @Field("id_auth") String idAuth);

    // 修改资格证认证状态
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserDriverCertAuth(@Field("cert_auth") String certAuth);

    // 司机更新车辆信息：车型 / 车牌号
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserInfoOfCarType(@Field("car_type") String carType,
                                               @Field("car_num") String carNum);

    // 司机更新文件认证信息
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserInfoOfIdentityImage(@Field("image_id") String imageId,
                                                     @Field("image_car") String imageCar,
                                                     @Field("image_car_id") String imageCarId,
                                                     @Field("image_driver_id") String imageDriverId);

    // 司机更新接单地址
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserInfoWorkAddress(@Field("address") String address,
                                                 @Field("district_id") String districtId);

    // 司机更新接单地址 - 基于定位
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<BaseCallBean> changeUserInfoWorkAddressByLocation(@Field("address") String address,
                                                           @Field("adcode") String adcode);
}
