/*
 * Supplies the list cells for recorded section markers. Each cell shows a label number, a display
 * time and a thumbnail made of a background layer with an annotation layer over it. getView
 * inflates or reuses a cell and sizes it by device type and orientation, then setSectionItemView
 * fills in the text at once and queues the thumbnail work on a background job. That job loads
 * cached PNGs, or decodes the section's page data and renders and saves the background. It then
 * posts to the main activity's UI thread, where the annotation layer is drawn if it was not
 * cached. itemClick briefly highlights a cell and seeks playback to that section's time.
 */
package pelbezo.wrfplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.BackgroundJob;
import pelbezo.common.VPUtils;
import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;

public class WrfPlayerSectionAdapter  extends BaseAdapter{

    /**
     * setM_sectionList replaces this reference with the caller's list and does not refresh the
     * view, so a caller must notify the adapter afterwards, for example through
     * onNotifyDataSetChanged.
     */
    private List<WrfOneRecordSection> m_sectionList = new ArrayList<WrfOneRecordSection>();
    private Context m_Context = null;
    /**
     * The annotation image is rendered with this view on the UI thread; the constructor calls
     * setDxfView on it once.
     */
    VPDocView m_pDocViewFake =null;
    private boolean m_bPortrait = false;
    /**
     * Limit passed to VPUtils.resizeImage for both thumbnail layers. Images are resized before
     * they are saved, so cached files are already within this limit.
     */
    private static int max_width = 400; //最大宽度
    /**
     * Generated once per adapter and put in every cache file name, so thumbnails saved under
     * another adapter's id are not loaded.
     */
    private String  m_strSessionID = VPUtils.generateGUID();
    /**
     * Single worker for thumbnail jobs. The constructor initialises it before any getView call can
     * queue work.
     */
    private BackgroundJob m_pBGJob = new BackgroundJob();
    public WrfPlayerSectionAdapter(Context context, VPDocView pDocViewFake,boolean bPortrait)
    {
        m_pBGJob.init("WrfPlayerSectionAdapterBackgroundJob");
        m_Context = context;
        m_pDocViewFake = pDocViewFake;
        m_pDocViewFake.setDxfView();
        m_bPortrait = bPortrait;
    }

