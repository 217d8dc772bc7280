/*
 * Binds a list of question entries into rows of item_question, showing each question's type in
 * brackets, its difficulty and its HTML body in a height-limited web view through HtmlUtils. The
 * list is supplied at construction and replaced wholesale by addData, which also triggers a
 * redraw. In the normal mode each row's box icon becomes a delete icon that reports the row
 * position to the registered ISelectorListener; in homework-detail mode that icon is hidden. Rows
 * reuse their inflated views through a holder stored in the view tag.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.HtmlUtils;
import com.belsatra.weixiao.controller.utils.MaxHeightWebView;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;

import java.util.List;

public class QuestionsByIdsAdapter extends BaseAdapter {
    private static final String TAG = "QuestionsByIdsAdapter";

    private List<QuestionsByIdsEntity.DataBean> mQuestionList;
    private Context mContext;
    private ISelectorListener mListener;
    /**
     * Set only by the three-argument constructor; when true, rows are read-only and hide the box
     * icon.
     */
    private boolean isHomeworkDetail = false;

    public ISelectorListener getListener() {
        return mListener;
    }

    public QuestionsByIdsAdapter(Context context, List<QuestionsByIdsEntity.DataBean> mQuestionList) {
        this.mContext = context;
        this.mQuestionList = mQuestionList;
    }

    public QuestionsByIdsAdapter(Context context, List<QuestionsByIdsEntity.DataBean> mQuestionList, boolean isHomeworkDetail) {
        this.mContext = context;
        this.mQuestionList = mQuestionList;
        this.isHomeworkDetail = isHomeworkDetail;
    }

    public void setListener(ISelectorListener listener) {
        mListener = listener;
    }

    /**
     * Replaces rather than appends: the given list becomes the backing list, and that same
     * reference is read by every later getCount and getView.
     */
    public void addData(List<QuestionsByIdsEntity.DataBean> list) {
        mQuestionList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before data arrives.
        return mQuestionList != null ? mQuestionList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mQuestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionsByIdsEntity.DataBean entity = mQuestionList.get(position);
        QuestionsViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder kept
        // in the tag avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question, null);
            holder = new QuestionsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QuestionsViewHolder) convertView.getTag();
        }
        holder.typeTv.setText("[" + entity.getTypeName() + "]");
        // The degree is printed followed by ".0", so a degree of 3 shows as "难度 3.0".
        holder.diffTv.setText("难度 " +entity.getDegree() +".0");

        // The branch depends only on the adapter-wide flag, so within one adapter every row takes
        // the same branch.
        if (isHomeworkDetail){
            holder.boxIv.setVisibility(View.GONE);
        } else {
            holder.boxIv.setImageResource(R.drawable.pig_del_question);
            // The listener is rebound on every bind, so the captured position always matches the
            // row currently shown.
            holder.boxIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.listener(position);
                }
            });
        }

        //呈现question
        HtmlUtils.setWebViewByHardware(holder.contentWv, entity.getQuestionHtml(),true,false,false);
        return convertView;
    }

    /**
     * Caches the four child views of item_question for reuse.
     */
    class QuestionsViewHolder {
        public QuestionsViewHolder(View itemView) {
            typeTv = (TextView) itemView.findViewById(R.id.question_type);
            diffTv = (TextView) itemView.findViewById(R.id.diff_degree);
            contentWv = (MaxHeightWebView) itemView.findViewById(R.id.wv_question_content);
            boxIv = (ImageView) itemView.findViewById(R.id.iv_box);
        }

        TextView typeTv;
        TextView diffTv;
        MaxHeightWebView contentWv;
        ImageView boxIv;
    }

    /**
     * Receives the list position of the row whose delete icon was tapped.
     */
    public interface ISelectorListener {
        void listener(int position);
    }
}
