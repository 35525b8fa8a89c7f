/*
 * Builds a three-level list for meter reading from the local database: community, then buildings,
 * units and floors, each child list looked up by its parent's id. Each building becomes a level-0
 * row named community name plus building name, each unit a level-1 row and each floor a level-2
 * row under its unit. While building the list, two maps are filled so a tap on a unit or floor can
 * name it and find its unit. Tapping a unit or floor opens ManualActivity with a display name and
 * ids; taps on building rows do nothing.
 */
package com.talsatro.mgrlock.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.ExpandObjectAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.db.BuildDao;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.db.FloorDao;
import com.talsatro.mgrlock.db.UnitDao;
import com.talsatro.mgrlock.entity.Build;
import com.talsatro.mgrlock.entity.Community;
import com.talsatro.mgrlock.entity.Floor;
import com.talsatro.mgrlock.entity.Level0Item;
import com.talsatro.mgrlock.entity.Level1Item;
import com.talsatro.mgrlock.entity.Level2Item;
import com.talsatro.mgrlock.entity.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Meter reading: picks what to read from the store's buildings (level 0, from the local areas),
 * their units (level 1, each opening its houses) and the units' floors (level 2, from the local
 * areas too). Tapping a unit, floor or house opens ManualActivity for it.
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
        List<MultiItemEntity> items = new ArrayList<>();
        // A DAO may return null, and each loop below swaps null for an empty list, so a missing
        // level just adds no rows.
        List<Community> communities = new CommunityDao().getAll();
        BuildDao buildDao = new BuildDao();
        UnitDao unitDao = new UnitDao();
        FloorDao floorDao = new FloorDao();
        for (Community community : communities == null ? new ArrayList<Community>() : communities) {
            List<Build> builds = buildDao.getListByPid(community.id);
            for (Build build : builds == null ? new ArrayList<Build>() : builds) {
                // For example, community "A" with building "3" gives the row name "A3", which is
                // also the prefix of each unit name under it.
                Level0Item level0 = new Level0Item(community.name + build.name);
                List<Unit> units = unitDao.getListByPid(build.id);
                for (Unit unit : units == null ? new ArrayList<Unit>() : units) {
                    Level1Item level1 = new Level1Item(unit.id, unit.name);
                    List<Floor> floors = floorDao.getListByPid(unit.id);
                    for (Floor floor : floors == null ? new ArrayList<Floor>() : floors) {
                        level1.addSubItem(new Level2Item(floor.id, floor.name));
                        // Floor ids are the map keys, so if the same floor id appeared under two
                        // units, the later unit would win.
                        floorUnits.put(floor.id, level1);
                    }
                    level0.addSubItem(level1);
                    // The stored name is building row plus unit, for example "A3" plus "1" gives
                    // "A31"; floor taps add the floor name after it.
                    unitNames.put(unit.id, level0.name + unit.name);
                }
                items.add(level0);
            }
        }
        ExpandObjectAdapter adapter = new ExpandObjectAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // getItem takes the position in the visible, flattened list, so the item can be a
                // row of any level, and the instanceof checks decide which one.
                Object item = baseQuickAdapter.getItem(position);
                Intent intent = new Intent(mContext, ManualActivity.class);
                if (item instanceof Level1Item) {
                    Level1Item unit = (Level1Item) item;
                    // A unit tap sends no floorId, so ManualActivity gets only the unit.
                    intent.putExtra("deviceName", unitNames.get(unit.id));
                    intent.putExtra("unitId", unit.id);
                    startActivity(intent);
                } else if (item instanceof Level2Item) {
                    Level2Item floor = (Level2Item) item;
                    Level1Item unit = floorUnits.get(floor.id);
                    // A floor tap finds its unit through floorUnits and sends both ids, with a
                    // name such as "A31" plus the floor name.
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
        // expandAll runs after the adapter is attached, so every building and unit opens and all
        // floors show at once.
        adapter.expandAll();
    }
}
