/*
 * Callbacks a RemoteDocument uses to reach the view that shows it: active-view state, page changes
 * and additions, pen deletions, drawing, animation steps, and access to the network client and the
 * view's windows. Each method takes the document, so the view knows which document is reporting.
 */
package pelbezo.docview;

import android.graphics.Canvas;
import android.view.View;

import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.WGuid;

/** The view a RemoteDocument reports to (VPDocView). */
public interface INetDocmentView
{
	void setActiveView(RemoteDocument docObj);

	boolean isActiveView(RemoteDocument docObj);

	boolean onViewPage(RemoteDocument docObj, int pageID, boolean waitMessage, boolean isGather, int oldpageID, boolean undSilenceMode);

	boolean onAddPage(RemoteDocument docObj);

	void onDeletePenObj(RemoteDocument docObj, WGuid guid);

	INetObjClient getNetObjService();

	void onModifyShowRatio(RemoteDocument docObj);

	void onPageStatus(RemoteDocument docObj, int nPageIndex);

	void onModifyAttendeeNavigate(RemoteDocument docObj);

	View getDrawWnd(RemoteDocument docObj);

	View getView(RemoteDocument docObj);

	void onDrawPage(RemoteDocument docObj, Canvas canvas);

	void onGoToPreAnim(RemoteDocument docObj, int nAnim, boolean waitMessage);

	void onGoToNextAnim(RemoteDocument docObj, int nAnim, boolean waitMessage);
}
