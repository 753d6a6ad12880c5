// Stand-in for the quote server's static security data.
package hk.com.realink.quot.ams;

import java.io.Serializable;

public class StaticRoot implements Serializable {
    public General xsGeneral = new General();
    public Market xm = new Market();

    public static class General implements Serializable {
        public int spreadTableCode;
        public String currencyCode, sctyCodeStr, sctyShortName;
    }

    public static class Market implements Serializable {
        public float prevClosingPrice;
    }
}
