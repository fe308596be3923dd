/*
 * Base activity with title bar helpers shared by the app's screens: title text with a back button,
 * right-side text, image or progress spinner, system share, messages, a failure view, progress
 * dialogs and a popup list. Leaving the screen through the back button or the back key finishes
 * the activity and plays the exit transition named by the intent's anim extra, default 2. The
 * setters wrapped in try blocks silently skip views missing from the layout. The refresh methods
 * instead need their prepare method to be called first.
 */
package com.dk.mp.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.dialog.MsgDialog;
import com.dk.mp.core.util.AnimUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.ProgressDialogUtil;
import com.dk.mp.core.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 开发平台继承的activity
 */
public class MyActivity extends Activity {
	public static final String ANIM = "anim";
	public PopupWindow popupWindow;
	/**
	 * Set by setRightButton, setRightText and prepareButRefresh, and null until one of them runs.
	 */
	public ImageButton right;
	ImageView right_src;
	private ProgressBar refresh;
	/**
	 * Exit animation type, read from the anim extra when the back button is set up or when back()
	 * runs.
	 */
	public int type = -1;
	private ProgressDialog mProgressDialog;
	public static String theme;

	/**
	 * 设置标题的文字
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// Each lookup has its own empty catch, so a layout without the title view or the back view
		// is passed over silently.
		try {
			TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText(title);
		} catch (Exception e) {

		}

		try {
			Button back = (Button) this.findViewById(R.id.back);
			// Read here, at setup time, rather than inside the click handler.
			type = this.getIntent().getIntExtra(ANIM, 2);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.info("back:" + type);
					// finish runs before startAnim so the override applies to this activity's
					// closing transition.
					finish();
					startAnim(type);
				}
			});
		} catch (Exception e) {

		}

	}
	//启动页面等有图标的时候
	public void setRightText(final String text,final View.OnClickListener click) {
		// Unlike setRightText(String), this leaves the right image button as it is and attaches
		// the listener to the text itself.
		try {
			TextView right_txt = (TextView) this.findViewById(R.id.right_txt);
			right_txt.setText(text);
			right_txt.setVisibility(View.VISIBLE);
			right_txt.setOnClickListener(click);
		
		} catch (Exception e) {

		}
		
	}


	@Override
	public void setTitle(int title) {
		// Resolves the string resource and goes through setTitle(String), so the back button is
		// wired as well.
		setTitle(getReString(title));
	}
	/**
	 * 设置右边的主页跳回按钮
	 * @param image
	 */
	public void setRightButton(int image) {
		try {
			right = (ImageButton) this.findViewById(R.id.right);
			right.setImageResource(image);
			right.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	/**
	 * 设置右边 默认的文字
	 * @param text
	 */
	public void setRightText(String text) {
		try {
			TextView right_txt = (TextView) this.findViewById(R.id.right_txt);
			right_txt.setText(text);
			right_txt.setVisibility(View.VISIBLE);

			// Shows the right image button next to the text but sets no listener on either one.
			right = (ImageButton) this.findViewById(R.id.right);
			right.setVisibility(View.VISIBLE);

		} catch (Exception e) {

		}
		
	}

	public void setRightText(int text) {
		try {
			TextView right_txt = (TextView) this.findViewById(R.id.right_txt);
			right_txt.setText(text);
			right_txt.setVisibility(View.VISIBLE);
			
			right = (ImageButton) this.findViewById(R.id.right);
			right.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {

		}
		
	}

	public void startAnim(int type) {
		// AnimUtil maps the type to an enter and exit animation pair, which is applied as the
		// pending transition.
		int[] a = AnimUtil.startAnim(type);
		overridePendingTransition(a[0], a[1]);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// The back key is consumed and routed through back(). Returning true stops the default
		// handling from also finishing the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
			back = true;
		}else{
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	/**
	 * 返回上一级页面
	 */
	public void back() {
		type = this.getIntent().getIntExtra(ANIM, 2);
		finish();
		startAnim(type);
	}
	
	/*
	 * 调用系统分享功能
	 * title 标题
	 * content 分享文字内容 
	 * path 图片路径,不分享图片则传null
	 */
	public void share(String title, String content, String path) {
		if(DeviceUtil.checkNet(this)){
			// Nothing happens offline. Empty content shows a message instead of opening the
			// chooser.
			if(!StringUtils.isNotEmpty(content)){
				MsgDialog.show(this, "空内容无法分享");
			}else{
				Intent share = new Intent(Intent.ACTION_SEND);
				if(path == null){
					share.setType("text/plain");
				}else{
					// Falls back to plain text when the path cannot be resolved or the file does
					// not exist, so the share still carries the text.
					String newpath = ImageUtil.getImagePath(this,path);
					if(newpath == null){
						share.setType("text/plain");
					}else{
						File file = new File(newpath);
						if (file.exists()) {
							share.setType("image/png");
							Uri uri = Uri.fromFile(file);
							share.putExtra(Intent.EXTRA_STREAM, uri);
						}else{
							share.setType("text/plain");
						}
					}
				}
				share.putExtra(Intent.EXTRA_SUBJECT, title);
				// Strips HTML tags with a non-greedy match, so <b>Hi</b> becomes Hi.
				share.putExtra(Intent.EXTRA_TEXT,content.replaceAll("<.*?>","" ));
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(share, "分享"));
			}
		}
	}
	
	public void showMessage(String text){
		MsgDialog.show(this, text);
	}

	public String getReString(int id) {
		return getResources().getString(id);
	}
	
	public void showMessage(int id){
		MsgDialog.show(this, id);
	}
	
	public void showServerError(){
		showMessage(getResources().getString(R.string.server_error));
	}
	
	public void showLoginError(){
		showMessage(getResources().getString(R.string.login_error));
	}
	
	public void showMessageOfTop(String txt){
		LayoutInflater inflater = LayoutInflater.from(this);
		// 获取自定义布局文件core_toast的视图
		View layout = inflater.inflate(R.layout.core_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		// 获取布局中 TextView 控件
		TextView text = (TextView)layout.findViewById(R.id.text);
		text.setText(Html.fromHtml(txt));// 设置文本
		Toast toast = new Toast(this);// 获取 Toast 实例
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);// 设置布局
        // Top gravity with a downward offset of 96 pixels. The text above is rendered as HTML.
        toast.setGravity(Gravity.TOP, 0, 96);
		toast.show();
	}
	
	/**
	 *按钮刷新
	 */
	public void prepareButRefresh(){
		// Must run before onButRefresh or completeButRefresh, which use refresh and right_src
		// without null checks. The spinner starts hidden.
		refresh = (ProgressBar) this.findViewById(R.id.oahprogressbar);
		right = (ImageButton) this.findViewById(R.id.right);
		right_src = (ImageView) this.findViewById(R.id.right_src);
		refresh.setVisibility(View.GONE);
	}
	
	public void onButRefresh(){
		refresh.setVisibility(View.VISIBLE);
		right_src.setVisibility(View.GONE);
	}
	
	public void completeButRefresh(){
		right_src.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
	}
	
	/**
	 * 右侧为刷新
	 */
	public void prepareAutoRefresh(){
		refresh = (ProgressBar) this.findViewById(R.id.oahprogressbar);
		// Auto mode hides both right views so the spinner alone fills that slot. Call this before
		// onAutoRefresh or completeAutoRefresh.
		refresh.setIndeterminateDrawable(getResources().getDrawable(R.drawable.myprogress_style));
		this.findViewById(R.id.right).setVisibility(View.GONE);
		this.findViewById(R.id.right_src).setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
	}
	
	/**
	 * 显示失败界面
	 * @param error
	 */
	public void failView(String error,int src){
		ImageView imgerror = (ImageView)findViewById(R.id.imgerror);
		TextView neterror = (TextView)findViewById(R.id.neterror);
		LinearLayout layout = (LinearLayout)findViewById(R.id.nonetwork);
		layout.setVisibility(View.VISIBLE);
		// A src of 0 hides the image. An empty error keeps the text already in the layout.
		if(src!=0)
			imgerror.setImageResource(src);
		else
			imgerror.setVisibility(View.GONE);
		if(StringUtils.isNotEmpty(error))
			neterror.setText(error);
	}
	/**
	 * 显示无网络界面
	 */
	public void netView(){
		LinearLayout layout = (LinearLayout)findViewById(R.id.nonetwork);
		layout.setVisibility(View.VISIBLE);
	}
	
	public void onAutoRefresh(){
		refresh.setVisibility(View.VISIBLE);
	}
	
	public void completeAutoRefresh(){
		refresh.setVisibility(View.GONE);
	}
	public void showProgressDialog(Context mContext,String message) {
		// Delegates to the ProgressDialogUtil obtained for this activity. hideProgressDialog
		// dismisses the same dialog.
		ProgressDialogUtil.getIntence(this).onLoading(message);
	}
	public void showProgressDialog(Context mContext) {
		ProgressDialogUtil.getIntence(this).onLoading("");
	}
	public void hideProgressDialog() {
		ProgressDialogUtil.getIntence(this).dismissDialog();
	}
	public void initControls(
			List<Map<String, String>> item_list, AdapterView.OnItemClickListener listener) {
		// 这里的popupwindow的布局文件使用一个ListView。
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View listView = layoutInflater.inflate(R.layout.core_popupwindow_list,null);
		// Each map's text value fills the item view of one row.
		SimpleAdapter adapter = new SimpleAdapter(this, item_list, R.layout.core_popupwindow_item, new String[] {"text" }, new int[] { R.id.item });
		ListView list = (ListView) listView.findViewById(R.id.listview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		// Builds the popup but does not show it, so callers display popupWindow themselves. With a
		// background drawable set and focus enabled, a touch outside the popup dismisses it.
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.privacy_spinner_pop_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}
	
	AlertDialog dlg = null;

}
