/*
 * Shows a device's thresholds grouped by type, with a floating header at the top of the list that
 * names the group being scrolled through. onStart sends a request unless the device number starts
 * with "01", and the handler passes the reply to one of two parsers chosen by
 * OverallSituationData.isTas5(). Both parsers rebuild showList, the list of ValueModel groups that
 * the adapter reads, and then post DLF_SIGNIN_T so the handler calls notifyDataSetChanged. The
 * scroll listener reads showList to choose the header text, so it depends on the same list the
 * parsers fill.
 */
package com.example.xhdlsm.device;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.example.adapter.LonvalueListAdapter;
import com.example.model.DeviceAttribute;
import com.example.model.DeviceLoad;
import com.example.model.ValueData;
import com.example.model.ValueModel;
import com.example.model.ValueObj;
import com.example.util.LogUtils;
import com.example.util.NetworkUtil;
import com.example.util.OverallSituationData;
import com.example.xhdlsm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 阀值信息
 */
public class DeviceIonvalueFragment extends Fragment{

	/**
	 * Only the array-format parser fills this list. The adapter is built on showList instead.
	 */
	private List<DeviceAttribute> DeviceAttributeList = new ArrayList<DeviceAttribute>();
    private LonvalueListAdapter adapter;
    private DeviceLoad deviceNode = null;
	public ProgressDialog m_pDialog;
	public final int DLF_SIGNIN = 440;
	public final int DLF_SIGNIN_T = 441;
	public final int DLF_SIGNIN_F = 442;
	private LinearLayout type_show;
	private TextView value_type_show;
	/**
	 * The groups the adapter shows. The parsers clear and refill it in place, so the adapter built
	 * in onCreate stays bound to it.
	 */
	private List<ValueModel> showList = new ArrayList<ValueModel>();
	private Handler devLonvalueFgHandler = new Handler(){
        @Override  
        public void handleMessage(Message msg) {  
            switch(msg.what){  
	            case DLF_SIGNIN:
	            	String respMsg = msg.obj.toString();
					if(!OverallSituationData.isTas5()){
						DeviceAttributeDataAnalysis(respMsg);
					}else{
						DeviceAttributeDataAnalysisNew(respMsg);
					}

	            	break;
	            case DLF_SIGNIN_T:
	            	adapter.notifyDataSetChanged();
	            	break;
	            default:
	            	break;
            }  
        }
	};
    private String TAG = "DeviceIonvalueFragment";
    
    public DeviceIonvalueFragment(){
    	
    }
    
    public DeviceIonvalueFragment(DeviceLoad deviceNode) {
    	super();
    	setDeviceNode(deviceNode);
    }
    
