/*
 * Shows a list of subject names in a RecyclerView and marks one row as selected. The selected
 * index pos comes from the constructor or setPos, and each bind compares the row's position with
 * it to pick a highlight color and show or hide an underline. A tap on a row only reports its
 * position to the ItemListener. The adapter never changes pos itself, so the caller must call
 * setPos and then refresh, for example with notifyDataSetChanged, to move the highlight.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;

import java.util.List;

public class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.SubjectViewHolder> {
    private static final String TAG = "SubjectsAdapter";
    private Context context;
    private List<String> list;
    /**
     * Index of the highlighted row. A value outside 0..size-1, such as -1, highlights no row.
     */
    private int pos;
    private ItemListener itemListener;

    /**
     * Callback the host implements to learn which row was tapped.
     */
    public interface ItemListener {
        void listener(int position);
    }

    /**
     * Changes only the stored index. Rows already bound keep their look until they are rebound.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public SubjectsAdapter(Context context, List<String> list, int position) {
        this.context = context;
        this.list = list;
        pos = position;
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so no parent layout params are applied to the item root.
        View view = LayoutInflater.from(context).inflate(R.layout.item_subjects, null);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, final int position) {
        // Both branches set color and visibility because holders are recycled; without the else, a
        // reused row would stay highlighted. For example, with pos 2, row 2 gets the blue title
        // and a visible line, while rows 0, 1 and 3 get the note color and a hidden line.
        if (pos == position) {
            holder.subjectNameTv.setTextColor(context.getResources().getColor(R.color.qb_title_blue));
            holder.lineTv.setVisibility(View.VISIBLE);
        } else {
            holder.subjectNameTv.setTextColor(context.getResources().getColor(R.color.text_note_color));
            holder.lineTv.setVisibility(View.GONE);
        }
        holder.subjectNameTv.setText(list.get(position));

        // A new listener is set on every bind so the captured position matches the row this holder
        // now shows.
        holder.itemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.listener(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return list != null ? list.size() : 0;
    }

    class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView subjectNameTv;
        TextView lineTv;
        RelativeLayout itemRl;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            subjectNameTv = (TextView) itemView.findViewById(R.id.tv_subject_name);
            lineTv = (TextView) itemView.findViewById(R.id.tv_line);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }
}
