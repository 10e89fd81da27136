/*
 * Settings page inside the floating drawer: each row opens another page through the drawer popup's
 * addFragment, and the back icon removes this page. On every resume the presenter requests the
 * user's data. requestDataSuccess stores the result and its mobile number, and setData then labels
 * the phone row bind or unbind. Tapping the bottom text five times within three seconds shows a
 * block of channel, device and ad-platform settings and passes it to the copy helper.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.contract.MLMineContract;
import com.raldeto.maiysdk.ui.presenter.MLMinePresenter;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.Util;

/**
 * Description:设置界面
 */

public class MLSetUpFragment extends BasesFragment<MLMinePresenter> implements MLMineContract.View,View.OnClickListener{
    private View rootView;
    private TextView tv_bindPhone,tv_versionName,tv_other;
    private RelativeLayout rl_xgmm;
    private RelativeLayout rl_smrz;
    private RelativeLayout rl_bdsjh;
    private RelativeLayout rl_czjl;
    private RelativeLayout rl_yhxy;
    private RelativeLayout rl_ysze;
    private ImageView img_back;
    MaiySDKManager miluSDKManager;
    MineBean baseBean;
    String mobile;
    /**
     * The mobile passed in labels the phone row until the first successful data request replaces
     * it.
     */
    public MLSetUpFragment(String mobile) {
        this.mobile = mobile;
    }
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_setup"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests on every resume, so after returning from a child page the label follows the
        // latest data.
        requestData();
    }

    @Override
    public void requestDataFail() {

    }


    public void requestData() {
        mPresenter.requestData();
    }

    private void initViews() {
        miluSDKManager=MaiySDKManager.getInstance(getActivity());
        tv_bindPhone = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_bindPhone"));
        tv_versionName = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_versionName"));
        img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));


        rl_xgmm = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_xgmm"));
        rl_smrz = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_smrz"));
        rl_bdsjh = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_bdsjh"));
        rl_czjl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_czjl"));
        rl_yhxy = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_yhxy"));
        rl_ysze = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_ysze"));
        tv_other=(TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_other"));

        // The version text is set once when the views are built, not on each refresh.
        tv_versionName.setText("版本号 " + DeviceUtil.getVersion(mContext));
        setData();

    }
    private void initEvent() {
        rl_xgmm.setOnClickListener(this);
        rl_smrz.setOnClickListener(this);
        rl_bdsjh.setOnClickListener(this);
        rl_czjl.setOnClickListener(this);
        rl_yhxy.setOnClickListener(this);
        rl_ysze.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_other.setOnClickListener(this);
    }
    public void setData() {
        // Without a login only a toast appears, and the phone row keeps its layout text.
        if (DataUtil.isLogin(getActivity())) {
            // An empty or null mobile means no phone is bound, so the row offers binding; any
            // number makes it offer unbinding.
            if (TextUtils.isEmpty(mobile)) {
                tv_bindPhone.setText("绑定手机号");
            } else {
                tv_bindPhone.setText("解绑手机号");
            }
        } else {
            Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestDataSuccess(MineBean baseBean) {
        // The returned mobile overwrites the one from the constructor, even when it is empty.
        this.baseBean = baseBean;
        mobile = baseBean.getMobile();
        setData();
    }


    @Override
    public void onClick(View v) {
        if (rl_xgmm.getId() == v.getId()) {//修改密码
            // Each row pushes a new page onto the drawer popup; the two agreement rows open a web
            // page at the API host plus a fixed path.
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLChangePasswordFragment());
        } else if (rl_smrz.getId() == v.getId()) {//实名验证
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLRealNameAuthContentFragment());

        } else if (rl_bdsjh.getId() == v.getId()) {//绑定手机号
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLBindPhoneFragment());

        } else if (rl_czjl.getId() == v.getId()) {//充值记录
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLRechargeRecordFagment());

        } else if (rl_yhxy.getId() == v.getId()) {//用户协议
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLWebviewFragment(Util.getApi(getActivity()) + "userAgreement", "用户协议"));

        } else if (rl_ysze.getId() == v.getId()) {//隐私政策
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLWebviewFragment(Util.getApi(getActivity())+"privacyPolicy", "隐私政策"));
        }else if (v.getId() == img_back.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        }else if (v.getId() == tv_other.getId()) {
            // Shifts the timestamps one place left, dropping the oldest, and puts this tap's
            // uptime at the end, so mHits holds the last COUNTS taps with the oldest first.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
            mHits[mHits.length-1] = SystemClock.uptimeMillis();
            // Passes when the oldest of the last five taps is within DURATION of now. Taps at
            // 10000, 10500, 11000, 11500 and 12000 ms leave mHits[0] at 10000, not below
            // 12000-3000=9000, so the panel shows. A sixth tap at 14000 makes mHits[0] 10500,
            // below 11000, so it does not.
            if (mHits[0] >= (SystemClock.uptimeMillis()-DURATION)) {
                tv_other.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                buffer.append("渠道号：" + Util.getChannel(mContext) + " \n");
                buffer.append("sdk-code：" + 18 + " \n");
                buffer.append("oaid：" +  DeviceUtil.getOaid(mContext) + " \n");
                buffer.append("game-id：" +  DeviceUtil.getGameId(mContext) + " \n");
                buffer.append("app-id：" +  Util.getAppId(mContext)  + " \n");
                buffer.append("cloud_type：" +  Util.getCloudType(mContext)  + " \n");
                // Each ad-platform value is printed empty when its constant or bean is null,
                // instead of dereferencing it.
                buffer.append("头条appid："+ (Constants.tt_appid==null?"":Constants.tt_appid)  +"\n");
                buffer.append("快手appid："+ (Constants.ksValueBean==null?"":Constants.ksValueBean.getKs_appid()) +"\n");
                buffer.append("快手appName："+ (Constants.ksValueBean==null?"":Constants.ksValueBean.getKs_appname()) +"\n");
                buffer.append("百度appid："+ (Constants.bdValueBean==null?"":Constants.bdValueBean.getBd_appid()+"") +"\n");
                buffer.append("百度key："+ (Constants.bdValueBean==null?"":Constants.bdValueBean.getBd_key()) +"\n");
                buffer.append("腾讯UserActionSetID："+ (Constants.UserActionSetID==null?"":Constants.UserActionSetID) +"\n");
                // The secret itself is neither shown nor copied; the line only tells whether it is set.
                buffer.append("腾讯AppSecretKey："+ (Constants.AppSecretKey==null?"":"******") +"\n");
                buffer.append("gamechannel：" + Util.getChannel(mContext)  + " \n");
                buffer.append("apihost：" + Util.getApi(mContext)  + " \n");
                buffer.append("bdvid：" + Util.getChannelInfo(mContext,"bdvid")  + " \n");
                buffer.append("update_version：" + Util.getUpdateVersion(mContext)  + " \n");
                buffer.append("apipayhost：" + Util.getPayUrl(mContext)  + " \n");
                buffer.append("当前targetSdk：" + Util.getTargetSdkVersion(mContext)  + " \n");
                buffer.append("oaid："+Constants.oaid +" \n");
                buffer.append("istt："+Util.getChannelInfo(mContext,"dy_sdk_agent")  + " \n");
                // The same text goes to the label and to StringUtil.copyContent on every tap that
                // passes the check.
                tv_other.setText(buffer.toString());
                StringUtil.copyContent(mContext,buffer.toString());
            }
        }
    }

    public void onEventMainThread(String message) {
        // Only "refreshMine" triggers a reload; any other string is ignored.
        switch(message){
            case "refreshMine":
                requestData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        rootView = null;
        tv_bindPhone = null;
        tv_versionName = null;
        rl_xgmm = null;
        rl_smrz = null;
        rl_bdsjh = null;
        rl_czjl = null;
        rl_yhxy = null;
        mobile = null;
    }
    /**
     * Starts as all zeros, so until five taps have been recorded the oldest entry is 0 and the
     * check fails whenever uptime exceeds DURATION.
     */
    long[] mHits = new long[COUNTS];//记录最近几次点击的时间
    final static int COUNTS = 5;//点击次数
    final static long DURATION = 3000;//规定有效时间
}
