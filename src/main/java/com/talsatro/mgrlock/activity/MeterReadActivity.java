package com.talsatro.mgrlock.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.ExpandObjectAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.db.BuildDao;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.db.UnitDao;
import com.talsatro.mgrlock.entity.Build;
import com.talsatro.mgrlock.entity.Community;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.Level0Item;
import com.talsatro.mgrlock.entity.Level1Item;
import com.talsatro.mgrlock.entity.Level2Item;
import com.talsatro.mgrlock.entity.Unit;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Meter reading: picks what to read from the store's buildings (level 0, from the local areas),
 * their units (level 1, each opening its houses) and the units' floors (level 2, from the units'
 * houses on the server). Tapping a unit, floor or house opens ManualActivity for it.
 */
public class MeterReadActivity extends BaseActivity {
    /**
     * Full name of each unit id, the reading screen's title.
     */
    private Map<Integer, String> unitNames = new HashMap<>();
    /**
     * The unit of each floor id shown.
     */
    private Map<Integer, Level1Item> floorUnits = new HashMap<>();
    private List<MultiItemEntity> items = new ArrayList<>();
    private ExpandObjectAdapter adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_meter_read;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("抄表");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Community> communities = new CommunityDao().getAll();
        BuildDao buildDao = new BuildDao();
        UnitDao unitDao = new UnitDao();
        for (Community community : communities == null ? new ArrayList<Community>() : communities) {
            List<Build> builds = buildDao.getListByPid(community.id);
            for (Build build : builds == null ? new ArrayList<Build>() : builds) {
                Level0Item level0 = new Level0Item(community.name + build.name);
                List<Unit> units = unitDao.getListByPid(build.id);
                for (Unit unit : units == null ? new ArrayList<Unit>() : units) {
                    level0.addSubItem(new Level1Item(unit.id, unit.name));
                    unitNames.put(unit.id, level0.name + unit.name);
                }
                items.add(level0);
            }
        }
        adapter = new ExpandObjectAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Object item = baseQuickAdapter.getItem(position);
                Intent intent = new Intent(mContext, ManualActivity.class);
                if (item instanceof Level1Item) {
                    Level1Item unit = (Level1Item) item;
                    intent.putExtra("deviceName", unitNames.get(unit.id));
                    intent.putExtra("unitId", unit.id);
                    startActivity(intent);
                } else if (item instanceof Level2Item) {
                    Level2Item floor = (Level2Item) item;
                    Level1Item unit = floorUnits.get(floor.id);
                    intent.putExtra("deviceName", unitNames.get(unit.id) + floor.name);
                    intent.putExtra("unitId", unit.id);
                    intent.putExtra("floorId", floor.id);
                    startActivity(intent);
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.expandAll();
        for (MultiItemEntity item : new ArrayList<>(items)) {
            if (item instanceof Level1Item) {
                getFloors((Level1Item) item);
            }
        }
    }

    /**
     * Shows the floors of the unit's houses below the unit.
     */
    private void getFloors(final Level1Item unit) {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                if (code != 0) {
                    showToast(msg);
                    return;
                }
                List<House> houses = JSON.parseArray(reply.getString("obj"), House.class);
                // Closed while its rows change, so the list shows the floors where they belong.
                int position = items.indexOf(unit);
                adapter.collapse(position);
                for (House house : houses == null ? new ArrayList<House>() : houses) {
                    if (!floorUnits.containsKey(house.floorId)) {
                        floorUnits.put(house.floorId, unit);
                        unit.addSubItem(new Level2Item(house.floorId, house.floorName));
                    }
                }
                adapter.expand(position);
            }
        });
        mgr.getHouseObject(userId, unit.id);
    }
}
