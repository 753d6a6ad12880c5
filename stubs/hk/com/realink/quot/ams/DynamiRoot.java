// Stand-in for the quote server's live security data; prices ending _d3 are in thousandths.
package hk.com.realink.quot.ams;

import hk.com.realink.quot.mdf.XoOrder;

import java.io.Serializable;

public class DynamiRoot implements Serializable {
    public Nominal xn = new Nominal();
    public Trade xt = new Trade();
    public Side xoBid = new Side();
    public Side xoAsk = new Side();

    public static class Nominal implements Serializable {
        public int nominalPrice_d3;
    }

    public static class Trade implements Serializable {
        public float highestTradePrice, lowestTradePrice;
        public long sharesTraded, turnover;
    }

    public static class Side implements Serializable {
        public int bestPrice_d3;
        public XoOrder[] orders = new XoOrder[0];
    }
}
