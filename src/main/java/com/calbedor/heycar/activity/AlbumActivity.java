/*
 * Lets the user pick one or more photos from device albums, or take a new one with the camera, and
 * returns the choice to the calling activity as an activity result. Callers start it through show,
 * which encodes single or multiple choice in the intent; onCreate reads those extras, builds a
 * four-column photo grid and a drop-down album list, then loads photos on a background thread once
 * read-storage permission is held. The load callback fills the shared album map, and photoPath
 * selects which album's photos the grid shows and which list later result handling reads. Results
 * leave through the OK button, a single tap in single-choice mode, the camera capture result, or a
 * result returned by another screen with action "selected" or "delete".
 */
package com.calbedor.heycar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.BaseRecyclerAdapter;
import com.calbedor.heycar.adapters.PhotoAdapter;
import com.calbedor.heycar.adapters.viewholder.PhotoItemHolder;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.constants.HCConstant;
import com.calbedor.heycar.entity.Album;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.entity.Photo;
import com.calbedor.heycar.helper.LoadPhotoTask;
import com.calbedor.heycar.permission.OnPermissionListener;
import com.calbedor.heycar.permission.PermissionManager;
import com.calbedor.heycar.utils.ContextUtil;
import com.calbedor.heycar.utils.FileUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.GridItemDecoration;
import com.calbedor.heycar.views.PhotoView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumActivity extends HCBaseActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to start
     * loading photos.
     */
    private static final int RC_EXTERNAL_STORAGE = 10;
    private static final int RC_CAMERA = 11;

    private static final int SPAN_COUNT = 4;

    /**
     * Key into mDirectoryEntities for the album currently in the grid; starts at the all-photos
     * album and changes when an album row is tapped.
     */
    private String photoPath = Album.ALL_PHOTO_PATH;

    /**
     * Passed unchanged to LoadPhotoTask; read from the "extra_content_type" extra.
     */
    private int mContentType = 1;
    /**
     * Selection mode from the "choice_type" extra: 1 and 4 hide the OK button, 2 and 5 show it, 4
     * returns on the first tap, and 1 and 2 select how "selected" and "delete" results are
     * handled.
     */
    private int mChoiceType = 1;
    private RecyclerView mAlbumsList;
    private PhotoAdapter mPhotoAdapter;

    private View mAlbumsLayout;

    private AlbumAdapter mAlbumAdapter;
    private View mTitleOk;

    /**
     * Request code for the camera intent; onActivityResult uses it to tell a capture apart from
     * other results.
     */
    static final int REQUEST_CODE_CAPTURE = 12000;

    private RecyclerView mRecyclerView;

    private LoadPhotoTask mLoadPhotoTask;

    /**
     * directory list
     */
    private LinkedHashMap<String, Album> mDirectoryEntities;
    private TextView mTitle;
    /**
     * File Uri handed to the camera; read back in onActivityResult to build the returned Image, so
     * it must be set before the capture result arrives.
     */
    private Uri mOutputImage;
    /**
     * Upper bound on selections passed to the photo adapter; defaults to 3 when the extra is
     * absent.
     */
    private int selectedMaxCount;
    private boolean useCameraBtn = true;

    /**
     * Starts the picker for a result: a max of 0 or 1 means single choice (type 4) and nothing
     * else is sent, while a larger max means multiple choice (type 5) with that max as the limit.
     * The camera entry is always requested.
     */
    public static void show(Activity context, int photoMaxNum, int contentType, int requestCode) {
        Intent intent = new Intent(context, AlbumActivity.class);
        if (photoMaxNum == 1 || photoMaxNum == 0) {
            intent.putExtra("choice_type", 4);
        } else {
            intent.putExtra("choice_type", 5);
            intent.putExtra("selected_max_count", photoMaxNum);
        }
        intent.putExtra("extra_content_type", contentType);
        intent.putExtra("use_camera", 1);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAlbumsList = (RecyclerView) findViewById(R.id.albums);

        mAlbumsLayout = findViewById(R.id.albums_layout);
        mAlbumsLayout.setVisibility(View.GONE);
        mAlbumsLayout.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.title_center);
        mTitle.setOnClickListener(this);

        mTitleOk = findViewById(R.id.title_ok);
        mTitleOk.setOnClickListener(this);

        findViewById(R.id.title_back).setOnClickListener(this);

        Intent intent = getIntent();
        // Any value other than 1, 2, 4 or 5 leaves the OK button at its layout visibility.
        mChoiceType = intent.getIntExtra("choice_type", 1);
        mContentType = intent.getIntExtra("extra_content_type", 1);

        // Count of items already selected before this screen opened, handed to the adapter so its
        // ordering can start from there.
        final int mPreviewSelectedCount = intent.getIntExtra("selected_count", 0);
        selectedMaxCount = intent.getIntExtra("selected_max_count", 3);
        useCameraBtn = 1 == intent.getIntExtra("use_camera", 0);

        switch (mChoiceType) {
            case 1:
            case 4:
                mTitleOk.setVisibility(View.GONE);
                break;
            case 2:
            case 5:
                mTitleOk.setVisibility(View.VISIBLE);
                break;
        }


        mRecyclerView = (RecyclerView) findViewById(R.id.photo_grid);

        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // 1dp gap between the columns
        int width = (metrics.widthPixels - (int) (metrics.density * 1.0F + 0.5) * (SPAN_COUNT - 1)) / SPAN_COUNT;
        mPhotoAdapter = new PhotoAdapter(width, width, mChoiceType, mPreviewSelectedCount);
        mPhotoAdapter.setSelectMaxCount(selectedMaxCount);
        mPhotoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {

            // Sets a cell's badge and checked state from the adapter's selection order: a
            // zero-based order of 2 shows "3", and a negative order clears the badge and unchecks
            // the cell.
            void check(PhotoView photoView, int position) {
                int index = mPhotoAdapter.getSelecetedOrderByPosition(position);
                if (index >= 0) {
                    photoView.setOrderIndex(String.valueOf(index + 1));
                    photoView.setChecked(true);
                } else {
                    photoView.setOrderIndex("");
                    photoView.setChecked(false);
                }
            }

            @Override
            public void OnItemSelected(int position, IImageItem photoItem, View view) {

                // type -1 is the camera entry
                if (photoItem.getType() == IImageItem.TYPE_BTN) {
                    PermissionManager.getInstance().checkSelfPermission(AlbumActivity.this, new String[]{Manifest.permission.CAMERA}, new OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            openCamera();
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                } else {

                    PhotoItemHolder photoHolder;
                    // findViewHolderForAdapterPosition gives null for cells that are not laid out,
                    // so only visible cells are redrawn here.
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
                    if (viewHolder != null && viewHolder instanceof PhotoItemHolder) {
                        photoHolder = (PhotoItemHolder) viewHolder;
                        check(photoHolder.getPhotoView(), position);
                    }

                    // Every checked cell is redrawn as well as the tapped one, so the badges of
                    // the other selected photos follow whatever order the adapter now reports.
                    SparseArray<IImageItem> sparseArray = mPhotoAdapter.getCheckedSparseArray();
                    int count = sparseArray.size();
                    for (int i = 0; i < count; i++) {
                        int key = sparseArray.keyAt(i);

                        viewHolder = mRecyclerView.findViewHolderForAdapterPosition(key);
                        if (viewHolder != null && viewHolder instanceof PhotoItemHolder) {
                            photoHolder = (PhotoItemHolder) viewHolder;
                            check(photoHolder.getPhotoView(), key);
                        }
                    }


                    switch (mChoiceType) {
                        // Single choice returns the tapped item and its Uri at once and closes;
                        // mode 1 does nothing further here.
                        case 4:
                            Intent data = new Intent();
                            data.putExtra("extra_mode_single_path", photoItem);
                            data.putExtra("extra_image_uri", Uri.parse(photoItem.getUri()));

                            setResult(RESULT_OK, data);
                            AlbumActivity.this.finish();
                            break;
                        case 2:
                        case 5:
                            // In multiple-choice modes OK is enabled only while at least one photo
                            // is selected.
                            boolean enabled = mPhotoAdapter.getSelectedPhotoList() != null && mPhotoAdapter.getSelectedPhotoList().size() > 0;
                            mTitleOk.setEnabled(enabled);
                            break;

                    }

                }


            }
        });

        // Tapping the dimmed area behind the album list closes it and keeps the current title.
        findViewById(R.id.albums_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAlbums(mTitle.getText().toString());
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, cell updates are applied without change animations.
        mRecyclerView.setItemAnimator(null);

        mRecyclerView.setAdapter(mPhotoAdapter);
        mRecyclerView.addItemDecoration(new GridItemDecoration(this));

        // The callback stores the path-to-album map, fills the album drop-down, and shows the
        // photos of the album named by photoPath, which is the all-photos album on first load.
        mLoadPhotoTask = new LoadPhotoTask(this, useCameraBtn, mContentType, new LoadPhotoTask.OnLoadCallback() {
            @Override
            public void onLoadSuccess(LinkedHashMap<String, Album> directoryEntities, ArrayList<Album> albums) {
                mDirectoryEntities = directoryEntities;
                mAlbumAdapter.setDataList(albums);
                mPhotoAdapter.setPhotos(mDirectoryEntities.get(photoPath).getPhotos());
            }
        });

        // From Android M on, read access must be granted at run time; when it is missing, loading
        // waits for onRequestPermissionsResult. Older versions grant it at install, so loading
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RC_EXTERNAL_STORAGE);
            } else {
                loadPhotos();
            }
        } else {
            loadPhotos();
        }
        LinearLayoutManager albumLayoutMg = new LinearLayoutManager(this);
        albumLayoutMg.setOrientation(LinearLayoutManager.VERTICAL);

        mAlbumsList.setLayoutManager(albumLayoutMg);
        mAlbumAdapter = new AlbumAdapter(this);
        mAlbumsList.setAdapter(mAlbumAdapter);

    }

    private void loadPhotos() {
        // Each call makes its own single-thread executor; shutdown lets the submitted task run to
        // the end and then lets the thread stop, instead of keeping a thread alive.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(mLoadPhotoTask);
        executor.shutdown();
    }

    private void openCamera() {
        // The target directory is created first so the camera has a place to write; the returned
        // Uri is kept for the capture result.
        FileUtil.createDirectory(HCConstant.IMG_DIR);
        mOutputImage = ContextUtil.doTakePhoto(AlbumActivity.this, HCConstant.IMG_DIR, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CAPTURE) {
            // A cancelled capture, or a missing output Uri, leaves the activity open with no
            // result set.
            if (resultCode == Activity.RESULT_OK && mOutputImage != null) {
                Intent singleImage = new Intent();

                String path = mOutputImage.getPath();

                // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and
                // allocates no pixels; if the file cannot be decoded, both stay at -1.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                int width = opts.outWidth;
                int height = opts.outHeight;

                Image image = new Image(0, path, "file://" + path, 1, width, height, 0L);
                image.setMediaType(1);

                ArrayList<Image> imageList = new ArrayList<>();
                imageList.add(image);
                // The capture is returned under the same key as the OK button, as a one-element
                // list, so the caller reads both results the same way.
                singleImage.putParcelableArrayListExtra("extra_mode_multi_paths", imageList);

                setResult(RESULT_OK, singleImage);
                finish();
            }
        } else {
            // Any other request code is treated as a result from another screen; its intent action
            // says whether items were chosen ("selected") or removed ("delete").
            if (resultCode == RESULT_OK) {
                if ("selected".equals(data.getAction())) {
                    Intent result = new Intent();

                    // Mode 1 forwards the single item. Mode 2 maps the returned positions into
                    // this grid's positions and collects those photos from the current album.
                    // Other modes return an empty intent.
                    switch (mChoiceType) {
                        case 1:
                            result.putExtra("result_item", (Parcelable) data.getParcelableExtra("result_selected_item"));
                            break;
                        case 2:
                            HashMap<Integer, Integer> mSelectedPhotoPositions = (HashMap<Integer, Integer>) data.getSerializableExtra("result_selected_positions");

                            mSelectedPhotoPositions = toAlbumSelectedPositions(mSelectedPhotoPositions);

                            ArrayList<Photo> results = new ArrayList<>(mSelectedPhotoPositions.size());
                            ArrayList<Photo> photos = mDirectoryEntities.get(photoPath).getPhotos();

                            Set<Integer> selectedPhotoKeys = mSelectedPhotoPositions.keySet();
                            // Each value of the converted map indexes the current album's list;
                            // after a shift the keys equal the values, so either would give the
                            // same photo.
                            for (Integer p : selectedPhotoKeys) {
                                Photo photo = photos.get(mSelectedPhotoPositions.get(p));
                                results.add(photo);
                            }

                            result.putExtra("result_items", results);
                            break;
                    }
                    setResult(RESULT_OK, result);
                    finish();
                } else if ("delete".equals(data.getAction())) {
                    switch (mChoiceType) {
                        case 1:
                            // The photo is removed from both the current album and the all-photos
                            // album so the grid stays in step whichever album is shown;
                            // remove(Object) drops the first equal element of each list.
                            Photo photo = (Photo) data.getParcelableExtra("result_selected_item");
                            mDirectoryEntities.get(photoPath).getPhotos().remove(photo);
                            mDirectoryEntities.get(Album.ALL_PHOTO_PATH).getPhotos().remove(photo);
                            mPhotoAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            HashMap<Integer, Integer> mSelectedPhotoPositions = (HashMap<Integer, Integer>) data.getSerializableExtra("result_selected_positions");

                            mSelectedPhotoPositions = toAlbumSelectedPositions(mSelectedPhotoPositions);

                            ArrayList<Photo> results = new ArrayList<>(mSelectedPhotoPositions.size());
                            ArrayList<Photo> photos = mDirectoryEntities.get(photoPath).getPhotos();

                            Set<Integer> selectedPhotoKeys = mSelectedPhotoPositions.keySet();
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since just one permission is requested; a
        // refusal shows a short toast saying album access was refused.
        if (requestCode == RC_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLoadPhotoTask != null) {
                loadPhotos();
            } else {
                Toast.makeText(this, "拒绝访问相册", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_back) {
            finish();
        } else if (vId == R.id.title_center) {
            // isShown is true only when the panel and all its ancestors are visible, so the title
            // toggles the album list open or shut.
            if (mAlbumsLayout.isShown()) {
                hideAlbums(mTitle.getText().toString());
            } else {
                showAlbums();
            }
        } else if (vId == R.id.title_ok) {
            Intent multidata = new Intent();
            // Returns the adapter's current selection under the same key used for camera captures.
            multidata.putParcelableArrayListExtra("extra_mode_multi_paths", mPhotoAdapter.getSelectedPhotoList());

            setResult(RESULT_OK, multidata);
            finish();
        }
    }

    /**
     * Converts positions from a list without the camera entry to this album's list, which may
     * start with it. When the first item is the camera button, every value is shifted up by one
     * and used as both key and value, so {0→0, 1→3} becomes {1→1, 4→4} and the old keys are
     * dropped. Otherwise the same map instance is returned, and an empty album is never shifted.
     */
    private HashMap<Integer, Integer> toAlbumSelectedPositions(HashMap<Integer, Integer> selectedPhotoPositions) {
        HashMap<Integer, Integer> selectedAlbumPositions = new HashMap<>();
        ArrayList<Photo> photos = mDirectoryEntities.get(photoPath).getPhotos();
        if (photos.size() > 0 && photos.get(0).getType() == IImageItem.TYPE_BTN) {
            Collection<Integer> values = selectedPhotoPositions.values();
            for (Integer p : values) {
                selectedAlbumPositions.put(p + 1, p + 1);
            }
        } else {
            selectedAlbumPositions = selectedPhotoPositions;
        }
        return selectedAlbumPositions;
    }

    /**
     * Reverse of toAlbumSelectedPositions: when the album starts with the camera entry, each value
     * is shifted down by one and used as both key and value, so {1→1, 4→4} becomes {0→0, 3→3};
     * otherwise the input map itself is returned.
     */
    private HashMap<Integer, Integer> toPhotoSelectedPositions(HashMap<Integer, Integer> selectedAlbumPositions) {
        HashMap<Integer, Integer> selectedPhotoPositions = new HashMap<>();
        ArrayList<Photo> photos = mDirectoryEntities.get(photoPath).getPhotos();
        if (photos.size() > 0 && photos.get(0).getType() == IImageItem.TYPE_BTN) {
            Collection<Integer> values = selectedAlbumPositions.values();
            for (Integer p : values) {
                selectedPhotoPositions.put(p - 1, p - 1);
            }
        } else {
            selectedPhotoPositions = selectedAlbumPositions;
        }
        return selectedPhotoPositions;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutResId() {
        // onCreate calls findViewById right after super.onCreate, so it relies on this layout
        // being set as the content view by then.
        return R.layout.activity_album;
    }

    @Override
    protected void initBundle() {

    }


    /**
     * The panel is made visible before its 400ms fade-in so the animation can be seen, while the
     * list slides in. The title arrow then points up.
     */
    private void showAlbums() {
        mAlbumsLayout.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(400);
        mAlbumsLayout.startAnimation(animation);
        mAlbumsList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in));

        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select_photos_arrow_up, 0);
    }


    /**
     * The panel is set to GONE only when its 400ms fade-out ends, so it stays visible while it
     * fades. The title text and down arrow change at once.
     */
    private void hideAlbums(String title) {
        mAlbumsList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAlbumsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAlbumsLayout.startAnimation(animation);

        mTitle.setText(title);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select_photos_arrow_down, 0);

    }

    class AlbumAdapter extends BaseRecyclerAdapter<Album, AlbumHolder> {

        private final int width;

        public AlbumAdapter(Context context) {
            super(context);

            // 80dp converted to pixels once, when the adapter is built.
            width = ScreenUtils.dp2Px(80);
        }

        @Override
        protected AlbumHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int itemViewType) {
            AlbumHolder holder = new AlbumHolder(inflater.inflate(R.layout.ah_item_choose_album, viewGroup, false));
            return holder;
        }

        @Override
        protected void onBindItemViewHolder(AlbumHolder holder, int itemViewType, final Album item, int position) {
            // The row label is the last path segment, so "/DCIM/Camera" shows "Camera"; a path
            // with no slash gives lastIndexOf -1, and the whole path is shown. The photo count
            // follows, as in "Camera (12)".
            String title = item.getAlbumPath().substring(item.getAlbumPath().lastIndexOf("/") + 1, item.getAlbumPath().length());
            holder.title.setText(title + " (" + item.getPhotos().size() + ")");
            // Albums with no thumbnail get a plain grey placeholder instead of loading an image.
            if (TextUtils.isEmpty(item.getThumbnailUri())) {
                holder.logo.setImageDrawable(new ColorDrawable(AlbumActivity.this.getResources().getColor(R.color.color05_cccccc)));
            } else {
                holder.logo.setRadius(8)
                        .setLocalImageUrl(item.getThumbnailUri());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The album is looked up in the map by its path, and photoPath is switched
                    // before the grid is refilled so that later results and deletions read the
                    // same album the user sees.
                    Album directoryEntity = mDirectoryEntities.get(item.getAlbumPath());
                    photoPath = item.getAlbumPath();
                    mPhotoAdapter.setPhotos(directoryEntity.getPhotos());
                    hideAlbums(directoryEntity.getAlbumTitle());
                }
            });

        }
    }

    /**
     * Holds the thumbnail and name views of one album row, found once when the row is inflated.
     */
    class AlbumHolder extends RecyclerView.ViewHolder {
        public AHImageView logo;
        public TextView title;

        public AlbumHolder(View itemView) {
            super(itemView);
            logo = (AHImageView) itemView.findViewById(R.id.item_choose_album_icon);
            title = (TextView) itemView.findViewById(R.id.item_choose_album_name);
        }
    }

}
