/*
 * Shows a customer's extended profile as a paged form of selectable options. Once TreeUtilCustomer
 * delivers a tree for the customer id, each child of the root becomes one page, drawn as titled
 * grids of options. The field position picks the page, and init redraws that page, the round tab
 * strip and the previous/next buttons, so every tab and button move goes through init. Option
 * taps, allowed only with RightsCentre modify rights, toggle the item's is_choose flag and add or
 * remove its id in selIds. selIds is one set shared by all pages, and getSelIds returns it as a
 * comma-joined string.
 */
package cn.oblevio.shop.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.AppTreeCustomer;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.TreeUtilCustomer;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.duohuo.dhroid.adapter.BeanAdapter;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * Fragment whose finish button turns the ViewPager passed through setVp back to item 0.
 */
public class StaffCustomerExInfoRightFra extends BaseFrament {
	public static final String RegExSelActivity_RESULT_SUCCESS = "RegExSelActivity_RESULT_SUCCESS";
	protected static final String IDS = "IDS";
	protected static final String GROUP_ID = "GROUP_ID";
	protected static final String GROUP_IDS = "GROUP_IDS";
	@InjectView(id = R.id.content)
	LinearLayout content;
	public static final String GROUP_NAME = "GROUP_NAME";
	public static final String GROUP_NAMES = "GROUP_NAMES";
	public static final String ITEM_NAMES = "ITEM_NAMES";
	public static final String POSITION = "POSITION";
	protected static final int FORCE = 1;
	 public static final String CUSTOM_NAME = "CUSTOM_NAME";//顾客姓名
	 public static final String CUSTOM_PHONE = "CUSTOM_PHONE";//顾客电话
	 public  static final String IS_MAN= "IS_MAN";//性别
	 public static final String CUSTOM_WEIGHT = "CUSTOM_WEIGHT";//体重
	 public static final String CUSTOM_HEIGHT = "CUSTOM_HEIGHT";//身高
	 public static final String CUSTOM_ID = "CUSTOM_ID";//顾客id
	 /**
	  * Read with getInt, so a missing value reads as 0; only the value 1 masks the phone through
	  * Utils.hiddenPhone.
	  */
	 public static final String IS_HIDDEN_PHONE="IS_HIDDEN_PHONE";
	
	/**
	 * Ids, as strings, of every chosen option across all pages. It is created in onMyCreate before
	 * any grid is bound, then filled both from is_choose flags during binding and from taps.
	 */
	private Set<String> selIds;
	private List<AppTreeCustomer> listData;
	private int size;
	private AppTreeCustomer curnotes;
	/**
	 * Index into listData of the page on screen; it starts at 0, and tabs and buttons change it
	 * and then call init.
	 */
	private int position;
	private int custom_id;
	private int isHiddenCustomerMobileInfo;

	private ViewPager vp;
	
	public ViewPager getVp() {
		return vp;
	}

	public void setVp(ViewPager vp) {
		this.vp = vp;
	}
	
	/**
	 * Root of the loaded tree; rootWoman.getChild() is the same list as listData, so a page lookup
	 * through either gives the same node.
	 */
	private AppTreeCustomer rootWoman;
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(R.layout.staff_customer_exinfo_right);
		// Page content is built only in the callback below, after the tree for this id arrives.
		custom_id = getArguments().getInt(CUSTOM_ID);
		
		TreeUtilCustomer.init(getBaseActivity(), new TreeUtilCustomer.TreeCallBack() {
			
			@Override
			public void onSuccess(AppTreeCustomer rootWoman) {
				onMyCreate(savedInstanceState, rootWoman);
			}
		}, custom_id);
		
