/*
 * Wraps the build table's ORMLite DAO, taken from the app-wide DatabaseHelper, to replace every
 * row, read rows by parent pid or empty the table. Each SQLException is printed and swallowed,
 * never thrown to the caller.
 */
package com.talsatro.mgrlock.db;

import com.j256.ormlite.dao.Dao;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.Build;

import java.sql.SQLException;
import java.util.List;

public class BuildDao {
    private DatabaseHelper helper;
    private Dao<Build, Integer> dao;
    public BuildDao()
    {
        // Later calls need dao to be set; if fetching it throws here, it stays null.
        try {
            helper = MainApp.getInstance().getHelper();
            dao = helper.getBuildDao();
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void addList(List<Build> list) {
        try {
            // Every old row goes first, so the table ends holding only this list. An empty list
            // leaves it empty, and an insert that fails stops the loop, keeping the rows made
            // before it.
            dao.deleteBuilder().delete();
            for (Build info: list) {
                dao.create(info);
            }
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    public List<Build> getListByPid(int pid)
    {
        try {

            // Matches the pid column exactly: an empty list when nothing matches, null on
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
