/*
 * Shows a tab's courses in a RecyclerView inside a RefreshView and fetches further pages as the
 * user pulls up. onCreateView resets paging to page 1 and loads it, with a loading view on top
 * until the first reply. Each load-more event from the RefreshView asks for the next page until
 * the server's totalPage is reached. The loadingData flag lets only one request run at a time, and
 * page 1 replaces the course array while later pages append to it.
 */
package net.quatenex.zerobook_android.view.center.contentView.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.zerobook.common.component.refresh.RefreshView;
import net.quatenex.zerobook.common.component.refresh.RefreshViewRecyclerWrapAdapter;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.IndexPagerEntity;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab's course list, loaded page by page from /indexItem.htm. It uses the type and sortNo that
 * the adapter puts in its arguments, which a restored fragment gets back.
 */
public class IndexPagerFragment extends Fragment{
    /**
     * Read from the arguments in onCreateView; sortNo is null for the first two tabs, since the
     * adapter gives them none.
     */
    public String sortNo;
    public String type;
    private RecyclerView recyclerView;
    private RefreshView refreshView;
    private IndexRecyclerViewAdapter mAdapter;
    /**
     * Every course loaded so far across pages; the whole array is handed to the adapter after each
     * reply.
     */
    private JSONArray courses;
    /**
     * Both start at 1, and after a reply with courses both take the server's values.
     */
    private int currentPage;
    private int totalPage;
    /**
     * True from sending a request until either callback runs; loadData and load-more do nothing
     * while it is set.
     */
    private boolean loadingData;
    private View loadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        type=getArguments().getString("type");
        sortNo=getArguments().getString("sortNo");
        refreshView= (RefreshView) inflater.inflate(R.layout.zb_center_index_pager,container,false);
        recyclerView=(RecyclerView)refreshView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        mAdapter=new IndexRecyclerViewAdapter(type);
        // Change notifications go to this wrapper, which recyclerView.getAdapter() returns, rather
        // than to mAdapter directly.
        recyclerView.setAdapter(new RefreshViewRecyclerWrapAdapter(mAdapter));
        setupRefreshView();
        setupLoadingView();
        // Each new view starts again from page 1, so a fragment whose view is rebuilt reloads its
        // first page.
        currentPage=1;
        totalPage=1;
        loadData();
        return refreshView;
    }
    private void setupRefreshView(){
        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent(){
            @Override
            public boolean showVerticalLoad() {
                return true;
            }

            @Override
            public void startVerticalLoad() {
                // On the last page the pull ends at once, passing whether there is only one page;
                // otherwise the page number moves forward before loading, and onError moves it
                // back.
                if(!loadingData){
                    if(currentPage>=totalPage){
                        refreshView.stopVerticalLoad(totalPage==1);
                    }else{
                        refreshView.startVerticalLoad();
                        currentPage++;
                        loadData();
                    }
                }
            }
        });
    }
    public void setupLoadingView(){
        loadingView= LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_data_loading,refreshView,false);
        refreshView.addView(loadingView);
    }
    private void loadData(){
        if(!loadingData){
            loadingData=true;
            Map<String,String>maps=new HashMap<>();
            maps.put("type",type);
            // Only type "2" tabs carry a sortNo, so the others send just type and page.
            if(!ValidateUtil.isBlank(sortNo)){
                maps.put("sortNo",sortNo);
            }
            maps.put("page.currentPage",""+currentPage);
            XHttpUtil.getInstance().get(ZerobookUtil.getPage("/indexItem.htm"), maps, new XHttpUtil.XCallBack() {
                @Override
                public void onSuccess(Object result) {
                    // The initial loading view goes away on the first reply of either kind and is
                    // nulled so later replies skip this.
                    if(loadingView!=null&&loadingView.getParent()==refreshView){
                        refreshView.removeView(loadingView);
                        loadingView=null;
                    }
                    loadingData=false;
                    refreshView.removeSpecialView();
                    try {
                        JSONObject data= JsonUtil.parseJson((String)result);
                        JSONArray courseArray=data.optJSONArray("courses");
                        // Page 1 replaces the list and later pages append item by item, e.g. page
                        // 2 with 10 courses after 10 already held leaves 20.
                        if(currentPage==1){
                            courses=courseArray;
                        } else{
                            if(!ValidateUtil.isEmpty(courseArray)){
                                for(int i=0;i<courseArray.length();++i){
                                    courses.put(courseArray.get(i));
                                }
                            }
                        }
                        // No courses at all shows the no-data layout and leaves the page counters
                        // unchanged.
                        if(ValidateUtil.isEmpty(courses)){
                            refreshView.showSpecialViewResource(R.layout.zb_common_no_data_index,null);
                        }else{
                            currentPage=data.optInt("currentPage");
                            totalPage=data.optInt("totalPage");
                            // Reaching the last page ends load-more, passing whether everything
                            // fits on one page.
                            if(currentPage==totalPage){
                                refreshView.stopVerticalLoad(totalPage==1);
                            }
                            mAdapter.setCourses(new Gson().<List<IndexPagerEntity.CoursesBean>>fromJson(courses.toString(), new TypeToken<List<IndexPagerEntity.CoursesBean>>(){}.getType()));
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // A reply that fails to parse or convert only marks the pull-up load as
                        // failed; courses already shown stay.
                        LogUtil.error(e,IndexPagerFragment.class);
                        refreshView.failVerticalLoad();
                    }
                }

                @Override
                public void onError(boolean noWifi) {
                    if(loadingView!=null&&loadingView.getParent()==refreshView){
                        refreshView.removeView(loadingView);
                        loadingView=null;
                    }
                    loadingData=false;
                    // Undoes the increment made by load-more so the same page is requested again,
                    // e.g. a failed page 3 leaves currentPage at 2 and the next pull asks for 3;
                    // page 1 stays 1.
                    if(currentPage>1){ currentPage--; }
                    refreshView.removeSpecialView();
                    refreshView.failVerticalLoad();
                }
            });
        }
    }
}
