/*
 * Paints a ruled writing background onto an Android Canvas and stores which pattern to use as two
 * bytes. The pattern is one of four-line bands, cells split into quarters, the same cells with
 * diagonals, a square grid, five-line groups or evenly spaced lines. setRegion is the entry point:
 * it sets a drawing rectangle in ptStart/ptEnd from one of two fixed page sizes, may fill the
 * canvas with a background color, then calls the draw method that m_bGridType selects. Each draw
 * method insets that shared rectangle, fits as many whole rows or cells as the height (and, for
 * cell grids, the width) allows, and centres the leftover space. decode and encode carry the
 * version and grid type through a VPByteStream in the same order.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;

import java.io.IOException;

import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

/**
 * Holds one pattern choice plus the rectangle last set by setRegion; ptStart and ptEnd stay null
 * until setRegion runs, and every draw method reads them on its first line, so setRegion must be
 * called before any of them.
 */
public class backgroud extends ArchiveObj {

    /**
     * Pattern selector matched against the BACK_GRID_* constants in setRegion; set by the
     * constructor and overwritten by decode.
     */
    public byte m_bGridType;
    /**
     * Read in decode and written back unchanged in encode; nothing else in the class uses it.
     */
    private byte m_bVersion;
    /**
     * Corners of the drawing rectangle in canvas pixels, written only by setRegion; every size and
     * position in the draw methods derives from these two points.
     */
    private Point ptStart;
    private Point ptEnd;
    /**
     * Single stroke color shared by every line of every pattern.
     */
    private int m_crUserColor = Color.rgb(53, 138, 133);

    public backgroud(int type) {
        super();
        // The int is narrowed to a byte, so only its low 8 bits survive: 260 becomes 4 and selects
        // the square grid.
        m_bGridType = (byte) type;
    }

    /**
     * Values of m_bGridType; any other value reaches the default case and draws nothing.
     */
    private static final int BACK_GRID_NONE = 0;
    private static final int BACK_GRID_SPELL = 1;
    private static final int BACK_GRID_LAND = 2;
    private static final int BACK_GRID_MIG = 3;
    private static final int BACK_GRID_SQUARE = 4;
    private static final int BACK_GRID_STAVE = 5;
    private static final int BACK_GRID_NOTE = 6;


