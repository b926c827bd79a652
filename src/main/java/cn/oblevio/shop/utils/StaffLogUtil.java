/*
 * Sends staff log entries to the server and stores any that fail in a local database so they can
 * be resent later. It also keeps per-shop, per-staff guide records in the same database. sendLog
 * posts a bean and then, based on the response code, either removes matching stored rows or saves
 * the bean. sendLogBeanAgain removes the stored rows, resends each one and combines the results
 * through SendLogAgainHandler into a single callback. All database access goes through the one
 * DbUtils held by the shared instance, and database errors are printed rather than thrown.
 */
package cn.oblevio.shop.utils;

import android.content.Context;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffSendLogBean;
import cn.oblevio.shop.network.callback.NetCallBack;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffLogUtil {

	private static StaffLogUtil logUtil;

	private DbUtils db;
	private Context context;

	private StaffLogUtil(Context context) {
		this.context = context;
		db = DbUtils.create(context);
	}

	public static StaffLogUtil getInstance(Context context) {
		// Lazily created shared instance; the context from the first call is kept, and contexts
		// passed on later calls are ignored.
		if (logUtil == null) {
			logUtil = new StaffLogUtil(context);
		}

		return logUtil;
	}

	public  interface CallBack {
		void onSuccess();

		void onFailure(int errorCode, String errorMsg);
	}

	/**
	 * 发送日志
	 * 如果发送失败  则写入数据库
	 */
	public void sendLog(final BaseActivity activity, final StaffSendLogBean bean, final CallBack callBack){
		// The request carries every bean field, including custom_list, and is posted while a
		// dialog is shown; the result arrives in doInUI.
		String url = ConstUrl.get("/log/add", 6);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("staff_id", bean.getStaffId());
		params.put("shop_id", bean.getShopId());
		params.put("log_content", bean.getLogContent());
		params.put("log_title", bean.getLogTitle());
		params.put("log_type", bean.getLogType());
		params.put("staff_job_id", bean.getStaffJobId());
		params.put("staff_name", bean.getStaffName());
		params.put("custom_list", bean.getCustomList());


		DhNet dhNet = activity.getDhNet(url, params);
		dhNet.doPostInDialog(new NetCallBack(activity){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// Only code 200 counts as delivered: on success every stored row with the same log
				// content is removed, and on any other code the bean is stored so it can be resent
				// later.
				if (response.getCode() == 200) {
					// 删除db中记录
					delLogBeanByContent(bean);
					if(callBack != null){
						callBack.onSuccess();
					}
				} else {
					saveLogBean(bean);
					if(callBack != null){
						callBack.onFailure(response.code, response.msg);
					}
				}
			}
		});

	}

	/**
	 * 向数据库中写入记录
	 *
	 * @param bean
	 */
	private void saveLogBean(StaffSendLogBean bean) {
		try {
			db.save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除db中的记录
	 *
	 * @param bean
	 */
	private void delLogBeanByContent(StaffSendLogBean bean) {
		try {
			// Matches on logContent rather than id, so all stored entries with identical text are
			// deleted, not only the one just sent.
			db.delete(StaffSendLogBean.class, WhereBuilder.b("logContent", "=", bean.getLogContent()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the single row matching the bean itself, unlike delLogBeanByContent, which deletes
	 * by content.
	 */
	public void delLogBean(StaffSendLogBean bean){
		try {
			db.delete(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有未发送的记录
	 *
	 * @return
	 */
	public List<StaffSendLogBean> getAllNotSendLogBean() {
		// Returns null rather than an empty list when the query throws, so callers must check for
		// null.
		List<StaffSendLogBean> beanList = null;
		try {
			beanList = db.findAll(Selector.from(StaffSendLogBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return beanList;
	}

	/**
	 * 获取该用户的所有未发送的记录
	 *
	 * @return
	 */
	public List<StaffSendLogBean> getAllNotSendLogBean(int staffId) {
		List<StaffSendLogBean> beanList = null;
		try {
			// Same as the overload but filtered on staffId, and also null on error.
			beanList = db.findAll(Selector.from(StaffSendLogBean.class).where("staffId", "=", staffId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return beanList;
	}

	/**
	 * 再次发送的回调
	 */
	private class SendLogAgainHandler implements CallBack {
		/**
		 * Counts of finished sends; the combined callback fires when their sum reaches
		 * totalSendAgainNum.
		 */
		private int countFailure;
		private int countSuccess;

		private int totalSendAgainNum;
		private CallBack callBack;
		/**
		 * Code and message of the most recent failure, which is what the caller receives if any
		 * send failed.
		 */
		private int errorCode;
		private String errorMsg;

		/**
		 * @param totalSendAgainNum 一共要送几次
		 * @param callBack
		 */
		public SendLogAgainHandler(int totalSendAgainNum, CallBack callBack) {
			this.totalSendAgainNum = totalSendAgainNum;
			this.callBack = callBack;
		}

		@Override
		public void onSuccess() {
			countSuccess++;

			refresh();
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			countFailure++;
			this.errorCode = errorCode;
			this.errorMsg = errorMsg;
			refresh();
		}

		private void refresh() {
			// Reports exactly once, when all sends have answered. For example, with 3 beans, 2
			// successes and 1 failure give one onFailure carrying that failure's code after the
			// third reply, while 3 successes give onSuccess.
			if (countSuccess + countFailure == totalSendAgainNum) {
				if (countFailure == 0) {
					if (callBack != null) {
						callBack.onSuccess();
					}
				} else {
					if (callBack != null) {
						callBack.onFailure(errorCode, errorMsg);
					}
				}
			}
		}
	}

	/**
	 * 将db中未发送的日志 再次发送一遍
	 *
	 * @param beanList
	 */
	public void sendLogBeanAgain(final BaseActivity activity, final List<StaffSendLogBean> beanList, final CallBack callBack) {
		// A null or empty list returns without calling callBack at all. Each row is deleted by id
		// before it is resent, so a failed resend is saved again by sendLog's failure branch
		// instead of leaving a second copy behind. The handler is shared so that the caller gets
		// one combined result.
		if(beanList != null && beanList.size() != 0){
			SendLogAgainHandler handler = new SendLogAgainHandler(beanList.size(), callBack);
			for (StaffSendLogBean bean : beanList) {
				// 删除
				try {
					db.deleteById(StaffSendLogBean.class, bean.getId());
				} catch (DbException e) {
					e.printStackTrace();
				}
				sendLog(activity, bean, handler);
			}
		}
	}

	// 新手引导 暂存到本地中  区分shopId&staffId
	public static class UserGuide implements Serializable{
		public int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getShopId() {
			return shopId;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		public int getStaffId() {
			return staffId;
		}

		public void setStaffId(int staffId) {
			this.staffId = staffId;
		}

		public int shopId;
		public int staffId; // 默认是0
	}

	public void saveUserGuide(UserGuide userGuide){
		// Saves only when no record with the same shopId and staffId exists, so repeated calls
		// keep one row per pair.
		if( getUserGuide(userGuide.shopId, userGuide.staffId) == null){
			try {
				db.save(userGuide);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	public UserGuide getUserGuide(int shopId, int staffId){
		UserGuide userGuide = null;
		try {
			// Returns the first matching row, or null when none matches or the query throws.
			userGuide = db.findFirst(Selector.from(UserGuide.class).where("shopId", "=", shopId).and("staffId", "=", staffId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userGuide;
	}

}
