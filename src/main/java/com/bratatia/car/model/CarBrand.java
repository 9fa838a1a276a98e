/*
 * Read-only car brand with an id, name, logo and letter, exposed only through getters.
 */
package com.bratatia.car.model;

public class CarBrand {
    private int id;
    private String name, logo;
    private String letter;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getLogo() { return logo; }
    public String getLetter() { return letter; }
}
