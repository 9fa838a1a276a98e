/*
 * Request code constants for the city, brand and search screens.
 */
package com.bratatia.car.page.block

const val REQUEST_CODE_CITY = 17

const val REQUEST_CODE_BRAND = 18

const val REQUEST_CODE_SEARCH = 19
