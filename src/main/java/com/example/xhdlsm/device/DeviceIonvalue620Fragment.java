/*
 * Shows one device's threshold names and values as a list in the 620 layout. onStart sends a
 * request through NetworkUtil with the handler and DLF_SIGNIN, so the reply arrives in
 * handleMessage as a string. OverallSituationData.isTas5() then picks one of two parsers: one
 * reads an array of name/value objects, the other a flat object of key/value pairs. Both parsers
 * refill DeviceAttributeList, which is the list the adapter was built on in onCreate, and then
 * post DLF_SIGNIN_T so the handler redraws the list. The device must be put into the arguments by
 * setDeviceNode or the one-argument constructor before onCreate reads it.
 */
package com.example.xhdlsm.device;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.example.adapter.LonvalueList620Adapter;
import com.example.model.DeviceAttribute;
import com.example.model.DeviceLoad;
import com.example.util.LogUtils;
import com.example.util.NetworkUtil;
import com.example.util.OverallSituationData;
import com.example.xhdlsm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 阀值信息 for 620
 */
public class DeviceIonvalue620Fragment extends Fragment{

	/**
	 * Shared by the parsers and the adapter. It is cleared and refilled in place but never
	 * replaced, so the adapter built in onCreate always sees the current rows.
	 */
	private List<DeviceAttribute> DeviceAttributeList = new ArrayList<DeviceAttribute>();
    private LonvalueList620Adapter adapter;
    private DeviceLoad deviceNode = null;
	public ProgressDialog m_pDialog;
	/**
	 * Message codes: DLF_SIGNIN carries the raw reply, DLF_SIGNIN_T means the list was refilled,
	 * and DLF_SIGNIN_F means the reply could not be parsed. The handler only acts on the first
	 * two.
	 */
	public final int DLF_SIGNIN = 440;
	public final int DLF_SIGNIN_T = 441;
	public final int DLF_SIGNIN_F = 442;
	/**
	 * A parser posts its result back through this same handler, so notifyDataSetChanged runs only
	 * after the list has been refilled.
	 */
	private Handler devLonvalueFgHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            switch(msg.what){  
	            case DLF_SIGNIN:
	            	String respMsg = msg.obj.toString();
					// The format to read is chosen by the global Tas5 flag, not by looking at the
					// reply itself.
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
    private String TAG = "DeviceIonvalue620Fragment";
    
    public DeviceIonvalue620Fragment(){
    	
    }
    
    public DeviceIonvalue620Fragment(DeviceLoad deviceNode) {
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
        // Reading the device back from the arguments also covers a fragment that was recreated
        // through the no-argument constructor.
        deviceNode = (DeviceLoad) getArguments().getSerializable("device");
        if(DeviceAttributeList !=null){
        	// The adapter is created once on the shared list, so later replies only need
        	// notifyDataSetChanged.
        	adapter = new LonvalueList620Adapter(getActivity(), DeviceAttributeList);
		}
        
    }  
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        View v = inflater.inflate(R.layout.fragment_device_lonvalue_list_620, null);
        ViewGroup title = (ViewGroup)v.findViewById(R.id.fg_dev_lonvalue_table_title);
        ListView lonvalueList = (ListView)v.findViewById(R.id.lonvalueList);
        title.setBackgroundColor(Color.rgb(100, 149, 237));
        lonvalueList.setAdapter(adapter);
        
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
    	// A new request goes out on every start, so coming back to this fragment reloads the
    	// thresholds; the reply arrives later as DLF_SIGNIN.
    	NetworkUtil.getDeviceAttributeMsgData(devLonvalueFgHandler, DLF_SIGNIN, deviceNode.getID(), getActivity());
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
			// Only resultCode 0 touches the list. Any other code leaves msg.what at 0, the handler
			// ignores that, and the old rows stay on screen.
			if(resultCode == 0){
				JSONObject dataJSON = responseJSON.getJSONObject("data");
				String id,name,value;
				DeviceAttributeList.clear();
				JSONArray jsonArray = dataJSON.getJSONArray("deviceThreshold");
				// Ids start at 0, as in the Tas5 format. Three entries get ids "0", "1", "2".
				for(int index=1;index<=jsonArray.size();index++){
					JSONObject jsonObject = (JSONObject) jsonArray.get(index-1);
					id = String.valueOf(index-1);
					name = jsonObject.getString("name");
					value = jsonObject.getString("value");
					DeviceAttribute tempAttribute = new DeviceAttribute(id, name, value);
					
					DeviceAttributeList.add(tempAttribute);
				}
				
				msg.what = DLF_SIGNIN_T;
                msg.obj = "";
			}
		} catch (JSONException e) {
			// Malformed JSON produces DLF_SIGNIN_F, which falls through to the handler's default
			// case, so the adapter is not told to redraw.
			msg.what = DLF_SIGNIN_F;
            msg.obj = "";
		}
		// One message is posted for every reply, whether or not anything was parsed.
		devLonvalueFgHandler.sendMessage(msg);
	}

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
			// This format reports success with resultMsg "Success" instead of a number. Any other
			// text leaves msg.what at 0, and nothing is redrawn.
			if("Success".equals(resultMsg)){
				JSONObject dataJSON = responseJSON.getJSONObject("data");
				DeviceAttributeList.clear();
				JSONObject jsonObject = dataJSON.getJSONObject("deviceThreshold");
				// Copied into a LinkedHashMap so rows keep server order. For {"A":"1","B":"2"}
				// this gives rows (0,A,1) and (1,B,2).
				LinkedHashMap<String, String> maps = JSONObject.parseObject(jsonObject.toJSONString(),LinkedHashMap.class,Feature.OrderedField);
				List<HashMap<String, String>> result=new ArrayList<HashMap<String, String>>();
				int id=0;
				// Each key becomes a row name and its value becomes the row value, with ids
				// counting up from 0 in map order.
				for (Map.Entry<String, String> entry : maps.entrySet())
				{
					DeviceAttribute tempAttribute = new DeviceAttribute(String.valueOf(id), entry.getKey(), entry.getValue());
					DeviceAttributeList.add(tempAttribute);
					id++;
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
     * Each call builds a new cancelable spinner dialog and stores it in m_pDialog, replacing any
     * earlier dialog, so a caller can dismiss the one now showing.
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
