// Stand-in for the market data feed's index snapshot: indices and markets by code.
package hk.com.realink.quot.mdf;

import java.io.Serializable;
import java.util.HashMap;

public class In implements Serializable {
    public HashMap<String, InIndex> indices = new HashMap<String, InIndex>();
    public HashMap<String, InMarket> markets = new HashMap<String, InMarket>();

    public InIndex getInIndex(String code) {
        return indices.get(code);
    }

    public InMarket getInMarket(String code) {
        return markets.get(code);
    }
}
