package easylink.sdk;

// Stand-in for the EasyLink SDK's callback (not on Maven Central; its original package is
// unknown, so this neutral package is used): only what the app implements.
public interface EasyLinkCallback {

    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
