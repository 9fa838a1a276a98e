package com.bratatia.car.page.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what the user sees: a shown TextView whose text contains a part, or a button by its label. */
class Ui {

    static TextView text(View root, String part) {
        return find(root, part, false);
    }

    static TextView button(View root, String label) {
        return find(root, label, true);
    }

    private static TextView find(View root, String part, boolean prefix) {
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView) {
            String text = ((TextView) root).getText().toString();
            if (prefix ? text.equals(part) || text.startsWith(part + " ") : text.contains(part)) return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), part, prefix);
                if (found != null) return found;
            }
        }
        return null;
    }
}
