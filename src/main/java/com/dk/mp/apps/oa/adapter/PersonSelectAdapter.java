/*
 * Adapter for the person picker that shows a mixed list of Department and Person rows in two
 * layouts and can narrow them by name. It keeps two lists: list, the full rows used for filtering
 * and for collecting ticked people, and mResultList, the rows actually displayed, which the filter
 * replaces. Tick state lives on the Department and Person objects themselves and is shown as image
 * level 1 for ticked and 0 for unticked.
 */
package com.dk.mp.apps.oa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.oa.R;
import com.dk.mp.apps.oa.entity.Department;
import com.dk.mp.apps.oa.entity.Person;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonSelectAdapter extends BaseAdapter implements Filterable{
	
	/**
	 * View type 0 is a department row and 1 a person row, matching the count of 2 given by
	 * getViewTypeCount.
	 */
	private static final int PERSON_TYPE = 0;
	private static final int PERSON = PERSON_TYPE+1;
	
	private List<Object> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows currently on screen; starts as a copy of all rows and is swapped for the filter result
	 * on each search.
	 */
	private List<Object> mResultList;
	
	public PersonSelectAdapter(Context context,List<Object> list){
		this.context = context;
		this.list = list;
		// A separate list, so replacing it after filtering never changes the full list.
		mResultList = new ArrayList<Object>();
        for (Object item : this.list) {
            mResultList.add(item);
        }
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<Object> data){
		// Only the full list changes here; the displayed rows are updated by the filter, though
		// they hold the same objects, so tick changes still appear.
		this.list = data;
		this.notifyDataSetChanged();
	}
	
	public ArrayList<Person> getCheckedPersonList(){
		ArrayList<Person> selectList = new ArrayList<Person>();
		// Walks the full list, not the filtered rows, so ticked people stay selected while a
		// search hides them.
		for(int i= 0;i<list.size();i++){
			Object item = list.get(i);
			if(item instanceof Person){
				Person person = (Person) item;
				if(person.isCheck()){
					selectList.add(person);
				}
			}
		}
		return selectList;
	}

	@Override
	public int getCount() {
		return mResultList==null ? 0 : mResultList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions refer to the displayed rows, so callers get filtered items.
		return mResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows that are neither type fall back to the base adapter's view type.
		Object item = mResultList.get(position);
		if(item instanceof Person){
			return PERSON;
		}else if (item instanceof Department) {
			return PERSON_TYPE;
		}
		return super.getItemViewType(position);
	}

	/**
	 * 信息容器，为了减少FindViewById的次数，用来保存具有某种特定类型的数据
	 */
	private static class ViewHolder {
		public ImageView mPersonCheck;
		public TextView mPersonName;
		public TextView mPersonDepartment;
		
		public ImageView mDepartmentCheck;
		public TextView mDepartmentName; 
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder holder;
		
		// The holder is stored under a key offset by the view type, so a recycled view of the
		// other type has no tag under this key and a new layout is inflated instead of reusing the
		// wrong one.
		if(convertView!=null&&convertView.getTag(R.drawable.app_bus+viewType)!=null){
			holder = (ViewHolder) convertView.getTag(R.drawable.app_bus+viewType);
		}else{
			//根据viewType加载不同的布局
			if(viewType==PERSON){
				convertView = inflater.inflate(R.layout.oa_person_select_item, parent,false);
			}else if(viewType==PERSON_TYPE){
				convertView = inflater.inflate(R.layout.oa_person_type_item, parent,false);
			}
			holder = new ViewHolder();
			holder.mPersonCheck = (ImageView) convertView.findViewById(R.id.id_person_check);
			holder.mPersonName = (TextView) convertView.findViewById(R.id.id_person_name);
			holder.mPersonDepartment = (TextView) convertView.findViewById(R.id.id_person_department);
			
			// Every field is looked up in both layouts; fields absent from the inflated layout
			// stay null and are only used for the matching row type below.
			holder.mDepartmentCheck = (ImageView) convertView.findViewById(R.id.id_person_type_check);
			holder.mDepartmentName = (TextView) convertView.findViewById(R.id.id_person_type_name);
			
			convertView.setTag(R.drawable.app_bus+viewType, holder);
		}
		
		Object object = getItem(position);
		if(object instanceof Person){
			Person person = (Person) object;
			if(person.isCheck()){
				// Level 1 shows the ticked state and level 0 the unticked one.
				holder.mPersonCheck.setImageLevel(1);
			}else{
				holder.mPersonCheck.setImageLevel(0);
			}
			holder.mPersonName.setText(person.getName());
			holder.mPersonDepartment.setText(person.getParentName());
		}else if(object instanceof Department){
			Department department = (Department) object;
			if(department.isCheck()){
				holder.mDepartmentCheck.setImageLevel(1);
			}else{
				holder.mDepartmentCheck.setImageLevel(0);
			}
			holder.mDepartmentName.setText(department.getName());
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				 // The displayed rows become the filter result; with zero matches the list is
				 // invalidated, so the view shows nothing.
				 mResultList = (ArrayList<Object>) results.values;
	                if (results.count > 0) {
	                    notifyDataSetChanged();
	                } else {
	                    notifyDataSetInvalidated();
	                }
			}
			@Override
			protected FilterResults performFiltering(CharSequence s) {
				FilterResults results = new FilterResults();

                ArrayList<Person> matchedPersons = new ArrayList<Person>();

                results.values = matchedPersons;
                results.count = matchedPersons.size();

                // An empty or null constraint restores every row, departments included.
                if (TextUtils.isEmpty(s)) {

                    results.values = list;
                    results.count = list.size();
                } else {
                    String queryString = s.toString();
                    Object item = null;
                    Iterator<Object> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        item = iterator.next();
                        if(item instanceof Person){
                        	Person person = (Person) item;
                        	// Only people are kept, and only on a case-sensitive prefix match: the
                        	// query "Ab" keeps "Abc" but not "Cab" or "abc", and all department
                        	// rows are dropped from the result.
                        	if(person.getName().startsWith(queryString)){
                                matchedPersons.add(person);
                            }
                        }
                    }
                    results.values = matchedPersons;
                    results.count = matchedPersons.size();

                }
                return results;
			}
		};
		return filter;
	}
	
}
