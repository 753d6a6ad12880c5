// Stand-in for the quote GUI's cache: series names by id, filled by the session from the server.
package hsigui.quote;

import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JLabel;

public class QuoteCache {
    /** Series id to {Chinese name, English name}. */
    public static final ConcurrentHashMap<String, String[]> NAMES = new ConcurrentHashMap<String, String[]>();

    /** Shows the series' name in the language (1 English, 2 Chinese), or nothing when unknown. */
    public void updateQuote(String series, int language, JLabel label, boolean show) {
        String[] names = NAMES.get(series);
        label.setText(names == null || !show ? "" : names[language == 1 ? 1 : 0]);
    }
}
