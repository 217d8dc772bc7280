/*
 * Photo-picker grid that lays out a fixed set of square cells and keeps the chosen images, plus an
 * audio path and a video path stored on the adapter. It redraws the cells through
 * ChoosePhotosAdapter whenever that data changes. initView must run first: it sizes the grid,
 * builds the adapter and inflates the cells, and each cell sends its taps to showPicSelectDialog.
 * That method opens an add-media dialog or launches a viewer or picker activity, setting choosing
 * so that the host's forwarded onActivityResult handles the next result. Each result updates
 * photos or a media path and then calls setUI to redraw.
 */
package com.belsatra.weixiao.view.customview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.other.ChoosePhotosActivity;
import com.belsatra.weixiao.view.activity.other.ImageFolderActivity;
import com.belsatra.weixiao.view.activity.smallvideo.ShootVideoActivity;
import com.belsatra.weixiao.view.activity.smallvideo.SmallVideoDetailActivity;
import com.belsatra.weixiao.view.adapter.ChoosePhotosAdapter;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ChoosePhotosView extends LinearLayout {

    private static final String TAG = ChoosePhotosView.class.getSimpleName();
    /**
     * Passed to every permission request in permission(), so the host sees one code whichever
     * permission was missing.
     */
    private static final int PERMISSION_REQUESTCODE = 999;//权限id

    /**
     * File path returned by the camera launch in permission(); case 1001 of onActivityResult reads
     * the new photo from it.
     */
    private String path;
    /**
     * Current selection. It is replaced, not mutated, by album, viewer and restore results, so the
     * adapter is handed the new list again in setUI.
     */
    private ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
    /**
     * Cell views in creation order, so the index in this list equals the cell position passed to
     * showPicSelectDialog.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private int columnSize;
    private int rowSize;
    private int maxSize;
    private int photoWidth;
    private ChoosePhotosAdapter adapter;
    private SimpleCallback callback;
    private LinearLayout ll_choose_photos;

    private Activity activity;
    private Fragment fragment;
    /**
     * True only between launching an activity from this view and receiving its result;
     * onActivityResult ignores results while it is false.
     */
    private boolean choosing = false;
    /**
     * Zero means photos only; any positive value adds one grid cell and the audio and video
     * options in the add dialog.
     */
    public int mediaStatus = 0;

    public ChoosePhotosView(Context context) {
        super(context);
    }

    public ChoosePhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public ChoosePhotosView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ChoosePhotosView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initView(Activity activity, int columnSize, int maxSize, int width) {
        initView(activity, columnSize, maxSize, width, 0);
    }

    public void initView(Fragment fragment, int columnSize, int maxSize, int width) {
        initView(fragment, columnSize, maxSize, width, 0);
    }

    public void initView(Fragment fragment, int columnSize, int maxSize, int width, int mediaStatus) {
        this.fragment = fragment;
        this.columnSize = columnSize;
        this.mediaStatus = mediaStatus;
        this.maxSize = maxSize;
        // Ceiling division, so a partial last row still gets a row: maxSize 9 and columnSize 4
        // give (9 + 3) / 4 = 3 rows.
        this.rowSize = (maxSize + columnSize - 1) / columnSize;
        adapter = new ChoosePhotosAdapter(photos, maxSize);
        // Subtracts the 2dp gaps between columns before splitting the width. With width 1080,
        // density 3 and 3 columns, the gaps take 2 * 2 * 3 = 12, and each cell is 1068 / 3 = 356
        // pixels square.
        int tempwidth = (int) (width - 2 * (columnSize - 1) * ConfigDao.getInstance().getDensity());
        photoWidth = tempwidth / columnSize;
        choosing = false;
        initUI();
    }

    /**
     * Same setup as the Fragment overload, except that results are launched and the adapter is
     * redrawn against the Activity. Callers must pick one overload, since initUI inflates from
     * whichever host is non-null.
     */
    public void initView(Activity activity, int columnSize, int maxSize, int width, int mediaStatus) {
        this.activity = activity;
        this.columnSize = columnSize;
        this.mediaStatus = mediaStatus;
        this.maxSize = maxSize;
        this.rowSize = (maxSize + columnSize - 1) / columnSize;
        adapter = new ChoosePhotosAdapter(photos, maxSize);
        int tempwidth = (int) (width - 2 * (columnSize - 1) * ConfigDao.getInstance().getDensity());
        photoWidth = tempwidth / columnSize;
        choosing = false;
        initUI();
    }

    private void initUI() {
        // The parent row container must already exist in this view's children, so the layout has
        // to be inflated before initView runs.
        ll_choose_photos = (LinearLayout) findViewById(R.id.ll_choose_photos_parent);
        for (int i = 0; i < rowSize; i++) {
            LinearLayout llChild = (LinearLayout) LayoutInflater.from(activity == null ? fragment.getActivity() : activity).inflate(R.layout.layout_choose_photos_child, null);
            for (int j = 0; j < columnSize; j++) {
                // Row-major index. In a 3-column grid, row 1, column 2 is cell 5, which is also
                // its index in views.
                final int position = i * columnSize + j;
                int tempMaxSize = maxSize;
                // The extra slot when media is enabled leaves room for an add cell beside maxSize
                // photos. Cells are still bounded by the rowSize * columnSize grid.
                if (mediaStatus > 0) {
                    tempMaxSize++;
                }
                if (position < tempMaxSize) {
                    View childView = LayoutInflater.from(activity == null ? fragment.getActivity() : activity).inflate(R.layout.item_status_photo, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(photoWidth, photoWidth);
                    int padding = (int) (2 * ConfigDao.getInstance().getDensity());
                    // Only cells past the first row or column get a top or left margin, so the
                    // gaps total exactly what photoWidth subtracted.
                    if (i > 0 && j > 0) {
                        lp.setMargins(padding, padding, 0, 0);
                    } else if (i > 0) {
                        lp.setMargins(0, padding, 0, 0);
                    } else if (j > 0) {
                        lp.setMargins(padding, 0, 0, 0);
                    }
                    childView.setLayoutParams(lp);
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            showPicSelectDialog(position);
                        }
                    });
                    views.add(childView);
                    llChild.addView(childView);
                }
            }
            ll_choose_photos.addView(llChild);
        }
        setUI();
    }

    private static final int CODE_DELETE = 112123;

    /**
     * The host must forward its own onActivityResult here. The flag is cleared before the switch,
     * so a result is handled at most once per launch.
     */
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (choosing) {
            choosing = false;
        } else {
            return;
        }
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    ExifInterface exifInterface = null;
                    try {
                        // Reading EXIF can fail, for example if the file was not written. The
                        // photo is then dropped, because the add below needs exifInterface.
                        exifInterface = new ExifInterface(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (exifInterface != null) {
                        int rotate = exifInterface.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, -1);
                        // The rotation comes from the EXIF orientation tag, or -1 when the tag is
                        // missing.
                        ImageItem imageItem = new ImageItem("111", path,
                                new Date(System.currentTimeMillis()), rotate);
                        photos.add(imageItem);
                        setUI();
                    }
                }
                break;
            // Shared by the image viewer and the video detail screen. The viewer returns the
            // surviving "urls" and the video screen returns the deleted "path".
            case CODE_DELETE:
                if (data != null) {
                    if (data.hasExtra("urls")) {
                        String[] urls = data.getStringArrayExtra("urls");
                        if (urls != null) {
                            ArrayList<ImageItem> tempList = new ArrayList<>();
                            // Keeps only photos whose path is still listed, in the original order.
                            // A path listed twice adds the matching photo twice.
                            for (ImageItem item : photos) {
                                for (String string : urls) {
                                    if (string.equals(item.imagePath)) {
                                        tempList.add(item);
                                    }
                                }
                            }
                            photos = tempList;
                            setUI();
                        }
                    } else if (data.hasExtra("path")) {
                        String pathdel = data.getStringExtra("path");
                        if (!StringUtil.isEmpty(pathdel)) {
                            // The video is removed only when the returned path matches the stored
                            // one, which also deletes the file.
                            if (pathdel.equals(adapter.videoPath)) {
                                deleteVideo();
                                setUI();
                            }
                        }
                    }
                }
                break;
            case 60000:
                // The album picker returns the full new selection, which replaces photos. Without
                // a list the grid is only redrawn.
                if (data != null && data.hasExtra("list")) {
                    photos = (ArrayList<ImageItem>) data.getSerializableExtra("list");
                }
                setUI();
                break;
            case 20002:
                if (resultCode == Activity.RESULT_OK) {
                    // A shot video replaces any stored video path. Only the adapter is refreshed,
                    // because photos are unchanged.
                    adapter.videoPath = data.getStringExtra("path");
                    adapter.notifyDataSetChanged(views, activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must not be called before initView, since adapter is created there.
     */
    public void setUI() {
        adapter.setPhotos(photos);
        adapter.notifyDataSetChanged(views, activity);
    }

    public void showPicSelectDialog(final int position) {
        int tn;
        if (null == photos) {
            tn = 0;
        } else {
            tn = photos.size();
        }
        final int temp = tn;
        //判断是否显示视频
        if (!StringUtil.isEmpty(adapter.videoPath)) {
            Intent intent = new Intent(activity, SmallVideoDetailActivity.class);
            intent.putExtra("path", adapter.videoPath);
            intent.putExtra("needDeleteBtn", true);
            activity.startActivityForResult(intent, CODE_DELETE);
            choosing = true;
        } else if (position == temp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final CharSequence[] items;
            // Choices depend on mode and current content. With media enabled, no audio and 0
            // photos, all four appear. With maxSize photos, only the recording option appears, and
            // with some photos the video option is dropped. A stored audio path limits the choice
            // to the two photo options.
            if (0 == mediaStatus) {
                items = new CharSequence[]{"拍照", "从相册中选择"};
            } else {
                if (!StringUtil.isEmpty(adapter.amrPath)) {
                    items = new CharSequence[]{"拍照", "从相册中选择"};
                } else {
                    if (temp == maxSize) {
                        items = new CharSequence[]{"录音"};
                    } else if (temp > 0) {
                        items = new CharSequence[]{"拍照", "从相册中选择", "录音"};
                    } else {
                        items = new CharSequence[]{"拍照", "从相册中选择", "录音", "小视频"};
                    }
                }
            }
            final CharSequence[] sequences = items;
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if ("拍照".equals(sequences[which])) {
                        permission();

                    } else if ("从相册中选择".equals(sequences[which])) {
                        choosing = true;
                        // The picker reads its limit from this static field, so it is set right
                        // before each launch.
                        ChoosePhotosActivity.maxNum = maxSize;
                        Intent intent = new Intent(activity, ImageFolderActivity.class);
                        intent.putExtra("list", photos);
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, 60000);
                        } else {
                            activity.startActivityForResult(intent, 60000);
                        }
                    } else if ("小视频".equals(sequences[which])) {
                        choosing = true;
                        Intent intent = new Intent(activity, ShootVideoActivity.class);
                        intent.putExtra("type", 20002);
                        activity.startActivityForResult(intent, 20002);
                    } else if ("录音".equals(sequences[which])) {
                        if (callback != null) {
                            // Recording is handed to the host through the callback with code -100.
                            // This view does not record.
                            callback.onCallback(-100);
                        }
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
            if (callback != null) {
                // Tells the host that the add dialog opened, using -1. A photo tap instead passes
                // its non-negative position.
                callback.onCallback(-1);
            }
        } else if (position < temp) {
            showPhotos(position);
            if (callback != null) {
                callback.onCallback(position);
            }
        }

    }

    /**
     * 获取图片url
     */
    public String[] getUrls() {
        // Paths are in the same order as photos, so an index into this array matches the cell
        // position.
        int count = photos.size();
        String[] finalUrls = new String[count];
        for (int i = 0; i < count; i++) {
            finalUrls[i] = photos.get(i).imagePath;
        }
        return finalUrls;
    }

    public String getAmrPath() {
        return adapter.amrPath;
    }

    public void setAmrPath(String amrPath) {
        adapter.amrPath = amrPath;
    }

    public String getVideoPath() {
        return adapter.videoPath;
    }

    private void showPhotos(int position) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("type", ImagePagerActivity.EXTRA_IMAGE_LOCAL);
        intent.putExtra("image_urls", getUrls());
        intent.putExtra("image_index", position);
        // Starts the viewer at the tapped photo. Its result comes back under CODE_DELETE with the
        // photos that remain.
        activity.startActivityForResult(intent, CODE_DELETE);
        choosing = true;
    }

    public int getPhotosSize() {
        if (null == photos) {
            return 0;
        } else {
            return photos.size();
        }
    }

    public ArrayList<ImageItem> getPhotos() {
        if (null == photos) {
            // Lazily replaces a null list, for example after a caller passed null to setPhotos, so
            // callers can add to the returned list.
            photos = new ArrayList<>();
        }
        return photos;
    }

    public ArrayList<ImageItem> getLocalPhotos() {
        ArrayList<ImageItem> tempPhotos = new ArrayList<>();
        if (null != photos) {
            for (ImageItem item : photos) {
                // Filters on isLocalImage, so a mix of loaded and newly picked images returns only
                // the latter.
                if (item.isLocalImage) {
                    tempPhotos.add(item);
                }
            }
        }
        return tempPhotos;
    }

    /**
     * The list is kept by reference, so later changes by the caller show in the next redraw.
     */
    public void setPhotos(ArrayList<ImageItem> photos) {
        this.photos = photos;
        setUI();
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    private int getPhotoWidth() {
        return photoWidth;
    }

    /**
     * The media paths live on the adapter, so they are saved only after initView has created it.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("photos", photos);
        if (null != adapter) {
            outState.putSerializable("amrPath", adapter.amrPath);
            outState.putSerializable("videoPath", adapter.videoPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key leaves an empty selection instead of null. The redraw happens only if
        // initView already ran.
        photos = (ArrayList<ImageItem>) savedInstanceState.getSerializable("photos");
        if (null == photos) {
            photos = new ArrayList<>();
        }
        if (null != adapter) {
            adapter.amrPath = savedInstanceState.getString("amrPath");
            adapter.videoPath = savedInstanceState.getString("videoPath");
            setUI();
        }
    }

    public void deleteAmr() {
        // The file is deleted first and the path is then cleared, so the dialog offers
        // audio-related choices as if nothing were recorded.
        FileUtil.delete(adapter.amrPath);
        adapter.amrPath = null;
    }

    public void deleteVideo() {
        FileUtil.delete(adapter.videoPath);
        adapter.videoPath = null;
    }

    /**
     * Each missing permission is requested separately with the same request code; the camera opens
     * only when both camera and storage are already granted.
     */
    private void permission() {
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {//表示未授权时
            //进行授权
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUESTCODE);
            // The toast shows together with the request, not after a denial. After granting, the
            // camera opens only on a later call of this method.
            Toast.makeText(activity, "摄像头权限被拒绝，请到设置中开启相关权限", Toast.LENGTH_SHORT).show();

        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUESTCODE);
            Toast.makeText(activity, "存储权限被拒绝，请到设置中开启相关权限", Toast.LENGTH_SHORT).show();

        } else if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            // Set before launching so that the camera result is accepted. The returned path is
            // what case 1001 reads.
            choosing = true;
            path = PictureTools.taskCameraPhotoForCircle(activity, 12);
        }
    }

}
