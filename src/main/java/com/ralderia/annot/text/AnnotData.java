/*
 * Read-only view of one annotation: its page, flags, box, identity and reply fields, dates, stroke
 * width and dashes, color and opacity. suppliedProperties returns a long whose meaning this
 * interface does not define.
 */
package com.ralderia.annot.text;

import com.ralderia.doc.model.DM_RectF;

import java.util.ArrayList;

/**
 * Read-only properties of one annotation on a page.
 */
public interface AnnotData {
	int getPageIndex();

	int getFlags();

	DM_RectF getBBox();

	String getSubject();

	String getCuserId();

	String getServerTime();

	String getLabel();

	String getReplyType();

	String getReplyTo();

	String getNM();

	String getModuleName();

	String getModifiedDate();

	float getLineWidth();

	String getIntent();

	ArrayList<Float> getDashes();

	String getCreationDate();

	String getContents();

	String getAuthor();

	String getType();

	String getBorderStyle();

	int getColor();

	int getOpacity();

	long suppliedProperties();
}
