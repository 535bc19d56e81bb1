/*
 * Exposes native services to the page loaded in a WebView, as methods marked @JavascriptInterface.
 * These cover HTTP requests, user and permission data, the native title bar, and opening native
 * screens for devices, lines, stations, SOE records and value setting. Android calls these methods
 * on a background thread, not the main thread. So most of them hand their work to the UI thread
 * with runOnUiThread. Results go back to the page by loading a "javascript:callback(arg)" URL in
 * the same WebView, where callback is a function name the page supplied. Several methods read or
 * write shared static state in OverallSituationData and DeviceUtil.deviceMap, which other screens
 * also use.
 */
package com.example.xhdlsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;

import com.example.model.Device;
import com.example.model.DeviceLoad;
import com.example.util.HttpClientUtil;
import com.example.util.LogUtils;
import com.example.util.MyMD5;
import com.example.util.OverallSituationData;
import com.example.util.Response;
import com.example.util.Utils;
import com.example.views.MyDialog;
import com.example.views.TitleBarView;
import com.example.widget.MyDatePickerDialog;
import com.example.xhdlsm.device.DeviceMessageActivity2;
import com.example.xhdlsm.device.DeviceMessageActivity620;
import com.example.xhdlsm.device.DeviceUtil;
import com.example.xhdlsm.device.StationDeviceMapActivity;
import com.example.xhdlsm.fault.FaultLineSvgActivity;
import com.example.xhdlsm.inter.DialogListener;
import com.example.xhdlsm.map.MapUtil;
import com.example.xhdlsm.model.DeviceCt;
import com.example.xhdlsm.model.DeviceInfo;
import com.example.xhdlsm.model.Line;
import com.example.xhdlsm.permission.DeviceMainActivity;
import com.example.xhdlsm.plus.ContactswitchActivity;
import com.example.xhdlsm.plus.DeviceDGTabActivity;
import com.example.xhdlsm.setvalue.DeviceFVOperation5Activity;
import com.example.xhdlsm.setvalue.DeviceFVOperation620Activity;
import com.example.xhdlsm.setvalue.model.DeviceModel;
import com.example.xhdlsm.soe.SOEActivity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativePlugin {
	public final static String NAME = "SysClientJs";
	public static final String TAG="NativePlugin";
	private Activity activity;
	private AlertDialog.Builder builder;
	public WebView webView=null;
    public static Map<String,String> dataCache=new HashMap<String, String>();
	public static String selectNode = "";
	private String contactCallback;
	private static char ER_SPLIT_CHAR = (char)29;
	/**
	 * Three fixed words joined by ER_SPLIT_CHAR, giving MOBILE, separator, type, separator,
	 * cardId.
	 */
	private static String ER_CODE_MESSAGE = "MOBILE" + ER_SPLIT_CHAR + "type" + ER_SPLIT_CHAR + "cardId";
	private String json;
	private JSONObject jsonObject;
	private View topBar;

	/**
	 * This constructor leaves mTitleBarView null. On an instance built this way, setNativeTitle
	 * fails inside its try block and only prints a stack trace.
	 */
	public NativePlugin(Activity activity, WebView webView){
		this.activity=activity;
		this.webView=webView;
	}

	TitleBarView mTitleBarView;
	/**
	 * Use this constructor when the page is to drive the native title bar through setNativeTitle.
	 */
	public NativePlugin(Activity activity, WebView webView, TitleBarView mTitleBarView){
		this.activity=activity;
		this.webView=webView;
		this.mTitleBarView =mTitleBarView;
	}
	//发送Post请求
	@JavascriptInterface
	public void post(final String url, final String data, final String  scallback, final String  fcallback){

		// Parsing and the postJS call both run on the UI thread. Success and Fail each post back
		// with runOnUiThread again, so loadUrl reaches the main thread whichever thread postJS
		// reports from.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {

				try {
					// data must be the text of a JSON object. A parse error jumps to the catch
					// block, which reports "请检查请求参数" to fcallback without sending anything.
					JSONObject jsonObject =new JSONObject(data);
					HttpClientUtil.getInstance().postJS(url, jsonObject, new Response() {
						@Override
						public void Success(final String response) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The response is spliced in unquoted, so it must be a valid
									// JavaScript expression. For example, a body of {"a":1} gives
									// javascript:cb({"a":1}).
									webView.loadUrl("javascript:" + scallback + "(" + response+")");
								}
							});
						}
						@Override
						public void Fail() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// JSONObject.quote makes the failure message arrive as a
									// quoted JavaScript string literal.
									webView.loadUrl("javascript:" + fcallback + "(" + JSONObject.quote("请求失败") + ")");
								}
							});
						}
					});
				}catch (Exception e){

					// This code is already on the UI thread, so loadUrl is called directly here.
					webView.loadUrl("javascript:" + fcallback + "(" + JSONObject.quote("请检查请求参数") + ")");
				}

			}
		});




	}
	//发送Post请求
	@JavascriptInterface
	public void postArray(final String url, final String data, final String  scallback, final String  fcallback){

		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {

				try {
					// Works like post, except data must parse as a JSON array such as [1,2];
					// object text lands in the catch block.
					JSONArray jsonArray =new JSONArray(data);
					HttpClientUtil.getInstance().postJS(url, jsonArray, new Response() {
						@Override
						public void Success(final String response) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:" + scallback + "(" + response+")");
								}
							});
						}
						@Override
						public void Fail() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:" + fcallback + "(" + JSONObject.quote("请求失败") + ")");
								}
							});
						}
					});
				}catch (Exception e){

					webView.loadUrl("javascript:" + fcallback + "(" + JSONObject.quote("请检查请求参数") + ")");
				}

			}
		});



	}
	//发送Get请求
	@JavascriptInterface
	public void get(final String url, final String data, final String scallback, final String fcallback){


		// Copies each top-level key into a string parameter with optString. A number becomes its
		// text, so {"id":5} gives id=5, and a nested object becomes its JSON text.
		Map<String, String> params=new HashMap<String, String>();
		try {
			JSONObject jsonObject =new JSONObject(data);
			Iterator<String> iteratorKey = jsonObject.keys();
			while (iteratorKey.hasNext()) {
				String keyValue = iteratorKey.next();
				String valueString = jsonObject.optString(keyValue);
				params.put(keyValue,valueString);
			}

			// Unlike post, the request is issued on the calling background thread; only the
			// callbacks are moved to the UI thread.
			HttpClientUtil.getInstance().getJS(url, params, new Response() {
				@Override
				public void Success(final String response) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:" + scallback + "(" + response+")");
						}
					});
				}
				@Override
				public void Fail() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:" + fcallback + "(" + JSONObject.quote("请求失败") + ")");
						}
					});

				}
			});



		}catch (Exception e){
			// If data is not valid JSON, for example empty text, the request is still sent, with
			// null parameters, instead of being reported as bad input.
			HttpClientUtil.getInstance().getJS(url, null, new Response() {
				@Override
				public void Success(final String response) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:" + scallback + "(" + response+")");
						}
					});
				}
				@Override
				public void Fail() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:" + fcallback + "(" + JSONObject.quote("请求失败") + ")");
						}
					});

				}
			});
		}



	}
	@JavascriptInterface
	public void toast(String str){
		// Writes the text to the error log only; nothing is shown on screen.
		Log.e("!!!!!!!!!!!!!!!!!",str);
	}
	@JavascriptInterface
	public void getHeaders(final String  scallback){
		// The header snapshot is taken on the calling thread before the callback is posted, so the
		// page receives the headers as they were at call time.
		final JSONObject allHeader = HttpClientUtil.getInstance().getAllHeader();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + scallback + "(" + allHeader.toString()+")");
			}
		});


	}
	@JavascriptInterface
	public void finish(){
		// Closes the hosting activity, which also ends this page.
		activity.finish();
	}
	@JavascriptInterface
	public void getUser(final String  scallback){
		// If any put fails, the exception is swallowed and whatever fields were already set are
		// still sent to the callback.
		final JSONObject json = new JSONObject();
		try {
			MyMD5 m = new MyMD5();
			// The stored password is passed through MyMD5.GetMD5Code before being placed in the
			// object.
			String password = m.GetMD5Code(OverallSituationData.UserPW);
			json.put("phoneNumber",OverallSituationData.phoneNumber);
			json.put("userPassword",password);
			json.put("userAccount",OverallSituationData.getSystemAccount());
			json.put("tas5db",OverallSituationData.getTasDBStr());
		}catch (Exception e){

		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 密码只交给以 https 打开的网页或应用自带的网页
				String page = webView.getUrl();
				// getUrl is read here, on the UI thread as WebView requires. A null URL, meaning
				// nothing is loaded, also drops the password field.
				if (page == null || !(page.startsWith("https://") || page.startsWith("file:///android_asset/"))) json.remove("userPassword");
				webView.loadUrl("javascript:" + scallback + "(" + json.toString()+")");
			}
		});


	}
	@JavascriptInterface
	public void openWebview(final String svgName){
		Intent intent=new Intent();
		intent.setClass(activity,FaultLineSvgActivity.class);
		// The SVG name passes unchanged to FaultLineSvgActivity under the extra "svgname".
		intent.putExtra("svgname",svgName);
		activity.startActivity(intent);

	}
	@JavascriptInterface
	public void hideTabbar(final boolean isHide){
		// Only MainEntranceActivity has ly_tab_menu. On any other host this call does nothing.
		if (activity instanceof MainEntranceActivity){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isHide==true){
						// Hiding sets GONE only when the menu is not already GONE. Showing always
						// sets VISIBLE.
						if (((MainEntranceActivity) activity).ly_tab_menu.getVisibility()!=View.GONE){
							((MainEntranceActivity) activity).ly_tab_menu.setVisibility(View.GONE);
						}
					}else {
						((MainEntranceActivity) activity).ly_tab_menu.setVisibility(View.VISIBLE);
					}
				}
			});

		}


	}
	@JavascriptInterface
	public void debug(final List<String> list){
		// The list argument is ignored; only a fixed marker is logged.
		Log.e("TAG","!!!!!!!!!");
	}
	@JavascriptInterface
	public void toMap(final double lat,final double lng){
		// Runs directly on the calling background thread, without runOnUiThread.
		new MapUtil(activity).showMapDialog(lat,lng);
	}
	@JavascriptInterface
	public void setNativeTitle(final String json){
		Log.e("!!!!!!!!!!",json);
		// The JSON may hold the keys title, searchBack, leftShow, leftClick, rightShow, rightText
		// and rightClick. On MainEntranceActivity the title is applied only while
		// fManagerhomepageKey is 1 or 2. WebCookieActivity takes the second branch, and any other
		// host ignores the call.
		if (activity instanceof MainEntranceActivity&&(((MainEntranceActivity) activity).fManagerhomepageKey==1||((MainEntranceActivity) activity).fManagerhomepageKey==2)){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						final JSONObject js=new JSONObject(json);
						mTitleBarView.setTitleContent(js.optString("title"));
						// A title of exactly "搜索" turns on search mode. Each text change then
						// calls searchBack with the trimmed text. Any other title turns search
						// mode off.
						if ("搜索".equals(js.optString("title"))==true){
							mTitleBarView.setSearch(true);
							mTitleBarView.setSearchWatcher(new TitleBarView.OnSearchWatcher() {
								@Override
								public void OnSearchWatcher(Editable s) {
									webView.copyBackForwardList();
									// search text is passed as a quoted JS string literal
									webView.loadUrl("javascript:" + js.optString("searchBack") + "("+JSONObject.quote(s.toString().trim())+")");
								}
							});
						}else {
							mTitleBarView.setSearch(false);
						}
						// optBoolean returns false for a missing key, so omitting leftShow hides
						// the left image.
						if (js.optBoolean("leftShow")==true){
							mTitleBarView.setImageVisible(true);
							mTitleBarView.setOnImageClickListener(new TitleBarView.OnImageClickListener() {
								@Override
								public void onImageClickListener() {
									webView.loadUrl("javascript:"+js.optString("leftClick")+"()");
								}
							});

						}else{
							mTitleBarView.setImageVisible(false);
						}
						if (js.optBoolean("rightShow")==true){
							mTitleBarView.setRightContent(js.optString("rightText"));
							mTitleBarView.setRightVisible(true);
							mTitleBarView.setOnRightClickListener(new TitleBarView.OnRightClickListener() {
								@Override
								public void onRightClickListener() {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// On this host, "导航" and any text other than "查询"
											// simply call rightClick(). "查询" opens a date picker,
											// which passes the chosen date to rightClick.
											if (js.optString("rightText").equals("导航")){
												webView.loadUrl("javascript:" + js.optString("rightClick") + "()");
											}else if (js.optString("rightText").equals("查询")){
												dateDialog(js.optString("rightClick"));
											}else {
												webView.loadUrl("javascript:" + js.optString("rightClick") + "()");
											}

										}
									});
								}
							});
						}else{
							mTitleBarView.setRightVisible(false);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});

		}else if (activity instanceof WebCookieActivity){
			// This branch has no search mode. Its right button calls rightClick() only for "导航";
			// every other text opens the date picker.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						final JSONObject js=new JSONObject(json);
						mTitleBarView.setTitleContent(js.optString("title"));
						if (js.optBoolean("leftShow")==true){
							mTitleBarView.setImageVisible(true);
							mTitleBarView.setOnImageClickListener(new TitleBarView.OnImageClickListener() {
								@Override
								public void onImageClickListener() {
									webView.loadUrl("javascript:"+js.optString("leftClick")+"()");
								}
							});

						}else{
							mTitleBarView.setImageVisible(false);
						}
						if (js.optBoolean("rightShow")==true){
							mTitleBarView.setRightContent(js.optString("rightText"));
							mTitleBarView.setRightVisible(true);
							mTitleBarView.setOnRightClickListener(new TitleBarView.OnRightClickListener() {
								@Override
								public void onRightClickListener() {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (js.optString("rightText").equals("导航")){
												webView.loadUrl("javascript:" + js.optString("rightClick") + "()");
											}else {
												dateDialog(js.optString("rightClick"));
											}

										}
									});

								}
							});
						}else{
							mTitleBarView.setRightVisible(false);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Casts activity to FragmentActivity, so a host of another type throws ClassCastException. The
	 * picker opens on today's year, month and day.
	 */
	private void dateDialog(final String name){
		final Calendar ca = Calendar.getInstance();// 通过Calendar获取系统时间
		new MyDatePickerDialog((FragmentActivity) activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
			                      int dayOfMonth) {
				LogUtils.v("tag2", "StartDateOnClick");
				String year1 = String.valueOf(year);
				// DatePicker months count from zero, so 1 is added. Month and day are then padded
				// to two digits; for example, monthOfYear 2 and day 5 become "03" and "05".
				int month1 = monthOfYear + 1;
				String month = month1 < 10 ? "0" + String.valueOf(month1) : String.valueOf(month1);
				String day1 = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
				String dateTime = year1 + "-" + month + "-" + day1;

				// The date is accepted only when its Utils.getcurrenttime value is below the
				// current value plus 86400L. Otherwise a toast asks for a date no later than
				// today.
				if (Utils.getcurrenttime(dateTime) < (Utils
						.getcurrenttime() + 86400L)) {

					// The date reaches the page as a single-quoted string, in the form
					// name('yyyy-MM-dd').
					webView.loadUrl("javascript:" + name + "('" + dateTime + "')");
				} else {
					OverallSituationData.getToast(activity,
							"查询时间不能晚于今天，请重新选择日期");
				}
			}
		}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
				ca.get(Calendar.DAY_OF_MONTH)).show();
	}
	@JavascriptInterface
	public void gotoStationMap(final String json){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Parsed with fastjson, not org.json. It expects url, line (an array of Line),
					// type, name and id. Any parse error or missing array is swallowed, and no
					// screen opens.
					com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);
					String url="http://h5-host.example/peiwangh5/#/pages/tabbar/tabbar-4/"+js.getString("url");

					Intent intent=new Intent(activity,StationDeviceMapActivity.class);
					// The line array is turned back into text and parsed into a List of Line, then
					// cast to Serializable for the extra.
					intent.putExtra("line",(Serializable) com.alibaba.fastjson.JSONObject.parseArray(js.getJSONArray("line").toJSONString(),Line.class));
					intent.putExtra("type",js.getIntValue("type"));
					intent.putExtra("name",js.getString("name"));
					intent.putExtra("stationid",js.getString("id"));
					intent.putExtra("markDetailUrl",url);
					activity.startActivity(intent);
				}catch (Exception e){
				}
			}
		});
	}
	@JavascriptInterface
	public void getUserPermission(final String scallback){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// true only when thresholdStatus equals 1. The callback receives a bare true or
				// false literal.
				boolean b= OverallSituationData.thresholdStatus==1;
				webView.loadUrl("javascript:" + scallback + "(" + b+")");

			}
		});

	}
	@JavascriptInterface
	public void getUserSwitchPermission(final String scallback){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Same pattern as getUserPermission, but it reports the remote-control flag from
				// OverallSituationData.getIsHasTeleCtrl.
				boolean b= OverallSituationData.getIsHasTeleCtrl();
				webView.loadUrl("javascript:" + scallback + "(" + b+")");

			}
		});

	}
	@JavascriptInterface
	public void toNativeDetail(final String json){
		Log.e("TAG",json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);
					// The page's url value is appended to a fixed base address. The page then
					// opens in WebCookieActivity with isDouble set to true.
					String url="https://h5-host.example/peiwangh5/#/pages/tabbar/tabbar-2/"+js.getString("url");
					Intent intent=new Intent();
					intent.setClass(activity,WebCookieActivity.class);
					intent.putExtra("htmlUrl", url);
					intent.putExtra("isDouble",true);
					activity.startActivity(intent);
				}catch (Exception e){
				}
			}
		});
	}
	@JavascriptInterface
	public void setSvgPath(final String json){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);
					// Only a WebCookieActivity host stores the path; on other hosts the call does
					// nothing.
					if (activity instanceof WebCookieActivity)
						((WebCookieActivity) activity).setSvgPaht(js.getString("url"));
				}catch (Exception e){
				}
			}
		});
	}
	@JavascriptInterface
	public void setValueToast(final String json){
		Log.e("TAG",json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);
				// While macAddressDiffForThreShold is set, no confirmation is shown.
				// MainEntranceActivity runs getMacSms(2) instead, and neither callback is called
				// from here.
				if (OverallSituationData.macAddressDiffForThreShold){
					if (activity instanceof MainEntranceActivity){
						((MainEntranceActivity) activity).getMacSms(2);
					}
				}else {
					MyDialog.Builder builder = new MyDialog.Builder(activity);
					builder.setTitle("提示").setMessage("您即将进行敏感操作，所有操作将被记录，是否继续进行?");
					builder.setPositiveButton("确定", new DialogListener() {
						public void onClick(DialogInterface dialog, String which) {
							// Confirm calls scallback() and cancel calls fcallback(), both with no
							// arguments, before the dialog closes.
							webView.loadUrl("javascript:" + js.getString("scallback") + "()");
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogListener() {
						public void onClick(DialogInterface dialog, String which) {
							webView.loadUrl("javascript:" + js.getString("fcallback") + "()");

							dialog.dismiss();
						}
					}).create2().show();
				}
			}
		});
	}
	@JavascriptInterface
	public void toSetValue(final String json){
		Log.e("TAG",json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);
					// The first two characters of the factory number pick the screen: "01" opens
					// the 620 settings screen, anything else the 5 screen. If getDevice returned
					// an empty DeviceCt, the factory number is null, substring throws, and the
					// catch swallows it, so no screen opens.
					DeviceCt ct=getDevice(js);
					String fac= ct.getFactoryNum().substring(0, 2);
					Intent intentPZ = new Intent();
					if("01".equals(fac)){
						intentPZ.setClass(activity, DeviceFVOperation620Activity.class);
					}else{
						intentPZ.setClass(activity, DeviceFVOperation5Activity.class);
					}
					intentPZ.putExtra("type",js.getIntValue("type"));
					intentPZ.putExtra("devicefv", ct);
					intentPZ.putExtra("callback", js.getString("callback"));
					// Started for a result with request code 101, and the page's callback name is
					// carried in the extras.
					activity.startActivityForResult(intentPZ,101);
				}catch (Exception e){
				}
			}
		});
	}

	/**
	 * Reads the nested "devicefv" object. Keys map across names: forwardIP goes to productModel,
	 * deviceCode to factoryNum, and deviceId to deviceCode. All values are read before any setter
	 * runs. So a missing numeric or boolean key, whose null fastjson value fails when unboxed,
	 * returns a DeviceCt with no fields set.
	 */
	private DeviceCt getDevice(com.alibaba.fastjson.JSONObject jsobj) {
		DeviceCt devicefv=new DeviceCt();
		try {
			com.alibaba.fastjson.JSONObject js=jsobj.getJSONObject("devicefv");
			int type=js.getIntValue("type");
			String iptext=js.getString("forwardIP");
			String ratioValue=js.getString("ratioValue");
			String deviceCode=js.getString("deviceCode");
			String deviceId=js.getString("deviceId");
			String poleName=js.getString("poleName");
			// For a nonzero type whose pole name contains "(120)" or "特频源", an empty DeviceCt is
			// returned with no other fields read.
			if(type!=0&&poleName!=null&&(poleName.contains("(120)")||poleName.contains("特频源"))){
				return devicefv;
			}
			String mainLineName=js.getString("mainLineName");
			String branchLineName=js.getString("branchLineName");
			String switchStatus=js.getString("switchStatus");
			String softwareVersion=js.getString("softwareVersion");
			boolean dgDevice=js.getBoolean("dgDevice");
			double latitude=js.getDouble("latitude");
			double longitude=js.getDouble("longitude");
			double zeroRatioValue=js.getDouble("zeroRatioValue");
			long deviceTimestamp=js.getLong("deviceTimestamp");
			double ctPrimary=js.getDouble("ctPrimary");
			double ctSecondary=js.getDouble("ctSecondary");
			double ctZeroPrimary=js.getDouble("ctZeroPrimary");
			double ctZeroSecondary=js.getDouble("ctZeroSecondary");
			double ptRatioValue=js.getDouble("ptRatioValue");
			devicefv.setProductModel(iptext);
			devicefv.setRatioValue(ratioValue);
			devicefv.setFactoryNum(deviceCode);
			devicefv.setDeviceCode(deviceId);
			devicefv.setPoleName(poleName);
			devicefv.setMainLineName(mainLineName);
			devicefv.setBranchLineName(branchLineName);
			devicefv.setSwitchStatus(switchStatus);
			devicefv.setDgDevice(dgDevice);
			devicefv.setLatitude(latitude);
			devicefv.setLongitude(longitude);
			devicefv.setDeviceTimeStamp(deviceTimestamp);
			devicefv.setZeroRatioValue(zeroRatioValue);
			devicefv.setCtPrimary(ctPrimary);
			devicefv.setCtSecondary(ctSecondary);
			devicefv.setCtZeroPrimary(ctZeroPrimary);
			devicefv.setCtZeroSecondary(ctZeroSecondary);
			devicefv.setPtRatioValue(ptRatioValue);
			devicefv.setSoftwareVersion(softwareVersion);
			devicefv.setDgDevice(js.getBoolean("dgDevice"));
		} catch (Exception e) {

		}

		return devicefv;
	}

	@JavascriptInterface
	public void toSwitch(final String json){
		Log.e("TAG",json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Parsing happens before the dialog, under this try. The click handlers run
					// later, outside it.
					final com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);

					MyDialog.Builder builder = new MyDialog.Builder(activity);
					builder.setTitle("提示").setMessage("您即将进行敏感操作，所有操作将被记录，是否继续进行?");
					builder.setPositiveButton("确定", new DialogListener() {
						public void onClick(DialogInterface dialog, String which) {
							// On confirm, a DeviceModel is stored in the static
							// DeviceUtil.deviceMap, keyed by deviceCode, before DeviceMainActivity
							// opens with which=0. That activity receives deviceId as devCode and
							// deviceCode as factoryNum.
							String deviceCode = js.getString("deviceCode");
							DeviceModel device=new DeviceModel(js.getString("deviceId"), js.getString("poleName"), js.getDouble("latitude"), js.getDouble("longitude"),js.getString("forwardIP"),js.getDouble("ratioValue"));
							DeviceUtil.deviceMap.put(deviceCode, device);
							Intent intent = new Intent(activity, DeviceMainActivity.class);
							intent.putExtra("which", 0);
							intent.putExtra("devCode",js.getString("deviceId"));
							intent.putExtra("factoryNum",js.getString("deviceCode"));
							activity.startActivity(intent);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogListener() {
						public void onClick(DialogInterface dialog, String which) {
							dialog.dismiss();
						}
					}).create2().show();
				}catch (Exception e){
				}
			}
		});
	}
	@JavascriptInterface
	public void toLineSvg(final String json){
		Log.e("TAG",json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);


					Intent intent=new Intent();
					intent.setClass(activity,LineSvgScreenActivity.class);
					// Passes lineid and linename through unchanged to LineSvgScreenActivity.
					intent.putExtra("lineid",js.getString("lineid"));
					intent.putExtra("linename",js.getString("linename"));
					activity.startActivity(intent);
				}catch (Exception e){

				}
			}
		});
	}
	@JavascriptInterface
	public void toSOE(final String json){
		Log.e("TAG",json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);


					Intent intent=new Intent(activity, SOEActivity.class);
					// getIntValue yields 0 when type is missing. stationId and lineId are passed
					// as strings and may be null.
					intent.putExtra("type",js.getIntValue("type"));
					intent.putExtra("stationId",js.getString("stationId"));
					intent.putExtra("lineId",js.getString("lineId"));
					activity.startActivity(intent);
				}catch (Exception e){

				}
			}
		});
	}
	@JavascriptInterface
	public void toDeviceLoad(final String json){
		try {
			// Runs on the calling background thread with no runOnUiThread. The device fields come
			// from the nested "device" object, while type is read from the top level.
			final com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);
			int type=js.getIntValue("type");
			com.alibaba.fastjson.JSONObject jsonObject=js.getJSONObject("device");
			DeviceInfo device =getDeviceInfo(jsonObject);

			Intent intent = new Intent(activity, DeviceLoadActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("device",device);
			activity.startActivity(intent);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Which keys are read depends on OverallSituationData.isTas5. Outside Tas5, it reads
	 * productModel, factoryNum, and deviceCode as the device id. Under Tas5, it reads forwardIP as
	 * the model, deviceCode as the factory number, and deviceId as the id. There is no catch here,
	 * so a missing deviceTimestamp fails when unboxed and the caller's catch handles it.
	 */
	private DeviceInfo getDeviceInfo(com.alibaba.fastjson.JSONObject jsonObject) {
		DeviceInfo device=new DeviceInfo();
		String poleName=jsonObject.getString("poleName");
		String mainLineName=jsonObject.getString("mainLineName");
		String branchLineName=jsonObject.getString("branchLineName");
		String switchStatus=jsonObject.getString("switchStatus");
		Double ratioValue=jsonObject.getDouble("ratioValue");

		Double latitude=jsonObject.getDouble("latitude");
		Double longitude=jsonObject.getDouble("longitude");
		String productModel="";
		String factoryNum="";
		String deviceId="";
		if (!OverallSituationData.isTas5()){
			productModel=jsonObject.getString("productModel");
			factoryNum=jsonObject.getString("factoryNum");
			deviceId=jsonObject.getString("deviceCode");
		}else {
			productModel=jsonObject.getString("forwardIP");
			factoryNum=jsonObject.getString("deviceCode");
			deviceId=jsonObject.getString("deviceId");
		}



		long deviceTimestamp=jsonObject.getLong("deviceTimestamp");
		device.setDeviceId(deviceId);
		device.setPoleName(poleName);
		device.setMainLineName(mainLineName);
		device.setBranchLineName(branchLineName);
		device.setSwitchStatus(switchStatus);
		device.setLatitude(latitude);
		device.setLongitude(longitude);
		device.setDeviceTimeStamp(deviceTimestamp);
		device.setProductModel(productModel);
		device.setRatioValue(ratioValue);
		device.setFactoryNum(factoryNum);
		device.setDgDevice(jsonObject.getBoolean("dgDevice"));

		return device;
	}

	@JavascriptInterface
	public void toDeviceDetail(final String json){
		try {
			final com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);
			// Unlike toDeviceLoad, the device fields are read from the top level of the JSON.
			DeviceInfo deviceInfo =getDeviceInfo(js);
			DeviceLoad device=new DeviceLoad();
			device.setID(deviceInfo.getDeviceId());
			device.setLatitude(String.valueOf(deviceInfo.getLatitude()));
			device.setLongitude(String.valueOf(deviceInfo.getLongitude()));
			device.setPloeName(deviceInfo.getPoleName());
			device.setDatatime(deviceInfo.getDeviceTimeStamp());
			device.setTextswitchStatus(deviceInfo.getSwitchStatus());
			device.setDeviceNum(deviceInfo.getFactoryNum());

			Intent intent;
			// Uses the same rule as toSetValue: a factory number starting with "01" opens the 620
			// message screen, and any other opens DeviceMessageActivity2.
			if (deviceInfo.getFactoryNum().startsWith("01")) {
				intent = new Intent(activity, DeviceMessageActivity620.class);
			} else {
				intent = new Intent(activity, DeviceMessageActivity2.class);
			}
			intent.putExtra("device", device);
			intent.putExtra("deviceid", deviceInfo.getDeviceId());
			activity.startActivity(intent);

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@JavascriptInterface
	public void toMmdata(final String json){
		try {
			final com.alibaba.fastjson.JSONObject js=com.alibaba.fastjson.JSONObject.parseObject(json);

			DeviceInfo deviceInfo =getDeviceInfo(js);

			final Device dgDevice=new Device();
			dgDevice.setDeviceID(deviceInfo.getDeviceId());
			dgDevice.setDateTime(deviceInfo.getDeviceTimeStamp());
			dgDevice.setDeviceName(deviceInfo.getPoleName());
			dgDevice.setDeviceState(deviceInfo.getSwitchStatus());
			dgDevice.setLongitudes(deviceInfo.getLongitude());
			dgDevice.setLatitudes(deviceInfo.getLatitude());
			try {
				// getIntValue gives 0 for a missing deviceType. This read sits in its own try so
				// that a failure here does not stop the screen from opening.
				dgDevice.setDevType(js.getIntValue("deviceType"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent;
			// Device type 4 opens ContactswitchActivity with inlineState as "state". Every other
			// type opens DeviceDGTabActivity.
			if(dgDevice.getDevType()==4){
				intent = new Intent(activity, ContactswitchActivity.class);
				try {
					intent.putExtra("state", js.getString("inlineState"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				intent = new Intent(activity, DeviceDGTabActivity.class);
			}

			// These globals are written before startActivity, and the opened screen is started
			// with only the intent's extras.
			OverallSituationData.deviceID=dgDevice.getDeviceID();
			OverallSituationData.dgDevicePlce    = dgDevice.getDeviceName();
			long deviceTime = dgDevice.getDateTime();
			// 1800000 ms is 30 minutes. The timestamp is compared with System.currentTimeMillis,
			// so it must be in milliseconds. A "合" reading 10 minutes old gives "1", a "分" reading
			// 10 minutes old gives "2", and any reading older than 30 minutes gives "3".
			long nowTime = System.currentTimeMillis() - 1800000;
			if (dgDevice.getDeviceState().equals("合")&&deviceTime>nowTime) {
				OverallSituationData.dgDeviceState = "1";
			} else if(dgDevice.getDeviceState().equals("分")&&deviceTime>nowTime){
				OverallSituationData.dgDeviceState = "2";
			} else {
				OverallSituationData.dgDeviceState = "3";
			}
			if (deviceTime<nowTime){
				OverallSituationData.dgDeviceState = "3";
			}

			activity.startActivity(intent);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
