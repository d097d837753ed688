/*
 * Declares the server endpoints as a Retrofit interface, and create builds its implementation.
 * create wires in an OkHttp interceptor that fills in the session headers, Gson for JSON, and
 * RxJava 2 so each call returns a Single. The base URL is read from RunTimeAppConfig when create
 * runs, so it must be set first. The tokens are read on each request, so a newly saved session
 * applies without rebuilding. post marks its path as encoded, so a slash in an operation such as
 * otp/send stays a path separator.
 */
package com.smartskill.data.network;

import com.google.gson.Gson;
import com.smartskill.common.pojo.RunTimeAppConfig;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.network.pojo.ApiResponse;

import io.reactivex.Single;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.Map;

/** The API server's operations. Every call carries the stored session tokens unless it names its own. */
public interface ApiService {
    @GET("countries")
    Single<ApiResponse> getCountries();

    /**
     * Takes the tokens as explicit headers, which lets a caller use tokens that are not stored
     * yet; the interceptor then leaves them alone.
     */
    @GET("languages")
    Single<ApiResponse> getLanguages(@Header("access-token") String accessToken, @Header("refresh-token") String refreshToken);

    @GET("meta")
    Single<ApiResponse> getMeta(@Query("language_id") int languageId);

    /**
     * Sends a JSON part named video and a file part in one multipart request.
     */
    @Multipart
    @POST("video")
    Single<ApiResponse> uploadVideo(@Part("video") RequestBody video, @Part MultipartBody.Part file);

    /** The operations that take a JSON body: otp/send, user/name, email/login, … */
    @POST("{operation}")
    Single<ApiResponse> post(@Path(value = "operation", encoded = true) String operation, @Body Map<String, Object> body);

    static ApiService create(SmartSkillSharedPreferencesNew prefs) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Only the access-token header is checked, so a request that sets it also gets no
            // refresh-token added. Before login, both stored values are empty strings.
            if (request.header("access-token") == null) {
                request = request.newBuilder()
                        .header("access-token", prefs.getAccessToken())
                        .header("refresh-token", prefs.getRefreshToken())
                        .build();
            }
            return chain.proceed(request);
        }).build();
        return new Retrofit.Builder()
                .baseUrl(RunTimeAppConfig.getInstance().getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
