/*
 * Drives the answer list for one practice question, choosing the item layout by type: 1 single
 * choice, 2 multiple choice, 3 true/false, 5 image answer. Choice taps write the chosen answer
 * straight into PracticeTempData's question for this index. Image items read the answer-file list
 * that PracticeTempData keeps for the same index and pass add and delete taps to an
 * OnImageItemClickListener. Option texts come from setData. Selection lives in selectPosition for
 * single choice and true/false, and in mSelectPosition for multiple choice. A multiple-choice list
 * needs setData before it binds, and closeAnswer switches everything to read-only.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeImageBean;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class PracticeAnswerSheetAdapter extends RecyclerView.Adapter {

    private static final String TAG = "AnswerSheet";

    /**
     * Option texts for single and multiple choice. setData replaces this reference with the
     * caller's list.
     */
    private List<String> mData = new ArrayList<>();
    private List<PracticeImageBean> mImageData = new ArrayList<>();
    /**
     * Multiple-choice state, mapping option position to its checked flag. It has one entry per
     * option once setData has run.
     */
    private Map<Integer, Boolean> mSelectPosition = new HashMap<>();
    /**
     * Checked item for single choice and true/false. At -1 no position matches, so no box is
     * checked.
     */
    private int selectPosition = -1;

    private int type;
    private boolean canAnswer;
    /**
     * Only the constructor sets id, and nothing else here reads it.
     */
    private String id;
    /**
     * Index of this question in PracticeTempData, used for both the question and its answer files.
     */
    private int index;

    private OnItemClickListener listener;
    private OnImageItemClickListener imageListener;

    /**
     * 新建答题卡适配器
     *
     * @param type      typeId
     * @param canAnswer 是否可以答题
     * @param id        题目id
     * @param index     position
     */
    public PracticeAnswerSheetAdapter(int type, boolean canAnswer, String id, int index) {
        this.type = type;
        this.canAnswer = canAnswer;
        this.id = id;
        this.index = index;

        // Only image questions load the shared file list up front. Choice types get their content
        // from setData.
        if (type == 5) {
            mImageData = PracticeTempData.getAnswerFiles(index);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // type is fixed for the whole adapter, so every item in one adapter uses the same holder
        // class.
        switch (type) {
            case 1:      //单选题
                view = createItemView(parent, R.layout.zb_item_practice_radio);
                return new RadioHolder(view);
            case 2:     //多选题
                view = createItemView(parent, R.layout.zb_item_practice_multiple_selection);
                return new MultipleSelectionHolder(view);
            case 3:      //判断题
                view = createItemView(parent, R.layout.zb_item_practice_judge);
                return new JudgeHolder(view);
            case 5:     //答题题
                view = createItemView(parent, R.layout.zb_item_practice_imge_answer);
                return new ImageAnswerHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // These casts match onCreateViewHolder because both switch on the same type field.
        switch (type) {
            case 1:
                ((RadioHolder) holder).bindData(position);
                break;
            case 2:
                ((MultipleSelectionHolder) holder).bindData(position);
                break;
            case 3:
                ((JudgeHolder) holder).bindData(position);
                break;
            case 5:
                ((ImageAnswerHolder) holder).bindData(position);
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count;
        switch (type) {
            case 1:
            case 2:
                count = mData == null ? 0 : mData.size();
                break;
            case 3:
                // True/false always shows exactly two items.
                count = 2;
                break;
            case 5:
                // While answering, an add slot follows the images, up to nine items in total. With
                // 3 images the count is 4; with 9 or more it is 9, so no add slot shows.
                if (canAnswer) {
                    if (mImageData == null) {
                        // A null list still shows the single add slot.
                        return 1;
                    }
                    if (mImageData.size() >= 9) {
                        return 9;
                    } else {
                        return mImageData.size() + 1;
                    }
                } else {
                    // Read-only mode shows only the existing images, with no add slot.
                    count = mImageData == null ? 0 : mImageData.size();
                }
                break;
            default:
                count = 0;
                break;
        }

        return count;
    }

    public View createItemView(@NonNull ViewGroup parent, @LayoutRes int viewType) {
        // Inflates without attaching, because RecyclerView attaches item views itself. The
        // parameter is a layout resource, not a view type.
        return LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    }

    /**
     * Removes the entry from the shared list in PracticeTempData, then re-reads that list.
     * Rebinding every item refreshes the positions captured by click listeners.
     */
    public void removeImage(int position) {
        PracticeTempData.getAnswerFiles(index).remove(position);
        mImageData = PracticeTempData.getAnswerFiles(index);
        notifyDataSetChanged();
    }

    class RadioHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public RadioHolder(@NonNull View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.practice_radio);
        }

        void bindData(final int position) {
            checkBox.setText(mData.get(position));
            // The checked state comes from selectPosition rather than the box itself, so a
            // recycled view shows the correct option.
            checkBox.setChecked(selectPosition == position);
            checkBox.setEnabled(canAnswer);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the option code from ZerobookUtil as the answer. The full rebind then
                    // unchecks the box that was checked before.
                    selectPosition = position;
                    PracticeTempData.getQuestion(index).setAnswer(ZerobookUtil.getAnswerOption(selectPosition));
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    class MultipleSelectionHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public MultipleSelectionHolder(@NonNull View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.practice_multiple_selection);
        }

        void bindData(final int position) {
            checkBox.setText(mData.get(position));
            // Detaching the old listener first stops setChecked from firing it. That listener
            // holds an earlier position and would overwrite another option's flag.
            checkBox.setOnCheckedChangeListener(null);
            // Unboxes the stored flag, so mSelectPosition needs an entry for this position.
            checkBox.setChecked(mSelectPosition.get(position));
            checkBox.setEnabled(canAnswer);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSelectPosition.put(position, isChecked);
                    // Rebuilds the answer from all checked positions on each change, so it
                    // reflects the full set of ticked boxes.
                    PracticeTempData.getQuestion(index).setAnswer(ZerobookUtil.getAnswerOption(getSelectPositions()));
                }
            });
        }
    }

    class JudgeHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public JudgeHolder(@NonNull View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.practice_judge);
        }

        void bindData(final int position) {
            // Even positions show the wrong icon and odd ones the right icon. With two items, 0 is
            // wrong and 1 is right, matching the FALSE and TRUE answers stored below.
            if (position % 2 == 0) {
                checkBox.setBackgroundResource(R.drawable.zb_selector_practice_judge_wrong);
            } else {
                checkBox.setBackgroundResource(R.drawable.zb_selector_practice_judge_right);
            }
            checkBox.setChecked(selectPosition == position);
            checkBox.setEnabled(canAnswer);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = position;
                    if (selectPosition == 0) {
                        PracticeTempData.getQuestion(index).setAnswer("FALSE");
                    } else if (selectPosition == 1) {
                        PracticeTempData.getQuestion(index).setAnswer("TRUE");
                    }
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    class ImageAnswerHolder extends RecyclerView.ViewHolder {

        ImageView mAnswerImage;
        FrameLayout mAnswerImageAdd;
        ImageView mAnswerImageUploadError;
        ProgressBar mAnswerImageUploadding;
        FrameLayout mAnswerImageUpload;
        ImageView mAnswerImageDelete;

        public ImageAnswerHolder(@NonNull View itemView) {
            super(itemView);
            mAnswerImage = itemView.findViewById(R.id.practice_answer_image);
            mAnswerImageAdd = itemView.findViewById(R.id.practice_answer_image_add);
            mAnswerImageUploadError = itemView.findViewById(R.id.practice_answer_image_upload_error);
            mAnswerImageUploadding = itemView.findViewById(R.id.practice_answer_image_uploadding);
            mAnswerImageUpload = itemView.findViewById(R.id.practice_answer_image_upload);
            mAnswerImageDelete = itemView.findViewById(R.id.practice_answer_image_delete);
        }

        public void bindData(final int position) {
            // Tapping an image opens a viewer over all answer images, starting at this position.
            mAnswerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] imgArray = new String[PracticeTempData.getAnswerFiles(index).size()];
                    for (int i = 0; i < PracticeTempData.getAnswerFiles(index).size(); i++) {
                        PracticeImageBean imageBean = PracticeTempData.getAnswerFiles(index).get(i);
                        // Each entry uses the local file first, then the uploaded preview URL,
                        // then an empty string, so the array stays aligned with positions.
                        if (!TextUtils.isEmpty(imageBean.getNativePath())) {
                            imgArray[i] = imageBean.getNativePath();
                        } else if (!TextUtils.isEmpty(imageBean.getPreviewPicFilePath())) {
                            imgArray[i] = ZerobookUtil.getUploadFileUrl(imageBean.getPreviewPicFilePath());
                        } else {
                            imgArray[i] = "";
                        }
                    }
                    PageUtil.startPhotoViewActivity(view.getContext(), imgArray, position);
                }
            });
            // Read-only mode loads the uploaded file by URL with no add, delete or upload overlay.
            // It returns before the editable layout below is set up.
            if (!canAnswer) {
                mAnswerImage.setVisibility(View.VISIBLE);
                mAnswerImageAdd.setVisibility(View.GONE);
                mAnswerImageDelete.setVisibility(View.GONE);
                mAnswerImageUpload.setVisibility(View.GONE);
                String filePath = PracticeTempData.getAnswerFiles(index).get(position).getFilePath();
                ImageLoadUtil.getInstance().loadImage(mAnswerImage, ZerobookUtil.getUploadFileUrl(filePath), R.drawable.zb_camera_no_pictures);
                return;
            }
            // The slot after the last image, or the only slot when there are none, is the add
            // button. For example, with 2 images, position 2 shows add.
            if (PracticeTempData.getAnswerFiles(index) == null || PracticeTempData.getAnswerFiles(index).size() == 0 || position == PracticeTempData.getAnswerFiles(index).size()) {
                mAnswerImage.setVisibility(View.GONE);
                mAnswerImageAdd.setVisibility(View.VISIBLE);
                mAnswerImageDelete.setVisibility(View.GONE);
                mAnswerImageUpload.setVisibility(View.GONE);
                mAnswerImageAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageListener != null) {
                            imageListener.onAdd(position);
                        }

                    }
                });
            } else {
                mAnswerImage.setVisibility(View.VISIBLE);
                mAnswerImageAdd.setVisibility(View.GONE);
                // The delete button shown here is hidden again below for statuses 0 and 2.
                mAnswerImageDelete.setVisibility(View.VISIBLE);
                mAnswerImageUpload.setVisibility(View.GONE);

                mAnswerImageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageListener != null) {
                            imageListener.onDelete(position);
                        }
                    }
                });

                PracticeImageBean imageBean = PracticeTempData.getAnswerFiles(index).get(position);
                String filePath = "";
                // Status 0 shows an empty progress bar and status 2 shows the stored progress,
                // both over the local file. Status 3 shows the error icon and keeps delete
                // available. Any other status leaves the path empty.
                switch (imageBean.getUploadStatus()) {
                    case 0:
                        mAnswerImageUpload.setVisibility(View.VISIBLE);
                        mAnswerImageDelete.setVisibility(View.GONE);
                        mAnswerImageUploadError.setVisibility(View.GONE);
                        mAnswerImageUploadding.setVisibility(View.VISIBLE);
                        mAnswerImageUploadding.setMax(100);
                        mAnswerImageUploadding.setProgress(0);
                        filePath = PracticeTempData.getAnswerFiles(index).get(position).getNativePath();
                        break;
                    case 1: //上传成功
                        mAnswerImageUpload.setVisibility(View.GONE);
                        mAnswerImageDelete.setVisibility(View.VISIBLE);
                        filePath = PracticeTempData.getAnswerFiles(index).get(position).getSmallPicFilePath();
                        // A finished upload shows the small picture URL when one exists, and
                        // otherwise falls back to the local file.
                        if (TextUtils.isEmpty(filePath)) {
                            filePath = PracticeTempData.getAnswerFiles(index).get(position).getNativePath();
                        } else {
                            filePath = ZerobookUtil.getUploadFileUrl(filePath);
                        }
                        break;
                    case 2:
                        mAnswerImageUpload.setVisibility(View.VISIBLE);
                        mAnswerImageDelete.setVisibility(View.GONE);
                        mAnswerImageUploadError.setVisibility(View.GONE);
                        mAnswerImageUploadding.setVisibility(View.VISIBLE);
                        mAnswerImageUploadding.setMax(100);
                        mAnswerImageUploadding.setProgress(imageBean.getProgress());
                        filePath = PracticeTempData.getAnswerFiles(index).get(position).getNativePath();
                        break;
                    case 3: //上传失败
                        mAnswerImageUpload.setVisibility(View.VISIBLE);
                        mAnswerImageDelete.setVisibility(View.VISIBLE);
                        mAnswerImageUploadError.setVisibility(View.VISIBLE);
                        mAnswerImageUploadding.setVisibility(View.GONE);
                        filePath = PracticeTempData.getAnswerFiles(index).get(position).getNativePath();
                        break;
                    default:
                        break;
                }
                ImageLoadUtil.getInstance().loadImage(mAnswerImage, filePath, R.drawable.zb_camera_no_pictures);
            }
        }
    }

    /**
     * Sets the checked item without writing an answer to PracticeTempData. A value of -1 clears
     * the selection.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * Merges the given flags over the current ones. Positions missing from the map keep their
     * flag.
     */
    public void setSelectPositions(Map<Integer, Boolean> selectPositions) {
        if (selectPositions == null) {
            return;
        }
        Iterator iterator = selectPositions.keySet().iterator();
        while (iterator.hasNext()) {
            int position = (int) iterator.next();
            mSelectPosition.put(position, selectPositions.get(position));
        }
        notifyDataSetChanged();
    }

    public void setSelectPositions(ArrayList<Integer> selectPositions) {
        if (selectPositions == null) {
            return;
        }
        for (int i = 0; i < selectPositions.size(); i++) {
            int position = selectPositions.get(i);
            // Skips positions at or beyond the current entry count, so setData must come first.
            // With 4 options, position 4 is ignored.
            if (position < mSelectPosition.size()) {
                mSelectPosition.put(position, true);
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List<String> data) {
        mData = data;
        // For multiple choice, every option is reset to unchecked, which drops earlier selections.
        if (type == 2) {
            mSelectPosition = new HashMap<>();
            for (int i = 0; i < data.size(); i++) {
                mSelectPosition.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public int getImageCount() {
        // Counts straight from PracticeTempData rather than the cached mImageData.
        return PracticeTempData.getAnswerFiles(index) == null ? 0 : PracticeTempData.getAnswerFiles(index).size();
    }

    public void updataImageData() {
        if (mImageData == null) {
            mImageData = new ArrayList<>();
        }
        // Re-reads the shared list for this question. It may be null, and getItemCount accounts
        // for that.
        mImageData = PracticeTempData.getAnswerFiles(index);
        notifyDataSetChanged();
    }

    /**
     * Replaces the options and the single selection together, then rebinds once.
     */
    public void setData(List<String> data, int selectPosition) {
        mData = data;
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void setData(List<String> data, Map<Integer, Boolean> selectPositions) {
        mData = data;
        // Starts with every option unchecked, then applies the given flags on top.
        mSelectPosition = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            mSelectPosition.put(i, false);
        }
        if (selectPositions != null) {
            Iterator iterator = selectPositions.keySet().iterator();
            while (iterator.hasNext()) {
                int position = (int) iterator.next();
                mSelectPosition.put(position, selectPositions.get(position));
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getSelectPositions() {
        ArrayList<Integer> datas = new ArrayList<>();
        // The order of the result follows HashMap iteration over the keys.
        Iterator iterator = mSelectPosition.keySet().iterator();
        while (iterator.hasNext()) {
            int i = (int) iterator.next();
            if (mSelectPosition.get(i)) {
                datas.add(i);
            }
        }
        return datas;
    }


    public ArrayList<String> getData() {
        // The cast requires that setData was given an ArrayList.
        return (ArrayList) mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setImageItemClickListener(OnImageItemClickListener listener) {
        this.imageListener = listener;
    }

    /**
     * Switches to read-only, then reloads and rebinds everything. Image items lose the add slot
     * and delete button, and choice boxes become disabled.
     */
    public void closeAnswer() {
        canAnswer = false;
        updataImageData();
    }
}
