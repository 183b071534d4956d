package standin.devices;

/**
 * Stand-in for the Wi-Fi module waiting to be provisioned, living on this machine. The esptouch,
 * smartlink and EasyLink stand-ins all ask it: a provisioning attempt succeeds only with the SSID
 * and password of the network the module is meant to join. The defaults come from the system
 * properties wifidevice.ssid, wifidevice.password, wifidevice.mac and wifidevice.ip; a start
 * command or a test may set the fields.
 */
public class WifiDeviceStandIn {

    public static String ssid = System.getProperty("wifidevice.ssid", "ColdChain-WiFi");
    public static String password = System.getProperty("wifidevice.password", "12345678");
    public static String mac = System.getProperty("wifidevice.mac", "AC:CF:23:00:00:01");
    public static String ip = System.getProperty("wifidevice.ip", "127.0.0.1");

    /**
     * True when the module joins the network with these credentials.
     */
    public static boolean joins(String apSsid, String apPassword) {
        return ssid.equals(apSsid) && password.equals(apPassword);
    }
}
