/*
 * Hosts three sub-pages under three text tabs, with the children shown in a container named
 * "fl_frame". `checkNav` is the single entry point for switching: it ignores a tap on the tab
 * already selected, resets all three labels, asks `setTabSelection` for the child, then highlights
 * the chosen label and logs its event. `setTabSelection` hides every child added so far and then
 * adds the chosen one on its first use or shows it on later uses. The inflated root view is kept
 * across `onCreateView` calls, while views and listeners are looked up again on each call.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMainActivityAndOpenServerFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private TextView tv_activity;
    private TextView tv_openService;
    private TextView tv_hot;
    FragmentManager childFragmentManager;
    FragmentTransaction transaction;
    List<Fragment> mListFragment=new ArrayList<>();
    MLMainActivityFragment mlMainActivityFragment;
    MLAccountTranFagment mlAccountTranFragment;
    MLChangeGameRuleFragment mlChangeGameRuleFragment;
    /**
     * Starts at -1 so the first checkNav(0) is never taken for a repeat and always builds the
     * first page.
     */
    int index=-1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later calls reuse the same view tree, but initView and initEvent run
        // again on each call.
        if(rootView == null){
            rootView=inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_coupon"),container,false);
        }
        initView();
        initEvent();
        return rootView;
    }

    private void initView(){

        tv_activity=(TextView)rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_activity"));
        tv_openService=(TextView) rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_openService"));
        tv_hot=(TextView)rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_hot"));

        // Must be set before checkNav runs, since setTabSelection and hideFragments use it.
        childFragmentManager=getChildFragmentManager();
        checkNav(0);
    }

    private void initEvent(){
        tv_activity.setOnClickListener(this);
        tv_openService.setOnClickListener(this);
        tv_hot.setOnClickListener(this);
    }

    /**
     * Index 0 is the activity page, index 1 the MLChangeGameRuleFragment page and index 2 the
     * MLAccountTranFagment page. Showing an existing child also moves it to the end of
     * mListFragment, so each child still appears there only once.
     */
    public void setTabSelection(int index){
        hideFragments();
        transaction=childFragmentManager.beginTransaction();
        switch (index){
            case 0:
                if (mlMainActivityFragment==null){
                    mlMainActivityFragment=new MLMainActivityFragment();
                    transaction.add(ResourceUtil.getId(getActivity(),"fl_frame"),mlMainActivityFragment);
                    mListFragment.add(mlMainActivityFragment);
                }else {
                    transaction.show(mlMainActivityFragment);
                    mListFragment.remove(mlMainActivityFragment);
                    mListFragment.add(mlMainActivityFragment);
                }
                break;
            case 1:
                if (mlChangeGameRuleFragment==null){
                    mlChangeGameRuleFragment=new MLChangeGameRuleFragment();
                    transaction.add(ResourceUtil.getId(getActivity(),"fl_frame"),mlChangeGameRuleFragment);
                    mListFragment.add(mlChangeGameRuleFragment);
                }else {
                    transaction.show(mlChangeGameRuleFragment);
                    mListFragment.remove(mlChangeGameRuleFragment);
                    mListFragment.add(mlChangeGameRuleFragment);
                }
                break;
            case 2:
                if (mlAccountTranFragment==null){
                    mlAccountTranFragment=new MLAccountTranFagment();
                    transaction.add(ResourceUtil.getId(getActivity(),"fl_frame"),mlAccountTranFragment);
                    mListFragment.add(mlAccountTranFragment);
                }else {
                    transaction.show(mlAccountTranFragment);
                    mListFragment.remove(mlAccountTranFragment);
                    mListFragment.add(mlAccountTranFragment);
                }
                break;


        }

        transaction.commit();
    }

    private void checkNav(int index){
        // Re-selecting the current tab does nothing: no restyle, no event and no fragment
        // transaction.
        if (this.index==index){
            return;
        }
        this.index=index;
        // Every label goes back to the ml_mine_text_02 color, the default typeface and 16sp before
        // the chosen one is set to ml_mine_text_01, bold and 17sp.
        tv_activity.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_text_02")));
        tv_openService.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_text_02")));
        tv_hot.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_text_02")));
        tv_activity.setTypeface(Typeface.DEFAULT);
        tv_openService.setTypeface(Typeface.DEFAULT);
        tv_hot.setTypeface(Typeface.DEFAULT);
        tv_activity.setTextSize(16);
        tv_openService.setTextSize(16);
        tv_hot.setTextSize(16);
        // The fragment switch happens before the highlight; an index other than 0–2 only resets
        // the labels and hides the children.
        setTabSelection(index);
        switch (this.index){
            default:
                break;
            case 0:
                UploadEventUtil.getInstance(getActivity()).createEvents("E-2-1");
                tv_activity.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_text_01")));
                tv_activity.setTypeface(Typeface.DEFAULT_BOLD);
                tv_activity.setTextSize(17);
                break;
            case 1:
                UploadEventUtil.getInstance(getActivity()).createEvents("E-3-1");
                tv_openService.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_text_01")));
                tv_openService.setTypeface(Typeface.DEFAULT_BOLD);
                tv_openService.setTextSize(17);
                break;
            case 2:
                UploadEventUtil.getInstance(getActivity()).createEvents("B-22");
                tv_hot.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_text_01")));
                tv_hot.setTypeface(Typeface.DEFAULT_BOLD);
                tv_hot.setTextSize(17);
                break;
        }

    }

    public void hideFragments() {
        // Each child is hidden in its own committed transaction, separate from the one
        // setTabSelection commits afterwards.
        for (Fragment fragment:mListFragment) {
            transaction=childFragmentManager.beginTransaction();
            transaction.hide(fragment).commit();
        }
    }




    @Override
    public void onClick(View v) {
        // Matched by view id; each label leads to checkNav with its fixed tab index.
        if (tv_activity.getId() == v.getId()) {
            checkNav(0);
        } else if (tv_openService.getId() == v.getId()) {
            checkNav(1);
        }else if (tv_hot.getId() == v.getId()) {
            checkNav(2);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * Clears the views and the child list; the cached child fragment fields and the fragment
     * manager keep their references.
     */
    private void recycling(){
        rootView=null;
        tv_activity=null;
        tv_openService=null;
        tv_hot=null;
        mListFragment=null;
    }
}
