/*
 * Runs the class-mark flow. startCheckMark records where the chat input bar sits on screen and
 * hides the keyboard, then checks every 100 ms until that position stops changing. When it
 * settles, checkClassMark draws the app_view frame into a bitmap, and doCaptureFinish saves it as
 * a JPEG and shows the mark panel with a fade. Picking a preset or a custom text of up to 6
 * characters calls makeMarkRequest, which queues the picture with ClassMarkMgr, and endMark then
 * hides the panel. uploadMarkResult ends the process and deletes the picture. initOnCreate must
 * run first, because every other method uses the views and activity it stores.
 */
package pelbezo.imeeting.viewcontroller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.TfxStr;
import pelbezo.common.VPEditText;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.ClassMarkMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;

public class MarkViewController {

    /**
     * Stage values held in m_MarkProcess. Only MARK_PROCESS_END counts as idle in isMarking, so
     * both the capture-and-show stage and the uploading stage make canDoClassMark refuse a new
     * mark.
     */
    private static int MARK_PROCESS_UPLOADING = 3;// 标签上传中
    private static int MARK_PROCESS_CAPTUREANDSHOW = 2;// 弹层及弹层背后的截屏，用于上传图片
    private static int MARK_PROCESS_END = 1;// 无标签了

    // 截屏权限请求的request code
    public static int REQUEST_MEDIA_PROJECTION = 20210305;

    /**
     * Subfolder under VPUtils.getVPLocalDir where captured JPEGs are written; deleteMarkPicture
     * clears this whole folder when it is given an empty path.
     */
    private static String MARKDIRNAME = "Mark";
    /**
     * Path of the JPEG saved by doCaptureFinish, or empty when no capture is pending;
     * makeMarkRequest sends it, and endMark or a failed resetData clears it.
     */
    private String m_strPictureFilePath = "";
    /**
     * Server time in seconds when the capture was saved, sent as the mark's create time; 0 when no
     * capture is pending.
     */
    private long m_nCreateTime = 0;

    private IMainActivity m_pIMainActivity = null;
    /**
     * Root of the mark panel; taps on it outside the buttons cancel the mark.
     */
    View m_View = null;
    /**
     * Holds the custom-text field and its save button; shown only while custom input is active.
     */
    View m_MarkEditView = null;

    /**
     * Screen Y of the chat input bar at the last reading; checkClassMark compares the new reading
     * against it to tell whether the layout is still moving, for example while the keyboard
     * closes.
     */
    private int m_lastEditSendLayoutTop = 0;

    private int m_MarkProcess = MARK_PROCESS_END;

    /**
     * Set by startCheckMark and cleared by resetData; while it is false, onGlobalLayout ignores
     * layout events.
     */
    private boolean m_bStartChecklayoutFinish = false;

    /**
     * True from choosing custom until endCustom; it decides whether a tap on the panel background
     * only leaves custom input or cancels the whole mark.
     */
    private boolean m_bCustoming = false;

    /**
     * Set to the tick of the last successful upload, or 0 when a new mark may start at once.
     */
    private int m_lastClassMarkTickcount = 0;// 上次标签的tickcount，以便避免重复触发
    /**
     * Tick of the first layoutFinishCheck call in the current capture; 0 means checking has not
     * started yet.
     */
    private int m_lastClassMarkLayoutCheckTickcount = 0;// 上次标签布局完整时的时间戳
    /**
     * Tick when startCheckMark ran, read once by getMarkCostTime and then reset to 0.
     */
    private int m_dwBeginMarkTime = 0;
    
    /**
     * The no-argument Handler is bound to the looper of the thread that creates this object, so
     * the layout checks run on that thread.
     */
    Handler m_layoutFinishCheckHandler = new Handler();
    
