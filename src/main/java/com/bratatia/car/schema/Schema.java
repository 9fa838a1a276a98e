package com.bratatia.car.schema;

import android.net.Uri;

import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.other.CarReportActivity;
import com.bratatia.car.page.other.IWebFun;

/**
 * The app's own links (jyc://host/path?query) met in web pages: a phone call, the wanted-car
 * report, else a router path.
 */
public class Schema {

    public static void operateSchema(String url, IWebFun fun) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if ("/call".equals(path)) {
            fun.callPhone(uri.getQueryParameter("phone"));
        } else if ("/report/car".equals(path)) {
            CarReportActivity.Companion.open(fun.context());
        } else {
            FunctorHelper.OpenByRouter(url);
        }
    }
}
