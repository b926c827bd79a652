/*
 * Backs an expandable list. Each group row shows a date text and an up or down arrow. Each child
 * row shows two texts on a background that alternates by week of year. Groups come from
 * dataGroupOut, and the children of group i come from dataChildOut.get(i), with both lists used by
 * index. Row views are reused through holder objects stored in each view's tag.
 */
package cn.oblevio.shop.adapter.workbench;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.oblevio.shop.R;

import java.util.ArrayList;
import java.util.Date;

public class MyexpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<DataGroup> dataGroupOut;
	private ArrayList<ArrayList<DataChild>> dataChildOut;

	public MyexpandableListAdapter(Context context, ArrayList<DataGroup> dataGroupOut, ArrayList<ArrayList<DataChild>> dataChildOut) {
		this.context = context;
		this.dataGroupOut = dataGroupOut;
		this.dataChildOut = dataChildOut;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return dataGroupOut.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is read from the group's mouth_count, not from the size of its child
		// list. That count must not exceed dataChildOut.get(groupPosition).size(), or getChild and
		// getChildView fail on index.
		return dataGroupOut.get(groupPosition).mouth_count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataGroupOut.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataChildOut.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolder groupHolder;
		// On a fresh row the view is inflated and its holder is stored as the tag. A recycled row
		// gets its holder back from the tag and skips the findViewById lookups.
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.usr_staff_signout_litem, null);
			groupHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			groupHolder.tv_arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.tv_date.setText(dataGroupOut.get(groupPosition).time);
		// The arrow follows the expanded state passed in on each call, so a recycled row never
		// keeps a stale arrow.
		if (isExpanded) {
			groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowu);
		} else {
			groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowd);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.usr_staff_signout_sub_litem, null);
			childHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			childHolder.tv_descsub = (TextView) convertView.findViewById(R.id.tv_descsub);
			childHolder.ly_itemv = convertView.findViewById(R.id.ly_itemv);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		DataChild dataChild = dataChildOut.get(groupPosition).get(childPosition);
		childHolder.tv_desc.setText(dataChild.time);
		childHolder.tv_descsub.setText(dataChild.timesub);

		// Even week numbers show gray and odd ones white, so children from back-to-back weeks
		// alternate. For example, week 14 is gray and week 15 is white.
		if (dataChild.week_of_year % 2 == 0) {
			childHolder.ly_itemv.setBackgroundColor(context.getResources().getColor(R.color.tclrGray));
		} else {
			childHolder.ly_itemv.setBackgroundColor(context.getResources().getColor(R.color.tclrW));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		TextView tv_date;
		TextView tv_arrow;
	}

	class ChildHolder {
		TextView tv_desc;
		TextView tv_descsub;
		/**
		 * The row layout whose background color marks the week.
		 */
		public View ly_itemv;
	}

	public static class DataGroup {
		public String time;

		/**
		 * Sets how many children the list asks for under this group.
		 */
		public int mouth_count;
	}

	public static class DataChild {
		public String time;

		public int week_of_year;

		/**
		 * The date and datestr fields are not read by this adapter.
		 */
		public Date date;

		public String datestr;
		public String timesub;

	}

}
