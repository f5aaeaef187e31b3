/*
 * Paints a control's background gradient and border: in mode 0 the gradient depends on
 * NO_BACKGROUND and the border on style bit 4, drawn in Explorer.borderColor.
 */
package com.teltavel.ui;

import com.teltavel.Explorer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;

class BorderPainter implements PaintListener {
	private final BorderedControl control;

	BorderPainter(BorderedControl control) {
		this.control = control;
	}
	
	@Override
	public void paintControl(PaintEvent pe) {
		Point size = control.getSize();
		// style bit NO_BACKGROUND: gradient fill from the centre outwards
		int s = control.getStyle() & SWT.NO_BACKGROUND;
		if (UiState.mode==0){
			if (s != 0) {
				pe.gc.fillGradientRectangle(size.x / 2, 0, -size.x / 2, size.y, false);
				pe.gc.fillGradientRectangle(size.x / 2, 0, size.x / 2, size.y, false);
			}
			// style bit 4: draw a border
			s = control.getStyle() & 4;
		} 
		// In other modes s still holds the NO_BACKGROUND bit, so that bit alone decides the
		// border.
		if (s != 0) {
			pe.gc.setForeground(Explorer.borderColor);
			pe.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
		}
	}
}
