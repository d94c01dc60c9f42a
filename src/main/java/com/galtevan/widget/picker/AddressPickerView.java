/*
 * Shows a bottom-anchored dialog where the user picks a province, then a city, then a district,
 * from data in the address.json asset. onCreate builds three tabs and one RecyclerView, then posts
 * initData, which parses the asset and shows the provinces. Each tab switch refills the shared
 * mLoadingRvData list with the items of that level whose parent code matches the current
 * selection. A row click records the choice, clears deeper choices and selects the next tab. A
 * district click reports all three choices to OnAddressPickerListener and closes the dialog.
 */
package com.galtevan.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.galtevan.R;
import com.calvavan.core.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AddressPickerView extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView custom_address_picker_title;
    private TabLayout custom_address_picker_tab;
    private RecyclerView custom_address_picker_rv;

    private List<AddressBean.ItemBean> mLoadingRvData;
    private AddressAdapter mLoadingAdapter;

    /**
     * Resolved while fields initialise, which runs after the Dialog constructor, so getContext()
     * already returns a context.
     */
    private int defaultSelectedColor = getContext().getResources().getColor(R.color.colorSystem);
    private int defaultUnSelectedColor = getContext().getResources().getColor(R.color.color333333);
    /**
     * Tab labels shown while a level has no choice, and restored when a higher level changes.
     */
    private String defaultProvince = "省份";
    private String defaultCity = "城市";
    private String defaultDistrict = "区县";


    private AddressBean addressLoadingBean;

    private AddressBean.ItemBean mSelectProvice;
    /**
     * Row positions are used only to scroll back to the last choice when a tab is reopened; a
     * choice at a higher level resets them to 0.
     */
    private int mSelectProvicePosition=0;

    private AddressBean.ItemBean mSelectCity;
    private int mSelectCityPosition=0;

    private AddressBean.ItemBean mSelectDistrict;
    private int mSelectDistrictPosition=0;

    public AddressPickerView(@NonNull Context context) {
        super(context, R.style.dialogStyle);
        mContext = context;
    }

    /**
     * The title view exists only after onCreate, so calling this before the dialog is first shown
     * changes nothing.
     */
    public void setTitle(String text) {
        if (custom_address_picker_title != null) {
            custom_address_picker_title.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_address_picker_view);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PickerAnim);
        // The close button is then the only way to dismiss other than picking a district.
        setCancelable(false);

        findViewById(R.id.custom_address_picker_close).setOnClickListener(this);

        // Created before the adapter, which reads this same list for both rows and item count.
        mLoadingRvData = new ArrayList<>();
        custom_address_picker_title = findViewById(R.id.custom_address_picker_title);
        custom_address_picker_tab = findViewById(R.id.custom_address_picker_tab);
        custom_address_picker_tab.setTabIndicatorFullWidth(false);
        custom_address_picker_tab.addTab(custom_address_picker_tab.newTab().setText(defaultProvince));
        custom_address_picker_tab.addTab(custom_address_picker_tab.newTab().setText(defaultCity));
        custom_address_picker_tab.addTab(custom_address_picker_tab.newTab().setText(defaultDistrict));
        // Added after the tabs because adding the first tab selects it, and a listener present
        // then would run case 0 while addressLoadingBean is still null.
        custom_address_picker_tab.addOnTabSelectedListener(tabSelectedListener);

        custom_address_picker_rv = findViewById(R.id.custom_address_picker_rv);
        custom_address_picker_rv.setLayoutManager(new LinearLayoutManager(mContext));
        mLoadingAdapter = new AddressAdapter();
        custom_address_picker_rv.setAdapter(mLoadingAdapter);

        // Deferred until the RecyclerView has been attached, so parsing runs after the dialog is
        // set up, though still on the main thread.
        custom_address_picker_rv.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The list is rebuilt on every switch; if the needed parent is missing, it stays empty
            // and only a toast is shown.
            mLoadingRvData.clear();
            int position = tab.getPosition();
            switch (position) {
                case 0:
                    // Needs initData to have finished, or addressLoadingBean is still null.
                    mLoadingRvData.addAll(addressLoadingBean.getProvince());
                    mLoadingAdapter.notifyDataSetChanged();
                    custom_address_picker_rv.smoothScrollToPosition(mSelectProvicePosition);
                    break;
                case 1:
                    if (mSelectProvice != null) {
                        //选择省份后 加载该省份的城市
                        for (AddressBean.ItemBean bean : addressLoadingBean.getCity()) {
                            // Each city needs a non-null p, or this throws.
                            if(bean.getP().equals(mSelectProvice.getI())){
                                mLoadingRvData.add(bean);
                            }
                        }
                    } else {
                        ToastUtil.showToast(getContext(), "请您先选择省份");
                    }
                    mLoadingAdapter.notifyDataSetChanged();
                    custom_address_picker_rv.smoothScrollToPosition(mSelectCityPosition);
                    break;
                case 2:
                    if (mSelectProvice != null && mSelectCity != null) {
                        //选择城市后 加载该城市的区县
                        for (AddressBean.ItemBean bean : addressLoadingBean.getDistrict()) {
                            if(bean.getP().equals(mSelectCity.getI())){
                                mLoadingRvData.add(bean);
                            }
                        }
                        // When a city has no districts, the city itself becomes the only row, so
                        // the user can still finish. For example, if no district has p equal to
                        // the city's i, clicking that row sets mSelectDistrict to the city object.
                        if(mLoadingRvData.size()<=0){
                            mLoadingRvData.add(mSelectCity);
                        }
                    } else {
                        ToastUtil.showToast(getContext(), "请您先选择省份与城市");
                    }
                    mLoadingAdapter.notifyDataSetChanged();
                    custom_address_picker_rv.smoothScrollToPosition(mSelectDistrictPosition);
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Joins the asset's lines without line breaks, which JSON parsing does not need. On
     * IOException, whatever was read before the failure is parsed.
     */
    private void initData() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("address.json")))) {
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String content = sb.toString();

        addressLoadingBean = new Gson().fromJson(content, AddressBean.class);
        // If parsing yields null, the list stays empty and the tabs cannot load any level.
        if (addressLoadingBean != null) {
            mLoadingRvData.clear();
            mLoadingRvData.addAll(addressLoadingBean.getProvince());
            mLoadingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_address_picker_close) {
            dismiss();
        }
    }

    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

        @NonNull
        @Override
        public AddressAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_address_text, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final AddressAdapter.ViewHolder holder, final int position) {
            // Read at bind time and captured by the click handler below, so a click acts on the
            // level the row was bound for.
            final int tabSelectPosition = custom_address_picker_tab.getSelectedTabPosition();
            holder.mTitle.setText(mLoadingRvData.get(position).getN());

            //设置默认值
            holder.mTitle.setTextColor(defaultUnSelectedColor);//非选中
            switch (tabSelectPosition) {
                case 0:
                    // The highlight matches by code i rather than by position, so it still shows
                    // after the list is refilled.
                    if (mLoadingRvData.get(position) != null && mSelectProvice != null
                            && mLoadingRvData.get(position).getI().equals(mSelectProvice.getI())) {
                        //当前省份为选中项
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
                case 1:
                    if (mLoadingRvData.get(position) != null && mSelectCity != null
                            && mLoadingRvData.get(position).getI().equals(mSelectCity.getI())) {
                        //当前城市为选中项
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
                case 2:
                    if (mLoadingRvData.get(position) != null && mSelectDistrict != null
                            && mLoadingRvData.get(position).getI().equals(mSelectDistrict.getI())) {
                        //当前区县为选中项
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
            }

            holder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (tabSelectPosition) {
                        case 0:
                            //选择省份
                            mSelectProvice = mLoadingRvData.get(position);
                            mSelectCity = null;
                            mSelectDistrict = null;

                            // Clears the deeper scroll positions along with the deeper choices, so
                            // the next levels open at the top.
                            mSelectCityPosition=0;
                            mSelectDistrictPosition=0;

                            //省份选择后，需要重置城市，区县
                            custom_address_picker_tab.getTabAt(1).setText(defaultCity);
                            custom_address_picker_tab.getTabAt(2).setText(defaultDistrict);


                            custom_address_picker_tab.getTabAt(0).setText(mSelectProvice.getN());
                            // Selecting the next tab fires tabSelectedListener, which loads the
                            // cities of the province just chosen.
                            custom_address_picker_tab.getTabAt(1).select();

                            //记录选中位置
                            mSelectProvicePosition=position;
                            break;
                        case 1:
                            //选择城市
                            mSelectCity = mLoadingRvData.get(position);
                            mSelectDistrict = null;

                            mSelectDistrictPosition=0;

                            //城市选择后，需要重置区县
                            custom_address_picker_tab.getTabAt(2).setText(defaultDistrict);

                            custom_address_picker_tab.getTabAt(1).setText(mSelectCity.getN());
                            // As with the province, this triggers the district load for the chosen
                            // city.
                            custom_address_picker_tab.getTabAt(2).select();

                            //记录选中位置
                            mSelectCityPosition=position;
                            break;
                        case 2:
                            mSelectDistrict = mLoadingRvData.get(position);

                            //记录选中位置
                            mSelectDistrictPosition=position;

                            custom_address_picker_tab.getTabAt(2).setText(mSelectDistrict.getN());
                            // Repaints the rows so the chosen district shows its highlight before
                            // the dialog closes.
                            AddressAdapter.this.notifyDataSetChanged();

                            //返回
                            if (onAddressPickerListener != null) {
                                // Reports the choices in province, city, district order. The
                                // district may be the city item itself, from the fallback in tab
                                // 2.
                                onAddressPickerListener.onSureClick(mSelectProvice, mSelectCity, mSelectDistrict);
                            }
                            // Dismisses even when no listener is set, in which case the choice is
                            // simply dropped.
                            dismiss();
                            break;
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // Always the size of the shared list, so every change to mLoadingRvData must be
            // followed by a notify call.
            return mLoadingRvData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.itemTvTitle);
            }
        }
    }


    /**
     * Called once per completed pick, from the district row click, before the dialog closes.
     */
    public interface OnAddressPickerListener {
        void onSureClick(AddressBean.ItemBean province, AddressBean.ItemBean city, AddressBean.ItemBean district);
    }

    private OnAddressPickerListener onAddressPickerListener;

    /**
     * Must be set before the user reaches the district tab for the choice to be delivered.
     */
    public void setOnAddressPickerSure(OnAddressPickerListener onAddressPickerListener) {
        this.onAddressPickerListener = onAddressPickerListener;
    }
}
