/*
 * Collects free-text feedback, caps its weighted length at 140 and sends it through
 * FeedBackHttpUtil on a background thread. A text watcher trims input that pushes the weighted
 * length past the cap, then refreshes the remaining-count label. The submit text in the title bar
 * checks the network and non-empty input before sending, and a Handler then hides the progress
 * dialog and reports the outcome. Leaving with text in the box asks for confirmation first.
 */
package com.dk.mp.main.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.setting.http.FeedBackHttpUtil;

/**
 * 意见反馈
*/
public class SettingFeedBackActivity extends MyActivity
{
	private EditText mEditText = null;
	private TextView mTextView = null;
	/**
	 * 最大字符数
	 */
	private static final int MAX_COUNT = 140;
	private Button clear;
	/**
	 * Result of the last send, written by the worker thread and read by the handler; null means
	 * success, otherwise it is the message shown to the user.
	 */
	private String back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_feedback);
		this.setTitle(getResources().getString(R.string.setting_feedback));
		clear = (Button)findViewById(R.id.clear);
		mEditText = (EditText)findViewById(R.id.content);
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setSelection(mEditText.length());
		mTextView = (TextView)findViewById(R.id.count);
		setRightText("提交");
		setLeftCount();
		TextView right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (DeviceUtil.checkNet(SettingFeedBackActivity.this)) {
					String feedback = mEditText.getText().toString().trim();
					if (StringUtils.isNotEmpty(feedback)){
						send();
					}else{
						showMessage("内容不能为空!");
					}
				}
			}
		});

		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * 计算内容的长度
	 */
	private long calculateLength(CharSequence c)
	{
		// Characters with codes 1 to 126 count as half a unit and all others as a whole one, then
		// the total is rounded. For example "ab中" gives 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5,
		// which rounds to 2. The 140 cap thus allows about 280 ASCII characters or 140 Chinese
		// ones.
		double len = 0;
		for (int i = 0; i < c.length(); i++)
		{
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127)
			{
				len += 0.5;
			}
			else
			{
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 设置剩余字数
	 */
	private void setLeftCount()
	{
		long count = MAX_COUNT - getInputCount();
		// Fewer than 10 units left switches the label to large red text; at exactly 0 a notice is
		// also shown.
		if (count < 10)
		{
			mTextView.setTextColor(Color.RED);
			mTextView.setTextSize(30);
		}
		else
		{
			mTextView.setTextColor(Color.BLACK);
			mTextView.setTextSize(16);
		}
		mTextView.setText(String.valueOf(count));
		if (count == 0)
		{
			showMessage("已经达到最大输入量了");
		}
	}

	/**
	 * 计算输入内容的长度
	 */
	private long getInputCount()
	{
		return calculateLength(mEditText.getText().toString());
	}

	private TextWatcher mTextWatcher = new TextWatcher()
	{
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			editStart = mEditText.getSelectionStart();
			editEnd = mEditText.getSelectionEnd();

			// 先去掉监听器，否则会出现栈溢出
			mEditText.removeTextChangedListener(mTextWatcher);

			// Characters are removed one at a time just before the cursor until the text fits, so
			// an over-long paste loses its own tail; with the cursor at 8 and two excess units,
			// the characters at 7 and then 6 are removed.
			while (calculateLength(s.toString()) > MAX_COUNT)
			{ // 当输入字符个数超过限制的大小时，进行截断操作
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			mEditText.setText(s);
			mEditText.setSelection(editStart);

			// 恢复监听器
			mEditText.addTextChangedListener(mTextWatcher);

			setLeftCount();
		}
	};

	private void send(){
		showProgressDialog(this);

		new Thread(new Runnable() {
			@Override
			public void run() {// 线程开启
				// The network call runs on this thread, and the outcome goes back only as a
				// message code, because views must be touched on the main thread.
				back = FeedBackHttpUtil.sendFeedBack(SettingFeedBackActivity.this, mEditText.getText().toString().trim());
				if(back==null){
					handler.sendEmptyMessage(1);
				}else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is hidden for every message; on success the box is cleared, so tapping
			// submit again is refused as empty.
			hideProgressDialog();
			switch (msg.what) {
				case 1:
					mEditText.setText("");
					showMessage("发送反馈信息成功!");
					break;
				case 2:
					showMessage(back);
					break;
				default:
					break;
			}
		}
	};

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	private void goBack(){
		// Any text, even only spaces, triggers the confirmation, whose confirm action finishes the
		// activity.
		if(mEditText.getText().toString().length() > 0){
			final AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.show("提示", "您确定放弃编辑的内容吗?",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			finish();
		}

	}
}
