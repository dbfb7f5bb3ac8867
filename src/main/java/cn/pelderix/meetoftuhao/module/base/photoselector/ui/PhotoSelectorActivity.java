/*
 * Lets the user pick images from device storage in a three-column grid, with a drop-down album
 * list under the title. onCreate reads a multi-select flag and any preselected paths from the
 * intent and wires the title, back and overlay clicks to open or close the list. It then asks
 * MediaLoader for all photos and all albums, which come back through photoCallback and
 * albumCallback. Grid taps reach the handler as messages: in single mode the tapped path is
 * returned at once, while multi mode adds or removes paths in selectedPaths and the finish button
 * returns that list. folderOpen records the drop-down state that the show, hide and back-key code
 * all check.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.DeviceInfo;
import cn.pelderix.meetoftuhao.module.base.photoselector.loader.MediaLoader;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LinearLayout backLayout;
    /**
     * Shown as the initial title and also compared with album names in onItemClick: an album whose
     * name equals this text reloads every photo instead of one folder.
     */
    public static final String TITLE_TEXT = StringDecoder.decode("");
    private LinearLayout centerLayout;
    private TextView titleText;
    private ImageView arrowImage;
    private GridView photoGrid;
    private RelativeLayout bottomBar;
    private LinearLayout finishLayout;
    private TextView choiceNumText;

    private ListView folderList;

    private boolean multiSelect;
    /**
     * Paths chosen in multi mode; the handler adds and removes entries, photoCallback reapplies
     * them to fresh models, and the finish button returns them.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    private int columnWidth;

    private MediaLoader mediaLoader;
    private PhotoGridAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private boolean folderOpen = false;
    private RelativeLayout folderFloat;
    private RelativeLayout folderFloatBg;
    private TranslateAnimation inAnimation;
    private TranslateAnimation outAnimation;
    private TextView emptyText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_base_choice_photo);
        DeviceInfo deviceInfo = MyApplication.deviceInfo;

        // Three columns after 20 dp of margin; if dipToPx(20) gives 60 on a 1080 px screen, each
        // column is (1080 - 60) / 3 = 340 px.
        columnWidth = (deviceInfo.screenWidth - deviceInfo.dipToPx(20)) / 3;

        // Runs after columnWidth is set, because the loader's cache sizes use it, and before any
        // album row or grid cell displays through ImageLoader.
        initImageLoader();
        mediaLoader = new MediaLoader(getApplicationContext());

        emptyText = (TextView) findViewById(R.id.nullTx);
        backLayout = (LinearLayout) findViewById(R.id.top_default_back_ll);
        centerLayout = (LinearLayout) findViewById(R.id.top_default_center_ly);
        titleText = (TextView) findViewById(R.id.top_default_center_tx);
        arrowImage = (ImageView) findViewById(R.id.top_default_center_img);
        photoGrid = (GridView) findViewById(R.id.photo_choice_girdview);
        bottomBar = (RelativeLayout) findViewById(R.id.photo_choice_bottom_rl);
        finishLayout = (LinearLayout) findViewById(R.id.photo_choice_finish_ly);
        choiceNumText = (TextView) findViewById(R.id.photo_choice_choice_num_tx);
        folderFloat = (RelativeLayout) findViewById(R.id.photo_folder_float_rl);
        folderFloatBg = (RelativeLayout) findViewById(R.id.photo_folder_float_bg_rl);

        folderList = (ListView) findViewById(R.id.photo_folder_listview);
        // Multiplying before dividing keeps integer precision: a 1920 px screen gives 7680 / 7 =
        // 1097 px.
        folderList.getLayoutParams().height = MyApplication.deviceInfo.screenHeight * 4 / 7;

        // Both animations must exist before any click can call showFolderList or hideFolderList.
        initAnimations();

        titleText.setMaxWidth((deviceInfo.screenWidth / 2));
        titleText.setText(TITLE_TEXT);
        multiSelect = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
        if (multiSelect) {
            bottomBar.setVisibility(View.VISIBLE);

            // Preselected paths are copied in, and a missing or empty extra leaves the list empty.
            List<String> paths = getIntent().getStringArrayListExtra(StringDecoder.decode(""));
            if (paths != null && !paths.isEmpty()) {
                selectedPaths.addAll(paths);
            }

            choiceNumText.setText(selectedPaths.size() + StringDecoder.decode("") + "");

            finishLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With nothing selected the screen finishes as RESULT_CANCELED with no data;
                    // otherwise the whole path list goes back under a decoded key.
                    if (selectedPaths.isEmpty()) {
                        setResult(RESULT_CANCELED);
                    } else {
                        Intent data = new Intent();
                        data.putStringArrayListExtra(StringDecoder.decode(""), selectedPaths);
                        setResult(RESULT_OK, data);
                    }
                    PhotoSelectorActivity.this.finish();
                }
            });
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        // Tapping the dimmed overlay closes the list, but only while it is open.
        folderFloatBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (folderOpen) {
                    hideFolderList(folderList);
                }
            }
        });

        // Back first closes an open album list and finishes the screen only when the list is
        // already closed.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (folderOpen) {
                    hideFolderList(folderList);
                } else {
                    PhotoSelectorActivity.this.finish();
                }
            }
        });

        centerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!folderOpen) {
                    showFolderList(folderList);
                } else {
                    hideFolderList(folderList);

                }
            }
        });

        folderList.setOnItemClickListener(this);

        // The grid adapter gets the handler so grid cells can post the select (333) and deselect
        // (444) messages; it starts empty until photoCallback fills it.
        photoAdapter = new PhotoGridAdapter(getApplicationContext(), new ArrayList<PhotoModel>(), handler, columnWidth);
        photoGrid.setAdapter(photoAdapter);
        albumAdapter = new AlbumAdapter(getApplicationContext(), new ArrayList<AlbumModel>());
        folderList.setAdapter(albumAdapter);
        folderList.setOnItemClickListener(this);

        mediaLoader.loadAllPhotos(photoCallback);
        mediaLoader.loadAlbums(albumCallback);

    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A select tap carries the PhotoModel in the data bundle under a decoded key and a
                // LinearLayout in msg.obj.
                case 333:
                    Bundle data = msg.getData();
                    PhotoModel photo = (PhotoModel) data.get(StringDecoder.decode(""));
                    if (!multiSelect) {
                        // 单选返回
                        Intent intent = new Intent();
                        intent.putExtra(StringDecoder.decode(""), photo.getPath());
                        setResult(RESULT_OK, intent);
                        PhotoSelectorActivity.this.finish();
                        return;
                    }
                    // Multi mode allows four paths: with four already chosen, a fifth tap only
                    // shows a toast and changes nothing.
                    if (selectedPaths.size() >= 4) {
                        showToastCentered(StringDecoder.decode(""));
                        return;
                    }

                    LinearLayout holderView = (LinearLayout) msg.obj;
                    // Marks the model, shows the cell's marker view, then records the path and
                    // refreshes the count label.
                    photo.setSelected(true);
                    holderView.setVisibility(View.VISIBLE);
                    selectedPaths.add(photo.getPath());
                    choiceNumText.setText((selectedPaths.size()) + StringDecoder.decode("") + "");
                    break;
                // A deselect message carries only the path; ArrayList.remove(Object) drops its
                // first equal entry and does nothing if the path is not there.
                case 444:
                    String path = (String) msg.obj;
                    selectedPaths.remove(path);
                    choiceNumText.setText((selectedPaths.size()) + StringDecoder.decode("") + "");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list closes on any album tap, including a tap on the album already shown.
        if (folderOpen) {
            hideFolderList(folderList);
        }

        AlbumModel album = (AlbumModel) parent.getItemAtPosition(position);

        // Tapping the current album only closes the list; otherwise exactly the tapped album is
        // marked selected and every other one is cleared.
        if (!album.isSelected()) {
            // 切换相册
            int count = parent.getCount();
            for (int i = 0; i < count; i++) {
                AlbumModel item = (AlbumModel) parent.getItemAtPosition(i);
                if (i == position) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            albumAdapter.notifyDataSetChanged();
            titleText.setText(album.getName());
            // The all-photos name reloads everything, and any other name loads that folder; both
            // loads report back through photoCallback.
            if (album.getName().equals(TITLE_TEXT)) {
                mediaLoader.loadAllPhotos(photoCallback);
            } else {
                mediaLoader.loadPhotosByFolder(album.getName(), photoCallback);
            }

        }
    }

    private void showFolderList(View list) {
        // The overlay is made visible before the slide-in starts, so the list has a visible parent
        // to animate in.
        folderOpen = true;
        arrowImage.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
        folderFloat.setVisibility(View.VISIBLE);
        list.startAnimation(inAnimation);
    }

    private void hideFolderList(View list) {
        folderOpen = false;
        arrowImage.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
        // The overlay is not hidden here; outAnimation's end listener hides it once the slide-out
        // finishes.
        list.startAnimation(outAnimation);
    }

    private void initAnimations() {
        // Slides in from one full list height above its place to its resting place in 200 ms, and
        // outAnimation does the reverse.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        inAnimation.setDuration(200);
        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        outAnimation.setDuration(200);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Without this the overlay would stay visible over the grid after the list had slid
            // away.
            @Override
            public void onAnimationEnd(Animation animation) {
                folderFloat.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        // With the list open, back only closes it and returns false without passing the key to the
        // base handling.
        if (folderOpen) {
            hideFolderList(folderList);
            return false;
        }
        return super.handleKeyBack(keyCode, event);
    }

    private void initImageLoader() {
        // Each image shows a placeholder while loading and a failure image on error, is cached in
        // memory and on disk, and is decoded as ARGB_8888 without EXIF rotation.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_picture_loading) // 设置图片在下载期间显示的默认图片
                .showImageOnFail(R.drawable.ic_picture_loadfailed) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Cached images are scaled to one grid column, and LIFO order loads the latest requests
        // first while scrolling. A 2 MB LRU memory cache and a hash-named disk cache are set. Of
        // the two defaultDisplayImageOptions calls, the later one wins, so the options above
        // apply.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(columnWidth, columnWidth).diskCacheExtraOptions(columnWidth, columnWidth, null)
                .threadPoolSize(5).threadPriority(5)
                .tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this, true)))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .defaultDisplayImageOptions(options) // 设置显示的参数
                .build(); // 开始构建

        // 全局初始化此配置
        ImageLoader.getInstance().init(config);
    }


    public interface PhotoCallback {
        public void onPhotosLoaded(List<PhotoModel> photos);
    }

    // 相册加载完毕后的回调
    public interface AlbumCallback {
        public void onAlbumsLoaded(List<AlbumModel> albums);

    }

    private PhotoCallback photoCallback = new PhotoCallback() {

        @Override
        public void onPhotosLoaded(List<PhotoModel> photos) {
            // An empty or null result shows the empty-state text and clears the grid so photos
            // from the previous album do not remain.
            if (photos == null || photos.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
                photoAdapter.setPhotos(new ArrayList<PhotoModel>());
                return;
            }
            emptyText.setVisibility(View.GONE);

            //设置选中状态
            for (PhotoModel photo : photos) {
                if (selectedPaths.contains(photo.getPath())) {
                    photo.setSelected(true);
                }
            }
            photoAdapter.setPhotos(photos);
            // Each new photo set scrolls the grid back to its first cell.
            photoGrid.smoothScrollToPosition(0);
        }

    };

    private AlbumCallback albumCallback = new AlbumCallback() {

        @Override
        public void onAlbumsLoaded(List<AlbumModel> albums) {
            albumAdapter.setAlbums(albums);

        }
    };

}
