/*
 * Builds the home screen's single scrolling list out of seven separately supplied bean lists: a
 * banner at position 0, then sort tiles, a live-course strip, column, suggestion, daily and video
 * sections each preceded by a title row, and a closing footer. updata stores whichever lists are
 * non-null, initPosition turns their sizes into start/end positions and a total count, and
 * getItemViewType maps each position back to a section through those fields. onCreateViewHolder
 * and onBindViewHolder dispatch on that type, binding by subtracting the section start, and
 * onAttachedToRecyclerView turns the type into a grid span. Until updata is first called, count is
 * 0 and the list shows nothing.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.ViewHolder.TitleViewHolder;
import net.quatenex.zerobook_android.bean.BannerBean;
import net.quatenex.zerobook_android.bean.CourseBean;
import net.quatenex.zerobook_android.bean.CourseSortBean;
import net.quatenex.zerobook_android.bean.IndexColumnBean;
import net.quatenex.zerobook_android.bean.RecentCoursesBean;
import net.quatenex.zerobook_android.bean.VodBean;
import net.quatenex.zerobook_android.bean.WeCourseBean;
import net.quatenex.zerobook_android.business.listener.ItemTitleClickListener;
import net.quatenex.zerobook_android.business.ui.activity.column.ColumnListActivity;
import net.quatenex.zerobook_android.business.ui.activity.courseList.CourseListActivity;
import net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder.BannerViewHolder;
import net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder.ColumnViewHolder;
import net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder.EveryDayViewHolder;
import net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder.HorizontalViewHolder;
import net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder.SortViewHolder;
import net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder.SuggestViewHolder;
import net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder.VideoViewHolder;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.HRecyclerView;
import net.quatenex.zerobook_android.enums.TitleTypeEnum;
import net.quatenex.zerobook_android.util.PageUtil;

public class IndexAdapter extends RecyclerView.Adapter {

    /**
     * Each list changes only through updata, where a null argument keeps the previous contents.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    private List<CourseSortBean> sortList = new ArrayList<>();
    private List<CourseBean> suggestList = new ArrayList<>();
    private List<IndexColumnBean> columnList = new ArrayList<>();
    private List<WeCourseBean> everyDayList = new ArrayList<>();
    private List<VodBean> videoList = new ArrayList<>();
    private List<RecentCoursesBean> liveList = new ArrayList<>();
    /**
     * Total row count, computed by initPosition; getItemCount returns it unchanged and the footer
     * is recognised as position count - 1.
     */
    private int count = 0;//总数

    private String TAG = "IndexAdapter";

    /**
     * Section boundaries in adapter positions, inclusive at both ends and filled by initPosition;
     * -1 marks an empty section, and since positions are never negative a -1 range or a liveStart
     * of -1 matches no row.
     */
    private int sortEnd = -1;
    private int suggestStart = -1;
    private int suggestEnd = -1;
    private int everyDayStart = -1;
    private int everyDayEnd = -1;
    private int videoStart = -1;
    private int videoEnd = -1;
    private int liveStart = -1;
    private int liveEnd = -1;
    private int columnStart = -1;
    private int columnEnd = -1;

    /*界面显示的item类型，类型 % 12 决定跨度*/
    private final int TYPE_ITEM_ONE = 1;
    private final int TYPE_ITEM_TWO = 2;
    private final int TYPE_ITEM_THREE = 3;
    private final int TYPE_ITEM_FOUR = 4;
    /**
     * Full-width types: 1, 25, 37, 49 and 61 all leave 1 under % 12 and so fill the row, while
     * their distinct values keep them apart in onCreateViewHolder.
     */
    private final int TYPE_ITEM_BANNER = 1;
    private final int TYPE_ITEM_VIDEO = 25;
    private final int TYPE_ITEM_LIVE = 37;
    private final int TYPE_ITEM_TITLE = 49;
    private final int TYPE_ITEM_END = 61;

    /**
     * Sort leaves 4 and takes 3 of 12 columns, four tiles per row; suggest, every-day and column
     * (14, 26, 38) leave 2 and take 6, two per row.
     */
    private final int TYPE_ITEM_SORT = 4;
    private final int TYPE_ITEM_SUGGEST = 14;
    private final int TYPE_ITEM_EVERY_DAY = 26;
    private final int TYPE_ITEM_COLUMN = 38;


    /**
     * 刷新数据
     */
    public void updata(List<BannerBean> bannerBean, List<CourseSortBean> courseSortBean, List<IndexColumnBean> indexColumnBean,
                       List<CourseBean> courseBean, List<WeCourseBean> weCourseBean, List<VodBean> vodBean, List<RecentCoursesBean> liveBean) {
        // A null argument leaves that stored list as it was, so callers can refresh some sections
        // and pass null for the rest; an empty list clears the section.
        if (bannerBean != null) {
            bannerList.clear();
            bannerList.addAll(bannerBean);
        }
        if (courseSortBean != null) {
            sortList.clear();
            sortList.addAll(courseSortBean);
        }
        if (indexColumnBean != null) {
            columnList.clear();
            columnList.addAll(indexColumnBean);
        }
        if (courseBean != null) {
            suggestList.clear();
            suggestList.addAll(courseBean);
        }
        if (weCourseBean != null) {
            everyDayList.clear();
            everyDayList.addAll(weCourseBean);
        }
        if (vodBean != null) {
            videoList.clear();
            videoList.addAll(vodBean);
        }
        if (liveBean != null) {
            liveList.clear();
            liveList.addAll(liveBean);
        }
        // Boundaries must be recomputed before notifyDataSetChanged, because the RecyclerView then
        // calls getItemCount and getItemViewType, which read count and the start/end fields.
        initPosition();
        notifyDataSetChanged();
    }

    //xml转成视图
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type alone picks the row view and holder; data is attached later in
        // onBindViewHolder.
        switch (i) {
            case TYPE_ITEM_BANNER: {
                View view = getView(R.layout.zb_home_item_banner, viewGroup);
                return new BannerViewHolder(view);
            }
            case TYPE_ITEM_SORT: {
                View view = getView(R.layout.zb_home_item_sort, viewGroup);
                return new SortViewHolder(view);
            }
            case TYPE_ITEM_SUGGEST: {
                View view = getView(R.layout.zb_home_item_suggest, viewGroup);
                return new SuggestViewHolder(view);
            }

            case TYPE_ITEM_LIVE: {
                // The live section is one full-width row holding its own horizontal HRecyclerView,
                // padded 12/10/12/12 dp and given the outer list through setParentRecycler;
                // HorizontalViewHolder later binds the whole liveList into it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                HRecyclerView recyclerView = new HRecyclerView(viewGroup.getContext());
                recyclerView.setPadding(UIUtil.dip2px(12, viewGroup.getContext()), UIUtil.dip2px(10, viewGroup.getContext()), UIUtil.dip2px(12, viewGroup.getContext()), UIUtil.dip2px(12, viewGroup.getContext()));
                recyclerView.setLayoutParams(layoutParams);
                recyclerView.setParentRecycler(viewGroup);
                return new HorizontalViewHolder(recyclerView);
            }
            case TYPE_ITEM_COLUMN: {
                View view = getView(R.layout.zb_home_item_column, viewGroup);
                return new ColumnViewHolder(view);
            }
            case TYPE_ITEM_EVERY_DAY: {
                View view = getView(R.layout.zb_home_item_every_day, viewGroup);
                return new EveryDayViewHolder(view);
            }
            case TYPE_ITEM_VIDEO: {
                View view = getView(R.layout.zb_home_item_video, viewGroup);
                return new VideoViewHolder(view);
            }
            case TYPE_ITEM_TITLE: {
                View view = getView(R.layout.zb_item_title, viewGroup);
                return new TitleViewHolder(view);
            }

            case TYPE_ITEM_END: {
                // Footer row built in code: a 40 dp high, centred LinearLayout holding one text
                // view, with the same layoutParams object applied to both.
                LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(40));
                layoutParams.setMargins(0, 0, 0, 0);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setLayoutParams(layoutParams);
                TextView textView = new TextView(viewGroup.getContext());
                textView.setText("— 已经到底啦 —");
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                linearLayout.addView(textView);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // footer; it has no bind step.
                return new RecyclerView.ViewHolder(linearLayout) {
                };
            }
            default:
                return null;

        }
    }

    /**
     * Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
     * parent's layout params still apply.
     */
    private View getView(int layout, ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The type is recomputed from the position, so each cast below matches the holder
        // onCreateViewHolder made for that same type.
        int type = getItemViewType(i);
        switch (type) {
            // The single banner row receives the whole bannerList, as the live row below receives
            // the whole liveList.
            case TYPE_ITEM_BANNER: {
                ((BannerViewHolder) viewHolder).bindData(bannerList);
                break;
            }
            // Sort tiles start at position 1, right after the banner, so position 1 maps to
            // sortList index 0.
            case TYPE_ITEM_SORT: {
                ((SortViewHolder) viewHolder).bindData(sortList.get(i - 1));
                break;
            }
            // Item positions become list indexes by subtracting the section start; with
            // suggestStart 16, position 18 binds suggestList index 2.
            case TYPE_ITEM_SUGGEST: {
                ((SuggestViewHolder) viewHolder).bindData(suggestList.get(i - suggestStart));
                break;
            }
            case TYPE_ITEM_LIVE: {
                ((HorizontalViewHolder) viewHolder).bindData(liveList);
                break;
            }
            case TYPE_ITEM_COLUMN: {
                ((ColumnViewHolder) viewHolder).bindData(columnList.get(i - columnStart));
                break;
            }
            case TYPE_ITEM_EVERY_DAY: {
                ((EveryDayViewHolder) viewHolder).bindData(everyDayList.get(i - everyDayStart));
                break;
            }
            case TYPE_ITEM_VIDEO: {
                if (videoList.size() > 0) {
                    ((VideoViewHolder) viewHolder).bindData(videoList.get(i - videoStart));
                }
                break;
            }
            case TYPE_ITEM_TITLE: {
                // Title rows carry no list index: getTitleType works out which section the header
                // precedes, and the suggestion header gets a null listener, so only the other
                // headers route taps to titleListener.
                String[] titleType = getTitleType(i);
                ((TitleViewHolder) viewHolder).bindData(titleType[0], titleType[1], titleType[0].equals(TitleTypeEnum.SUGGEST.getText()) ? null : titleListener);
                break;
            }
        }
    }

    /**
     * Routes a title tap by comparing its text with the TitleTypeEnum texts: column opens
     * ColumnListActivity, every-day goes through PageUtil.startIndexDailyCourse, and video and
     * live both open CourseListActivity with a Course_TITLE extra of 视频课 or 直播课; any other text
     * does nothing.
     */
    private ItemTitleClickListener titleListener = new ItemTitleClickListener() {
        @Override
        public void onClick(View view, String title) {
            if (TitleTypeEnum.COLUMN.getText().equals(title)) {//专栏
                Intent intent = new Intent(view.getContext(), ColumnListActivity.class);
                view.getContext().startActivity(intent);
            } else if (TitleTypeEnum.EVERY_DAY.getText().equals(title)) {//往期
                PageUtil.startIndexDailyCourse(view.getContext());
            } else if (TitleTypeEnum.VIDEO.getText().equals(title)) {//视频
                Intent intent = new Intent(view.getContext(), CourseListActivity.class);
                intent.setClass(view.getContext(), CourseListActivity.class);
                intent.putExtra("Course_TITLE", "视频课");
                view.getContext().startActivity(intent);
            } else if (TitleTypeEnum.LIVE.getText().equals(title)) {//直播
                Intent intent = new Intent(view.getContext(), CourseListActivity.class);
                intent.setClass(view.getContext(), CourseListActivity.class);
                intent.putExtra("Course_TITLE", "直播课");
                view.getContext().startActivity(intent);
            }
        }
    };

    //总共显示条目
    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * 初始化 各个条目的位置及总数
     */
    private void initPosition() {
        // Position 0 is the banner, so counting starts at 1, and each later section first takes a
        // title row at the current count; e.g. 8 sorts, live data, 3 columns, 4 suggestions, 2
        // daily and 5 videos give sortEnd 8, live title 9 and liveStart 10, columns 12–14,
        // suggestions 16–19, daily 21–22, videos 24–28, footer 29 and count 30.
        count = 1;//列表总数
        if (sortList != null && sortList.size() > 0) {
            count += sortList.size();
            // Sort tiles occupy positions 1 to sortEnd with no title row before them.
            sortEnd = count - 1;
        } else {
            sortEnd = -1;
        }
        //直播课
        if (liveList != null && liveList.size() > 0) {
            // The live section is exactly two rows whatever liveList's size: a title at count and
            // the horizontal strip at liveStart.
            liveStart = count + 1;
            count++;
            count++;
        } else {
            liveStart = -1;
        }
        //专栏
        if (columnList != null && columnList.size() > 0) {
            // The start skips the title row at count, the end is inclusive, and the final
            // increment reserves the next section's title position.
            columnStart = count + 1;
            count += columnList.size();
            columnEnd = count;
            count++;
        } else {
            columnStart = -1;
            columnEnd = -1;
        }
        //为你推荐
        if (suggestList != null && suggestList.size() > 0) {
            suggestStart = count + 1;
            count += suggestList.size();
            suggestEnd = count;
            count++;
        } else {
            suggestStart = -1;
            suggestEnd = -1;
        }

        //每日推荐
        if (everyDayList != null && everyDayList.size() > 0) {
            everyDayStart = count + 1;
            count += everyDayList.size();
            everyDayEnd = count;
            count++;
        } else {
            everyDayStart = -1;
            everyDayEnd = -1;
        }
        //录播课
        if (videoList != null && videoList.size() > 0) {
            videoStart = count + 1;
            count += videoList.size();
            videoEnd = count;
            count++;
        } else {
            videoStart = -1;
            videoEnd = -1;
        }
        //已经到底啦
        if (sortList != null && sortList.size() > 0) {
            count++;
        }
    }

    //不同的cell在指定位置显示不同type
    @Override
    public int getItemViewType(int position) {
        //banner
        if (position == 0) {
            // Checks run from the top of the list down.
            return TYPE_ITEM_BANNER;
        }

        //分类
        if (position > 0 && position <= sortEnd) {
            return TYPE_ITEM_SORT;
        }

        //最新直播
        if (position == liveStart) {
            return TYPE_ITEM_LIVE;
        }

        //专栏列表
        if (position >= columnStart && position <= columnEnd) {
            return TYPE_ITEM_COLUMN;
        }

        //为你推荐item
        if (position >= suggestStart && position <= suggestEnd) {
            return TYPE_ITEM_SUGGEST;
        }

        //每日推荐列表
        if (position >= everyDayStart && position <= everyDayEnd) {
            return TYPE_ITEM_EVERY_DAY;
        }

        // 录播课列表
        if (position >= videoStart && position <= videoEnd) {
            Log.e(TAG, "TYPE_ITEM_VIDEO:");
            return TYPE_ITEM_VIDEO;
        }
        //已经到底啦
        if (position == count - 1) {
            // Tested after the sections so that, when sortList is empty and no footer is counted,
            // a section's last item is not taken for it; every remaining position is a section
            // title.
            return TYPE_ITEM_END;
        }
        //title区域
        return TYPE_ITEM_TITLE;
    }

    //按 类型 % 12 配置在12列网格中的跨度
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Spans only mean something to a GridLayoutManager, so other managers are left as they
        // are.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Remainder 1 takes 12 columns, 2 takes 6, 3 takes 4, 4 takes 3, anything else
                    // the full row; calling getItemViewType keeps the spans in step with the
                    // current boundaries.
                    int type = getItemViewType(position) % 12;
                    switch (type) {
                        case 1: {
                            return 12;
                        }
                        case 2: {
                            return 6;
                        }
                        case 3: {
                            return 4;
                        }
                        case 4: {
                            return 3;
                        }

                        //默认全部显示
                        default:
                            return 12;
                    }
                }
            });
        }
    }

    //获取标题类型
    private String[] getTitleType(int position) {
        // Index 1 is the action text, 更多 by default and 往期 for the daily section. A title sits
        // just before its section, so it is found strictly between the previous boundary and this
        // section's start: with the initPosition example, 15 lies between columnEnd 14 and
        // suggestStart 16. Branches are tried in list order, because a -1 boundary widens a later
        // range.
        String[] typeText = new String[2];
        typeText[1] = "更多";
        if (position > sortEnd && position < liveStart) {
            typeText[0] = TitleTypeEnum.LIVE.getText();
        } else if (position > liveStart && position < columnStart) {
            typeText[0] = TitleTypeEnum.COLUMN.getText();
        } else if (position > columnEnd && position < suggestStart) {
            typeText[0] = TitleTypeEnum.SUGGEST.getText();
        } else if (position > suggestEnd && position < everyDayStart) {
            typeText[0] = TitleTypeEnum.EVERY_DAY.getText();
            typeText[1] = "往期";
        } else if (position > everyDayEnd && position < videoStart) {
            typeText[0] = TitleTypeEnum.VIDEO.getText();
        }

        return typeText;
    }
}
