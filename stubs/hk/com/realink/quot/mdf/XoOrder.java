// Stand-in for the market data feed's order-book level.
package hk.com.realink.quot.mdf;

import java.io.Serializable;

public class XoOrder implements Serializable {
    public int numberOfOrders;
    public long numberOfShares;
}
