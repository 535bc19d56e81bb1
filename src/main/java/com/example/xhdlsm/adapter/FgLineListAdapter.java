/*
 * Lists lines by name; each row's button opens one shared popup menu anchored under that row. When
 * the popup opens, the row's position is stored in itemIndex and reported to the activity. A menu
 * choice then uses itemIndex to open the device map, the line diagram or the SOE list, or to start
 * the threshold-setting flow. The menu entries are built once in the constructor, and the fourth
 * entry appears only if threshold permission holds at that time. The hosting activity must be a
 * StationListActivity2.
 */
package com.example.xhdlsm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.util.LogUtils;
import com.example.util.OverallSituationData;
import com.example.util.PublicData;
import com.example.util.PublicFunction;
import com.example.views.MyDialog;
import com.example.xhdlsm.LineSvgScreenActivity;
import com.example.xhdlsm.R;
import com.example.xhdlsm.StationListActivity2;
import com.example.xhdlsm.device.StationDeviceMapActivity;
import com.example.xhdlsm.inter.DialogListener;
import com.example.xhdlsm.inter.InterfaceFA;
import com.example.xhdlsm.model.Line;
import com.example.xhdlsm.soe.SOEActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FgLineListAdapter extends BaseAdapter {

	private static String TAG = "FgLineListAdapter";

	private StationListActivity2 activity;
	private LayoutInflater layoutInflater;
	private List<Line> listData;
	private ListView listView;
	/**
	 * Index of the row whose popup is open. It is written when the popup is shown and read by
	 * every menu action, so one value is shared by all rows.
	 */
	private int itemIndex;
	private PopupWindow popupWindow;

	private InterfaceFA interfaceFA;

	public void setInterfaceFA(InterfaceFA interfaceFA) {
		this.interfaceFA = interfaceFA;
	}

	public FgLineListAdapter(List<Line> listData, Activity activity) {
		super();
		this.listData = listData;
		WeakReference<Activity> wf = new WeakReference<Activity>(activity);
		// The cast throws ClassCastException unless the activity passed in is a
		// StationListActivity2.
		this.activity = (StationListActivity2) wf.get();
		layoutInflater = LayoutInflater.from(this.activity);
		View contentView = LayoutInflater.from(this.activity).inflate(R.layout.pop_listview, null);

		// Menu positions are fixed by getData: 0 opens the device map, 1 the line diagram, 2 SOE,
		// and 3, present only with threshold permission, the threshold flow.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this.activity, getData(),// 数据源
				R.layout.pop_list_item,// 布局id
				new String[] { "text" },// 数据源中的map对象的key值
				new int[] { R.id.item });// 布局中元素的id

		listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setAdapter(simpleAdapter);

		// 监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.d(TAG, "onItemClick position:" + position + " itemIndex:" + itemIndex);
				// The popup closes before any choice is handled, including the threshold checks
				// that may return early.
				popupWindow.dismiss();
				if (position == 1) {
					// 跳转单线图 --- 带图列表页
					Intent intent = new Intent();
					intent.setClass(FgLineListAdapter.this.activity, LineSvgScreenActivity.class);
					// Both values come from the row saved in itemIndex, not from the clicked menu
					// position.
					intent.putExtra("lineid", listData.get(itemIndex).getLineId());
					intent.putExtra("linename", listData.get(itemIndex).getLineName());
					FgLineListAdapter.this.activity.startActivity(intent);
				} else if (position == 0) {
					Intent intent = new Intent(FgLineListAdapter.this.activity, StationDeviceMapActivity.class);
					Line line = listData.get(itemIndex);
					List<Line> listLine = new ArrayList<Line>();
					listLine.add(line);
					// The line name is also recorded in the activity's map under KEY_LINE before
					// the device map opens. The line is sent as a one-element list, and the
					// activity is started for a result with request code 1.
					StationListActivity2.putInMap(PublicData.KEY_LINE, line.getLineName());
					intent.putExtra("line", (Serializable) listLine);
					intent.putExtra("type", 1);
					intent.putExtra("name", line.getLineName());
					FgLineListAdapter.this.activity.startActivityForResult(intent, 1);

				} else if (position == 3) // 点击列表中的定值整定
				{
					// Permission is checked again at click time even though the entry only exists
					// with permission; without it the user sees a toast and nothing else happens.
					if(!OverallSituationData.getIsHasThreshold()){
						PublicFunction.getToast(FgLineListAdapter.this.activity, "此帐号无定值权限");
						return;
					}
					// MAC verification depends on the account type. Without isTas5, macAddressDiff
					// triggers getMacSms(); with isTas5, macAddressDiffForThreShold triggers
					// getMacSms(2). Either case returns before the confirmation dialog.
					if (!OverallSituationData.isTas5()) {
						if (OverallSituationData.macAddressDiff) {
							FgLineListAdapter.this.activity.getMacSms();
							return;
						}
					} else if (OverallSituationData.macAddressDiffForThreShold) {
						FgLineListAdapter.this.activity.getMacSms(2);
						return;
					}
					MyDialog.Builder builder = new MyDialog.Builder(FgLineListAdapter.this.activity);
					builder.setTitle("提示").setMessage("您即将进行敏感操作，所有操作将被记录，是否继续进行?")
							.setPositiveButton("确定", new DialogListener() {

								@Override
								public void onClick(DialogInterface dialog, String input) {
									long lineId = 0l;
									Line line = listData.get(itemIndex);
									try {
										// A line id that does not parse leaves lineId at 0.
										lineId = Long.parseLong(line.getLineId());
									} catch (Exception e) {

									}
									long[] userIdLineIds = { lineId };
									// interfaceFA must be set through setInterfaceFA before this
									// point; the threshold flow itself is handed off with the row
									// index.
									interfaceFA.entryFA(itemIndex);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogListener() {

								@Override
								public void onClick(DialogInterface dialog, String input) {

									dialog.dismiss();

								}
							}).create2().show();

				} else if (position == 2) {
					// SOE is opened with type 1, the station id taken from the activity and the
					// selected line's id.
					Line line = listData.get(itemIndex);
					Intent intent = new Intent(FgLineListAdapter.this.activity, SOEActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("stationId", FgLineListAdapter.this.activity.getStationId());
					intent.putExtra("lineId", line.getLineId());
					FgLineListAdapter.this.activity.startActivity(intent);

				}

			}
		});

		// 设置宽和高
		popupWindow = new PopupWindow(contentView, dip2px(this.activity, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.shape_btn_pop));
		popupWindow.setOutsideTouchable(true);// 设置在其他位置的点击使PopupWindow消失
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);// 内容区可点击
		popupWindow.setFocusable(true);
	}

	// 更新数据
	public void setListData(List<Line> listData) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_line_item_data, null);
			viewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			viewHolder.tv_line_item = (TextView) convertView.findViewById(R.id.tv_line_item);
			// The listener is attached once per inflated row and reads the position from the
			// button's tag at click time, because a recycled row is shown at different positions.
			viewHolder.tv_line_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks are ignored while the popup is showing, so itemIndex cannot change
					// under an open menu. The pixel offsets -50 and -240 move the popup left of
					// and above the button.
					if (!popupWindow.isShowing()) {

						popupWindow.showAsDropDown(viewHolder.tv_line_item, -50, -240);

						itemIndex = (Integer) v.getTag();
						FgLineListAdapter.this.activity.setIndexLine(itemIndex);
					}
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag is refreshed on every bind, whether the row was inflated or recycled, so it
		// always holds the position currently shown.
		viewHolder.tv_line_item.setTag(position);

		Line line = listData.get(position);
		String temp = line.getLineName();
		viewHolder.tv_data.setText(temp);

		return convertView;
	}

	/**
	 * Builds three fixed entries, plus the fourth only when threshold permission holds at
	 * construction. Because the list is not rebuilt later, a permission change afterwards does not
	 * add or remove the entry.
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		map.put("text", "设备分布");
		list.add(map);

		map = new HashMap<String, String>();
		map.put("text", "单线图");
		list.add(map);

		map = new HashMap<String, String>();
		map.put("text", "SOE");
		list.add(map);
		
		if (OverallSituationData.getIsHasThreshold()) {
			map = new HashMap<String, String>();
			map.put("text", "定值整定");
			list.add(map);
		}
		return list;
	}

	static class ViewHolder {

		TextView tv_data;
		TextView tv_line_item;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 33dp at density 1.5 is 49.5,
		// plus 0.5 gives 50.
		return (int) (dpValue * scale + 0.5f);
	}

}
