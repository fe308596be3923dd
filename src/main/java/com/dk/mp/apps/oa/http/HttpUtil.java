/*
 * Fetches the selectable persons for the OA picker from the server and turns the JSON into
 * Department objects, each holding its own Person list.
 */
package com.dk.mp.apps.oa.http;

import android.content.Context;

import com.dk.mp.apps.oa.entity.Department;
import com.dk.mp.apps.oa.entity.Person;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OA连接服务端的操作
 */
public class HttpUtil {

	/**
	 * 获取可选人员：按部门分组
	 * 返回 {"data":[{"name","validate","list":[{"id","name","parentName","moreSelect"}]}]}；
	 * validate为"0"的部门可整体选择。
	 * 失败时返回已解析的部门，不返回null。
	 * @param url 调用者传入的"childurl"地址
	 */
	public static List<Department> getPersonCanSelect(Context context, String url) {
		// The result list is filled as parsing goes, so whatever was added before an error is what
		// the caller gets.
		List<Department> list = new ArrayList<Department>();
		try {
			JSONObject object = HttpClientUtil.getJsonByGet(context, url);
			// A null response yields an empty list.
			if (object != null) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					Department department = new Department();
					department.setName(json.getString("name"));
					department.setValidate(json.getString("validate"));
					JSONArray persons = json.getJSONArray("list");
					for (int j = 0; j < persons.length(); j++) {
						JSONObject p = persons.getJSONObject(j);
						Person person = new Person();
						person.setId(p.getString("id"));
						person.setName(p.getString("name"));
						person.setParentName(p.getString("parentName"));
						person.setMoreSelect(p.getBoolean("moreSelect"));
						// check is never set here, so every parsed person starts unselected.
						department.getList().add(person);
					}
					// A department is added only after all its persons have parsed. One that fails
					// midway is dropped whole, along with every department after it.
					list.add(department);
				}
			}
		} catch (Exception e) {
			Logger.error("getPersonCanSelect", e);
		}
		return list;
	}
}
