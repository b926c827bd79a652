/*
 * Keeps a shared, in-memory set of user keys fetched from the "/forum/index/follow" endpoint, and
 * caches the raw response text in SharedPreferences as a fallback. Each loader sends the same POST
 * parameters and adds every array element's "user_key" to the set on success. On failure, it
 * parses the cached text the same way instead. The set is static, so all callers see one copy, and
 * isInit reports whether anything has been loaded. No loader clears the set first, so repeated
 * loads merge with the keys already held.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserConnRom {
	public static interface UserConnInitSuccess{
		void success();
	}
	/**
	 * Wrapped in Collections.synchronizedSet so single add, remove and contains calls from
	 * background callbacks and other threads don't interleave; iterating it would still need a
	 * manual lock on the set.
	 */
	private static Set<String> dataSet = Collections.synchronizedSet(new HashSet<String>());
	public static void add(String user_key) {
		dataSet.add(user_key);
	}
	public static boolean contains(String user_key) {
		return dataSet.contains(user_key);
	}
	public static void remove(String user_key) {
		dataSet.remove(user_key);
	}
	/**
	 * True only once at least one key is held. A successful response with an empty array leaves
	 * this false, so an empty follow list looks the same as never loaded.
	 */
	public static boolean isInit() {
		return dataSet.size() > 0;
	}
	/**
	 * Preference key under which the last successful response body (response.result) is stored for
	 * offline fallback.
	 */
	protected static final String USR_CONN_DATA = "USR_CONN_DATA";
	/**
	 * With a null callback, parsing runs in doInBackground. Otherwise it runs in doInUI, and
	 * callback.success() fires after the network keys or the cached keys are added. If both the
	 * request and the cache fail, the callback is never called.
	 */
	public static void init(final Context context,final UserConnInitSuccess callback) {
		try {
			Map<String, Object> par = UserDataUtils.getPar();
			// Asks for up to 99999 rows so the whole list arrives in one request.
			par.put("rows", 99999);
			DhNet dhNet = new DhNet(
					ConstUrl.get("/forum/index/follow", 2), par);
			if(callback == null) {
				dhNet.doPost(new NetCallBack(context) {

					@Override
					public void doInBackground(Response response) {
						super.doInBackground(response);
						if(response.isSuccess()) {
							JSONArray array =  response.jSONArray();
							for(int i=0; i<array.length(); i++){
								JSONObject object = JSONUtil.getJSONObjectAt(array, i);
								// Duplicate keys collapse in the set, so the same user appearing
								// twice adds one entry.
								String user_key = JSONUtil.getString(object, "user_key");
								UserConnRom.add(user_key);
							}

							SharedPreferences pro = Utils.getPropertyInstance();
							if(pro != null) {
								// The body is cached only after a successful response, so the
								// fallback always holds the last good result. commit writes
								// synchronously on the calling thread.
								pro.edit().putString(USR_CONN_DATA, response.result).commit();
							}
						}else{
							// request failed: fall back to the cached follow list
							SharedPreferences pro = Utils.getPropertyInstance();
							if(pro != null) {
								// Rebuilds a Response from the cached body and parses it exactly
								// like a live response.
								String userconcontent = pro.getString(USR_CONN_DATA, null);
								Response response2 = new Response(userconcontent);
								if(response2.isSuccess()) {
									JSONArray array =  response2.jSONArray();
									for(int i=0; i<array.length(); i++){
										JSONObject object = JSONUtil.getJSONObjectAt(array, i);
										String user_key = JSONUtil.getString(object, "user_key");
										UserConnRom.add(user_key);
									}
								}

							}
						}
					}
				});
			}else{
				dhNet.doPost(new NetCallBack(context) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()) {
							JSONArray array =  response.jSONArray();
							for(int i=0; i<array.length(); i++){
								JSONObject object = JSONUtil.getJSONObjectAt(array, i);
								String user_key = JSONUtil.getString(object, "user_key");
								UserConnRom.add(user_key);
							}
							// The callback runs before the cache write, so the caller sees the set
							// filled but the preference may not be updated yet.
							callback.success();

							SharedPreferences pro = Utils.getPropertyInstance();
							if(pro != null) {
								pro.edit().putString(USR_CONN_DATA, response.result).commit();
							}
						}else{
							SharedPreferences pro = Utils.getPropertyInstance();
							if(pro != null) {
								String userconcontent = pro.getString(USR_CONN_DATA, null);
								Response response2 = new Response(userconcontent);
								if(response2.isSuccess()) {
									JSONArray array =  response2.jSONArray();
									for(int i=0; i<array.length(); i++){
										JSONObject object = JSONUtil.getJSONObjectAt(array, i);
										String user_key = JSONUtil.getString(object, "user_key");
										UserConnRom.add(user_key);
									}
									// Reached only when the cached text parses as a success;
									// otherwise the caller gets no notification at all.
									callback.success();
								}
							}
						}
					}
				});
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same loading and fallback as init, except that with a callback the request goes through
	 * doPostInDialog. The callback then fires from a finally block, so it runs even when parsing
	 * throws or no cache exists.
	 */
	public static void initDialog(final Context context,final UserConnInitSuccess callback) {
		try {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("rows", 99999);
			DhNet dhNet = new DhNet(
					ConstUrl.get("/forum/index/follow", 2), par);
			if(callback == null) {
				dhNet.doPost(new NetCallBack(context) {
					@Override
					public void doInBackground(Response response) {
						super.doInBackground(response);
						if(response.isSuccess()) {
							JSONArray array =  response.jSONArray();
							for(int i=0; i<array.length(); i++){
								JSONObject object = JSONUtil.getJSONObjectAt(array, i);
								String user_key = JSONUtil.getString(object, "user_key");
								UserConnRom.add(user_key);
							}

							SharedPreferences pro = Utils.getPropertyInstance();
							if(pro != null) {
								pro.edit().putString(USR_CONN_DATA, response.result).commit();
							}
						}else{
							SharedPreferences pro = Utils.getPropertyInstance();
							if(pro != null) {
								String userconcontent = pro.getString(USR_CONN_DATA, null);
								Response response2 = new Response(userconcontent);
								if(response2.isSuccess()) {
									JSONArray array =  response2.jSONArray();
									for(int i=0; i<array.length(); i++){
										JSONObject object = JSONUtil.getJSONObjectAt(array, i);
										String user_key = JSONUtil.getString(object, "user_key");
										UserConnRom.add(user_key);
									}
								}

							}
						}
					}
				});
			}else{
				dhNet.doPostInDialog(new NetCallBack(context) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						// Catches parse or cache exceptions so they are logged rather than
						// escaping the UI callback; the callback below still runs afterwards.
						try {
							if(response.isSuccess()) {
								JSONArray array = response.jSONArray();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = JSONUtil.getJSONObjectAt(array, i);
									String user_key = JSONUtil.getString(object, "user_key");
									UserConnRom.add(user_key);
								}

								SharedPreferences pro = Utils.getPropertyInstance();
								if (pro != null) {
									pro.edit().putString(USR_CONN_DATA, response.result).commit();
								}
							} else {
								SharedPreferences pro = Utils.getPropertyInstance();
								if (pro != null) {
									String userconcontent = pro.getString(USR_CONN_DATA, null);
									Response response2 = new Response(userconcontent);
									if (response2.isSuccess()) {
										JSONArray array = response2.jSONArray();
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = JSONUtil.getJSONObjectAt(array, i);
											String user_key = JSONUtil.getString(object, "user_key");
											UserConnRom.add(user_key);
										}

									}
								}
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}finally {
							// always notify the caller, whatever the outcome
							if(callback != null) {
								callback.success();
							}
						}
					}
				});
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same logic as the null-callback branch of init, but without the outer try/catch, so an
	 * exception while building parameters or the request reaches the caller.
	 */
	public static void init(final Context context) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("rows", 99999);
		DhNet dhNet = new DhNet(
				ConstUrl.get("/forum/index/follow", 2), par);

		dhNet.doPost(new NetCallBack(context) {

			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
				if(response.isSuccess()) {
					JSONArray array =  response.jSONArray();
					for(int i=0; i<array.length(); i++){
						JSONObject object = JSONUtil.getJSONObjectAt(array, i);
						String user_key = JSONUtil.getString(object, "user_key");
						UserConnRom.add(user_key);
					}

					SharedPreferences pro = Utils.getPropertyInstance();
					if(pro != null) {
						pro.edit().putString(USR_CONN_DATA, response.result).commit();
					}
				}else{
					SharedPreferences pro = Utils.getPropertyInstance();
					if(pro != null) {
						String userconcontent = pro.getString(USR_CONN_DATA, null);
						Response response2 = new Response(userconcontent);
						if(response2.isSuccess()) {
							JSONArray array =  response2.jSONArray();
							for(int i=0; i<array.length(); i++){
								JSONObject object = JSONUtil.getJSONObjectAt(array, i);
								String user_key = JSONUtil.getString(object, "user_key");
								UserConnRom.add(user_key);
							}
						}

					}
				}
			}
		});
	}

	/**
	 * Empties the shared set, so isInit returns false until the next load adds a key.
	 */
	public static void clear() {
		dataSet.clear();
	}
}
