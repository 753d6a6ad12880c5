// Stand-in for the quote library's market reply holding the index snapshot.
package hk.com.realink.quot.typeimple;

import hk.com.realink.quot.mdf.In;

import java.io.Serializable;

public class MarketRes implements Serializable {
    public In in = new In();

    public In getIn() {
        return in;
    }
}
