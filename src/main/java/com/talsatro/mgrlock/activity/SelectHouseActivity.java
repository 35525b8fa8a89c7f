package com.talsatro.mgrlock.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.fragment.HouseFragment;

/**
 * 选择房源: hosts the house list, whose tap does the job of the int extra "FROM_SELECT_TYPE" (1
 * sign a contract, 2 and 5 add a viewing record, 3 add a co-tenant, 4 bind app.device to the house,
 * 6 quick check-out) and closes this screen through instance.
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
        getSupportFragmentManager().beginTransaction().replace(R.id.container, HouseFragment.getInstance(type)).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        finish();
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
