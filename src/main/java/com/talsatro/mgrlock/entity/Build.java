/*
 * Gives MenuData's id, name and pid columns their own table, named build.
 */
package com.talsatro.mgrlock.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "build")
public class Build extends MenuData {
}
