/*
 * Publishes one post described by a PublishStateBean, taking a path chosen by its type. Type 0
 * posts at once. Type 1 compresses the images on a worker thread, uploads each through
 * ImageUploadTask, and posts once every image has reported success. Type 2 first uploads a single
 * file, unless an avatar is already set, and then posts with the URLs returned. Request ids 333
 * and 202 route server replies, and Handler messages 114 and 201 bring the worker thread and the
 * image uploads back to this task. The outcome is stored on the bean as status 1 or 2 and
 * broadcast with the same number.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.BitmapUtils;
import frame.listener.ProgressListener;
import frame.http.model.ApiResponse;
import frame.util.Logger;
import frame.util.PrefsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishTask extends ApiTask {

    private Context context;
    private PublishStateBean publishState;
    /**
     * Counts the success messages (201) received from image uploads; it is compared with the size
     * of the image list to decide when to post.
     */
    private int uploadedCount = 0;

    public PublishTask(PublishStateBean publishState) {
        this.publishState = publishState;
        // Toasts and broadcasts use the application instance, not a screen.
        context = MyApplication.getInstance();
    }

    @Override
    public void run() {
        Logger.log(StringDecoder.decode(""), publishState.toString());
        // Any type other than 0, 1 or 2 is reported as a failure at once.
        switch (publishState.getType()) {
            case 0:
                uploadDynamic();
                break;
            case 1:
                compressImages();
                break;
            case 2:
                uploadFirstImage();
                break;
            default:
                fail();
                break;
        }
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this task, so
     * construction must happen on a thread that has one. All uploads and the post are then driven
     * from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 114://压缩图片成功
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    uploadPendingImages();
                    break;

                case 201: //上传图片结果
                    Boolean uploaded = (Boolean) msg.obj;
                    if (uploaded != null && uploaded) {
                        // For example, with three images where one already has a remote id, that
                        // one sends true at once and two uploads start. When both succeed, the
                        // count reaches 3 and the post is sent.
                        uploadedCount++;
                        //全部上传完成，发布动态
                        if (uploadedCount >= publishState.getImages().size()) {
                            uploadDynamic();
                        }
                    } else {
                        //上传失败
                        fail();
                    }
                    break;
            }
        }
    };

    private void uploadDynamic() {
        RequestFactory.buildPublishRequest(publishState.getContent(), publishState.getType(),
                publishState.getAvatar(), publishState.getLikeCount(), publishState.getImageUrls(),
                publishState.getLatitude(), publishState.getLongitude(), null, publishState.getImages())
                .execute(this, 333, StringDecoder.decode(""));
    }

    private void uploadFirstImage() {
        // A non-empty avatar skips the file upload and posts directly.
        if (!TextUtils.isEmpty(publishState.getAvatar())) {
            uploadDynamic();
        } else {
            try {
                // The upload uses mode 1 with the price and nickname, and request id 202 routes
                // the reply to the branch that fills in the post's URLs.
                RequestFactory.buildImageUploadRequest(new File(publishState.getLocation()), 1, publishState
                        .getPrice(), publishState.getNickname(), progressListener, 0, 0, 0).execute(this, 202, StringDecoder
                        .decode(""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    /**
     * 开始发送图片信息
     */
    private void uploadPendingImages() {
        // Images that already have a remote id, set by ImageUploadTask after an earlier success,
        // get an immediate true message so they still count toward uploadedCount.
        for (PublishImgFileBean image : publishState.getImages()) {
            if (TextUtils.isEmpty(image.getRemoteId())) {
                // run() is called directly on the handler's thread; each upload reports back
                // through the same handler.
                new ImageUploadTask(handler, image).run();
            } else {
                handler.obtainMessage(201, true).sendToTarget();
            }
        }
    }


    ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(int progress) {

        }
    };

    /**
     * 压缩图片
     */
    private void compressImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PublishImgFileBean image : publishState.getImages()) {
                    // Images that are already uploaded, or whose compressed file still exists, are
                    // skipped, so a retry does not compress them again.
                    if (TextUtils.isEmpty(image.getRemoteId()) && (TextUtils.isEmpty(image.getCompressedPath()) || !new File(image.getCompressedPath
                            ()).exists())) {
                        String compressedFile = compressImage(image);
                        if (compressedFile != null) {
                            // A null result leaves the compressed path empty, and ImageUploadTask
                            // then sends the original file.
                            image.setCompressedPath(compressedFile);
                        }
                    }
                }

                // Sent once after the loop, whatever each compression returned, so uploading
                // always follows.
                handler.obtainMessage(114).sendToTarget();

            }
        }).start();
    }

    private String compressImage(PublishImgFileBean image) {
        Logger.log(StringDecoder.decode(""), image.getFilePath() + "");
        File file = new File(image.getFilePath());
        long fileSize = file.length();
        // Ceiling division into kilobytes: 150000 bytes gives 149999 / 1024 = 146, plus 1, so 147
        // KB. An empty or missing file gives 0 + 1 = 1 KB.
        long fileSizeInKB = (fileSize - 1) / 1024 + 1;

        Logger.log(StringDecoder.decode(""), fileSizeInKB + StringDecoder.decode(""));

        // Files under 100 KB are sent as they are.
        if (fileSizeInKB < 100) {
            return null;
        }
        // Quality falls as size grows: 100 to 199 KB uses 80, 200 to 399 KB uses 50, and 400 KB or
        // more uses 30. A 250 KB file gets 50.
        int quality = 30;
        if (fileSizeInKB < 200) {
            quality = 80;
        } else if (fileSizeInKB < 400) {
            quality = 50;
        }
        Bitmap bmp = null;
        try {
            // A timestamp in the name gives each compressed copy its own file in the app's
            // external directory.
            File outFile = new File(MyApplication.externalDirPath, StringDecoder.decode("") + String.valueOf
                    (System.currentTimeMillis()) + StringDecoder.decode(""));

            if (!outFile.exists()) {
                outFile.getParentFile().mkdirs();
                outFile.createNewFile();
            }

            long compressedSizeInKB = 0;
            bmp = BitmapUtils.loadBitmap(file, 0);
            if (bmp != null) {
                Logger.log(StringDecoder.decode(""), quality + "");
                try (FileOutputStream out = new FileOutputStream(outFile)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }

                long compressedSize = outFile.length();
                compressedSizeInKB = (compressedSize - 1) / 1024 + 1;

                Logger.log(StringDecoder.decode(""), compressedSizeInKB + StringDecoder.decode(""));
            }
            //压缩失败，采用第二种方式
            if (compressedSizeInKB == 0 || compressedSizeInKB > fileSizeInKB) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                // The bitmap is reloaded at a reduced size and written at a fixed quality of 80.
                // If loading returns null, compress throws, and the catch below returns null.
                bmp = BitmapUtils.loadScaledBitmap(image.getFilePath(), 720, 1280); //把图片尺寸缩小到720*1280

                if (outFile.exists()) {
                    outFile.delete();
                }
                outFile.createNewFile();
                try (FileOutputStream out = new FileOutputStream(outFile)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }

                long compressedSize = outFile.length();
                compressedSizeInKB = (compressedSize - 1) / 1024 + 1;

                Logger.log(StringDecoder.decode(""), compressedSizeInKB + StringDecoder.decode(""));

                Logger.log(StringDecoder.decode(""), image.getWidth() + "");
                Logger.log(StringDecoder.decode(""), image.getHeight() + "");

                Logger.log(StringDecoder.decode(""), bmp.getWidth() + "");
                Logger.log(StringDecoder.decode(""), bmp.getHeight() + "");

                // Only a usable second pass records the new pixel size on the bean, so the post
                // reports the size that was actually uploaded. The quality is not recorded on this
                // path.
                if (compressedSizeInKB != 0 && compressedSizeInKB <= fileSizeInKB) {
                    image.setWidth(bmp.getWidth());
                    image.setHeight(bmp.getHeight());
                } else {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    return null;
                }
            } else {
                // The first pass keeps the original pixel size and records only the quality used.
                image.setQuality(quality);
            }
            return outFile.getPath();
        } catch (Exception e) {
            Logger.log("", StringDecoder.decode(""));
            // Any exception returns null, so the caller falls back to the original file.
            return null;
        } finally {
            // Recycles whichever bitmap bmp refers to last, on success and on failure alike.
            recycleBitmap(bmp);
        }
    }

    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) bmp.recycle();
    }

    @Override
    public void onResponse(ApiResponse response, int id) {
        JSONObject json = response.getJson();
        Logger.log(StringDecoder.decode(""), "" + json);
        if (json == null) {
            fail();
            return;
        }

        int status = json.optInt(StringDecoder.decode(""));
        switch (id) {
            case 333://动态上传
                // A stored boolean preference is set whenever the post carries image URLs, even
                // before the status is checked; it later decides whether a toast is shown.
                if (publishState.getImageUrls() != null && !publishState.getImageUrls().isEmpty()) {
                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                }

                // Statuses 0 and 3 go on to build the local post, and 3 also shows the server's
                // message. Statuses 1 and 2 show a toast and fail, and any other status fails
                // silently.
                switch (status) {
                    case 0:
                        break;
                    case 1:
                        Toast.makeText(this.context, json.optString(StringDecoder.decode("")), Toast
                                .LENGTH_SHORT).show();
                        fail();
                        return;
                    case 2:
                        Toast.makeText(this.context, StringDecoder.decode("")
                                , Toast.LENGTH_SHORT).show();
                        fail();
                        return;
                    case 3:
                        Toast.makeText(this.context, json.optString(StringDecoder.decode("")), Toast
                                .LENGTH_SHORT).show();
                        break;
                    default:
                        fail();
                        return;
                }
                if (PrefsUtil.getBoolean(StringDecoder.decode(""))) {
                    // The message shown depends on whether commentCount is 2, 1 or anything else.
                    if (publishState.getCommentCount() == 2) {
                        Toast.makeText(this.context, StringDecoder.decode("")
                                , Toast.LENGTH_SHORT).show();
                    } else if (publishState.getCommentCount() == 1) {
                        Toast.makeText(this.context, StringDecoder.decode("")
                                , Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.context, StringDecoder.decode(""),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                Dynamic dynamic = new Dynamic();
                dynamic.setContent(publishState.getContent());
                dynamic.setId(Long.valueOf(json.optLong(StringDecoder.decode(""))));
                if (publishState.getTitle() != null) {
                    dynamic.setCreateTime(publishState.getCreateTime());
                    dynamic.setTitle(publishState.getTitle());
                }
                if (publishState.getSummary() != null) {
                    dynamic.setSummary(publishState.getSummary());
                }
                if (publishState.getImages() != null && !publishState.getImages().isEmpty()) {
                    JSONArray images = json.optJSONArray(StringDecoder.decode(""));
                    ArrayList<MultiPictureBean> imageList = new ArrayList<>();
                    // Each local image is paired with the server id at the same index when the
                    // returned array is long enough. URLs and sizes come from the beans filled by
                    // ImageUploadTask and compressImage.
                    for (int i = 0; i < publishState.getImages().size(); i++) {
                        MultiPictureBean picture = new MultiPictureBean();
                        PublishImgFileBean image = publishState.getImages().get(i);
                        if (images != null && images.length() > i) {
                            picture.setId(Long.valueOf(images.optLong(i)));
                        }
                        picture.setImageUrl(image.getImageUrl());
                        picture.setThumbnailUrl(image.getThumbnailUrl());
                        picture.setWidth(image.getWidth());
                        picture.setHeight(image.getHeight());
                        picture.setIndex(i);
                        imageList.add(picture);
                    }
                    dynamic.setPictures(imageList);
                }
                // Maps the publish type to the post type: 0 becomes 2, 2 becomes 0, 1 stays 1, and
                // anything else is -1.
                int type = -1;
                switch (publishState.getType()) {
                    case 0:
                        type = 2;
                        break;
                    case 2:
                        type = 0;
                        break;
                    case 1:
                        type = 1;
                        break;
                    default:
                        break;
                }
                dynamic.setType(Integer.valueOf(type));
                dynamic.setTime(Long.valueOf(json.optLong(StringDecoder.decode(""))));
                dynamic.setUser(MyApplication.currentUser);
                dynamic.getUser().setPassword(MyApplication.getLoginPassword());
                dynamic.getUser().setName(MyApplication.getLoginName());
                dynamic.setNote(StringDecoder.decode(""));
                dynamic.setCommentCount(0);
                dynamic.setComments(new ArrayList<DynamicComment>());
                ArrayList<Topics> topics = new ArrayList<>();
                JSONArray nameArray = json.optJSONArray(StringDecoder.decode(""));
                JSONArray idArray = json.optJSONArray(StringDecoder.decode(""));
                if (nameArray != null && idArray != null) {
                    // Topics are built only up to the shorter array; for example, 3 names and 2
                    // ids give 2 topics.
                    int topicCount = nameArray.length() <= idArray.length() ? nameArray.length() : idArray.length();
                    for (int i = 0; i < topicCount; i++) {
                        Topics topic = new Topics();
                        topic.setName(nameArray.optString(i));
                        topic.setId(idArray.optLong(i));
                        topics.add(topic);
                    }
                }
                dynamic.setTopics(topics);
                dynamic.setLiked(Boolean.valueOf(false));
                dynamic.setLikeCount(0);
                dynamic.setLikeUsers(new ArrayList<User>());
                // The new post is stored in a static field before succeed() broadcasts, so
                // receivers can read it.
                MyApplication.currentDynamic = dynamic;
                succeed();

                break;
            case 202:
                if (status == 0) {
                    // On status 0 the upload reply supplies the content and media fields;
                    // uploadDynamic then posts under id 333, which reaches the branch above.
                    JSONObject obj = json.optJSONObject(StringDecoder.decode(""));
                    publishState.setContent(obj.optString(StringDecoder.decode("")));
                    publishState.setMediaUrl(obj.optString(StringDecoder.decode("")));

                    publishState.setImageUrls(obj.optString(StringDecoder.decode("")));
                    publishState.setMediaInfo(obj.optString(StringDecoder.decode("")));
                    uploadDynamic();
                } else {
                    fail();
                }
                break;
            default:
                fail();
                break;
        }
    }


    @Override
    public void onError(int id) {
        fail();
    }

    private void fail() {
        // Unlike succeed and cancel, a failure leaves the state in PublishManager's queue, still
        // listed with status 2.
        publishState.setStatus(2);
        broadcastState(2);
    }

    private void succeed() {
        publishState.setStatus(1);
        PublishManager.publishQueue.remove(publishState);
        broadcastState(1);
    }

    private void cancel() {
        // Status 3 removes the state from the queue and broadcasts it, just as success does.
        publishState.setStatus(3);
        PublishManager.publishQueue.remove(publishState);
        broadcastState(3);
    }

    private void broadcastState(int state) {
        // The broadcast carries the state number as an int extra; the action and key come from
        // StringDecoder.
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), state);
        context.sendBroadcast(intent);
    }

}
