/*
 * Feeds the participant grid and, in sort mode, puts a full-width letter header before the first
 * participant of each first letter. invalidate walks the data in its given order and records each
 * header's adapter position in letterMap. It then computes the row count from those positions.
 * getItemViewType, bindView and getChildSpanSize all read that map. A header is made only at a
 * letter's first appearance, so the groups are contiguous only if the data arrives ordered by
 * simpleName. getLetterPostion and getOffsetY let the activity's index bar turn a letter into a
 * scroll distance.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.participant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.common.ui.BaseAdapter;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class MeetParticipantAdapter extends BaseAdapter<ParticipantBean> {

    /**
     * Total adapter rows in sort mode (headers, participants and an optional footer), set only by
     * invalidate.
     */
    private int count;
    /**
     * Maps a lowercase first letter, or '#', to its header's adapter position. Insertion order
     * equals ascending position, which the getOffsetY loops depend on.
     */
    private Map<Character,Integer> letterMap = new LinkedHashMap<>();
    private int ITEM_LETTER = 1;
    private int ITEM_PARTICIPANT = 2;
    private int letterPostion;
    private boolean needSort;

    private static final String TAG = "Meet";

    public MeetParticipantAdapter() {
        this.needSort = false;
    }

    public MeetParticipantAdapter(boolean needSort) {
        this.needSort = needSort;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Types other than header and participant return null here in sort mode.
        if (needSort && viewType != ITEM_PARTICIPANT) {
            if (viewType == ITEM_LETTER) {
                return createLetterViewHolder(viewGroup);
            }
            return null;
        } else {
            return new MeetParticipantViewHolder(createItemView(viewGroup,R.layout.zb_meet_item_participant));
        }
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (!needSort) {
            MeetParticipantViewHolder holder = (MeetParticipantViewHolder) viewHolder;
            holder.bindData(mData.get(position));
        }

        // Subtracts the number of headers above this position to get the data index. For example,
        // with headers at 0 and 2, position 4 maps to mData index 2.
        if (viewType == ITEM_PARTICIPANT) {
            int differ = 0;
            for (Character item : letterMap.keySet()) {
                if (position > letterMap.get(item)) {
                    differ++;
                }
            }
            MeetParticipantViewHolder holder = (MeetParticipantViewHolder) viewHolder;
            holder.bindData(mData.get(position - differ));
        }

        if (viewType == ITEM_LETTER) {
            Set<Character> keys = letterMap.keySet();
            Iterator<Character> iterator = keys.iterator();
            while (iterator.hasNext()) {
                Character letter = iterator.next();
                if (position == letterMap.get(letter)) {
                    TextView letterTv = viewHolder.itemView.findViewById(R.id.participant_letter_tv);
                    letterTv.setText(letter.toString().toUpperCase());
                    break;
                }
            }

        }

    }

    @Override
    public void invalidate() {
        if (!needSort) {
            return;
        }

        // For example, simple names "an", "bo" and "bx" give a→0 and b→2, with rows header, an,
        // header, bo, bx. That makes count 5, or 6 with the footer.
        letterMap.clear();
        count = 0;
        for (int i = 0; i < mData.size(); i++) {
            // Items with an empty simpleName, or one equal to "zz#", fall into the '#' group.
            char letter ='#';
            if (!TextUtils.isEmpty(mData.get(i).getSimpleName())&&
                    mData.get(i).getSimpleName().length() != 0 &&
                     !mData.get(i).getSimpleName().equals("zz#")){
                letter = mData.get(i).getSimpleName().toLowerCase().charAt(0);
            }

            Integer integer = letterMap.get(letter);

            if (i == 0) {
                letterMap.put(letter,count);
                count += 1;
            } else if (i != 0 && integer == null) {
                letterMap.put(letter,count);
                count += 1;
            }
            // Every item takes one row, whether or not it also opened a header.
            count += 1;
        }
        for (Character key : letterMap.keySet()
             ) {
            Log.e(TAG, key + "  : " + String.valueOf(letterMap.get(key)) );
        }


        if (mData == null) {
            count = 0;
        } else if (showNoData && mData.size() == 0) {
            count = 1;
        } else if (showNoMoreData){
            count += 1;
        }

    }

    @Override
    public int getItemCount() {
        if (!needSort) {
            return super.getItemCount();
        } else {
            return count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!needSort) {
            return super.getItemViewType(position);
        } else {
            // An empty list defers to the base type so the empty view shows.
            if (showNoData && mData.size() == 0) {
                return super.getItemViewType(position);
            }

            Set<Character> keys = letterMap.keySet();
            Iterator<Character> iterator = keys.iterator();
            while (iterator.hasNext()) {
                Character letter = iterator.next();
                if (position == letterMap.get(letter)) {
                    return ITEM_LETTER;
                }
            }
            // The footer sits just past the last item. For example, 3 items under 2 headers put it
            // at position 5, typed -1.
            if (showNoMoreData && position == mData.size() + letterMap.size()) {
                return -1;
            } else {
                return ITEM_PARTICIPANT;
            }
        }
    }

    @Override
    public int getChildSpanSize(int position, int maxCount) {

        if (!needSort) {
            return super.getChildSpanSize(position, maxCount);
        } else {
            int itemViewType = getItemViewType(position);
            // Headers take the full row width, so each letter group starts on a new grid row.
            if (itemViewType == ITEM_LETTER) {
                return maxCount;
            } else {
                return super.getChildSpanSize(position, maxCount);
            }
        }

    }

    /**
     * Returns the header position for the letter's first character, lowercased to match the map
     * keys, or -1 if no group exists. The letter must not be empty.
     */
    public int getLetterPostion(String letter){

        Integer letterPostion = letterMap.get(letter.toLowerCase().charAt(0));
        if (letterPostion == null) {
            return -1;
        } else {
            return letterPostion;
        }
    }

    /**
     * Returns the pixel scroll that brings header dest to the top, given first visible position
     * pos whose top is offsetY. Moving down, it adds the remaining cell rows up to the next
     * header, rounded up by 4 columns, plus the group heights from there to dest. Moving up, it
     * uses the nearest header at or above pos and subtracts the rows above pos and the groups
     * between dest and that header, giving a negative value. It returns 0 when no header is found.
     */
    public int getOffsetY(int dest, int pos, int offsetY, int titleHeight,int viewHeight) {


        if (dest == pos) {
            return offsetY;
        } else if (dest > pos) {
            int yOffset = 0;
            for (Character lettle:
                    letterMap.keySet()) {
                Integer one = letterMap.get(lettle);

                if (one < pos) {
                    continue;
                } else if (one == pos) {
                    return yOffset + getOffsetY(one,dest,titleHeight,viewHeight)+offsetY ;
                } else {
                    // For example, pos 1 with the next header at 6 leaves 5 cells: 5/4 gives 1
                    // with a remainder, so 2 rows of viewHeight.
                    if ((one - pos)%4 == 0) {
                        yOffset += (one - pos)/4 * viewHeight;
                    } else {
                        yOffset += ((one - pos)/4 +1)* viewHeight;
                    }

                    return yOffset + getOffsetY(one,dest,titleHeight,viewHeight)+offsetY ;
                }
            }

        } else {
            int yOffset = 0;
            int lastOne = 0;
            for (Character letletter :
                    letterMap.keySet()) {
                Integer one = letterMap.get(letletter);
                if (one < pos) {
                    lastOne = one;
                    continue;
                } else if (one == pos) {
                    lastOne = one;

                } else if (one > pos) {
                    if ((pos - lastOne)%4 == 0) {
                        yOffset += ((pos - lastOne) /4 - 1) * viewHeight;
                    } else {
                        yOffset += (pos - lastOne)/4 * viewHeight;
                    }

                    yOffset += titleHeight;
                }

                return -yOffset -getOffsetY(dest,lastOne,titleHeight,viewHeight) + offsetY;
            }
        }

        return 0;
    }

    // Sums the heights of the letter groups after position "from" up to the letter header at "to"
    public int getOffsetY(int from, int to, int titleHeight, int viewHeight) {
        int yOffset = 0;
        int lastOne = 0;
        for (Character letter : letterMap.keySet()) {
            Integer one = letterMap.get(letter);
            if (one > from) {
                // itemCount is the number of cells between the previous header and this one. For
                // example, headers at 0, 3 and 9 from 0 to 9 give 2 cells (1 row) and 5 cells (2
                // rows): 2 titles plus 3 rows. It returns 0 if to is not a header position.
                int itemCount = one - lastOne - 1;
                if (itemCount % 4 == 0) {
                    yOffset += titleHeight + itemCount / 4 * viewHeight;
                } else {
                    yOffset += titleHeight + (itemCount / 4 + 1) * viewHeight;
                }
            }
            if (to == one) {
                return yOffset;
            }
            lastOne = one;
        }
        return 0;
    }

    @NonNull
    public RecyclerView.ViewHolder createLetterViewHolder(@NonNull ViewGroup viewGroup) {
        // The header row is 30 dp high and full width; the text is replaced with the letter in
        // bindView.
        LinearLayout containView = new LinearLayout(viewGroup.getContext());
        containView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(30));

        containView.setBackgroundColor(0xfff7f7f7);
        containView.setLayoutParams(params);

        TextView letter = new TextView(viewGroup.getContext());
        LinearLayout.LayoutParams params2 =new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        params2.leftMargin = UIUtil.dip2px(15);
        letter.setText("查看所有人");
        letter.setTextColor(0xff777777);
        letter.setTextSize(14);
        letter.setGravity(Gravity.CENTER_VERTICAL);
        // bindView finds the label through this id, so both must stay in step.
        letter.setId(R.id.participant_letter_tv);

        containView.addView(letter,params2);

        return new RecyclerView.ViewHolder(containView) {
        };

    }

    class MeetParticipantViewHolder extends RecyclerView.ViewHolder {

        public MeetParticipantViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.participant_avatar_iv);
            mName = itemView.findViewById(R.id.participant_name_tv);
            mInvite = itemView.findViewById(R.id.participant_invite_tv);
        }

        CircleImageView mImg;
        TextView mName;
        TextView mInvite;


        /**
         * Loads the avatar through the upload-URL helper with a default image. The invite label
         * shows only when isInvite equals "YES", and an empty real name clears the text so
         * recycled cells do not keep old names.
         */
        public void bindData(ParticipantBean bean) {
            ImageLoadUtil.loadImage(mImg, ZerobookUtil.getUploadFileUrl(bean.getUserAvatarUrl()),
                    R.drawable.zb_default_avatar);
            if (bean.getIsInvite().equals("YES")) {
                mInvite.setVisibility(View.VISIBLE);
            } else {
                mInvite.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.getRealname())) {
                mName.setText(bean.getRealname());
            } else {
                mName.setText("");
            }
        }
    }
}
