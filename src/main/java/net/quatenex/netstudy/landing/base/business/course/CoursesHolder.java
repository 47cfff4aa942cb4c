/*
 * Binds one CoursesBean to a course list row. It wires click navigation, builds the title with an
 * optional subject tag, and shows the playing animation only for an ongoing course. It also colors
 * the status text and fills the speaker and assistant blocks with names and avatars. Views are
 * looked up once in the constructor and reused by every bindData call, so each bind must set every
 * view state it relies on.
 */
package net.quatenex.netstudy.landing.base.business.course;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.business.viewHolder.BaseQuickHolder;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.base.view.CircleImageView;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class CoursesHolder extends BaseQuickHolder<CoursesBean> {

    Context context;
    TextView mCoursesName;
    LottieAnimationView ivCoursesPlaying;
    TextView mCoursesStatus;
    CircleImageView mTeacherAvatar;
    CircleImageView mAssistantAvatar;
    TextView mTeacherName;
    TextView mAssistantName;
    RelativeLayout learnSpeacker;
    RelativeLayout learnAssistant;

    public CoursesHolder(View rootView) {
        super(rootView);
        context = rootView.getContext();
        mCoursesName = rootView.findViewById(R.id.tv_courses_name);
        ivCoursesPlaying = rootView.findViewById(R.id.iv_courses_playing);
        mCoursesStatus = rootView.findViewById(R.id.tv_courses_status);
        mTeacherAvatar = rootView.findViewById(R.id.iv_courses_teacher);
        mAssistantAvatar = rootView.findViewById(R.id.iv_learn_assistant);
        mTeacherName = rootView.findViewById(R.id.tv_courses_teacher_name);
        mAssistantName = rootView.findViewById(R.id.tv_learn_assistant_name);
        learnSpeacker = rootView.findViewById(R.id.rl_courses_teacher);
        learnAssistant = rootView.findViewById(R.id.rl_learn_assistant);
    }

    @Override
    public void bindData(CoursesBean bean, int position) {
        // A null bean leaves the row showing whatever it was last bound to.
        if (bean == null) return;

        // Listeners are replaced on every bind, so they capture the current bean's ids.
        itemView.setOnClickListener(v -> {
            RoutePageUtil.startLearnDetail(v.getContext(), bean.getCourseId());
        });

        getView(R.id.rl_courses_teacher).setOnClickListener(v -> {
                    NavBean navBean = NavUtil.getNavBean("/h5/faculty/detail");
                    // The faculty page id comes from muserId; for muserId 42, "id=42" is added to
                    // "/h5/faculty/detail" by UrlUtil.addParams.
                    String url = UrlUtil.addParams("/h5/faculty/detail", "id=" + bean.getMuserId());
                    RoutePageUtil.navPage((Activity) v.getContext(), navBean, url, null);
                }
        );


        /*------ 课程名称 ------*/
        String subjectName = bean.getSubjectName();
        if (!ValidateUtil.isBlank(subjectName)) {
            // The subject is prefixed to the course name, and the first subjectName.length()
            // characters get a tag background. For subject "Math" and course "Algebra", the text
            // is "MathAlgebra" with characters 0 to 4 styled.
            mCoursesName.setText(TextSpannableUtil.getBgSP(subjectName + bean.getCourseName(), itemView.getContext().getResources().getColor(R.color.ldkt_common_tag_gray)
                    , itemView.getContext().getResources().getColor(R.color.ldkt_common_white), UiUtil.getDimension(R.dimen.ldkt_common_font_11), 0, subjectName.length()));
        } else {
            mCoursesName.setText(bean.getCourseName());
        }

        /*------ 课程状态 ------*/
        String courseState = bean.getCourseState();

        // Maps the state string to 0 to 4; any other string leaves -1. Only whether the value is 0
        // ("doing") affects anything below.
        int state = -1;
        switch (courseState) {
            case "doing":
                state = 0;
                break;
            case "end":
                state = 1;
                break;
            case "notStart":
                state = 2;
                break;
            case "notFinished":
                state = 3;
                break;
            case "drop":
                state = 4;
                break;
        }

        // 只有进行中的课程显示播放动画
        if (state != 0) {
            ivCoursesPlaying.setVisibility(View.GONE);
        } else {
            ivCoursesPlaying.setVisibility(View.VISIBLE);
        }

        /*------ 课程状态时间 ------*/
        String courseShowStatus = bean.getCourseShowStatus();
        mCoursesStatus.setText(courseShowStatus);
        // Statuses containing 今天 get one fixed text color and all others a second one. Both
        // branches set a color, so a reused row never keeps a stale one.
        if (courseShowStatus.contains("今天")) {
            mCoursesStatus.setTextColor(-41699);
        } else {
            mCoursesStatus.setTextColor(-7829368);
        }

        /*------ 老师 ------*/
        learnSpeacker.setVisibility(View.GONE);
        // Together with the line above, this hides both blocks first, so a block shows only when
        // this bean has a teacher of that type.
        learnAssistant.setVisibility(View.GONE);

        List<TeacherBean> teachers = bean.getTeachers();
        // Types other than SPEACKER and ASSISTANT are ignored. If several teachers share a type,
        // the last one's name and avatar win.
        for (TeacherBean teacher : teachers) {
            String type = teacher.getType();
            if (type.equals("SPEACKER")) {
                learnSpeacker.setVisibility(View.VISIBLE);
                mTeacherName.setText(teacher.getTeacherName());
                String headUrl = DomainUtil.getUploadFileUrl(teacher.getPhotoFile());
                // The avatar URL comes from DomainUtil.getUploadFileUrl. Glide shows the default
                // teacher image while loading and again if the load fails.
                Glide.with(mTeacherAvatar.getContext()).load(headUrl).placeholder(R.mipmap.ldkt_common_teacher_default).error(R.mipmap.ldkt_common_teacher_default).into(mTeacherAvatar);
            } else if (type.equals("ASSISTANT")) {
                learnAssistant.setVisibility(View.VISIBLE);
                mAssistantName.setText(teacher.getTeacherName());
                String headUrl = DomainUtil.getUploadFileUrl(teacher.getPhotoFile());
                Glide.with(mAssistantAvatar.getContext()).load(headUrl).placeholder(R.mipmap.ldkt_common_teacher_default).error(R.mipmap.ldkt_common_teacher_default).into(mAssistantAvatar);
            }
        }
    }
}
