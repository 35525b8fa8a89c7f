/*
 * Unit maps to the ORMLite table "unit" and adds nothing to MenuData.
 */
package com.talsatro.mgrlock.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "unit")
public class Unit extends MenuData {
}
