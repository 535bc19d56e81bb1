/*
 * Lists project entries from the project tree that DeviceUtil keeps in subLineArray2. When the
 * view is created, the tree is turned into ProjectDevice objects by serializing it to a JSON
 * string and parsing that string back.
 */
package com.example.xhdlsm;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.example.xhdlsm.adapter.FgProjectListAdapter;
import com.example.xhdlsm.device.DeviceUtil;
import com.example.xhdlsm.model.ProjectDevice;

import java.util.ArrayList;

/**
 * 项目列表
 */
public class DeviceProjectFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after the list view exists, so setListAdapter can attach the adapter right away.
        super.onViewCreated(view, savedInstanceState);
        // 项目树未返回时为空列表
        setListAdapter(new FgProjectListAdapter(DeviceUtil.subLineArray2 == null ? new ArrayList<ProjectDevice>()
                : JSON.parseArray(DeviceUtil.subLineArray2.toString(), ProjectDevice.class), getActivity()));
    }
}
