/*
 * Draws the stroke being drawn, held in m_points, as a path over the document. When a document is
 * open, the drawing is clipped to the page area centred in the view. The page size comes from the
 * current page bitmap, or from fixed dimensions when there is none, scaled by the page-fit scale.
 * Stroke width is the base pen size times that scale and is refreshed in onDraw when the scale
 * changes. setDocView must be called before points are drawn or updatePaint is used.
 */
package pelbezo.docview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class VPDocForegroundView extends View {
	private VPDocView m_pDocView = null;
	private Paint m_Paint = null;
	/**
	 * Unscaled pen width; the actual stroke is this times m_fDocScale.
	 */
	private float m_fPaintSize = 0;
	/**
	 * Points are drawn as they are, so they are in this view's coordinates.
	 */
	public ArrayList<PointF> m_points = new ArrayList<PointF>();
	public RectF m_pointsRect = new RectF();
	public float m_fDocScale = 1.0f;

	public VPDocForegroundView(Context context) {
		super(context);
		init();
	}

	public VPDocForegroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		m_Paint = new Paint();
		m_fPaintSize = DocUtil.PaintSize;
		// m_fDocScale is still 1.0 here, so the stroke equals the pen size.
		m_Paint.setStrokeWidth(m_fPaintSize * m_fDocScale);
		m_Paint.setStyle(Paint.Style.STROKE);
		checkPenColor();
	}

	/**
	 * Takes the color for the current background from DocUtil; call it again after the pen or
	 * background changes.
	 */
	public void checkPenColor() {
		if (m_Paint == null) {
			return;
		}
		m_Paint.setColor(DocUtil.getPaintColor());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_points.size() == 0) {
			return;
		}
		canvas.save();
		{
			// fScale stays 0 with no current document, so there is no clipping and the stroke
			// width is left unchanged.
			float fScale = 0.0f;
			RemoteDocument curDoc = m_pDocView.getCurDoc();
			if (curDoc != null) {
				fScale = m_pDocView.m_MoveCtrol.getPageFitScale();

				Bitmap bmpCurPage = VPDocView.getCurPageImgOnlyOne();
				if (bmpCurPage == null) {
					int cx = 950;
					int cy = 1150;
					if (curDoc != null && curDoc.isFitViewSize()) {
						cx = 1280;
						cy = 800;
					}

					Rect rcColor = new Rect(0, 0, (int) (cx * fScale), (int) (cy * fScale));
					int cxRect = rcColor.width();
					int cyRect = rcColor.height();
					Point ptTopLeft = new Point();
					{
						ptTopLeft.x = 0;
						ptTopLeft.y = 0;
						// Centring, for example: view width 1000 and scaled page width 800 give x
						// = 100. A page wider than the view keeps x at 0, so the clip starts at
						// the left edge.
						if (getWidth() > cxRect && cxRect > 0) {
							ptTopLeft.x = (getWidth() - cxRect) / 2;
						}
						if (getHeight() > cyRect && cyRect > 0) {
							ptTopLeft.y = (getHeight() - cyRect) / 2;
						}
					}
					canvas.clipRect(new Rect(ptTopLeft.x, ptTopLeft.y,
							ptTopLeft.x + cxRect, ptTopLeft.y + cyRect));
				} else {
					Rect rcColor = new Rect(0, 0,
							(int) (bmpCurPage.getWidth() * fScale),
							(int) (bmpCurPage.getHeight() * fScale));

					int cxRect = rcColor.width();
					int cyRect = rcColor.height();
					Point ptTopLeft = new Point();
					{
						ptTopLeft.x = 0;
						ptTopLeft.y = 0;
						if (getWidth() > cxRect && cxRect > 0) {
							ptTopLeft.x = (getWidth() - cxRect) / 2;
						}
						if (getHeight() > cyRect && cyRect > 0) {
							ptTopLeft.y = (getHeight() - cyRect) / 2;
						}
					}
					canvas.clipRect(new Rect(ptTopLeft.x, ptTopLeft.y,
							ptTopLeft.x + cxRect, ptTopLeft.y + cyRect));
				}
			}

			Path path = new Path();
			PointF current = m_points.get(0);
			path.moveTo(current.x, current.y);
			// Each quadTo uses the previous point as control and the current point as end. The
			// control equals the segment's start, so each segment is a straight line between
			// consecutive points.
			for (int i = 1; i < m_points.size(); i++) {
				PointF previous = current;
				current = m_points.get(i);
				path.quadTo(previous.x, previous.y,
						current.x, current.y);
			}

			// Example: pen size 2 and a new scale of 1.5 give a stroke width of 3.
			if (fScale != 0 && fScale != m_fDocScale) {
				m_Paint.setStrokeWidth(m_fPaintSize * fScale);
				m_fDocScale = fScale;
			}

			canvas.drawPath(path, m_Paint);
		}
		canvas.restore();
		super.onDraw(canvas);
	}

	public void invalidDirtyRect(int x, int y) {
		// Invalidates a square around the point whose half-size is the stroke width plus 5. Width
		// 3 gives (x-8, y-8) to (x+8, y+8).
		int dirty = (int) m_Paint.getStrokeWidth() + 5;
		this.invalidate(x - dirty, y - dirty, x + dirty, y + dirty);
	}

	/**
	 * Ignored until setDocView has been called. The copied paint's width becomes the base pen
	 * size, scaled by the current fit scale unless that scale is 0.
	 */
	public void updatePaint(Paint paint) {
		if (paint != null && m_pDocView != null) {
			m_Paint = new Paint(paint);
			m_fPaintSize = paint.getStrokeWidth();
			m_fDocScale = m_pDocView.m_MoveCtrol.getPageFitScale();
			if (m_fDocScale != 0) {
				m_Paint.setStrokeWidth(paint.getStrokeWidth() * m_fDocScale);
			}
			m_Paint.setAntiAlias(true);
		}

	}

	public void setDocView(VPDocView ctrl) {
		m_pDocView = ctrl;
	}
}
