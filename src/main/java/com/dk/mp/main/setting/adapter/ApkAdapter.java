/*
 * Shows Apk entries as list rows with an icon, name, category and one action button. The button's
 * label comes from each entry's installed and new flags, and that label decides what a tap does.
 * "卸载" starts the system uninstall. Any other label downloads the file into
 * CoreConstants.DOWNLOADPATH on a worker thread, unless it is already there. The handler then
 * opens the package installer on that path and closes the one shared progress dialog. The fields
 * app and path hold the entry tapped last.
 */
package com.dk.mp.main.setting.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.app.Apk;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;

import java.io.File;
import java.util.List;

public class ApkAdapter extends BaseAdapter {
    private Context context;
    private List<Apk> list;
    private LayoutInflater lif;
    private Apk app;
    private ProgressDialog mProgressDialog;
    private String path;
    /**
     * Message 2 carries the file path in obj and opens it with the APK MIME type; 4 uninstalls the
     * current app. Any other code, such as 3 from a failed download, only reaches the dialog
     * dismissal below, which every message runs.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://下载完成后
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                    break;
                case 4://卸载
                    Uri uri = Uri.parse("package:"+app.getPackageName());
                    Intent unIntent = new Intent(Intent.ACTION_DELETE,uri);
                    context.startActivity(unIntent);
                    break;
                default:
                    break;
            }
            if(mProgressDialog!=null){
                mProgressDialog.dismiss();
            }
        }
    };

    public List<Apk> getList() {
        return list;
    }

    /**
     * Only the reference is replaced; this adapter never calls notifyDataSetChanged itself.
     */
    public void setList(List<Apk> list) {
        this.list = list;
    }

    public ApkAdapter(Context context,List<Apk> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns null; rows are read straight from list by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView mv;
        // A new row is inflated and its views found once; a recycled row gets its holder back from
        // the tag set at the end of this method.
        if (convertView == null) {
            mv = new MyView();
            lif = LayoutInflater.from(context);
            convertView = lif.inflate(R.layout.mp_setting_apk_item, null);
            mv.img = (ImageView) convertView.findViewById(R.id.appicon);
            mv.install = (Button) convertView.findViewById(R.id.install);
            mv.tv1 = (TextView) convertView.findViewById(R.id.appname);
            mv.cat = (TextView) convertView.findViewById(R.id.appcat);
        } else {
            mv = (MyView) convertView.getTag();
        }
        // An installed entry that is not new gets "卸载" (uninstall); any new entry gets "更新"
        // (update) even when installed; everything else gets "安装" (install).
        if(list.get(position).isInstalled()&&!list.get(position).isNew()){
        	mv.install.setText("卸载");
        }else if(list.get(position).isNew()){
        	mv.install.setText("更新");
        }else{
        	mv.install.setText("安装");
        }
        
        
        
        // An icon starting with "http" is loaded by ImageUtil with app_defualt as placeholder;
        // anything else is looked up as a resource name.
        if(list.get(position).getIcon().startsWith("http")) {
        	ImageUtil.setImageView(context,mv.img, list.get(position).getIcon(),R.drawable.app_defualt,R.drawable.app_defualt);
		} else {
			mv.img.setImageResource(ImageUtil.getResource(context,list.get(position).getIcon()));
        }
        mv.tv1.setText(list.get(position).getNameApk());
        mv.cat.setText("类别:"+list.get(position).getNameCat());
        final MyView view = mv;
        // The listener is set again on every call, so a recycled row acts on its current position.
        mv.install.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// Stored in the field, because downloadApk and handler case 4 both read app.
            	app = list.get(position);
            	if("卸载".equals(view.install.getText().toString())){
                    Uri uri = Uri.parse("package:"+app.getPackageName());
                    Intent unIntent = new Intent(Intent.ACTION_DELETE,uri);
                    context.startActivity(unIntent);
            	}else{
            		downloadApk();
            	}
            }
        });
        convertView.setTag(mv);
        return convertView;
    }

    /**
     * 文件下载
     */
    private void downloadApk() {
        // An entry with an empty file address does nothing on tap.
        if(StringUtils.isNotEmpty(app.getFile())) {
            path = CoreConstants.DOWNLOADPATH + StringUtils.filterPath(app.getFile());
            File file = new File(path);
            // this tap's address and path: a later tap on another item changes app and path
            final String url = app.getFile(), apkPath = path;
            // A file that already exists goes straight to the installer, with no network check or
            // dialog; a missing file with no network does nothing.
            if(!file.exists()) {
                if (DeviceUtil.checkNet(context)) {
                    showProgressDialog(context);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                if (FileUtil.downApk(url, apkPath)) {
                                    handler.obtainMessage(2, apkPath).sendToTarget();
                                } else {
                                    // Failure sends 3, which the handler only uses to dismiss the
                                    // dialog.
                                    handler.sendEmptyMessage(3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }).start();
                }
            } else {
                handler.obtainMessage(2, path).sendToTarget();
            }
        }
    }

    /**
     * The dialog is built once with the first context and reused. Setting core_loading after show
     * replaces its default look, and any exception from showing is swallowed.
     */
    public void showProgressDialog(Context mContext){
        if(mProgressDialog==null){
            mProgressDialog=new ProgressDialog(mContext);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
        }
        try {
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.core_loading);
        } catch (Exception e) {
        }
    }

    public void hideProgressDialog(){
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Row view holder kept in each row's tag.
     */
    private static class MyView {
        private ImageView img;
        private TextView tv1,cat;
        private Button install;
    }
}
