/*
 * Help-center About page with five tappable rows. The brief row opens BriefActivity, and each of
 * the other four opens ShopWebViewActivity2 with the row's title string as the type extra.
 */
package cn.oblevio.shop.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.mine.BriefActivity;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity2;

public class HelpCenterAboutFra extends Fragment implements View.OnClickListener{
    private LinearLayout ly_mlj;
    private LinearLayout ly_brief;
    private LinearLayout ly_agreement;
    private LinearLayout ly_after_sale_service;
    private LinearLayout ly_return_service;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against container without attaching, since the fragment manager attaches the
        // returned view itself.
        View rootView=inflater.inflate(R.layout.helpcenter_about_fra,container,false);
        ly_mlj= (LinearLayout) rootView.findViewById(R.id.ly_mlj);
        ly_brief= (LinearLayout) rootView.findViewById(R.id.ly_brief);
        ly_agreement= (LinearLayout) rootView.findViewById(R.id.ly_agreement);
        ly_after_sale_service= (LinearLayout) rootView.findViewById(R.id.ly_after_sale_service);
        ly_return_service= (LinearLayout) rootView.findViewById(R.id.ly_return_service);
        // All five rows share this fragment as their click listener, and onClick tells them apart
        // by view id.
        ly_mlj.setOnClickListener(this);
        ly_brief.setOnClickListener(this);
        ly_agreement.setOnClickListener(this);
        ly_after_sale_service.setOnClickListener(this);
        ly_return_service.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Rows not listed fall through to default and do nothing.
        switch (v.getId()){
            case R.id.ly_mlj:
                goToWebView("美丽加简介");
                break;
            case R.id.ly_brief:
                 intent=new Intent(getActivity(), BriefActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_agreement:
               goToWebView("会员协议");
                break;
            case R.id.ly_after_sale_service:
                goToWebView("售后服务");
                break;
            case R.id.ly_return_service:
                goToWebView("退换服务");
                break;
            default:break;

        }
    }

    /**
     * The four web rows differ only in the title string sent here as the type extra.
     */
    private void goToWebView(String type) {
        Intent intent=new Intent(getActivity(), ShopWebViewActivity2.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }
}
