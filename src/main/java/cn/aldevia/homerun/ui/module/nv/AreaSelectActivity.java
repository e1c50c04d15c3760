/*
 * Lets the user view and change the SDK's zone index, switching one screen between two pages. Page
 * 0 shows the name and description of the current area. Tapping that row calls go2SelectArea and
 * switches to page 1, the full list. Choosing a list item writes its position through
 * LibContext.SetZoneIndex and returns to page 0, which reads the index back. The toolbar back
 * action on page 1 also returns to page 0 instead of leaving the screen.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.AreaInfo;
import cn.aldevia.homerun.ui.custom.DividerItemDecoration;

import com.legendmohe.rappid.ui.BaseActivity;
import com.macrovideo.sdk.media.LibContext;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.lay_cur_area)
    LinearLayout layCurArea;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.curAreaName)
    TextView curAreaName;
    @BindView(R.id.curAreaDes)
    TextView curAreaDes;

    /**
     * Parallel arrays indexed by zone index: entry i is the name and description of zone i.
     */
    String[] mAreaTitle;
    String[] mAreaDescription;
    private List<AreaInfo> mAreaInfoList = new ArrayList<>();
    /**
     * 0 means the current-area page; any other value means the list page.
     */
    private int curPage;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_area_select);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.title_area_select));
        mAreaTitle = getResources().getStringArray(R.array.area_select);
        mAreaDescription = getResources().getStringArray(R.array.area_descript);
        // The loop runs over the titles, so the description array must be at least as long or this
        // throws.
        for (int i = 0; i < mAreaTitle.length; i++) {
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.setAreaName(mAreaTitle[i]);
            areaInfo.setAreaDescription(mAreaDescription[i]);
            mAreaInfoList.add(areaInfo);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        CommonAdapter<AreaInfo> commonAdapter = new CommonAdapter<AreaInfo>(this, R.layout.item_area_select, mAreaInfoList) {
            @Override
            protected void convert(ViewHolder holder, AreaInfo areaInfo, final int position) {
                holder.setText(R.id.tv_area_name, areaInfo.getAreaName());
                holder.setText(R.id.tv_area_des, areaInfo.getAreaDescription());
                // The bound position becomes the zone index; for example, tapping the third row
                // sets zone 2.
                holder.setOnClickListener(R.id.root_area, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LibContext.SetZoneIndex(position);
                        updatePage(0);
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);
        // Starts on page 0 so the current zone is shown first.
        updatePage(0);
    }

    private void updatePage(int pageId) {
        curPage = pageId;
        switch (curPage) {
            case 0://显示type和description
                recyclerView.setVisibility(View.GONE);
                layCurArea.setVisibility(View.VISIBLE);
                // The index is read back from the SDK rather than kept here, so page 0 always
                // shows what the SDK holds.
                final int zoneIndex = LibContext.GetZoneIndex();
                Log.i("TAG", "zoneIndex: " + zoneIndex);
                // An index outside the titles array, for example -1, leaves both labels blank
                // instead of throwing.
                if (zoneIndex < 0 || zoneIndex >= mAreaTitle.length) {
                    curAreaName.setText("");
                    curAreaDes.setText("");
                } else {
                    curAreaName.setText(mAreaTitle[zoneIndex]);
                    curAreaDes.setText(mAreaDescription[zoneIndex]);
                }
                break;
            // Any non-zero page id shows the list and hides the current-area row.
            default://显示all area select
                recyclerView.setVisibility(View.VISIBLE);
                layCurArea.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected boolean onNavigationBackPressed() {
        // On the list page, back returns to page 0, and returning true consumes the event so the
        // activity stays open.
        if (curPage != 0) {
            //all area select页面转到显示当前type的页面
            updatePage(0);
            return true;
        } else {
            return super.onNavigationBackPressed();
        }
    }

    /**
     * The annotation is wired by the generated binder, which calls this method through a
     * debouncing listener.
     */
    @OnClick(R.id.lay_cur_area)
    public void go2SelectArea() {
        updatePage(1);
    }
}
