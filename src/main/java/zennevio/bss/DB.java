package zennevio.bss;

/**
 * The user and account lookups that order tools make through the session.
 */
public interface DB {
    void showMessage(String msg, int kind);

    String getUser();

    int getACType(String accno);
}
