/*
 * Shows the home dashboard with three row types. Type 1 shows operations: rented and empty counts,
 * two horizontal bar charts and a weekly line chart of rent and empty rates. Type 2 shows work
 * order counts with tappable sections, and type 3 shows quick menu entries. The chart fields and
 * home are reassigned in convert, and the chart helpers then read them during that same call, so
 * those helpers are only valid while a type 1 row is being bound.
 */
package com.talsatro.mgrlock.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.chart.CustomHorizontalBarChart;
import com.talsatro.mgrlock.chart.LineChartManager;
import com.talsatro.mgrlock.entity.Home;
import com.talsatro.mgrlock.entity.MultipleItem;
import com.talsatro.mgrlock.entity.PieDataEntity;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    /**
     * Holds the Home of the row bound most recently, and horizontalData and horizontalBarChart
     * read it from here.
     */
    Home home;
    CustomHorizontalBarChart rentBar;
    CustomHorizontalBarChart emptyBar;
    LineChart mChart;

    /**
     * The three colours are matched by index to the normal, exceeded and expired counts from
     * getStoreValues.
     */
    private int[] mColors = new int[]{
            0xFFFFC72E,0xFFFFA274,0xFFF17578
    };

    /**
     * The four colours are matched by index to the four empty-duration counts from
     * getStoreEmptyValues.
     */
    private int[] mColors1 = new int[]{
            0xFFFFC72E,0xFF51C9C0,0xFF7484FC,0xFFF17578
    };

    public HomeAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_home_operation);
        addItemType(2, R.layout.item_home_work);
        addItemType(3, R.layout.item_home_quick);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {

        // These are looked up on every bind, so for row layouts without these views they can end
        // up null. Only the type 1 path draws on them.
        rentBar = helper.itemView.findViewById(R.id.view1);
        emptyBar = helper.itemView.findViewById(R.id.view2);
        mChart = helper.itemView.findViewById(R.id.barchart);

        switch (helper.getItemViewType()) {
            case 1:
                home = (Home) item.getObj();
                horizontalData(helper);
                List<String> weekArr = home.getWeekArr();
                List<Integer> emptyRateArr = home.getEmptyRateArr();
                List<Integer> rentRateArr = home.getRentRateArr();
                List<String> xValues = new ArrayList<>();
                if(weekArr != null && weekArr.size() > 0){
                    for (String date:weekArr) {
                        try {
                            // The first five characters are dropped before parsing month and day,
                            // so a yyyy-MM-dd value keeps only its MM-dd part and is shown as
                            // month 月 day 日. An entry that fails to parse is skipped, so xValues
                            // can end up shorter than the rate lists.
                            Date time = CommonUtil.stringToDate(date.substring(5), "MM-dd");
                            xValues.add(CommonUtil.dateToString(time, "MM月dd日"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The line chart is drawn only when at least one date label was produced.
                if(xValues != null && xValues.size() > 0){
                    chart(xValues,emptyRateArr,rentRateArr);
                }
                break;
            case 2:
                //工单
                home = (Home) item.getObj();
                helper.setText(R.id.tv_linear_title, R.string.work_order)
                        .setText(R.id.tv_lease, home.getLeaseNum() + "")
                        .setText(R.id.tv_relet, home.getReletNum() + "")
                        .setText(R.id.tv_repair, home.getRepairNum() + "")
                        .setText(R.id.tv_sign, home.getSignNum() + "")
                        .setText(R.id.tv_task, home.getBusinessNum() + "")
                        .addOnClickListener(R.id.layout_sign)
                        .addOnClickListener(R.id.layout_lease)
                        .addOnClickListener(R.id.layout_relet)
                        .addOnClickListener(R.id.layout_repair)
                        .addOnClickListener(R.id.layout_task);
                break;
            case 3:
                //快捷方式
                helper.setText(R.id.tv_linear_title, R.string.quick_menu);
                helper.addOnClickListener(R.id.layout_quick_sign)
                        .addOnClickListener(R.id.layout_quick_lease)
                        .addOnClickListener(R.id.layout_look)
                        .addOnClickListener(R.id.layout_biao)
                        .addOnClickListener(R.id.layout_add);
                break;
        }

    }

    /**
     * This fills the month title and the counts, appending the 间 suffix to each count, then draws
     * both bar charts from the Home just stored in the field.
     */
    private void horizontalData(BaseViewHolder helper) {
        helper.setText(R.id.tv_linear_title, R.string.operation);
        String nowDate = home.getNowDate();
        try {
            if(!TextUtils.isEmpty(nowDate)){
                // A yyyy-MM value is reshown as year 年 month 月. An empty or unparsable value
                // leaves the date text unchanged.
                Date date = CommonUtil.stringToDate(nowDate, "yyyy-MM");
                nowDate = CommonUtil.dateToString(date, "yyyy年MM月");
                helper.setText(R.id.tv_data,nowDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_rent_number,home.getRentNum()+"间");
        helper.setText(R.id.tv_empty_number,home.getEmptyNum()+"间");
        horizontalBarChart(home);
    }

    private void horizontalBarChart(Home home) {

        List<Integer> values = getStoreValues(home);
        List<PieDataEntity> pData = new ArrayList<>();
        // One entry is made per value, using the colour at the same index.
        for (int i = 0; i < values.size(); i++) {
            pData.add(new PieDataEntity(values.get(i),  mColors[i]));
        }
        rentBar.setResources(pData);

        List<Integer> emptyValues = getStoreEmptyValues(home);
        List<PieDataEntity> pEmptyData = new ArrayList<>();
        for (int i = 0; i < emptyValues.size(); i++) {
            pEmptyData.add(new PieDataEntity(emptyValues.get(i),  mColors1[i]));
        }
        emptyBar.setResources(pEmptyData);
    }

    private List<Integer> getStoreValues(Home home) {
        List<Integer> values = new ArrayList<>();

        int normalNum = home.getNormalNum();
        int exceedNum = home.getExceedNum();
        int expireNum = home.getExpireNum();
        values.add(normalNum);
        values.add(exceedNum);
        values.add(expireNum);

        return values;
    }

    private List<Integer> getStoreEmptyValues(Home home) {
        List<Integer> emptyValues = new ArrayList<>();

        Integer sevenNum = home.getSevenNum(); //7天内
        Integer fifteenNum = home.getFifteenNum(); //8~15天内
        Integer thirtyNum = home.getThirtyNum(); //16~30天内
        Integer overThirtyNum = home.getOverThirtyNum(); //30天以上

        emptyValues.add(sevenNum);
        emptyValues.add(fifteenNum);
        emptyValues.add(thirtyNum);
        emptyValues.add(overThirtyNum);

        return emptyValues;
    }

    private void chart(List<String> xValues,List<Integer> emptyRateArr,List<Integer> rentRateArr) {
        LineChartManager lineChartManager = new LineChartManager(mChart);
        //设置x轴的数据
        ArrayList<Float> xPositions = new ArrayList<>();
        // There are always six x positions, 0 to 5, whatever the number of dates.
        for (int i = 0; i <= 5; i++) {
            xPositions.add((float) i);
        }
        //设置y轴的数据
        List<List<Float>> yValues = new ArrayList<>();

        List<Float> rents = new ArrayList<>();
        List<Float> empties = new ArrayList<>();
        for (int i = 0; i < rentRateArr.size(); i++) {
            // Each integer rate is turned into a float through its text, so 75 becomes 75.0f.
            rents.add(Float.parseFloat(rentRateArr.get(i)+""));
        }
        for (int i = 0; i < emptyRateArr.size(); i++) {
            empties.add(Float.parseFloat(emptyRateArr.get(i)+""));
        }
        // The order matters, because rents pair with the first colour and name and empties with
        // the second.
        yValues.add(rents);
        yValues.add(empties);

        //颜色集合
        List<Integer> colours = new ArrayList<>();
        // The first colour goes to the rent line and the second to the empty line.
        colours.add(mContext.getResources().getColor(R.color.goldenYellow));
        colours.add(mContext.getResources().getColor(R.color.coloBlue2));

        //线的名字集合
        List<String> names = new ArrayList<>();
        // Both lines get blank names.
        names.add("");
        names.add("");

        lineChartManager.showLineChart(xPositions, yValues, names, colours, xValues);

        lineChartManager.setYAxis(100, 0, 6);
    }

}
