/*
 * Lets the user pick items for one group of a tree: each selectable item is a text cell in a grid,
 * and its selected state is mirrored into a per-group id set. Those sets live in the static map
 * sel_ids, so they are shared by every instance and outlive each screen. Each instance handles one
 * entry of GROUP_NAMES. "下一页" starts a new instance for the next entry and records the current one
 * in the static activities list. On the last entry, "完成" or back calls clear() to finish the
 * recorded pages and fireEnven() to publish the result on the bus. getIdsEx() and clearAll() read
 * or reset the shared selections from outside.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.AppTree;
import cn.oblevio.shop.utils.TreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.adapter.BeanAdapter;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.ViewUtil;

/** 区域二级扩展 */
public class RegExSelActivity extends BaseActivity {

	// 选择结果的事件名
	public static final String RegExSelActivity_RESULT_SUCCESS = "RegExSelActivity_RESULT_SUCCESS";
	/**
	 * Style value that marks an item as exclusive: selecting it hides the other sections, and
	 * fireEnven keeps only that item.
	 */
	protected static final int FORCE = 1;

	// 参数1:当前的组别名字
	public static final String GROUP_NAME = "GROUP_NAME";
	// 参数2:组别名字数组,必有参数
	public static final String GROUP_NAMES = "GROUP_NAMES";
	// 参数4:items的名字的数组
	public static final String ITEM_NAMES = "ITEM_NAMES";
	// 参数4:当前点开组的ID的字符串
	protected static final String GROUP_ID = "GROUP_ID";
	// 参数5:组别ID的数组
	protected static final String GROUP_IDS = "GROUP_IDS";
	// 参数6:点开的组别序号position
	public static final String POSITION = "POSITION";
	// 参数7:是否是男性
	public static final String IS_MAN = "IS_MAN";

	@InjectView(id = R.id.content)
	LinearLayout content;
	private String group;// 当前的group中文名字
	private String[] groups;// 参数数组,就是点开多组参数
	private String[] itemNames;//所有点开组里面的items
	private String idthis;//当前组的ID字符串
	private String[] ids;//组别的ID数组
	/**
	 * Always the same Set object that is stored in sel_ids under group, so adding or removing ids
	 * here also updates the shared map.
	 */
	private Set<Integer> selIds;//当前选中的区域
	/**
	 * Keyed by group name; it is created lazily in onCreate and set back to null by clearAll().
	 */
	public static Map<String, Set<Integer>> sel_ids;//所有选中的数组的ID
	private int position;//点击的组别序号position
	/**
	 * Holds the earlier pages of a multi-page walk so that clear() can finish them all at once;
	 * clear() sets it to null and the next onCreate recreates it.
	 */
	private static List<Activity> activities;//存放所有的activity,用来退出时候的一键全清
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(activities == null){
			activities = new ArrayList<Activity>();
		}
		if(sel_ids == null){
			sel_ids = new HashMap<String, Set<Integer>>();
		}
		setContentView(R.layout.reg_ex_sel);
		final boolean isMan = getIntent().getBooleanExtra(IS_MAN, false);
		group = getIntent().getStringExtra(GROUP_NAME);
		groups = getIntent().getStringArrayExtra(GROUP_NAMES);
		itemNames = getIntent().getStringArrayExtra(ITEM_NAMES);
		idthis = getIntent().getStringExtra(GROUP_ID);
		ids = getIntent().getStringArrayExtra(GROUP_IDS);
		position = getIntent().getIntExtra(POSITION, 0);
		
