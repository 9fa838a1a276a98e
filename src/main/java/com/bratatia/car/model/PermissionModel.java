package com.bratatia.car.model;

/** Answer of the permission screen, matched by the asker's hash code and the permission. */
public class PermissionModel extends RequestModel {

    public PermissionModel(int hashCode, boolean granted, String permission) { super(hashCode, granted, permission); }
    public boolean granted() { return access(); }
}
