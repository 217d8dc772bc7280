/*
 * Binds a list of FileEntity upload records to rows built from item_document_list. Each row gets a
 * thumbnail or type icon chosen from the file's extension, plus a waiting, failed, retry or
 * progress layout chosen from the entity's numeric state. The extension is stored in entity.exp
 * whenever a list is supplied, and getView reads it. Each bind installs a callback on the entity
 * whose onUpdate refreshes the whole list, so progress pushed into the entity redraws the rows.
 * Row buttons create DocumentListener objects that call OSSManager to stop an upload or queue it
 * again, then refresh.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.List;

public class DocumentUploadListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * The list is held by reference, not copied. DocumentListener and the dialog index into it by
     * the position captured at bind time.
     */
    private List<FileEntity> fileEntityList;

    public DocumentUploadListAdapter(Context context, List<FileEntity> fileEntityList) {
        this.context = context;
        this.fileEntityList = fileEntityList;
        mLayoutInflater = LayoutInflater.from(context);

        // getView calls equalsIgnoreCase on exp, so every entity must have exp filled in before it
        // is shown.
        for (FileEntity entity : fileEntityList) {
            entity.exp = FileUtil.getFileExtension(entity.object);
        }
    }

    /**
     * Replaces the list and fills in exp the same way the constructor does. It does not call
     * notifyDataSetChanged, so the caller must do that to redraw.
     */
    public void setData(List<FileEntity> fileEntityList) {
        this.fileEntityList = fileEntityList;
        for (FileEntity entity : fileEntityList) {
            entity.exp = FileUtil.getFileExtension(entity.object);
        }
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return fileEntityList != null && fileEntityList.size() > 0 ? fileEntityList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fileEntityList != null && fileEntityList.size() > 0 ? fileEntityList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled. A reused row keeps the visibilities its previous item set, so each
        // state branch below sets every view it depends on.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_document_list, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FileEntity entity = fileEntityList.get(position);

        holder.tv_document_name.setText(entity.name);
        // Image files are decoded from the local path and shown as their own thumbnail. Any other
        // extension maps to a fixed icon, for example "DOCX" to the Word icon because the match
        // ignores case.
        if (entity.exp.equalsIgnoreCase("png") || entity.exp.equalsIgnoreCase("jpg") || entity.exp.equalsIgnoreCase("gif")) {
            holder.iv_document_list_pic.setImageBitmap(FileUtil.getBitmapFromSd(entity.path));
        } else {
            String typeMime = entity.exp;
            if (typeMime.equalsIgnoreCase("doc") || typeMime.equalsIgnoreCase("docx")) {
                holder.iv_document_list_pic.setImageResource(R.drawable.icon_file_word);
            } else if (typeMime.equalsIgnoreCase("xls") || typeMime.equalsIgnoreCase("xlsx")) {
                holder.iv_document_list_pic.setImageResource(R.drawable.icon_file_excel);
            } else if (typeMime.equalsIgnoreCase("ppt") || typeMime.equalsIgnoreCase("pptx")) {
                holder.iv_document_list_pic.setImageResource(R.drawable.icon_file_ppt);
            } else if (typeMime.equalsIgnoreCase("pdf")) {
                holder.iv_document_list_pic.setImageResource(R.drawable.icon_file_pdf);
            } else {
                holder.iv_document_list_pic.setImageResource(R.drawable.icon_file_unknow);
            }
        }

        // States 1000 and 1001 share the waiting layout. 1005 shows a red tip with a retry link,
        // 1006 shows only the retry link, and 1002 shows the progress block.
        switch (entity.state) {
            case 1000:
            case 1001:
                holder.ll_document_list_spread.setVisibility(View.GONE);
                holder.rl_download_schedule.setVisibility(View.GONE);
                holder.ll_document_list_reupload.setVisibility(View.GONE);
                holder.tv_document_tip.setVisibility(View.VISIBLE);
                holder.tv_document_tip.setText("等待中...");
                holder.tv_document_tip.setTextColor(context.getResources().getColor(R.color.text_note_color));
                holder.iv_document_list_stop.setVisibility(View.GONE);
                holder.tv_document_list_reupload.setVisibility(View.GONE);
                break;
            case 1005:
                holder.ll_document_list_spread.setVisibility(View.GONE);
                holder.rl_download_schedule.setVisibility(View.GONE);
                holder.tv_document_tip.setVisibility(View.VISIBLE);
                holder.tv_document_tip.setText("上传失败");
                holder.tv_document_tip.setTextColor(context.getResources().getColor(R.color.text_pay_red));
                holder.iv_document_list_stop.setVisibility(View.GONE);
                holder.ll_document_list_reupload.setVisibility(View.VISIBLE);
                holder.tv_document_list_reupload.setVisibility(View.VISIBLE);
                holder.tv_document_list_reupload.setText("重新上传");
                holder.tv_document_list_reupload.setTextColor(context.getResources().getColor(R.color.blue_common));
                // Type 4 makes the click re-queue this entity for upload.
                holder.tv_document_list_reupload.setOnClickListener(new DocumentListener(position, 4));
                break;
            // Same as 1005, except that the tip text is hidden.
            case 1006:
                holder.ll_document_list_spread.setVisibility(View.GONE);
                holder.rl_download_schedule.setVisibility(View.GONE);
                holder.tv_document_tip.setVisibility(View.GONE);
                holder.iv_document_list_stop.setVisibility(View.GONE);
                holder.ll_document_list_reupload.setVisibility(View.VISIBLE);
                holder.tv_document_list_reupload.setVisibility(View.VISIBLE);
                holder.tv_document_list_reupload.setText("重新上传");
                holder.tv_document_list_reupload.setTextColor(context.getResources().getColor(R.color.blue_common));
                holder.tv_document_list_reupload.setOnClickListener(new DocumentListener(position, 4));
                break;
            case 1002:
                holder.ll_document_list_spread.setVisibility(View.VISIBLE);
                holder.iv_document_list_spread.setVisibility(View.GONE);
                holder.rl_download_schedule.setVisibility(View.VISIBLE);
                holder.ll_document_list_reupload.setVisibility(View.GONE);
                holder.tv_document_tip.setVisibility(View.GONE);

                // The size text uses getSize on both byte counts. For example, currentSize 5242880
                // and totalSize 10485760 display as "5.00M/10.00M".
                holder.pb_download.setProgress(entity.progress);
                holder.tv_document_schedule.setText(getSize(entity.currentSize) + "/" + getSize(entity.totalSize));
                holder.tv_document_speed.setText(entity.velocity + "k/s");
                holder.iv_document_list_stop.setVisibility(View.VISIBLE);
                // The click target is the spread container, and type 3 stops this entity's upload.
                holder.ll_document_list_spread.setOnClickListener(new DocumentListener(position, 3));
                holder.tv_document_list_reupload.setVisibility(View.GONE);
                break;
        }

        // Runs on every bind, replacing any earlier callback on the entity with one that refreshes
        // this adapter.
        updateView(entity);
        return convertView;
    }

    private void updateView(FileEntity entity) {
        entity.callback = new FileEntity.FileCallback() {
            @Override
            public void getEntity(FileEntity entity) {

            }

            @Override
            public void onUpdate() {
                // Redraws all rows, not just this entity's row.
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Caches the row's child views. initView hides the stop icon, retry text, spread icon and the
     * extra picture view, so a new row starts with them hidden until a state branch shows them.
     */
    public class ViewHolder {
        private ImageView niv_document_pic, iv_document_list_pic, iv_document_list_spread, iv_document_list_stop;
        private TextView tv_document_name, tv_document_schedule, tv_document_speed, tv_document_tip, tv_document_list_reupload;
        private RelativeLayout rl_download_schedule;
        private ProgressBar pb_download;
        private LinearLayout ll_document_list_reupload, ll_document_list_spread;

        public void initView(View v) {
            niv_document_pic = (ImageView) v.findViewById(R.id.niv_document_list_pic);
            iv_document_list_pic = (ImageView) v.findViewById(R.id.iv_document_list_pic);
            tv_document_name = (TextView) v.findViewById(R.id.tv_document_list_name);
            rl_download_schedule = (RelativeLayout) v.findViewById(R.id.rl_download_list_schedule);
            pb_download = (ProgressBar) v.findViewById(R.id.pb_download);
            tv_document_schedule = (TextView) v.findViewById(R.id.tv_document_list_schedule);
            tv_document_speed = (TextView) v.findViewById(R.id.tv_document_list_speed);
            tv_document_tip = (TextView) v.findViewById(R.id.tv_document_list_tip);
            ll_document_list_reupload = (LinearLayout) v.findViewById(R.id.ll_document_list_reupload);
            ll_document_list_spread = (LinearLayout) v.findViewById(R.id.ll_document_list_spread);
            iv_document_list_spread = (ImageView) v.findViewById(R.id.iv_document_list_spread);
            iv_document_list_stop = (ImageView) v.findViewById(R.id.iv_document_list_stop);
            tv_document_list_reupload = (TextView) v.findViewById(R.id.tv_document_list_reupload);
            tv_document_list_reupload.setVisibility(View.GONE);
            iv_document_list_stop.setVisibility(View.GONE);
            niv_document_pic.setVisibility(View.GONE);
            iv_document_list_spread.setVisibility(View.GONE);
        }
    }

    /**
     * type selects the action: 3 stops the upload and 4 re-queues it. Any other value does
     * nothing.
     */
    class DocumentListener implements View.OnClickListener {

        private int position;
        private int type;

        public DocumentListener(int position, int type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 3:
                    // Looks the entity up again by position when clicked, so it acts on whatever
                    // entity is at that index at that moment.
                    OSSManager.getInstance().stopUpload(fileEntityList.get(position));
                    notifyDataSetChanged();
                    break;
                case 4:
                    FileEntity entity = fileEntityList.get(position);
                    // The entity's path, cid, scope and name are passed back to the queue as they
                    // are, then the list refreshes to show the new state.
                    OSSManager.getInstance().addToUploadQueue(entity.path,entity.cid,entity.scope,entity.name);
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Shows a yes/no confirmation. Deletion of the local file runs only when the dialog reports
     * which == 12345. The dialog is dismissed in every case.
     */
    private void showDeleteDialog(final int position) {
        String text = "确定删除该文件？";
        CustomDialog.createCustomDialogCommon(context, text, "是", "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 12345) {
                    // 删除文件。
                    OSSManager.getInstance().deleteLocalFile(fileEntityList.get(position));
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Treats f as a byte count. Values of at least 1073741824 are shown in G and everything
     * smaller in M. For example, 2147483648 becomes "2.00G" and 524288 becomes "0.50M".
     */
    public static String getSize(float f) {
        String s = "M";
        if (f >= (1024 * 1024 * 1024)) {
            f /= (1024 * 1024 * 1024);
            s = "G";
        } else {
            f /= (1024 * 1024);
        }
        // Exactly zero prints as "0M" rather than "0.00M". Any non-zero value gets two decimals,
        // formatted in the default locale.
        if(f == 0) {
            return "0" + s;
        } else {
            return String.format("%.2f", f) + s;
        }
    }
}
