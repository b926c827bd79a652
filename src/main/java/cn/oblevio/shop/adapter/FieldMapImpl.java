/*
 * Field mapping whose fix returns the looked-up value unchanged; JsonAdapter routes these mappings
 * through its ValueFix by type when one is set.
 */
package cn.oblevio.shop.adapter;

import android.view.View;

/**
 * 不做处理的字段映射, 值原样绑定 (适配器另有 ValueFix 时按 type 统一格式化)。
 */
public class FieldMapImpl extends FieldMap {

	public FieldMapImpl(String key, Integer refId) {
		super(key, refId);
	}

	public FieldMapImpl(String key, Integer refId, String type) {
		super(key, refId, type);
	}

	@Override
	public Object fix(View itemV, Integer position, Object o, Object jo) {
		return o;
	}
}
