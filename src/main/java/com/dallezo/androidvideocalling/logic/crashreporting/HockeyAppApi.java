/*
 * Retrofit declaration of the crash upload endpoint: three overloads POST a multipart body to
 * crashes/upload with one, two or three prebuilt parts.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface HockeyAppApi
{
    /**
     * Default base only; CrashSender appends the app id and a trailing slash.
     */
    String HOCKEYAPP_BASE_URL = "https://rink.hockeyapp.net/api/2/apps/";

    @Multipart
    @POST("crashes/upload")
    Call<ResponseBody> uploadCrashReport(@Part MultipartBody.Part log);

    @Multipart
    @POST("crashes/upload")
    Call<ResponseBody> uploadCrashReport(@Part MultipartBody.Part log, @Part MultipartBody.Part attachment0);

    @Multipart
    @POST("crashes/upload")
    Call<ResponseBody> uploadCrashReport(@Part MultipartBody.Part log, @Part MultipartBody.Part attachment0, @Part MultipartBody.Part attachment1);
}
