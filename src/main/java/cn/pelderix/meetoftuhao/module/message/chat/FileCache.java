/*
 * Downloads a file from a URL into a cache directory, naming it from the URL, and reports its
 * local path. download returns the cached path at once when the file exists. Otherwise it streams
 * the HTTP body to a temporary file under external storage that has a timestamp in its name,
 * copies it to the cache path, and deletes the temporary file in the finally block. It returns
 * null on a non-200 response or any caught exception.
 */
package cn.pelderix.meetoftuhao.module.message.chat;

import android.os.Environment;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.AppExit;
import frame.util.FileNameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

public class FileCache {
    /**
     * Both directories are fixed at class load, from the application download path and the
     * external storage root.
     */
    public static final String cacheDir = MyApplication.downloadPath + StringDecoder.decode("");
    public static final String externalDir = Environment.getExternalStorageDirectory() + StringDecoder.decode("");

    /**
     * The same URL maps to the same path, so getFilePath, isCached and download all agree on one
     * location.
     */
    public String getFilePath(String fileUrl) {
        return cacheDir + FileNameUtil.toFileName(fileUrl);
    }

    public boolean isCached(String fileUrl) {
        return new File(getFilePath(fileUrl)).exists();
    }

    public String download(String fileUrl) {
        HttpURLConnection connection = null;
        File targetFile = null;
        InputStream input = null;
        FileOutputStream out = null;
        // An existing file is taken as complete and returned without any network request.
        targetFile = new File(getFilePath(fileUrl));
        if (targetFile.exists()) {
            return targetFile.getPath();
        } else {
            File cacheDirFile = new File(cacheDir);
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }

            File externalDirFile = new File(externalDir);
            if (!externalDirFile.exists()) {
                externalDirFile.mkdirs();
            }

            // 先写入临时文件，下载完成后再复制到缓存路径
            String tempPath = externalDir + FileNameUtil.toFileName(fileUrl) + System.currentTimeMillis();

            URL url = null;
            try {
                url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 20 s; a timeout throws and is caught below, so the method
                // returns null.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                // Only status 200 is written; any other code falls through to the finally block
                // and returns null.
                if (connection.getResponseCode() == HttpStatus.SC_OK) {
                    input = connection.getInputStream();
                    out = new FileOutputStream(tempPath);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = input.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    // The cache path receives the data only after the whole body has been read
                    // into the temporary file.
                    AppExit.copyFile(new File(tempPath), targetFile);
                    return targetFile.getPath();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                // The temporary file is deleted whether or not the download worked, including
                // after the return inside the try.
                new File(tempPath).delete();
            }
        }
        return null;
    }
}
