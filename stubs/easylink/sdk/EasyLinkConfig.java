package easylink.sdk;

// Stand-in for the EasyLink SDK's configuration (not on Maven Central; its original package is
// unknown, so this neutral package is used): only the fields the app sets. timeout is in seconds.
public class EasyLinkConfig {

    public String ssid;
    public String password;
    public int timeout;
}
