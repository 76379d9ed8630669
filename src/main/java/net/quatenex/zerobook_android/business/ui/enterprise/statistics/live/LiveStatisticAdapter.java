/*
 * Binds LiveRecordBean rows into a list of live-course records. convert shows a date header only
 * when a row's day differs from the previous row in mData, fits the course name plus its sequence
 * tip into at most two lines by measuring text width, and toggles the earnest-degree views by
 * isTeacher. A row click picks a detail page from the course type and opens it with the course id
 * appended.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.live;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveRecordBean;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class LiveStatisticAdapter extends BaseQuickAdapter<LiveRecordBean, BaseViewHolder> {
    /**
     * Set only through the two-argument constructor; when true, the earnest-degree value is hidden
     * and so is its reminder.
     */
    private boolean isTeacher = false;

    public LiveStatisticAdapter(int layoutResId) {
        super(layoutResId);
    }

    public LiveStatisticAdapter(int layoutResId, boolean isTeacher) {
        super(layoutResId);
        this.isTeacher = isTeacher;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LiveRecordBean item) {
        // A fresh listener is set on each bind, replacing the old one, so a recycled row opens the
        // item it currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) return;
                if (v.getId() == R.id.fl_live_statistic_learn_record_date) return;
                String courseType = item.getCourseType();
                String href = "";
                if (TextUtils.isEmpty(courseType)) {
                    show("课程正在维护，请稍后再试。", v);
                    return;
                } else if (courseType.equals("OPEN")) {
                    href = "/courseDetail.htm";
                } else if (courseType.equals("CORP")) {
                    href = "/classroom/internalTrainDetail.htm";
                } else {
                    show("课程正在维护，请稍后再试。", v);
                    return;
                }
                long id = item.getCourseId();
                NavEntity navBean = NavUtil.getNavBean(href);
                // The nav entry is looked up with the bare path first, because href is overwritten
                // here with the full page URL plus courseId.
                href = UrlUtil.addParams(ZerobookUtil.getPage(href), "courseId=" + id);
                PageUtil.startActivity(mContext, navBean, href);
            }
        });
        // LiveRecordBean does not override equals, so indexOf finds this exact instance; the
        // header check and the time text both use this position.
        int position = mData.indexOf(item);
        long date = item.getCourseTimeBeginTime();
        String dateDay = FormatUtil.longToDate("yyyy年MM月dd日", date);
        // A header shows for the first row or when the previous row's formatted day differs: rows
        // on days A, A, B get headers on rows 0 and 2.
        boolean show = position == 0 || !FormatUtil.longToDate("yyyy年MM月dd日", mData.get(position - 1).getCourseTimeBeginTime()).equals(dateDay);
        helper.setGone(R.id.fl_live_statistic_learn_record_date, show);
        if (show) {
            String formatYear = "yyyy年";
            String nowYear = FormatUtil.longToDate(formatYear, System.currentTimeMillis());
            String dateYear = FormatUtil.longToDate(formatYear, date);

            if (nowYear.equals(dateYear)) {
                helper.setText(R.id.tv_live_statistic_learn_record_date, FormatUtil.longToDate("MM月dd日", date));
            } else {
                helper.setText(R.id.tv_live_statistic_learn_record_date, FormatUtil.longToDate("yyyy年MM月dd日", date));
            }
        }
        helper.setText(R.id.tv_live_statistic_learn_record_time, FormatUtil.longToDate("HH:mm", mData.get(position).getCourseTimeBeginTime()));
        if (TextUtils.isEmpty(item.getSeqStr())) {
            helper.setText(R.id.tv_live_statistic_learn_record_course_name, item.getCourseName());
        } else {
            String seqTip = "(" + item.getSeqStr() + ")";
            String courseName = item.getCourseName();

            TextView textView = helper.getView(R.id.tv_live_statistic_learn_record_course_name);
            TextPaint paint = textView.getPaint();
            float textWidth = paint.measureText(courseName + seqTip);
            // 260 dp in pixels is treated as the width of one text line; the title may use up to
            // two.
            int DESIRED_MAX_LENGTH = UIUtil.dip2px(15 + 245, textView.getContext());

            if (textWidth <= 2 * DESIRED_MAX_LENGTH) {
                textView.setText(courseName + seqTip);
            } else {
                // Text is too wide for two lines: find where the first line ends,
                // then cut the second line so that "..." and the sequence tip still fit.
                int start = 0, end = 0;
                char[] charArr = courseName.toCharArray();
                // Finds start, the count of name characters that fill the first line: the i whose
                // prefix fits while one more character does not. If no i qualifies, start stays 0.
                for (int i = 0; i < charArr.length; i++) {
                    float measureText = paint.measureText(charArr, 0, i);
                    float measureText1 = measureText;
                    if (i + 1 < charArr.length) {
                        measureText1 = paint.measureText(charArr, 0, i + 1);
                    }
                    if (measureText <= DESIRED_MAX_LENGTH && measureText1 > DESIRED_MAX_LENGTH) {
                        start = i;
                        break;
                    }
                }
                // Room reserved on the second line for the ellipsis and the tip.
                float rubbish = paint.measureText("..." + seqTip);

                // Scans back for the largest end whose second-line slice, characters from start up
                // to end, fits in the line width minus that reserve. With a 100 px line, a 30 px
                // reserve and start 12, that slice must measure at most 70 px; if none fits, end
                // stays 0 and only the ellipsis and tip remain.
                for (int i = charArr.length - 1; i > 0; i--) {
                    float measureText1 = paint.measureText(charArr, start, i - start);
                    if (measureText1 <= DESIRED_MAX_LENGTH - rubbish) {
                        end = i;
                        break;
                    }
                }
                String resultText = courseName.substring(0, end) + "..." + seqTip;
                textView.setText(resultText);
            }
        }

        if (isTeacher) {
            helper.setGone(R.id.tv_live_statistic_learn_record_earnest_degree, false);
        } else {
            helper.setGone(R.id.tv_live_statistic_learn_record_earnest_degree, true);
            helper.setText(R.id.tv_live_statistic_learn_record_earnest_degree, item.getSeriousRateStr());
        }
        // setGone shows the view when its flag is true, so the reminder appears only for
        // non-teachers.
        helper.setGone(R.id.tv_live_statistic_learn_record_earnest_degree_remind, !isTeacher);
    }

    private void show(String msg, View view) {
        if (view == null) return;
        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
