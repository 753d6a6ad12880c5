// Stand-in for the market data feed's spread tables: by table code, rows of {band upper bound, tick}
// in rising order.
package hk.com.realink.quot.mdf;

import java.io.Serializable;
import java.util.HashMap;

public class SpMap implements Serializable {
    public HashMap<Integer, float[][]> tables = new HashMap<Integer, float[][]>();
}
