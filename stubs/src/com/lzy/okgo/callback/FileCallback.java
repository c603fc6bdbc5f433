// Stand-in for OkGo (com.lzy.okgo, not served by any registry): saves the body to
// folder/fileName, telling the progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String mFolder;
    private final String mFileName;

    public FileCallback(String folder, String fileName) {
        mFolder = folder;
        mFileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File folder = new File(mFolder);
        folder.mkdirs();
        File file = new File(folder, mFileName);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        Handler handler = new Handler(Looper.getMainLooper());
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                final Progress progress = new Progress(total > 0 ? (float) current / total : 0, total);
                // Progress is posted after every 8 KiB read, while OkGo only refreshes download
                // progress after a fixed interval.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(progress);
                    }
                });
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
