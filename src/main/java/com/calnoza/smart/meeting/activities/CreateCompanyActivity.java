/*
 * Screen for registering a company. The user fills in the name, email and detailed address fields,
 * picks a head count and a job on child screens started for a result, and chooses a province, city
 * and area in a three-level picker built from the address_ch.json asset; a logo can be picked once
 * storage permissions are checked. btn_create validates the fields, collects them into map and
 * calls createCompany, which runs off the main thread and hands the response to afterCreateCompany
 * on the UI thread. On success the created account goes back to the caller with result code 3000.
 */
package com.calnoza.smart.meeting.activities;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.GsonBuilder;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.CommonTools;
import com.leo.commontools.KeyboardUtils;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Account;
import com.leo.model.BaseModelJson;
import com.leo.model.City;
import com.leo.model.JobModel;
import com.leo.model.Province;
import com.leo.model.enums.ResultCodeEnum;
import com.leo.myglide.MyGlide;
import com.leo.myglide.progress.GlideOptions;
import com.leo.statusbar.flyn.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.ParameterizedTypeReference;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@EActivity(R.layout.activity_create_company)
@RuntimePermissions
public class CreateCompanyActivity extends BaseActivity {
    @ViewById
    public MyTitleBar myTitleBar;
    @ViewById
    public EditText edt_company_name;
    @ViewById
    public EditText edt_company_email;
    @ViewById
    public EditText edt_detail;
    @ViewById
    public TextView txt_people_count;
    @ViewById
    public TextView txt_job;
    @ViewById
    public RelativeLayout rl_company_people;
    @ViewById
    public RelativeLayout rl_my_job;
    @ViewById
    public RelativeLayout rl_address;
    @ViewById
    public TextView txt_address;
    @ViewById
    public ImageView img_logo;
    @RestService
    public MyRestClient myRestClient;

    @Bean
    public MyErrorHandler myErrorHandler;

    @Bean
    public OttoBus ottoBus;

    @Bean
    public UserDAO userDAO;

    public JobModel jobModel;

    public String logo;

    /**
     * Parallel picker data: provinceItems[i] is a province, cityItems[i][j] one of its cities and
     * areaItems[i][j][k] one of that city's areas. The three lists must stay index-aligned,
     * because the picker callback reads all three with the same indices.
     */
    public List<String> provinceItems = new ArrayList<>();
    public List<List<String>> cityItems = new ArrayList<>();
    public List<List<List<String>>> areaItems = new ArrayList<>();
    public OptionsPickerView<String> addressOptionsPickerView;

    /**
     * Written only by the address picker callback and sent with the create request.
     */
    public String province, city, area;
    /**
     * Request body built by btn_create and read by createCompany on a background thread; each
     * submit replaces it with a new map.
     */
    public Map<String, Object> map;

    @Override
    public void afterBaseView() {
        myTitleBar.setLeftTextOnClickListener(v -> finish());
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        // The error handler is attached to the rest client here, before btn_create can make any
        // request.
        myRestClient.setRestErrorHandler(myErrorHandler);

        // The picker must exist before rl_address can show it.
        initAddressOptionsPickerView();
    }

    @Click
    public void btn_create() {
        // Checks run in screen order. The first empty field shows its message and stops the
        // submit, so nothing is sent until all six are filled.
        if (CommonTools.checkEditTextIsEmpty(edt_company_name)) {
            ToastUtils.showToast(this, R.string.please_fill_in_the_company);
            return;
        }
        if (CommonTools.checkEditTextIsEmpty(edt_company_email)) {
            ToastUtils.showToast(this, R.string.please_fill_in_the_company_email);
            return;
        }
        if (CommonTools.checkTextViewIsEmpty(txt_people_count)) {
            ToastUtils.showToast(this, R.string.please_fill_in_the_company_people);
            return;
        }
        if (CommonTools.checkTextViewIsEmpty(txt_job)) {
            ToastUtils.showToast(this, R.string.please_fill_in_the_job);
            return;
        }
        if (CommonTools.checkTextViewIsEmpty(txt_address)) {
            ToastUtils.showToast(this, R.string.please_fill_in_the_company_address);
            return;
        }
        if (CommonTools.checkEditTextIsEmpty(edt_detail)) {
            ToastUtils.showToast(this, R.string.please_fill_in_the_company_detail_address);
            return;
        }
        map = new HashMap<>();
        map.put("companyName", edt_company_name.getText().toString().trim());
        map.put("accountName", edt_company_name.getText().toString().trim());
        map.put("companyEmail", edt_company_email.getText().toString().trim());
        map.put("companyUserNumber", txt_people_count.getText().toString().trim());
        map.put("companyAddress", edt_detail.getText().toString().trim());
        // jobModel is set only in the 3000 branch of onActivityResults, the same branch that fills
        // txt_job.
        map.put("positionId", jobModel.getPositionId());
        map.put("province", province);
        map.put("city", city);
        map.put("district", area);
        // logo stays null unless a photo was chosen through onChangeResult.
        map.put("logo", logo);

        createCompany();
    }