		//得到源来指定的组别
		selIds = sel_ids.get(group);
		// Reuses the set when a group is opened again, so earlier picks survive; the set is put
		// into the map only the first time.
		if(selIds == null){
			selIds = new HashSet<Integer>();
			sel_ids.put(group,selIds);
		}
		// position indexes both ITEM_NAMES and GROUP_NAMES, so both arrays must have more than
		// position entries.
		String itemname = itemNames[position];
		AppTree notes = TreeUtil.getTreeItemByGropu(group, isMan);
		init(notes, notes.getChild());
		// With three groups, positions 0 and 1 get "下一页" and position 2 gets "完成".
		if (position != groups.length - 1) {
			ViewUtil.bindView(findViewById(R.id.tv_my_btnname), "下一页");
			findViewById(R.id.tv_my_btnname).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// next stays at position when this is already the last group, which
							// keeps the array index in range.
							int next = position;
							if (position < groups.length-1) {
								next = position + 1;
							}
							fireEnven();
							Intent intent = new Intent(getApplicationContext(),
									RegExSelActivity.class);
							intent.putExtra(IS_MAN, isMan);
							intent.putExtra(GROUP_NAME, groups[next]);
							intent.putExtra(GROUP_NAMES, groups);
							// ids may be absent from the intent, in which case the next page gets
							// no GROUP_ID and no item is preselected by id.
							if(ids != null){
								intent.putExtra(GROUP_ID, ids[next]);
							}
							intent.putExtra(GROUP_IDS, ids);
							intent.putExtra(ITEM_NAMES, itemNames);
							intent.putExtra(POSITION, next);
							startActivity(intent);
							// The current page is recorded after the next page starts; it stays
							// open underneath until clear() finishes it.
							if(activities != null){
								activities.add(RegExSelActivity.this);
							}
						}
					});
		} else {	
			ViewUtil.bindView(findViewById(R.id.tv_my_btnname), "完    成");
			findViewById(R.id.tv_my_btnname).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// clear() only finishes the recorded earlier pages, so this page
							// finishes itself right after the event is fired.
							clear();
							fireEnven();
							RegExSelActivity.this.finish();
						}
					});
		}
		setTitle(itemname + "选择");
		EventInjectUtil.inject(this);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(activities != null){
			// removeAll with a singleton removes every occurrence of this instance, not only the
			// first one.
			activities.removeAll(Collections.singleton(this));
		}
		EventInjectUtil.unInject(this);
	}
	/** 抛出所选择的结果集 */
	protected void fireEnven() {
		HashSet<Integer> idst = new HashSet<Integer>();
		HashSet<String> namest = new HashSet<String>();
		boolean flagForce = false;
		String nametmp = null;
		Integer idtmp = null;
		// Walks every section row and then every cell in its grid; this relies on cell tags set in
		// bindView (the AppTree on the cell, the Integer id on tv_name).
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			ViewGroup gridView = (ViewGroup) child.findViewById(R.id.gridView);
			for (int j = 0; j < gridView.getChildCount(); j++) {
				View gridChildTmp = gridView.getChildAt(j);
				AppTree note = (AppTree) gridChildTmp.getTag();
				TextView tv_name = (TextView) gridChildTmp
						.findViewById(R.id.tv_name);
				if (tv_name.isSelected()) {
					idst.add((Integer) tv_name.getTag());
					namest.add(tv_name.getText().toString());
					//当找到有一个强制的时候,将之前的都废弃,只保留当前的
					if(note.getStyle() == FORCE){
						flagForce = true;
						idtmp = (Integer) tv_name.getTag();
						nametmp = tv_name.getText().toString();
					}
				}
			}
			//检测到了强制按钮,进行废弃操作
			if(flagForce){
				selIds.removeAll(idst);
				idst.clear();
				namest.clear();
				idst.add(idtmp);
				namest.add(nametmp);
				selIds.add(idtmp);
			}
		}
		// Listeners receive the group name, the selected ids, their display names and this page's
		// position.
		bus.fireEvent(RegExSelActivity_RESULT_SUCCESS, group, idst, namest,
				position);
	}
	
	//一键清除
	public static void clear(){
		if(activities != null){
			for (int i = 0; i < activities.size(); i++) {
				// The cast holds because only RegExSelActivity instances are ever added to the
				// list.
				RegExSelActivity acitivity = (RegExSelActivity) activities.get(i);
				acitivity.finish();
			}
			activities.clear();
			activities = null;
		}
	}
	
	@Override
	public void backItemClick() {
		clear();
		fireEnven();
		super.backItemClick();
	}

	/**
	 * Builds the rows in one of two ways. If the first child is a leaf, one row titled with notes'
	 * name shows all of notes' children in one grid. Otherwise there is one row per child of the
	 * list, each with its own grid of that child's children.
	 */
	private void init(AppTree notes, List<AppTree> list) {
		content.removeAllViews();
		// An empty list leaves content empty, so no rows are shown.
		if (list.size() > 0) {
			// 最后一级
			if (list.get(0).getChild().size() == 0) {
				View child = getLayoutInflater().inflate(
						R.layout.reg_ex_sel_item, null);
				ViewUtil.bindView(child.findViewById(R.id.tv_name),
						notes.getItemName());
				GridView gridView = (GridView) child.findViewById(R.id.gridView);
				myAdapter adapter = new myAdapter(this,
						R.layout.reg_ex_sel_item_gitem, notes, gridView, child);
				gridView.setAdapter(adapter);
				child.setTag(list);
				content.addView(child);
				adapter.addAll(notes.getChild());
			} else {
				List<myAdapter> myAdapters = new ArrayList<RegExSelActivity.myAdapter>();
				List<GridView> grids = new ArrayList<GridView>();
				List<List<AppTree>> notest = new ArrayList<List<AppTree>>();
				for (int i = 0; i < list.size(); i++) {
					View child = getLayoutInflater().inflate(
							R.layout.reg_ex_sel_item, null);
					AppTree note = list.get(i);
					ViewUtil.bindView(child.findViewById(R.id.tv_name),
							note.getItemName());
					GridView gridView = (GridView) child
							.findViewById(R.id.gridView);
					myAdapter adapter = new myAdapter(this,
							R.layout.reg_ex_sel_item_gitem, note, gridView,
							child);
					myAdapters.add(adapter);
					grids.add(gridView);
					notest.add(note.getChild());
					content.addView(child);
				}

				// Each adapter is filled and attached in a second pass, after all rows have been
				// added to content.
				for (int i = 0; i < grids.size(); i++) {
					GridView grid = grids.get(i);
					myAdapter adapter = myAdapters.get(i);
					adapter.addAllNone(notest.get(i));
					grid.setAdapter(adapter);
				}
			}
		}

	}

	/**
	 * Binds AppTree items to grid cells. type chooses whether a click in this grid keeps one
	 * selection (0) or toggles freely (1); any other value makes normal clicks do nothing.
	 */
	public class myAdapter extends BeanAdapter<AppTree> {
		private static final int SINGLE = 0;
		private static final int MUTIL = 1;
		private int type;
		private GridView gridView;
		private View child;
		protected boolean isChange;

		public myAdapter(Context context, int res, AppTree note,
				GridView gridView, View child) {
			super(context, res);
			// getType() must hold a decimal integer, or Integer.parseInt throws
			// NumberFormatException while the adapter is built.
			type = Integer.parseInt(note.getType());
			this.gridView = gridView;
			this.child = child;
		}

		/**
		 * Splits on runs of non-digits, so only whole numbers match. With "12,345" and id "34",
		 * the tokens are "12" and "345", so the result is false.
		 */
		private boolean containsId(String idsText, String id) {
			for (String token : idsText.split("\\D+")) {
				if (token.equals(id)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void bindView(View itemV, final int position, final AppTree jo) {
			// fireEnven reads this AppTree tag to get the item's style.
			itemV.setTag(jo);
			final TextView tv_name = (TextView) itemV.findViewById(R.id.tv_name);
			tv_name.setText(jo.getItemName());
			tv_name.setTag(jo.getItemId());
			// An item starts selected when its id occurs as a whole number in idthis. When idthis
			// is null, selection is not set here.
			if(idthis != null){
				String id = "" + jo.getItemId();
				if(containsId(idthis, id)){
					tv_name.setSelected(true);
				}else{
					tv_name.setSelected(false);
				}
			}
			tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isChange = true;
					TextView tv_name = (TextView) v;
					
					//强制按钮的操作
					if(jo.getStyle() == FORCE){
						tv_name.setSelected(!tv_name.isSelected()?true:false);
						if (tv_name.isSelected()) {
							if (tv_name.isSelected()) {
								selIds.add((Integer) tv_name.getTag());
							} else {
								selIds.remove(tv_name.getTag());
							}
							//隐藏兄弟View
							if(content != null){
								for (int i = 0; i < content.getChildCount(); i++) {
									View childtmp = content.getChildAt(i);
									if(childtmp != child){
										childtmp.setVisibility(View.GONE);
									}else{
										childtmp.setVisibility(View.VISIBLE);
									}
								}
							}
						} else {
							if (tv_name.isSelected()) {
								selIds.add((Integer) tv_name.getTag());
							} else {
								selIds.remove(tv_name.getTag());
								
							}
							//显示兄弟View
							if(content != null){
								for (int i = 0; i < content.getChildCount(); i++) {
									View childtmp = content.getChildAt(i);
									if(childtmp != child){
										childtmp.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}else{
						switch (type) {

						// Single choice: the clicked cell toggles, every other visible cell in
						// this grid is deselected, and selIds is synced for each cell.
						case SINGLE:
							for (int i = 0; i < gridView.getChildCount(); i++) {
								TextView tv_nametmp = (TextView) gridView
										.getChildAt(i).findViewById(R.id.tv_name);
								if (tv_nametmp == tv_name) {
									tv_nametmp.setSelected(!tv_nametmp
											.isSelected());
								} else {
									tv_nametmp.setSelected(false);
								}

								if (tv_nametmp.isSelected()) {
									selIds.add((Integer) tv_nametmp.getTag());
								} else {
									selIds.remove(tv_nametmp.getTag());
								}
							}

							break;

						case MUTIL:
							tv_name.setSelected(!tv_name.isSelected() ? true
									: false);
							if (tv_name.isSelected()) {
								selIds.add((Integer) tv_name.getTag());
							} else {
								selIds.remove(tv_name.getTag());
							}
							break;
						}
					}
				}
			});
			//强制项已选中时隐藏兄弟View
			if(jo.getStyle() == FORCE && tv_name.isSelected()){
				if(content != null){
					for (int i = 0; i < content.getChildCount(); i++) {
						View childtmp = content.getChildAt(i);
						if(childtmp != child){
							childtmp.setVisibility(View.GONE);
						}else{
							childtmp.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
	
	/**返回所有组别中选中中的所有的ID*/
	public static String getIdsEx(){
		String s = null;
		if(sel_ids!=null&&sel_ids.size()!=0){
			Set<String> keys = sel_ids.keySet();
			Set<Integer> val = new HashSet<Integer>();
			for (String name : keys) {
				Set<Integer> tmp = sel_ids.get(name);
				if(tmp != null){
					val.addAll(tmp);
				}
			}
			if(val != null && val.size() != 0){
				s = val.toString().replace("[", "").replace("]", "").replace(
				" ", "");
			}
		}
		return s;
	}
	/**清除所有选中区域*/
	public static void clearAll(){
		clear();
		if (sel_ids != null) {
			sel_ids.clear();
			sel_ids = null;
		}
	}
}