    /**
     * Sets the rectangle, fills the background, then draws the chosen pattern, in that order, so
     * the pattern lands on top of the fill.
     */
    public void setRegion(RemoteDocument doc, Canvas canvas, boolean isRect) {
        int screen_cx = 0;
        int screen_cy = 0;
        // Page sizes are fixed: isRect picks 1280x800, otherwise 950x1150; the canvas's own size
        // is not consulted.
        if (isRect) {
            screen_cx = 1280;
            screen_cy = 800;
        } else {
            screen_cx = 950;
            screen_cy = 1150;
        }
        // Margins are 1/20 of the width and 1/25 of the height with integer division: 1280x800
        // gives (64, 32) to (1216, 768) and 950x1150 gives (47, 46) to (902, 1104). ptStart is
        // therefore always above-left of ptEnd, so from here only the ascending branches of the
        // draw methods run.
        ptStart = new Point(screen_cx / 20, screen_cy / 25);
        ptEnd = new Point(screen_cx * 19 / 20, screen_cy * 24 / 25);
        // With a null canvas, or a doc that is neither black-background nor whiteboard, no fill
        // happens and earlier canvas content stays under the pattern.
        if (canvas != null) {
            if (doc != null && doc.isBlackBG()) {
                canvas.drawColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_doc_panel3));
            } else if (doc != null && doc.isWhiteBoard() && !doc.isBlackBG()) {
                canvas.drawColor(Color.WHITE);
            }
        }
        // The byte widens to int before matching, so negative bytes never equal a case and fall to
        // default.
        switch (m_bGridType) {
            case BACK_GRID_NONE:
                break;
            case BACK_GRID_SQUARE:
                squareDraw(canvas);
                break;
            case BACK_GRID_LAND:
                landDraw(canvas);
                break;
            case BACK_GRID_SPELL:
                spellDraw(canvas);
                break;
            case BACK_GRID_MIG:
                migDraw(canvas);
                break;
            case BACK_GRID_STAVE:
                staveDraw(canvas);
                break;
            case BACK_GRID_NOTE:
                noteDraw(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * Sets a dotted stroke of 2 px on and 2 px off, starting 1 px into the pattern; the effect
     * stays on the Paint until setstoke clears it.
     */
    public void setdot(Paint canvas) {
        float[] intervals = {2, 2};
        DashPathEffect dash = new DashPathEffect(intervals, 1);
        canvas.setPathEffect(dash);
    }

    /**
     * Sets a dashed stroke of 8 px on and 4 px off, used for the cell diagonals in migDraw.
     */
    public void setdash(Paint canvas) {
        float[] intervals = {8, 4};
        DashPathEffect dash = new DashPathEffect(intervals, 1);
        canvas.setPathEffect(dash);
    }

    /**
     * Restores a solid stroke; each dotted or dashed line in the draw methods is followed by this
     * call, so the next line starts solid.
     */
    public void setstoke(Paint canvas) {
        canvas.setStyle(Paint.Style.STROKE);
        canvas.setPathEffect(null);
    }

    // 拼音格
    public void spellDraw(Canvas canvas) {
        if ((ptStart.x == ptEnd.x) || (ptStart.y == ptEnd.y)) {
            return;
        }
        int grid_dis_line = 100;
        int grid_dis_part = 20;
        Point ptI_Start = new Point();
        Point ptI_End = new Point();
        // Insets by half of grid_dis_part, 10 px, on each side; the else branch insets toward the
        // centre when the corners come in reverse order.
        if (ptStart.x < ptEnd.x) {
            ptI_Start.x = ptStart.x + grid_dis_part / 2;
            ptI_End.x = ptEnd.x - grid_dis_part / 2;
        } else {
            ptI_Start.x = ptStart.x - grid_dis_part / 2;
            ptI_End.x = ptEnd.x + grid_dis_part / 2;
        }

        if (ptStart.y < ptEnd.y) {
            ptI_Start.y = ptStart.y + grid_dis_part / 2;
            ptI_End.y = ptEnd.y - grid_dis_part / 2;
        } else {
            ptI_Start.y = ptStart.y - grid_dis_part / 2;
            ptI_End.y = ptEnd.y + grid_dis_part / 2;
        }

        // For 1280x800 the inset height is 758 - 42 = 716, giving 7 bands and 16 px left over.
        int spellcy = Math.abs(ptI_End.y - ptI_Start.y);
        int spelln = spellcy / grid_dis_line;
        int spellx = spellcy % grid_dis_line;

        // Under 100 px of inset height no full band fits, so nothing is drawn.
        if (spelln < 1) {
            return;
        }

        Point ptStartP = new Point(ptI_Start.x, 0);
        Point ptEndP = new Point(ptI_End.x, 0);
        int lineY = ptI_Start.y;
        if (ptI_Start.y < ptI_End.y) {
            // Half the leftover plus a fixed 20 px places the first band: 42 + 8 + 20 = 70 for
            // 1280x800.
            lineY = ptI_Start.y + spellx / 2 + 20;
        } else {
            lineY = ptI_Start.y - spellx / 2 - 20;
        }
        float[] intervals = {3, 3, 3, 3};
        DashPathEffect dash = new DashPathEffect(intervals, 1);

        Paint pen = new Paint();
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(1f);
        pen.setColor(m_crUserColor);
        // Line offsets inside a band are 0, 20, 40 and 60; after the fourth line the step is 40,
        // so the band pitch is 3*20 + 40 = 100, and for 1280x800 the last line lands at 670 + 60 =
        // 730, inside 758.
        for (int i = 0; i < spelln; i++) {
            for (int j = 0; j < 4; j++) {
                // Lines j=1 and j=2 get the dashed effect; resetting it on j=0 and j=3 keeps the
                // outer lines of every band solid.
                if (j == 1 || j == 2) {
                    pen.setPathEffect(dash);
                    pen.setStrokeWidth(1f);
                } else {
                    pen.setStyle(Paint.Style.STROKE);
                    pen.setStrokeWidth(1);
                    pen.setPathEffect(null);
                }
                ptStartP.y = lineY;
                ptEndP.y = lineY;
                canvas.drawLine(ptStartP.x, ptStartP.y, ptEndP.x, ptEndP.y, pen);
                if (3 != j) {
                    if ((ptI_Start.y < ptI_End.y)) {
                        lineY = lineY + grid_dis_part;
                    } else {
                        lineY = lineY - grid_dis_part;
                    }
                } else {
                    if ((ptI_Start.y < ptI_End.y)) {
                        lineY = lineY + 2 * grid_dis_part;
                    } else {
                        lineY = lineY - 2 * grid_dis_part;
                    }
                }
            }
        }
    }

    // 田字格
    public void landDraw(Canvas canvas) {
        // Draws rows of 160 px square cells, each quartered by dotted middle lines; rows repeat
        // every 170 px, leaving 10 px gaps, and each row holds as many whole cells as the inset
        // width allows.
        if ((ptStart.x == ptEnd.x) || (ptStart.y == ptEnd.y)) {
            return;
        }
        int grid_dis_line = 170;
        int grid_dis_col_f = 160;
        int grid_dis_col_i = 80;
        int grid_dis_col_6 = 10;
        Point ptI_Start = new Point();
        Point ptI_End = new Point();
        if (ptStart.x < ptEnd.x) {
            ptI_Start.x = ptStart.x + 10;
            ptI_End.x = ptEnd.x - 10;
        } else {
            ptI_Start.x = ptStart.x - 10;
            ptI_End.x = ptEnd.x + 10;
        }

        if (ptStart.y < ptEnd.y) {
            ptI_Start.y = ptStart.y + 10;
            ptI_End.y = ptEnd.y - 10;
        } else {
            ptI_Start.y = ptStart.y - 10;
            ptI_End.y = ptEnd.y + 10;
        }

        // For 1280x800 the inset height of 716 gives 4 rows with 36 px spare, and the inset width
        // of 1206 - 74 = 1132 gives 7 cells with 12 px spare.
        int lyncc = Math.abs(ptI_End.y - ptI_Start.y);
        int lyncn = lyncc / grid_dis_line;
        int lyncx = lyncc % grid_dis_line;

        int clonxc = Math.abs(ptI_End.x - ptI_Start.x);
        int clonxn = clonxc / grid_dis_col_f;
        int clonxx = clonxc % grid_dis_col_f;

        // Needs room for at least one whole row and one whole cell.
        if (lyncn < 1 || clonxn < 1) {
            return;
        }

        Point ptStartP = new Point();
        Point ptEndP = new Point();
        if (ptI_Start.x < ptI_End.x) {
            // Half the spare width centres the cells: x runs from 74 + 6 = 80 to 80 + 7*160 =
            // 1200.
            ptStartP.x = ptI_Start.x + clonxx / 2;
            ptEndP.x = ptI_Start.x + clonxn * grid_dis_col_f + clonxx / 2;
        } else {
            ptStartP.x = ptI_Start.x - clonxx / 2;
            ptEndP.x = ptI_Start.x - clonxn * grid_dis_col_f - clonxx / 2;
        }

        int lineY = ptI_Start.y;
        if (ptI_Start.y < ptI_End.y) {
            // Half the spare height plus 5 px gives the first row top: 42 + 18 + 5 = 65.
            lineY = ptI_Start.y + lyncx / 2 + 5;
        } else {
            lineY = ptI_Start.y - lyncx / 2 - 5;
        }
        Paint pen = new Paint();
        for (int i = 0; i < lyncn; i++) {// 行数
            ptStartP.y = lineY;
            if (ptI_Start.y < ptI_End.y) {
                // ptEndP.y is the row's bottom edge and the lower end of every vertical line in
                // this row.
                ptEndP.y = ptStartP.y + 160;
            } else {
                ptEndP.y = ptStartP.y - 160;
            }
            pen.setStyle(Paint.Style.STROKE);
            pen.setColor(m_crUserColor);
            // Draws three horizontal lines per row at 0, 80 and 160 below the top, with g=1 as the
            // dotted midline; after g=2 the step is 10, so the next row starts 170 below this one.
            for (int g = 0; g < 3; g++) {
                if (0 != (g % 2)) {
                    pen.setColor(m_crUserColor);
                    setdot(pen);
                }
                canvas.drawLine(ptStartP.x, lineY, ptEndP.x, lineY, pen);
                if (0 != (g % 2)) {
                    pen.setColor(m_crUserColor);
                    setstoke(pen);
                }
                if (2 != g) {
                    // Once a cell fits, ptI_Start.x never equals ptI_End.x, so this condition
                    // reduces to whether y ascends.
                    if ((((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                            || ((ptI_Start.x > ptI_End.x) && (ptI_Start.y < ptI_End.y)))) {
                        lineY = lineY + grid_dis_col_i;
                    } else {
                        lineY = lineY - grid_dis_col_i;
                    }
                } else {
                    if ((((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                            || ((ptI_Start.x > ptI_End.x) && (ptI_Start.y < ptI_End.y)))) {
                        lineY = lineY + grid_dis_col_6;
                    } else {
                        lineY = lineY - grid_dis_col_6;
                    }

                }
            }
            pen.setColor(m_crUserColor);
            Point adptI_Start = new Point(0, ptStartP.y);
            Point adptI_End = new Point(0, ptEndP.y);
            int lineX = ptStartP.x;
            for (int h = 0; h < clonxn * 2 + 1; h++) {// 列数
                adptI_Start.x = lineX;
                adptI_End.x = lineX;
                if (0 != (h % 2)) {
                    setdot(pen);
                    pen.setColor(m_crUserColor);
                }
                canvas.drawLine(adptI_Start.x, adptI_Start.y, adptI_End.x,
                        adptI_End.y, pen);
                if (0 != (h % 2)) {
                    pen.setColor(m_crUserColor);
                    setstoke(pen);
                }
                // Reduces to whether x ascends, for the same reason as the row step above.
                if (((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                        || ((ptI_Start.x < ptI_End.x) && (ptI_Start.y > ptI_End.y))) {
                    lineX = lineX + grid_dis_col_i;
                } else {
                    lineX = lineX - grid_dis_col_i;
                }
                // After the last vertical line, a single point is drawn at its bottom end, the
                // row's bottom-right corner.
                if (2 * clonxn == h) {
                    canvas.drawPoint(adptI_End.x, adptI_End.y, pen);
                }
            }
        }
    }

    // 米字格
    public void migDraw(Canvas canvas) {
        // Draws the same 160 px quartered cells as landDraw, with identical sizing and centring,
        // and adds two dashed diagonals across every cell.
        if ((ptStart.x == ptEnd.x) || (ptStart.y == ptEnd.y)) {
            return;
        }
        int grid_dis_line = 170;
        int grid_dis_col_f = 160;
        int grid_dis_col_i = 80;
        int grid_dis_col_6 = 10;
        Point ptI_Start = new Point();
        Point ptI_End = new Point();
        if (ptStart.x < ptEnd.x) {
            ptI_Start.x = ptStart.x + 10;
            ptI_End.x = ptEnd.x - 10;
        } else {
            ptI_Start.x = ptStart.x - 10;
            ptI_End.x = ptEnd.x + 10;
        }

        if (ptStart.y < ptEnd.y) {
            ptI_Start.y = ptStart.y + 10;
            ptI_End.y = ptEnd.y - 10;
        } else {
            ptI_Start.y = ptStart.y - 10;
            ptI_End.y = ptEnd.y + 10;
        }

        int lyncc = Math.abs(ptI_End.y - ptI_Start.y);
        int lyncn = lyncc / grid_dis_line;
        int lyncx = lyncc % grid_dis_line;

        int clonxc = Math.abs(ptI_End.x - ptI_Start.x);
        int clonxn = clonxc / grid_dis_col_f;
        int clonxx = clonxc % grid_dis_col_f;

        if (lyncn < 1 || clonxn < 1) {
            return;
        }

        Point ptStartP = new Point();
        Point ptEndP = new Point();
        if (ptI_Start.x < ptI_End.x) {
            ptStartP.x = ptI_Start.x + clonxx / 2;
            ptEndP.x = ptI_Start.x + clonxn * grid_dis_col_f + clonxx / 2;
        } else {
            ptStartP.x = ptI_Start.x - clonxx / 2;
            ptEndP.x = ptI_Start.x - clonxn * grid_dis_col_f - clonxx / 2;
        }

        int lineY = ptI_Start.y;
        if (ptI_Start.y < ptI_End.y) {
            lineY = ptI_Start.y + lyncx / 2 + 5;
        } else {
            lineY = ptI_Start.y - lyncx / 2 - 5;
        }
        Paint pen = new Paint();
        // The pen is configured once here; setdot, setdash and setstoke only change its path
        // effect (setstoke also sets STROKE style), so color and width hold for every line.
        pen.setColor(m_crUserColor);
        pen.setStrokeWidth(1);
        pen.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < lyncn; i++) {// 行数
            ptStartP.y = lineY;
            if (ptI_Start.y < ptI_End.y) {
                ptEndP.y = ptStartP.y + 160;
            } else {
                ptEndP.y = ptStartP.y - 160;
            }

            for (int g = 0; g < 3; g++) {
                if (0 != (g % 2)) {
                    setdot(pen);
                }
                canvas.drawLine(ptStartP.x, lineY, ptEndP.x, lineY, pen);
                if (0 != (g % 2)) {
                    setstoke(pen);
                }

                if (2 != g) {
                    if ((((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                            || ((ptI_Start.x > ptI_End.x) && (ptI_Start.y < ptI_End.y)))) {
                        lineY = lineY + grid_dis_col_i;
                    } else {
                        lineY = lineY - grid_dis_col_i;
                    }
                } else {
                    if ((((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                            || ((ptI_Start.x > ptI_End.x) && (ptI_Start.y < ptI_End.y)))) {
                        lineY = lineY + grid_dis_col_6;
                    } else {
                        lineY = lineY - grid_dis_col_6;
                    }
                }
            }

            Point adptI_Start = new Point(0, ptStartP.y);
            Point adptI_End = new Point(0, ptEndP.y);
            int lineX = ptStartP.x;
            for (int h = 0; h < clonxn * 2 + 1; h++) {// 列数
                adptI_Start.x = lineX;
                adptI_End.x = lineX;
                if (0 != (h % 2)) {
                    setdot(pen);
                }
                canvas.drawLine(adptI_Start.x, adptI_Start.y, adptI_End.x,
                        adptI_End.y, pen);
                if (0 != (h % 2)) {
                    setstoke(pen);
                }
                if (((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                        || ((ptI_Start.x < ptI_End.x) && (ptI_Start.y > ptI_End.y))) {
                    lineX = lineX + grid_dis_col_i;
                } else {
                    lineX = lineX - grid_dis_col_i;
                }
                if (2 * clonxn == h) {
                    canvas.drawPoint(adptI_End.x, adptI_End.y, pen);
                }
            }
            // One pass per cell draws corner-to-corner diagonals after the grid lines, crossing
            // the dotted midlines at the cell centre; for 1280x800 the first cell spans x 80 to
            // 240 and y 65 to 225, so they cross at (160, 145).
            Point ptStartD = new Point(0, ptStartP.y);
            Point ptEndD = new Point(0, ptEndP.y);
            int cellX = ptStartP.x;
            for (int q = 0; q < clonxn; q++) {
                ptStartD.x = cellX;
                if (ptI_Start.x < ptI_End.x) {
                    ptEndD.x = ptStartD.x + grid_dis_col_f;
                } else {
                    ptEndD.x = ptStartD.x - grid_dis_col_f;
                }
                // Dashed for the diagonals only; the setstoke after them returns the pen to solid
                // for the next row's lines.
                setdash(pen);
                canvas.drawLine(ptStartD.x, ptStartD.y, ptEndD.x, ptEndD.y, pen);
                canvas.drawLine(ptStartD.x, ptEndD.y, ptEndD.x, ptStartD.y, pen);
                setstoke(pen);
                // Cells advance by the full 160 px width, not by the 80 px midline step.
                if (((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                        || ((ptI_Start.x < ptI_End.x) && (ptI_Start.y > ptI_End.y))) {
                    cellX = cellX + grid_dis_col_f;
                } else {
                    cellX = cellX - grid_dis_col_f;
                }
            }
        }
    }

    // 方格
    public void squareDraw(Canvas canvas) {
        // Draws rows of 30 px tall strips ruled into 30 px squares, with rows 45 px apart, and
        // encloses all rows in one outer frame.
        if ((ptStart.x == ptEnd.x) || (ptStart.y == ptEnd.y)) {
            return;
        }

        int grid_dis_line = 45;
        int grid_dis_col = 30;
        Point ptI_Start = new Point();
        Point ptI_End = new Point();
        if (ptStart.x < ptEnd.x) {
            ptI_Start.x = ptStart.x + 10;
            ptI_End.x = ptEnd.x - 10;
        } else {
            ptI_Start.x = ptStart.x - 10;
            ptI_End.x = ptEnd.x + 10;
        }

        if (ptStart.y < ptEnd.y) {
            ptI_Start.y = ptStart.y + 10;
            ptI_End.y = ptEnd.y - 10;
        } else {
            ptI_Start.y = ptStart.y - 10;
            ptI_End.y = ptEnd.y + 10;
        }

        // For 1280x800, 716 / 45 gives 15 rows with 41 px spare, and 1132 / 30 gives 37 columns
        // with 22 px spare.
        int lyncc = Math.abs(ptI_End.y - ptI_Start.y);
        int lyncn = lyncc / grid_dis_line;
        int lyncx = lyncc % grid_dis_line;

        int clonxc = Math.abs(ptI_End.x - ptI_Start.x);
        int clonxn = clonxc / grid_dis_col;
        int clonxx = clonxc % grid_dis_col;

        if ((lyncn < 1) || (clonxn < 1)) {
            return;
        }

        Point ptStartP = new Point();
        Point ptEndP = new Point();
        if (ptI_Start.x < ptI_End.x) {
            // Centres the columns: x runs from 74 + 11 = 85 to 85 + 37*30 = 1195, and these also
            // become the frame's left and right sides.
            ptStartP.x = ptI_Start.x + clonxx / 2;
            ptEndP.x = ptI_Start.x + clonxn * grid_dis_col + clonxx / 2;
        } else {
            ptStartP.x = ptI_Start.x - clonxx / 2;
            ptEndP.x = ptI_Start.x - clonxn * grid_dis_col - clonxx / 2;
        }
        int lineY = ptI_Start.y;
        if (ptI_Start.y < ptI_End.y) {
            // 42 + 20 + 7 = 69 for the first row; the frame top sits 7 px above it at 62.
            lineY = ptI_Start.y + lyncx / 2 + 7;
        } else {
            lineY = ptI_Start.y - lyncx / 2 - 7;
        }
        // outer frame: left/right x and top/bottom y
        int frameLeft = ptStartP.x;
        int frameRight = ptEndP.x;
        int frameTop;
        if (ptI_Start.y < ptI_End.y) {
            frameTop = lineY - 7;
        } else {
            frameTop = lineY + 7;
        }
        int frameBottom = 0;

        Paint pen = new Paint();
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(1);

        pen.setColor(m_crUserColor);
        for (int i = 0; i < lyncn; i++) {
            ptStartP.y = lineY;
            if (ptI_Start.y < ptI_End.y) {
                ptEndP.y = ptStartP.y + 30;
            } else {
                ptEndP.y = ptStartP.y - 30;
            }

            for (int g = 0; g < 2; g++) {
                canvas.drawLine(ptStartP.x, lineY, ptEndP.x, lineY, pen);

                if (1 != g) {
                    if ((((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                            || ((ptI_Start.x > ptI_End.x) && (ptI_Start.y < ptI_End.y)))) {
                        lineY = lineY + grid_dis_col;
                    } else {
                        lineY = lineY - grid_dis_col;
                    }
                } else {
                    if ((((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                            || ((ptI_Start.x > ptI_End.x) && (ptI_Start.y < ptI_End.y)))) {
                        lineY = lineY + grid_dis_col / 2;
                    } else {
                        lineY = lineY - grid_dis_col / 2;
                    }
                }
            }

            Point adptI_Start = new Point(0, ptStartP.y);
            Point adptI_End = new Point(0, ptEndP.y);

            // Vertical lines start one column in and number clonxn - 1, because the frame supplies
            // the outer left and right edges: for 37 columns that is 36 lines, from x=115 to 1165.
            int lineX = ptStartP.x;
            if (ptStartP.x < ptEndP.x) {
                lineX = ptStartP.x + grid_dis_col;
            } else {
                lineX = ptStartP.x - grid_dis_col;
            }

            for (int h = 0; h < clonxn - 1; h++) {
                adptI_Start.x = lineX;
                adptI_End.x = lineX;
                canvas.drawLine(adptI_Start.x, adptI_Start.y, adptI_End.x,
                        adptI_End.y, pen);

                if (((ptI_Start.x < ptI_End.x) && (ptI_Start.y < ptI_End.y))
                        || ((ptI_Start.x < ptI_End.x) && (ptI_Start.y > ptI_End.y))) {
                    lineX = lineX + grid_dis_col;
                } else {
                    lineX = lineX - grid_dis_col;
                }

            }
            // The frame bottom sits 7 px below the last row. lyncn is at least 1 here, so frameBottom
            // is always set before the frame uses it. In the 1280x800 case it is 699 + 30 + 7 = 736.
            if (lyncn - 1 == i) {
                if ((ptI_Start.y < ptI_End.y)) {
                    frameBottom = ptEndP.y + 7;
                } else {
                    frameBottom = ptEndP.y - 7;
                }
            }

        }

        // The frame is drawn once after all rows, with its sides running from 62 to frameBottom
        // through the 15 px gaps between rows; the final point marks the bottom-right corner.
        canvas.drawLine(frameLeft, frameTop, frameLeft, frameBottom, pen);
        canvas.drawLine(frameRight, frameTop, frameRight, frameBottom, pen);
        canvas.drawLine(frameLeft, frameTop, frameRight, frameTop, pen);
        canvas.drawLine(frameLeft, frameBottom, frameRight, frameBottom, pen);
        canvas.drawPoint(frameRight, frameBottom, pen);

    }

    // 五线谱
    public void staveDraw(Canvas canvas) {
        if ((ptStart.x == ptEnd.x) || (ptStart.y == ptEnd.y)) {
            return;
        }
        Point ptI_Start = new Point();
        Point ptI_End = new Point();

        int grid_dis_line = 160;
        int grid_dis_col = 20;
        if (ptStart.x < ptEnd.x) {
            ptI_Start.x = ptStart.x + 10;
            ptI_End.x = ptEnd.x - 10;
        } else {
            ptI_Start.x = ptStart.x - 10;
            ptI_End.x = ptEnd.x + 10;
        }

        if (ptStart.y < ptEnd.y) {
            ptI_Start.y = ptStart.y + 10;
            ptI_End.y = ptEnd.y - 10;
        } else {
            ptI_Start.y = ptStart.y - 10;
            ptI_End.y = ptEnd.y + 10;
        }

        // For 1280x800, 716 / 160 gives 4 groups with 76 px spare.
        int lyncc = Math.abs(ptI_End.y - ptI_Start.y);
        int lyncn = lyncc / grid_dis_line;
        int lyncx = lyncc % grid_dis_line;

        if (lyncn < 1) {
            return;
        }
        Point ptStartP = new Point(ptI_Start.x, 0);
        Point ptEndP = new Point(ptI_End.x, 0);
        int lineY = ptI_Start.y;
        if (ptI_Start.y < ptI_End.y) {
            // Half the spare plus 40 px places the first line: 42 + 38 + 40 = 120.
            lineY = ptI_Start.y + lyncx / 2 + 40;
        } else {
            lineY = ptI_Start.y - lyncx / 2 - 40;
        }

        Paint pen = new Paint();
        pen.setStrokeWidth(1);
        pen.setStyle(Paint.Style.STROKE);
        pen.setColor(m_crUserColor);
        for (int i = 0; i < lyncn; i++) {

            for (int j = 0; j < 5; j++) {
                ptStartP.y = lineY;
                ptEndP.y = lineY;
                canvas.drawLine(ptStartP.x, ptStartP.y, ptEndP.x, ptEndP.y, pen);

                // Four 20 px steps inside a group and an 80 px step after the fifth line give the
                // 160 px pitch: groups start at 120, 280, 440 and 600, and the last line is at
                // 680.
                if (j != 4) {
                    if ((ptI_Start.y < ptI_End.y)) {
                        lineY = lineY + grid_dis_col;
                    } else {
                        lineY = lineY - grid_dis_col;
                    }
                } else {
                    if ((ptI_Start.y < ptI_End.y)) {
                        lineY = lineY + 4 * grid_dis_col;
                    } else {
                        lineY = lineY - 4 * grid_dis_col;
                    }
                }

            }

        }
    }

    // 横线格
    public void noteDraw(Canvas canvas) {
        if ((ptStart.x == ptEnd.x) || (ptStart.y == ptEnd.y)) {
            return;
        }
        int grid_dis_line = 30;
        Point ptI_Start = new Point();
        Point ptI_End = new Point();

        if (ptStart.x < ptEnd.x) {
            ptI_Start.x = ptStart.x + 10;
            ptI_End.x = ptEnd.x - 10;
        } else {
            ptI_Start.x = ptStart.x - 10;
            ptI_End.x = ptEnd.x + 10;
        }

        if (ptStart.y < ptEnd.y) {
            ptI_Start.y = ptStart.y + 10;
            ptI_End.y = ptEnd.y - 10;
        } else {
            ptI_Start.y = ptStart.y - 10;
            ptI_End.y = ptEnd.y + 10;
        }

        // For 1280x800, 716 / 30 gives 23 gaps with 26 px spare.
        int lyncc = Math.abs(ptI_End.y - ptI_Start.y);
        int lyncn = lyncc / grid_dis_line;
        int lyncx = lyncc % grid_dis_line;

        if (lyncn < 1) {
            return;
        }

        Point ptStartP = new Point(ptI_Start.x, 0);
        Point ptEndP = new Point(ptI_End.x, 0);
        int lineY = ptI_Start.y;
        if (ptI_Start.y < ptI_End.y) {
            // Only half the spare is added, with no fixed offset: the first line is at 42 + 13 =
            // 55.
            lineY = ptI_Start.y + lyncx / 2;
        } else {
            lineY = ptI_Start.y - lyncx / 2;
        }

        Paint pen = new Paint();
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(1);
        pen.setColor(m_crUserColor);
        // lyncn gaps need lyncn + 1 lines, so 24 lines run from 55 to 55 + 23*30 = 745, above the
        // inset bottom at 758.
        for (int i = 0; i < lyncn + 1; i++) {

            ptStartP.y = lineY;
            ptEndP.y = lineY;
            canvas.drawLine(ptStartP.x, ptStartP.y, ptEndP.x, ptEndP.y, pen);
            if ((ptI_Start.y < ptI_End.y)) {
                lineY = lineY + 30;
            } else {
                lineY = lineY - 30;
            }

        }

    }

    /**
     * Reads the version byte, then the grid type; encode writes them in the same order, so the two
     * stay in step. Decoding changes only the selector, so setRegion must run again to show the
     * new pattern.
     */
    @Override
    public void decode(VPByteStream in) throws IOException {
        m_bVersion = in.readByte();
        m_bGridType = in.readByte();
    }

    /**
     * Writes the version last decoded, which the constructor never sets, followed by the current
     * grid type.
     */
    @Override
    public void encode(VPByteStream out) throws IOException {
        out.writeByte(m_bVersion);
        out.writeByte(m_bGridType);
    }
}
