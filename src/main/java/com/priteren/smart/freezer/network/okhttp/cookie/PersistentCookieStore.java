package com.priteren.smart.freezer.network.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * A cookie store kept in the "CookiePrefsFile" preferences, so the server's cookies outlive the
 * process: each cookie is saved as its Set-Cookie form under its URI.
 */
public class PersistentCookieStore implements CookieStore {

    /**
     * The memory store answers every lookup; the preferences exist only to rebuild it when the
     * process restarts.
     */
    public final CookieStore mStore = new CookieManager().getCookieStore();
    public final SharedPreferences mPreferences;

    public PersistentCookieStore(Context context) {
        mPreferences = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        for (String key : mPreferences.getAll().keySet()) {
            // The text before '|' is the scheme and authority the cookie was saved under, and it
            // is rebuilt into the URI the cookie is added against.
            int split = key.indexOf('|');
            // HttpCookie.parse reads the saved header form back into cookie objects.
            for (HttpCookie cookie : HttpCookie.parse(mPreferences.getString(key, ""))) {
                mStore.add(URI.create(key.substring(0, split)), cookie);
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        // Only the scheme and authority go into the key, so the path of uri is dropped and
        // restored cookies are filed under the site's root URI.
        String key = uri.getScheme() + "://" + uri.getAuthority() + "|" + cookie.getName();
        // An expired cookie erases any saved copy so that it is not restored on the next launch.
        if (cookie.hasExpired()) {
            mPreferences.edit().remove(key).apply();
        } else {
            // Written as a version-1 header with the value quoted and the path defaulting to "/",
            // the form HttpCookie.parse reads back; only name, value and path are written.
            mPreferences.edit().putString(key, "Set-Cookie2:" + cookie.getName() + "=\"" + cookie.getValue()
                    + "\";Path=\"" + (cookie.getPath() == null ? "/" : cookie.getPath()) + "\";Version=1").apply();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Builds the same key as add, so the saved copy is removed together with the one in
        // memory.
        mPreferences.edit().remove(uri.getScheme() + "://" + uri.getAuthority() + "|" + cookie.getName()).apply();
        return mStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // Clears the whole preferences file, not only the cookie keys; apply writes in the
        // background.
        mPreferences.edit().clear().apply();
        return mStore.removeAll();
    }
}
