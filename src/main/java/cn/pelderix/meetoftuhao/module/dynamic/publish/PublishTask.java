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
    private int retryCount = 0;

    public PublishTask(PublishStateBean publishState) {
        this.publishState = publishState;
        context = MyApplication.getInstance();
    }

    @Override
    public void run() {
        Logger.log(StringDecoder.decode(""), publishState.toString());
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 114://压缩图片成功
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    uploadPendingImages();
                    break;

                case 201: //上传图片结果
                    Boolean b = (Boolean) msg.obj;
                    if (b != null && b) {
                        retryCount++;
                        //全部上传完成，发布动态
                        if (retryCount >= publishState.getImages().size()) {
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
        if (!TextUtils.isEmpty(publishState.getAvatar())) {
            uploadDynamic();
        } else {
            try {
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
        for (PublishImgFileBean image : publishState.getImages()) {
            if (TextUtils.isEmpty(image.getRemoteId())) {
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
                    if (TextUtils.isEmpty(image.getRemoteId()) && (TextUtils.isEmpty(image.getCompressedPath()) || !new File(image.getCompressedPath
                            ()).exists())) {
                        String compressedFile = compressImage(image);
                        if (compressedFile != null) {
                            image.setCompressedPath(compressedFile);
                        }
                    }
                }

                handler.obtainMessage(114).sendToTarget();

            }
        }).start();
    }

    private String compressImage(PublishImgFileBean s) {
        Logger.log(StringDecoder.decode(""), s.getFilePath() + "");
        File file = new File(s.getFilePath());
        long filesize = file.length();
        long fileSizeInKB = (filesize - 1) / 1024 + 1;

        Logger.log(StringDecoder.decode(""), fileSizeInKB + StringDecoder.decode(""));

        if (fileSizeInKB < 100) {
            return null;
        }
        int qs = 30;
        if (fileSizeInKB < 200) {
            qs = 80;
        } else if (fileSizeInKB < 400) {
            qs = 50;
        }
        Bitmap bmp = null;
        try {
            File f = new File(MyApplication.externalDirPath, StringDecoder.decode("") + String.valueOf
                    (System.currentTimeMillis()) + StringDecoder.decode(""));

            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }

            long compressedSizeInKB = 0;
            bmp = BitmapUtils.loadBitmap(file, 0);
            if (bmp != null) {
                Logger.log(StringDecoder.decode(""), qs + "");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, qs, out);
                }

                long fsize = f.length();
                compressedSizeInKB = (fsize - 1) / 1024 + 1;

                Logger.log(StringDecoder.decode(""), compressedSizeInKB + StringDecoder.decode(""));
            }
            //压缩失败，采用第二种方式
            if (compressedSizeInKB == 0 || compressedSizeInKB > fileSizeInKB) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                bmp = BitmapUtils.loadScaledBitmap(s.getFilePath(), 720, 1280); //把图片尺寸缩小到720*1280

                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }

                long fsize = f.length();
                compressedSizeInKB = (fsize - 1) / 1024 + 1;

                Logger.log(StringDecoder.decode(""), compressedSizeInKB + StringDecoder.decode(""));

                Logger.log(StringDecoder.decode(""), s.getWidth() + "");
                Logger.log(StringDecoder.decode(""), s.getHeight() + "");

                Logger.log(StringDecoder.decode(""), bmp.getWidth() + "");
                Logger.log(StringDecoder.decode(""), bmp.getHeight() + "");

                if (compressedSizeInKB != 0 && compressedSizeInKB <= fileSizeInKB) {
                    s.setWidth((double) bmp.getWidth());
                    s.setHeight(bmp.getHeight());
                } else {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    return null;
                }
            } else {
                s.setQuality(qs);
            }
            return f.getPath();
        } catch (Exception e) {
            Logger.log("", StringDecoder.decode(""));
            return null;
        } finally {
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
                if (publishState.getImageUrls() != null && !publishState.getImageUrls().isEmpty()) {
                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                }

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

                Dynamic d = new Dynamic();
                d.setContent(publishState.getContent());
                d.setId(Long.valueOf(json.optLong(StringDecoder.decode(""))));
                if (publishState.getTitle() != null) {
                    d.setCreateTime(publishState.getCreateTime());
                    d.setTitle(publishState.getTitle());
                }
                if (publishState.getSummary() != null) {
                    d.setSummary(publishState.getSummary());
                }
                if (publishState.getImages() != null && !publishState.getImages().isEmpty()) {
                    JSONArray images = json.optJSONArray(StringDecoder.decode(""));
                    ArrayList<MultiPictureBean> imageList = new ArrayList<>();
                    for (int i = 0; i < publishState.getImages().size(); i++) {
                        MultiPictureBean m = new MultiPictureBean();
                        PublishImgFileBean image = publishState.getImages().get(i);
                        if (images != null && images.length() > i) {
                            m.setId(Long.valueOf(images.optLong(i)));
                        }
                        m.setImageUrl(image.getImageUrl());
                        m.setThumbnailUrl(image.getThumbnailUrl());
                        m.setWidth(image.getWidth());
                        m.setHeight(image.getHeight());
                        m.setIndex(i);
                        imageList.add(m);
                    }
                    d.setPictures(imageList);
                }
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
                d.setType(Integer.valueOf(type));
                d.setTime(Long.valueOf(json.optLong(StringDecoder.decode(""))));
                d.setUser(MyApplication.currentUser);
                d.getUser().setPassword(MyApplication.getLoginPassword());
                d.getUser().setName(MyApplication.getLoginName());
                d.setNote(StringDecoder.decode(""));
                d.setCommentCount(0);
                d.setComments(new ArrayList<DynamicComment>());
                ArrayList<Topics> topics = new ArrayList<>();
                JSONArray nameArray = json.optJSONArray(StringDecoder.decode(""));
                JSONArray idArray = json.optJSONArray(StringDecoder.decode(""));
                if (nameArray != null && idArray != null) {
                    int mTopic = nameArray.length() <= idArray.length() ? nameArray.length() : idArray.length();
                    for (int i = 0; i < mTopic; i++) {
                        Topics mTopics = new Topics();
                        mTopics.setName(nameArray.optString(i));
                        mTopics.setId(idArray.optLong(i));
                        topics.add(mTopics);
                    }
                }
                d.setTopics(topics);
                d.setLiked(Boolean.valueOf(false));
                d.setLikeCount(0);
                d.setLikeUsers(new ArrayList<User>());
                MyApplication.currentDynamic = d;
                succeed();

                break;
            case 202:
                if (status == 0) {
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
        publishState.setStatus(2);
        broadcastState(2);
    }

    private void succeed() {
        publishState.setStatus(1);
        PublishManager.publishQueue.remove(publishState);
        broadcastState(1);
    }

    private void cancel() {
        publishState.setStatus(3);
        PublishManager.publishQueue.remove(publishState);
        broadcastState(3);
    }

    private void broadcastState(int state) {
        Intent it2 = new Intent();
        it2.setAction(StringDecoder.decode(""));
        it2.putExtra(StringDecoder.decode(""), state);
        context.sendBroadcast(it2);
    }

}
