/*
 * Runs the screen where a learner rates a course lesson's teacher with one to five stars, optional
 * tags and up to 200 characters of text, or views a rating already given. Intent extras read in
 * initView decide the mode, and loadData then asks the presenter either for the saved rating
 * (getComment) or for the tag lists of a new one (initComment). The matching success callback
 * fills the per-star tag lists and descriptions that showStar later reads. clickStar and
 * clickComit change only local state until the commit builds a parameter map for saveComment.
 * saveCommentSuccess then moves the screen into the same read-only state used for an existing
 * rating.
 */
package net.quatenex.netstudy.landing.course.comment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.image.IImageLoader;
import net.quatenex.netstudy.landing.base.utils.image.ImageLoader;
import net.quatenex.netstudy.landing.base.view.CircleImageView;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.base.watcher.MaxLengthWatcher;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.comment.adapter.CommentAdapter;
import net.quatenex.netstudy.landing.course.comment.bean.CommentTagBean;
import net.quatenex.netstudy.landing.course.comment.bean.CommentTagListBean;
import net.quatenex.netstudy.landing.course.response.GetCommentResponse;
import net.quatenex.netstudy.landing.course.response.InitCommentResponse;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

@Route(path = "/landingCourse/comment")
public class CommentActivity extends BaseActivity<ICommentView, CommentPresenter> implements ICommentView {

    @BindView(R2.id.nhv_comment)
    NativeHeaderView mHeader;
    @BindView(R2.id.tv_comment_remind)
    TextView mRemind;
    @BindView(R2.id.iv_comment_teacher)
    CircleImageView mTeacherAvatar;
    @BindView(R2.id.tv_comment_teacher_name)
    TextView mTeacherName;
    @BindView(R2.id.iv_comment_star1)
    ImageView mStar1;
    @BindView(R2.id.iv_comment_star2)
    ImageView mStar2;
    @BindView(R2.id.iv_comment_star3)
    ImageView mStar3;
    @BindView(R2.id.iv_comment_star4)
    ImageView mStar4;
    @BindView(R2.id.iv_comment_star5)
    ImageView mStar5;
    @BindView(R2.id.tv_comment_star_remind)
    TextView mStarRemind;
    @BindView(R2.id.comment_star_remind_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.et_comment)
    EditText etComment;
    @BindView(R2.id.tv_comment_number_remind)
    TextView tvNumberRemind;
    @BindView(R2.id.tv_comment_commit)
    TextView mCommit;
    /**
     * Identify the course and lesson for every request. Both come from the intent and default to 0
     * when the extra is missing.
     */
    private long courseId;
    private int seq;
    /**
     * When true the screen is read-only: star taps are ignored, the text box is disabled and the
     * commit button is hidden. saveCommentSuccess flips it to true after a successful submit.
     */
    private boolean hasComment;
    /**
     * mil, sign and userId are read from the intent only when no rating exists yet. Otherwise they
     * stay 0 or null, and they are passed unchanged to initComment and saveComment.
     */
    private long mil;
    private String sign;
    /**
     * Tag choices for each star count, shown by showStar. initCommentSuccess fills all five lists;
     * getCommentSuccess fills only the list for the saved rating.
     */
    private List<CommentTagBean> oneStarList;
    private List<CommentTagBean> twoStarList;
    private List<CommentTagBean> threeStarList;
    private List<CommentTagBean> fourStarList;
    private List<CommentTagBean> fiveStarList;
    private long userId;
    /**
     * Default description for each star count, indexed by stars minus one. Both success callbacks
     * overwrite entries with descriptions from the server.
     */
    private String[] starRemind = {"极差，课程很糟糕", "差评，课程较差", "中评，课程很一般", "满意，课程还可以", "推荐，课程非常棒"};
    /**
     * Last star count passed to showStar and sent as "starNum" on commit. It stays 0 until a star
     * is shown.
     */
    private int starNum;
    private CommentAdapter adapter;

    @Override
    protected CommentPresenter createPresenter() {
        return new CommentPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_comment;
    }

