/*
 * Declares an empty class with no fields or methods.
 */
package com.bratatia.car.model;

public class WuJun {
}
