/*
 * Adapts a list of ProjectDevice items into rows, each showing the project name beside a fixed
 * project icon. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.example.xhdlsm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xhdlsm.R;
import com.example.xhdlsm.model.ProjectDevice;

import java.util.List;

public class FgProjectListAdapter extends BaseAdapter {

	private static String TAG = "FgProjectListAdapter";

	private LayoutInflater layoutInflater;
	private List<ProjectDevice> listData;

	public FgProjectListAdapter(List<ProjectDevice> listData, Context context) {
		super();
		this.listData = listData;
		this.layoutInflater = LayoutInflater.from(context);
	}

	// 更新数据
	public void setListData(List<ProjectDevice> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_list_item_data, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.img_project_item);
			// The icon is the same for every row, so it is set only when a row is inflated and not
			// again when a row is recycled.
			viewHolder.img.setImageResource(R.drawable.xiangmu);
			viewHolder.tv_data = (TextView) convertView
					.findViewById(R.id.tv_data);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the text is rebound per position, because the icon never varies between rows.
		ProjectDevice project = listData.get(position);
		String temp = project.getProjectName();
		viewHolder.tv_data.setText(temp);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView tv_data;
	}
}
