/*
 * Extends the support FileProvider without adding or overriding any behaviour.
 */
package com.bratatia.car.provider;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
