/*
 * Shows one department. The title comes from the "name" extra, and the body comes from the
 * "content" extra, which is set only when it is not empty, so otherwise the layout's own text
 * stays.
 */
package com.dk.mp.apps.schiofo;

import android.content.Intent;
import android.os.Bundle;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;

public class SchIntroCollegeDetailActivity extends MyActivity {
	private DetailView textContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_detail);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("name"));
		textContent = (DetailView) findViewById(R.id.content);
		if(StringUtils.isNotEmpty(intent.getStringExtra("content"))){
			textContent.setText(intent.getStringExtra("content"));
		}
	}
}
