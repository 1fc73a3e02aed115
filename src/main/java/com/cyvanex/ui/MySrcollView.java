/*
 * A ScrollView that adds only the XML-inflation constructor.
 */
package com.cyvanex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MySrcollView extends ScrollView {

	public MySrcollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
