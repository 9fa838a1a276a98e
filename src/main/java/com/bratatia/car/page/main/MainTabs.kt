package com.bratatia.car.page.main

// Tab positions in MainActivity's full list (with the store tab).
const val TAB_MAIN: Int = 0
const val TAB_VEHICLE_TYPE: Int = 1
const val TAB_STORE: Int = 2
const val TAB_LEARN_BUY_CAR: Int = 3
const val TAB_MINE: Int = 4

const val TAB_SIZE_HAS_STORE: Int = 5
const val TAB_SIZE_NO_STORE: Int = 4
