/*
 * Shows one look record read-only. initView parses the record from the intent's "objStr" JSON
 * extra and copies its fields into text views, and the back button finishes the activity.
 */
package com.talsatro.mgrlock.activity;

import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.LookRecord;

public class LookRecordDetailActivity extends BaseActivity {

  @BindView(R.id.back)
  Button back;
  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.tv_look_name)
  TextView tvLookName;
  @BindView(R.id.tv_look_phone)
  TextView tvLookPhone;
  @BindView(R.id.tv_look_date)
  TextView tvLookDate;
  @BindView(R.id.tv_look_money)
  TextView tvLookMoney;
  @BindView(R.id.tv_look_sex)
  TextView tvLookSex;
  @BindView(R.id.tv_look_age)
  TextView tvLookAge;
  @BindView(R.id.tv_look_type)
  TextView tvLookType;
  @BindView(R.id.tv_house_name)
  TextView tvHouseName;

  /**
   * Age option labels from options_age; at least three entries are needed because indices 0 to 2
   * are read.
   */
  private String[] ages;

  @Override
  protected int setLayoutId() {
    return R.layout.activity_look_record_detail;
  }

  @Override
  protected void initView() {
    super.initView();
    title.setText(R.string.look_record_detail);
    ages = getResources().getStringArray(R.array.options_age);

    // When parsing yields null, the method returns with only the title set and every other label
    // left as laid out.
    LookRecord record = JSON.parseObject(getIntent().getStringExtra("objStr"), LookRecord.class);
    if(record == null){
      return;
    }
    try {
      tvHouseName.setText(record.getHouseName());
      tvLookName.setText(record.getCusName());
      tvLookPhone.setText(record.getTelephone());
      tvLookDate.setText(record.getTime());
      // Appending "" turns the price into text, so a numeric value is shown as digits rather than
      // passed to the setText overload that takes a resource id.
      tvLookMoney.setText(record.getWantPrice() + "");
      tvLookSex.setText(record.getSex() == 0 ? "男" : "女");

      // Age code "2" shows the second label and "3" the third; any other code shows the first. A
      // null age throws here, and the catch below absorbs it, leaving the type label unset.
      if (record.getAge().equals("2")) {
        tvLookAge.setText(ages[1]);
      } else if (record.getAge().equals("3")) {
        tvLookAge.setText(ages[2]);
      } else {
        tvLookAge.setText(ages[0]);
      }

      tvLookType.setText(record.getWantHouse());
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @OnClick(R.id.back)
  public void onViewClicked() {
    finish();
  }
}
