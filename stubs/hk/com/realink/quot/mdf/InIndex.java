// Stand-in for the market data feed's index record.
package hk.com.realink.quot.mdf;

import java.io.Serializable;

public class InIndex implements Serializable {
    public String indexValue;
    public float highestValue, lowestValue, prevClosingPrice;
    public int contracts;
    public long sharesTraded;
}
