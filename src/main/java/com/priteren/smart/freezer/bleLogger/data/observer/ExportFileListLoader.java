package com.priteren.smart.freezer.bleLogger.data.observer;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.priteren.smart.freezer.bleLogger.data.model.FileModel;
import com.priteren.smart.freezer.bleLogger.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the PDF and Excel files in the app's Export folder. A file observer marks the content as
 * changed so the list reloads.
 */
public class ExportFileListLoader extends AsyncTaskLoader<List<FileModel>> {

    public final static String TAG = "ExportFileListLoader";

    public List<FileModel> mApps;
    public ExportFileObserver mExportFileObserver;
    public String mPath;
    /**
     * mPath stays null when external storage has no files dir. No observer is then built or
     * started.
     */
    public ExportFileListLoader(Context context) {
        super(context);
        File localDir = getContext().getExternalFilesDir(null);
        if (localDir != null) {
            mPath = localDir.getPath() + "/Export";

            mExportFileObserver = new ExportFileObserver(mPath, this);
            mExportFileObserver.startWatching();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
        if (mApps != null) {
            onReleaseResources(mApps);
            mApps = null;
        }

        if (mExportFileObserver != null) {
            mExportFileObserver.stopWatching();
            mExportFileObserver = null;
        }
    }

    @Override
    public void onStartLoading() {
        if (mApps != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(mApps);
        }

        if (mExportFileObserver == null && mPath != null) {
            mExportFileObserver = new ExportFileObserver(mPath,this);
            mExportFileObserver.startWatching();
        }

        if (takeContentChanged() || mApps == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void deliverResult(List<FileModel> apps) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            if (apps != null) {
                onReleaseResources(apps);
            }
        }
        List<FileModel> oldApps = mApps;
        mApps = apps;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(apps);
        }

        // At this point we can release the resources associated with
        // 'oldApps' if needed; now that the new result is delivered we
        // know that it is no longer in use.
        if (oldApps != null) {
            onReleaseResources(oldApps);
        }
    }

    @Override
    public List<FileModel> loadInBackground() {
        List<File> allFiles = FileUtils.listFilesInDirWithFilter(mPath, "PDF", "XLS", "XLSX");
        List<FileModel> entities = new ArrayList<>();
        if (null != allFiles) {
            // 根据修改时间降序排序
            Collections.sort(allFiles, new Comparator<File>() {
                @Override
                public int compare(File file, File t1) {
                    if (file.lastModified() > t1.lastModified()) {
                        return -1;
                    } else if (file.lastModified() == t1.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            for (File file : allFiles) {
                FileModel fileEntity = new FileModel(file.getName(), file.length(), file.getAbsolutePath());
                entities.add(fileEntity);
            }
        }
        return entities;
    }

    @Override
    public void onCanceled(List<FileModel> launcherApps) {
        super.onCanceled(launcherApps);
        onReleaseResources(launcherApps);
    }

    /**
     * No-op hook. The lists hold only names, sizes and paths.
     */
    public void onReleaseResources(List<FileModel> apps) {
    }
}
