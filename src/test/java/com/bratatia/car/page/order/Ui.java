package com.bratatia.car.page.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what the user sees: a shown TextView whose text contains a part. */
class Ui {

    static TextView text(View root, String part) {
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
