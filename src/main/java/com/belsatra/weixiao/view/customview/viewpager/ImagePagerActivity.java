/*
 * Full-screen pager for the images named in the launching intent, with a title-bar button that
 * deletes the current image in local mode (type 1) and saves it to storage for any other type.
 * onCreate reads the extras, then builds the bar, the adapter and the page indicator;
 * onPageSelected keeps index and the button visibility in step with the visible page. Deleting
 * rebuilds urls without the current entry, returns the new array as the activity result and
 * reloads the pager, finishing when none remain. Saving fetches the bitmap on a worker thread and
 * reports back through handler, which shows a toast and closes the loading dialog.
 */
package com.belsatra.weixiao.view.customview.viewpager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class ImagePagerActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final int Check_IMAGE = 2;
    public static final int EXTRA_IMAGE_LOCAL = 1;

    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private String[] urls;
    private ImageViewPagerAdapter pagerAdapter;
    private LinearLayout rightTextLL;
    private Intent intent;
    /**
     * index is the page the button acts on; only onPageSelected and resetUI change it, so it
     * starts at 0.
     */
    private int type, index;
    private String title;
    private Dialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        initData();
        setUI();
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
    }

    /**
     * Right-button action: local mode asks to delete, and every other type saves the current
     * image.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (type == EXTRA_IMAGE_LOCAL) {
                showDelDialog();
            } else {
                saveBitmap();
            }
        }
    };

    private void initData() {
        intent = getIntent();
        // -1 marks no start page, and setIndexImage then hides the indicator.
        pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, -1);
        // A missing extra gives 0, which is save mode; only 1 (EXTRA_IMAGE_LOCAL) turns on delete
        // mode.
        type = intent.getIntExtra("type", 0);
        if (type == EXTRA_IMAGE_LOCAL) {
            urls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
        } else {
            urls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
            title = intent.getStringExtra("title");
            // A missing or empty title falls back to the image_show string.
            if (title == null || title.equals("")) {
                title = getString(R.string.image_show);
            }
        }
    }

    private void setUI() {
        rightTextLL = (LinearLayout) findViewById(R.id.sub_title_bar_ll_btn_right);
        if (type == EXTRA_IMAGE_LOCAL) {
            updateSubTitleTextBar(getString(R.string.image_show), getString(R.string.btn_del), onClickListener);
        } else {
            updateSubTitleTextBar(title, getString(R.string.save), onClickListener);
            // Must run after rightTextLL is looked up, because it toggles that view.
            decideSaveVisible();
        }
        mPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        pagerAdapter = new ImageViewPagerAdapter(this);
        // The adapter gets the urls before it is attached, otherwise getCount would report 0
        // pages.
        pagerAdapter.setUrls(urls);
        mPager.setAdapter(pagerAdapter);

        setIndexImage();
    }

    /**
     * 根据初始图片决定保存按钮是否显示，位置无效时取第一张
     */
    public void decideSaveVisible() {
        int index = pagerPosition;
        // An unset (-1) or out-of-range start, such as 7 with 5 urls, falls back to the first
        // image.
        if (pagerPosition == -1 || pagerPosition >= urls.length) {
            index = 0;
        }
        setImageTitle(index);
    }

    private void setIndexImage() {
        if (pagerPosition != -1) {
            indicator.setVisibility(View.VISIBLE);
            // The indicator arguments are one-based: position 2 of 5 images gives 3 and 5.
            CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount());
            indicator.setText(text);
        } else {
            indicator.setVisibility(View.GONE);
        }

        // Because the listener is set first, moving to a different start page below also runs
        // onPageSelected, which updates index and the button.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                setImageTitle(index);
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // ViewPager clamps -1 to the first page.
        mPager.setCurrentItem(pagerPosition);
    }

    private static final String STATE_POSITION = "STATE_POSITION";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible page, and onCreate reads it back into pagerPosition.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * 显示图片是否可以保存
     */
    public void setImageTitle(int index) {
        // An empty url hides the button in both modes; otherwise local mode always shows it.
        if (StringUtil.isEmpty(urls[index])) {
            rightTextLL.setVisibility(View.GONE);
        } else {
            if (type == EXTRA_IMAGE_LOCAL) {
                rightTextLL.setVisibility(View.VISIBLE);
            } else {
                if (urls[index].toLowerCase().startsWith("http")) {
                    rightTextLL.setVisibility(View.VISIBLE);
                } else {
                    rightTextLL.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showDelDialog() {
        String title = getString(R.string.tip_del_photo);
        String ok = getString(R.string.ok);
        String cancel = getString(R.string.cancel);
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, title, ok, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // delBitmap runs only when the dialog reports the button code 12345; the dialog is
                // dismissed in every case.
                if (which == 12345) {
                    delBitmap();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void delBitmap() {
        // Copies every entry except urls[index] and shifts the later ones down: [a, b, c] with
        // index 1 becomes [a, c], and a single image leaves an empty array.
        int num = urls.length - 1;
        String[] temp = new String[num];
        for (int i = 0; i < num; i++) {
            if (i < index) {
                temp[i] = urls[i];
            } else {
                temp[i] = urls[i + 1];
            }
        }

        Intent intent = new Intent();
        urls = temp;
        // The result is set on every deletion, so the caller gets the latest remaining list under
        // the "urls" extra.
        intent.putExtra("urls", urls);
        setResult(RESULT_OK, intent);
        // With no images left the activity closes instead of showing an empty pager.
        if (urls == null || urls.length == 0) {
            finish();
        } else {
            resetUI();
        }
    }

    private void resetUI() {
        // Moves to the page before the deleted one, or to the first page when index 0 was deleted:
        // deleting index 2 shows index 1.
        pagerPosition = index - 1 < 0 ? 0 : index - 1;
        index = pagerPosition;
        pagerAdapter.setUrls(urls);
        // Setting the adapter again makes the pager rebuild its pages from the new array.
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(pagerPosition);
        setIndexImage();
    }

    private void saveBitmap() {
        // The loading dialog is created once and reused, and handler dismisses it.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        // Glide's blocking get must run off the main thread, so the download happens on a new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is named by the current millisecond count with a .png suffix.
                    String path = FileUtil.getBelsatraFile(System.currentTimeMillis() + ".png");

                    String urlString = urls[index];
                    // SIZE_ORIGINAL requests the image at full size rather than scaled to a view.
                    Bitmap bitmap = Glide.with(ImagePagerActivity.this).load(urlString).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    if (bitmap != null) {
                        PictureTools.saveBitmap(bitmap, path);
                        fileScan(path);
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Any exception, from the download or from the write, is reported as message
                    // 1.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * The handler is created on the activity's thread, so the toast and the dismiss run there;
     * what 0 means saved, and any other value shows the not-found toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                ToastUtil.showLongToast(getString(R.string.tips_save_png));
            } else {
                ToastUtil.showLongToast("图片不存在");
            }
            loadingDialog.dismiss();
        }
    };

    public void fileScan(String path) {
        // Asks the media scanner to index the new file so that galleries list it.
        Uri uri = Uri.parse("file://" + path);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

}
