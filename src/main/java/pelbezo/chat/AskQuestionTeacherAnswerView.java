/*
 * Builds the overlay shown while a question is being answered, inside a FrameLayout that inflates
 * the ask_teacher_answer_view layout. Each constructor inflates and adds that layout first,
 * because setAskQuestionAnswerView looks up its child views. One constructor reads the question
 * text and asker nickname from AskQuestionMgr by id; the other takes them as arguments. The layout
 * then switches between pad and phone sub-layouts, and between presenter and attendee controls. A
 * presenter's tap calls AskQuestionMgr.teacherAnswerDone with the stored question id.
 */
package pelbezo.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.mtmgr.PDU.AskQuestionInfo;

public class AskQuestionTeacherAnswerView extends FrameLayout {

    View m_AnswerView = null;
    /**
     * Question id captured at construction; the click handlers pass it to teacherAnswerDone.
     */
    private int m_QuestionID = 0;
    private AlphaAnimation m_animationFadeIn;
    private AlphaAnimation m_animationFadeOut;
    private final int BREATH_INTERVAL_TIME = 2000;
    private boolean m_isStop=false;

    public AskQuestionTeacherAnswerView(Context context, int askid) {
        super(context);
        m_AnswerView = null;
        m_QuestionID = askid;
        m_AnswerView = View.inflate(context, R.layout.ask_teacher_answer_view, null);
        addView(m_AnswerView);
        String szQsContent = "";
        String szName = "";
        // If the manager has no entry for this id, the view is still built, with empty question
        // text and name.
        AskQuestionInfo qPackage = AskQuestionMgr.getInstance().getQsInfoByID(askid);
        if(qPackage != null){
            szQsContent = qPackage.m_content;
            szName = qPackage.m_szNickName;
        }
        setAskQuestionAnswerView(szQsContent,szName);
    }

    public AskQuestionTeacherAnswerView(Context context, int askid, String contant, String name) {
        super(context);
        m_AnswerView = null;
        m_QuestionID = askid;
        m_AnswerView = View.inflate(context, R.layout.ask_teacher_answer_view, null);
        addView(m_AnswerView);
        setAskQuestionAnswerView(contant,name);
    }

    /**
     * On a pad, the pad layout is shown and both phone layouts are hidden. On a phone, the pad
     * layout is hidden and either the animated answering layout (presenter) or the question text
     * layout (others) is shown. The name argument is used only on the phone, non-presenter path.
     */
    private void setAskQuestionAnswerView(String szContent,String name){
        if (VPUtils.isPadDevice()) {
            View padView = m_AnswerView.findViewById(R.id.teacher_answer_pad_layout);
            View phoneView = m_AnswerView.findViewById(R.id.teacher_answer_phone_layout);
            View Ansinglayout = m_AnswerView.findViewById(R.id.teacher_answer_phone);
            padView.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.GONE);
            Ansinglayout.setVisibility(View.GONE);

            TextView question = (TextView) padView.findViewById(R.id.teacher_answer_answing_questiontext);
            question.setText(szContent);
            Button btnDone = (Button) padView.findViewById(R.id.teacher_answer_done_btn);
            // Only the presenter gets a visible done button, and it reports the question as
            // answered.
            if (UserMgr.getInstance().isPresenter()) {
                {
                    int paddingLeft = padView.getPaddingLeft();
                    int paddingRight = padView.getPaddingRight();
                    int paddingTop = padView.getPaddingTop();
                    int paddingBottom = padView.getPaddingBottom();
                    // The right padding becomes twice the left in integer arithmetic: a left
                    // padding of 15 gives 15*40/20 = 30. The existing right padding is discarded.
                    paddingRight =  paddingLeft * 40 / 20;
                    padView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
                btnDone.setVisibility(View.VISIBLE);
                btnDone.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AskQuestionMgr.getInstance().teacherAnswerDone(m_QuestionID);
                    }
                });
            } else {
                {
                    int paddingLeft = padView.getPaddingLeft();
                    int paddingRight = padView.getPaddingRight();
                    int paddingTop = padView.getPaddingTop();
                    int paddingBottom = padView.getPaddingBottom();
                    paddingRight =  paddingLeft * 40 / 20;
                    padView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
                // Attendees on a pad get no done button at all; it is both hidden and made
                // non-clickable.
                btnDone.setVisibility(View.GONE);
                btnDone.setClickable(false);
            }
        }else{
            View padView = m_AnswerView.findViewById(R.id.teacher_answer_pad_layout);
            View phoneView = m_AnswerView.findViewById(R.id.teacher_answer_phone_layout);
            View Ansinglayout = m_AnswerView.findViewById(R.id.teacher_answer_phone);
            padView.setVisibility(View.GONE);

            if (UserMgr.getInstance().isPresenter()){
                phoneView.setVisibility(GONE);
                Ansinglayout.setVisibility(View.VISIBLE);
                ImageView image = (ImageView) m_AnswerView.findViewById(R.id.imgAnswering);
                // The background must be an animation-list resource, because the next lines cast
                // getBackground() to AnimationDrawable.
                image.setBackgroundResource(R.anim.vp_answering_anim);// 设置帧动画

                // 通过getBackground将动画资源取出来并且强转成AnimationDrawable启动动画
                AnimationDrawable drawable = (AnimationDrawable) image.getBackground();
                drawable.start();

                ImageView btnImage = (ImageView) m_AnswerView.findViewById(R.id.btnAnsing);
                // Tapping the answering button sets m_isStop, hides the answering layout and
                // reports completion for m_QuestionID.
                btnImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_isStop=true;
                        Ansinglayout.clearAnimation();
                        Ansinglayout.setVisibility(GONE);
                        AskQuestionMgr.getInstance().teacherAnswerDone(m_QuestionID);
                    }
                });

            }else {
                phoneView.setVisibility(VISIBLE);
                Ansinglayout.setVisibility(GONE);

                TextView tvQsName = (TextView) phoneView.findViewById(R.id.teacher_answer_phone_qs_name);
                // The content view is filled only when the name view exists in the phone layout.
                if (tvQsName != null) {
                    tvQsName.setText(name + "  问：");
                    TextView tvContent = (TextView) phoneView.findViewById(R.id.teacher_answer_phone_qs_content);
                    // The question text is prefixed with two full-width spaces as a first-line
                    // indent.
                    tvContent.setText("　　" +szContent);
                }
            }
        }
    }

}
