package zennevio.bss.tools;

/**
 * Names of the user types shown in the window title.
 */
public final class UserType {
    public static String getName(int type) {
        switch (type) {
        case 2:
            return "Client";
        case 3:
            return "AE";
        case 4:
            return "Manager";
        case 7:
            return "CS";
        default:
            return "";
        }
    }
}
