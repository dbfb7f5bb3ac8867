/*
 * Uploads one image of a post and reports the outcome to a Handler as message 201 with a Boolean
 * object. run sends the compressed copy if it still exists, otherwise the original file, under
 * request id 201. A successful response copies the server's id and URLs into the image bean,
 * deletes the compressed copy and reports true. A missing JSON body, a non-zero status, an unknown
 * id, a request error or a missing file reports false.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.request.RequestFactory;

import frame.listener.ProgressListener;
import frame.http.model.ApiResponse;
import frame.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class ImageUploadTask extends ApiTask {

    private Handler handler;
    private PublishImgFileBean image;

    public ImageUploadTask(Handler handler, PublishImgFileBean image) {
        this.handler = handler;
        this.image = image;
    }

    @Override
    public void run() {
        super.run();
        try {
            // The file is null when no compressed path was recorded, and that null selects the
            // original path below.
            File file = !TextUtils.isEmpty(image.getCompressedPath()) ? new File(image.getCompressedPath()) : null;
            // Prefer the compressed copy, fall back to the original file
            RequestFactory.buildImageUploadRequest(
                    (file == null || !file.exists()) ? new File(image.getFilePath()) : file,
                    0, null, null, progressListener, image
                            .getPosition(), image.getWidth(), image.getHeight()).execute(this, 201, StringDecoder.decode(""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failure to open the file is reported as a normal false result, so the waiting
            // handler still hears about this image.
            notifyResult(false);
        }
    }

    ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(int progress) {
        }
    };

    @Override
    public void onResponse(ApiResponse response, int id) {
        JSONObject json = response.getJson();
        Logger.log(StringDecoder.decode(""), json + "");
        if (json == null) {
            notifyResult(false);
        } else {
            // optInt returns 0 when the key is absent, and 0 takes the success branch.
            int status = json.optInt(StringDecoder.decode(""));
            switch (id) {
                case 201:
                    if (status == 0) {
                        JSONObject obj = json.optJSONObject(StringDecoder.decode(""));
                        image.setRemoteId(obj.optString(StringDecoder.decode("")));
                        image.setImageUrl(obj.optString(StringDecoder.decode("")));
                        image.setThumbnailUrl(obj.optString(StringDecoder.decode("")));

                        if (!TextUtils.isEmpty(image.getCompressedPath())) {
                            File compressed = new File(image.getCompressedPath());
                            if (compressed.exists()) {
                                // The compressed copy is removed only after a successful upload.
                                // After a failed upload it stays on disk, and a retry reuses it
                                // instead of compressing again.
                                compressed.delete();
                            }
                        }
                        notifyResult(true);
                        return;
                    } else {
                        notifyResult(false);
                        return;
                    }
                default:
                    notifyResult(false);
                    break;
            }
        }
    }

    private void notifyResult(boolean uploaded) {
        // The Boolean is autoboxed into msg.obj and delivered on the Looper thread the handler was
        // created on.
        handler.obtainMessage(201, uploaded).sendToTarget();
    }

    @Override
    public void onError(int id) {
        notifyResult(false);
    }
}