    /**
     * Posted with a 100 ms delay; callers remove it before posting again, so at most one check is
     * ever pending.
     */
    Runnable m_layoutFinishCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkClassMark();
        }
    };

    /**
     * Stores the panel views and wires every button, then hides the mark box until a capture
     * succeeds.
     */
    public void initOnCreate(View mainView, View markEditView) {
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        m_View = mainView;
        m_MarkEditView = markEditView;

        m_View.findViewById(R.id.mark_layout_close);
        // A tap on the panel root leaves custom input if it is open; otherwise it cancels the
        // mark, which also deletes the captured picture.
        m_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMarkCustoming()) {
                    endCustom();
                } else {
                    endMark(true);
                }
            }
        });

        RelativeLayout classmarklayout = m_View.findViewById(R.id.classmark_layout);
        // The empty listener makes the inner layout consume taps, so they never reach the root's
        // cancel handler.
        classmarklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // m_TextHandler receives messages with what 0x01 and the length in arg1; it enables the
        // save button and caps the text. m_EditActionListener swallows Enter and Tab.
        VPEditText marksend = m_MarkEditView.findViewById(R.id.marksend);
        marksend.setHandler(m_TextHandler);
        marksend.setOnEditorActionListener(m_EditActionListener);        

        setClickListen(R.id.marksavebtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText marksend = m_MarkEditView.findViewById(R.id.marksend);
                // Leading spaces are trimmed before counting, so "  ab" counts as 2.
                // Whitespace-only input clears the field; 7 or more characters keep the panel open
                // with a tip.
                String text = TfxStr.trimLeft(marksend.getEditableText().toString());
                int textlen = text.length();
                if (textlen < 1) {
                    marksend.setText("");
                    iMeetingApp.getInstance().showAppTips("请输入合适的文字");
                    return;
                } else if (textlen > 6) {
                    iMeetingApp.getInstance().showAppTips("标签最多支持6个字");
                    return;
                }

                // Type "1" carries the custom text. endMark(false) moves to the uploading stage
                // without deleting the picture, because the queued upload still needs the file.
                makeMarkRequest("1", text);
                endMark(false);
            }
        }, m_MarkEditView);

        setImageViewClickListen(R.id.mark_layout_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endMark(true);
            }
        }, m_View);

        setRelativeLayoutClickListen(R.id.classmark_important, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "3" is sent with empty text; the picture stays on disk for the upload.
                makeMarkRequest("3", "");
                endMark(false);
            }
        }, m_View);

        setRelativeLayoutClickListen(R.id.classmark_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "2" is sent with empty text, following the same path as the other preset.
                makeMarkRequest("2", "");
                endMark(false);
            }
        }, m_View);

        setRelativeLayoutClickListen(R.id.classmark_custom, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters custom mode: tells the activity, shows the edit view and focuses the
                // field.
                m_pIMainActivity.startMarkCustom();
                m_bCustoming = true;
                m_MarkEditView.setVisibility(View.VISIBLE);
                // 选中输入框
                EditText editText = m_MarkEditView.findViewById(R.id.marksend);
                // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen editor in
                // landscape.
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                // 获取焦点 弹出软键盘
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        EditText editText = m_MarkEditView.findViewById(R.id.marksend);
                        iMeetingApp.getInstance().showSoftInput(editText);
                    }
                });
            }
        }, m_View);

        showHideClassMarkView(false);
    }

    /**
     * Skips only a null parent view; the id must resolve to a Button inside it.
     */
    public void setClickListen(int id, View.OnClickListener clickListen, View view) {
        if (view == null) {
            return;
        }
        Button button = view.findViewById(id);
        button.setOnClickListener(clickListen);
    }

    /**
     * A missing ImageView is skipped silently.
     */
    public void setImageViewClickListen(int id, View.OnClickListener clickListen, View view) {
        ImageView button = view.findViewById(id);
        if (button == null) {
            return;
        }
        button.setOnClickListener(clickListen);
    }

    /**
     * A missing RelativeLayout is skipped silently.
     */
    public void setRelativeLayoutClickListen(int id, View.OnClickListener clickListen, View view) {
        RelativeLayout button = view.findViewById(id);
        if (button == null) {
            return;
        }
        button.setOnClickListener(clickListen);
    }

    // 判断是否可以标签
    public boolean canDoClassMark() {
        // Example: a success recorded at 50000 and the current tick 58000 give a gap of 8000, so
        // the result is false; at 60001 the gap is 10001, so it is true.
        if (!isMarking()) {
            int curtcount = VPUtils.getTickCount();// 当前的时间片序号
            int gaptcount = curtcount - m_lastClassMarkTickcount;// 间隔的时间片
            if (gaptcount > 10000 || m_lastClassMarkTickcount == 0) {// 10秒内只能标签一次
                return true;
            }
        }
        return false;
    }

    /**
     * Enters the capture stage and leaves custom input hidden. The screenshot is not taken here;
     * it waits in checkClassMark until the layout settles. The begin tick feeds the later cost
     * report, and action 1 is logged.
     */
    public void startCheckMark() {
        m_MarkProcess = MARK_PROCESS_CAPTUREANDSHOW;
        m_bCustoming = false;
        m_bStartChecklayoutFinish = true;
        m_lastClassMarkLayoutCheckTickcount = 0;
        m_MarkEditView.setVisibility(View.GONE);
        // Baseline position that checkClassMark compares against to detect movement.
        RelativeLayout editSentLayout = m_pIMainActivity.getChatViewPager().findViewById(R.id.editsentlayout);
        int[] lp = new int[2];
        editSentLayout.getLocationOnScreen(lp);
        m_lastEditSendLayoutTop = lp[1];

        // Hiding the keyboard moves the input bar, and that movement is what the polling waits
        // out.
        iMeetingApp.getInstance().hideSoftInput();

        layoutFinishCheck();
        m_dwBeginMarkTime = VPUtils.getTickCount();
        
        MeetingMgr.getInstance().addVPActionData("vpmark", 1);
    }

    /**
     * On failure, it also clears the stage, the cooldown, the path and the time so a new mark can
     * start. In every case it stops the layout polling.
     */
    private void resetData(boolean bSuccess) {
        // 判断是否需要重置并弹层
        if (!bSuccess) {// 截屏失败时重置所有
            m_lastClassMarkTickcount = 0;// 失败，则可以再次截屏
            m_MarkProcess = MARK_PROCESS_END;
            m_nCreateTime = 0;
            m_strPictureFilePath = "";
        }
        // Removing the pending check prevents a second capture after this one.
        m_layoutFinishCheckHandler.removeCallbacks(m_layoutFinishCheckRunnable);
        m_bStartChecklayoutFinish = false;
        m_lastClassMarkLayoutCheckTickcount = 0;
    }

    /**
     * A null bitmap counts as failure and resets everything. Otherwise the bitmap is saved at JPEG
     * quality 70 under the Mark folder, named by the current tick. Returns whether the save worked
     * and shows the panel only on success.
     */
    private boolean doCaptureFinish(Bitmap mark_bmp) {
        boolean ret = false;
        if (mark_bmp != null) {
            try {
                // 把图片存到本地
                m_strPictureFilePath = VPUtils.getVPLocalDir(MARKDIRNAME) + String.valueOf(VPUtils.getTickCount())
                                        + ".jpg";
                // 秒
                m_nCreateTime = (int) (MeetingMgr.getInstance().getWebServerTime().getTime() / 1000);
                // FileNotFoundException here means the path could not be opened, so the tip asks
                // the user to grant storage permission.
                FileOutputStream fos = new FileOutputStream(m_strPictureFilePath);
                mark_bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.close();
                ret = true;
            } catch (FileNotFoundException e) {
                VPLog.logW("classmark save bitmap file failed %s", e.getMessage());
                iMeetingApp app = iMeetingApp.getInstance();
                app.showAppTips("请在应用权限管理中打开APP的读写存储权限");
                ret = false;
            } catch (OutOfMemoryError e) {
                VPLog.logW("classmark save bitmap file failed %s", e.getMessage());
                iMeetingApp.getInstance().showAppTips("添加失败，请稍后再试");
                ret = false;
            } catch (Exception e) {
                VPLog.logW("classmark save bitmap file failed %s", e.getMessage());
                iMeetingApp.getInstance().showAppTips("添加失败，请稍后再试");
                ret = false;
            } finally {
                // The bitmap is recycled whether the save worked or not, so callers must not use
                // it afterwards.
                if (mark_bmp != null) {
                    mark_bmp.recycle();
                }
            }
        }

        // On success, the path and create time are kept for makeMarkRequest, and only the polling
        // state is cleared.
        resetData(ret);
        if (ret) {
            showHideClassMarkView(true);
        }
        return ret;
    }

    // 手机上按当前模式调整标签布局位置
    public void checkChangePhoneMarkViewLayout() {
        if (isMarking()) {
            RelativeLayout classmarkView = m_pIMainActivity.getActivity().findViewById(R.id.classmark_layout);

            if (VPUtils.isPadDevice() || classmarkView.getVisibility() != View.VISIBLE) {
                return;
            }

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) classmarkView.getLayoutParams();

            // 按当前高度垂直居中
            int viewhight = classmarkView.getHeight();
            DisplayMetrics dm = new DisplayMetrics();
            // From API 17, getRealMetrics includes the system bars in the height; older versions
            // fall back to getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// API版本在17以上
                m_pIMainActivity.getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                m_pIMainActivity.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            int topmargin = (dm.heightPixels - viewhight) / 2;
            rl.topMargin = topmargin;
            if (m_pIMainActivity.isFullScreenMode()) {
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Calling addRule with 0 removes that rule, so right alignment and horizontal
                // centering never stay set together.
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                float space = VPUtils.isNotchScreenNow(iMeetingApp.getInstance().getMainActivity()) ? VPUtils.NOTCH_SIZE : 10.0f;
                int rightmargin = (int)VPUtils.dip2px(space);
                rl.rightMargin = rightmargin;// 默认10dp
            } else {
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rl.rightMargin = 0;
            }

            classmarkView.setLayoutParams(rl);
        }
    }

    /**
     * Shows the box as opaque white with the panel hidden, then fades the white out over 500 ms
     * with a sound effect. When the fade ends, the background turns transparent, the panel appears
     * and it is repositioned.
     */
    public void showAnimateClassMark() {
        RelativeLayout classmarkbox = m_pIMainActivity.getActivity().findViewById(R.id.classmark_box);
        classmarkbox.setVisibility(View.VISIBLE);
        classmarkbox.setBackgroundColor(Color.parseColor("#ffffffff"));
        RelativeLayout classmarklayout = classmarkbox.findViewById(R.id.classmark_layout);
        classmarklayout.setVisibility(View.INVISIBLE);
        if (!VPUtils.isPadDevice()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)classmarklayout.getLayoutParams();
            // The margin is reset here on phones; checkChangePhoneMarkViewLayout sets the real
            // value once the panel is visible.
            layoutParams.topMargin = 0;
            classmarklayout.setLayoutParams(layoutParams);
        }

        Animation classMarkAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
        classMarkAlphaAnim.setDuration(500);
        classMarkAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                VPSoundEffectPlayerMgr.getInstance().playSound(6);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                classmarkbox.setBackgroundColor(Color.parseColor("#00000000"));
                classmarklayout.setVisibility(View.VISIBLE);
                checkChangePhoneMarkViewLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        classmarkbox.startAnimation(classMarkAlphaAnim);
    }

    /**
     * Showing always animates through showAnimateClassMark, and hiding sets the box to GONE;
     * full-screen and windowed modes take the same action.
     */
    public void showHideClassMarkView(boolean bshow) {
        RelativeLayout classmarkbox = m_pIMainActivity.getActivity().findViewById(R.id.classmark_box);
        if (m_pIMainActivity.isFullScreenMode()) {
            if (bshow) {
                showAnimateClassMark();
            } else {
                classmarkbox.setVisibility(View.GONE);
            }
        } else {
            if (bshow) {
                showAnimateClassMark();
            } else {
                classmarkbox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Debounces layout events. The first call stamps the start tick, and each call within 600
     * ticks re-arms the 100 ms check. Example: start at 1000, a layout at 1550 re-arms the check
     * to 1650, and a layout at 1620 has a gap of 620 and is ignored. A check that is already
     * pending still runs.
     */
    public void layoutFinishCheck() {
        // 开始检查600毫秒后不再继续检查
        if (m_lastClassMarkLayoutCheckTickcount == 0) {
            m_lastClassMarkLayoutCheckTickcount = VPUtils.getTickCount();
        }

        int gaptt = VPUtils.getTickCount() - m_lastClassMarkLayoutCheckTickcount;
        if (gaptt >= 600) {
            return;
        }

        m_layoutFinishCheckHandler.removeCallbacks(m_layoutFinishCheckRunnable);
        m_layoutFinishCheckHandler.postDelayed(m_layoutFinishCheckRunnable, 100);
    }

    /**
     * Layout events take effect only between startCheckMark and resetData.
     */
    public void onGlobalLayout() {
        if (!m_bStartChecklayoutFinish) {
            return;
        }
        layoutFinishCheck();
    }

    /**
     * If the input bar moved since the last reading, the new position is stored and the check
     * repeats in 100 ms. Otherwise the layout is settled, and app_view is drawn into an ARGB_8888
     * bitmap of the same size and handed to doCaptureFinish.
     */
    public void checkClassMark() {
        RelativeLayout editSentLayout = m_pIMainActivity.getChatViewPager().findViewById(R.id.editsentlayout);
        int[] lp = new int[2];
        editSentLayout.getLocationOnScreen(lp);
        int newTop = lp[1];

        boolean hasChange;
        hasChange = newTop != m_lastEditSendLayoutTop;

        if (hasChange) {
            m_lastEditSendLayoutTop = newTop;
            m_layoutFinishCheckHandler.removeCallbacks(m_layoutFinishCheckRunnable);
            m_layoutFinishCheckHandler.postDelayed(m_layoutFinishCheckRunnable, 100);
        } else {

            FrameLayout flView = m_pIMainActivity.getActivity().findViewById(R.id.app_view);

            // 创建对应大小的bitmap
            Bitmap bitmap = Bitmap.createBitmap(flView.getWidth(), flView.getHeight(), Bitmap.Config.ARGB_8888);
            // Only the app_view hierarchy is drawn, so system bars are not part of the picture.
            flView.draw(new Canvas(bitmap));
            doCaptureFinish(bitmap);
        }
    }

    /**
     * Returns the ticks since startCheckMark as a string, once. Example: a begin tick of 5000 and
     * a current tick of 7300 give "2300"; a second call gives "".
     */
    public String getMarkCostTime() {
        String strTime = "";
        if( m_dwBeginMarkTime !=0) {
            int costTime = VPUtils.getTickCount() - m_dwBeginMarkTime;
            strTime = String.valueOf(costTime);
            m_dwBeginMarkTime = 0;
        }

        return strTime;
    }
    
    /**
     * Reads the current picture path and create time, so it must run before endMark clears them.
     * It then logs action 3 with the type, plus the cost and text when they are not empty.
     */
    public void makeMarkRequest(String strMarkType, String strMarkText) {
        ClassMarkMgr.MarkInfo markInfo = new ClassMarkMgr.MarkInfo();
        markInfo.strUploadURL = GlobalSetting.getInstance().m_strClassMarkURL;
        markInfo.strAction = "insertMark";
        markInfo.strMarkType = strMarkType;
        markInfo.strMarkText = strMarkText;
        markInfo.strMIME = "image/jpeg";
        markInfo.nWebUserID = MeetingMgr.myWebUserID();
        markInfo.nMeetingID = MeetingMgr.meetingID();
        // The times ID is narrowed to a short for the request.
        markInfo.nTimesID = MeetingMgr.timesID().shortValue();
        markInfo.nCreateTime = m_nCreateTime;
        markInfo.strFilePath = m_strPictureFilePath;

        ClassMarkMgr.getInstance().pushMarkRequest(markInfo);
        
        Map<String, String> costMap = new TreeMap<String, String>();
        costMap.put("type", strMarkType);
        final String strCost = getMarkCostTime();
        if( !strCost.isEmpty() ) {
            costMap.put("cost", strCost);
        }
        if( !strMarkText.isEmpty()) {
            costMap.put("txt", strMarkText);
            
        }        
        MeetingMgr.getInstance().addVPActionData("vpmark", 3, costMap);
    }

    /**
     * Cancelling deletes the picture (the whole Mark folder if no path is set), allows a new mark
     * at once and logs action 2 with the cost. Otherwise the stage becomes uploading. Both paths
     * leave custom mode, clear the text, hide the panel and forget the path and time.
     */
    public void endMark(boolean bCancel) {

        if (bCancel) {
            deleteMarkPicture(m_strPictureFilePath);
            //截屏后取消，标签状态置为0，可以点击按钮
            m_lastClassMarkTickcount = 0;
            m_MarkProcess = MARK_PROCESS_END;
            Map<String, String> costMap = new TreeMap<String, String>();
            final String strCost = getMarkCostTime();
            if( !strCost.isEmpty() ) {
                costMap.put("cost", strCost);
            }
            MeetingMgr.getInstance().addVPActionData("vpmark", 2, costMap);
        } else {
            m_MarkProcess = MARK_PROCESS_UPLOADING;
        }
        endCustom();
        EditText editText = m_MarkEditView.findViewById(R.id.marksend);
        editText.setText("");
        showHideClassMarkView(false);
        // Only the fields are cleared here; when the mark was not cancelled, the file stays on
        // disk and uploadMarkResult deletes it by the path it receives.
        m_strPictureFilePath = "";
        m_nCreateTime = 0;
    }

    public boolean isMarkCapture() {
        return (m_MarkProcess == MARK_PROCESS_CAPTUREANDSHOW);
    }

    public boolean isMarking() {
        return (m_MarkProcess != MARK_PROCESS_END);
    }

    /**
     * Used on both save and cancel: clears the custom flag, hides the keyboard and tells the
     * activity that custom input has ended.
     */
    public void endCustom() {
        m_bCustoming = false;
        iMeetingApp.getInstance().hideSoftInput();
        m_pIMainActivity.endMarkCustom();
    }

    public boolean isMarkCustoming() {
        return m_bCustoming;
    }

    /**
     * Success starts the 10-second cooldown in canDoClassMark, while failure allows a retry at
     * once. Either way the process ends, a tip is shown and the given path is deleted.
     */
    public void uploadMarkResult(boolean bsuccess, String strIconURL) {
        String tips;
        if (!bsuccess) {
            m_lastClassMarkTickcount = 0;// 失败，则可以再次截屏
            tips = "添加失败，请稍后再试";
        } else {
            m_lastClassMarkTickcount = VPUtils.getTickCount();
            tips = "添加成功，请回看视频时查看";
        }

        m_MarkProcess = MARK_PROCESS_END;

        iMeetingApp m_app = iMeetingApp.getInstance();
        m_app.showAppTips(tips);

        deleteMarkPicture(strIconURL);
    }

    public void deleteMarkPicture(String strPictureFilePath) {
        // An empty path widens the delete to the whole Mark folder.
        if (strPictureFilePath.isEmpty()) {
            strPictureFilePath = VPUtils.getVPLocalDir(MARKDIRNAME);
        }
        VPUtils.deleteFolderFile(strPictureFilePath, true);
    }

    /**
     * A length of 0 disables save. Any other length enables it, and text over 6 characters is cut
     * to its first 6 with the caret at the end; for example, "abcdefgh" becomes "abcdef".
     */
    private Handler m_TextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x01) {

                int length = msg.arg1;
                Button save_btn = m_MarkEditView.findViewById(R.id.marksavebtn);

                if (length == 0) {
                    if (save_btn.isEnabled()) {
                        save_btn.setEnabled(false);
                    }
                } else {
                    EditText text = m_MarkEditView.findViewById(R.id.marksend);

                    String intext = text.getEditableText().toString();
                    if( intext.length() > 6) {// 不能超过6个字
                        iMeetingApp.getInstance().showAppTips("标签最多支持6个字");
                        String strOut = intext.substring(0,6);
                        text.setText(strOut);
                        text.setSelection(strOut.length());
                    }
                    if (!save_btn.isEnabled()) {
                        save_btn.setEnabled(true);
                    }
                }
            }

            super.handleMessage(msg);
        }

    };
    
    /**
     * Returns true for Enter or Tab key events so they count as handled. Actions that arrive
     * without a key event return false and get default handling.
     */
    private TextView.OnEditorActionListener m_EditActionListener =new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if( keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_TAB)) {
                return true;
            }
            return false;
        }
    };

    @TargetApi(21)
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
    }
}
