/*
 * Wraps the unit table's ORMLite DAO, taken from the app-wide DatabaseHelper, to replace every
 * row, read rows by parent pid or empty the table. Each SQLException is printed and swallowed,
 * never thrown.
 */
package com.talsatro.mgrlock.db;

import com.j256.ormlite.dao.Dao;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.Unit;

import java.sql.SQLException;
import java.util.List;

public class UnitDao {
    private DatabaseHelper helper;
    private Dao<Unit, Integer> dao;
    public UnitDao()
    {
        // If fetching the DAO throws, dao stays null, and every later call needs it set.
        try {
            helper = MainApp.getInstance().getHelper();
            dao = helper.getUnitDao();
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void addList(List<Unit> list) {
        try {
            // Clears the table before inserting, so it ends with only this list. A failed insert
            // stops the loop and keeps the rows made before it.
            dao.deleteBuilder().delete();
            for (Unit info: list) {
                dao.create(info);
            }
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    public List<Unit> getListByPid(int pid)
    {
        try {

            // An exact match on the pid column; an empty list when none match, null on
            // SQLException.
            return dao.queryBuilder().where().eq("pid",pid).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public void clear()
    {
        try {

            dao.deleteBuilder().delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
