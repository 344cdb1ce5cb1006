/*
 * Downloads a file from an absolute URL. @Streaming leaves the body unbuffered, so callers read
 * and close the stream themselves.
 */
package com.beltaro.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IFileDownloadApi {
    // 下载文件
    @Streaming
    @GET
    Call<ResponseBody> getImageFile(@Url String fileUrl);
}
