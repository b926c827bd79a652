/*
 * Builds two in-memory item trees, held in rootMan and rootWoman, from two JSON documents fetched
 * from the apptree1 and apptree endpoints. Every loading path ends in initTree, which parses both
 * documents, rebuilds the roots through the recursive makeTree, clears the group lookup maps and
 * notifies a pending TreeListener. check starts a background build only when a root is missing and
 * no build is running, guarded by the building flag that initTree resets. All state is static, so
 * the roots, cached JSON strings and listener are shared by every caller and thread.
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
import java.util.concurrent.atomic.AtomicBoolean;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreeUtil {
    /**
     * Group-to-node caches filled lazily by getTreeItemByGropu and cleared by initTree before the
     * roots are replaced.
     */
    private static Map<String, AppTree> mapMan = new HashMap<String, AppTree>();
    private static Map<String, AppTree> mapWoman = new HashMap<String, AppTree>();
    private static AppTree rootMan;
    private static AppTree rootWoman;
    /**
     * Raw JSON from the last initTree call, stored even when parsing then fails;
     * init(TreeCallBack) fetches a document again only while its string is null.
     */
    private static String jsonstr0;
    private static String jsonstr1;

    /**
     * Set by check and cleared by initTree after one notification.
     */
    private static TreeListener thisListener;
    private static Context thisContext;
    /**
     * True while a build started by check runs; initTree resets it in finally, so a failed build
     * does not block the next check.
     */
    private static final AtomicBoolean building = new AtomicBoolean(false);

    private static void makeTree(JSONArray jarrays, AppTree parent)
            throws JSONException {

        JSONObject item;
        AppTree child;

        // Depth-first. Each object needs group, item_id, parent_id, style, type and item_name, or
        // a JSONException aborts the whole build and leaves the nodes made so far attached. A node
        // joins its parent before its own children are read, and a missing or null child key makes
        // it a leaf.
        for (int i = 0; i < jarrays.length(); i++) {
            item = jarrays.getJSONObject(i);
            child = new AppTree();
            child.setParent(parent);
            child.setGroup(item.getString("group"));
            child.setItemId(item.getInt("item_id"));
            child.setParentId(item.getInt("parent_id"));
            child.setStyle(item.getInt("style"));
            child.setType(item.getString("type"));
            child.setItemName(item.getString("item_name"));
            parent.getChild().add(child);
            if (!item.isNull("child")) {
                JSONArray subs = item.getJSONArray("child"); // 插入子节点
                makeTree(subs, child);
            }
        }
    }

    /**
     * 根据分組名，获取树型
     * @param group
     * @param isMan
     * @return
     */
    public static AppTree getTreeItemByGropu(String group,boolean isMan){
    	// The map is filled on the first call after initTree builds new roots, from the root's
    	// top-level children. A nested group is never found. A repeated group name keeps the last
    	// child. The matching root must exist.
    	AppTree at = null;
    	List<AppTree> child = null;
    	if(isMan){
    		// The size test means a root with no top-level children is rescanned on every call; an
    		// unknown group returns null.
    		if(mapMan.size()==0){
    			child = rootMan.getChild();
    			for (int i = 0; i < child.size(); i++) {
					AppTree rw = child.get(i);
					mapMan.put(rw.getGroup(), rw);										
				}
    			
    		}
    		at = mapMan.get(group);
    	}else{
    		if(mapWoman.size()==0){
    			child = rootWoman.getChild();
    			for (int i = 0; i < child.size(); i++) {
					AppTree rw = child.get(i);
					mapWoman.put(rw.getGroup(), rw);										
				}
    			
    		}
    		at = mapWoman.get(group);
    	}
    	return at;
    }

    /**
     * 初始服务端树型配置
     * 
     * @param jsonTree 服务端树型配置json 字符串
     * @return
     */
    public static AppTree[] initTree(String[] jsonTree) {

        boolean isSuccess;
        JSONObject item0;
        JSONObject item1;
        JSONArray json;

        isSuccess = false;

        try {
        	// Stored before the null check. jsonTree needs at least two elements; a shorter array
        	// throws past both catches, though finally still runs.
        	jsonstr0 = jsonTree[0];
        	jsonstr1 = jsonTree[1];
            if (jsonTree[0] == null || jsonTree[1] == null) {
                throw new JSONException("tree json is null");
            }
            item0 = new JSONObject(jsonTree[0]);
            item1 = new JSONObject(jsonTree[1]);

            // Entered when at least one document has a child array; a missing array on either side
            // throws into the inner catch and leaves isSuccess false.
            if (!item0.isNull("child") || !item1.isNull("child")) {

                try {
                    // Clearing here makes getTreeItemByGropu rebuild the maps from the new roots.
                    mapMan.clear();
                    mapWoman.clear();
                    rootMan = new AppTree();
                    rootMan.setParent(null);
                    rootMan.setGroup(item0.getString("group"));
                    rootMan.setItemId(item0.getInt("item_id"));
                    rootMan.setParentId(item0.getInt("parent_id"));
                    rootMan.setStyle(item0.getInt("style"));
                    rootMan.setType(item0.getString("type"));
                    rootMan.setItemName(item0.getString("item_name"));

                    json = item0.getJSONArray("child");
                    // 递归插入所有树型结构
                    makeTree(json, rootMan);

                    /* 创建女 */
                    rootWoman = new AppTree();
                    rootWoman.setParent(null);
                    rootWoman.setGroup(item1.getString("group"));
                    rootWoman.setItemId(item1.getInt("item_id"));
                    rootWoman.setParentId(item1.getInt("parent_id"));
                    rootWoman.setStyle(item1.getInt("style"));
                    rootWoman.setType(item1.getString("type"));
                    rootWoman.setItemName(item1.getString("item_name"));

                    json = item1.getJSONArray("child");
                    // 递归插入所有树型结构
                    makeTree(json, rootWoman);

                    if (rootMan != null && rootWoman != null) {
                        isSuccess = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            
        	e.printStackTrace();

        } finally {

            building.set(false);
            // Runs on every path, failure included, and on whichever thread called initTree. The
            // listener is let go once told, so a closed screen is not kept.
            if (thisListener != null) {
                thisListener.onFinish(new AppTree[]{rootMan, rootWoman}, isSuccess);
                thisListener = null;
            }
        }
        
        // Returns the roots as they stand, whatever the outcome; they may be the new ones, earlier
        // ones or null.
        return new AppTree[]{rootMan, rootWoman};
    }

    /**
     * 判断树型是否存在，不存在则重新获取并初始化
     * 
     * @return
     */
    public static boolean check(Context context, TreeListener listener) {

        boolean isCheck;

        isCheck = false;

        // Each call's listener replaces the last one and must not be null. Only the application
        // context is kept.
        thisListener = listener;

        if (thisContext == null) {
            thisContext = context.getApplicationContext();
        }

        // Runs on the caller's thread before any build starts, even when both trees already exist.
        thisListener.onStart();

        // Returns true only when both trees already exist. Otherwise the build runs on a new
        // thread unless one is already running, and the result arrives through the listener's onFinish.
        if (rootMan != null && rootWoman != null) {

            isCheck = true;

        } else if (building.compareAndSet(false, true)) {

            // The thread-starting init(Context); its result is reported only through initTree's
            // listener call.
            init(thisContext);
        }

        return isCheck;
    }

    public static AppTree[] getRoot() {

        // A fresh array on each call; either element can be null before a successful build.
        return new AppTree[]{rootMan, rootWoman};
    }

	public static void init(final Context context,final TreeCallBack callBack) {
		// Fetches both documents in turn on a new thread, then builds. callBack runs on that
		// worker thread, even after a failed build, with whatever roots stand. The building flag
		// is not set here, though initTree still resets it and notifies any listener set by check.
		thisContext = context.getApplicationContext();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> par = UserDataUtils.getPar();
				Response res0 = Utils.post(ConstUrl.get("/user/get/apptree1",1), par, UserDataUtils
						.getInstance().getAccess_token());
				Response res1 = Utils.post(ConstUrl.get("/user/get/apptree",1), par, UserDataUtils
						.getInstance().getAccess_token());
				String res0str = null;
				// A missing response gives a null string, which sends initTree down its failure
				// path.
				if(res0!=null){
					res0str=res0.content;
				}
				String res1str = null;
				if(res1!=null){
					res1str=res1.content;
				}
				String[] sarray = new String[] { res0str, res1str };
				AppTree[] manwan=initTree(sarray);
				if(callBack!=null){
					callBack.onSuccess(manwan[0], manwan[1]);
				}
			}
		}).start();
	}
	
	public static void initDialog(final Context context,final TreeCallBack callBack) {
		// Chains the two requests: the second starts only inside the first one's doInUI, so both
		// bodies are in hand when initTree runs.
		Map<String, Object> par = UserDataUtils.getPar();
		DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/user/get/apptree1",1), par);
		dhNet.doPostInDialog(new NetCallBack(context){
			// Carries the first body into the nested callback; stays null if the first response
			// was not a success.
			private String res0str;

			@Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/user/get/apptree",1), par);
                
                if(response.isSuccess()){
                	res0str=response.content;
                }
                dhNet.doPostInDialog(new NetCallBack(context){

					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						String res1str=null;
						if(response.isSuccess()){
		                	res1str=response.content;
		                }
						String[] sarray = new String[] { res0str, res1str };
						AppTree[] manwan=initTree(sarray);
						if(callBack!=null){
							callBack.onSuccess(manwan[0], manwan[1]);
						}
					}
                	
                });
            }
		});
	}

	public static void init(final TreeCallBack callBack) {
		// Runs the requests on the calling thread, and only for documents not already cached.
		// Because initTree stores whatever it receives, a non-null but unusable body is reused on
		// later calls.
		if(jsonstr0==null){
			Map<String, Object> par = UserDataUtils.getPar();
			Response res0 = Utils.post(ConstUrl.get("/user/get/apptree1",1), par, UserDataUtils
					.getInstance().getAccess_token());			
			String res0str=res0!=null?res0.content:null;
			jsonstr0=res0str;
		}
		if(jsonstr1==null){
			Map<String, Object> par = UserDataUtils.getPar();
			Response res1 = Utils.post(ConstUrl.get("/user/get/apptree",1), par, UserDataUtils
					.getInstance().getAccess_token());			
			String res1str=res1!=null?res1.content:null;
			jsonstr1=res1str;
		}
		
		final String[] sarray = new String[] { jsonstr0, jsonstr1 };
		final AppTree[] manwan=initTree(sarray);
		if(callBack!=null){
			// manwan and callBack are final so the Runnable given to App.runInUi can capture them.
			App.runInUi(new Runnable() {
				public void run() {
					callBack.onSuccess(manwan[0], manwan[1]);
				}
			});
		}
	}
	
	public static void init(final Context context) {
		// Same fetch as init(Context, TreeCallBack) on a new thread, but the returned roots are
		// dropped; callers see the result through a listener set by check or through getRoot.
		thisContext = context.getApplicationContext();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> par = UserDataUtils.getPar();
				Response res0 = Utils.post(ConstUrl.get("/user/get/apptree1",1), par, UserDataUtils
						.getInstance().getAccess_token());
				Response res1 = Utils.post(ConstUrl.get("/user/get/apptree",1), par, UserDataUtils
						.getInstance().getAccess_token());				
				String res0str=res0!=null?res0.content:null;
				String res1str=res1!=null?res1.content:null;
				String[] sarray = new String[] { res0str, res1str };
				initTree(sarray);
			}
		}).start();
	}

    /**
     * 获取树型的配置（男、女），当前两项均返回 null
     * @return
     */
    public static String[] getTreeConfig(boolean isForceRefresh) {

        String treeStrMan = null;
        String treeStrWoman = null;

        // Both entries are always null, though the array itself never is.
        return new String[]{treeStrMan, treeStrWoman};
    }

    public static boolean initSync(Context context) {

        boolean isSync;
        String[] secondTreeStr;
        isSync = false;

        // True only when both roots already exist. Otherwise getTreeConfig's two nulls reach
        // initTree, which takes its failure path and notifies any pending listener, and false is
        // returned.
        if (rootMan != null && rootWoman != null) {

            isSync = true;

        } else {

            secondTreeStr = TreeUtil.getTreeConfig(false);

            if(secondTreeStr != null){
                TreeUtil.initTree(secondTreeStr);
            }
        }

        return isSync;
    }

    /**
     * onStart fires inside check on the caller's thread; onFinish fires from initTree on whichever
     * thread ran it.
     */
    public interface TreeListener {

        void onStart();

        /**
         * Called after the next initTree, successful or not, with the roots as they stand.
         */
        void onFinish(AppTree[] roots, boolean isSuccess);
    }
    /**
     * The init methods call onSuccess without checking whether the build succeeded, so either root
     * may be null.
     */
    public interface TreeCallBack {

         void onSuccess(AppTree manRoot,AppTree womanRoot);

    }
}
