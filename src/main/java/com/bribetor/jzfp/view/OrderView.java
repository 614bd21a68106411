/*
 * Builds a chart that places labelled rows for a maximum, an average and a minimum value, plus a
 * separate marker for the user's own value, at offsets proportional to where each value falls
 * between max and min. initView inflates the layouts, shows each number with an enlarged integer
 * part in a custom font, computes each row's top margin from the values, and adds the result as
 * this view's only child. The constructors build the chart once with every number at 0, so callers
 * set the values and title through the setters and then call refresh, which rebuilds everything.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DensityUtil;

public class OrderView extends LinearLayout {
    /**
     * Appended to the title prefixes of the max and average rows. Field initializers run before
     * the constructor body, so it is already set when initView runs from a constructor.
     */
    private String chatTypeTitle = "\u6307\u6570";
    /**
     * Title for the user's row. When null or empty, a label chosen from Cache.USER_ORG_TYPE is
     * shown instead.
     */
    private String myOederTitle;
    private Context context;
    private LinearLayout chatLL;

    /**
     * Reloaded from assets on every initView call and applied to all four number views.
     */
    public Typeface customFont;

    public OrderView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView() {
        // Needed because refresh calls initView again; without it, each refresh would add another
        // chart beside the old one.
        this.removeAllViews();
        //加载字体
        customFont = Typeface
                .createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
        chatLL = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.order_view, null);

        chatLL.findViewById(R.id.line_view);
        LinearLayout chartRl = (LinearLayout) chatLL
                .findViewById(R.id.chart_rl);
        // Empties the chart column so that only the three rows added below appear in it.
        chartRl.removeAllViews();
        // 高度
        final int rlHeight = DensityUtil.dip2px(context, 280);


        final LinearLayout rl = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.fpzs_detail_char_item, null);

        // Height of one label row, used in every margin formula below.
        int singinHeight = DensityUtil.dip2px(context, 40);
        final TextView view1 = (TextView) rl.findViewById(R.id.left_tv);
        final TextView rightTitleTV = (TextView) rl
                .findViewById(R.id.right_title_tv);
        final TextView rightNumTV = (TextView) rl
                .findViewById(R.id.right_num_tv);
        // 最高扶贫指数
        rightTitleTV.setText("\u6700\u9ad8" + chatTypeTitle);
        rightTitleTV.setBackgroundResource(R.drawable.jzzs_pop_top);
        // 最高扶贫指数数值
        rightNumTV.setText(maxNum + "");
        String val1 = maxNum + "";
        SpannableString msp1 = new SpannableString(val1);
        if (val1 != null && val1.contains("")) {
            msp1.setSpan(new RelativeSizeSpan(1.8f), 0, val1.lastIndexOf("."),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            msp1.setSpan(new RelativeSizeSpan(1.8f), 0, val1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        rightNumTV.setTypeface(customFont);
        rightNumTV.setTextColor(0xdf3db806);
        rightNumTV.setText(msp1);
        LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (DensityUtil.dip2px(context, 40)));
        // The same 14 dp is also subtracted from the track height and added to every user-marker
        // offset below.
        relLayoutParams.topMargin = DensityUtil.dip2px(context, 14);
        chartRl.addView(rl, relLayoutParams);

        final LinearLayout averageLL = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fpzs_detail_char_item, null);
        final TextView averageLLLeftTV = (TextView) averageLL
                .findViewById(R.id.left_tv);
        final TextView averageLLRightTitleTV = (TextView) averageLL
                .findViewById(R.id.right_title_tv);
        final TextView averageLLRightNumTV = (TextView) averageLL
                .findViewById(R.id.right_num_tv);

        averageLLLeftTV.setVisibility(View.INVISIBLE);
        averageLLRightTitleTV.setText("\u5e73\u5747" + chatTypeTitle);
        averageLLRightTitleTV.setBackgroundResource(R.drawable.jzzs_pop_avg);
        String val2 = averageNum + "";
        SpannableString msp2 = new SpannableString(val2);
        // For a string such as "72.5", the span covers "72", so the integer part is enlarged 1.8
        // times while ".5" keeps normal size.
        if (val2 != null && val2.contains(".")) {
            msp2.setSpan(new RelativeSizeSpan(1.8f), 0, val2.lastIndexOf("."),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            msp2.setSpan(new RelativeSizeSpan(1.8f), 0, val2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        averageLLRightNumTV.setTypeface(customFont);
        averageLLRightNumTV.setTextColor(0xdff58a00);
        averageLLRightNumTV.setText(msp2);

        // 设置比例
        float avgBig = (float) 0;
        // Checking for max equal to min avoids a division by zero. The ratio then stays 0, and the
        // margin comes out as minus one row height.
        if (maxNum - minNum != 0) {
            // Fraction of the range lying between max and average. For example, max 100, min 0 and
            // average 60 give 0.4.
            avgBig = (float) (maxNum - averageNum)
                    / (float) (maxNum - minNum);

        }
        // With that example at density 1, 206 × 0.4 − 40 = 42.4, which the int cast below
        // truncates to 42 px.
        float averzageMarginTop = (rlHeight - singinHeight * 3 / 2 - DensityUtil.dip2px(context, 14))
                * avgBig - singinHeight;
        LinearLayout.LayoutParams averageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (DensityUtil.dip2px(context, 40)));
        averageParams.topMargin = (int) averzageMarginTop;
        chartRl.addView(averageLL, averageParams);


        LinearLayout lastLL = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.fpzs_detail_char_item, null);
        TextView lastLLLeftTV = (TextView) lastLL
                .findViewById(R.id.left_tv);
        TextView lastLLRightTitleTV = (TextView) lastLL
                .findViewById(R.id.right_title_tv);
        TextView lastLLRightNumTV = (TextView) lastLL
                .findViewById(R.id.right_num_tv);
        lastLLLeftTV.setText("\u6700\u4f4e\u503c");
        lastLLLeftTV.setVisibility(View.INVISIBLE);
        lastLLRightTitleTV.setText("\u6700\u4f4e\u6307\u6570");
        lastLLRightTitleTV.setBackgroundResource(R.drawable.jzzs_pop_last);
        String val3 = minNum + "";
        SpannableString msp3 = new SpannableString(val3);
        if (val3 != null && val3.contains(".")) {
            msp3.setSpan(new RelativeSizeSpan(1.8f), 0, val3.lastIndexOf("."),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            msp3.setSpan(new RelativeSizeSpan(1.8f), 0, val3.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        lastLLRightNumTV.setTypeface(customFont);
        lastLLRightNumTV.setTextColor(0xdff9614c);
        lastLLRightNumTV.setText(msp3);

        // 设置比例
        float avgSmall = (float) 0;
        if (maxNum - minNum != 0) {
            // When max differs from min, this fraction and the one above sum to 1, so the average
            // and min margins together cover the track less two row heights. The example gives
            // 0.6, and 206 × 0.6 − 40 = 83.6, so 83 px.
            avgSmall = (float) (averageNum - minNum)
                    / (float) (maxNum - minNum);
        }
        float lastMrginTop = (rlHeight - singinHeight * 3 / 2 - DensityUtil.dip2px(context, 14))
                * avgSmall - singinHeight;
        LinearLayout.LayoutParams relLayoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (DensityUtil.dip2px(context, 40)));
        relLayoutParams2.topMargin = (int) lastMrginTop;
        chartRl.addView(lastLL, relLayoutParams2);


        /**
         * 我的指数
         */
        final LinearLayout myChartll = (LinearLayout) chatLL
                .findViewById(R.id.my_chart_ll);
        myChartll.removeAllViews();
        LinearLayout rl1 = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.fpzs_detail_currt_char_item,
                        null);
        float myOrderHeight = DensityUtil.dip2px(context, 60);
        TextView leftTV = (TextView) rl1
                .findViewById(R.id.left_title_tv);
        TextView jzzsNumTV = (TextView) rl1
                .findViewById(R.id.jzzs_num_tv);
        // 查看详情
        TextView rightTV = (TextView) rl1
                .findViewById(R.id.right_tv);

        jzzsNumTV.setTypeface(customFont);
        leftTV.setText(myOederTitle);

        // 没有标题时按用户机构级别显示
        if (myOederTitle == null || myOederTitle.equals("")) {
            if (Cache.USER_ORG_TYPE.equals("1")) {
                leftTV.setText("\u6211\u5e02\u4f4d\u7f6e");
            } else if (Cache.USER_ORG_TYPE.equals("2")) {
                leftTV.setText("\u6211\u53bf\u4f4d\u7f6e");
            } else if (Cache.USER_ORG_TYPE.equals("3")) {
                leftTV.setText("\u6211\u4e61\u4f4d\u7f6e");
            } else if (Cache.USER_ORG_TYPE.equals("4")) {
                leftTV.setText("\u6211\u6751\u4f4d\u7f6e");
            }

        }
        // 判断扶贫指数是不是没小数点，如果有小数点，则小数点后缩小字体
        String val4 = myNum + "";
        SpannableString msp4 = new SpannableString(val4);
        if (val4 != null && val4.contains(".")) {
            msp4.setSpan(new RelativeSizeSpan(1.8f), 0, val4.lastIndexOf("."),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            msp4.setSpan(new RelativeSizeSpan(1.8f), 0, val4.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        jzzsNumTV.setText(msp4);

        rightTV.setTextColor((getResources()
                .getColor(R.color.common_blue)));
        LinearLayout.LayoutParams relLayoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (DensityUtil.dip2px(context, 60)));

        float myOrderNum = (float) 0;
        if (maxNum - minNum != 0) {
            // Fraction of the range from the top down to the user's value: 0 at the maximum and 1
            // at the minimum.
            myOrderNum = (float) (maxNum - myNum)
                    / (float) (maxNum - minNum);
        }
        float myMarginTop = 0;
        // The maximum case equals the general formula with a fraction of 0: 14 − (60 − 40) / 2 = 4
        // px at density 1.
        if (myNum == maxNum) {
            // 最高点时，设置-(myOrderHeight-singinHeight)/2
            myMarginTop = DensityUtil.dip2px(context, 14)
                    - (myOrderHeight - singinHeight) / 2;
        } else if (myNum >= averageNum) {
            // The user row is 60 dp tall against 40 dp for label rows, so subtracting half the
            // difference centres it where a label row would sit. A value of 80 in the example
            // gives 0.2, and 14 + 206 × 0.2 − 10 = 45.2, so 45 px.
            myMarginTop = DensityUtil.dip2px(context, 14)
                    + (rlHeight - singinHeight * 3 / 2 - DensityUtil.dip2px(context, 14))
                    * myOrderNum - (myOrderHeight - singinHeight) / 2;
        } else if (myNum < averageNum) {
            myMarginTop = DensityUtil.dip2px(context, 14)
                    + (rlHeight - singinHeight * 3 / 2 - DensityUtil.dip2px(context, 14))
                    * myOrderNum - (myOrderHeight - singinHeight) / 2;

        } else if (myNum == minNum) {
            myMarginTop = DensityUtil.dip2px(context, 14)
                    + (rlHeight - singinHeight * 3 / 2 - DensityUtil.dip2px(context, 14))
                    - myOrderHeight / 2;
        }

        relLayoutParams1.topMargin = (int) myMarginTop;
        myChartll.addView(rl1, relLayoutParams1);
        // The hidden detail label still keeps its space in the row.
        rightTV.setVisibility(View.INVISIBLE);

        // The container height equals rlHeight, the same 280 dp that the margin formulas assume.
        this.addView(chatLL, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (DensityUtil.dip2px(context, 280))));
    }


    /**
     * These default to 0. The setters only store values, so nothing changes on screen until
     * refresh is called.
     */
    private float maxNum;
    private float minNum;
    private float averageNum;
    private float myNum;

    public void setAverageNum(float averageNum) {
        this.averageNum = averageNum;
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    public void setMinNum(float minNum) {
        this.minNum = minNum;
    }

    public void setMyNum(float myNum) {
        this.myNum = myNum;
    }

    public void refresh() {
        // Discards and rebuilds the whole chart from the current fields, including reloading the
        // font.
        this.initView();
    }

    public void setMyOederTitle(String myOederTitle) {
        // Takes effect on the next refresh.
        this.myOederTitle = myOederTitle;
    }
}
