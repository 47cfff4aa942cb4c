/*
 * Holds process-wide static drawing settings for document annotation: pen type, size, solid or
 * dashed stroke, text style and two pen colors. One color is used while the document background is
 * black and the other otherwise. getPaintColor and setPenColor both ask DocManger.isBlackBG which
 * of the two to use, so each background keeps its own color. Init sets starting colors from the
 * app mode, and getPaintColor2 maps the active color back onto a PenColor value.
 */
package pelbezo.docview;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Typeface;

import pelbezo.docview.penobj.PenObj;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.PenChooseController.PenColor;

/**
 * 文档的一些常量值设定
 * 
 */
public class DocUtil {

	public static int m_wPenObjType = 0;

	public static int m_iWidth = 1;

	public static int m_iHeight = 1;

	// 画笔的大小
	public static int PaintSize = 2;

	// Path 绘制的路径
	public static String PathName;

	/** 标盘显示标志量 **/
	public static boolean isBiaoPan = false;

	public static float HatchPolyx;
	public static float HatchPolyy;

	/**
	 * Dash pattern of 10 units drawn and 8 units blank, repeated, with the pattern started 1 unit
	 * in.
	 */
	public static PathEffect effects = new DashPathEffect(new float[] { 10, 8,
			10, 8 }, 1);

	// 是否实线 true实线 false虚线
	public static boolean issolid = true;

	// 画笔的颜色(老版)
	private static int PaintColor = Color.RED;
	/**
	 * Color used while the background is black; PaintColor is used otherwise.
	 */
	private static int PaintColor2 = Color.WHITE;

	// 文字 Size
	public static float Text_Size = 20;
	// 文字 Shap
	public static int Text_Shape = 0;
	// 文字 Typeface
	public static Typeface Text_Typeface = Typeface.create("sans",
			Typeface.NORMAL);
	// 文字 是否标斜 0 没标斜
	public static int Text_Effect = 0;
	/**
	 * 是否在画图
	 */
	public static boolean isChangePaint = false;
	// 文字 颜色 老版
	public static int Text_Color = Color.RED;

	/**
	 * An attendee in meeting mode gets the same attendee color on both backgrounds. Teacher pad
	 * mode resets colors only on first login, so later calls leave the current colors unchanged.
	 * Every other mode always resets to the red and white resources.
	 */
	public static final void Init() {
		if (iMeetingApp.getInstance().isIMeetingMode()
				&& UserMgr.getInstance().isAttendee2()) {
			PaintColor = PenObj.WB_COLOR_ATTENDER;
			PaintColor2 = PenObj.WB_COLOR_ATTENDER;
		} else if (iMeetingApp.getInstance().isTeacherPadMode()) {
			if (MeetingMgr.getInstance().isFirstLogin()) {
				PaintColor = iMeetingApp.getInstance().getColor(
						R.color.vp_color_doc_pen_red);
				PaintColor2 = iMeetingApp.getInstance().getColor(
						R.color.vp_color_doc_pen_white);
			}
		} else {
			PaintColor = iMeetingApp.getInstance().getColor(
					R.color.vp_color_doc_pen_red);
			PaintColor2 = iMeetingApp.getInstance().getColor(
					R.color.vp_color_doc_pen_white);
		}
	}

	/**
	 * Compares the active color with each pen color resource in turn. A value that matches none of
	 * the six returns PenColor.DEFAULT, for example a color set through setPenColor that is not
	 * one of these resources.
	 */
	public static final PenColor getPaintColor2() {
		final int cc = getPaintColor();
		PenColor ret = PenColor.DEFAULT;

		if (cc == iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_red)) {
			ret = PenColor.RED;
		} else if (cc == iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_yellow)) {
			ret = PenColor.YELLOW;
		} else if (cc == iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_green)) {
			ret = PenColor.GREEN;
		} else if (cc == iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_blue)) {
			ret = PenColor.BLUE;
		} else if (cc == iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_black)) {
			ret = PenColor.BLACK;
		} else if (cc == iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_white)) {
			ret = PenColor.WHITE;
		}

		return ret;
	}

	/**
	 * 获得画笔的颜色(老板)
	 */
	public static final int getPaintColor() {
		return DocManger.getInstance().isBlackBG() ? PaintColor2 : PaintColor;
	}

	public static void setPenSize(int size) {
		PaintSize = size;
	}

	/**
	 * 设置画笔的颜色(老板)
	 */
	public static void setPenColor(int PaintColor) {
		// Writes only the slot for the current background, so switching background afterwards
		// brings back the other slot's color.
		if (DocManger.getInstance().isBlackBG()) {
			PaintColor2 = PaintColor;
		} else {
			DocUtil.PaintColor = PaintColor;
		}
	}

	public static void setSolid(boolean issolid) {
		DocUtil.issolid = issolid;
	}

}
