/*
 * Retrofit response converter that rewrites the reply's content field before Gson maps it. A
 * Base64-looking string is decoded, stripped of backslashes and of its surrounding quotes, and put
 * back as parsed JSON in place of the string when it starts as an array or object. The rewritten
 * text goes to the Gson TypeAdapter for T. A body that is not a JSON object goes through
 * unchanged.
 */
package cn.oblevio.shop.network.base;

import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 针对返回的base64加密数据解析器
 */

public class DecodeBaseResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String TAG = "OkHttp";

    private final TypeAdapter<T> adapter;
    private final Gson gson;

    DecodeBaseResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String s = value.string();
        JSONObject jsonObject = null;
        String decodeContent = null;
        try {
            jsonObject = new JSONObject(s);
            // getString throws JSONException when content is missing, which skips all rewriting
            // and leaves the parsed object as it was.
            String content = jsonObject.getString("content");
            if (content != null) {
                boolean base64 = isBase64(content);
                LogUtils.logDTooLong(TAG, "DecodeBaseResponseBodyConverter() --> isBase64: " + base64);
                if (base64) {
                    decodeContent = Utils.decodeBase64(content);
                } else {
                    decodeContent = content;
                }
            }
            LogUtils.logSubIfTooleng(TAG, "DecodeBaseResponseBodyConverter() --> content: " + content + "\n decodeContent：" + decodeContent);
            JSONArray jsonArray = null;
            JSONObject jsonObject1 = null;
            if (decodeContent != null) {
                // Example: the text "{\"a\":1}" with its quotes loses its backslashes to become
                // "{"a":1}", then its outer quotes to become {"a":1}, which the object branch
                // parses.
                decodeContent = decodeContent.replaceAll("\\\\", "");
                if (decodeContent.startsWith("\"")) {
                    decodeContent = decodeContent.substring(1, decodeContent.length());
                }
                if (decodeContent.endsWith("\"")) {
                    decodeContent = decodeContent.substring(0, decodeContent.length() - 1);
                }
                // Text that starts with neither bracket, including an empty string, leaves content
                // as the original string.
                if (decodeContent.startsWith("[")) {
                    jsonArray = new JSONArray(decodeContent);
                } else if (decodeContent.trim().startsWith("{")) {
                    jsonObject1 = new JSONObject(decodeContent);
                }
            }
            LogUtils.logDTooLong(TAG, "jsonArray: " + jsonArray + "\n jsonObject1: " + jsonObject1);
            if (jsonArray != null) {
                jsonObject.put("content", jsonArray);
            } else if (jsonObject1 != null) {
                jsonObject.put("content", jsonObject1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = jsonObject == null ? s : jsonObject.toString();
        LogUtils.logSubIfTooleng(TAG, "DecodeBaseResponseBodyConverter() --> s：" + s);
        LogUtils.logSubIfTooleng(TAG, "DecodeBaseResponseBodyConverter() --> 返回信息：" + json);
        StringReader re = new StringReader(json);

        JsonReader jsonReader = gson.newJsonReader(re);
        // The finally closes the response body even when the adapter throws on malformed JSON.
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }

    /**
     * 判断一个字符串是否为base64字符串
     */
    private static boolean isBase64(String s) {
        // Requires a length that is a multiple of four and at least four, with '=' padding only at
        // the end, so an empty string never matches.
        String BASE_64_PATTERN = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(BASE_64_PATTERN, s);
    }

}
