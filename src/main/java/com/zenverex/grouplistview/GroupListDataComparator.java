/*
 * Orders trade records by the year and month of trade_time, newest month first. Days and times are
 * ignored, so records in the same month compare equal.
 */
package com.zenverex.grouplistview;

import com.zenverex.model.TradeBean;

import java.util.Comparator;

public class GroupListDataComparator implements Comparator<TradeBean>
{

	@Override
	public int compare(TradeBean lhs, TradeBean rhs)
	{
		int result = -1;
		String time1 = lhs.getTrade_time().substring(0, lhs.getTrade_time().indexOf(" "));
		String time2 = rhs.getTrade_time().substring(0, rhs.getTrade_time().indexOf(" "));
		String[] s1 = time1.split("-");
		String[] s2 = time2.split("-");
		// For "2016-03-05" against "2016-04-01" the years match and 3 < 4, so the result 1 places
		// lhs after rhs.
		if(Integer.valueOf(s1[0]).intValue()<Integer.valueOf(s2[0]).intValue()){
			result=1;
		}else if(Integer.valueOf(s1[0]).intValue()==Integer.valueOf(s2[0]).intValue()){
			if(Integer.valueOf(s1[1]).intValue()<Integer.valueOf(s2[1]).intValue()){
				result=1;
			}else if(Integer.valueOf(s1[1]).intValue()==Integer.valueOf(s2[1]).intValue()){
				result=0;
			}
		}
		return result;
	}

}
