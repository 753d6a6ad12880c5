/*
 * Loads key-to-address pairs once, at construction, from the classpath resource /res/link.txt, and
 * answers lookups by key.
 */
package zennevio.bss.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

public class LinkTable {
	public LinkTable() {
		loadLinks();
	}

	private void loadLinks() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					LinkTable.class.getResourceAsStream("/res/link.txt")))) {

			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is split on '|' into a key and a link. Extra tokens are ignored, a
				// line with fewer than two tokens throws and is skipped, and a repeated key keeps
				// its last link.
				StringTokenizer st = new StringTokenizer(line, "|");
				try {
					String key = st.nextToken();
					String link = st.nextToken();
					if (links != null) {
						links.put(key, link);
					}
				} catch (Exception e) {

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an unknown key, since HashMap.get does.
	 */
	public final String getLink(String key) {
		String link = "";
		try {
			if (links != null) {
				link = links.get(key);
			}
		} catch (Exception e) {
		}

		return link;
	}

	private HashMap<String, String> links = new HashMap<String, String>();
}
