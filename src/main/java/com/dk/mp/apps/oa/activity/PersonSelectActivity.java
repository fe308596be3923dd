/*
 * Shows a list of departments, each followed by its people, fetched from the URL passed in as
 * "childurl", and lets the user tick people and return them to the caller. onCreate reads the URL
 * and the already-chosen people, then init wires the list clicks and starts a background fetch;
 * the handler on the main thread flattens the result into the shared data list, pre-ticks people
 * already chosen, builds the adapter and its filter, and only then enables search and the confirm
 * button. The confirm button returns the ticked people under the "person" extra.
 */
package com.dk.mp.apps.oa.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.dk.mp.apps.oa.R;
import com.dk.mp.apps.oa.adapter.PersonSelectAdapter;
import com.dk.mp.apps.oa.entity.Department;
import com.dk.mp.apps.oa.entity.Person;
import com.dk.mp.apps.oa.http.HttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名: PersonSelectActivity
 * 功能: 可选人员选择界面
 */
public class PersonSelectActivity extends MyActivity implements View.OnClickListener{
	private ListView mPersonListView;
	private EditText mSearchEditText;
	private ImageButton mQueryPersonExitBtn;
	/**
	 * URL the people are fetched from; when it is null no fetch starts, so the list and search
	 * stay empty.
	 */
	private String mChildUrl;
	private List<Department> listcs;
	private List<Person> persons;
	private PersonSelectAdapter adapter;
	/**
	 * Flat rows handed to the adapter: each Department followed directly by its Person entries.
	 */
	private List<Object> data;
	/**
	 * People chosen earlier; a fetched Person is pre-ticked when this list contains it, so the
	 * match depends on Person equality.
	 */
	private ArrayList<Person> selectList;
	private Filter mFilter;
	/**
	 * Set only after the list is built in the handler, so the confirm button does nothing while
	 * loading.
	 */
	private boolean mStatus = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_person_select);
		setTitle("联系人");
		setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the ticked people from the adapter's full list, so people hidden by the
				// current search filter are still returned.
				if(mStatus){
					if(adapter!=null){
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra("person",adapter.getCheckedPersonList());
						setResult(RESULT_OK, intent);
						finish();
						startAnim(2);
					}else{
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra("person",new ArrayList<>());
						setResult(RESULT_OK, intent);
						finish();
						startAnim(2);
					}
				}
			}
		});
		mChildUrl = getIntent().getStringExtra("childurl");
		selectList = getIntent().getParcelableArrayListExtra("person");
		init();
	}
	
	/**
	 * 
	 * 方法名: init
	 * 功能: 初始化控件
	 * 返回: void 
	 */
	private void init() {
		mSearchEditText =(EditText)findViewById(R.id.id_edit);
		Drawable leftDrawable = getResources().getDrawable(R.drawable.yellowpage_query);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth()/2, leftDrawable.getMinimumHeight()/2);
		mSearchEditText.setCompoundDrawables(leftDrawable, null, null, null);
		mQueryPersonExitBtn = (ImageButton) findViewById(R.id.id_query_exit);
		mPersonListView = (ListView) findViewById(R.id.id_person_select_list);
		mQueryPersonExitBtn.setOnClickListener(this);
		mPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is looked up through the adapter, so it refers to the filtered rows
				// the user sees, not to the data list.
				Object item = adapter.getItem(position);
				if(item instanceof Person){
					Person person = (Person) item;
					if(person.isMoreSelect()){
						person.setCheck(person.isCheck()? false:true);
					}else{
						// Single-select person: ticking one first unticks everyone else under the
						// same parent name, leaving one ticked person per department; clicking a
						// ticked person just unticks it.
						if(person.isCheck()){
							person.setCheck(false);
						}else{
							setDepartmentPersons(person.getParentName(), false);
							person.setCheck(true);
						}
					}
				}else if(item instanceof Department){
					Department department = (Department) item;
					if(department.isCheck()){
						department.setCheck(false);
						setDepartmentPersons(department.getName(), false);
					}else{
						// Only a department whose validate value is "0" can tick all its people at
						// once; any other value leaves the row unticked and shows a short message
						// instead.
						if("0".equals(department.getValidate())){
							department.setCheck(true);
							setDepartmentPersons(department.getName(), true);
						}else{
							Toast.makeText(PersonSelectActivity.this, "这个类型不允许多选", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Needed because ticks change the model objects only; without this the visible
				// check images stay stale.
				adapter.notifyDataSetChanged();
			}
		});
		//如果可以进行其下属单位添点操作，就执行方法
		if(mChildUrl!=null){
			getData(mChildUrl);
		}
	}
	/**
	 * 
	 * 方法名: setDepartmentPersons
	 * 功能: 设置部门下属人员勾选状态
	 * 返回: void 
	 */
	private void setDepartmentPersons(String parent,boolean status){
		// People are matched to a department by comparing the parent name string, so two
		// departments with the same name would be ticked together.
		for(int i=0 ,size=data.size();i<size;i++){
			Object object = data.get(i);
			if(object instanceof Person){
				Person person = (Person) object;
				if(person.getParentName().equals(parent)){
					person.setCheck(status);
				}
			}
		}
		// The adapter already holds the same Person objects, so this mainly triggers a redraw.
		adapter.setData(data);
	}
	
	/**
	 * 
	 * 方法名: getData
	 * 功能: 联网获取添加数据
	 * 返回: void 
	 */
	private void getData(final String childurl) {
		Logger.info(childurl + "+++++++++++++++++++++++++");
		showProgressDialog(getApplicationContext());
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; the result goes through the shared listcs field and
				// the message below, so list and adapter work happens on the main thread.
				listcs = HttpUtil.getPersonCanSelect(PersonSelectActivity.this, childurl);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgressDialog();
				mStatus = true;
				break;
			case 1:
				// Reusing data on a second fetch keeps one list object, cleared and refilled in
				// department order.
				if(data == null){
					data = new ArrayList<Object>();
				}else{
					data.clear();
				}
				int len = listcs.size();
				for(int i=0;i<len;i++){
					Department department = listcs.get(i);
					data.add(department);
					if(department.getList().size() > 0){
						int personLen = department.getList().size();
						for(int j=0;j<personLen;j++){
							Person person = department.getList().get(j);
							if(selectList.contains(person)){
								person.setCheck(true);
							}
							data.add(person);
						}
					}
				}
				hideProgressDialog();
				mPersonListView.setVisibility(View.VISIBLE);
				adapter = new PersonSelectAdapter(PersonSelectActivity.this, data);
				mPersonListView.setAdapter(adapter);
				// The filter is taken only after the adapter exists, and setSearchEdit runs after
				// it, so typing never reaches a null filter from this point on.
				mPersonListView.setTextFilterEnabled(true);
				mFilter = adapter.getFilter();
				setSearchEdit();
				mStatus = true;
				break;
			}
		}
	};
	
	
	/**
	 * 
	 * 方法名: setSearchEdit
	 * 功能: 设置根据输入，进行筛选过滤
	 * 返回: void 
	 */
	private void setSearchEdit() {
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button appears only while there is text.
				if (TextUtils.isEmpty(s)) {
					mQueryPersonExitBtn.setVisibility(View.GONE);

				} else {
					mQueryPersonExitBtn.setVisibility(View.VISIBLE);
				}
				doAfterTextChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				doBeforeTextChanged();
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	public boolean enoughToFilter() {
        return mSearchEditText.getText().length() > 0;
    }
	
	private void doBeforeTextChanged() {		
		if(mPersonListView.getVisibility() == View.GONE){
			mPersonListView.setVisibility(View.VISIBLE);
		}
    }
	
	private void doAfterTextChanged() {
        if (enoughToFilter()) {
            if (mFilter != null) {
                // Text is trimmed before filtering; for example "  " passes the length check but
                // filters with an empty string, which restores the full list.
                mFilter.filter(mSearchEditText.getText().toString().trim());
            }
        } else {
        	doBeforeTextChanged();
            if (mFilter != null) {
          	  // A null constraint makes the filter publish the whole unfiltered list again.
          	  mFilter.filter(null);
            }
        }
    }

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.id_query_exit){
			// Clearing the text fires the watcher, which resets the filter and hides this button.
			mSearchEditText.setText("");
		}
	}
}
