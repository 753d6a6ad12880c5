/*
 * Keeps a static map from service-type names to integer server types, loaded from and saved to a
 * small text file in the user's home folder. init picks the file path and loads it,
 * saveServerTypes writes the map back, and getServerType answers lookups, with setMode able to
 * override every answer. The file holds "key-value" entries joined by ";;" in BIG5 encoding, so
 * "A-1;;B-3" loads A as 1 and B as 3.
 */
package zennevio.bss.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public final class ServiceTypeControl {
	public ServiceTypeControl() {
	}

	public static void init() {
		final String defaultFileName = "servicetype.dat";

		String fileSeparator = "/";
		
		try {
			if (getFileSeparator() != null) {
				fileSeparator = getFileSeparator();
			}
		
			// When user.home is missing, localFileName keeps its initial bare name, which is
			// resolved against the working directory.
			if (getUserHome() != null) {
				String userHomePath = getUserHome() + fileSeparator + "realink" + fileSeparator;
				
				File folder = new File(userHomePath);
				
				if (!folder.exists()) {
					folder.mkdir();
				}
				
				// If the subfolder cannot be created or is not readable and writable, the bare
				// file name is used instead.
				if (folder.exists() && folder.canRead() && folder.canWrite()) {
					localFileName = userHomePath + defaultFileName;
				}
				else {
					localFileName = defaultFileName;
				}
				
			}
			System.out.println(" > ServiceTypeControl.LocalFileName: " + localFileName);
			loadServerTypes();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getUserHome() throws Exception {
		return System.getProperty("user.home");
	}

	private static String getFileSeparator() throws Exception {
		return System.getProperty("file.separator");
	}

	/**
	 * Returns the trimmed file text, or an empty string when the file is missing or cannot be
	 * read.
	 */
	private static String readFile() {
		System.out.println(" > ServiceTypeControl.ReadFile: " + localFileName);
		String result = "";
		try {
			//check exist
			File file = new File(localFileName);
			if (file.exists()) {
				//load to stream
				FileInputStream fstream = new FileInputStream(localFileName);
				//local buffer
				byte[] buffer = new byte[(int) file.length()];
				//read to buffer
				fstream.read(buffer);
				//buffer to string
				result = new String(buffer, "BIG5").trim();
				//free
				fstream.close();
			}
		}
		catch (IOException ie) {
			System.out.println("Catched IO Exception: Cannot read file! " + ie.getMessage());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static void loadServerTypes() {
		try {
			//load file as string
			String fileContent = readFile();
			System.out.println(" > ServiceTypeControl.FileContent: " + fileContent);
			// Empty or one-character content is treated as no data and leaves the map unchanged.
			if (fileContent.length() <= 1) {
				return;
			}
			//string to array
			String[] fileContentArray = fileContent.split(";;");
			//array to hashmap
			for (int i=0; i < fileContentArray.length; i++) {
				try {
					String s = fileContentArray[i];
					// Splits at the first '-': "AB-12" gives key "AB" and value 12. A part with no
					// '-' or a non-numeric value throws and is skipped on its own, so the rest
					// still loads; "A-B-2" gives value "B-2", which fails to parse. Entries are
					// added to the existing map, so a repeated key keeps the later value.
					String key = s.substring(0, s.indexOf("-"));
					String value = s.substring(s.indexOf("-") + 1);
					serverTypes.put(key, Integer.parseInt(value));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds the file text from the whole map in HashMap iteration order, which is unspecified,
	 * so entry order can differ between saves; ";;" is written only between entries, and an empty
	 * map writes an empty file.
	 */
	public static void saveServerTypes() {
		try {
			String result = "";
			Iterator<String> ir = serverTypes.keySet().iterator();
			while (ir.hasNext()) {
				try {
					String key = ir.next();
					int value = serverTypes.get(key);
					if (result.length() > 0) {
						result = result + ";;";
					}
					result = result + key + "-" + value;
				}
				catch (Exception e) {
				}
			}
			System.out.println("saveServerType:" + result);
			try (FileOutputStream file = new FileOutputStream(localFileName)) {
				file.write(result.getBytes("BIG5"));
				file.flush();
			}
			catch (IOException ie) {
				System.out.println("ServiceTypeControl.writeFile.ioe: " + ie.getMessage());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 2 overrides every lookup with 3. Otherwise the stored value is returned, except that -1
	 * and 3 both become 2. A missing key also falls back to 2, because its null value throws on
	 * intValue. For example, stored 1 gives 1, stored 3 gives 2, and an unknown key gives 2.
	 */
	public static int getServerType(String serviceType) {
		if (mode == 2) {
			return 3;
		}
		int result = 2;
		try {
			if (serverTypes != null) {
				result = serverTypes.get(serviceType).intValue();
			}
			if (result == -1) {
				result = 2;
			}
		}
		catch (Exception e) {
			return result;
		}
		if (result == 3) {
			return 2;
		}
		return result;
	}

	/**
	 * Only 2 selects mode 2; 0, 1 and any other value select mode 1.
	 */
	public static void setMode(int value) {
		switch (value) {
		case 0:
		case 1:
			mode = 1;
			break;
		case 2:
			mode = 2;
			break;
		default:
			mode = 1;
			break;
		}
	}

	/**
	 * Replaced by init with the full path when a usable home subfolder is found.
	 */
	private static String localFileName = "servicetype.dat";
	public static boolean initialized = false;
	/**
	 * Public and mutable, so callers can change entries directly before calling saveServerTypes.
	 */
	public static HashMap<String, Integer> serverTypes = new HashMap<String, Integer>();
	private static int mode = 1;
}
