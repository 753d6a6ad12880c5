// Stand-in for the exchange gateway's series data: best bid and ask, plus the series' names
// (Chinese, English) and margin a contract that the server sends with them.
package omni.obj.client;

import java.io.Serializable;

public class SeriesData implements Serializable {
    public Level[] soBid = new Level[0];
    public Level[] soAsk = new Level[0];
    public String[] names = {"", ""};
    public int margin;

    public static class Level implements Serializable {
        public int premium;

        public Level(int premium) {
            this.premium = premium;
        }
    }
}
