/*
 * Builds one shared option tree of AppTreeCustomer nodes from JSON and keeps it in static fields,
 * so every caller sees the tree that was parsed last. The init variants get the JSON in one of
 * three ways: a synchronous post, a background thread, or a DhNet request shown in a dialog. They
 * pass it to initTree or initTree2, which replace the root, empty the group map and report to the
 * listener last given to check. getTreeItemByGropu then finds the root's direct children by group.
 */
package cn.oblevio.shop.utils;

import android.content.Context;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顾客选项树形结构
 *
 */
public class TreeUtilCustomer {

	private static  AppTreeCustomer rootWoman;
	/**
	 * Lazy group lookup over the root's direct children. It is emptied whenever initTree runs or
	 * initTree2 succeeds, and the next lookup rebuilds it.
	 */
	private static Map<String, AppTreeCustomer> mapWoman = new HashMap<String, AppTreeCustomer>();
	/**
	 * Options response text. The request callbacks set it, parse it and null it again, so each
	 * three-argument init or init2 call sends a new request.
	 */
	private static  String womanStr;

	/**
	 * Last string given to initTree, kept even if parsing fails. init(TreeCallBack) reuses it
	 * instead of posting again while it is non-null.
	 */
	private static  String jsonstr1;

	/**
	 * Set by check. initTree and initTree2 call its onFinish from their finally blocks, on
	 * whatever thread did the parsing.
	 */
	private static TreeListener thisListener;

	/**
	 * 遍历 构造树形结构
	 */
	private static void makeTree(JSONArray array, AppTreeCustomer parent) throws JSONException {
		JSONObject jsonobject1;
		AppTreeCustomer child;
		// Works depth-first: each element becomes a child of parent in array order, and its child
		// array is expanded before the next sibling is read. An absent or JSON-null child key
		// makes a leaf. A missing or mistyped group, item_id, is_choose, parent_id, type or
		// item_name throws JSONException and aborts the whole build.
		for (int i = 0; i < array.length(); ++i) {
			jsonobject1 = array.getJSONObject(i);
			child = new AppTreeCustomer();
			child.setParent(parent);
			child.setGroup(jsonobject1.getString("group"));
			child.setItemId(jsonobject1.getInt("item_id"));
			child.setIs_choose(jsonobject1.getInt("is_choose"));
			child.setParentId(jsonobject1.getInt("parent_id"));
			child.setType(jsonobject1.getString("type"));
			child.setItemName(jsonobject1.getString("item_name"));
			parent.getChild().add(child);
			if (!jsonobject1.isNull("child")) {
				JSONArray array1 = jsonobject1.getJSONArray("child");
				makeTree(array1, child);
			}
		}
	}

	/**
	 * The map is filled from rootWoman only while it is empty, so a tree must be built before the
	 * first call. Children that share a group overwrite earlier ones: with groups a, b, a, looking
	 * up a returns the third child.
	 */
	public static AppTreeCustomer getTreeItemByGropu(String group) {
		if (mapWoman.size() == 0) {
			List<AppTreeCustomer> childs = rootWoman.getChild();
			for (int i = 0; i < childs.size(); i++) {
				AppTreeCustomer item = childs.get(i);
				mapWoman.put(item.getGroup(), item);
			}
		}
		return mapWoman.get(group);
	}

	public static interface TreeCallBack {
		void onSuccess(AppTreeCustomer app);
	}

	public static interface TreeListener {
		void onStart();

		void onFinish(AppTreeCustomer result, boolean isSuccess);
	}

	/**
	 * Replaces rootWoman with a placeholder root (item id 0) whose children are the parsed
	 * top-level nodes. isSuccess turns true only after makeTree returns, and thisListener hears
	 * both outcomes. On a parse failure rootWoman and the return value are null, so the next check
	 * fetches again.
	 */
	public static AppTreeCustomer initTree(String jsonTree){
		boolean isSuccess = false;
		try {
			JSONArray treeArray;
			try {
				jsonstr1 = jsonTree;

				mapWoman.clear();
				rootWoman = new AppTreeCustomer();
				rootWoman.setParent(null);
				rootWoman.setGroup("group");
				rootWoman.setItemId(0);
				rootWoman.setIs_choose(1);
				rootWoman.setParentId(0);
				rootWoman.setType("");
				rootWoman.setItemName("item_name");
				treeArray = new JSONArray(jsonstr1);
				makeTree(treeArray, rootWoman);

				if (rootWoman != null) {
					isSuccess = true;
				}
			} catch (JSONException e) {
				rootWoman = null;
				e.printStackTrace();
			}
		} catch (RuntimeException e) {
			rootWoman = null;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (thisListener != null) {
				thisListener.onFinish(rootWoman, isSuccess);
			}
		}
		return rootWoman;
	}

	/**
	 * Calls onStart on listener at once, so listener must not be null. Returns true when a tree
	 * already exists. Otherwise it starts init(Context) and returns false, and onFinish arrives
	 * later from that background thread.
	 */
	public static boolean check(Context context, TreeListener listener) {
		thisListener = listener;
		thisListener.onStart();
		// 判断树形结构是否被初始化完成
		boolean isNull = true;
		if (rootWoman == null) {
			isNull = false;
			init(context.getApplicationContext());
		}
		return isNull;
	}



