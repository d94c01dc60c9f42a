/*
 * Fetches the current user's record from the backend and hands the raw reply to observers through
 * LiveData. getNewUserInfo sends a request keyed by the stored user id. A successful reply is
 * posted unparsed to userInfo. A failure only shows a toast and leaves userInfo as it was.
 */
package com.galtevan.view.activity.user.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galtevan.base.CraftsmanApplication;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

public class RecordViewModel extends ViewModel {

    /**
     * Its value is null until the first successful reply arrives.
     */
    public MutableLiveData<String> userInfo=new MutableLiveData<>();

    /**
     * @description： 更新用户信息
     */
    public void getNewUserInfo() {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("UserId", YMDUtils.getUserId());
        mRequestParams.put("datatype", "json");
        mRequestParams.put("sqlname", "select_Personnel_Staff_Combat");
        RequestCenter.baseApi(mRequestParams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(String responseObj) {
                        // postValue can be called from a background thread and delivers the value
                        // to observers on the main thread.
                        userInfo.postValue(responseObj);
                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        ToastUtil.showToast(CraftsmanApplication.getInstance().getApplicationContext(), "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
                    }
                }
        );
    }

}
