/*
 * Base columns for the Build and Community tables: an assigned id, a name and pid.
 */
package com.talsatro.mgrlock.entity;

import com.j256.ormlite.field.DatabaseField;

public class MenuData {
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public int pid;
}
