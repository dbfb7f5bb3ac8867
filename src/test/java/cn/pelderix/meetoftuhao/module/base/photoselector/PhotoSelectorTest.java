/*
 * Robolectric tests for the photo selector. The first test shows its MediaStore query failing,
 * then feeds the screen a prepared album list through its own album callback and switches albums.
 * The others open the selector in single or multi mode, feed five photos through the photo
 * callback, and click grid items through the adapter. A single pick returns one path at once. A
 * multi pick keeps at most four, toggles repeats, refuses a fifth with a toast and returns the
 * list when the finish button is pressed.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.query.MediaQuery;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo selector. It reads the MediaStore with a projection, selection and sort order that are all
 * hidden strings: the provider rejects the "" columns (SQLiteException in the loader threads), so no list
 * comes back. The tests then hand the selector the lists
 * its query would compute (state the hidden column names alone keep it from computing) through its
 * own load callbacks, and pick from them. HiddenState gives deviceInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {

    /**
     * Five paths are one more than the multi-pick limit of four, so the last pick can be refused.
     */
    private static final List<String> PATHS = Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg",
            "/sdcard/DCIM/c.jpg", "/sdcard/DCIM/d.jpg", "/sdcard/DCIM/e.jpg");

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
    }

    /**
     * The photos are injected after setup because the selector's own MediaStore load returns
     * nothing.
     */
    private PhotoSelectorActivity open(boolean multi) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class);
        if (multi) {
            // Only the multi case sets the extra, so the single case falls back to picking one
            // photo.
            intent.putExtra("", true); // as HomePageActivity.selectPhoto
        }
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        List<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (String path : PATHS) {
            PhotoModel photo = new PhotoModel();
            photo.setPath(path);
            photos.add(photo);
        }
        ((PhotoSelectorActivity.PhotoCallback) field(selector, "photoCallback")).onPhotosLoaded(photos);
        return selector;
    }

    private static Object field(Object o, String name) throws Exception {
        // Fields are looked up on PhotoSelectorActivity itself, so this helper only reads that
        // class's declared fields.
        Field f = PhotoSelectorActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void pick(PhotoSelectorActivity selector, int position) {
        GridView grid = (GridView) selector.findViewById(R.id.photo_choice_girdview);
        // A new item view is built from the adapter and clicked, as a tap on the grid would be.
        grid.getAdapter().getView(position, null, grid).performClick();
        // Idling runs the updates the click posted, so the result and toasts can be checked right
        // after.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mediaStoreQueryStopsAtHiddenColumnsThenAlbumsListAndSwitch() throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        // The inserted row makes sure the provider has a real table to query, so the failure below
        // comes from the query columns and not from an empty store.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try {
            new MediaQuery(RuntimeEnvironment.getApplication()).loadAlbums();
            fail();
        } catch (SQLiteException e) {
            // The SQL in the error shows the projection's columns are empty.
            assertTrue(e.getMessage().contains("SELECT , , ,"));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class);
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // A 100 by 100 JPEG cover is small enough for the drawee view to be used for it.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        List<AlbumModel> albums = new ArrayList<AlbumModel>(Arrays.asList(
                new AlbumModel(PhotoSelectorActivity.TITLE_TEXT, 5, PATHS.get(0), true),
                new AlbumModel("Camera", 2, cover.getPath())));
        ((PhotoSelectorActivity.AlbumCallback) field(selector, "albumCallback")).onAlbumsLoaded(albums);
        ListView folders = (ListView) selector.findViewById(R.id.photo_folder_listview);
        // The folder list holds exactly the two albums it was given.
        assertEquals(2, folders.getAdapter().getCount());
        View albumRow = folders.getAdapter().getView(1, null, folders);
        assertEquals("Camera", ((TextView) albumRow.findViewById(R.id.photo_album_item_name)).getText().toString());
        // a cover within the device's bitmap limit is drawn by the drawee view
        assertEquals(View.VISIBLE, albumRow.findViewById(R.id.photo_album_item_sdview).getVisibility());
        // The plain image view is hidden when the drawee view draws the cover.
        assertEquals(View.GONE, albumRow.findViewById(R.id.photo_album_item_img).getVisibility());

        // Tapping the title opens the folder panel.
        selector.findViewById(R.id.top_default_center_ly).performClick();
        assertEquals(View.VISIBLE, selector.findViewById(R.id.photo_folder_float_rl).getVisibility());
        // Choosing row 1 makes Camera the title and moves the selection flag from the first album
        // to it.
        folders.performItemClick(null, 1, 1);
        assertEquals("Camera", ((TextView) selector.findViewById(R.id.top_default_center_tx)).getText().toString());
        assertTrue(albums.get(1).isSelected());
        assertFalse(albums.get(0).isSelected());
    }

    @Test
    public void singlePickReturnsPath() throws Exception {
        PhotoSelectorActivity selector = open(false);
        // In single mode the bottom bar with the finish button stays hidden.
        assertEquals(View.GONE, selector.findViewById(R.id.photo_choice_bottom_rl).getVisibility());
        pick(selector, 2);
        // One tap finishes the screen with that photo's path and no separate confirm.
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(PATHS.get(2), shadowOf(selector).getResultIntent().getStringExtra(""));
    }

    @Test
    public void multiPickReturnsUpToFourPaths() throws Exception {
        PhotoSelectorActivity selector = open(true);
        assertEquals(View.VISIBLE, selector.findViewById(R.id.photo_choice_bottom_rl).getVisibility());
        pick(selector, 0);
        pick(selector, 1);
        // Tapping a picked photo again removes it. After these six taps the picks are 0, 1, 2 and
        // 3, four in all.
        pick(selector, 1); // picked again: unpicked
        pick(selector, 1);
        pick(selector, 2);
        pick(selector, 3);
        assertEquals(0, ShadowToast.shownToastCount());
        // A fifth pick while four are held is refused with a toast and nothing is added.
        pick(selector, 4); // a fifth: refused with a toast
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(selector.isFinishing());

        selector.findViewById(R.id.photo_choice_finish_ly).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The result lists the four kept paths in index order, which is paths 0 to 3.
        assertEquals(PATHS.subList(0, 4), shadowOf(selector).getResultIntent().getStringArrayListExtra(""));
    }
}
