/*
 * Empty activity subclass of BaseActivity that adds no behavior of its own.
 */
package com.belsatra.weixiao.view.activity.school2school;

import com.belsatra.weixiao.view.activity.BaseActivity;

public class UnderSchoolListActivity extends BaseActivity {
}
