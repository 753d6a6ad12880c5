// Stand-in for the market data feed's market record.
package hk.com.realink.quot.mdf;

import java.io.Serializable;

public class InMarket implements Serializable {
    public String turnover;
}
