/*
 * Converts objects to and from JSON through one static Jackson ObjectMapper, which every method
 * shares and getMapper hands out. Each writing method switches off WRITE_DATES_AS_TIMESTAMPS on
 * that shared mapper before writing. It then either returns the JSON or passes it to EncryptUtils
 * for Base64 or encryption. The reading methods turn a JSON string or stream into a bean, a
 * String-to-String map or a typed list. Null input, or empty string input for the readers, gives
 * null, and a caught Jackson or I/O failure prints its stack trace and returns null instead of
 * throwing.
 */
package cn.oblevio.component.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.type.TypeFactory;

/**
 * json工具类
 */
public abstract class JsonUtils {
    /**
     * A single instance shared by all methods, so a configuration change made through getMapper or
     * configure affects every later call.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * Returns the shared instance itself, so settings a caller changes on it apply to all of this
     * class's conversions.
     */
    public static ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * 对象转json字符串
     *
     * @param value Object
     * @return String 字符串
     */
    public static String toStr(Object value) {
        String s = null;
        if (value != null) {
            try {
                // Dates are written as text rather than as epoch millisecond numbers; the setting
                // stays on the shared mapper after this call.
                mapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
                s = mapper.writeValueAsString(value);
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Stays null both when value is null and when writing failed, so callers cannot tell the
        // two cases apart.
        return s;
    }

    /**
     * 对象转 Base64 字符串
     *
     * @param value Object
     * @return String 字符串
     */
    public static String toBase64Str(Object value) {
        String s = null;
        if (value != null) {
            try {
                mapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
                String strIn = mapper.writeValueAsString(value);
                // EncryptUtils.toBase64 receives the JSON text, not the object.
                s = EncryptUtils.toBase64(strIn);
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * 对象转加密字符串
     *
     * @param value Object
     * @return String 字符串
     */
    public static String toEncryptStr(Object value) {
        String s = null;
        if (value != null) {
            try {
                mapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
                String strIn = mapper.writeValueAsString(value);
                s = EncryptUtils.encrypt(strIn);
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * 对象转加密字符串
     *
     * @param value Object
     * @param passwd String 密码，为空时使用默认加密
     * @return String 字符串
     */
    public static String toEncryptStr(Object value, String passwd) {
        String s = null;
        if (value != null) {
            try {
                mapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
                String strIn = mapper.writeValueAsString(value);
                // A null or empty passwd falls back to the one-argument encrypt, the same call
                // toEncryptStr(Object) makes.
                if (passwd == null || "".equals(passwd)) {
                    s = EncryptUtils.encrypt(strIn);
                } else {
                    s = EncryptUtils.encrypt(strIn, passwd);
                }
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * json字符串转 bean 实体
     *
     * @param content
     *            String json字符串
     * @param clazz
     *            Class 需要转换的目标对象
     * @return T 目标实体对象
     */
    public static <T> T toBean(String content, Class<T> clazz) {
        T o = null;

        // Null or empty content returns null without touching the mapper.
        if (content != null && !"".equals(content)) {
            try {
                o = mapper.readValue(content, clazz);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return o;
    }

    /**
     * json字符串转 bean 实体
     *
     * @param content InputStream 输入流
     * @param clazz Class 需要转换的目标对象
     * @return T 目标实体对象
     */
    public static <T> T toBean(InputStream content, Class<T> clazz) {
        T o = null;

        // A null stream yields null; otherwise the JSON value is read from the stream by the
        // shared mapper.
        if (content != null && !"".equals(content)) {
            try {
                o = mapper.readValue(content, clazz);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return o;
    }

    /**
     * json字符串转 Map<String,String>
     *
     * @param content String json字符串
     * @return Map<String,String> Map对象
     */
    public static Map<String, String> toMap(String content) {
        // TypeFactory builds the generic type HashMap<String,String> at runtime, since a Class
        // object alone cannot carry type parameters.
        TypeFactory factory = TypeFactory.defaultInstance();
        Map<String, String> ret = null;

        if (content != null && !"".equals(content)) {
            try {
                // The content must be a JSON object; an array such as [1,2] fails mapping, and the
                // method returns null.
                ret = mapper.readValue(content, factory.constructMapType(HashMap.class, String.class, String.class));
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * json字符串转 List<T>
     *
     * @param content
     *            String json字符串
     * @param clazz
     *            T 需要转换的class目标
     * @return List<T> List<T>对象
     */
    public static <T> List<T> toList(String content, Class<T> clazz) {
        TypeFactory factory = TypeFactory.defaultInstance();
        List<T> ret = null;

        if (content != null && !"".equals(content)) {
            try {
                // Builds List of clazz so each element is bound to clazz; content must be a JSON
                // array, and two objects in it give a two-element list.
                ret = mapper.readValue(content, factory.constructCollectionType(List.class, clazz));
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
}