    /**
     * Reads the intent, sets up the header, tag grid and character counter, then picks the edit or
     * read-only layout. The adapter is created before hasComment can change, so saveCommentSuccess
     * must update it separately.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        courseId = intent.getLongExtra("courseId", 0);
        seq = intent.getIntExtra("courseSeq", 0);
        hasComment = intent.getBooleanExtra("hasComment", false);
        if (!hasComment) {
            mil = intent.getLongExtra("mil", 0);
            sign = intent.getStringExtra("sign");
            userId = intent.getLongExtra("userId", 0);
        }
        mHeader.createTitle(getString(R.string.ldkt_course_header_comment));
        mHeader.createBack();
        mHeader.createBottomUnderline();
        initRecyclerView();

        // The counter is refreshed before the parent watcher runs, so it shows the text length at
        // that moment; for example, 37 characters display "37/200".
        etComment.addTextChangedListener(new MaxLengthWatcher(200, etComment) {
            @Override
            public void afterTextChanged(Editable s) {
                tvNumberRemind.setText(String.format("%d/200", s.length()));
                super.afterTextChanged(s);
            }
        });

        if (hasComment) {
            etComment.setEnabled(false);
            mCommit.setVisibility(View.GONE);
            tvNumberRemind.setVisibility(View.GONE);
            mRemind.setText(R.string.ldkt_course_comment_finish);
        } else {
            mRemind.setText(R.string.ldkt_course_comment_doing);
        }
    }

    /**
     * Tags are laid out three per row. The adapter receives hasComment so that it can treat tags
     * as fixed for an existing rating.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CommentAdapter(R.layout.ldkt_course_item_comment, hasComment);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The network request depends on the mode: an existing rating is fetched for display,
     * otherwise the tag sets for a new rating are loaded with the signed credentials from the
     * intent.
     */
    @Override
    public void loadData() {
        if (hasComment) {
            mPresenter.getComment(courseId, seq);
        } else {
            mPresenter.initComment(courseId, seq, mil, sign, userId);
        }
    }


    /**
     * Builds the save request from the current screen state. Content and tagIds are added only
     * when non-empty; the other keys are always sent, even if starNum is still 0.
     */
    @SingleClick
    @OnClick({R2.id.tv_comment_commit})
    public void clickComit(View view) {
        //课程标签id拼接
        StringBuilder tagIds = new StringBuilder();
        for (CommentTagBean bean : adapter.getData()) {
            if (bean.isUserChoose()) {
                tagIds.append(bean.getId()).append(",");
            }
        }

        Map<String, Object> map = new HashMap<>();
        String content = etComment.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        map.put("courseId", courseId);
        map.put("courseSeq", seq);
        map.put("mil", mil);
        map.put("sign", sign);
        map.put("starNum", starNum);

        // Removes the trailing comma left by the loop; for example, selected ids 3 and 7 give
        // "3,7," and send "3,7".
        if (!TextUtils.isEmpty(tagIds.toString())) {
            String tagIdss=tagIds.toString().substring(0,tagIds.toString().length()-1);
            map.put("tagIds", tagIdss);
        }

        map.put("userId", userId);
        // The loading indicator started here is ended by saveCommentSuccess or saveCommentFail.
        LoadingUtil.getInstance(this).startLoading("保存中...");
        mPresenter.saveComment(map);
    }

    /**
     * Maps the tapped star view to a count and a matching hint text. It also enables the commit
     * button, so a star choice comes before commit is usable.
     */
    @SingleClick
    @OnClick({R2.id.iv_comment_star1, R2.id.iv_comment_star2, R2.id.iv_comment_star3, R2.id.iv_comment_star4, R2.id.iv_comment_star5})
    public void clickStar(View view) {
        if (hasComment) {
            return;
        }
        mCommit.setEnabled(true);
        if (view.getId() == R.id.iv_comment_star1) {
            showStar(1);
            etComment.setHint("请给老师提提建议吧~");
        } else if (view.getId() == R.id.iv_comment_star2) {
            showStar(2);
            etComment.setHint("请给老师提提建议吧~");
        } else if (view.getId() == R.id.iv_comment_star3) {
            showStar(3);
            etComment.setHint("一句话分享你的课后感想，让老师感受到你的认真努力喔~");
        } else if (view.getId() == R.id.iv_comment_star4) {
            showStar(4);
            etComment.setHint("用一句话来赞美下辛勤上课的老师吧~");
        } else if (view.getId() == R.id.iv_comment_star5) {
            showStar(5);
            etComment.setHint("用一句话来赞美下辛勤上课的老师吧~");
        }
    }

    /**
     * Expects num from 1 to 5, because the description is read at num - 1. For num = 3, stars 1 to
     * 3 turn gold, stars 4 and 5 turn grey, the text becomes starRemind[2], and the grid shows
     * threeStarList.
     */
    public void showStar(int num) {
        starNum = num;
        mStar1.setImageResource(num >= 1 ? R.mipmap.ldkt_course_ic_star_gold : R.mipmap.ldkt_course_ic_star_grey);
        mStar2.setImageResource(num >= 2 ? R.mipmap.ldkt_course_ic_star_gold : R.mipmap.ldkt_course_ic_star_grey);
        mStar3.setImageResource(num >= 3 ? R.mipmap.ldkt_course_ic_star_gold : R.mipmap.ldkt_course_ic_star_grey);
        mStar4.setImageResource(num >= 4 ? R.mipmap.ldkt_course_ic_star_gold : R.mipmap.ldkt_course_ic_star_grey);
        mStar5.setImageResource(num >= 5 ? R.mipmap.ldkt_course_ic_star_gold : R.mipmap.ldkt_course_ic_star_grey);
        mStarRemind.setText(starRemind[num - 1]);
        switch (num) {
            case 1:
                adapter.setNewData(oneStarList);
                break;
            case 2:
                adapter.setNewData(twoStarList);
                break;
            case 3:
                adapter.setNewData(threeStarList);
                break;
            case 4:
                adapter.setNewData(fourStarList);
                break;
            case 5:
                adapter.setNewData(fiveStarList);
                break;
            default:
                adapter.setNewData(null);
                break;
        }
    }

