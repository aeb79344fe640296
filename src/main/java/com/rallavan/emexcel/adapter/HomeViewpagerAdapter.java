/*
 * Pager adapter for the home banner that hands out ready-made ImageViews, one page per array slot.
 * instantiateItem adds a slot's view to the pager and returns that same view, and destroyItem
 * removes it again. Tapping a page opens the car detail screen for the matching HomeVPBean, so the
 * bean list must line up index for index with the image array.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.rallavan.emexcel.activity.goods.CarDetailActivity;
import com.rallavan.emexcel.bean.HomeVPBean;
import com.rallavan.emexcel.uicontroller.UIControler;

import java.util.List;

public class HomeViewpagerAdapter extends PagerAdapter {
    /**
     * Pages are these views themselves; the adapter never creates views, it only adds them to the
     * pager and removes them again.
     */
    ImageView [] imageViews;
    List<HomeVPBean> mVPbeanList;
    Context context;

    public HomeViewpagerAdapter( ImageView [] imageViews, List<HomeVPBean> vpBeanList, Context context) {
        this.imageViews = imageViews;
        this.mVPbeanList=vpBeanList;
        this.context=context;
    }

    /**
     * Leaves the bean list and context null, so page taps have no data to act on with this
     * constructor.
     */
    public HomeViewpagerAdapter(ImageView[] imageViews) {
        this.imageViews=imageViews;
    }

    @Override
    public int getCount() {
        // The page count comes from the image array alone, not from the bean list.
        return imageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page's own ImageView as
        // the key object.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(imageViews[position]);
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        ((ViewPager) container).addView(imageViews[position], 0);
        // The listener is set anew each time a page is instantiated; it captures the page's
        // position to pick the matching bean when tapped.
        try {
            imageViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a gid above zero opens the detail screen; for example "15" passes and
                    // "0" or "-1" do nothing, while a non-numeric gid throws
                    // NumberFormatException.
                    if(Integer.parseInt(mVPbeanList.get(position).getGid())>0){
                        Bundle bundle=new Bundle();
                        bundle.putString("extId",mVPbeanList.get(position).getGid() + "");
                        bundle.putString("title", mVPbeanList.get(position).getGname());
                        UIControler.intentActivity(context, CarDetailActivity.class, bundle,false);
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return imageViews[position];
    }
}
