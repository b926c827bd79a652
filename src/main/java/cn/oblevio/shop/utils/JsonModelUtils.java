/*
 * Wraps Gson to turn JSON text, org.json JSONObjects and Gson trees into Java objects, and objects
 * back into JSON text. Each call builds a new Gson, so calls share no state. toMap and toList walk
 * a Gson tree recursively, each calling the other for nested objects and arrays.
 */
package cn.oblevio.shop.utils;

import cn.oblevio.shop.activity.others.ImageLooker;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class JsonModelUtils 
{
	/**
	 * 从一个JSONObject 到另一个JSONObject
	 * 
	 * @param another
	 * @return
	 */
	public static <T> T modelFrom(JSONObject another,String key, Class<T> entityClass) 
	{
		if (another != null) {
			// A null source returns null. Otherwise the value at key is read as a string through
			// JSONUtil, and Gson parses that text into entityClass.
			String modelFrom = JSONUtil.getString(another, key);
			Gson gson = new Gson();
			return gson.fromJson(modelFrom, entityClass);
		} else {
			return (null);
		}
	}
	/**
	 * 从一个JSONObject 到另一个JsonObject
	 * 
	 * @param another
	 * @return
	 */
	public static <T> T modelFrom(JSONObject another,Class<T> entityClass) 
	{
		if (another != null) {
			Gson gson = new Gson();
			// The whole object is reserialized with toString and parsed again by Gson.
			return gson.fromJson(another.toString(), entityClass);
		} else {
			return (null);
		}
	}
	
	/**
	 * 从一个JSonArray FROM
	 * 
	 * @param another
	 * @return
	 */
	public static <T> T modelFrom(String another) 
	{
		if (another != null) {

			Gson gson = new Gson();
			// Whatever T the caller expects, the text is read as an ArrayList of
			// ImageLooker.ItemImage.
			return gson.fromJson(another, new TypeToken<ArrayList<ImageLooker.ItemImage>>() {}.getType());
			
		} else {
			return (null);
		}
	}

	public static <T> T getEntityFrom(String another, final Class<? extends T> clssType) 
	{
		if (another != null) 
		{
			Gson gson = new Gson();
			
			return gson.fromJson(another, clssType);
		} else {
			return (null);
		}
	}
	
	/**
	 * For generic targets, pass a Type from a TypeToken, e.g. new
	 * TypeToken<List<Foo>>(){}.getType(), because a Class cannot carry the element type.
	 */
	public static <T> T getListEntityFrom(String another, final Type clssType) 
	{
		if (another != null) 
		{
			Gson gson = new Gson();
			
			return gson.fromJson(another, clssType);
		} else {
			return (null);
		}
	}
	
	
	public static <T> T getEntityFrom(JSONObject json, final Class<? extends T> clssType) 
	{
		
		if (json != null) 
		{
			Gson gson = new Gson();
			return gson.fromJson(json.toString(), clssType);
		} else {
			return (null);
		}
	}
	
	
	public static String toJson(Object object) 
	{
		if (object != null)
		{
			Gson gson = new Gson();
			// The object is written as an ArrayList<ImageLooker.ItemImage>. A null object returns
			// a null reference, not the text null.
			return gson.toJson(object, new TypeToken<ArrayList<ImageLooker.ItemImage>>() {}.getType());
		} else {
			return (null);
		}
	}

	/**
	 * 底层传的都是同一类型的对象
	 * 
	 * @param object
	 * @return
	 */
	public static String toJsonFromObject(Object object) {
		// There is no null check here: Gson writes the text null for a null object, while toJson
		// and listToJsonArray return a null reference.
		Gson gson = new Gson();
		return gson.toJson(object);
	}
	
	
	public static <T> String toJsonFromList(Object object,final Class<? extends T> clssType) {
		Gson gson = new Gson();
		return gson.toJson(object,new TypeToken<ArrayList<T>>() {}.getType());
	}
	
	public static JsonObject parseJson(String another){
		JsonParser parser = new JsonParser();  
		// The text must have an object at its root; getAsJsonObject throws IllegalStateException
		// for an array or a primitive.
		return parser.parse(another).getAsJsonObject();  
	}
	
	/**
	 * json转换为map
	 * @param josn
	 * @return
	 */
	public static Map<String, Object> toMap(String josn) {
		return toMap(parseJson(josn));
	}

	/**
	 * jsonobject转换为map
	 * @param jsonobject
	 * @return
	 */
	 public static Map<String, Object> toMap(JsonObject jsonobject) {  
         // HashMap keeps no key order. Nested objects become maps and arrays become lists, but
         // primitives and nulls are stored as the Gson JsonElement itself, not as a Java String or
         // Number. For example, {"a":1,"b":[{"c":"x"}]} gives a→JsonPrimitive 1 and
         // b→[{c→JsonPrimitive "x"}].
         Map<String, Object> map = new HashMap<String, Object>();  
         @SuppressWarnings("rawtypes")
		Set<Map.Entry<String, JsonElement>> entrySet =  jsonobject.entrySet();  
         Iterator<Map.Entry<String, JsonElement>> iter = entrySet.iterator();  
         while (iter.hasNext()) {  
                 Map.Entry<String, JsonElement> entry = iter.next();  
                 String key = entry.getKey();  
                 Object value = entry.getValue();  
                 if (value instanceof JsonArray) {  
                         map.put(key, toList((JsonArray) value));  
                 } else if (value instanceof JsonObject) {  
                         map.put(key, toMap((JsonObject) value));  
                 } else { 
                         map.put(key, value);  
                 }  
         }  
         return map;  
 }  
  
 /**
         * JsonArray转换为list
         * 
         * @param json
         * @return
         */
 public static List<Object> toList(JsonArray json) {  
         // Keeps the array's order and converts each element by the same rules as toMap, recursing
         // into nested arrays and objects.
         List<Object> list = new ArrayList<Object>();  
         for (int i = 0; i < json.size(); i++) {  
                 Object value = json.get(i);  
                 if (value instanceof JsonArray) {  
                         list.add(toList((JsonArray) value));  
                 } else if (value instanceof JsonObject) {  
                         list.add(toMap((JsonObject) value));  
                 } else { 
                         list.add(value);  
                 }  
         }  
         return list;  
 }

 /**
     * 解析不带外层包装的JSON数组，例如 "list": [ {},{},... ] 中 [] 的全部内容，
     * 数组中的每个元素转换为一个对象。
     */

 @SuppressWarnings("rawtypes")
 public static <T> ArrayList<T> parseNoHeaderJArray(String json, Class<? extends T> clazz) {
         // json转换为对象，要注意json的元素名要和类的成员变量名对应
         JsonParser parser = new JsonParser();  
         // getAsJsonArray throws IllegalStateException when the root is not an array. An empty
         // array gives an empty list.
         JsonArray jsonArray = parser.parse(json).getAsJsonArray(); 
         Gson gson = new Gson();
         ArrayList<T> userBeanList = new ArrayList<T>();
         for (JsonElement user : jsonArray) {
        	 T userBean = gson.fromJson(user, clazz);
        	 userBeanList.add(userBean);
         }
         return userBeanList;
 }
 
 public static <T> String listToJsonArray(List<? extends T> list) {
	 String jsonstr=null;
	 // A null list returns a null reference rather than the text null, and an empty list gives [].
	 if(list !=null)
	 {jsonstr = new Gson().toJson(list);}
     return jsonstr;
 }
 
}
