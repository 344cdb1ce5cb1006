package com.beltaro.usercenter.traderecord;

import com.beltaro.bean.TradeRecordBean;

import java.util.Comparator;

/**
 * Orders records newest month first by comparing year, then month, as integers. Days are ignored
 * and rows in the same month compare equal, so a stable sort keeps their server order. Transport
 * records are compared by date_time and the others by trade_time, the fields that their sections
 * are built from. trade_time must contain a space, and both need numeric year and month fields, or
 * parsing throws.
 */
public class GroupListDataComparator implements Comparator<TradeRecordBean.Entity> {
    private TradeRecordActivity.TradeType mTradeType;

    void setTradeType(TradeRecordActivity.TradeType tradeType) {
        this.mTradeType = tradeType;
    }

    @Override
    public int compare(TradeRecordBean.Entity lhs, TradeRecordBean.Entity rhs) {
        boolean transport = mTradeType == TradeRecordActivity.TradeType.TRANSPORTATION_RECORD;
        String tradeTimeString1 = transport ? lhs.getDate_time() : lhs.getTrade_time().substring(0, lhs.getTrade_time().indexOf(" "));
        String tradeTimeString2 = transport ? rhs.getDate_time() : rhs.getTrade_time().substring(0, rhs.getTrade_time().indexOf(" "));

        String[] yearMonthDay1 = tradeTimeString1.split("-");
        String[] yearMonthDay2 = tradeTimeString2.split("-");
        if (Integer.valueOf(yearMonthDay1[0]) < Integer.valueOf(yearMonthDay2[0])) {
            return 1;
        } else if (Integer.valueOf(yearMonthDay1[0]).intValue() == Integer.valueOf(yearMonthDay2[0]).intValue()) {
            if (Integer.valueOf(yearMonthDay1[1]) < Integer.valueOf(yearMonthDay2[1])) {
                return 1;
            } else if (Integer.valueOf(yearMonthDay1[1]).intValue() == Integer.valueOf(yearMonthDay2[1]).intValue()) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
