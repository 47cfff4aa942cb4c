/*
 * Base for page annotations: it holds ID, owner, colour, width and points. draw reapplies colour
 * and width and hands the first and last point to each subclass's onDraw. Touch input builds the
 * point list through drawPreobj; clone deep-copies points and paint. createByType maps wire type
 * codes to subclasses, and readPenObjList and writePenObjList use it for typed lists.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.WGuid;

/**
 * One annotation on a document page (pen stroke, shape, image). Type codes: 101 brush, 102 circle,
 * 103 cross, 104 line, 105 rectangle, 106 arrow, 107 tick, 110 DXF rectangle, 111 image; edit mode
 * adds Mode_value. Stream form: GUID, web user ID, colour, width, point list (int count, float x/y).
 * A list is an int count followed by each object's type (short) and its stream form.
 */
public abstract class PenObj extends ArchiveObj
{
	/**
	 * Offset added to a type code in edit mode, as the class comment says.
	 */
	public static final int Mode_value = 1000;

	public static final int WB_COLOR_ATTENDER = Color.rgb(53, 138, 133);

	public WGuid m_PenObjID = new WGuid();

	public int m_wPenObjType;

	public long m_ullWebUserID = 0;

	protected int m_crColor = Color.RED;

	protected float m_fWidth = 3;

	protected final List<PointF> m_Points = new ArrayList<PointF>();

	protected Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean m_bSelect = false;

	protected PenObj(int type)
	{
		m_wPenObjType = type;
		m_Paint.setStyle(Paint.Style.STROKE);
		m_Paint.setColor(m_crColor);
		m_Paint.setStrokeWidth(m_fWidth);
	}

	public String className()
	{
		return getClass().getSimpleName();
	}

	public Paint getPaint()
	{
		return m_Paint;
	}

	public void SetPaint(Paint pt)
	{
		// Colour and width are read back because draw reapplies them on every call.
		m_Paint = pt;
		m_crColor = pt.getColor();
		m_fWidth = pt.getStrokeWidth();
	}

	public boolean getSelect()
	{
		return m_bSelect;
	}

	public void setSelect(boolean bSelect)
	{
		m_bSelect = bSelect;
	}

	/** Touch while drawing: down starts, move/up extend (shapes keep start and end only). */
	public void drawPreobj(float x, float y, int action)
	{
		// A down event, or the first event on an empty list, stores the point twice. Example: down
		// at (10,10), then move to (40,30), gives points (10,10) and (40,30).
		if (action == MotionEvent.ACTION_DOWN || m_Points.isEmpty())
		{
			m_Points.clear();
			m_Points.add(new PointF(x, y));
			m_Points.add(new PointF(x, y));
		}
		else
			m_Points.get(m_Points.size() - 1).set(x, y);
	}

	/** Touch in edit mode; false when the object ignores it. */
	public boolean drawSelectobj(float x, float y, int action)
	{
		drawPreobj(x, y, action);
		return true;
	}

	public void dragObject(float dx, float dy)
	{
		for (PointF p : m_Points)
			p.offset(dx, dy);
	}

	public RectF getBounds()
	{
		RectF r = new RectF();
		// With no points the bounds stay an empty rectangle at 0,0.
		for (int i = 0; i < m_Points.size(); i++)
		{
			PointF p = m_Points.get(i);
			if (i == 0)
				r.set(p.x, p.y, p.x, p.y);
			else
				r.union(p.x, p.y);
		}
		return r;
	}

	public boolean isInRegion(RectF rect, boolean bAll)
	{
		RectF r = getBounds();
		// bAll needs the whole bounds inside; otherwise overlap or the top-left corner inside is
		// enough.
		return bAll ? rect.contains(r) : RectF.intersects(rect, r) || rect.contains(r.left, r.top);
	}

	public void draw(RemoteDocument doc, Canvas canvas)
	{
		// Fewer than two points have no start and end, so nothing is drawn.
		if (canvas == null || m_Points.size() < 2)
			return;
		m_Paint.setColor(m_crColor);
		m_Paint.setStrokeWidth(m_fWidth);
		onDraw(canvas, m_Points.get(0), m_Points.get(m_Points.size() - 1));
		if (m_bSelect)
		{
			// The selection outline uses a fresh blue paint, so the pen paint is left unchanged.
			Paint p = new Paint();
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.BLUE);
			canvas.drawRect(getBounds(), p);
		}
	}

	protected abstract void onDraw(Canvas canvas, PointF a, PointF b);

	public void clearArea()
	{
		m_Points.clear();
	}

	public void recycle()
	{
	}

	public void clone(PenObj obj)
	{
		m_PenObjID = obj.m_PenObjID;
		m_wPenObjType = obj.m_wPenObjType;
		m_ullWebUserID = obj.m_ullWebUserID;
		m_crColor = obj.m_crColor;
		m_fWidth = obj.m_fWidth;
		// The paint and every point are copied, so later drags of either object do not move the
		// other.
		m_Paint = new Paint(obj.m_Paint);
		m_Points.clear();
		for (PointF p : obj.m_Points)
			m_Points.add(new PointF(p.x, p.y));
	}

	@Override
	public void decode(VPByteStream in) throws IOException
	{
		m_PenObjID = in.readVPGuid();
		m_ullWebUserID = in.readLong();
		m_crColor = in.readInt();
		// The width and coordinates travel as raw float bits in ints, matching encode.
		m_fWidth = Float.intBitsToFloat(in.readInt());
		int n = in.readInt();
		m_Points.clear();
		for (int i = 0; i < n; i++)
			m_Points.add(new PointF(Float.intBitsToFloat(in.readInt()), Float.intBitsToFloat(in.readInt())));
	}

	@Override
	public void encode(VPByteStream out) throws IOException
	{
		out.writeVPGuid(m_PenObjID);
		out.writeLong(m_ullWebUserID);
		out.writeInt(m_crColor);
		out.writeInt(Float.floatToIntBits(m_fWidth));
		out.writeInt(m_Points.size());
		for (PointF p : m_Points)
		{
			out.writeInt(Float.floatToIntBits(p.x));
			out.writeInt(Float.floatToIntBits(p.y));
		}
	}

	public static PenObj createByType(int type)
	{
		switch (type)
		{
		case 101: return new BrushObject();
		case 102: return new CircleObject();
		case 103: return new CrossObject();
		case 104: return new LineObject();
		case 105: return new RectObject();
		case 106: return new ArrowObject();
		case 107: return new TickObject();
		case 110: return new DxfRectObject("");
		case 111: return new ImgObj();
		// Unknown codes give null; readPenObjList turns that into an IOException.
		default: return null;
		}
	}

	public static void readPenObjList(ArrayList<PenObj> list, VPByteStream in) throws IOException
	{
		list.clear();
		int n = in.readInt();
		for (int i = 0; i < n; i++)
		{
			int type = in.readShort();
			PenObj obj = createByType(type);
			if (obj == null)
				throw new IOException("unknown pen object type " + type);
			obj.decode(in);
			list.add(obj);
		}
	}

	public static void writePenObjList(ArrayList<PenObj> list, VPByteStream out) throws IOException
	{
		out.writeInt(list.size());
		for (PenObj obj : list)
		{
			// The type is written as a short, matching readPenObjList's readShort.
			out.writeShort((short) obj.m_wPenObjType);
			obj.encode(out);
		}
	}
}