    /**
     * The device is kept in the arguments, so a fragment the system recreates gets it back.
     */
    public void setDeviceNode(DeviceLoad deviceNode){
    	this.deviceNode = deviceNode;
    	Bundle args = new Bundle();
    	args.putSerializable("device", deviceNode);
    	setArguments(args);
    }
   
    
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        deviceNode = (DeviceLoad) getArguments().getSerializable("device");
        if(DeviceAttributeList !=null){
        	// The adapter reads showList, not DeviceAttributeList.
        	adapter = new LonvalueListAdapter(getActivity(), showList);
		}
        
    }  
    
    /**
     * setOnScrollChangeListener on a View needs API level 23, which is why this method carries
     * that requirement.
     */
    @Override
	@RequiresApi(api = 23)
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        View v = inflater.inflate(R.layout.fragment_device_lonvalue_list, null);
        final ListView lonvalueList = (ListView)v.findViewById(R.id.lonvalueList);
		type_show = (LinearLayout)v.findViewById(R.id.type_show);
		value_type_show = (TextView)v.findViewById(R.id.value_type_show);
        lonvalueList.setAdapter(adapter);
		// Shows the type header of the first visible group while scrolling
		lonvalueList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View view, int i, int i1, int i2, int i3) {
				// The header is hidden first and only shown again when the top row is partly
				// scrolled out of view.
				type_show.setVisibility(View.GONE);
				int firstVisiblePosition = lonvalueList.getFirstVisiblePosition();
				LonvalueListAdapter.ViewHolder viewHolder = (LonvalueListAdapter.ViewHolder) lonvalueList.getAdapter().getView(firstVisiblePosition, null, lonvalueList).getTag();
				View viewTmep = lonvalueList.getChildAt(0);
				// If the first child sits flush with the top, nothing is scrolled under the
				// header, so it stays hidden; at the start of the list getTop() is 0.
				if (viewTmep != null && viewTmep.getTop() == 0) {
					type_show.setVisibility(View.GONE);
				} else {
					type_show.setVisibility(View.VISIBLE);
					// The first visible position is used directly as an index into showList. A
					// position past the end of showList hides the header instead of reading out of
					// range.
					if(showList.size()>firstVisiblePosition){
						value_type_show.setText(showList.get(firstVisiblePosition).getType());
					}else{
						type_show.setVisibility(View.GONE);
					}
				}

			}
		});
        return v;  
    } 
    
    @Override  
    public void onDestroy() {  
        super.onDestroy();
    }  

    @Override   
    public void onResume() {     
        super.onResume();    
    }   
    
    @Override   
    public void onPause() {     
        super.onPause();    
    }   
    
    @Override  
    public void onStop() {  
        super.onStop();  
    } 

    @Override  
    public void onStart() {
		// Devices whose number starts with "01" send no request, so their list stays empty.
		if(!deviceNode.getDeviceNum().startsWith("01")){
			String deviceId=deviceNode.getID();
			NetworkUtil.getDeviceAttributeMsgDataNew(devLonvalueFgHandler, DLF_SIGNIN, deviceId, getActivity());
		}
       	 super.onStart(); 
    }
    
    
    /**
     * 阀值信息解析
     * @param respMsg
     */
    private void DeviceAttributeDataAnalysis(String respMsg){
		LogUtils.d(TAG, "DeviceAttributeDataAnalysis respMsg:"+respMsg);
		Message msg = new Message();
		try {
			JSONObject responseJSON = JSON.parseObject(respMsg, Feature.OrderedField);
			int resultCode = responseJSON.getInteger("resultCode");
			// Only resultCode 0 rebuilds the lists. Any other code leaves msg.what at 0, and the
			// handler ignores that.
			if(resultCode == 0){
				JSONObject dataJSON = responseJSON.getJSONObject("data");
				String id,name,value;
				DeviceAttributeList.clear();
				JSONArray jsonArray = dataJSON.getJSONArray("deviceThreshold");
				for(int index=1;index<=jsonArray.size();index++){
					JSONObject jsonObject = (JSONObject) jsonArray.get(index-1);
					// Ids here start at 1, so three entries get "1", "2" and "3".
					id = String.valueOf(index);
					name = jsonObject.getString("name");
					value = jsonObject.getString("value");
					DeviceAttribute tempAttribute = new DeviceAttribute(id, name, value);
					
					DeviceAttributeList.add(tempAttribute);
				}
				// This format has no groups, so its thresholds show as one group without a type.
				ValueModel model = new ValueModel();
				// Gson reads the same array again, this time as a list of ValueObj, to form the
				// thresholds of a single group.
				model.setThresholds(new Gson().fromJson(jsonArray.toJSONString(), new TypeToken<List<ValueObj>>(){}.getType()));
				showList.clear();
				// An empty array adds no group, so showList stays empty and no header can appear.
				if(model.getThresholds().size()>0){
					showList.add(model);
				}
				
				msg.what = DLF_SIGNIN_T;
                msg.obj = "";
			}
		} catch (JSONException e) {
			msg.what = DLF_SIGNIN_F;
            msg.obj = "";
		}
		devLonvalueFgHandler.sendMessage(msg);
	}


	int beforeNum=0;

	/**
	 * 阀值信息解析
	 *
	 * @param respMsg
	 */
	private void DeviceAttributeDataAnalysisNew(String respMsg){
		LogUtils.d(TAG, "DeviceAttributeDataAnalysisNew respMsg:"+respMsg);
		Message msg = new Message();
		try {
			JSONObject responseJSON = JSON.parseObject(respMsg, Feature.OrderedField);
			String resultMsg=responseJSON.getString("resultMsg");
			if("Success".equals(resultMsg)){
				Gson gson=new Gson();
				// On success the whole reply is parsed again with Gson into ValueData, whose data
				// holds the list of groups.
				ValueData valueData=gson.fromJson(respMsg,ValueData.class);
				List<ValueModel> models=valueData.getData();
				// This format only empties DeviceAttributeList; it fills showList alone.
				DeviceAttributeList.clear();
				showList.clear();
				for (ValueModel model:models){
					List<ValueObj> valueObjs=model.getThresholds();
					List<ValueObj> resultObjs=new ArrayList<ValueObj>();
					for (ValueObj valueObj:valueObjs){
						// Null entries, entries with no value and values containing "——" are
						// dropped. For example, values "5", null and "——" keep only "5".
						if(valueObj!=null&&valueObj.getValue()!=null&&!valueObj.getValue().contains("——")){
							resultObjs.add(valueObj);
						}
					}
					model.setThresholds(resultObjs);
					// A group that has no thresholds left after filtering is left out of showList.
					if(model.getThresholds().size()>0){
						showList.add(model);
					}
				}

				msg.what = DLF_SIGNIN_T;
				msg.obj = "";
			}

		} catch (JSONException e) {
			msg.what = DLF_SIGNIN_F;
			msg.obj = "";
		}
		devLonvalueFgHandler.sendMessage(msg);
	}

	/**
	 * Each call builds a new cancelable spinner dialog and stores it in m_pDialog, replacing the
	 * earlier one.
	 */
	public void progressDialog(String message){
		m_pDialog = new ProgressDialog(getActivity());
		//设置进度条風格，風格爲圓形，旋轉的
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setTitle("提示");
        //設置ProgressDialog 的標題
        m_pDialog.setMessage(message);
        //設置ProgressDialog 提示消息
        m_pDialog.setCancelable(true);
        m_pDialog.setIndeterminate(false);
        //設置ProgressDialog 的進度條是否不明確
        m_pDialog.show();
        //让ProgressDialog显示
       
	}
}
