/*
 * Help-center contact page that shows the shop's city and member-service phone numbers and dials
 * them on tap. onCreateView wires the rows and starts getPhone, which asks the phone API for the
 * current staff member's shop. The request runs on an IO thread, and the result arrives on the
 * main thread, where it is kept in phoneEntity and shown by refreshView. contactByPhone dials a
 * fixed number for type 0 and the fetched numbers for types 1 and 2, falling back to type 0 while
 * nothing has been fetched. The subscription is disposed in onDestroyView, so a late response no
 * longer reaches the views.
 */
package cn.oblevio.shop.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.webview.OnlineCSWebViewActivity;
import cn.oblevio.shop.entity.BssPhoneNumberEntity;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.network.api.GetPhoneNumberApi;
import cn.oblevio.shop.network.base.BssService;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.StaffInfoUtil1;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HelpCenterContactFra extends Fragment implements View.OnClickListener {

    /**
     * Created with the fragment; each onCreateView issues one request through it.
     */
    private GetPhoneNumberApi getPhoneApi = new BssService().creatPhoneApi();

    private LinearLayout ly_server;
    private LinearLayout ly_phone;
    private LinearLayout ly_city;
    private LinearLayout ly_custom;

    private TextView tv_city;
    private TextView city_phone;
    private TextView tv_customer;
    private TextView customer_phone;

    /**
     * Null until a response arrives; contactByPhone checks it before using the fetched numbers.
     */
    private BssPhoneNumberEntity phoneEntity;

    /**
     * Handle of the in-flight request, disposed in onDestroyView.
     */
    private Disposable phoneDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.helpcenter_contact_fra, container, false);
        ly_server = (LinearLayout) rootView.findViewById(R.id.ly_server);
        ly_phone = (LinearLayout) rootView.findViewById(R.id.ly_phone);
        ly_city = (LinearLayout) rootView.findViewById(R.id.ly_city);
        ly_custom = (LinearLayout) rootView.findViewById(R.id.ly_custom);

        tv_city = (TextView) rootView.findViewById(R.id.tv_city);
        city_phone = (TextView) rootView.findViewById(R.id.city_phone);
        tv_customer = (TextView) rootView.findViewById(R.id.tv_customer);
        customer_phone = (TextView) rootView.findViewById(R.id.customer_phone);

        ly_server.setOnClickListener(this);
        ly_phone.setOnClickListener(this);
        ly_city.setOnClickListener(this);
        ly_custom.setOnClickListener(this);
        // The fetch starts only after every TextView is bound, because refreshView writes to them.
        getPhone();
        return rootView;
    }

    private void getPhone() {
        StaffInfoUtil1 instace = StaffInfoUtil1.getInstance();
        // Without a staff instance and bean, nothing is requested, phoneEntity stays null, and
        // every call goes to the fixed number.
        if (instace != null){
            StaffInfoBean bean = instace.getStaffInfoBean();
            if (bean != null){
                // The shop id of the staff bean is sent with the request. Work runs on
                // Schedulers.io(), and results are observed on the Android main thread, where
                // updating views is allowed.
                getPhoneApi.getResult(StaffInfoUtil1.getInstance().getStaffInfoBean().getShopSid()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BssPhoneNumberEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                phoneDisposable = d;
                            }

                            @Override
                            public void onNext(BssPhoneNumberEntity bssPhoneNumberEntity) {
                                phoneEntity=bssPhoneNumberEntity;
                                refreshView();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.getMessage();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    private void refreshView() {
        tv_city.setText(phoneEntity.getExten_name());
        // Numbers are shown with hyphens, but contactByPhone dials the unformatted values.
        city_phone.setText(formatPhoneNumber(phoneEntity.getExten_tel()));
        tv_customer.setText(phoneEntity.getExten_mbr_name());
        customer_phone.setText(formatPhoneNumber(phoneEntity.getExten_mbr_tel()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Disposing stops onNext from calling refreshView after this view hierarchy is gone.
        if (phoneDisposable != null) {
            phoneDisposable.dispose();
            phoneDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // ly_custom dials type 2, ly_city type 1 and ly_phone type 0, while ly_server opens
            // the online service web page instead.
            case R.id.ly_custom:
                contactByPhone(2);
                break;
            case R.id.ly_server:
                intent = new Intent(getActivity(), OnlineCSWebViewActivity.class);
                intent.putExtra("type", "在线客服");
                startActivity(intent);
                break;
            case R.id.ly_city:
                contactByPhone(1);
                break;
            case R.id.ly_phone:
                contactByPhone(0);
                break;
            default:
                break;

        }
    }

    /**
     * type == 0  拨打总机电话 type[1|2] 分别拨打门店电话和客服电话
     */
    private void contactByPhone(int type) {
        // Without fetched numbers, types 1 and 2 fall back to the fixed number by recursing with
        // 0.
        if (phoneEntity == null && type != 0) {
            contactByPhone(0);
        } else {
            String url = "";
            switch (type) {
                case 0:
                    // Type 0 uses a fixed long literal and never touches phoneEntity.
                    url = String.valueOf(4007889166L);
                    break;
                case 1:
                    url = phoneEntity.getExten_tel();
                    break;
                case 2:
                    url = phoneEntity.getExten_mbr_tel();
                    break;
                // Any other type leaves url empty, so only "tel:" is dialled.
                default:
                    break;
            }
            CallUtils.CallPhone(getActivity(), Uri.parse("tel:" + url));
        }
    }

    /**
     * Hyphens are inserted into the growing buffer, so the second one lands at index 7 of the
     * already hyphenated text: e.g. 12345678901 becomes 123-45678901, then 123-456-78901. Input of
     * 3 characters or fewer is returned unchanged, and phone must not be null.
     */
    private String formatPhoneNumber(String phone) {
        StringBuffer buffer = new StringBuffer(phone);
        for (int i = 0; i < buffer.length(); i++) {
            if (i == 3 || i == 7) {
                buffer.insert(i, "-");
            }
        }
        return buffer.toString();
    }
}
