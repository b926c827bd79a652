package cn.oblevio.shop.network.base;

import cn.oblevio.shop.utils.UserDataUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit 服务的基类, 子类给出 getBaseUrl()。
 * <ul>
 * <li>baseRetrofit: 带公共参数, 回复 {status, content, errorMessage} 拆封后把 content 给调用方
 * (要 BaseResponse 的接口拿整个回复), status 不是 200 时走 onError</li>
 * <li>baseReseponceRetrofit: 带公共参数, 经 DecodeBaseResponseBodyConverter 解出 BaseResponse&lt;T&gt;</li>
 * <li>baseSubscribeRetrofit: 带公共参数, 原样返回回复文本</li>
 * <li>baseRetrofitForNullContent: 带公共参数, 回复直接转 BaseResponse (不看 content)</li>
 * <li>baseRetrofitWithNoPublicPar: 不加公共参数, 回复直接用 Gson 转换</li>
 * </ul>
 */
public abstract class BaseService {

    private static final int STATUS_OK = 200;

    protected abstract String getBaseUrl();

    protected Retrofit baseRetrofit() {
        return build(true, new EnvelopeConverterFactory());
    }

    protected Retrofit baseReseponceRetrofit() {
        return build(true, new DecodeConverterFactory());
    }

    protected Retrofit baseSubscribeRetrofit() {
        return build(true, new StringConverterFactory());
    }

    protected Retrofit baseRetrofitForNullContent() {
        return build(true, GsonConverterFactory.create());
    }

    protected Retrofit baseRetrofitWithNoPublicPar() {
        return build(false, GsonConverterFactory.create());
    }

    private Retrofit build(boolean withPublicPar, Converter.Factory converterFactory) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (withPublicPar) {
            client.addInterceptor(new PublicParInterceptor());
        }
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client.build())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 把 UserDataUtils.getPar() 的公共参数 (pid, plat_type, app_code, user_key, access_token...)
     * 加到每个请求的查询串里, 接口自己已经带的参数不覆盖
     */
    static class PublicParInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, Object> entry : UserDataUtils.getPar().entrySet()) {
                if (entry.getValue() != null && request.url().queryParameter(entry.getKey()) == null) {
                    url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }
    }

    static class DecodeConverterFactory extends Converter.Factory {
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new DecodeBaseResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
        }
    }

    static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }

    static class EnvelopeConverterFactory extends Converter.Factory {
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            final boolean wantEnvelope = TypeToken.get(type).getRawType() == BaseResponse.class;
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    String body;
                    try {
                        body = value.string();
                    } finally {
                        value.close();
                    }
                    if (wantEnvelope) {
                        return gson.fromJson(body, type);
                    }
                    JsonObject envelope = new JsonParser().parse(body).getAsJsonObject();
                    int status = envelope.has("status") ? envelope.get("status").getAsInt() : STATUS_OK;
                    if (status != STATUS_OK) {
                        String msg = envelope.has("errorMessage") && !envelope.get("errorMessage").isJsonNull()
                                ? envelope.get("errorMessage").getAsString() : "status " + status;
                        throw new IOException(msg);
                    }
                    JsonElement content = envelope.get("content");
                    // content 也可能是一段 JSON 文本
                    if (content != null && content.isJsonPrimitive() && type != String.class) {
                        String text = content.getAsString().trim();
                        if (text.startsWith("[") || text.startsWith("{")) {
                            content = new JsonParser().parse(text);
                        }
                    }
                    return gson.fromJson(content, type);
                }
            };
        }
    }
}
