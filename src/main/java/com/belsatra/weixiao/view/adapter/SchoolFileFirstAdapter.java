/*
 * Adapter that keeps a context and a file list entity but reports zero rows and returns no view,
 * so a list using it shows nothing. Its holder looks up a file row's icon, name, date and expand
 * controls.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.FileListEntity;

public class SchoolFileFirstAdapter extends BaseAdapter {

    private Context mContext;
    private FileListEntity mEntity;
    private static final String TAG = "SchoolFileFirstAdapter";

    public SchoolFileFirstAdapter(Context context, FileListEntity fileListEntity){
        mContext = context;
        mEntity = fileListEntity;
    }

    @Override
    public int getCount() {
        // With a count of zero, the list never asks for a view.
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    /**
     * Holds the views of one file row.
     */
    class FileFirstViewHolder {
        //文档或文件夹的虚拟图标
        ImageView mFileImg;
        //文件名称
        TextView mFileNameTv;
        //文件日期
        TextView mFileDataTv;
        //右侧布局
        LinearLayout mRightClickLayout;
        //右侧展开箭头
        ImageView mRightArrowIv;
        //底部展开布局
        LinearLayout mSpreadLayout;

        /**
         * mRightClickLayout and mSpreadLayout both look up R.id.ll_file_spread, so both fields
         * point to the same view.
         */
        private void initHolder(View view){
            mFileImg = (ImageView) view.findViewById(R.id.iv_file);
            mFileNameTv = (TextView) view.findViewById(R.id.tv_file_name);
            mFileDataTv = (TextView) view.findViewById(R.id.tv_file_date);
            //右侧布局
            mRightClickLayout = (LinearLayout) view.findViewById(R.id.ll_file_spread);
            //右侧展开箭头
            mRightArrowIv = (ImageView) view.findViewById(R.id.iv_file_spread);
            //底部展开布局
            mSpreadLayout = (LinearLayout) view.findViewById(R.id.ll_file_spread);
        }
    }
}
