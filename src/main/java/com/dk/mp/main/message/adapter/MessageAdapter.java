/*
 * A list adapter for messages that also runs a selection mode. openCheck shows a checkbox on each
 * row. checkAll and the exposed map mark rows by list position, and getChecked returns the marked
 * positions in list order. closeCheck hides the boxes and clears every mark. Unread rows (status
 * 1) use one title color and all other rows another.
 */
package com.dk.mp.main.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.entity.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表适配器：未读消息标题为蓝色，选择模式下每行显示选择框
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<Message> list;
	/** 选中状态，key为行在list中的位置 */
	private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/** 是否选择模式 */
	private boolean check = false;

	public MessageAdapter(Context context, List<Message> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Marks are keyed by position, not by message, so after a new list is set they refer to
	 * whatever rows now hold those positions.
	 */
	public void setList(List<Message> list) {
		this.list = list;
	}

	public List<Message> getList() {
		return list;
	}

	/**
	 * The live map is returned. Changes made through it show only once the list is redrawn.
	 */
	public Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * 打开选择模式
	 */
	public void openCheck() {
		check = true;
		notifyDataSetChanged();
	}

	/**
	 * 关闭选择模式并清空选中
	 */
	public void closeCheck() {
		check = false;
		isSelected.clear();
		notifyDataSetChanged();
	}

	/**
	 * 全选
	 */
	public void checkAll() {
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * 选中的行在list中的位置
	 */
	public List<Integer> getChecked() {
		List<Integer> checked = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			// Entries past the current list size, or set to false, are skipped. For example, marks
			// {0:true, 2:false, 5:true} with 3 rows give [0].
			if (Boolean.TRUE.equals(isSelected.get(i))) {
				checked.add(i);
			}
		}
		return checked;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView holder;
		// Holder pattern: the child views are looked up once per inflated row and kept in the
		// row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mp_message_item, null);
			holder = new MyView();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (MyView) convertView.getTag();
		}
		Message m = list.get(position);
		holder.name.setText(m.getName());
		holder.name.setTextColor(context.getResources().getColor(
				m.getStatus() == 1 ? R.color.msg_title_new : R.color.msg_title_history));
		holder.time.setText(StringUtils.checkEmpty(m.getAuthor()) + "  " + StringUtils.checkEmpty(m.getPublishTime()));
		holder.checkBox.setVisibility(check ? View.VISIBLE : View.GONE);
		// Always reset, because a recycled row may still show another row's checked state.
		holder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}

	public static class MyView {
		private CheckBox checkBox;
		private TextView name;
		private TextView time;

		public CheckBox getCheckBox() {
			return checkBox;
		}
	}
}
