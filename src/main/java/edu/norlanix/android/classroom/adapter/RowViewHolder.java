/*
 * Package-private holder that groups the views and layout params of one list row; it has no
 * methods, so code in the adapter package sets and reads the fields directly.
 */
package edu.norlanix.android.classroom.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RowViewHolder {

    LinearLayout container;
    LinearLayout.LayoutParams containerParams;
    LinearLayout check;
    CheckBox checkBox;
    TextView title;
    TextView subtitle;
    ImageView icon;
}
