// Stand-in for the login library's version holder: the revision shown in the window title.
package hk.com.realink.login;

public class LoginVersion {
    public static String revision = "";
}
