/*
 * Has no fields or members, so instances differ only by their type.
 */
package com.bratatia.car.model

class OnTopUp
