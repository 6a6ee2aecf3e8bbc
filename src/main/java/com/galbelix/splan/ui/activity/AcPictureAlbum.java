/*
 * Lists every image in external media storage in a four-column grid once the storage permissions
 * are granted, and closes if they are denied. The image rows from MediaStore are turned into file
 * URI strings in fileNames; the list is reversed, then shared with the adapter. Tapping an item
 * opens the crop screen with that URI and this class's tag as "from", so the crop screen keeps the
 * file. The screen subscribes to EventBus in init and unsubscribes in onDestroy, closing itself
 * when the crop screen reports "finish".
 */
package com.galbelix.splan.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.ui.adapter.AlbumAdapter;
import com.galbelix.splan.utils.permission.PermissionListener;
import com.galbelix.splan.utils.permission.PermissionsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AcPictureAlbum extends AcUiBase {
    private static final String TAG = "AcPictureAlbum";
    @BindView(R.id.mtv_picture_album_back)
    MyTextView backMtv;
    @BindView(R.id.rv_picture_album)
    RecyclerView albumRv;
    /**
     * The same list is given to the adapter and read by the click handler, so a grid position
     * indexes straight into it.
     */
    List<String> fileNames = new ArrayList<>();
    private AlbumAdapter albumAdapter;
    private boolean albumLoaded = false;


    PermissionListener listener = new PermissionListener() {
        @Override
        public void permissionGranted(String[] permission) {
            // A null projection, selection and sort order return all columns of every image row,
            // in the provider's default order.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));
                // Drops the final byte of the DATA blob before decoding the rest as the path; a
                // 20-byte blob yields a path from its first 19 bytes.
                String path = new String(data, 0, data.length - 1);
                Uri uri = Uri.fromFile(new File(path)); //根據文件路徑拿到uri
                fileNames.add(uri.toString());
            }
            cursor.close();
            // Reverses the order the query returned, so the last row read is shown first.
            Collections.reverse(fileNames);
            albumAdapter = new AlbumAdapter(R.layout.item_album, fileNames);
            albumRv.setLayoutManager(new GridLayoutManager(AcPictureAlbum.this, 4));
            albumRv.setAdapter(albumAdapter);
            albumAdapter.setOnItemClickListener((adapter, view, position) -> {
                String imgPath = fileNames.get(position);
                Intent intent = new Intent(AcPictureAlbum.this, AcPhotoManage.class);
                intent.putExtra("img_path", imgPath);
                // The album's tag makes AcPhotoManage skip deleting the chosen gallery file.
                intent.putExtra("from", TAG);
                startActivity(intent);
            });
            albumLoaded = true;
        }

        @Override
        public void permissionDenied(String[] permission) {
            // Without storage access nothing can be listed, so the screen just closes.
            finish();
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        // The listener's callbacks run after the user answers, so the grid is filled later, not
        // during init.
        PermissionsUtil.requestPermission(AcPictureAlbum.this, listener
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backMtv.setMyIbClickListener(view -> {
            finish();

        });
        // Paired with unregister in onDestroy; without it the finish event from the crop screen
        // would never arrive.
        EventBus.getDefault().register(this);
    }
    @Subscribe
    public void onEvent(EventBean event) {
        if (event != null){
            // Only the crop screen's "finish" action closes this screen, so the user returns past
            // both screens at once.
            if (event.getFrom().equals("AcPhotoManage")&&event.getAction().equals("finish")){
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_album;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
