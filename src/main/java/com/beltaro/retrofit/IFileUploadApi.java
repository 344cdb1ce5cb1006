/*
 * Retrofit multipart uploads for avatars, identity documents, delivery receipts, simple images and
 * certificates. Each call takes a prepared MultipartBody.Part for the file. Extra text parts are
 * RequestBody values named in @Part, so callers wrap strings such as the transport id or the
 * certificate expiry as RequestBody.
 */
package com.beltaro.retrofit;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UploadFileBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Only the avatar and identity uploads parse a file result (UploadFileBean); the other three reply
 * with a bare BaseCallBean.
 */
public interface IFileUploadApi {

    // 头像上传
    @Multipart
    @POST("/api/user/upload_avatar")
    Call<BaseCallBean<UploadFileBean>> uploadFile(@Part MultipartBody.Part file);

    // 司机个人信息中文件上传
    @Multipart
    @POST("/api/user/upload_identity")
    Call<BaseCallBean<UploadFileBean>> uploadIdentityFile(@Part MultipartBody.Part file);

    // 提交回执单
    @Multipart
    @POST("/api/transport_info/upload_receipt")
    Call<BaseCallBean> uploadReceipt(@Part("t_id") RequestBody tid,
                                     @Part MultipartBody.Part file);


    // 简单图片上传
    @Multipart
    @POST("/api/user/upload_simple_image")
    Call<BaseCallBean> uploadSimpleImage(@Part("upload_type") RequestBody type,
                                         @Part MultipartBody.Part file);

    // 上传资格证的认证资料
    @Multipart
    @POST("/api/user/upload_cert")
    Call<BaseCallBean> uploadCert(@Part("cert_type") RequestBody type,
                                  @Part("cert_expire") RequestBody expire,
                                  @Part MultipartBody.Part file);

}
