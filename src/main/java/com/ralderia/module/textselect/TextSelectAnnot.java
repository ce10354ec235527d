/*
 * Describes one point on a page as annotation data for the text-select module: its bounding box is
 * the zero-size rectangle at that point, its type is "Text" and its flags are 4. Every other
 * property is null, zero or an empty label.
 */
package com.ralderia.module.textselect;

import android.graphics.PointF;

import com.ralderia.annot.text.AnnotData;
import com.ralderia.doc.model.DM_RectF;

import java.util.ArrayList;

class TextSelectAnnot implements AnnotData{
	private PointF point = new PointF();
	private int pageIndex;
	
	public TextSelectAnnot(PointF p, int pageIndex) {
		// The coordinates are copied into this object's own PointF, so later changes to the
		// caller's point do not move the box.
		this.point.set(p.x, p.y);
		this.pageIndex = pageIndex;
	}
	
	@Override
	public int getPageIndex() {
		return pageIndex;
	}
	
	@Override
	public int getFlags() {
		return 4;
	}
	
	@Override
	public DM_RectF getBBox() {
		// All four edges come from the one point, so the box has zero width and height.
		return new DM_RectF(point.x, point.y, point.x, point.y);
	}

	@Override
	public String getSubject() {
		return null;
	}
	
	@Override
	public String getCuserId() {
		return null;
	}
	
	@Override
	public String getServerTime() {
		return null;
	}
	
	@Override
	public String getLabel() {
		return "";
	}
	
	@Override
	public String getReplyType() {
		return null;
	}
	
	@Override
	public String getReplyTo() {
		return null;
	}
	
	@Override
	public String getNM() {
		return null;
	}
	
	@Override
	public String getModuleName() {
		return "TextSelectModule";
	}
	
	@Override
	public String getModifiedDate() {
		return null;
	}
	
	@Override
	public float getLineWidth() {
		return 0;
	}
	
	@Override
	public String getIntent() {
		return null;
	}
	
	@Override
	public ArrayList<Float> getDashes() {
		return null;
	}
	
	@Override
	public String getCreationDate() {
		return null;
	}
	
	@Override
	public String getContents() {
		return null;
	}
	
	@Override
	public String getAuthor() {
		return null;
	}
	@Override
	public String getType() {
		return "Text";
	}

	@Override
	public String getBorderStyle() {
		return null;
	}
	

	@Override
	public int getColor() {
		return 0;
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public long suppliedProperties() {
		return 0;
	}
}