		String customPhone = getArguments().getString(CUSTOM_PHONE);
		//是否隐藏顾客手机信息
		isHiddenCustomerMobileInfo = getArguments().getInt(IS_HIDDEN_PHONE);
		// The label reads phone(name); when hiding is on, only the phone part is masked first.
		if(isHiddenCustomerMobileInfo ==1){
			ViewUtil.bindView(findViewById(R.id.tv_phone11), Utils.hiddenPhone(customPhone)+ "(" + getArguments().getString(CUSTOM_NAME)+")");
			}
		else{
		ViewUtil.bindView(findViewById(R.id.tv_phone11), customPhone + "(" + getArguments().getString(CUSTOM_NAME)+")");
		}
	}
	
	/**
	 * Rebuilds one indicator per page and uses the selected layout for the index equal to
	 * position. init calls this on every redraw, so the strip follows position.
	 */
	public void setTabCur(int total,int position){
		LinearLayout topcontent = (LinearLayout) findViewById(R.id.topcontent);
		topcontent.removeAllViews();
		for(int i=0;i<total;i++){
			View item;
			if(i == position){
				item = getLayoutInflater().inflate(R.layout.staff_customer_exinfo_right_round_litemsel, null);
			}else{
				item = getLayoutInflater().inflate(R.layout.staff_customer_exinfo_right_round_litem, null);
			}
			final int itmp = i;
			item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StaffCustomerExInfoRightFra.this.position = itmp;
					curnotes = listData.get(StaffCustomerExInfoRightFra.this.position);
					init(curnotes, curnotes.getChild());
					// After a jump to a page that is not the last, this replaces the next-button
					// listener that init just set; the replacement advances without calling
					// fireEnven.
					if(StaffCustomerExInfoRightFra.this.position<size -1){
						ViewUtil.bindView(findViewById(R.id.tv_my_btnname), "下一页");
						findViewById(R.id.tv_my_btnname).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								++StaffCustomerExInfoRightFra.this.position;
								curnotes = rootWoman.getChild().get(StaffCustomerExInfoRightFra.this.position);
								init(curnotes, curnotes.getChild());
							}
						});
					}
				}
			});
			topcontent.addView(item);
		}
	}

	/**
	 * Runs when the tree arrives: it shows page 0, wires the buttons and registers event
	 * injection.
	 */
	public void onMyCreate(Bundle savedInstanceState,final AppTreeCustomer rootWoman) {
		super.onCreate(savedInstanceState);
		if (selIds == null) {
			selIds = new HashSet<String>();
		}
		listData = rootWoman.getChild();
		this.rootWoman = rootWoman;
		size = listData.size();
		
		

		// Always starts on the first page, so the root needs at least one child.
		curnotes = listData.get(0);
		init(curnotes, curnotes.getChild());

		// Rebinds the same label and an equivalent listener to the ones init has just set for
		// position.
		if(position<size -1){
		ViewUtil.bindView(findViewById(R.id.tv_my_btnname), "下一页");
		findViewById(R.id.tv_my_btnname).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				++position;
				curnotes = rootWoman.getChild().get(position);
				init(curnotes, curnotes.getChild());
				fireEnven();
			}
		});
		}
		if(position>0){
		ViewUtil.bindView(findViewById(R.id.tv_my_btnnamepre), "上一页");
		findViewById(R.id.tv_my_btnnamepre).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				--position;
				curnotes = rootWoman.getChild().get(position);
				init(curnotes, curnotes.getChild());
				fireEnven();
			}
		});
		}
		
		// Registered only after the first page is drawn; onDestroy undoes it.
		EventInjectUtil.inject(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
	}
	
	/**激发事件*/
	protected void fireEnven(){
		
	}
	
	/**
	 * Static with an empty body, so the call in backItemClick has no effect here.
	 */
	public static void clear(){
	}
	/**
	 * A back press runs clear and fireEnven before the base handling.
	 */
	@Override
	public void backItemClick() {
		clear();
		fireEnven();
		super.backItemClick();
	}
	/**
	 * Redraws the page for notes, with list being its children. It clears content, rebuilds the
	 * tabs, sets both button labels and listeners from position, then builds the option grids.
	 */
	private void init(AppTreeCustomer notes, List<AppTreeCustomer> list) {
		content.removeAllViews();
		setTabCur(size, position);
		// On the last page the next button becomes a finish button that moves vp instead of
		// advancing, so this button never pushes position past size - 1.
		if(position >=size - 1){
			ViewUtil.bindView(findViewById(R.id.tv_my_btnname), "完    成");
			findViewById(R.id.tv_my_btnname).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					vp.setCurrentItem(0);
				}
			});
		}else{
			ViewUtil.bindView(findViewById(R.id.tv_my_btnname), "下一页");
			findViewById(R.id.tv_my_btnname).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					++position;
					curnotes = rootWoman.getChild().get(position);
					init(curnotes, curnotes.getChild());
					fireEnven();
				}
			});
		}
		
		if(position>0){
			ViewUtil.bindView(findViewById(R.id.tv_my_btnnamepre), "上一页");
			findViewById(R.id.tv_my_btnnamepre).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					--position;
					curnotes = rootWoman.getChild().get(position);
					init(curnotes, curnotes.getChild());
					fireEnven();
				}
			});
		}else{
			// On the first page the label stays but the listener does nothing. This replaces a
			// listener left from a later page, which would move position to -1 and fail in get.
			ViewUtil.bindView(findViewById(R.id.tv_my_btnnamepre), "上一页");
			findViewById(R.id.tv_my_btnnamepre).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
				}
			});
		}
		// 子项已是叶子节点时，直接用当前节点生成一组选项
		if (list.size() > 0 && list.get(0).getChild().size() == 0) {
			// Only the first child is tested. Example: a page whose children Dry and Oily are
			// leaves gets one grid titled with the page's name, holding those two cells.
			View child = getLayoutInflater().inflate(
					R.layout.reg_ex_sel_item, null);
			ViewUtil.bindView(child.findViewById(R.id.tv_name),
					notes.getItemName());
			GridView gridView = (GridView) child.findViewById(R.id.gridView);
			myAdapter adapter = new myAdapter(getBaseActivity(),
					R.layout.reg_ex_sel_item_gitem, notes, gridView, child);
			gridView.setAdapter(adapter);
			child.setTag(list);
			content.addView(child);
			adapter.addAll(notes.getChild());
		} else {

			// Otherwise each child becomes its own titled group listing that child's children. An
			// empty list also lands here and adds no groups.
			List<myAdapter> myAdapters= new ArrayList<myAdapter>();
			List<GridView> grids = new ArrayList<GridView>();
			List<List<AppTreeCustomer>> notest = new ArrayList<List<AppTreeCustomer>>();
			for (int i = 0; i < list.size(); i++) {
				View child = getLayoutInflater().inflate(
						R.layout.reg_ex_sel_item, null);
				AppTreeCustomer note = list.get(i);
				ViewUtil.bindView(child.findViewById(R.id.tv_name),
						note.getItemName());
				GridView gridView = (GridView) child
						.findViewById(R.id.gridView);
				myAdapter adapter = new myAdapter(getBaseActivity(),
						R.layout.reg_ex_sel_item_gitem, note, gridView,
						child);
				myAdapters.add(adapter);
				grids.add(gridView);
				notest.add(note.getChild());
				content.addView(child);
			}
			// Each adapter is filled with addAllNone and attached to its grid only after every
			// group is already in content.
			for (int i = 0; i < grids.size(); i++) {
				GridView grid = grids.get(i);
				myAdapter adapter = myAdapters.get(i);
				adapter.addAllNone(notest.get(i));
				grid.setAdapter(adapter);
			}
		}
	}
	
	public String getSelIds(){
		String str ="";
		if(selIds == null){
			return str;
		}
		// Example: a set holding 12 and 7 prints as [12, 7], in HashSet order rather than tap
		// order, and becomes 12,7. A single id prints as [12] and becomes 12. An empty set gives
		// an empty string.
		str = selIds.toString().replace("[", "").replace("]", "");
		if(str.indexOf(",") !=-1){
			str= str.replace(" ", "");	
		}
		return str;
	}

	/**
	 * Adapter for one option group; the type from note decides how a tap changes the selection.
	 */
	public class myAdapter extends BeanAdapter<AppTreeCustomer> {
		private static final int MUTIL = 1;
		private static final int SINGLE = 0;
		/**
		 * No switch case handles this type, so taps pass the rights check and set isChange but
		 * change no selection.
		 */
		private static final int READONLY = 2;

		private AppTreeCustomer note;
		private GridView gridView;
		private View child;
		private int type;

		public myAdapter(Context context, int res, AppTreeCustomer note,
				GridView gridView, View child) {
			super(context, res);
			this.note = note;
			// parseInt throws NumberFormatException when the type is not an integer string.
			type = Integer.parseInt(note.getType());
			
			this.gridView = gridView;
			this.child = child;
		}

		/**
		 * Set to true by every tap that passes the rights check.
		 */
		protected boolean isChange;

		@Override
		public void bindView(View itemV, final int position,
				final AppTreeCustomer jo) {
			itemV.setTag(jo);
			final TextView tv_name = (TextView) itemV
					.findViewById(R.id.tv_name);
			tv_name.setText(jo.getItemName());
			tv_name.setTag(jo.getItemId());
			// Options already chosen in the loaded tree show as selected, and their ids join
			// selIds when their cell is bound.
			if(jo.getIs_choose() == 1){
				tv_name.setSelected(true);
				String idstr = jo.getItemId() + "";
				if (!selIds.contains(idstr)) {
					selIds.add(idstr);
				}
			}else{
				tv_name.setSelected(false);
			}
			tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Without modify-customer rights the tap only shows a toast and changes
					// nothing.
					if (!RightsCentre.getInstance().IsModifyCustomer()){
						toast(getResources().getString(R.string.limits_text));
						return;
					}
					isChange = true;
					TextView tv_name = (TextView) view;
					switch (type) {
					case SINGLE:
						/**
						 * 单选
						 * */
						int count = gridView.getChildCount();
						// Walks the grid's child views by index and compares i with the tapped
						// position. The tapped cell toggles, all others clear, and selIds and each
						// item's is_choose follow. Example: with A selected, tapping B clears A
						// and removes its id, then selects B; tapping B again leaves nothing
						// selected.
						for (int i = 0; i < count; i++) {
							TextView tv_nametmp = (TextView) gridView
									.getChildAt(i).findViewById(R.id.tv_name);
							if (i == position) {
								tv_nametmp.setSelected(!tv_nametmp
										.isSelected());
							} else {
								tv_nametmp.setSelected(false);
							}
							if (tv_nametmp.isSelected()) {
								selIds.add(tv_nametmp.getTag() + "");
								getTItem(i).setIs_choose(1);
							}else{
								selIds.remove(tv_nametmp.getTag() + "");
								getTItem(i).setIs_choose(0);
							}

						}

						break;
					case MUTIL:
						/**
						 * 多选
						 * */
						tv_name.setSelected(!tv_name.isSelected());
						// Multi-choice toggles only the tapped cell and keeps selIds and jo's
						// is_choose in step with it.
						if (tv_name.isSelected()) {
							selIds.add(tv_name.getTag() + "");
							jo.setIs_choose(1);
						}else{
							selIds.remove(tv_name.getTag() + "");
							jo.setIs_choose(0);
						}
						break;
					}
				}

			});

		}

	}
}
