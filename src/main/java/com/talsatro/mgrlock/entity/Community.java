/*
 * Gives MenuData's id, name and pid columns their own table, named community.
 */
package com.talsatro.mgrlock.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "community")
public class Community extends MenuData {
}
