/*
 * Watches one directory and, on create, delete, modify or move events, tells its
 * ExportFileListLoader that content changed so the export file list reloads. FileObserver calls
 * onEvent on its own thread, so the notice is posted to the main looper before the loader is
 * touched.
 */
package com.priteren.smart.freezer.bleLogger.data.observer;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

public class ExportFileObserver extends FileObserver {

    public final static String TAG = "ExportFileObserver";

    public ExportFileListLoader mLoader;
    public int event_mask = FileObserver.CLOSE_WRITE | FileObserver.CREATE
            | FileObserver.DELETE | FileObserver.DELETE_SELF;

    /**
     * Leaves mLoader null, and onEvent dereferences it for every matching event.
     */
    public ExportFileObserver(String path) {
        super(path);
    }

    public ExportFileObserver(String path, int mask) {
        super(path, mask);
    }

    public ExportFileObserver(String path, ExportFileListLoader loader) {
        super(path);
        mLoader = loader;
    }

    @Override
    public void onEvent(int event, String path) {
        // ALL_EVENTS strips the high flag bits inotify adds, so a directory created under the
        // path, reported as CREATE plus the directory flag, still matches case CREATE.
        int masked_event = event & FileObserver.ALL_EVENTS;

        // Any other event, such as OPEN, ACCESS or CLOSE_WRITE, falls through and does nothing.
        switch (masked_event) {
            case FileObserver.MODIFY:
            case FileObserver.MOVED_FROM:
            case FileObserver.MOVED_TO:
            case FileObserver.CREATE:
            case FileObserver.DELETE:
            case FileObserver.DELETE_SELF:
            case FileObserver.MOVE_SELF:
                // The observer's thread hands the change to the main thread, where the loader runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If the loader is started, this forces a new load. Otherwise it only
                        // records the change, which onStartLoading later picks up through
                        // takeContentChanged.
                        mLoader.onContentChanged();
                    }
                });
                break;
        }
    }
}