    /**
     * Shows a saved rating. The star label is matched against the five fixed strings, and only
     * that star's tag list and description are replaced before showStar redraws. A label outside
     * those five leaves the stars unchanged.
     */
    @Override
    public void getCommentSuccess(GetCommentResponse.DataBean bean) {
        mTeacherName.setText(bean.getTeacherName());
        ImageLoader.getImageLoader().loadStorage(mTeacherAvatar, DomainUtil.getUploadFileUrl(bean.getTeacherAvatar()),
                new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                        net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));

        String content = bean.getContent();
        if (TextUtils.isEmpty(content)) {
            etComment.setHint("暂没有对老师的评价");
        } else {
            etComment.setText(content);
        }
        switch (bean.getStarNum()) {
            case "ONE_STAR":
                oneStarList = bean.getStarNumTagList();
                starRemind[0] = bean.getStarNumDescrip();
                showStar(1);
                break;
            case "TWO_STAR":
                twoStarList = bean.getStarNumTagList();
                starRemind[1] = bean.getStarNumDescrip();
                showStar(2);
                break;
            case "THREE_STAR":
                threeStarList = bean.getStarNumTagList();
                starRemind[2] = bean.getStarNumDescrip();
                showStar(3);
                break;
            case "FOUR_STAR":
                fourStarList = bean.getStarNumTagList();
                starRemind[3] = bean.getStarNumDescrip();
                showStar(4);
                break;
            case "FIVE_STAR":
                fiveStarList = bean.getStarNumTagList();
                starRemind[4] = bean.getStarNumDescrip();
                showStar(5);
                break;
        }
    }

    /**
     * Loads the data for a new rating. No stars are drawn here; the tag grid stays empty until the
     * user taps a star.
     */
    @Override
    public void initCommentSuccess(InitCommentResponse.DataBean bean) {
        mTeacherName.setText(bean.getTeacherName());
        ImageLoader.getImageLoader().loadStorage(mTeacherAvatar, DomainUtil.getUploadFileUrl(bean.getTeacherAvatar()),
                new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                        net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));

        CommentTagListBean starTags = bean.getStarTags();

        oneStarList = starTags.getOneStarList();
        twoStarList = starTags.getTwoStarList();
        threeStarList = starTags.getThreeStarList();
        fourStarList = starTags.getFourStarList();
        fiveStarList = starTags.getFiveStarList();

        // Each star's description comes from the first tag of its list, so every list must contain
        // at least one entry.
        starRemind[0] = oneStarList.get(0).getStarNumDescrip();
        starRemind[1] = twoStarList.get(0).getStarNumDescrip();
        starRemind[2] = threeStarList.get(0).getStarNumDescrip();
        starRemind[3] = fourStarList.get(0).getStarNumDescrip();
        starRemind[4] = fiveStarList.get(0).getStarNumDescrip();

    }

    @Override
    public void getCommentFail(String errMsg) {
        ToastUtil.showError(this, errMsg);
    }

    @Override
    public void initCommentFail(String errMsg) {
        ToastUtil.showError(this, errMsg);
    }

    /**
     * Ends the loading started by clickComit and switches to the same read-only state that
     * initView sets up for an existing rating. The adapter is also told, because it captured the
     * old flag when it was created.
     */
    @Override
    public void saveCommentSuccess() {
        LoadingUtil.getInstance(this).endLoading();
        ToastUtil.showSuccess(this, "提交成功");
        mCommit.setVisibility(View.GONE);
        mRemind.setText(R.string.ldkt_course_comment_finish);
        hasComment = true;
        etComment.setEnabled(false);
        adapter.setHasComment(hasComment);
        tvNumberRemind.setVisibility(View.GONE);
    }

    /**
     * Only the loading indicator is ended and the error shown; the input stays editable so the
     * user can submit again.
     */
    @Override
    public void saveCommentFail(String errMsg) {
        LoadingUtil.getInstance(this).endLoading();
        ToastUtil.showError(this, errMsg);
    }
}
