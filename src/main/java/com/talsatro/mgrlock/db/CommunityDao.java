/*
 * Wraps the community table's ORMLite DAO, taken from the app-wide DatabaseHelper, to replace
 * every row, read every row or empty the table. Each SQLException is printed and swallowed.
 */
package com.talsatro.mgrlock.db;

import com.j256.ormlite.dao.Dao;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.Community;

import java.sql.SQLException;
import java.util.List;

public class CommunityDao {
    private DatabaseHelper helper;
    private Dao<Community, Integer> dao;
    public CommunityDao()
    {
        try {
            helper = MainApp.getInstance().getHelper();
            dao = helper.getCommunityDao();
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void addList(List<Community> list) {
        try {
            // Deletes all rows before inserting, so the table ends with exactly this list if no
            // insert fails. A failed insert stops the loop and keeps the rows made before it.
            dao.deleteBuilder().delete();
            for (Community info: list) {
                dao.create(info);
            }
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public List<Community> getAll()
    {
        try {
            // Unfiltered query: every row in table order, an empty list for an empty table, null
            // on SQLException.
            return dao.queryBuilder().query();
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