    private void initAddressOptionsPickerView() {
        String json = CommonTools.getAssetsForJson(this, "address_ch.json");
        // Selection callback. For options (1, 0, 2) it takes provinceItems[1], cityItems[1][0] and
        // areaItems[1][0][2] and shows them joined by single spaces.
        addressOptionsPickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            province = provinceItems.get(options1);
            city = cityItems.get(options1).get(options2);
            area = areaItems.get(options1).get(options2).get(options3);

            String str = province + " " + city + " " + area;
            txt_address.setText(str);
        }).build();
        // Gson needs the full generic type to build a List<Province>; the anonymous
        // ParameterizedTypeReference subclass captures it and getType() supplies it.
        List<Province> list = new GsonBuilder().create().fromJson(json, new ParameterizedTypeReference<List<Province>>() {
        }.getType());
        // Every province adds exactly one entry to each of the three lists, which keeps the
        // indices aligned; running this method a second time would append duplicates.
        for (Province provinceBean : list) {
            provinceItems.add(provinceBean.getName());
            List<String> options2Items = new ArrayList<>();
            List<List<String>> options3Items = new ArrayList<>();
            List<City> cityList = provinceBean.getCity();
            for (City city : cityList) {
                options2Items.add(city.getName());
                options3Items.add(city.getArea());
            }
            areaItems.add(options3Items);
            cityItems.add(options2Items);
        }
        // Data is attached only after the lists are filled; the callback above reads them later,
        // when a selection is made.
        addressOptionsPickerView.setPicker(provinceItems, cityItems, areaItems);
    }

    @Click
    public void rl_logo() {
        // Goes through checkPermissions, which the subclass routes through the permissions
        // dispatcher before the photo screen opens.
        checkPermissions();
    }

    @OnActivityResult(2222)
    public void onChangeResult(int result, @OnActivityResult.Extra("imagePath") String path) {
        // Only result code 3333 from the photo screen carries a chosen image; any other result
        // leaves logo and the preview unchanged.
        if (result == 3333) {
            logo = path;

            MyGlide.create(img_logo)
                    .load(path, GlideOptions.circleCropTransform());
        }
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void checkPermissions() {
        SelectProfilePhotoActivity_.intent(this).startForResult(2222);
    }

    @Click
    public void rl_company_people() {
        PeopleCountActivity_.intent(this).startForResult(2000);
    }

    @Click
    public void rl_my_job() {
        JobActivity_.intent(this).startForResult(2000);
    }

    @Click
    public void rl_address() {
        KeyboardUtils.hideSoftInput(this);
        addressOptionsPickerView.show();
    }

    @Background
    public void createCompany() {
        // A blocking rest call that reads the map btn_create built just before.
        BaseModelJson<Account> baseModelJson = myRestClient.createCompany(map);

        afterCreateCompany(baseModelJson);
    }

    @UiThread
    public void afterCreateCompany(BaseModelJson<Account> baseModelJson) {
        LoadingUtil.dismissLoading(this);

        // A null response is reported as no network.
        if (baseModelJson == null) {
            ToastUtils.showToast(this, R.string.no_net);
            return;
        }

        // On success the created account is returned in the "account" extra with result code 3000
        // and the screen closes; otherwise the server's error message is shown.
        if (baseModelJson.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            Intent intent = new Intent();
            intent.putExtra("account", baseModelJson.getData());
            setResult(3000, intent);
            finish();
        } else {
            ToastUtils.showToast(this, baseModelJson.getErrMsg());

        }

    }

    /**
     * Request 2000 is shared by the head-count and job screens, so the result code tells which
     * value arrived. RESULT_OK carries the count in "result", 3000 carries a JobModel, and 3001
     * puts the "result" string into the address field; any other code, such as a cancel, changes
     * nothing.
     */
    @OnActivityResult(2000)
    public void onActivityResults(int result, @OnActivityResult.Extra("result") String peopleCount, @OnActivityResult.Extra JobModel jobModel) {
        if (result == RESULT_OK) {
            txt_people_count.setText(peopleCount);
        } else if (result == 3000) {
            this.jobModel = jobModel;
            txt_job.setText(this.jobModel.getPositionTitle());
        } else if (result == 3001) {
            txt_address.setText(peopleCount);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the title-bar back action and a successful create, so
        // the screen always leaves with the top-to-bottom animation.
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }
}
