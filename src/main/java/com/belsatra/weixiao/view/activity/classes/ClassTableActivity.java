/*
 * Shows a class timetable as an 8-column grid, fetched from ClassController when the network is
 * available and otherwise read from a locally stored JSON copy. Both paths hide the loading
 * overlay, check the response with handleJson, then set the heading from the class name and term,
 * add a help button if the server asks for one, and fill the grid from getClassTable. The parsing
 * helpers each parse the same string on their own and catch their own exceptions, so one bad field
 * does not stop the others.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.JsonDaoController;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ClassTableEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.ClassTableAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 课表界面 */
public class ClassTableActivity extends BaseActivity {

	/**
	 * Loading overlay: shown when getData starts and hidden on both the online and offline paths.
	 */
	private RelativeLayout rl_loading;
	private long cid;	//班级ID
	/**
	 * Starts from the "className" extra; the online path replaces it with the server's value, the
	 * offline path keeps the extra.
	 */
	private String className;	//班级名称
	/**
	 * Kept so showHelp can redraw the title bar with the same text plus a help icon.
	 */
	private String title;
	private TextView tv_title;		//显示班级名称和学期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_TABLE);
		initView();
		getData();
	}
	
	/** 初始化界面 */
	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.activity_class_table, null);
		setContentView(view);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		cid = intent.getLongExtra("cid", 0);
		className = intent.getStringExtra("className");
		// Drawn first with no icon (-1) and no listener; showHelp may redraw it with a help icon.
		updateSubTitleBar(title, -1, null);
		
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}
	
	/** 获取数据 */
	private void getData() {
		rl_loading.setVisibility(View.VISIBLE);
		// Offline, a stored copy is used instead of a request; when handleJson rejects it, an
		// error tip is shown.
		if (NetWorkUtil.checkNet(this)) {
			ClassController.getInstance().getClassTable(cid+"", new SimpleCallback() {
				@Override
				public void onCallback(Object result) {
					// Hidden before parsing; if handleJson returns false nothing further is drawn
					// on this path.
					rl_loading.setVisibility(View.GONE);
					String json = (String) result;
					
					boolean has = handleJson(json);
					if (has) {
						String term = getXueqi(json);
						className = getClassName(json);
						// Heading is the class name, a space and the term label from getXueqi,
						// e.g. the name followed by " 上学期" when term is 1.
						tv_title.setText(className + " " + term);
						showHelp(json);
						
						ArrayList<ClassTableEntity> data = getClassTable(json);
						GridView gridView = (GridView) findViewById(R.id.grid_view);
						ClassTableAdapter adapter = new ClassTableAdapter(ClassTableActivity.this, data);
						gridView.setAdapter(adapter);
					}
				}
			});
		} else {
			rl_loading.setVisibility(View.GONE);
			// 读数据库
			String json = JsonDaoController.getInstance().getJson(0, 8);
			boolean has = handleJson(json);
			if (has) {
				String term = getXueqi(json);
				// Uses className from the intent extra, since this path does not read it from the
				// JSON.
				tv_title.setText(className + " " + term);
				showHelp(json);

				ArrayList<ClassTableEntity> data = getClassTable(json);
				GridView gridView = (GridView) findViewById(R.id.grid_view);
				ClassTableAdapter adapter = new ClassTableAdapter(ClassTableActivity.this, data);
				gridView.setAdapter(adapter);
				
			} else {
				showTipsView(getString(R.string.network_or_server_error));
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/** 解析Json,存入ArrayList<ClassTableEntity>
	 *
	 * @param json 网络请求得到的Json字符串
	 * @return 课表数据 ArrayList<ClassTableEntity>
	 */
	public ArrayList<ClassTableEntity> getClassTable(String json) {
		// The grid is 11 rows of 8 cells (88 slots); slot = column + row * 8, with row 0 holding
		// weekday headers and column 0 holding lesson labels.
		ArrayList<ClassTableEntity> data = new ArrayList<ClassTableEntity>();
		try {
			// Every slot starts as the same blank entity; only slots replaced below get their own
			// object, and slot 0, the top-left corner, stays blank.
			ClassTableEntity cte = new ClassTableEntity();
			for(int i = 0; i < 88; i++) {
				data.add(cte);
			}
			
			//完成首行星期数添加
			for(int i = 1; i < 8; i++) {
				cte = new ClassTableEntity();
				if (i == 1) {
					cte.subjectname = "周一";
				} else if (i == 2) {
					cte.subjectname = "周二";
				} else if (i == 3) {
					cte.subjectname = "周三";
				} else if (i == 4) {
					cte.subjectname = "周四";
				} else if (i == 5) {
					cte.subjectname = "周五";
				} else if (i == 6) {
					cte.subjectname = "周六";
				} else {
					cte.subjectname = "周日";
				}
				data.set(i, cte);
			}
			
			//添加第一列课程信息
			for(int i = 1; i < 11; i++) {
				cte = new ClassTableEntity();
				cte.subjectname = "第" + i + "课";
				data.set(i * 8, cte);
			}
			
			// Headers are filled before parsing, so any failure below still returns the labelled
			// grid with whatever lessons were parsed so far.
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObject2 = jsonObject.getJSONObject("message");
			JSONObject table = jsonObject2.getJSONObject("kcbvalue");
			// kcbvalue maps a day key to an object that maps a lesson key to a lesson; a missing
			// key leaves that cell blank.
			for(int i = 1; i < 9; i++) {
				if (table.has(i + "")) {
					for(int j = 1; j < 11; j++) {
						JSONObject obj = table.getJSONObject(i + "");
						if (obj.has(j + "")) {
							JSONObject o = obj.getJSONObject(j + "");
							cte = new ClassTableEntity();
							cte.id = o.getString("id");
							cte.classid = o.getString("classid");
							cte.classname = o.getString("classname");
							cte.location = o.getString("location");
							cte.section = o.getString("section");
							cte.subjectid = o.getString("subjectid");
							cte.subjectname = o.getString("subjectname");
							cte.term = o.getString("term");
							cte.week = o.getString("week");
							cte.year = o.getString("year");
							
							// Day i, lesson j lands in row j, column i: day 3, lesson 2 gives 3 +
							// 2 * 8 = 19.
							data.set(i + j * 8,cte);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
		return data;
	}
	
	/** 获取class name
	 *
	 * @param json 网络请求得到的Json字符串
	 * @return class name 班级名称
	 */
	public String getClassName(String json) {
		// Returned empty when parsing fails or message.classname is missing.
		String classname = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			classname = jsonObject.getJSONObject("message").getString("classname");
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
		return classname;

	}
	
	/** 解析服务器数据，得到当前学期，根据term值判断
	 *
	 * @param json 网络请求得到的Json字符串
	 * @return 当前学期
	 */
	public String getXueqi(String json) {
		// Only a term value of 1 gives the first-term label; any other value, or a parse failure,
		// keeps the second-term label.
		String result = "下学期";
		try {
			JSONObject jsonObject2 = new JSONObject(json);
			JSONObject message = jsonObject2.getJSONObject("message");
			if (1 == message.getInt("term")) {
				result = "上学期";
			} else {
				result = "下学期";
			}
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
		return result;
	}
	
	/** 显示帮助按钮,根据服务器数据，判断是否显示
	 *
	 * @param json 网络请求得到的Json字符串
	 */
	public void showHelp(String json) {
		try {
			JSONObject object = new JSONObject(json).getJSONObject("message");
	        // getBoolean and getString throw when hint or hintUrl is missing, which lands in the
	        // catch and leaves the title bar as it was.
	        boolean hint = object.getBoolean("hint");
	        String url = object.getString("hintUrl");
	        if (hint == true) {
	        	// Redraws the title bar with a question-mark icon; tapping it opens
	        	// WebViewActivity at hintUrl with an empty title and type 7.
	        	updateSubTitleBar(title, R.drawable.icon_question_mark, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ClassTableActivity.this, WebViewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", "");
						intent.putExtra("type", 7);
						ClassTableActivity.this.startActivity(intent);
					}
				});
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
