/*
 * Wraps the floor table's ORMLite DAO, taken from the app-wide DatabaseHelper, to replace every
 * row and to read rows by parent pid.
 */
package com.talsatro.mgrlock.db;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.Floor;

import java.sql.SQLException;
import java.util.List;

public class FloorDao {
    private DatabaseHelper helper;
    private Dao<Floor, Integer> dao;
    public FloorDao()
    {
        try {
            helper = MainApp.getInstance().getHelper();
            dao = helper.getFloorDao();
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void addList(List<Floor> list) {
        try {
            // All old rows are deleted first. On failure the message is logged under the tag
            // addFloor, and the rows created before it remain.
            dao.deleteBuilder().delete();
            for (Floor info: list) {
                dao.create(info);
            }
        }catch (SQLException e)
        {
            Log.e("addFloor", "addList: "+e.getMessage() );
            e.printStackTrace();
        }
    }
    public List<Floor> getListByPid(int pid)
    {
        try {

            // An empty list when no pid matches; null on SQLException.
            return dao.queryBuilder().where().eq("pid",pid).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
