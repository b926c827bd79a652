package cn.oblevio.shop.network.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.oblevio.shop.utils.UserDataUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 异步请求, 结果 (回复原文) 在主线程交给 XNetCallback。
 */
public class NetRequest {

    public static final class Method {
        public static final String GET = "GET";
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 公共参数 (pid, plat_type, app_code, user_key, access_token...), 可以继续往里放
     */
    public static Map<String, Object> getCommonParams() {
        return new HashMap<String, Object>(UserDataUtils.getPar());
    }

    /**
     * url 后面拼上参数 (值为 null 的不拼)
     */
    public static String setGetUrl(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            sep = '&';
        }
        return sb.toString();
    }

    /**
     * GET 时 params 里 url 还没有的参数加到查询串, 其它方法时 params 作为表单提交
     */
    public static void request(Context context, String method, String url, Map<String, Object> params, XNetCallback callback) {
        Request.Builder builder = new Request.Builder();
        if (Method.GET.equals(method)) {
            HttpUrl httpUrl = HttpUrl.get(url);
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null && httpUrl.queryParameter(entry.getKey()) == null) {
                        urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            builder.url(url).method(method, form.build());
        }
        enqueue(builder.build(), callback);
    }

    /**
     * POST, params 转成 JSON 作为请求体
     */
    public static void requestByJson(Context context, String url, Map<String, Object> params, XNetCallback callback) {
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(params));
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    /**
     * 带一个请求头的 GET
     */
    public static void okGetAynWithHead(Context context, String url, String headKey, String headValue, XNetCallback callback) {
        enqueue(new Request.Builder().url(url).header(headKey, headValue).get().build(), callback);
    }

    private static void enqueue(Request request, final XNetCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        deliver(callback, response.body().string(), null);
                    } else {
                        deliver(callback, null, "HTTP " + response.code());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final XNetCallback callback, final String content, final String failure) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.onInterSuccess(content);
                } else {
                    callback.onFailure(failure);
                }
            }
        });
    }
}
