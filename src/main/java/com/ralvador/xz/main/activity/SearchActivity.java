package com.ralvador.xz.main.activity;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.andbase.library.db.orm.dao.AbDBDaoImpl;
import com.andbase.library.db.orm.helper.AbSDDBHelper;
import com.andbase.library.db.orm.table.AbTableCreater;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.NameBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.model.LocalHot;
import com.ralvador.xz.main.searchmlist.SearchLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends com.ralvador.xz.main.base.BaseActivity {
    private SearchLayout msearchLy;
 
	/**
	 * These are the hot terms from the server. They are filled only in onResponse, just before
	 * initData; a failed request leaves them empty.
	 */
	List<String>  hotWords=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBar(R.color.white);
		setTitleTxt("搜索");
		setLeftImgBg(R.drawable.btn_return);
		msearchLy = (SearchLayout)findViewById(R.id.msearchlayout);
		//请求热门搜索
		OkHttpUtils.get()
				.url(HttpContants.FIND_HOT_SEARCH_URL)
				.addParams("type", "1")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						initData();
					}

					@Override
					public void onResponse(String response, int id) {
						// initData runs here after the hot terms are parsed, and from onError
						// without them, so the history and the search still work.
						Type type = new TypeToken<TResultBean<NameBean>>(){}.getType();
						TResultBean<NameBean> hotResult = gson.fromJson(response, type);
						for(NameBean bean:hotResult.result){
							hotWords.add(bean.name);
						}
						initData();
					}
				});

	}
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	protected void  initData(){
		Class[] tabs = {LocalHot.class};
		// The table is created on a direct connection to the same file the helper below opens,
		// before any query runs; that connection is closed again right after.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.ralvador.xz/databases/xz.db", null);
		AbTableCreater tableCrt = new AbTableCreater();
		tableCrt.createTable(db, LocalHot.class);
		db.close();
		//数据访问实现实例化
		//参数依次为：上下文、数据库目录（全路径）、数据库名称、游标工厂、版本号、表对应的类
		final AbSDDBHelper helper = new AbSDDBHelper(MyApplication.sContext, "/data/data/com.ralvador.xz/databases/", "xz.db", null, 1,tabs);
		final AbDBDaoImpl table = new AbDBDaoImpl<LocalHot>(helper, LocalHot.class);
		// Each access opens and closes the database around a single operation.
		table.startReadableDatabase();
		List<LocalHot> listLocal = table.queryList();
		table.closeDatabase();
		List<String> namesList = new ArrayList<>();
		for (LocalHot hot : listLocal) {
			namesList.add(hot.getName());
		}
		msearchLy.initData(namesList,hotWords, new SearchLayout.setSearchCallBackListener() {
			@Override
			public void ClearOldData() {
				// Clearing history removes every stored keyword.
				table.startWritableDatabase(false);
				table.deleteAll();
				table.closeDatabase();
			}

			@Override
			public void Search(String keywords) {
				LocalHot local = new LocalHot();
				local.setName(keywords);
				table.startWritableDatabase(false);
				// Deleting the keyword before inserting keeps one row per keyword, with the latest
				// search inserted last.
				table.delete("name=?", new String[]{keywords});//如果有就先删除之前的,去重复
				table.insert(local);//每搜一次就记录一次
				table.closeDatabase();
				Intent i = new Intent();
				i.setClass(SearchActivity.this, SearchDetailActivity.class);
				i.putExtra("keywords", keywords);
				startActivity(i);
				// The search screen closes after handing the keyword to SearchDetailActivity.
				finish();
			}

			@Override
			public void Back() {
				finish();
			}

			@Override
			public void SaveOldData(ArrayList<String> oldList) {
				
			}
		});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_search;
	}
}
