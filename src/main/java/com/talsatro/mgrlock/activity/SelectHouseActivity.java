package com.talsatro.mgrlock.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.fragment.HouseCommonFragment;
import com.talsatro.mgrlock.fragment.HouseFragment;

/**
 * 选择房源: hosts the houses by floor, or (title_right) the house list with its filters, whose tap
 * does the job of the int extra "FROM_SELECT_TYPE" (1 sign a contract, 2 and 5 add a viewing
 * record, 3 add a co-tenant, 4 bind app.device to the house, 6 quick check-out) and closes this
 * screen through instance.
 */
public class SelectHouseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The open house picker; the house list and the screens it opens finish it.
     */
    public static Activity instance;
    /**
     * app.house when this screen opened; a pick puts another house there.
     */
    private House houseAtStart;
    private Fragment floors;
    private Fragment list;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_select_house;
    }

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        houseAtStart = app.house;
        ((TextView) findViewById(R.id.title)).setText(R.string.select_house);
        findViewById(R.id.back).setOnClickListener(this);
        // Only the contract screen opens this without the extra, to pick the house to sign for.
        int type = getIntent().getIntExtra("FROM_SELECT_TYPE", 1);
        floors = HouseFragment.getInstance(type);
        list = HouseCommonFragment.getInstance(type, getString(R.string.select_house));
        findViewById(R.id.title_right).setOnClickListener(this);
        show(floors);
    }

    private void show(Fragment fragment) {
        ((TextView) findViewById(R.id.title_right)).setText(fragment == floors ? "列表" : "楼层");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_right) {
            show(((TextView) view).getText().equals("列表") ? list : floors);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // A caller that asked for a result hears whether a house was picked (it is app.house).
        if (app.house != houseAtStart) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
