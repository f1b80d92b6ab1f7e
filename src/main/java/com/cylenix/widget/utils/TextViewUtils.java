/*
 * Predicts the pixel height a block of wrapped text needs by building a detached TextView and
 * measuring it.
 */
package com.cylenix.widget.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextViewUtils {
	
	public static int calculateHeightWithText(Context apContext, int pTextviewWidth, String pText, 
			int pTextSize, int pTextViewPaddingLeft,int pTextViewPaddingTop,int pTextviewPaddingRight, int pTextViewPaddingBottom) {
		TextView textview = new TextView(apContext);
		textview.setText(pText);
		textview.setPadding(pTextViewPaddingLeft, pTextViewPaddingTop, pTextviewPaddingRight, pTextViewPaddingBottom);
		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(pTextviewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		textview.setLayoutParams(layoutparams);
		// The size is read as raw pixels, not scaled sp.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, pTextSize);
		// AT_MOST makes lines wrap at pTextviewWidth, and the UNSPECIFIED height lets the view
		// grow to fit every line.
		int nWidthMeasure = View.MeasureSpec.makeMeasureSpec(pTextviewWidth, View.MeasureSpec.AT_MOST);
		int nHeightMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		textview.measure(nWidthMeasure, nHeightMeasure);
		// The result includes the top and bottom padding.
		return textview.getMeasuredHeight();
	}

}
