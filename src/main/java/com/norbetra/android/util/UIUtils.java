/*
 * Small view and dialog helpers: dismissing a dialog without letting any error escape, setting a
 * background with the call that suits the API level, and finding a view by id within a hierarchy.
 */
package com.norbetra.android.util;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class UIUtils {

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                // the dialog may already be detached from its window
            }
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        // View.setBackground exists only from Jelly Bean (API 16); older devices fall back to
        // setBackgroundDrawable.
        if (Utils.hasApi(VERSION_CODES.JELLY_BEAN))
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }

    /**
     * Tests root itself first. Because each depth is finished before the next one starts, it
     * returns the shallowest view with the id, or null if no view has it.
     */
    public static View findChildViewById(View root, int id) {
        List<View> children = new LinkedList<View>();
        children.add(root);

        // breadth-first search through the view hierarchy
        while (children.size() > 0) {
            List<View> next = new LinkedList<View>();
            for (View child : children) {
                if (child.getId() == id) {
                    return child;
                } else {
                    if (child instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) child;
                        for (int i = 0; i < parent.getChildCount(); i++)
                            next.add(parent.getChildAt(i));
                    }
                }
            }
            children = next;
        }
        return null;
    }

}
