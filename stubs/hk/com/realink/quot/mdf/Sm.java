// Stand-in for the market data feed's market status record; the end time is HMMSS or HHMMSS.
package hk.com.realink.quot.mdf;

import java.io.Serializable;

public class Sm implements Serializable {
    public int tradingStatusEndTime;
}
