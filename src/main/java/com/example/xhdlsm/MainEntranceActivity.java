/*
 * Runs the main tabbed screen. Tab fragments are swapped inside ly_content, and one static
 * Handler, MainEntrancehandler, carries both tab switches and network replies. onCreate binds the
 * views and picks the start tab from the MEGLOGO extra. It then starts a chain of runtime
 * permission checks (storage, then location, then phone, then phone state), which advances through
 * onRequestPermissionsResult. It also sends requests whose replies come back to the handler as
 * message codes 0, 601 or 801, and 701. The handler parses those JSON replies into static fields
 * of OverallSituationData and DeviceUtil. The static fragment fields and fManager are shared
 * across instances, and fManagerhomepageKey tells onResume and onKeyDown which tab is showing.
 */
package com.example.xhdlsm;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.DBxhdlHelper;
import com.example.util.CommonUtil;
import com.example.util.LogUtils;
import com.example.util.NetWorkFunctionUtils;
import com.example.util.NetWorkFunctionUtilsNew;
import com.example.util.NetworkUtil;
import com.example.util.OverallSituationData;
import com.example.util.PhotoAsyncTask;
import com.example.util.PublicFunction;
import com.example.util.RomUtils;
import com.example.util.SharedHelper;
import com.example.util.Utils;
import com.example.views.MyDialog;
import com.example.views.TitleBarView;
import com.example.xhdlsm.device.DeviceUtil;
import com.example.xhdlsm.fragment.DeviceListFragment;
import com.example.xhdlsm.fragment.LineFragment;
import com.example.xhdlsm.fragment.StationFragment;
import com.example.xhdlsm.homepage.HomePageFragment;
import com.example.xhdlsm.inter.DialogListener;
import com.example.xhdlsm.inter.InterfacePhoto;
import com.example.xhdlsm.model.Station;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainEntranceActivity extends FragmentActivity implements View.OnClickListener{
    
    private static final String TAG = "MainEntranceActivity";
    /**
     * Static, so it keeps the last value across activity instances; onCreate overwrites it from
     * the MEGLOGO extra, where 10 and any number other than 20 open the home tab and 20 opens the
     * fault tab.
     */
    public static int MESSAGE_LOGO =10;
    /**主页*/
    public static final int UPDATE_HOME=1;
    /**故障*/
    public static final int UPDATE_FAULT=2;
    /**加号*/
    public static final int PLUS=3;
    /**设备*/
    public static final int UPDATE_DEVICE=4;
    /**我的*/
    public static final int MYSELF=5;
    /**动环基础数据*/
    public static final int BASICS_DATA=0;
    //主页
    private TextView tab_menu_homepage;
    /**
     * Bottom tab bar; onResume makes it visible whenever the current tab key is neither 1 (fault)
     * nor 2 (device).
     */
    public LinearLayout ly_tab_menu;
    private LinearLayout ly_tab_menu_homepage;
    private TextView tab_menu_homepage_num;
    //故障
    private TextView tab_menu_fault;
    private LinearLayout ly_tab_menu_fault;
    private TextView tab_menu_fault_num;
    //加号
    private TextView tab_menu_plus;
    private LinearLayout ly_tab_menu_plus;
    //动环信息
    private TextView tab_menu_device;
    private LinearLayout ly_tab_menu_device;
    private TextView tab_menu_device_num;
    //我的
    private TextView tab_menu_myself;
    /**
     * Although named as a badge counter, this is bound to the ImageView with id
     * tab_menu_setting_partner and is only hidden when the myself tab is selected.
     */
    private ImageView tab_menu_myself_num;
    private LinearLayout ly_tab_menu_myself;
    
    /**
     * Single container that every tab fragment is added to; the handler hides the others in the
     * same transaction before adding the new one.
     */
    public FrameLayout ly_content;

    public TitleBarView mTitleBarView;
    
    /**在主页面*/
    public static final int UPDATE_DEVICELINEKEY=40;
    /**在主页面*/
   	public static final int UPDATE_DEVICEMSG=41;

   	private DBxhdlHelper helper;
   	/**意见反馈*/
   	public static final int MYSELF_FEEDBACK=551;
   	/**故障评判信息*/
   	public static final int FAULTF_ASS_SIGNIN=221;
   	/**
   	 * Message code handled by MainEntrancehandler to show the background-permission prompt; it
   	 * must not collide with the other what codes the handler switches on (0–5, 221, 551, 601, 701,
   	 * 801).
   	 */
   	private static final int MSG_CHECK_OPEN_BACKGROUND_PERMISSION = 6;

    public static int deviceNumberLogo;
    /**
     * Current tab key written by the handler: 0 home, 1 fault, 2 device, 3 myself; onResume and
     * onKeyDown branch on 1 and 2.
     */
    public int fManagerhomepageKey = 0;
    int fManagerFaultKey = 0;
    int fManagerDeviceKey = 0;
    private int devicePageNum = -1;
    private int projectIndex = -1;
    private int stationIndex = -1;
    private int lineIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the soft keyboard hidden and lets the window resize when it opens, so the
        // bottom tab bar and content are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        setContentView(R.layout.activity_main_entrance);
		// A non-null saved state means the process restored this screen; the login screen is
		// started in a new task that clears this one, while the rest of onCreate still runs on
		// this instance.
		if (savedInstanceState != null) {
			Intent intent = new Intent(this,ELoginActivity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
        //绑定组件
        bindViews();
        //打开或创建数据库
        helper = new DBxhdlHelper(MainEntranceActivity.this);
        
        // The handler must exist before the performClick calls below, because onClick only posts
        // messages to it, and before the requests that reply to it.
        mainEntrancehandler = new MainEntrancehandler(MainEntranceActivity.this);

        // Static so the handler, which is also static, can begin transactions; it is reassigned on
        // each onCreate to this instance's manager.
        fManager = getSupportFragmentManager();
		MyApplication.updateApp.changeUpdateDialogContext(this);
		String  logoString = getIntent().getStringExtra("MEGLOGO");
		if (logoString!=null) {
			// Example: an extra of "20" parses to 20 and clicks the fault tab, whose message is
			// posted with a 500 ms delay; "10" or any other number clicks home.
			MESSAGE_LOGO = Integer.valueOf(logoString);
			LogUtils.v("MEGLOGO", String.valueOf(MESSAGE_LOGO));
			if (MESSAGE_LOGO==10) {
			//主页
				ly_tab_menu_homepage.performClick();
			}else if (MESSAGE_LOGO==20) {
			//故障
				ly_tab_menu_fault.performClick();
			}else {
			//主页
				ly_tab_menu_homepage.performClick();
			}
		}else {
			ly_tab_menu_homepage.performClick();
			// Only a launch without MEGLOGO asks for this tree.
			NetworkUtil.getLine3Tree(mainEntrancehandler, BASICS_DATA);
		}

        //判断是否有权限使用，6.0新权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // First link of the permission chain: each check either requests its permission with
            // codes 1 to 4 and continues from onRequestPermissionsResult, or, when already
            // granted, calls the next check directly.
            checkPermissionSTORAGE();
        }

        // This read can be empty before phone-state permission is granted; the request-code-4
        // branch of onRequestPermissionsResult reads it again once that permission is present.
        OverallSituationData.macAddressStr = CommonUtil.getDeviceId(this);
        LogUtils.d(TAG, "macAddressStr:" + OverallSituationData.macAddressStr);

        // Two server variants: the non-TAS5 path asks for the line tree, which replies as 601; the
        // TAS5 path asks for authority data, which replies as 801. isInit is set so that the
        // onResume that follows immediately does not send the same request again.
        if (!OverallSituationData.isTas5()) {//is before
            NetWorkFunctionUtils.getLineTreeRequest(mainEntrancehandler, 601);
        } else {//is TAS5
            this.isInit = true;
            NetWorkFunctionUtilsNew.getAuthorithRequest(mainEntrancehandler, 801);
        }
        //begin festival
	    NetworkUtil.getFestival(mainEntrancehandler, 701);
	    // The prompt is scheduled 2 s later only when the ROM check passes and the
	    // "prompt_open_permission" flag was never saved; both of the prompt's buttons save that
	    // flag.
	    if (OverallSituationData.isTas5() && RomUtils.isMiui()) {
		    if (!SharedHelper.getInstance(getApplicationContext()).readBooleanPS("prompt_open_permission")) {
			    mainEntrancehandler.sendEmptyMessageDelayed(MSG_CHECK_OPEN_BACKGROUND_PERMISSION, 2000);
		    }
	    }
    }

	@Override
	protected void onStart() {
		super.onStart();
		// When the activity was entered from a notification, the home tab is rebuilt once and the
		// flag is cleared so later starts do not rebuild it again.
		boolean enterNotify = SharedHelper.getInstance(this).readBooleanPS("is_enter_from_notification");
		if (enterNotify) {
			MainEntranceActivity.mainEntrancehandler.sendEmptyMessage(UPDATE_HOME);
			SharedHelper.getInstance(this).savePS("is_enter_from_notification",false);
		}
	}
	
	/**
	 * True only between onCreate's TAS5 authority request and the next onPause, so resumes after
	 * the first one always request authority again.
	 */
	private boolean isInit = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		if (fManagerhomepageKey != 1 && fManagerhomepageKey != 2) {
			ly_tab_menu.setVisibility(View.VISIBLE);
		}
		if (OverallSituationData.isTas5() && !isInit) {
			NetWorkFunctionUtilsNew.getAuthorithRequest(mainEntrancehandler, 801);
		}
		// Stamps the fourth startup time and logs the three gaps between the SplashActivity
		// stamps, in milliseconds.
		SplashActivity.time4 = System.currentTimeMillis();
		LogUtils.d(TAG,"timetime 1-2:"+(SplashActivity.time2 - SplashActivity.time1));
		LogUtils.d(TAG,"timetime 2-3:"+(SplashActivity.time3 - SplashActivity.time2));
		LogUtils.d(TAG,"timetime 3-4:"+(SplashActivity.time4 - SplashActivity.time3));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isInit = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Downloads the image at url and, in the PhotoAsyncTask callback, builds the festival dialog
     * at 80% of screen width and height; for example, a 1080×1920 screen gives 864×1536. text is
     * set as the dialog message before the download starts.
     */
    private void openFestival(String url, String text) {
        LogUtils.d(TAG, "openFestival url" + url);
	    final MyDialog.Builder builder = new MyDialog.Builder(this);
	    builder.setMessage(text);
	    PhotoAsyncTask photoAsyncTask = new PhotoAsyncTask();
	    photoAsyncTask.execute(url);
	    photoAsyncTask.setInterfacePhoto(new InterfacePhoto() {
		    @Override
		    public void setPhoto(Bitmap bitmap) {
			    Dialog dialog = builder.createFestival(bitmap);
			    builder.setPhoto(bitmap);
			    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			    DisplayMetrics metrics = Utils.getScreenSize(MainEntranceActivity.this);
			    layoutParams.width = metrics.widthPixels * 80 / 100;
			    layoutParams.height = metrics.heightPixels * 80 / 100;//调整高度
			    dialog.getWindow().setAttributes(layoutParams);
			    dialog.show();
		    }
	    });
    }

	/**
	 * The dialog cannot be cancelled, so one of the two buttons must be pressed; both paths save
	 * "prompt_open_permission", so onCreate never schedules the prompt again.
	 */
	private void showPromptPermission() {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setTitle("警告");
		builder.setMessage("请打开\"后台弹出界面\"权限，若不开启则程序消息推送功能无法正常使用。");
		builder.setPositiveButton("开启", new DialogListener() {
			@Override
			public void onClick(DialogInterface dialog, String value) {
				openBackgroundPermission();
				dialog.dismiss();
			}
		}).setNegativeButton("不再提示", new DialogListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, String s) {
				SharedHelper.getInstance(getApplicationContext()).savePS("prompt_open_permission",true);
				dialogInterface.dismiss();
			}
		});
		Dialog dialog = builder.create2(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Starts the activity for this action string with this app's package name as extra, then saves
	 * the flag that stops the prompt from being shown again.
	 */
	private void openBackgroundPermission() {
		Intent i = new Intent();
		i.setAction("miui.intent.action.APP_PERM_EDITOR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("extra_pkgname", getApplicationContext().getPackageName());
		startActivity(i);
		SharedHelper.getInstance(getApplicationContext()).savePS("prompt_open_permission",true);
	}

	/**
	 * Request codes 1 to 4 come from checkPermissionSTORAGE, checkPermissionLOCATION,
	 * checkPermissionPhone and checkPermissionState. Each block re-checks the permission with
	 * checkSelfPermission instead of reading grantResults. If it is still denied, a dialog that
	 * cannot be cancelled offers to retry; for storage and location the other button exits the
	 * app, and for phone and phone state it only closes the dialog. If it is granted, the next
	 * check in the chain runs.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1 && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("警告");
            builder.setMessage("存储权限为必须权限，若不开启则程序无法继续使用。");
            builder.setPositiveButton("开启", new DialogListener() {
                @Override
                public void onClick(DialogInterface dialog, String value) {
                    checkPermissionSTORAGE();
                    dialog.dismiss();
                }
            }).setNegativeButton("退出", new DialogListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, String s) {
                    exit();
                    dialogInterface.dismiss();
                }
            });
            Dialog dialog = builder.create2(false);
            dialog.setCancelable(false);
            dialog.show();
        } else if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionLOCATION();
        }

        if (requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("警告");
            builder.setMessage("定位权限为必须权限，若不开启则程序无法继续使用。");
            builder.setPositiveButton("开启", new DialogListener() {
                @Override
                public void onClick(DialogInterface dialog, String value) {
                    checkPermissionLOCATION();
                    dialog.dismiss();
                }
            }).setNegativeButton("退出", new DialogListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, String s) {
                    exit();
                    dialogInterface.dismiss();
                }
            });
            Dialog dialog = builder.create2(false);
            dialog.setCancelable(false);
            dialog.show();
        } else if (requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionPhone();
        }

        // The phone dialog appears only while the device id is still empty; with a non-empty id, a
        // denial falls through to the next branch and the chain moves on to phone state.
        if (requestCode == 3 && TextUtils.isEmpty(OverallSituationData.macAddressStr)
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("警告");
            builder.setMessage("电话权限若不开启，会影响部分功能模块的正常运行。");
            builder.setPositiveButton("开启", new DialogListener() {
                @Override
                public void onClick(DialogInterface dialog, String value) {
                    checkPermissionPhone();
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, String s) {
                    dialogInterface.dismiss();
                }
            });
            Dialog dialog = builder.create2(false);
            dialog.setCancelable(false);
            dialog.show();
        } else if (requestCode == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionState();
        }

        // Last step of the chain: with the id empty and phone-state denied, the user may retry;
        // otherwise the device id is read again, which also covers a just-granted permission.
        if (requestCode == 4) {
            if (TextUtils.isEmpty(OverallSituationData.macAddressStr)
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("警告");
                builder.setMessage("获取手机状态权限若不开启，会影响部分功能模块的正常运行。");
                builder.setPositiveButton("开启", new DialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String value) {
                        checkPermissionState();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, String s) {
                        dialogInterface.dismiss();
                    }
                });
                Dialog dialog = builder.create2(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                OverallSituationData.macAddressStr = CommonUtil.getDeviceId(this);
                LogUtils.d(TAG, "macAddressStr:" + OverallSituationData.macAddressStr);
            }
        }
    }

    /**
     * Brings up the home screen first and then ends the whole process with System.exit(0); nothing
     * after this runs.
     */
    private void exit() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        System.exit(0);
    }

    /**
     * Handles reply 601 on the non-TAS5 path. Only resultCode 0 replaces DeviceUtil.subLineArray2;
     * any other code leaves the previous array in place, and unparsable JSON shows a toast.
     */
    private void analysisSubLineMsgBefore(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			int logo = jsonObject.getInt("resultCode");
			if (0 == logo) {
				DeviceUtil.subLineArray2 = jsonObject.getJSONArray("data");
			}
		} catch (JSONException e1) {
			Toast.makeText(MainEntranceActivity.this, "请求数据后解析异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a festival greeting at most once per photo. The last shown photo path is loaded from
	 * the database, and the dialog opens only when the reply has resultCode 0 and a non-empty
	 * "photo" that differs, ignoring case, from it. For example, a stored "a.png" and a reply of
	 * "A.PNG" show nothing. A missing "text" throws before openFestival runs, so the database is
	 * not updated either. The database is updated right after openFestival, without waiting for
	 * the image to load.
	 */
	private void analysisFestivalMsg(String msgStr) {
        OverallSituationData.PhotoPathUrl = this.helper.getFestivalMessage();
        LogUtils.d(TAG, "analysisFestivalMsg msgStr:" + msgStr + " PhotoPathUrl:" + OverallSituationData.PhotoPathUrl);
        try {
            JSONObject jsonObject = new JSONObject(msgStr);
            int logo = jsonObject.getInt("resultCode");

            if ((0 == logo) && jsonObject.has("data")) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
	            LogUtils.d(TAG, "analysisFestivalMsg jsonData:" + jsonData.toString());
                String photoMsg = "";
                if (jsonData.has("photo")) {
                    photoMsg = jsonData.getString("photo");
                }
                if (TextUtils.isEmpty(photoMsg)) {
                	return;
                }
                if (!TextUtils.isEmpty(OverallSituationData.PhotoPathUrl)
			         && OverallSituationData.PhotoPathUrl.equalsIgnoreCase(photoMsg)) {
                	return;
	            }
                String content = jsonData.getString("text");
                openFestival(OverallSituationData.BaseSreverWhich + photoMsg, content);
                this.helper.updataFestivalMessage(photoMsg);//更新PhotoPathUrl
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "analysisFestivalMsg JSONException:" + e.toString());
        }
    }

    private void analysisFestivalMsgNew(String msgStr) {
        OverallSituationData.PhotoPathUrl = helper.getFestivalMessage();
        LogUtils.d(TAG, "analysisFestivalMsgNew msgStr:" + msgStr + " PhotoPathUrl:" + OverallSituationData.PhotoPathUrl);
        try {
            JSONObject jsonObject = new JSONObject(msgStr);

            // The TAS5 reply is judged by resultMsg "Success" rather than by resultCode, and the
            // photo path gets the extra "XHMonitoringServer/" segment.
            if ("Success".equals(jsonObject.getString("resultMsg")) && jsonObject.has("data")) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
	            LogUtils.d(TAG, "analysisFestivalMsg jsonData:" + jsonData.toString());
                // As in the older format, the photo stored in the database is not shown again. A
                // missing "photo" or "text" key throws, and then nothing is shown.
                String photoMsg = jsonData.getString("photo");
                // A null stored path makes equalsIgnoreCase return false, so the first festival
                // photo is always shown.
                if (photoMsg.equalsIgnoreCase(OverallSituationData.PhotoPathUrl)) {
                	return;
                }
                String content = jsonData.getString("text");
                openFestival(OverallSituationData.BaseSreverWhich + "XHMonitoringServer/" + photoMsg, content);
                this.helper.updataFestivalMessage(photoMsg);//更新PhotoPathUrl
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "analysisFestivalMsg JSONException:" + e.toString());
        }
    }

    /**
     * Handles reply 801 and copies the user's name, permission flags, the registered value and the
     * capability statuses into OverallSituationData in order. A missing key throws part-way
     * through, which leaves the fields set before it updated and those after it unchanged. A reply
     * other than "Success", or one without data, changes nothing.
     */
    private void analysisAuthorithMsg(String msgStr) {
        LogUtils.d(TAG, "analysisAuthorithMsg msgStr:" + msgStr);
        try {
            JSONObject jsonObject = new JSONObject(msgStr);

            if ("Success".equals(jsonObject.getString("resultMsg")) && jsonObject.has("data")) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                OverallSituationData.realNameStr = jsonData.getString("realName");
	            OverallSituationData.macAddressDiffForTele = jsonData.getBoolean("macAddressDiffForTele");
	            OverallSituationData.macAddressDiffForThreShold = jsonData.getBoolean("macAddressDiffForThreShold");
	            OverallSituationData.isTasAdminRole = jsonData.getBoolean("openApplyEntrance");
	            OverallSituationData.tasRegisteredMAC = jsonData.getString("tasTeleRegistered");
	            OverallSituationData.userONOFFPW = jsonData.getString("tasPWTeleCtrl");

	            JSONObject jsonOFF = jsonData.getJSONObject("capability");
	            OverallSituationData.teleCtrlStatus = jsonOFF.getInt("teleCtrlStatus");
	            OverallSituationData.thresholdStatus = jsonOFF.getInt("thresholdStatus");
	            OverallSituationData.setDGStation(jsonOFF.getBoolean("dgStation"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "analysisAuthorithMsg JSONException:" + e.toString());
        }
    }
    
    /**
     * Third link of the chain: requests CALL_PHONE with code 3, or, when already granted, moves
     * straight on to checkPermissionState. The toast appears only when the system says a rationale
     * should be shown, and the request is made either way.
     */
    private void checkPermissionPhone() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
				Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
			}
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 3);;
		}else{
			LogUtils.e(TAG, "checkPermissionSTORAGE: 已经授权！");
			checkPermissionState();
		}
	}
    
    /**
     * End of the chain: requests READ_PHONE_STATE with code 4; when it is already granted, nothing
     * further happens here.
     */
    private void checkPermissionState() {
    	if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
				Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
			}
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 4);;
		}else{
			LogUtils.e(TAG, "checkPermissionState: 已经授权！");
		}
	}
    
    /**
     * Entry point of the chain, called from onCreate on M and later: requests storage with code 1,
     * or goes straight on to location.
     */
    private void checkPermissionSTORAGE() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
			}
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);;
		}else{
			LogUtils.e(TAG, "checkPermissionSTORAGE: 已经授权！");
			checkPermissionLOCATION();
		}
	}

    /**
     * Requests fine location with code 2. When it is already granted, the phone permission is only
     * pursued while the device id is still empty, so a device that already has an id skips both
     * phone checks.
     */
    private void checkPermissionLOCATION() {
    	if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
			}
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);;
		}else{
			LogUtils.e(TAG, "checkPermissionLOCATION: 已经授权！");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (TextUtils.isEmpty(OverallSituationData.macAddressStr)) {
					checkPermissionPhone();
				}
			}
		}
	}
    
    private void bindViews() {
    	mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        ly_tab_menu = (LinearLayout) findViewById(R.id.ly_tab_menu);
        ly_tab_menu_homepage = (LinearLayout) findViewById(R.id.ly_tab_menu_homepage);
        tab_menu_homepage = (TextView) findViewById(R.id.tab_menu_homepage);
        tab_menu_homepage_num = (TextView) findViewById(R.id.tab_menu_homepage_num);

        ly_tab_menu_fault = (LinearLayout) findViewById(R.id.ly_tab_menu_fault);
        tab_menu_fault = (TextView) findViewById(R.id.tab_menu_fault);
        tab_menu_fault_num = (TextView) findViewById(R.id.tab_menu_fault_num);

        ly_tab_menu_plus = (LinearLayout) findViewById(R.id.ly_tab_menu_plus);
        
        ly_tab_menu_device = (LinearLayout) findViewById(R.id.ly_tab_menu_device);
        tab_menu_device = (TextView) findViewById(R.id.tab_menu_device);
        tab_menu_device_num = (TextView) findViewById(R.id.tab_menu_device_num);

        ly_tab_menu_myself = (LinearLayout) findViewById(R.id.ly_tab_menu_myself);
        tab_menu_myself = (TextView) findViewById(R.id.tab_menu_myself);
        tab_menu_myself_num = (ImageView) findViewById(R.id.tab_menu_setting_partner);

        ly_content = (FrameLayout) findViewById(R.id.ly_content);

        ly_tab_menu_fault.setOnClickListener(this);
        ly_tab_menu_homepage.setOnClickListener(this);
        ly_tab_menu_plus.setOnClickListener(this);
        ly_tab_menu_device.setOnClickListener(this);
        ly_tab_menu_myself.setOnClickListener(this);

        // The status bar height is used as top padding and added to the 50 dp bar height, so the
        // title content sits below the status bar while the bar's background reaches under it.
        mTitleBarView.setPadding(0, PublicFunction.getStateHeight(this), 0, 0);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PublicFunction.dip2px(this, 50.0F) + PublicFunction.getStateHeight(this));
        mTitleBarView.setLayoutParams(layoutParam);
    }

    

    private static LineFragment lineFragment;
    private List<Station> listStation;
	private static StationFragment stationFragment;
	private static DeviceListFragment deviceListFragment;
	
    
    /**
     * Static fragment references outlive any one activity instance. The handler removes an old one
     * only if it belongs to the current fManager, so it never removes a fragment that was added
     * through an earlier instance's manager.
     */
    private static HomePageFragment fg1;
    public static NewFaultFragment fg2;
    private static DeviceProjectFragment fg4;
    private static MySelfFragment fg5;
    public static FragmentManager fManager;

	/**
	 * Static so onStart and other classes can post tab switches; onCreate rebinds it to the newest
	 * activity.
	 */
	public static MainEntrancehandler mainEntrancehandler;

    /**
     * Clears the selected state of the four tab labels; each tab case then selects its own. The
     * plus tab has no label here because it opens a separate screen instead.
     */
    private void setSelected() {
        tab_menu_homepage.setSelected(false);
        tab_menu_fault.setSelected(false);
        
        tab_menu_device.setSelected(false);
        tab_menu_myself.setSelected(false);
    }

    /**
     * Only hides, in the caller's transaction; the hides take effect only if that transaction is
     * committed.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (fg1 != null)
            fragmentTransaction.hide(fg1);
        if (fg2 != null)
            fragmentTransaction.hide(fg2);
        if (fg4 != null)
            fragmentTransaction.hide(fg4);
        if (fg5 != null)
            fragmentTransaction.hide(fg5);
    }

    /**
     * Tab clicks never switch fragments directly; they post a message so every switch goes through
     * the handler. The fault tab is delayed by 500 ms, and obj is set to "" but these cases never
     * read it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	    //主页
            case R.id.ly_tab_menu_homepage: {
                Message message = new Message();
                message.what = UPDATE_HOME;
                message.obj = "";
                mainEntrancehandler.sendMessage(message);
                break;
            }
	    //故障
            case R.id.ly_tab_menu_fault: {
                Message message = new Message();
                message.what = UPDATE_FAULT;
                message.obj = "";
                mainEntrancehandler.sendMessageDelayed(message,500);
                break;
            }
            //加号
            case R.id.ly_tab_menu_plus: {
                Message message = new Message();
                message.what = PLUS;
                message.obj = "";
                mainEntrancehandler.sendMessage(message);
                break;
            }
            //设备
            case R.id.ly_tab_menu_device: {
                Message message = new Message();
                message.what = UPDATE_DEVICE;
                message.obj = "";
                mainEntrancehandler.sendMessage(message);
                break;
            }
            //我的
            case R.id.ly_tab_menu_myself: {
                Message message = new Message();
                message.what = MYSELF;
                message.obj = "";
                mainEntrancehandler.sendMessage(message);
                break;
            }
            default:
                break;
        }
    }

    /**
     * handleMessage uses the activity while it is still referenced. Each onCreate replaces the
     * static mainEntrancehandler with one bound to the new instance.
     */
    public static class MainEntrancehandler extends Handler {
        /**
         * Weak, so a pending message does not keep a destroyed activity alive; see the null check
         * below.
         */
        private WeakReference<MainEntranceActivity> mMainEntranceRef;

        MainEntrancehandler(MainEntranceActivity activity) {
            mMainEntranceRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainEntranceActivity mainEntranceActivity = mMainEntranceRef.get();
            // A message that arrives after the activity has been collected is dropped.
            if (mainEntranceActivity == null) {
                return;
            }
            // A transaction is begun and every fragment is hidden for each message, but only the
            // tab cases commit; for PLUS and the reply codes, the hides are discarded.
            FragmentTransaction fragmentTransaction = fManager.beginTransaction();
            mainEntranceActivity.hideAllFragment(fragmentTransaction);
            switch (msg.what) {
                //主页
            case UPDATE_HOME: {
                    // A new fragment is added on every switch to this tab, in place of the previous one.
                    if (fg1 != null && fg1.getFragmentManager() == fManager) fragmentTransaction.remove(fg1);
                    fg1 = new HomePageFragment();
                    fg1.setmContext(mainEntranceActivity);
                    fragmentTransaction.add(R.id.ly_content, fg1,"HomePageFragment");
                    fragmentTransaction.commit();
                    mainEntranceActivity.setSelected();
                    mainEntranceActivity.tab_menu_homepage.setSelected(true);
                    // Selecting a tab hides its badge.
                    mainEntranceActivity.tab_menu_homepage_num.setVisibility(View.INVISIBLE);

                    mainEntranceActivity.mTitleBarView.setTitleContent(OverallSituationData.ProjectDesc);
                    mainEntranceActivity.mTitleBarView.setImageVisible(false);
                    mainEntranceActivity.mTitleBarView.setRightVisible(false);

                    mainEntranceActivity.fManagerhomepageKey = 0;
                    break;
                }
                //故障
            case UPDATE_FAULT: {
                    // The fault and device tabs both add a NewFaultFragment under the tag
                    // "FaultFragment" and share fg2, each in place of the previous one. Back-key
                    // handling therefore acts on whichever of the two was opened last.
                    if (fg2 != null && fg2.getFragmentManager() == fManager) fragmentTransaction.remove(fg2);
                    // Loads a fixed web page address into a new NewFaultFragment; its webView is
                    // what onKeyDown steps back through.
                    fg2 = new NewFaultFragment("https://sdcweekly.com/peiwangh5/#/pages/tabbar/tabbar-2/tabbar-2");
                    fragmentTransaction.add(R.id.ly_content, fg2,"FaultFragment");
                    fragmentTransaction.commit();
                    mainEntranceActivity.setSelected();
                    mainEntranceActivity.tab_menu_fault.setSelected(true);

                    mainEntranceActivity.tab_menu_fault_num.setVisibility(View.INVISIBLE);

                    mainEntranceActivity.mTitleBarView.setTitleContent(R.string.tab_menu_fault);
                    mainEntranceActivity.mTitleBarView.setImageVisible(false);
                    mainEntranceActivity.mTitleBarView.setRightVisible(false);
                    
                    // Key 1 makes onResume leave the tab bar as it is and routes the back key to
                    // the web view.
                    mainEntranceActivity.fManagerhomepageKey = 1;
                    break;
                }
                //加号按钮
            case PLUS: {
                // Opens a separate screen; no fragment is added and the transaction begun above is
                // never committed, so the current tab stays visible.
                Intent intent = new Intent(mainEntranceActivity, CustomizedOptionActivity.class);
                mainEntranceActivity.startActivity(intent);
                break;
            }
            
            //设备
            case UPDATE_DEVICE: {
                // Key 2 gives the device tab the same back-key and tab-bar handling as the fault
                // tab.
                mainEntranceActivity.fManagerhomepageKey = 2;
                
                if (fg2 != null && fg2.getFragmentManager() == fManager) fragmentTransaction.remove(fg2);
                fg2 = new NewFaultFragment("https://sdcweekly.com/peiwangh5/#/pages/tabbar/tabbar-4/tabbar-4");
                fragmentTransaction.add(R.id.ly_content, fg2,"FaultFragment");
                fragmentTransaction.commit();
                mainEntranceActivity.setSelected();
                mainEntranceActivity.tab_menu_device.setSelected(true);

                mainEntranceActivity.tab_menu_device_num.setVisibility(View.INVISIBLE);

                mainEntranceActivity.mTitleBarView.setTitleContent(R.string.tab_menu_project);
                mainEntranceActivity.mTitleBarView.setImageVisible(false);
                mainEntranceActivity.mTitleBarView.setRightVisible(false);
                break;
            }
            
            //我的
            case MYSELF: {
                // Like the other tabs, the previous MySelfFragment is replaced by a new one each
                // time, so its state is rebuilt on every visit.
                if (fg5 != null && fg5.getFragmentManager() == fManager) fragmentTransaction.remove(fg5);
                fg5 = new MySelfFragment(mainEntranceActivity);
                fg5.setmContext(mainEntranceActivity);
                fragmentTransaction.add(R.id.ly_content, fg5,"MySelfFragment");
                fragmentTransaction.commit();
                mainEntranceActivity.setSelected();
                mainEntranceActivity.tab_menu_myself.setSelected(true);

                mainEntranceActivity.tab_menu_myself_num.setVisibility(View.INVISIBLE);

                mainEntranceActivity.mTitleBarView.setTitleContent(R.string.tab_menu_setting);
                mainEntranceActivity.mTitleBarView.setImageVisible(false);
                mainEntranceActivity.mTitleBarView.setRightVisible(false);

                mainEntranceActivity.fManagerhomepageKey = 3;
                break;
            }

            case MSG_CHECK_OPEN_BACKGROUND_PERMISSION:
                mainEntranceActivity.showPromptPermission();
                break;
            // obj is expected to be the String reply; an empty reply skips the feedback toast.
            case MYSELF_FEEDBACK:
		        String Msg = (String) msg.obj;
		        if (!Msg.equals("")) {
			        mainEntranceActivity.analysisaddFeedbackMsgMsg(Msg);
			    }
                break;
            case FAULTF_ASS_SIGNIN:
		        mainEntranceActivity.analysisFaultAssessmentMsgMsg((String) msg.obj);
                break;
            // Reply to the getLine3Tree call made by onCreate when no MEGLOGO extra is present;
            // the parser is chosen by isTas5 because the two servers mark success differently.
            case BASICS_DATA://返回设备的基础数据的信息
		        String basicsMsg = (String) msg.obj;
		        if (!OverallSituationData.isTas5()) {
			        mainEntranceActivity.analysisSubLineMsg(basicsMsg);
		        } else {
			        mainEntranceActivity.analysisSubLineMsgNew(basicsMsg);
		        }
		        break;
            /**
             * 节日祝语
             */
            case 701:
		        String festivalMsg = (String) msg.obj;
                if (!OverallSituationData.isTas5()) {
                    mainEntranceActivity.analysisFestivalMsg(festivalMsg);
                } else {
                    mainEntranceActivity.analysisFestivalMsgNew(festivalMsg);
                }
                break;
            // Line-tree reply on the non-TAS5 path; it fills subLineArray2, not subLineArray.
            case 601://独立出来的，请求线路的树结构
		        LogUtils.d(TAG, "case 601");
		        String DeviveMsg = (String) msg.obj;
                mainEntranceActivity.analysisSubLineMsgBefore(DeviveMsg);
                break;
            // Authority reply, sent from onCreate and from onResume on the TAS5 path.
            case 801:
		        String authorithMsg = (String) msg.obj;
		        mainEntranceActivity.analysisAuthorithMsg(authorithMsg);
		        break;
            default:
                break;
            }
        }
    }


    /**
     * 用于获取指定日期的格式化显示
     */
    public static String DateLongformatString(long time) {
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    if (String.valueOf(time).length() < 11) {
	    	time*=1000;
	    }
	    return formatter.format(new Date(time));
    }

    /**
     * resultCode 0 stores the data array, and any other code clears DeviceUtil.subLineArray to
     * null; unparsable JSON only logs and keeps the previous array.
     */
    private void analysisSubLineMsg(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			int logo = jsonObject.getInt("resultCode");
			if (0 == logo) {
			    DeviceUtil.subLineArray = jsonObject.getJSONArray("data");
		    } else {
			    DeviceUtil.subLineArray = null;
		    }
		} catch (JSONException e1) {
			LogUtils.e(TAG, "analysisSubLineMsg e:" + e1.toString());
		}
    }

	/**
	 * Same rule as analysisSubLineMsg, with resultMsg "Success" in place of resultCode 0.
	 */
	private void analysisSubLineMsgNew(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			if ("Success".equals(jsonObject.getString("resultMsg"))) {
				DeviceUtil.subLineArray = jsonObject.getJSONArray("data");
			} else {
				DeviceUtil.subLineArray = null;
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "analysisSubLineMsgNew e:" + e.toString());
		}
	}

	/**
	 * mark starts true. A reply that reports success with data.result true shows the thanking
	 * toast, a failure or result false shows the plain one, and a JSON exception shows the plain
	 * toast and then, because mark is still true, the thanking one as well.
	 */
	private void analysisaddFeedbackMsgMsg(String Msg) {
		LogUtils.d(TAG, "analysisaddFeedbackMsgMsg Msg:" + Msg);
		boolean mark = true;
		try {
			JSONObject jsonObject = new JSONObject(Msg);
			// Converts both server formats to one code: non-TAS5 uses resultCode as it is, and
			// TAS5 maps "Success" to 0 and anything else to -1.
			int logo = !OverallSituationData.isTas5() ? jsonObject.getInt("resultCode") : ("Success".equals(jsonObject.getString("resultMsg")) ? 0 : -1);
			if (0 == logo) {
				JSONObject jsonData = jsonObject.getJSONObject("data");
				mark = jsonData.getBoolean("result");
			} else {
				mark = false;
			}
		} catch (JSONException e1) {
			OverallSituationData.getToast(this, "您好,您的用户体验反馈成功");
		}
		if (mark) {
			OverallSituationData.getToast(this, "您好,您的用户体验反馈成功 感谢您提出的宝贵意见");
		} else {
			OverallSituationData.getToast(this, "您好,您的用户体验反馈成功");
		}
	}
	
	/**故障评判信息*/
	private void analysisFaultAssessmentMsgMsg(String Msg) {
		// mark starts false, so a non-zero resultCode shows the failure toast. A JSON exception
		// shows one success toast and sets mark, which adds the second success toast below.
		boolean mark = false;
		try {
			JSONObject jsonObject = new JSONObject(Msg);
			int logo = jsonObject.getInt("resultCode");
			if (0 == logo) {
				JSONObject jsonData = jsonObject.getJSONObject("data");
				mark = jsonData.getBoolean("result");
			}
		} catch (JSONException e1) {
			OverallSituationData.getToast(this, "您好,您故障评判信息已成功提交");
			mark = true;
		}
		if (mark) {
			OverallSituationData.getToast(this, "您好,您的故障评判信息已成功提交 感谢您的使用");
		} else {
			OverallSituationData.getToast(this, "您好,您的故障评判信息提交失败");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			@Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the fragment tagged "FaultFragment", which is whichever of the fault
		// and device tabs was opened last. When none exists, the lookup returns null, and the
		// exception that follows is caught and printed.
		try {
			Fragment faultFragment = fManager.findFragmentByTag("FaultFragment");
			faultFragment.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the fault and device tabs, back steps through the web view's history and sends the
		// task to the background only once no history is left; if fg2 is null, back does nothing.
		if ((fManagerhomepageKey == 1 || fManagerhomepageKey == 2)
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if (fg2!=null) {
				if (fg2.webView!=null&&fg2.webView.canGoBack()) {
					fg2.webView.goBack();
				}else {
					this.moveTaskToBack(true);
				}
			}
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
    		this.moveTaskToBack(true);
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Asks whether to change the registered device and, on confirm, opens MacSmsActivity with type
     * passed through as the "type" extra; the dialog is created with create2().
     */
    public void getMacSms(final int type) {
    	MyDialog.Builder builder = new MyDialog.Builder(MainEntranceActivity.this);
    	builder.setTitle("提示");
    	builder.setMessage("检测到您使用的设备与注册设备不同，是否更换?");
    	builder.setPositiveButton("确定", new DialogListener() {
			
			@Override
			public void onClick(DialogInterface dialog, String value) {
				Intent intent = new Intent(MainEntranceActivity.this, MacSmsActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogListener() {
			
			@Override
			public void onClick(DialogInterface dialog, String value) {
				dialog.dismiss();
			}
		});
    	builder.create2().show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Touches that no child view consumes reach this method; while a view has focus, the
    	// keyboard is hidden and that call's result is returned instead of the default handling.
    	View view = getCurrentFocus();
    	if(view!=null) {
    	return Utils.hideSoftInput(view, 0);}
    	return super.onTouchEvent(event);
    }
}
