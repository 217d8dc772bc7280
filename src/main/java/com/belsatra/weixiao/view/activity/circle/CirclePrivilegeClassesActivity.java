/*
 * Lets the user pick classes from the list passed in "myClasses" and returns the picks under
 * "classes" with RESULT_OK. When "classTag" is 1, the passed "classes" are pre-ticked by matching
 * each class's tagid to their cid. initMyClasses then rebuilds the list with an extra row at index
 * 0 (tagid 0, empty name). That row starts ticked only when every class was pre-ticked, and the
 * adapter recalculates it via checkTitleSelected after each toggle. The confirm button hands back
 * adapter.getSelectedItems, or shows a toast if nothing is chosen.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.PrivilegeClassAdapter;

import java.util.ArrayList;

public class CirclePrivilegeClassesActivity extends BaseActivity {

    /**
     * After initMyClasses, index 0 is the extra row and the real classes start at index 1;
     * onItemClick relies on this layout.
     */
    private ArrayList<MyClassEntity> classes;
    /**
     * Stays null unless "classTag" is 1 and the "classes" extra is present.
     */
    private ArrayList<ClassEntity> selectedClasses;
    private PrivilegeClassAdapter adapter;

    private RelativeLayout rl_loading;

    /**
     * Ends true only when there is a non-empty preselection and every class matched it.
     */
    private boolean isTopSelected = false;

    private ListView lv_classes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_privilege_classes);
        initUI();
        initData();
    }

    private void initUI() {
        lv_classes = (ListView) findViewById(R.id.lv_classes);
        lv_classes.setOnItemClickListener(onItemClickListener);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);

        updateSubTitleTextBar("选择班级", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The adapter decides which rows count as selected, and a null or empty
                        // result keeps the screen open with a toast.
                        ArrayList<ClassEntity> select = adapter.getSelectedItems();

                        if (select == null || select.isEmpty()) {
                            ToastUtil.showShortToast(R.string.please_choose_classes);
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("classes", select);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        // Hidden while the list is built and shown again at the end of initData.
        setRightTitleBarBtnVisable(View.INVISIBLE);
    }

    /**
     * 初始化
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        // A failed cast or read is only printed, leaving classes null, and the screen then shows
        // no list.
        try {
            classes = (ArrayList<MyClassEntity>) intent.getSerializableExtra("myClasses");
            if (intent.getIntExtra("classTag", 0) == 1) {
                selectedClasses = (ArrayList<ClassEntity>) intent.getSerializableExtra("classes");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getMyClassList();
        setRightTitleBarBtnVisable(View.VISIBLE);
    }

    /**
     * 获取班级列表
     */
    private void getMyClassList() {
        // With no classes, no adapter is attached, and only the loading indicator is hidden.
        if (classes != null && !classes.isEmpty()) {
            ArrayList<MyClassEntity> checkedList = checkMyClasses();
            initMyClasses(checkedList);
            if (adapter == null) {
                adapter = new PrivilegeClassAdapter(classes, CirclePrivilegeClassesActivity.this);
                lv_classes.setAdapter(adapter);
            } else {
                adapter.setData(classes);
                adapter.notifyDataSetChanged();
            }
        }
        rl_loading.setVisibility(View.GONE);
    }

    /**
     * 判断班级是否被选中
     */
    private boolean isSelected(MyClassEntity entity) {
        // A linear scan that matches a class when its tagid equals a preselected cid. Callers must
        // ensure selectedClasses is non-null; checkMyClasses only calls this after checking.
        for (ClassEntity classEntity : selectedClasses) {
            if (entity.tagid == classEntity.cid) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检查选中的班级
     */
    private ArrayList<MyClassEntity> checkMyClasses() {
        // Marks each class in place and clears isTopSelected on the first miss. For example, with
        // three classes and two preselected, the top row ends false, and with all three
        // preselected it ends true. Without a preselection the classes are copied with their
        // existing flags untouched.
        ArrayList<MyClassEntity> checkedList = new ArrayList<>();
        if (selectedClasses != null && !selectedClasses.isEmpty()) {
            isTopSelected = true;
            for (MyClassEntity listClassEntity : classes) {
                boolean isSelected = isSelected(listClassEntity);

                listClassEntity.isSelected = isSelected;

                if (!isSelected) {
                    isTopSelected = false;
                }

                checkedList.add(listClassEntity);
            }
        } else {
            checkedList.addAll(classes);
        }

        return checkedList;
    }

    /**
     * 初始化我的班级
     */
    private void initMyClasses(ArrayList<MyClassEntity> checkedList) {
        // The extra row's ticked state comes from isTopSelected, so checkMyClasses must run first.
        MyClassEntity classEntity = new MyClassEntity();
        classEntity.tagid = 0;
        classEntity.tagname = "";
        classEntity.isSelected = isTopSelected;

        // checkedList is a separate list holding the same objects, so clearing classes does not
        // empty it before it is re-added after the extra row.
        classes.clear();
        classes.add(classEntity);
        classes.addAll(checkedList);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            // Taps on the extra row at index 0 are ignored here. Other taps toggle that class,
            // then the adapter recalculates the top row before redrawing.
            if (position > 0) { //选中和给选中的是班级分类（班级）
                MyClassEntity entity = classes.get(position);
                entity.isSelected = !entity.isSelected;
                adapter.checkTitleSelected();
                adapter.notifyDataSetChanged();
            }
        }
    };
}
