// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.util.ViewUtil;

/** A list adapter over a list of beans: each row is the item layout, filled by bindView. */
public abstract class BeanAdapter<T> extends BaseAdapter {
	protected Context mContext;
	public List<T> mVaules = new ArrayList<T>();
	protected int mResource;
	/** Reuse a row view handed back by the list (else a new one is made each time). */
	protected boolean viewReuse = true;
	/** The bean key whose value identifies a row (getTItemId); null for the default. */
	protected String jumpKey;
	protected ValueFix fixer;

	public BeanAdapter(Context context) {
		this(context, 0);
	}

	public BeanAdapter(Context context, int resource) {
		this(context, resource, true);
	}

	public BeanAdapter(Context context, int resource, boolean viewReuse) {
		this.mContext = context;
		this.mResource = resource;
		this.viewReuse = viewReuse;
		this.fixer = IocContainer.getShare().get(ValueFix.class);
	}

	public abstract void bindView(View itemV, int position, T item);

	/** A row's views by id, found once on its first bind (kept as the row view's tag). */
	public static class ViewHolder extends HashMap<Integer, View> {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null || !viewReuse) {
			v = LayoutInflater.from(mContext).inflate(mResource, parent, false);
		}
		bindView(v, position, getTItem(position));
		return v;
	}

	/** Shows a value, already fixed, in a row's view. */
	public void bindValue(Integer position, View v, Object value, DisplayImageOptions options) {
		ViewUtil.bindValue(v, value, fixer, options);
	}

	public void setmResource(int resource) {
		this.mResource = resource;
	}

	public String getJumpKey() {
		return jumpKey;
	}

	public void add(T item) {
		mVaules.add(item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		addAllNone(items);
		notifyDataSetChanged();
	}

	/** Adds the items without telling the list (for an adapter not yet attached). */
	public void addAllNone(List<T> items) {
		if (items != null) {
			mVaules.addAll(items);
		}
	}

	public void clear() {
		mVaules.clear();
		notifyDataSetChanged();
	}

	public List<T> getValues() {
		return mVaules;
	}

	public T getTItem(int position) {
		return mVaules.get(position);
	}

	@Override
	public int getCount() {
		return mVaules.size();
	}

	@Override
	public Object getItem(int position) {
		return getTItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The row's id as text (the subclasses that page JSON rows read it from the row). */
	public String getTItemId(int position) {
		return String.valueOf(getItemId(position));
	}

}
