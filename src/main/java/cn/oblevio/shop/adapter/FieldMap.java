package cn.oblevio.shop.adapter;

import android.view.View;

/**
 * 字段映射: 把一行 JSON 的 key 绑定到条目布局里 id 为 refId 的控件上, type 交给 ValueFix 做格式化/
 * 选图片参数。匿名子类覆写 fix 自己处理取到的值。
 */
public abstract class FieldMap {

	private String key;

	private Integer refId;

	private String type;

	public FieldMap(String key, Integer refId) {
		this.key = key;
		this.refId = refId;
	}

	public FieldMap(String key, Integer refId, String type) {
		this.key = key;
		this.refId = refId;
		this.type = type;
	}

	/**
	 * @param itemV 条目的根控件
	 * @param position 条目位置
	 * @param o 按 key 取到的值
	 * @param jo 整行 JSONObject
	 * @return 绑定到控件上的值
	 */
	public abstract Object fix(View itemV, Integer position, Object o, Object jo);

	public String getKey() {
		return key;
	}

	public Integer getRefId() {
		return refId;
	}

	public String getType() {
		return type;
	}
}
