/*
 * Opens the SQLite file szfbmgrblelock.db at schema version 1 through ORMLite and hands out one
 * DAO per entity class. Each typed getter caches its DAO in a field and on first use goes through
 * getDao, which also caches by simple class name in a map and builds missing DAOs with getObjDao.
 * onCreate makes the community, build, unit and floor tables; onUpgrade and clearCachedata drop
 * those four and rebuild them empty. calDataSize reports the database file size less a fixed
 * allowance.
 */
package com.talsatro.mgrlock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talsatro.mgrlock.entity.Build;
import com.talsatro.mgrlock.entity.Community;
import com.talsatro.mgrlock.entity.Floor;
import com.talsatro.mgrlock.entity.MenuData;
import com.talsatro.mgrlock.entity.Unit;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Database helper which creates the database and provides the DAOs for the app.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "szfbmgrblelock.db";
    /**
     * Raising this number makes the open helper call onUpgrade on the next open, which drops all
     * four tables and their data.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "DatabaseHelper";
    /**
     * Read and written only inside the synchronized getDao, which guards it across threads.
     */
    private Map<String, Dao> daos = new HashMap<>();
    /**
     * Kept so calDataSize can find the database file.
     */
    private Context mContext;
    private Dao<Community, Integer> commDao;
    private Dao<Build, Integer> buildDao;
    private Dao<Unit, Integer> unitDao;
    private Dao<Floor, Integer> floorDao;
    private Dao<MenuData, Integer> menuDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The null check sits outside the lock, so two threads may both call getDao; both still get
     * the one instance cached in the map.
     */
    public Dao<Community, Integer> getCommunityDao() throws SQLException {
        if (commDao == null) {
            commDao =  getDao(Community.class);
        }
        return commDao;
    }

    public Dao<Build, Integer> getBuildDao() throws SQLException {
        if (buildDao == null) {
            buildDao =  getDao(Build.class);
        }
        return buildDao;
    }

    public Dao<Unit, Integer> getUnitDao() throws SQLException {
        if (unitDao == null) {
            unitDao =  getDao(Unit.class);
        }
        return unitDao;
    }

    public Dao<Floor, Integer> getFloorDao() throws SQLException {
        if (floorDao == null) {
            floorDao =  getDao(Floor.class);
        }
        return floorDao;
    }

    public Dao<MenuData, Integer> getMenuDao() throws SQLException {
        if (menuDao == null) {
            menuDao =  getDao(MenuData.class);
        }
        return menuDao;
    }


    // DAOs are cached by simple class name
    @Override
    public synchronized Dao getDao(Class c) throws SQLException {
        Dao dao = null;
        String className = c.getSimpleName();
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        } else {
            // Only the first request for a given simple name creates a DAO; every later call with
            // a class of that name gets this same object.
            dao = getObjDao(c);
            daos.put(className, dao);
        }
        return dao;
    }

    public <D extends Dao<T, ?>, T> D getObjDao(Class<T> clazz) throws SQLException {
        // The cast is unchecked: a D that does not match the created DAO fails with
        // ClassCastException where the result is used.
        return (D) DaoManager.createDao(getConnectionSource(), clazz);
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.e(TAG, "onCreate:  create new table");
        try {
            // createTableIfNotExists lets onUpgrade rerun this even when a drop failed and the
            // table remains.
            TableUtils.createTableIfNotExists(connectionSource, Community.class);
            TableUtils.createTableIfNotExists(connectionSource, Build.class);
            TableUtils.createTableIfNotExists(connectionSource, Unit.class);
            TableUtils.createTableIfNotExists(connectionSource, Floor.class);
        } catch (SQLException e) {
            // The first failure ends the method, so the tables after the failing one are not
            // created.
            Log.e(TAG, "Could not create new table", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // clearCachedata runs this too: the tables only cache what the server sends, so they are
        // dropped and made again empty.
        try {
            // The true flag ignores errors such as a table that does not exist yet.
            TableUtils.dropTable(connectionSource, Community.class, true);
            TableUtils.dropTable(connectionSource, Build.class, true);
            TableUtils.dropTable(connectionSource, Unit.class, true);
            TableUtils.dropTable(connectionSource, Floor.class, true);
        } catch (SQLException e) {
            Log.e(TAG, "Could not drop table", e);
        }
        // Runs even when a drop failed, so missing tables are still rebuilt.
        onCreate(db, connectionSource);
    }


    /**
     * 清除缓存数据
     */
    public void clearCachedata() {
        // onUpgrade uses only connectionSource and passes db on to onCreate, which does not read
        // it, so the null database and the zero versions have no effect.
        onUpgrade(null, connectionSource, 0, 0);
    }

    /**
     * 计算本地数据库大小<br>
     * (1=字节)
     */
    public long calDataSize() {
        File dbFile = mContext.getDatabasePath(DATABASE_NAME);
        // File.length() returns 0 for a missing file, which then yields 0 below.
        long dbSize = dbFile.length();
        Log.i("dbSize", "dbFile=" + dbSize);
        // For example, a 53,248-byte file gives 53,248 − 20,480 = 32,768; a file of 20,480 bytes
        // or less gives 0.
        long size=dbSize-20*1024;
        return size>0? size:0;
    }
}
