/*
 * Orders SubscribeStaffEntity objects by getSize, largest first: sizes 5 and 3 give -1, so the 5
 * sorts first, and equal sizes compare as 0.
 */
package cn.oblevio.shop.utils;

import cn.oblevio.shop.adapter.subscribe.SubscribeStaffEntity;

import java.util.Comparator;

public class ComparatorStaff implements Comparator<SubscribeStaffEntity>{

	@Override
	public int compare(SubscribeStaffEntity lhs, SubscribeStaffEntity rhs) {
		int lhsSize=lhs.getSize();
		int rhsSize=rhs.getSize();
		if(lhsSize>rhsSize){
			return -1;
		}else if(lhsSize<rhsSize){
			return 1;
		}else{
			return 0;
		}
	}

}
