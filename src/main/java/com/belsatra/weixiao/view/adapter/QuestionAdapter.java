/*
 * Shows a list of questions, each with its type in brackets, a difficulty label, a selection box
 * and the question HTML in a height-limited web view. The adapter starts empty and gets rows from
 * addData. A tap on the box does not change any selection here: it passes the row position to the
 * ISelectorListener, which must update the entity's selected flag and refresh the list for the box
 * image to change.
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
import com.belsatra.weixiao.model.jentity.QuestionsEntity;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {

    private static final String TAG = "QuestionAdapter";
    private Context mContext;
    /**
     * Created empty in the constructor and refilled in place by addData.
     */
    private List<QuestionsEntity.DataBean.ListBean> mQuestionList;

    /**
     * Must be set through setListener before any box is tapped, because the click handler calls it
     * directly.
     */
    private ISelectorListener mListener;

    public ISelectorListener getListener() {
        return mListener;
    }

    public void setListener(ISelectorListener listener) {
        mListener = listener;
    }

    /**
     * Receives the adapter position of the question whose box was tapped.
     */
    public interface ISelectorListener{
        void listener(int pos);
    }


    public QuestionAdapter(Context context,List<QuestionsEntity.DataBean.ListBean> questionList) {
        mContext = context;
        mQuestionList = new ArrayList<>();
    }

    /**
     * Replaces the current questions with the given ones (clear, then addAll), rather than
     * appending.
     */
    public void addData(List<QuestionsEntity.DataBean.ListBean> questionList) {
        mQuestionList.clear();
        mQuestionList.addAll(questionList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mQuestionList != null ? mQuestionList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mQuestionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        QuestionsViewHolder holder;
        // The entity is read before the view is bound, so position i must be in range.
        QuestionsEntity.DataBean.ListBean entity = mQuestionList.get(i);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_question, null);
            holder = new QuestionsViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (QuestionsViewHolder) view.getTag();
        }
        holder.typeTv.setText("[" + entity.getTypeName() + "]");
        // Appends ".0" to the degree text, so a degree of 3 is shown as "难度 3.0".
        holder.diffTv.setText("难度 " + entity.getDegree() + ".0");
        // The box image comes only from the entity's flag, so it changes after the listener
        // updates the flag and the list is redrawn.
        boolean isSelected = entity.isSelected();
        if (isSelected) {
            holder.boxIv.setImageResource(R.drawable.pig_question_choose);
        } else {
            holder.boxIv.setImageResource(R.drawable.pig_question_unchoose);
        }
        // The listener is replaced on every bind so that it reports this row's position, not the
        // position a recycled view last had.
        holder.boxIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.listener(i);
            }
        });

        // The HTML is loaded again on every bind, so a recycled row's web view shows the current
        // question.
        HtmlUtils.setWebViewByHardware(holder.contentWv, entity.getQuestionHtml(), true, false, false);

        return view;
    }

    class QuestionsViewHolder {
        TextView typeTv;
        TextView diffTv;
        MaxHeightWebView contentWv;
        ImageView boxIv;

        public QuestionsViewHolder(View view) {
            typeTv = (TextView) view.findViewById(R.id.question_type);
            diffTv = (TextView) view.findViewById(R.id.diff_degree);
            contentWv = (MaxHeightWebView) view.findViewById(R.id.wv_question_content);
            boxIv = (ImageView) view.findViewById(R.id.iv_box);

        }
    }

}
