/*
 * Builds the one Retrofit instance used for the sentiment API. It combines the app's OkHttp
 * client, a Gson converter with its own BaseResp deserializer, and a base URL read from the
 * "yq.api.url" system property or a default. The deserializer first tries a normal parse into the
 * requested BaseResp type. If that throws a syntax error, it builds a BaseResp holding only errno
 * and errmsg, so error replies whose result has an unexpected shape still arrive as a BaseResp
 * instead of failing the call.
 */
package com.sylarix.mobile.publicsentiment.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.model.BaseResp;

import java.lang.reflect.Type;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求封装类
 */

public final class APIManager {

    public static final String BASE_URL = System.getProperty("yq.api.url", "https://sentiment-api.example/");
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(BaseResp.class, new BaseRespAdapter())
            .create();
    private static final Retrofit.Builder API_BUILDER = new Retrofit.Builder()
            .client(App.getHttpClientDelegate().getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(GSON));
    /**
     * Package-private so request classes in this package can create their services from it; it is
     * built once, when the class loads.
     */
    static final Retrofit YQ_RETROFIT = API_BUILDER.baseUrl(BASE_URL).build();



    /**
     * 解析服务器成功和出错时的响应
     */
    private static class BaseRespAdapter implements JsonDeserializer<BaseResp<?>> {

        /**
         * A plain Gson without this adapter parses the success shape, so the parse does not come
         * back into this deserializer.
         */
        private Gson mGson = new Gson();

        @SuppressWarnings("unchecked")
        @Override
        public BaseResp<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            BaseResp result;
            try {
                // 尝试解析成功的json串
                result = mGson.fromJson(json, typeOfT);
            } catch (JsonSyntaxException e) {
                // The parse error is only logged; control falls through to the error-shape parse
                // below.
                L.e("BaseRespAdapter", String.valueOf(e));
                result = null;
            }
            if (result != null) {
                return result;
            }
            // 尝试解析出错的json串
            JsonObject jsonObject = json.getAsJsonObject();
            result = new BaseResp<>();
            result.errno = jsonObject.get("errno").getAsString();
            result.errmsg = jsonObject.get("errmsg").getAsString();
            return result;
        }
    }


}
