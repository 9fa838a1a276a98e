package com.bratatia.car.db;

/** A city; first-level cities have parent 0. */
public class City {
    private int id;
    private String name;
    private int parent_id;

    public int getId() { return id; }
    public String getName() { return name; }
    public int getParentId() { return parent_id; }
}
