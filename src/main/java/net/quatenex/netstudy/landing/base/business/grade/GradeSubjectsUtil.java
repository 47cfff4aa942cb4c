/*
 * Loads the grade-and-subject catalogue for a screen, settles which grade the user is in, and
 * reports the result through one static GradeInfoListener. initGradeInfo resets the shared static
 * state and requests the catalogue over the network. On failure it reads the cached JSON file,
 * then the bundled "grade.json" asset. dealGradeInfo or the asset loader fills beanList and the
 * summer and update flags, then calls initGradeDialog. That method builds name and code lookups
 * and then keeps the stored grade, promotes it, offers an upgrade dialog or opens the grade
 * picker. All state is static, so the listener must be set before results arrive.
 */
package net.quatenex.netstudy.landing.base.business.grade;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.tool.interfaces.CommonCallBack;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.DateUtils;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import net.quatenex.netstudy.tool.uitls.ThreadUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class GradeSubjectsUtil {
    private static final String SAVE_PATH = "/file/grade_subjects.json";
    private static GradeInfoListener listener;
    /**
     * Set to true only when the upgrade dialog is shown; it is handed to listener.showNotice so
     * the caller knows a grade change was offered.
     */
    private static boolean changeGrade;
    private static Activity activity;
    private static BaseFragment basefragment;
    private static String gradecode;
    private static String gradename;
    /**
     * Maps a grade code to that grade's subjects; the extra key "-1" holds the subjects of every
     * included grade, concatenated in catalogue order.
     */
    private static HashMap<String, List<GradeSelectBean.GradeSubjectBean.ChildsBean.SubjectsBean>> gradeCode2Subjects;
    /**
     * Maps a grade name to its child entry, plus a "全部" pseudo-entry with code "-1"; initFragment
     * requires the chosen name to be a key here.
     */
    private static HashMap<String, GradeSelectBean.GradeSubjectBean.ChildsBean> gradeName2Code;
    /**
     * Filled with the same entries as gradeName2Code; it is read when storing the code of a
     * successor grade under "summer_grade_name".
     */
    private static HashMap<String, GradeSelectBean.GradeSubjectBean.ChildsBean> gradeName2NextCode;
    /**
     * Top-level catalogue groups from the latest load; each load replaces the list rather than
     * merging into it.
     */
    private static List<GradeSelectBean.GradeSubjectBean> beanList;
    /**
     * When true, every child grade is included in the lookups; otherwise only children whose
     * summer type is "NO" (case-insensitive).
     */
    private static boolean isSummer;
    /**
     * Comes from the catalogue and gates every automatic grade promotion and the upgrade prompt.
     */
    private static boolean needUpdate;

    public GradeSubjectsUtil() {

    }

    public static void setGradeInfoListener(GradeInfoListener gradeInfoListener) {
        listener = gradeInfoListener;
    }

    /**
     * The fragment is cast to BaseFragment, so any other Fragment type throws ClassCastException
     * here. getfiedname and gradecode are the previously stored grade, and both must be non-empty
     * for initGradeDialog to keep it instead of opening the picker.
     */
    public static void initGradeInfo(Fragment frag, String getfiedname, String lastChooseGrade, String gradecode, boolean needPlace) {
        if (frag == null) {
            throw new IllegalArgumentException("初始化fragment失败！");
        } else {
            gradename = null;
            GradeSubjectsUtil.gradecode = null;
            changeGrade = false;
            isSummer = false;
            needUpdate = false;
            beanList = new ArrayList();
            basefragment = (BaseFragment) frag;
            activity = frag.getActivity();
            gradename = getfiedname;
            GradeSubjectsUtil.gradecode = gradecode;
            // The value sent as the lastChooseGrade query parameter. It is blank when no grade is
            // stored, and a fixed default date when a grade is stored but no choice date was
            // saved.
            String summerGrade = UserDataUtil.getData("last_choose_grade");
            if (ValidateUtil.isBlank(getfiedname)) {
                summerGrade = "";
            } else if (ValidateUtil.isBlank(summerGrade)) {
                summerGrade = "2019-05-01";
            }

            // Network first; on failure the cached file written by loadGrade is tried, and if
            // reading or parsing it throws, the bundled asset is used.
            loadGradeSubjects(true, summerGrade, new GradeSubjectsUtilListener() {
                public void gradeSubjects(GradeSelectBean.GradeBean category) {
                    GradeSubjectsUtil.dealGradeInfo(category, needPlace);
                }

                public void requestFail(Exception e) {
                    try {
                        String json = FileUtil.readFileByLines("/file/grade_subjects.json");
                        GradeSelectBean.GradeBean bean = (new Gson()).fromJson(json, GradeSelectBean.GradeBean.class);
                        GradeSubjectsUtil.dealGradeInfo(bean, needPlace);
                    } catch (Exception readException) {
                        readException.printStackTrace();
                        GradeSubjectsUtil.getAssetGradeInfo(needPlace);
                    }

                }
            });
        }
    }

    /**
     * Catalogue processing is shared by the network and cache paths. A null catalogue, an empty
     * data list or any exception thrown while reading it or building the dialog sends control to
     * the asset loader.
     */
    private static void dealGradeInfo(GradeSelectBean.GradeBean category, boolean needPlace) {
        if (!ValidateUtil.isEmpty(beanList)) {
            beanList.clear();
        }

        if (category == null) {
            getAssetGradeInfo(needPlace);
        } else {
            try {
                beanList = category.getData();
                isSummer = category.isIsSummer();
                needUpdate = category.isNeedUpdate();
                if (ValidateUtil.isEmpty(beanList)) {
                    getAssetGradeInfo(needPlace);
                } else {
                    initGradeDialog(needPlace);
                }

            } catch (Exception e) {
                getAssetGradeInfo(needPlace);
            }
        }
    }

    /**
     * Runs the read through ThreadUtil.schedule, sizes the buffer from available() and reads once.
     * It parses and stores the results on that task, then posts to the UI thread before building
     * lookups or dialogs. A missing or empty asset reports onGradeFail.
     */
    private static void getAssetGradeInfo(final boolean needPlace) {
        ThreadUtil.schedule(new Runnable() {
            private String json;

            public void run() {
                try {
                    InputStream open = GradeSubjectsUtil.activity.getAssets().open("grade.json");
                    int length = open.available();
                    byte[] buffer = new byte[length];
                    open.read(buffer);
                    this.json = new String(buffer, "utf-8");
                    open.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(this.json)) {
                    ToastUtil.showError(GradeSubjectsUtil.activity, "年级获取失败!!");
                    if (GradeSubjectsUtil.listener != null) {
                        GradeSubjectsUtil.listener.onGradeFail();
                    }
                } else {
                    GradeSelectBean.GradeBean category = (new Gson()).fromJson(this.json, GradeSelectBean.GradeBean.class);
                    GradeSubjectsUtil.beanList = category.getData();
                    GradeSubjectsUtil.isSummer = category.isIsSummer();
                    GradeSubjectsUtil.needUpdate = category.isNeedUpdate();
                    GradeSubjectsUtil.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (ValidateUtil.isEmpty(GradeSubjectsUtil.beanList)) {
                                ToastUtil.showError(GradeSubjectsUtil.activity, "年级获取失败");
                                if (GradeSubjectsUtil.listener != null) {
                                    GradeSubjectsUtil.listener.onGradeFail();
                                }
                            } else {
                                GradeSubjectsUtil.initGradeDialog(needPlace);
                            }

                        }
                    });
                }

            }
        });
    }

    /**
     * Hides the fragment's progress indicator first, so it is dismissed on both the failure and
     * success paths.
     */
    private static void initGradeDialog(boolean needPlace) {
        if (basefragment != null) {
            basefragment.hideProgress();
        }

        if (ValidateUtil.isEmpty(beanList)) {
            ToastUtil.showError(activity, "解析年级失败");
            if (listener != null) {
                listener.onGradeFail();
            }

        } else {
            gradeName2Code = new HashMap();
            gradeName2NextCode = new HashMap();
            gradeCode2Subjects = new HashMap();
            // Pseudo-grade "全部" with code "-1" stands for all grades; its subject list is
            // myAllSubjects, filled in the loop below.
            GradeSelectBean.GradeSubjectBean.ChildsBean allGradeInfo = new GradeSelectBean.GradeSubjectBean.ChildsBean();
            allGradeInfo.setGradeCode("-1");
            gradeName2Code.put("全部", allGradeInfo);
            gradeName2NextCode.put("全部", allGradeInfo);
            List<GradeSelectBean.GradeSubjectBean.ChildsBean.SubjectsBean> myAllSubjects = new ArrayList();
            // nextGrade starts as a successor code saved by an earlier promotion. If none was
            // saved, it is taken from the next code of the child whose name equals the stored
            // grade name.
            String nextGrade = UserDataUtil.getData("summer_grade_name");
            String gradeNameNext = null;

            for (int i = 0; i < beanList.size(); ++i) {
                GradeSelectBean.GradeSubjectBean gradeSubjectBean = beanList.get(i);
                List<GradeSelectBean.GradeSubjectBean.ChildsBean> childsBeans = gradeSubjectBean.getChilds();
                if (childsBeans != null) {
                    for (int j = 0; j < childsBeans.size(); ++j) {
                        GradeSelectBean.GradeSubjectBean.ChildsBean childsBean = childsBeans.get(j);
                        // The same three lookups are filled in both branches. When names or codes
                        // repeat, the later child overwrites the earlier entry, while
                        // myAllSubjects keeps every copy of the subjects.
                        if (isSummer) {
                            gradeName2Code.put(childsBean.getGradeName(), childsBean);
                            gradeName2NextCode.put(childsBean.getGradeName(), childsBean);
                            gradeCode2Subjects.put(childsBean.getGradeCode(), childsBean.getSubjects());
                            myAllSubjects.addAll(childsBean.getSubjects());
                        } else if ("NO".equalsIgnoreCase(childsBean.getSummerType())) {
                            gradeName2Code.put(childsBean.getGradeName(), childsBean);
                            gradeName2NextCode.put(childsBean.getGradeName(), childsBean);
                            gradeCode2Subjects.put(childsBean.getGradeCode(), childsBean.getSubjects());
                            myAllSubjects.addAll(childsBean.getSubjects());
                        }

                        // Successor detection only runs when a grade name is stored; gradeNameNext
                        // stays null otherwise, which blocks every promotion below.
                        if (!TextUtils.isEmpty(gradename)) {
                            if (TextUtils.isEmpty(nextGrade) && gradename.equals(childsBean.getGradeName())) {
                                nextGrade = childsBean.getNextCode();
                            }

                            // This search covers only children included in the lookups above. So
                            // gradeNameNext always names a grade that is selectable.
                            if (!TextUtils.isEmpty(nextGrade) && nextGrade.equals(childsBean.getGradeCode())
                                    && (isSummer || "NO".equalsIgnoreCase(childsBean.getSummerType()))) {
                                gradeNameNext = childsBean.getGradeName();
                            }
                        }
                    }
                }
            }

            // Registered after the loop so the "-1" entry holds the subjects of all included
            // grades.
            gradeCode2Subjects.put("-1", myAllSubjects);
            // A missing stored name or code skips straight to the automatic grade picker.
            if (!TextUtils.isEmpty(gradename) && !TextUtils.isEmpty(gradecode)) {
                if (!ValidateUtil.isEmpty(gradeName2Code) && !ValidateUtil.isEmpty(gradeCode2Subjects)) {
                    // Example: stored "新初一", needUpdate true and a successor found, so the user
                    // moves to "初一". That grade's code is saved as the successor and today's date
                    // as the last choice. If any condition fails, the stored grade is kept.
                    if (gradename.equalsIgnoreCase("新初一")) {
                        if (ValidateUtil.isBlank(nextGrade) || ValidateUtil.isBlank(gradeNameNext) || !needUpdate) {
                            initFragment(gradename, needPlace);
                        } else {
                            gradeChangeFragment("初一", needPlace);
                            UserDataUtil.setData("summer_grade_name", gradeName2NextCode.get("初一").getGradeCode());
                            UserDataUtil.setData("last_choose_grade", DateUtils.getYYYYMMdd("yyyy-MM-dd", System.currentTimeMillis()));
                        }
                    } else if (gradename.equalsIgnoreCase("新高一")) {
                        if (ValidateUtil.isBlank(nextGrade) || ValidateUtil.isBlank(gradeNameNext) || !needUpdate) {
                            initFragment(gradename, needPlace);
                        } else {
                            gradeChangeFragment("高一", needPlace);
                            UserDataUtil.setData("summer_grade_name", gradeName2NextCode.get("高一").getGradeCode());
                            UserDataUtil.setData("last_choose_grade", DateUtils.getYYYYMMdd("yyyy-MM-dd", System.currentTimeMillis()));
                        }
                    } else {
                        // For other grades, the stored grade is applied first; the promotion is
                        // only offered through a dialog, and changeGrade records that it was
                        // shown.
                        initFragment(gradename, needPlace);
                        if (!ValidateUtil.isBlank(nextGrade) && !ValidateUtil.isBlank(gradeNameNext) && needUpdate) {
                            changeGrade = true;
                            GradeSelectUtil.showGradeUpDialog(activity, gradeNameNext, new CommonCallBack() {
                                // Any answer records today's date. "changeGrade" opens the full
                                // picker with the summer flag false. Any other non-empty value is
                                // taken as the target grade name, and its code is saved as the
                                // successor.
                                public void back(String common, View v) {
                                    UserDataUtil.setData("last_choose_grade", DateUtils.getYYYYMMdd("yyyy-MM-dd", System.currentTimeMillis()));
                                    if (!TextUtils.isEmpty(common)) {
                                        if ("changeGrade".equals(common)) {
                                            GradeSelectUtil.showGradeSelectDialog(GradeSubjectsUtil.activity, false, GradeSubjectsUtil.gradename, GradeSubjectsUtil.beanList, false, bean -> {
                                                if (bean != null) {
                                                    GradeSubjectsUtil.gradeChangeFragment(bean.getGradeName(), needPlace);
                                                }

                                            }, needPlace);
                                        } else {
                                            GradeSubjectsUtil.gradeChangeFragment(common, needPlace);
                                            UserDataUtil.setData("summer_grade_name", GradeSubjectsUtil.gradeName2NextCode.get(common).getGradeCode());
                                        }
                                    }

                                }
                            });
                        }
                    }

                    // Runs after every branch above, so showNotice fires once per successful
                    // initGradeDialog, whether or not a promotion happened.
                    if (listener != null) {
                        listener.showNotice(changeGrade);
                    }

                } else {
                    ToastUtil.showError(activity, "解析年级失败!");
                    if (listener != null) {
                        listener.onGradeFail();
                    }

                }
            } else {
                showSelectGrade(true, needPlace);
            }
        }
    }

    /**
     * The name must be a key of gradeName2Code; an unknown name makes the lookup return null and
     * the call throws. gradecode becomes "parentCode,containCode". For example, parent "1" and
     * contain "5" store "name#code#1,5" under "agency_grade_name". A grade with no subjects opens
     * the non-automatic picker instead of reporting success.
     */
    public static void initFragment(String getfiedname, boolean needPlace) {
        if (!TextUtils.isEmpty(getfiedname)) {
            gradename = getfiedname;
            String gradeCode = gradeName2Code.get(gradename).getGradeCode();
            gradecode = gradeName2Code.get(gradename).getParentCode() + "," + gradeName2Code.get(gradename).getContainCode();
            List<GradeSelectBean.GradeSubjectBean.ChildsBean.SubjectsBean> subjectMap = gradeCode2Subjects.get(gradeCode);
            if (!TextUtils.isEmpty(gradename) && !ValidateUtil.isEmpty(subjectMap)) {
                UserDataUtil.setData("agency_grade_name", gradename + "#" + gradeCode + "#" + gradecode);
                if (listener != null) {
                    listener.onGradeSuccess(subjectMap, gradename, gradeCode);
                }

            } else {
                showSelectGrade(false, needPlace);
            }
        }
    }

    /**
     * With isAuto, GradeManager.dialogMap marks "selectgrade" as "show" while the picker is open
     * and "hide" once a grade is picked. The pick applies the grade, broadcasts the change and
     * records today's date.
     */
    public static void showSelectGrade(boolean isAuto, boolean needPlace) {
        if (ValidateUtil.isEmpty(beanList)) {
            ToastUtil.showError(activity, "年级获取失败!");
            if (listener != null) {
                listener.onGradeFail();
            }

        } else {
            if (isAuto) {
                GradeManager.dialogMap.put("selectgrade", "show");
            }

            GradeSelectUtil.showGradeSelectDialog(activity, isAuto, gradename, beanList, isSummer, bean -> {
                gradeChangeFragment(bean.getGradeName(), needPlace);
                UserDataUtil.setData("last_choose_grade", DateUtils.getYYYYMMdd("yyyy-MM-dd", System.currentTimeMillis()));
                if (isAuto) {
                    GradeManager.dialogMap.put("selectgrade", "hide");
                }

            }, needPlace);
        }
    }

    /**
     * The local broadcast is sent after initFragment returns, even when that call fell back to
     * opening the picker.
     */
    public static void gradeChangeFragment(String gradeNameNext, boolean needPlace) {
        initFragment(gradeNameNext, needPlace);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("net.quatenex.netstudy.receiver.change.grade"));
    }

    /**
     * From the network, the last-choice value is added as a query parameter. Otherwise a request
     * is made only when the cached file is blank, and without that parameter. A non-blank cache or
     * a read error calls neither listener method.
     */
    public static void loadGradeSubjects(boolean isFromNet, String lastChooseGrade, GradeSubjectsUtilListener fbcGradeSubjectsUtilListener) {
        String url = DomainUtil.getPage("/app/course/center/courseSubjectSort.htm");
        if (isFromNet) {
            url = UrlUtil.addParams(url, "lastChooseGrade=" + lastChooseGrade);
            loadGrade(url, fbcGradeSubjectsUtilListener);
        } else {
            try {
                String json = FileUtil.readFileByLines("/file/grade_subjects.json");
                if (ValidateUtil.isBlank(json)) {
                    loadGrade(url, fbcGradeSubjectsUtilListener);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * On success the catalogue is written to the cache file before being delivered. A failed write
     * is only printed, so delivery still happens. A null response is reported through requestFail.
     */
    public static void loadGrade(String url, final GradeSubjectsUtilListener fbcLivingCategoryUtilListener) {
        url = DomainUtil.getPage(url);
        BaseApiUtil.getBaseService().gradeSelect(url).subscribe(new BaseObserver<GradeSelectBean>() {
            public void onSuccess(GradeSelectBean gradeBean) {
                if (gradeBean != null) {
                    try {
                        FileUtil.saveFile((new Gson()).toJson(gradeBean.getData()), "/file/grade_subjects.json");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (fbcLivingCategoryUtilListener != null) {
                        fbcLivingCategoryUtilListener.gradeSubjects(gradeBean.getData());
                    }
                } else if (fbcLivingCategoryUtilListener != null) {
                    fbcLivingCategoryUtilListener.requestFail(new Exception("请求数据为空"));
                }

            }

            public void onError(HttpExceptionHandle.ResponeException e) {
                e.printStackTrace();
                if (fbcLivingCategoryUtilListener != null) {
                    fbcLivingCategoryUtilListener.requestFail(e);
                }

            }
        });
    }

    /**
     * Holds the value passed to initGradeInfo until initFragment runs, after which it is the
     * "parentCode,containCode" form.
     */
    public static String getGradecode() {
        return gradecode;
    }

    /**
     * Receives one outcome per request: the parsed catalogue, or the exception that stopped the
     * request.
     */
    public interface GradeSubjectsUtilListener {
        void gradeSubjects(GradeSelectBean.GradeBean gradeBean);

        void requestFail(Exception e);
    }

    /**
     * Callbacks for the screen: the subjects and identity of the applied grade, a failure to
     * obtain any usable catalogue, and whether an upgrade prompt was shown.
     */
    public interface GradeInfoListener {
        void onGradeSuccess(List<GradeSelectBean.GradeSubjectBean.ChildsBean.SubjectsBean> subjects, String gradeName, String gradeCode);

        void onGradeFail();

        void showNotice(boolean changeGrade);
    }
}