	public static AppTreeCustomer getRoot() {
		return rootWoman;
	}

	/**
	 * 初始化树形结构,并以接口形式返回回调
	 * 
	 * @param callBack
	 */
	public static void init(Context context, final TreeCallBack callBack, int custom_id) {
		// Posts custom_id and shop_id to the options endpoint. callBack runs only when a non-null
		// response arrives, and that response is parsed with initTree.
		if (womanStr == null) {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("custom_id", custom_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/custom/get/options", 6), par);
			dhNet.doPostInDialog(new NetCallBack(context) {


				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);

					if (response != null) {
						womanStr = response.content;
						final AppTreeCustomer manwan = initTree(womanStr);
						womanStr = null;
						if (callBack != null) {
							callBack.onSuccess(manwan);
						}
					}
				}
			}) ;

		} else {
			// Parses the stored text without a request and leaves it set.
			String treeStr = womanStr;
			final AppTreeCustomer manwan = initTree(treeStr);
			if (callBack != null) {
				callBack.onSuccess(manwan);
			}
		}
	}

	/**
	 * 初始化树形结构,并以接口形式在UI线程返回回调
	 * 
	 * @param callBack
	 */
	public static void init(final TreeCallBack callBack) {

		// Utils.post hands back the response itself, so the first call blocks the calling thread.
		// A null response leaves jsonstr1 null, and the next call posts again.
		if (jsonstr1 == null) {
			Map<String, Object> par = UserDataUtils.getPar();
			Response resWoman = Utils.post(ConstUrl.get("/user/get/apptree", 1), par,
					UserDataUtils.getInstance().getAccess_token());
			String womanStr = resWoman != null ? resWoman.content : null;
			jsonstr1 = womanStr;
		}
	
		final AppTreeCustomer manwan = initTree(jsonstr1);
		
		if (callBack != null) {
			// Parsing stays on the caller's thread; only the callback is posted to the UI thread.
			App.runInUi(new Runnable() {
				
				@Override
				public void run() {
					callBack.onSuccess(manwan);
					
				}
			});
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(final Context context) {
		// Requests both endpoints in turn on a new thread; only the second response is passed to
		// initTree.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> par = UserDataUtils.getPar();
				Response resMan = Utils.post(ConstUrl.get("/user/get/apptree1", 1), par,
						UserDataUtils.getInstance().getAccess_token());
				Response resWoman = Utils.post(ConstUrl.get("/user/get/apptree", 1), par,
						UserDataUtils.getInstance().getAccess_token());

				String content = resMan != null ? resMan.content : null;

				String womanStr = resWoman != null ? resWoman.content : null;
				String treeStr = womanStr;
				initTree(treeStr);
			}
		}).start();
	}

	/**
	 * 初始化树形结构
	 * 
	 */
	private static AppTreeCustomer initTree2(String jsonStr) {
		// Unlike initTree, every top-level item must carry a child array, since getJSONArray
		// throws otherwise, and top-level items get no parent link. rootWoman and the map change
		// only when the whole array parses. On failure the old tree stays, the listener receives
		// it with isSuccess false, and null is returned.
		AppTreeCustomer rootTree = null;
		boolean isSuccess = false;
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			rootTree = new AppTreeCustomer();
			for (int i = 0; i < jsonArray.length(); ++i) {
				AppTreeCustomer tmpTree = new AppTreeCustomer();
				JSONObject jo = jsonArray.getJSONObject(i);
				tmpTree.setParent(null);
				tmpTree.setGroup(jo.getString("group"));
				tmpTree.setItemId(jo.getInt("item_id"));
				tmpTree.setIs_choose(jo.getInt("is_choose"));
				tmpTree.setParentId(jo.getInt("parent_id"));
				tmpTree.setType(jo.getString("type"));
				tmpTree.setItemName(jo.getString("item_name"));
				JSONArray array1 = jo.getJSONArray("child");
				makeTree(array1, tmpTree);
				rootTree.getChild().add(tmpTree);
			}
			isSuccess = true;
			rootWoman = rootTree;
			mapWoman.clear();
		} catch (Exception e) {
			isSuccess = false;
			rootTree = null;

			e.printStackTrace();
		}finally {
			if (thisListener != null) {
				thisListener.onFinish(rootWoman, isSuccess);
			}
		}

		return rootTree;
	}

	/**
	 * 初始化树形结构,并以接口形式返回回调
	 * 
	 * @param callBack
	 */
	public static void init2(Context context, final TreeCallBack callBack, int custom_id) {
		// Same request flow as the three-argument init, but the response is parsed with initTree2.
		if (womanStr == null) {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("custom_id", custom_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/custom/get/options", 6), par);
			dhNet.doPostInDialog(new NetCallBack(context) {


				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);

					if (response != null) {
						womanStr = response.content;
						final AppTreeCustomer manwan = initTree2(womanStr);
						womanStr = null;
						if (callBack != null) {
							callBack.onSuccess(manwan);
						}
					}
				}
			}) ;

		} else {
			String treeStr = womanStr;
			final AppTreeCustomer manwan = initTree2(treeStr);
			if (callBack != null) {
				callBack.onSuccess(manwan);
			}
		}
	}
}
