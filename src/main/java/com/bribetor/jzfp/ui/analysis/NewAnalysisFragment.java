/*
 * Shows the analysis menu screen: a grid of twelve entry rows, of which three open a chart or map
 * screen and nine only show a "feature under construction" toast. onCreateView inflates the
 * layout, restores cached user data when no user id is cached yet, and then binds click handlers.
 * Each of the three working entries first checks its own permission code through isHasRight and
 * shows a "no permission" toast instead of starting the screen when the check fails.
 */
package com.bribetor.jzfp.ui.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.fpdx.FpdxMapActivity;
import com.bribetor.jzfp.utils.Cache;

public class NewAnalysisFragment extends BaseFragment {

    private RelativeLayout zpyyLayout;
    private RelativeLayout wgypLayout;

    private RelativeLayout fpdxLayout; // 扶贫对象布局

    private RelativeLayout fx_cs_jzdk_layout;
    private RelativeLayout fx_fmcy_layout;
    private RelativeLayout fx_hnzc_layout;

    private RelativeLayout fx_cs_wsfp_layout;


    private RelativeLayout fx_jyfp_layout;
    private RelativeLayout fx_ldlpx_layout;

    private RelativeLayout fx_cx_zbdf_layout;
    private RelativeLayout fx_cx_pm_layout;
    private RelativeLayout fx_cx_dbl_layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is returned to the framework, which attaches it to the container
        // itself, so attachToRoot must stay false.
        contentView = inflater.inflate(R.layout.fragment_analysis_new, container,
                false);
        // Restoring the cache runs before the views are wired, so the permission checks in the
        // click handlers have user data to check against.
        initFragment();
        // initLayout looks views up by id, so it has to run after contentView has been inflated.
        initLayout();
        return contentView;
    }

    @Override
    public void afterSetContentView() {
        initTopPanel(R.id.topPanel, R.string.third_text, 0, 1);
    }

    private void initFragment() {
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
    }

    private void initLayout() {
        // The casts assume each id is a RelativeLayout in fragment_analysis_new; a missing id
        // would give null and the setOnClickListener calls below would throw.
        zpyyLayout = (RelativeLayout) findViewById(R.id.fx_zpyy_layout);
        wgypLayout = (RelativeLayout) findViewById(R.id.fx_wgyp_layout);
        fpdxLayout = (RelativeLayout) findViewById(R.id.fx_fpdx_layout);
        fx_cs_jzdk_layout = (RelativeLayout) findViewById(R.id.fx_cs_jzdk_layout);

        fx_fmcy_layout = (RelativeLayout) findViewById(R.id.fx_fmcy_layout);
        fx_hnzc_layout = (RelativeLayout) findViewById(R.id.fx_hnzc_layout);
        fx_cs_wsfp_layout = (RelativeLayout) findViewById(R.id.fx_cs_wsfp_layout);

        fx_jyfp_layout = (RelativeLayout) findViewById(R.id.fx_jyfp_layout);
        fx_ldlpx_layout = (RelativeLayout) findViewById(R.id.fx_ldlpx_layout);
        fx_cx_zbdf_layout = (RelativeLayout) findViewById(R.id.fx_cx_zbdf_layout);
        fx_cx_pm_layout = (RelativeLayout) findViewById(R.id.fx_cx_pm_layout);
        fx_cx_dbl_layout = (RelativeLayout) findViewById(R.id.fx_cx_dbl_layout);

        // These nine rows share the same ClickEvent behaviour, which has no state, so one instance
        // per view acts the same as a shared one.
        fx_cs_jzdk_layout.setOnClickListener(new ClickEvent());
        fx_fmcy_layout.setOnClickListener(new ClickEvent());
        fx_hnzc_layout.setOnClickListener(new ClickEvent());
        fx_cs_wsfp_layout.setOnClickListener(new ClickEvent());
        fx_jyfp_layout.setOnClickListener(new ClickEvent());
        fx_ldlpx_layout.setOnClickListener(new ClickEvent());
        fx_cx_zbdf_layout.setOnClickListener(new ClickEvent());
        fx_cx_pm_layout.setOnClickListener(new ClickEvent());
        fx_cx_dbl_layout.setOnClickListener(new ClickEvent());

        /** 致贫原因 **/
        zpyyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both outcomes are decided on every click, so a permission gained later takes
                // effect without rebuilding the fragment.
                if (NewAnalysisFragment.this.isHasRight("16050102")) {
                    Intent i = new Intent(getActivity(),
                            PkhChartActivity.class);

                    startActivity(i);
                } else {
                    showToast("您暂无权限...");
                }
            }
        });
        wgypLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewAnalysisFragment.this.isHasRight("16050103")) {
                    Intent i = new Intent(getActivity(),
                            WgypPieChartActivity.class);

                    startActivity(i);
                } else {
                    showToast("您暂无权限...");
                }
            }
        });
        /** 扶贫对象 **/
        fpdxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewAnalysisFragment.this.isHasRight("16050101")) {
                    Intent i = new Intent(getActivity(),
                            FpdxMapActivity.class);

                    startActivity(i);
                } else {
                    showToast("您暂无权限...");
                }
            }
        });
    }

    /** Placeholder handler for entries that are not available yet. */
    class ClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every id, including fx_cs_jzdk_layout, reaches the same toast, so adding a real case
            // here is what would give one row its own action.
            switch (v.getId()) {
                case R.id.fx_cs_jzdk_layout:
                    showToast("功能建设中...");
                    break;
                default:
                    showToast("功能建设中...");

            }
        }
    }

}
