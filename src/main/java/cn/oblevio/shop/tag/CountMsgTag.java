/*
 * Keeps a count per user id in a public map. add(user_id) raises a count by one, and add(user_id,
 * n) shifts it by n and clamps it at zero. count and size(user_id) both read one count, giving 0
 * when none is stored. size() sums every stored count, and remove and clear drop one entry or all
 * of them.
 */
package cn.oblevio.shop.tag;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CountMsgTag {

	public Map<String, Integer> countMsgTag = new HashMap<String, Integer>();

	public void add(String user_id) {
		Integer count = countMsgTag.get(user_id);
		if (count == null) {
			countMsgTag.put(user_id, 1);
		} else {
			count++;
			countMsgTag.put(user_id, count);
		}
	}

	public int count(String user_id) {
		Integer count = countMsgTag.get(user_id);
		return count == null ? 0 : count;
	}

	/**
	 * Sums the counts rather than counting users, so {a=2, b=3} gives 5; null values are skipped.
	 */
	public int size() {
		Collection<Integer> values = countMsgTag.values();
		int valuetmp = 0;
		for (Integer value : values) {
			if (value != null) {
				valuetmp += value;
			}
		}
		return valuetmp;
	}

	public void clear() {
		countMsgTag.clear();
	}

	/**
	 * Adds cunt to the count (0 when none is stored) and clamps the result at zero, e.g. 3 + (-5) stores 0.
	 */
	public void add(String user_id, int cunt) {
		countMsgTag.put(user_id, Math.max(0, size(user_id) + cunt));
	}

	public int size(String user_id) {
		Integer count = countMsgTag.get(user_id);
		return count == null ? 0 : count;
	}

	public void remove(String user_id) {
		countMsgTag.remove(user_id);
	}

}
