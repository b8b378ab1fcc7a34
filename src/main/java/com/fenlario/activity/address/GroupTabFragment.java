/*
 * Lists the chat groups the user belongs to, loaded from the server in a background task. The task
 * wraps and parses the response. handleResult then appends the entries with status 1 to the shared
 * groups list, and a handler message pushes that list to the adapter. filterGroups shows a
 * name-matched subset without changing the list, and refresh clears the list before loading again.
 */
package com.fenlario.activity.address;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlario.TApplication;
import com.fenlario.activity.commonadapter.AddressGroupAdapter;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.GroupInfo;
import com.fenlario.common.entity.GroupResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.valvanor.ccplus.R;

public class GroupTabFragment extends AddressBaseFragment {

	ListView listView;
	View rootView;
	Group<GroupInfo> groups = new Group<GroupInfo>();
	AddressGroupAdapter adapter;
	HttpApi httpApi;

    /**
     * Message 1 is the only one handled; it rebinds the adapter to the loaded groups on the
     * handler's thread.
     */
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				refreshAdapter();
				break;
			default:
				break;
			}
		}

	};

	private void initListView() {
		httpApi = HttpApi.getInstance(getActivity());
		listView = (ListView) rootView.findViewById(R.id.group_info_listview);
		adapter = new AddressGroupAdapter(getActivity());
		adapter.setGroup(new Group<GroupInfo>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each item view carries its GroupInfo as a tag keyed by the item layout id. A
				// group whose chat id is empty or the literal "null" only gets a toast.
				GroupInfo info = (GroupInfo) view.getTag(R.layout.address_group_item_layout);

				String hxGrupId = info.getHuanxinGroupId();
				if (TextUtils.isEmpty(hxGrupId) || hxGrupId.equals("null")) {
					CustomToast.show(getActivity(), "该群还未注册聊天账户");
				}
			}
		});

		loadGroupsFromServer();
	}

	/**
	 * 从服务器获取群信息
	 */
	private void loadGroupsFromServer() {
		showLoadingDialog(R.string.loading);
      new AsyncTask< Void, Void, GroupResult>(){
		@Override
		protected GroupResult doInBackground(Void... params) {
		    String request_url = HttpParameters.getUserGroupListUrl();
	        String result = httpApi.doGetGroupRequest(request_url, String.class, false,false);

	        GroupResult groupResult = null;
	        // An empty body or "{}" yields null, so handleResult only closes the loading dialog. A
	        // body without "errormsg" is wrapped as the data field, so a bare [..] becomes
	        // {"data": [..]} and parses into GroupResult. A body containing "errormsg" is parsed
	        // as it is.
	        if (!TextUtils.isEmpty(result) && !"{}".equals(result)) {
	            // 因为默认会获取数据放到ArrayList,所以这里就要转换一下
	            if (!result.contains("errormsg")) {
	                String new_result = String.format("{\"data\": %s}", result);
	                System.out.println("request_url--------" + new_result);
	                groupResult = JSonUtils.fromJson(new_result, GroupResult.class);
	            } else {
	                groupResult = JSonUtils.fromJson(result, GroupResult.class);
	            }
	        }
	        return groupResult;
		}

          protected void handleResult(GroupResult result){
              super.onPostExecute(result);
              dismissLoadingDialog();
              if (result != null){
                  if (!TextUtils.isEmpty(result.getErrormsg())){
                      T.showShort(TApplication.instance, result.getErrormsg());
                  } else{
                      // This local list shadows the field. Only its entries with status 1 are
                      // appended to the field, after anything already there.
                      Group<GroupInfo> groups = result.getData();
                      if (groups != null){
                          for (GroupInfo entry : groups){
                              if (entry.getStatus() == 1){
                                  GroupTabFragment.this.groups.add(entry);
                              }
                          }
                      }
                      handler.sendEmptyMessage(1);
                  }
              }
          }

          protected void onPostExecute(GroupResult result) {
              handleResult(result);
          };
      }.execute();
	}

	@Override
	public void refresh() {
		if (groups != null) {
			// Clearing first matters because each load appends to groups; without it, every
			// refresh would repeat the entries.
			groups.clear();
			adapter.setGroup(groups);
		}

		loadGroupsFromServer();
	}

	public void filterGroups(String str) {
		Group<GroupInfo> temps = new Group<GroupInfo>();
		// Keeps a group when the query is empty or occurs as a case-sensitive substring of its
		// name, so "dev" matches "devteam". Groups with no name show only for an empty query.
		for (int i = 0; i < groups.size(); i++) {
			GroupInfo group = groups.get(i);
			String groupName = group.getGroupName();
			// 如果名字不为空则进行判断
			if (TextUtils.isEmpty(str) || (!TextUtils.isEmpty(groupName) && groupName.indexOf(str) != -1)) {
				temps.add(groups.get(i));
			}
		}
		adapter.setGroup(temps);
	}

	public void refreshAdapter() {
		if (groups != null) {
			adapter.setGroup(groups);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.group_activity_layout, container, false);
		initListView();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes a loading dialog that a pending load may still be showing.
		dismissLoadingDialog();
	}
}
