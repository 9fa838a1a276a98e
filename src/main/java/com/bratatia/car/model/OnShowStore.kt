/*
 * Carries one boolean, showStore, fixed at construction.
 */
package com.bratatia.car.model

class OnShowStore(val showStore: Boolean)
