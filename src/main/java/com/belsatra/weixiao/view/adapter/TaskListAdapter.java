/*
 * Adapts a list of homework entries for a list view, drawing each row with its title, day and
 * month, sender, and icons picked from the entry's version, answer flag and state. Rows are
 * grouped by calendar day (month plus day): a date header shows on the first row of each day, and
 * the last row of a day can show the summed expected minutes for that day. Callers set the data,
 * the hasNext paging flag, the title and the sender mode before the list redraws. Tapping a row
 * opens a screen chosen by version and role, and in sender mode a long press broadcasts a delete
 * request.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.HomeworkContentEntity;
import com.belsatra.weixiao.view.activity.classes.ClassForumDetailActivity;
import com.belsatra.weixiao.view.activity.classes.HomeworkContentActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerCommitActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerQuestionActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.HomeworkReportActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TaskListAdapter extends BaseAdapter {

        private static final String TAG = "TaskListAdapter";
        private Context context;
        private ArrayList<HomeworkContentEntity> dataList;
        private LayoutInflater mInflater;
        /**
         * Two-digit day of month for the header, e.g. a dateline on the 5th gives "05".
         */
        private SimpleDateFormat temp_top = new SimpleDateFormat("dd");
        /**
         * Month number with a 月 suffix for the header, e.g. March gives "03月".
         */
        private SimpleDateFormat temp_bottom = new SimpleDateFormat("MM月");
        /**
         * Month-and-day key used only to test whether two rows fall on the same day; the year is
         * not part of it.
         */
        private SimpleDateFormat temp = new SimpleDateFormat("MMdd");
        /**
         * When true, rows get a long-press delete broadcast and never show the expected-time
         * footer.
         */
        private boolean isSender = false;
        /**
         * Set by the caller; read only for the final row of a full-size list, where it hides the
         * day total because more rows may follow.
         */
        private boolean hasNext;
        private String title;
        /**
         * Passed on to the detail screens opened from a row.
         */
        private long cid;


        public TaskListAdapter(ArrayList<HomeworkContentEntity> list, Context context, long cid) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            dataList = list;
            this.cid = cid;
        }

        public void setData(ArrayList<HomeworkContentEntity> dataList) {
            this.dataList = dataList;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing for a position past the end.
            return position >= dataList.size() ? null : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSender(boolean bool) {
            isSender = bool;
        }

        /**
         * Every visibility the later branches may change is reset or set here on each call,
         * because recycled rows keep the state of the entry they last showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // A new row is inflated and its child views are looked up once, then kept in a
                // ViewHolder stored as the view's tag.
                convertView = mInflater.inflate(R.layout.item_task_list, null);

                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iv_answer = (ImageView) convertView.findViewById(R.id.iv_answer);
                holder.tv_time_top = (TextView) convertView.findViewById(R.id.tv_time_top);
                holder.tv_time_bottom = (TextView) convertView.findViewById(R.id.tv_time_bottom);
                holder.tv_sender = (TextView) convertView.findViewById(R.id.tv_sender);
                holder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
                holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
                holder.tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
                holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
                holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
                holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
                holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
                holder.ll_bg_expect = (LinearLayout) convertView.findViewById(R.id.ll_bg_expect);
                holder.ll_bg_all = (LinearLayout) convertView.findViewById(R.id.ll_bg_all);

                holder.tv_expect = (TextView) convertView.findViewById(R.id.tv_expect);
                // 关联ViewHolder
                convertView.setTag(holder);
            } else {
                // 通过tag找到缓存的布局
                holder = (ViewHolder) convertView.getTag();
            }
            final HomeworkContentEntity entity = dataList.get(position);
            holder.tv_see.setVisibility(View.GONE);
            holder.tv_reply.setVisibility(View.GONE);
            holder.tv_title.setText(entity.title);
            // dateline is in seconds, so it is multiplied by 1000 to get the milliseconds Date
            // expects.
            String time_top = temp_top.format(new Date(entity.dateline * 1000L));
            holder.tv_time_top.setText(time_top);
            String time_bottom = temp_bottom.format(new Date(entity.dateline * 1000L));
            holder.tv_time_bottom.setText(time_bottom);
            holder.tv_sender.setText(entity.name);
            holder.tv_complete.setVisibility(View.GONE);

            // Versions 6 and 9 always show the online-homework icon; the completed count only
            // appears when answer is 1.
            if (entity.version == 6 || entity.version == 9) {
                if (entity.answer == 1) {
                    holder.tv_complete.setVisibility(View.VISIBLE);
                    holder.tv_complete.setText(entity.finished + "");
                }
                holder.iv_answer.setVisibility(View.VISIBLE);
                holder.iv_answer.setImageResource(R.drawable.icon_homework_online);

                // Only parents and students see a state badge: state 3 shows the unanswered icon,
                // 2 the completed icon, and any other state hides it.
                if (AccountController.isParentOrStudent()) {
                    holder.iv_state.setVisibility(View.VISIBLE);
                    if (entity.state == 3) {
                        holder.iv_state.setImageResource(R.drawable.icon_homework_unanswer);
                    } else if (entity.state == 2) {
                        holder.iv_state.setImageResource(R.drawable.icon_homework_complete);
                    } else {
                        holder.iv_state.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_state.setVisibility(View.GONE);
                }
            } else if (entity.version == 5) {
                if (entity.answer == 1) {
                    holder.iv_answer.setVisibility(View.VISIBLE);
                    holder.iv_answer.setImageResource(R.drawable.icon_homework_answer);
                    holder.tv_complete.setVisibility(View.VISIBLE);
                    holder.tv_complete.setText(entity.finished + "");

                    if (AccountController.isParentOrStudent()) {
                        holder.iv_state.setVisibility(View.VISIBLE);
                        if (entity.state == 3) {
                            holder.iv_state.setImageResource(R.drawable.icon_homework_unanswer);
                        } else if (entity.state == 0) {
                            holder.iv_state.setImageResource(R.drawable.icon_homework_uncorrect);
                        } else if (entity.state == 2) {
                            holder.iv_state.setImageResource(R.drawable.icon_homework_complete);
                        }
                    } else {
                        holder.iv_state.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_answer.setVisibility(View.GONE);
                    holder.iv_state.setVisibility(View.GONE);
                }
            } else if (entity.version == 9) {
                if (entity.answer == 1) {
                    holder.iv_answer.setVisibility(View.VISIBLE);
                    holder.iv_answer.setImageResource(R.drawable.icon_homework_answer);
                    holder.tv_complete.setVisibility(View.VISIBLE);
                    holder.tv_complete.setText(entity.finished + "");

                    if (AccountController.isParentOrStudent()) {
                        holder.iv_state.setVisibility(View.VISIBLE);
                        if (entity.state == 3) {
                            holder.iv_state.setImageResource(R.drawable.icon_homework_unanswer);
                        } else if (entity.state == 0) {
                            holder.iv_state.setImageResource(R.drawable.icon_homework_uncorrect);
                        } else if (entity.state == 2) {
                            holder.iv_state.setImageResource(R.drawable.icon_homework_complete);
                        }
                    } else {
                        holder.iv_state.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_answer.setVisibility(View.GONE);
                    holder.iv_state.setVisibility(View.GONE);
                }
            } else {
                holder.iv_answer.setVisibility(View.GONE);
                holder.iv_state.setVisibility(View.GONE);
            }
            holder.ll_bottom.setVisibility(View.GONE);
            // The first row always starts a day, so its header is shown.
            if (position == 0) {
                holder.ll_top.setVisibility(View.VISIBLE);
                holder.ll_time.setVisibility(View.VISIBLE);
            } else {
                // The bottom block appears only on the final row.
                if (position == getCount() - 1) {
                    holder.ll_bottom.setVisibility(View.VISIBLE);
                }
                String time_this = temp.format(new Date(entity.dateline * 1000L));
                String time_under = temp.format(new Date(dataList.get(position - 1).dateline * 1000L));
                // A header is shown only when this row's day differs from the previous row's;
                // otherwise ll_time is made INVISIBLE, not GONE, so it keeps its space and the row
                // stays aligned with those below the header.
                if (!time_this.equals(time_under)) {
                    holder.ll_top.setVisibility(View.VISIBLE);
                    holder.ll_time.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_top.setVisibility(View.GONE);
                    holder.ll_time.setVisibility(View.INVISIBLE);
                }
            }
            if (isSender) {
                holder.ll_bg_expect.setVisibility(View.GONE);
            } else {
                // 是否为最后一条数据，totalTime显示的条件
                if (dataList.size() < Integer.valueOf(context.getString(R.string.size))) {  // 若为最后一条数据，显示该天的总预计时间
                    if (position == dataList.size() - 1) {
                        holder.ll_bg_expect.setVisibility(View.VISIBLE);
                        setExpectTime(holder.tv_expect, position);
                    } else {
                        String time_this = temp.format(new Date(entity.dateline * 1000L));
                        String time_next = temp.format(new Date(dataList.get(position + 1).dateline * 1000L));
                        // Mid-list, the footer goes on the last row of a day, found by comparing
                        // this row's day key with the next row's.
                        if (time_this.equals(time_next)) {
                            holder.ll_bg_expect.setVisibility(View.GONE);
                        } else {
                            holder.ll_bg_expect.setVisibility(View.VISIBLE);
                            setExpectTime(holder.tv_expect, position);
                        }
                    }
                } else {
                    // For a list of at least the size resource, the final row shows the total only
                    // when hasNext is false, because another page may continue the same day.
                    if (position == dataList.size() - 1) {
                        if (hasNext) {
                            holder.ll_bg_expect.setVisibility(View.GONE);
                        } else {
                            holder.ll_bg_expect.setVisibility(View.VISIBLE);
                            setExpectTime(holder.tv_expect, position);
                        }
                    } else {
                        String time_this = temp.format(new Date(entity.dateline * 1000L));
                        String time_next = temp.format(new Date(dataList.get(position + 1).dateline * 1000L));
                        if (time_this.equals(time_next)) {
                            holder.ll_bg_expect.setVisibility(View.GONE);
                        } else {
                            holder.ll_bg_expect.setVisibility(View.VISIBLE);
                            setExpectTime(holder.tv_expect, position);
                        }
                    }
                }
            }

            // The listener is set again on every call so a recycled row opens the entry it now
            // shows.
            holder.ll_bg_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetail(entity);
                }
            });

            if (isSender) {
                // Returning true consumes the long press. The broadcast carries the entry's tid
                // and its list position for a local receiver to act on.
                holder.ll_bg_all.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent deleteIntent = new Intent("ACTION_DELETE_HOMEWORK");
                        deleteIntent.putExtra("tid", entity.tid);
                        deleteIntent.putExtra("index", position);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(deleteIntent);
                        return true;
                    }
                });
            }
            return convertView;
        }

        /**
         * Colours the minutes number blue and the text around it grey. For 45 the text is "总预计完成时间
         * 45 分钟": the number is found at index 8, so 0–8 is grey, 8–10 blue, and from " 分钟" at
         * index 10 to the end, 13, grey again.
         */
        private void setExpectTime(TextView tv_expect, int position) {
            int expect = calculateTotalTime(position);
            String expectText = "总预计完成时间 " + expect + " 分钟";

            SpannableString ss = new SpannableString(expectText);
            ss.setSpan(new ForegroundColorSpan(Color.rgb(102, 102, 102)), 0, expectText.indexOf("" + expect), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.rgb(63, 151, 238)), expectText.indexOf("" + expect), expectText.indexOf("" + expect)
                    + ("" + expect).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.rgb(102, 102, 102)), expectText.indexOf(" 分钟"), expectText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_expect.setText(ss);
        }

        /**
         * 计算当天作业预计总用时
         */
        private int calculateTotalTime(int position) {
            if (position == 0) {
                return dataList.get(0).times;
            } else {
                String time_this = temp.format(new Date(dataList.get(position).dateline * 1000L));
                String time_last = temp.format(new Date(dataList.get(position - 1).dateline * 1000L));
                if (time_this.equals(time_last)) {
                    return dataList.get(position).times + calculateTotalTime(position - 1);
                } else {
                    return dataList.get(position).times;
                }
            }
        }


        class ViewHolder {
            TextView tv_title, tv_time_top, tv_time_bottom, tv_see, tv_reply, tv_sender, tv_complete, tv_expect;
            ImageView iv_answer, iv_state;
            LinearLayout ll_top, ll_bottom, ll_time, ll_bg_expect, ll_bg_all;
        }

        /**
         * Version 1 opens the forum detail; version 9 opens a screen chosen by role and state;
         * every other version opens the homework content screen, with type 1 for version 5, type 2
         * for version 6, and no type otherwise.
         */
        private void gotoDetail(HomeworkContentEntity entity) {
            if (entity.version == 1) {
                Intent intent = new Intent(context, ClassForumDetailActivity.class);
                intent.putExtra("forumsId", entity.tid);
                intent.putExtra("type", 2);
                intent.putExtra("cid", cid);
                intent.putExtra("title", title);
                context.startActivity(intent);
            } else if (entity.version == 9) {
                if (AccountController.isParentOrStudent()) { //学生或家长
                    // A finished homework (state 2) opens the submitted-answers view with the id
                    // as a string; any other state opens the answering screen with the numeric
                    // tid.
                    if (entity.state == 2) {  // 已完成
                        Intent intent = new Intent(context, AnswerCommitActivity.class);
                        intent.putExtra("homeworkId", entity.tid + "");
                        intent.putExtra("ids", entity.qids);
                        intent.putExtra("homeworkName", entity.title);
                        intent.putExtra("status", entity.status);
                        context.startActivity(intent);
                    } else { // 未完成
                        Intent intent = new Intent(context, AnswerQuestionActivity.class);
                        intent.putExtra("ids", entity.qids);
                        intent.putExtra("tid", entity.tid);
                        intent.putExtra("homeworkName", entity.title);
                        intent.putExtra("status",entity.status);
                        context.startActivity(intent);
                    }
                } else {//老师
                    Intent intent = new Intent(context, HomeworkReportActivity.class);
                    intent.putExtra("homeworkId", entity.tid + "");
                    intent.putExtra("homeworkName", entity.title);
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, HomeworkContentActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("tid", entity.tid);
                intent.putExtra("title", title);

                if (entity.version == 5) {
                    intent.putExtra("type", 1);
                } else if (entity.version == 6) {
                    intent.putExtra("type", 2);
                }
                context.startActivity(intent);
            }
        }
    }