    public void setM_sectionList(List<WrfOneRecordSection> sectionList)
    {
        m_sectionList = sectionList;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on the UI thread. A
     * null convertView skips the 200 ms highlight, but the seek still happens.
     */
    public void itemClick(int position,View convertView)
    {
        if(null != convertView)
        {
            final RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.sectionback);
            rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_select));
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(m_bPortrait){
                        rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_normal));
                    }
                    else{
                        rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_normal_landscape));
                    }
                }
            };
            handler.postDelayed(runnable, 200);
        }

        // getItem uses List.get, so an out-of-range position throws; the null check only catches
        // null entries.
        WrfOneRecordSection pTag = (WrfOneRecordSection)getItem(position);
        if(null == pTag) {return;}
        // The raw display time is passed on, elsewhere treated as milliseconds (divided by 1000
        // for display).
        WrfPlayerCtrlMgr.getInstance().seekPosition(pTag.m_uDisplayTime);
    }

    @Override
    public int getCount() {
        return m_sectionList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_sectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListItemView listItemView;
        // A new cell gets its child views cached in a ListItemView tag and is sized once. A
        // recycled cell keeps the size, colours and loading image it got when it was inflated.
        if(convertView==null)
        {
            listItemView = new ListItemView();
            convertView = LayoutInflater.from(m_Context).inflate(R.layout.wrfplayer_sectionitemview, null);
            listItemView.sectionLoadingImg = (ImageView)convertView.findViewById(R.id.sectionLoadingImage);
            listItemView.sectionImg = (ImageView)convertView.findViewById(R.id.sectionImage);
            listItemView.sectionAnnotationImg = (ImageView)convertView.findViewById(R.id.sectionAnnotationImage);
            listItemView.sectionName = (TextView)convertView.findViewById(R.id.sectionName);
            listItemView.sectionTime =(TextView) convertView.findViewById(R.id.sectionTime);
            convertView.setTag(listItemView);

            int itemWidth = 0;
            float padding = VPUtils.dip2px(15);

            // Tablets use a fixed 300dp with margins. Portrait phones use half the portrait screen
            // width minus 15dp of padding. Anything else uses 225dp plus landscape colours and
            // loading image.
            if(VPUtils.isPadDevice()) //tablet device special define
            {
                final RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.sectionback);
                final  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rl.getLayoutParams();
                params.setMargins(10, 7, 10, 8);
                itemWidth = (int)VPUtils.dip2px(300);   //tablet device dip 300
            }
            else if (m_bPortrait)
            {
                int orientation = m_Context.getResources().getConfiguration().orientation;
                DisplayMetrics metric = new DisplayMetrics();
                // With no main activity, itemWidth stays 0 and the cell is laid out as 0 by 0.
                if(iMeetingApp.getInstance().getMainActivity() != null)
                {
                    iMeetingApp.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
                    // In portrait the width is read, otherwise the height, so the value is always
                    // the portrait width. Example: 1080px wide with 15dp = 45px gives (1080 - 45)
                    // / 2 = 517px.
                    int screenWith = orientation == Configuration.ORIENTATION_PORTRAIT ? metric.widthPixels : metric.heightPixels;
                    itemWidth = (int) ((screenWith - padding) / 2.0f);
                }
            }
            else
            {
                itemWidth = (int)VPUtils.dip2px(225);
                listItemView.sectionLoadingImg.setImageBitmap(BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.img_section_loading2, null));
                listItemView.sectionLoadingImg.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_loading_landscape));

                final RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.sectionback);
                rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_normal_landscape));
            }

            // The height is three quarters of the width, for example 300px wide gives 225px high.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, (int)((double)itemWidth*3.0/4.0));
            convertView.setLayoutParams(layoutParams);
        }
        else
        {
            listItemView=(ListItemView) convertView.getTag();
        }

        // An IOException is only logged, and the cell is returned as far as it was filled.
        try {
            setSectionItemView(listItemView,position);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Out-of-range positions throw from List.get rather than returning "00:00".
     */
    public String getPositionSectionTime(int nPosition)
    {
        WrfOneRecordSection pTag = m_sectionList.get(nPosition);
        if(null == pTag) {return "00:00";}

        int nTime = (int)(pTag.m_uDisplayTime/1000);
        return getSectionTime(nTime);
    }
    /**
     * Formats seconds as MM:SS, or as HH:MM:SS from one hour up. Zero or negative gives "00:00".
     * Example: 3725 gives 1 h with 125 s left, which is 2 min 5 s, so "01:02:05"; 125 gives
     * "02:05".
     */
    public String getSectionTime(int nSecond)
    {
        String resultTime = "";
        if(nSecond > 0)
        {
            int nHour = nSecond /3600;
            int nTime = nSecond - nHour*3600;
            int nMinute= nTime/60;
            int nSecond2 = nTime - nMinute*60;
            if(nHour >0)
            {
                resultTime = String.format("%02d:%02d:%02d", nHour, nMinute, nSecond2);
            }
            else
            {
                resultTime = String.format("%02d:%02d", nMinute, nSecond2);
            }
        }
        else
        {
            resultTime ="00:00";
        }
        return resultTime;
    }

    /**
     * View holder stored as the cell's tag. nIndex holds the position last bound, so a thumbnail
     * finishing after the cell was reused for another position is discarded.
     */
    public final class ListItemView{
        public ImageView sectionLoadingImg;
        public ImageView sectionImg;
        public ImageView sectionAnnotationImg;
        public TextView sectionName;
        public TextView sectionTime;
        public int nIndex = 0;
    }

    private void setSectionItemView(final ListItemView listItemView,final int position) throws IOException
    {
        if(null == listItemView) {return;}
        if(position >= m_sectionList.size()) {return;}

        WrfOneRecordSection pTag = m_sectionList.get(position);
        if(null == pTag) {return;}

        // The label number comes from the section's own zero-based m_uIndex plus one, not from the
        // list position.
        String strSectionName = String.format("标签%d", pTag.m_uIndex+1);
        listItemView.sectionName.setText(strSectionName);
        int nTime = (int)(pTag.m_uDisplayTime/1000);
        String strSectionTime = getSectionTime(nTime);
        listItemView.sectionTime.setText(strSectionTime);

        // Only the loading image shows until the background job posts its result.
        listItemView.sectionLoadingImg.setVisibility(View.VISIBLE);
        listItemView.sectionImg.setVisibility(View.GONE);
        listItemView.sectionAnnotationImg.setVisibility(View.GONE);

        listItemView.nIndex = position;

        // Cache paths are <dir><session>_<index+1>_1.png for the background and _2.png for the
        // annotation.
        final String strBKImgPath = String.format("%s%s_%d_1.png",VPUtils.getVPLocalDir("sectionImg"),m_strSessionID,pTag.m_uIndex+1);
        final String strAnnoImagePath = String.format("%s%s_%d_2.png",VPUtils.getVPLocalDir("sectionImg"),m_strSessionID,pTag.m_uIndex+1);
        m_pBGJob.doJob(new Runnable() {
            @Override
            public void run() {
                // load cached thumbnails, or render the background from the page data

                Bitmap annoBitmap = null;
                WPageObj pPage = null;
                Bitmap bkBitmap = null;
                final Point imgSize = new Point();
                try
                {
                    bkBitmap = VPUtils.loadImg(strBKImgPath);
                    annoBitmap = VPUtils.loadImg(strAnnoImagePath);
                    // If either file is missing, the page is decoded and the background rebuilt.
                    // pPage therefore stays null only when both images were cached, and the UI
                    // step dereferences it only when annoBitmap is null.
                    if( null == bkBitmap || null == annoBitmap)
                    {
                        pPage = new WPageObj();
                        pPage.decode(new VPByteStreamImpl(pTag.m_PageObjData));
                        // The two flags come from bits 0 and 1 of m_dwDocAttribute: the first
                        // argument is true when bit 0 is clear, the second when bit 1 is set.
                        bkBitmap =pPage.getPageBKStaticImage((pTag.m_dwDocAttribute&1) != 1,(pTag.m_dwDocAttribute&2) == 2);
                        if(bkBitmap == null)
                        {
                            // A 1x1 transparent bitmap stands in when the page has no background,
                            // so the sizing below never sees null.
                            bkBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                            bkBitmap.setHasAlpha(true);
                        }
                        imgSize.x = bkBitmap.getWidth();
                        imgSize.y = bkBitmap.getHeight();

                        bkBitmap = VPUtils.resizeImage(bkBitmap, max_width);
                        // Records the ratio of resized width to original width, for example 1600
                        // to 400 gives 0.25. imgSize then takes the resized size, which the
                        // annotation render uses.
                        pPage.m_ImageScale = (float)bkBitmap.getWidth()/(float)imgSize.x;
                        imgSize.x = bkBitmap.getWidth();
                        imgSize.y = bkBitmap.getHeight();
                        VPUtils.saveBitmap(bkBitmap, strBKImgPath);
                    }
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }

                // Without a main activity the loaded bitmaps are dropped and the cell keeps
                // loading.
                if(null != iMeetingApp.getInstance().getMainActivity())
                {
                    final WPageObj finalPPage = pPage;
                    final Bitmap finalBkBitmap = bkBitmap;
                    final Bitmap finalAnnoBitmap = annoBitmap;
                    iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Skips the update when this holder has since been bound to another
                            // position.
                            if(listItemView.nIndex == position)
                            {
                                listItemView.sectionImg.setImageBitmap(finalBkBitmap);
                                if(null == finalAnnoBitmap)
                                {
                                    // Rendered here on the UI thread because it draws through
                                    // m_pDocViewFake, at the resized background size, then resized
                                    // again and cached for later binds.
                                    Bitmap bitmap = finalPPage.getPageAnnotationImage(imgSize.x,imgSize.y,m_pDocViewFake);
                                    bitmap = VPUtils.resizeImage(bitmap, max_width);
                                    VPUtils.saveBitmap(bitmap, strAnnoImagePath);
                                    listItemView.sectionAnnotationImg.setImageBitmap(bitmap);
                                }
                                else
                                {
                                    listItemView.sectionAnnotationImg.setImageBitmap(finalAnnoBitmap);
                                }

                                listItemView.sectionLoadingImg.setVisibility(View.GONE);
                                listItemView.sectionImg.setVisibility(View.VISIBLE);
                                listItemView.sectionAnnotationImg.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Delegates to BaseAdapter.notifyDataSetChanged so the list rebinds its cells from
     * m_sectionList.
     */
    public void onNotifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }
}
