/*
 * Builds the work tab from the work_index layout, titles its top panel, and wires one tile that
 * opens HcsConfirmIndexActivity only when isHasRight("16040101") returns true; otherwise it shows
 * a toast.
 */
package com.bribetor.jzfp.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.work.confirm.HcsConfirmIndexActivity;
import com.bribetor.jzfp.utils.Cache;

public class WorkIndexFragment extends BaseFragment {
    private LinearLayout confirmLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.work_index, container, false);
        init();
        return contentView;
    }

    @Override
    public void afterSetContentView() {
        initTopPanel(R.id.topPanel, "工作", 0, 1);
    }

    private void init(){
        // loadCache runs only when Cache.USER_ID is null or the empty string, so a non-empty id
        // leaves the cache untouched.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        confirmLayout = (LinearLayout)findViewById(R.id.confirm_layout);
        confirmLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The right is checked on each tap, not once when the listener is attached.
                if (isHasRight("16040101")) {
                    Intent intent = new Intent(getActivity(), HcsConfirmIndexActivity.class);
                    startActivity(intent);
                }else {
                    showToast("您无措施确认权限...");
                }
            }
        });
    }
}
