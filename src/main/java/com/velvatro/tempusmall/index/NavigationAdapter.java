/*
 * Binds the home-screen navigation list: convert fills each row's title and icon and attaches a
 * click handler that hands the entry's type code and value to the IndexType router. An entry whose
 * id equals Integer.MAX_VALUE is handled apart, with a fixed icon and a tap that opens
 * BaiBaoXiangActivity with the fragment controller's full navigation list. The fragment is kept
 * rather than its Activity, so each click asks the fragment for its current Activity and
 * controller.
 */
package com.velvatro.tempusmall.index;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.baibaoxiang.BaiBaoXiangActivity;
import com.velvatro.tempusmall.index.model.Navigation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.QuickAdapter;

import java.io.Serializable;

public class NavigationAdapter extends QuickAdapter<Navigation> {

    /**
     * Supplies both the Activity used to start screens and the controller that holds the
     * navigation list.
     */
    private IndexFragment mFragment;

    public NavigationAdapter(IndexFragment fragment) {
        super(fragment.getActivity(), R.layout.item_navigation);
        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final Navigation item, int position) {
        helper.setText(R.id.tvName, item.getTitle());
        ImageView iv = helper.getView(R.id.ivIcon);
        // 该 id 表示“全部”入口
        if (item.getId() == Integer.MAX_VALUE) {
            iv.setImageResource(R.drawable.ic_all_normal);
        } else {
            // The position only picks the drawable passed as the third argument for the remote
            // icon: positions 0 to 6 each have their own, and position 7 onward reuses the
            // position 0 drawable.
            switch (position) {
                case 0:
                    ImgUtils.setImageIconAnsyCachePre(item.getIcon(), iv, R.drawable.maternal_and_child_zone);//母婴专区
                    break;
                case 1:
                    ImgUtils.setImageIconAnsyCachePre(item.getIcon(), iv, R.drawable.appropriate_and_shopping);
                    break;
                case 2:
                    ImgUtils.setImageIconAnsyCachePre(item.getIcon(), iv, R.drawable.the_pack_wash_protect);//美妆护肤
                    break;
                case 3:
                    ImgUtils.setImageIconAnsyCachePre(item.getIcon(), iv, R.drawable.appropriate_and_shopping);
                    break;
                case 4:
                    ImgUtils.setImageIconAnsyCachePre(item.getIcon(), iv, R.drawable.jin_kou_food);//进口食品
                    break;
                case 5:
                    ImgUtils.setImageIconAnsyCachePre(item.getIcon(), iv, R.drawable.yingyon_baojian);//营养保健
                    break;
                case 6:
                    ImgUtils.setImageIconAnsyCachePre(item.getIcon(), iv, R.drawable.shijie_mingjiu);//世界名酒
                    break;
                default:
                    ImgUtils.setImageIconAnsyCachePre(item.getIcon(), iv, R.drawable.maternal_and_child_zone);//母婴专区
                    break;
            }
        }
        // Rebound on every convert call, so a recycled row view never keeps the handler of the
        // item it showed before.
        setOnClickLisenter(helper, item, position);
    }

    private void setOnClickLisenter(BaseAdapterHelper helper, final Navigation item, final int position) {
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (item.getId() == Integer.MAX_VALUE) {
                    onPenBaiBaoXiang();
                } else {
                    // A type code with no case here falls through the switch, so tapping such an
                    // entry does nothing.
                    switch (item.getNavigationType()) {
                        case IndexType.TOPIC:
                            IndexType.getInstance().openTopic(mFragment.getActivity(), item.getValues(), item.getTitle());
                            break;
                        case IndexType.CATEGORY:
                            IndexType.getInstance().openCategory(mFragment.getActivity(), item.getValues(), item.getTitle());
                            break;
                        case IndexType.LINK:
                            IndexType.getInstance().openWeb(mFragment.getActivity(), item.getValues());
                            break;
                        case IndexType.BRAND:
                            IndexType.getInstance().openBrand(mFragment.getActivity(), item.getValues());
                            break;
                        case IndexType.PRODUCT:
                            IndexType.getInstance().openProduct(mFragment.getActivity(), item.getValues());
                            break;
                    }
                }
            }
        });
    }

    /**
     * 跳转至全部分类页面
     */
    private void onPenBaiBaoXiang() {
        Intent intent = new Intent(mFragment.getActivity(), BaiBaoXiangActivity.class);
        // The cast needs the controller's list object to be Serializable at runtime, or a
        // ClassCastException is thrown before the activity starts.
        intent.putExtra("navigations", (Serializable) mFragment.getController().getNavigations());
        CommUtil.startActivity(mFragment.getActivity(), intent);
    }
}
