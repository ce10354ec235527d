/*
 * Builds a TextSelectAnnot from a point on page 3 and checks that it copies the point, so later
 * changes to the PointF don't move it, that its box has zero size at that point, and that it
 * reports flags 4, type "Text" and its module name.
 */
package com.ralderia.module.textselect;

import android.graphics.PointF;

import com.ralderia.doc.model.DM_RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TextSelectAnnotTest {
	@Test
	public void marksOnePointThatLaterChangesDoNotMove() {
		PointF p = new PointF(10, 20);
		TextSelectAnnot annot = new TextSelectAnnot(p, 3);
		p.set(99, 99);
		DM_RectF box = annot.getBBox();
		assertEquals(3, annot.getPageIndex());
		assertEquals(4, annot.getFlags());
		assertEquals("Text", annot.getType());
		assertEquals("TextSelectModule", annot.getModuleName());
		assertEquals(10, box.left, 0);
		assertEquals(10, box.right, 0);
		assertEquals(20, box.top, 0);
		assertEquals(20, box.bottom, 0);
	}
}
