/*
 * Shows a device's latest real-time readings in three two-row tables: currents Ia/Ib/Ic, voltages
 * Ua/Ub/Uc, and a D table of temperature, battery voltage and signal quality. On each resume, the
 * three lists are refilled from the shared DeviceUtil.devicereadtimeLoad snapshot, a label row
 * first and then a value row, and the adapters are notified. The device logo given to the
 * constructor is carried through the arguments and, when no snapshot exists, decides whether the D
 * table is hidden. A status line shows a communication-error text when there is no snapshot or
 * when its data is over 30 minutes old.
 */
package com.example.xhdlsm.device;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adapter.DevRealTimeListAdapter;
import com.example.model.DeviceLoad;
import com.example.util.Utils;
import com.example.views.CommListView;
import com.example.xhdlsm.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceRealTimeData620Fragment extends Fragment {

	private DeviceLoad deviceNode;
	private DevRealTimeListAdapter adapterI;
	private DevRealTimeListAdapter adapterU;
	private DevRealTimeListAdapter adapterD;
	CommListView devicerealtimetIList;
	CommListView devicerealtimetUList;
	LinearLayout LinearLayoutrealtimetD;
	CommListView devicerealtimetDList;
	/**
	 * The adapters hold these same list objects, so the lists are cleared and refilled in place
	 * rather than replaced.
	 */
	List<DeviceLoad> deviceLoadListI = new ArrayList<DeviceLoad>();
	List<DeviceLoad> deviceLoadListU = new ArrayList<DeviceLoad>();
	List<DeviceLoad> deviceLoadListD = new ArrayList<DeviceLoad>();

	private String devicelogo;
	private TextView realtime_stateTextView;

	/**
	 * The system uses this constructor to recreate the fragment; the arguments bundle is restored
	 * separately, and onCreate reads device_logo from it.
	 */
	public DeviceRealTimeData620Fragment() {
	}

	/**
	 * device_logo decides whether the D table is hidden when there is no data. It is kept in the
	 * arguments, so a fragment the system recreates gets it back.
	 */
	public DeviceRealTimeData620Fragment(Context context,String device_logo) {
		devicelogo = device_logo;
		Bundle args = new Bundle();
		args.putString("device_logo", device_logo);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the logo back from the arguments keeps it across recreation, where the field set
		// in the constructor would be lost.
		devicelogo = getArguments().getString("device_logo");
		// The adapters are created once per fragment and keep showing whatever the lists hold.
		adapterI = new DevRealTimeListAdapter(getActivity(), deviceLoadListI);
		adapterU = new DevRealTimeListAdapter(getActivity(), deviceLoadListU);
		adapterD = new DevRealTimeListAdapter(getActivity(), deviceLoadListD);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_device_realtime_data, null);
		realtime_stateTextView = (TextView)rootView.findViewById(R.id.device_realtime_state);
		devicerealtimetIList = (CommListView) rootView.findViewById(R.id.devicerealtimetI);
        devicerealtimetUList = (CommListView) rootView.findViewById(R.id.devicerealtimetU);
        LinearLayoutrealtimetD = (LinearLayout) rootView.findViewById(R.id.ly_realtimeD);
        devicerealtimetDList = (CommListView) rootView.findViewById(R.id.devicerealtimetD);
        devicerealtimetIList.setAdapter(adapterI);
        devicerealtimetUList.setAdapter(adapterU);
        devicerealtimetDList.setAdapter(adapterD);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// The snapshot is read again on every resume, so returning to the screen shows the newest
		// stored data.
		deviceNode = DeviceUtil.devicereadtimeLoad;
		deviceLoadListI.clear();
		deviceLoadListU.clear();
		deviceLoadListD.clear();
		// With no snapshot, the label rows are paired with empty value rows and the state reads as
		// a communication error.
		if (deviceNode == null){
			DeviceLoad deviceLoadInode = new DeviceLoad("Ia", "Ib","Ic");
			DeviceLoad deviceLoadIValue = new DeviceLoad("", "","");
			deviceLoadListI.add(deviceLoadInode);
			deviceLoadListI.add(deviceLoadIValue);

			DeviceLoad deviceLoadUnode = new DeviceLoad("Ua", "Ub","Uc");
			DeviceLoad deviceLoadUValue = new DeviceLoad("", "","");
			deviceLoadListU.add(deviceLoadUnode);
			deviceLoadListU.add(deviceLoadUValue);

			DeviceLoad deviceLoadDnode = new DeviceLoad("温度('C)", "电池电压(V)","信号质量");
			DeviceLoad deviceLoadDValue = new DeviceLoad("", "","");
			deviceLoadListD.add(deviceLoadDnode);
			deviceLoadListD.add(deviceLoadDValue);

			// Only these four logos hide the D table; for any other logo it keeps its current
			// visibility.
			if(devicelogo.equals("120")||devicelogo.equals("220")||devicelogo.equals("特频源")||devicelogo.equals("620")){//这些设备不显示D项数据
				LinearLayoutrealtimetD.setVisibility(View.GONE);
			}
			realtime_stateTextView.setText("通信异常");
		}else{
			long currenttime = Utils.getcurrenttime();
			// 30 * 60 * 1000 is 1,800,000 ms, and both times are treated as milliseconds. Data
			// stamped 10:00 is stale at 10:31, so the error text shows.
			if (deviceNode.getDatatime() < currenttime - 30 * 60 * 1000) {
				realtime_stateTextView.setText("通信异常");//实时数据超过30分钟则显示通信异常
			} else {
				realtime_stateTextView.setText("");
			}

			DeviceLoad deviceLoadInode = new DeviceLoad("Ia", "Ib","Ic");
			// Value rows use the four-argument DeviceLoad constructor with 1 first, while label
			// rows use the three-string form.
			DeviceLoad deviceLoadIValue = new DeviceLoad(1,deviceNode.getTextIaVaule(),deviceNode.getTextIbVaule(), deviceNode.getTextIcVaule());
			deviceLoadListI.add(deviceLoadInode);
			deviceLoadListI.add(deviceLoadIValue);

			DeviceLoad deviceLoadUnode = new DeviceLoad("Ua", "Ub","Uc");
			DeviceLoad deviceLoadUValue = new DeviceLoad(1,deviceNode.getTextUaVaule(),deviceNode.getTextUbVaule(), deviceNode.getTextUcVaule());
			deviceLoadListU.add(deviceLoadUnode);
			deviceLoadListU.add(deviceLoadUValue);
			// The D table is hidden only when all three values are "*", and shown otherwise.
			if(deviceNode.getTemperatureVaule().equals("*") && deviceNode.getBatteryVoltageVaule().equals("*")
					&& deviceNode.getSignalQualityVaule().equals("*")){
				LinearLayoutrealtimetD.setVisibility(View.GONE);
			}else{
				LinearLayoutrealtimetD.setVisibility(View.VISIBLE);
			}
			DeviceLoad deviceLoadDnode = new DeviceLoad("温度(°C)", "电池电压(V)","信号质量");
			DeviceLoad deviceLoadDValue = new DeviceLoad(deviceNode.getTemperatureVaule(), deviceNode.getBatteryVoltageVaule(),deviceNode.getSignalQualityVaule());
			deviceLoadListD.add(deviceLoadDnode);
			deviceLoadListD.add(deviceLoadDValue);
		}
		// All three adapters are notified only after every list has been refilled.
		adapterI.notifyDataSetChanged();
		adapterU.notifyDataSetChanged();
		adapterD.notifyDataSetChanged();
		// super.onResume runs last, after the tables and the status text have been updated.
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


}
