package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.oblevio.shop.R;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.wheel.OnWheelClickedListener;
import cn.oblevio.shop.view.wheel.OnWheelScrollListener;
import cn.oblevio.shop.view.wheel.WheelView;
import cn.oblevio.shop.view.wheel.adapters.ArrayWheelAdapter;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省/市/区三级地区选择框, 各级数据取自 /shop/get/regions (省份 parent_id 为 -1)。
 * 拖动停在或点中某个省或市时重新加载下一级; "确定" 以所选的省、市、区名回调 (某级没有数据则为 null)。
 */
public class MyAddressDialog implements OnWheelScrollListener, OnWheelClickedListener {
	private Context context;
	private Dialog dialog;
	private TextView tvTitle;
	private WheelView wvProvince, wvCity, wvArea;
	private List<Region> provinces = new ArrayList<Region>();
	private List<Region> cities = new ArrayList<Region>();
	private List<Region> areas = new ArrayList<Region>();
	private DialogAddressSelCallBack callBack;
	private Map<WheelView, Integer> latestRequest = new HashMap<WheelView, Integer>();
	private int requestSeq;

	public interface DialogAddressSelCallBack {
		void onSel(String prince, String city, String country);
	}

	public static MyAddressDialog getInstance(Context context) {
		return new MyAddressDialog(context);
	}

	private MyAddressDialog(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_address_dialog, null);
		tvTitle = (TextView) view.findViewById(R.id.view_address_title);
		wvProvince = (WheelView) view.findViewById(R.id.view_address_province);
		wvCity = (WheelView) view.findViewById(R.id.view_address_city);
		wvArea = (WheelView) view.findViewById(R.id.view_address_area);
		wvProvince.addScrollingListener(this);
		wvCity.addScrollingListener(this);
		wvProvince.addClickingListener(this);
		wvCity.addClickingListener(this);
		view.findViewById(R.id.view_address_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.view_address_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.onSel(nameAt(provinces, wvProvince), nameAt(cities, wvCity), nameAt(areas, wvArea));
				}
			}
		});
		dialog = new Dialog(context, R.style.ViewsActionSheet);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setCallBack(DialogAddressSelCallBack callBack) {
		this.callBack = callBack;
	}

	public void show() {
		if (provinces.isEmpty()) {
			load(-1, wvProvince);
		}
		dialog.show();
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (wheel == wvProvince && wvProvince.getCurrentItem() < provinces.size()) {
			load(provinces.get(wvProvince.getCurrentItem()).id, wvCity);
		} else if (wheel == wvCity && wvCity.getCurrentItem() < cities.size()) {
			load(cities.get(wvCity.getCurrentItem()).id, wvArea);
		}
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		onScrollingFinished(wheel);
	}

	private static String nameAt(List<Region> list, WheelView wheel) {
		int index = wheel.getCurrentItem();
		return index >= 0 && index < list.size() ? list.get(index).name : null;
	}

	/** 取 parentId 下的地区放进 wheel, 并接着加载它第一项的下一级。 */
	private void load(int parentId, final WheelView wheel) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("parent_id", parentId);
		final int seq = ++requestSeq;
		latestRequest.put(wheel, seq);
		DhNet dhNet = new DhNet(ConstUrl.get("/shop/get/regions", 1), par);
		dhNet.doPost(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (!response.isSuccess() || latestRequest.get(wheel) != seq) {
					return;
				}
				List<Region> list = parse(response.jSONArray());
				if (wheel == wvProvince) {
					provinces = list;
				} else if (wheel == wvCity) {
					cities = list;
				} else {
					areas = list;
				}
				wheel.setViewAdapter(new ArrayWheelAdapter<Region>(context, list.toArray(new Region[0])));
				wheel.setCurrentItem(0);
				if (wheel == wvProvince) {
					clear(wvCity);
					clear(wvArea);
					if (!list.isEmpty()) {
						load(list.get(0).id, wvCity);
					}
				} else if (wheel == wvCity) {
					clear(wvArea);
					if (!list.isEmpty()) {
						load(list.get(0).id, wvArea);
					}
				}
			}
		});
	}

	private void clear(WheelView wheel) {
		if (wheel == wvCity) {
			cities = new ArrayList<Region>();
		} else {
			areas = new ArrayList<Region>();
		}
		wheel.setViewAdapter(new ArrayWheelAdapter<Region>(context, new Region[0]));
	}

	private static List<Region> parse(JSONArray jsonArray) {
		List<Region> result = new ArrayList<Region>();
		if (jsonArray == null) {
			return result;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
			Region region = new Region();
			region.id = JSONUtil.getInt(jo, "id");
			region.name = JSONUtil.getString(jo, "name");
			result.add(region);
		}
		return result;
	}

	/** toString 返回地名, ArrayWheelAdapter 以它显示。 */
	private static class Region {
		int id;
		String name;

		@Override
		public String toString() {
			return name;
		}
	}
}
