/*
 * Retrofit service that downloads a file body from a full URL supplied per call.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.chakan_wenjian;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {

        @GET
        Call<ResponseBody> loadPdfFile(@Url String path);

}
