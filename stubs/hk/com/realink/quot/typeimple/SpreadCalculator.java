// Stand-in for the quote library's spread calculator: steps a price tick by tick along a spread table.
package hk.com.realink.quot.typeimple;

import hk.com.realink.quot.mdf.SpMap;

public class SpreadCalculator {
    private final SpMap map;

    public SpreadCalculator(SpMap map) {
        this.map = map;
    }

    /**
     * The price steps ticks away (negative = down). Going up, a price on a band edge takes the next
     * band's tick; going down, it takes its own band's tick.
     */
    public float spreadPrice(int table, float price, int steps, boolean roundToTick) {
        float[][] bands = map.tables.get(table);
        double p = price;
        for (int i = 0; i < Math.abs(steps); i++) {
            double tick = bands[bands.length - 1][1];
            for (float[] band : bands) {
                if (steps > 0 ? p < band[0] - 1e-6 : p <= band[0] + 1e-6) {
                    tick = band[1];
                    break;
                }
            }
            p = Math.round((p + (steps > 0 ? tick : -tick)) * 1000) / 1000.0;
        }
        return (float) p;
    }
}
