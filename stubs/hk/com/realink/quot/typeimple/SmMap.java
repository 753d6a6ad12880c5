// Stand-in for the quote library's market status map.
package hk.com.realink.quot.typeimple;

import hk.com.realink.quot.mdf.Sm;

import java.io.Serializable;
import java.util.HashMap;

public class SmMap implements Serializable {
    public HashMap<String, Sm> map = new HashMap<String, Sm>();

    public Sm getSm(String key) {
        return map.get(key);
    }
}
