/*
 * Collects a customer's review of an order: an overall rating chosen from five exclusive text
 * options, a star score for each criterion loaded from the comment-item endpoint, free text, up to
 * five photos and an optional theme. onCreate reads the shop, order and display values from the
 * launching Intent, fills the criteria rows through bindItem, and wires the photo slots and the
 * theme picker, whose results come back in onActivityResult. submit validates, then compresses and
 * uploads each chosen photo on its own thread, collecting the returned ids in img_ids. Once the
 * uploads have reported, or at once when there are no photos, onSubMitSuccess posts the review
 * and, if the server returns a topic id, offers to open the shared post. The state shared across
 * these steps is the criteria array (the star bars write scores into its objects), pics, img_ids
 * and theme_id/theme_name.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.cyvirel.imageloader.PicSelActivity;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopComment extends BaseActivity {
    /**
     * Keys of the Intent extras read in onCreate; a caller fills them to say which shop and order
     * are reviewed and what to show in the header.
     */
    protected static final String SHOP_ID = "SHOP_ID";
    protected static final String ORDER_ID = "ORDER_ID";
    protected static final String CARD_NAME = "CARD_NAME";
    protected static final String STAFF_NAME = "STAFF_NAME";
    protected static final String SHOP_NAME = "SHOP_NAME";
    protected static final String CARD_URL = "CARD_URL";
    private int shop_id;
    private int order_id;
    /**
     * Criteria returned by /comment/get/item. Each object gains a "score" entry when its star bar
     * changes, and getListSel reads these back. It stays null until that request succeeds, which
     * check() treats as a blocking error.
     */
    private JSONArray array;
    /**
     * One listener shared by the five overall-rating views; it also holds the chosen rating, with
     * 0 meaning none.
     */
    private ComClick comClick = new ComClick();
    private TextView tv_com1, tv_com2, tv_com3, tv_com4, tv_com5;
    private LinearLayout ly_top;
    private EditText ed_content;
    /**
     * Ids returned by photo uploads, in the order the uploads finish rather than the order the
     * photos were picked; submit() replaces the list on each attempt.
     */
    private List<Integer> img_ids = new ArrayList<Integer>();
    private TextView tv_daren;
    private TextView tv_label;
    private String shop_name;
    private String card_name;
    private String staff_name;
    private String card_url;
    private String theme_name;
    public static final int REQUEST_CODE = 600 ;
    /**
     * Result code returned to the caller after the review is posted.
     */
    protected static final int RESULT_SUCCESS = 200;

    protected FrameLayout curImageViewGroup;
    /**
     * Paths chosen in PicSelActivity, also sent back to it so the picker can show the current
     * choice; null until the first pick.
     */
    private ArrayList<String> pics;
    private ArrayList<View> items;
    private int theme_id;
    /**
     * The five photo slots; slot i holds the i-th picked photo or a placeholder from clearEmpty().
     */
    private FrameLayout ly_item_images[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setBackFinishEnable(false);
        super.onCreate(savedInstanceState);
        // Both ids fall back to 0 when the extra is absent; order_id is posted with the review
        // unchanged.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        order_id = getIntent().getIntExtra(ORDER_ID, 0);
        shop_name = getIntent().getStringExtra(SHOP_NAME);
        card_name = getIntent().getStringExtra(CARD_NAME);
        staff_name = getIntent().getStringExtra(STAFF_NAME);
        card_url = getIntent().getStringExtra(CARD_URL);
        setContentView(R.layout.shop_comment);
        setTitle("服务评价");
        ViewUtil.bindView(findViewById(R.id.tv_shopname), "店铺:" + shop_name);
        ViewUtil.bindView(findViewById(R.id.tv_staff), "员工:" + staff_name);
        ViewUtil.bindView(findViewById(R.id.tv_card), card_name);
        ViewUtil.bindView(findViewById(R.id.postImg), card_url, "Default");
        // Container that receives one row per criterion from bindItem.
        ly_top = (LinearLayout) findViewById(R.id.ly_bottom);
        tv_com1 = (TextView) findViewById(R.id.tv_com1);
        tv_com1.setOnClickListener(comClick);
        tv_com2 = (TextView) findViewById(R.id.tv_com2);
        tv_com2.setOnClickListener(comClick);
        tv_com3 = (TextView) findViewById(R.id.tv_com3);
        tv_com3.setOnClickListener(comClick);
        tv_com4 = (TextView) findViewById(R.id.tv_com4);
        tv_com4.setOnClickListener(comClick);
        tv_com5 = (TextView) findViewById(R.id.tv_com5);
        tv_com5.setOnClickListener(comClick);
        ed_content = (EditText) findViewById(R.id.ed_content);
        Map<String, Object> par = UserDataUtils.getPar();
        // Loads the rating criteria. On success the old rows are removed first, so a repeated
        // response does not duplicate them, and one row is bound per object.
        DhNet dhNet = getDhNet(ConstUrl.get("/comment/get/item", ConstUrl.TYPE.Meiron), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    array = response.jSONArray();
                    ly_top.removeAllViews();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                        bindItem(jo);
                    }
                }
            }
        });
        findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // Every slot opens the same picker and remembers itself in curImageViewGroup, but the
        // picker returns the whole list, which onActivityResult lays out from slot 0 onward.
        ly_item_images = new FrameLayout[5];
        ly_item_images[0] = (FrameLayout) findViewById(R.id.ly_item_image1);
        ly_item_images[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout imageViewGroup = (FrameLayout) view;
                curImageViewGroup = imageViewGroup;
                onSelPic(imageViewGroup);
            }
        });

        ly_item_images[1] = (FrameLayout) findViewById(R.id.ly_item_image2);
        ly_item_images[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout imageViewGroup = (FrameLayout) view;
                curImageViewGroup = imageViewGroup;
                onSelPic(imageViewGroup);
            }
        });

        ly_item_images[2] = (FrameLayout) findViewById(R.id.ly_item_image3);
        ly_item_images[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout imageViewGroup = (FrameLayout) view;
                curImageViewGroup = imageViewGroup;
                onSelPic(imageViewGroup);
            }
        });

        ly_item_images[3] = (FrameLayout) findViewById(R.id.ly_item_image4);
        ly_item_images[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout imageViewGroup = (FrameLayout) view;
                curImageViewGroup = imageViewGroup;
                onSelPic(imageViewGroup);
            }
        });

        ly_item_images[4] = (FrameLayout) findViewById(R.id.ly_item_image5);
        ly_item_images[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout imageViewGroup = (FrameLayout) view;
                curImageViewGroup = imageViewGroup;
                onSelPic(imageViewGroup);
            }
        });
        // Puts a placeholder in every slot before anything is picked; this has to run after all
        // five array entries are assigned, because clearEmpty touches each of them.
        clearEmpty();

        tv_daren = (TextView) findViewById(R.id.tv_daren);
        // The toggle and its label both open PostAddSel with the current theme id under request
        // code 100. The toggle is marked selected straight away, and onActivityResult unmarks it
        // if no theme ends up chosen.
        tv_daren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv=(TextView) v;
                Intent intent=new Intent(getApplicationContext(), PostAddSel.class);
                intent.putExtra("THEME_ID",theme_id);
                startActivityForResult(intent, 100);
                tv.setSelected(true);
                
            }
        });
        tv_label = (TextView) findViewById(R.id.tv_label);
        
        tv_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_daren.setSelected(true);
                Intent intent=new Intent(getApplicationContext(), PostAddSel.class);
                intent.putExtra("THEME_ID",theme_id);
                startActivityForResult(intent, 100);
			}
		});

    }

    /**
     * Starts the photo picker with request code 201 and passes the current list, when there is
     * one, so the picker can show it as preselected.
     */
    protected void onSelPic(FrameLayout imageViewGroup) {

        Intent intent = new Intent(getBaseActivity(), PicSelActivity.class);
        if (pics != null) {
            intent.putExtra("RESULT_PICS_ARRAY", pics);
        }
        startActivityForResult(intent, 201);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: 202 is the result code accepted as a confirmed pick. All slots are reset
        // first and then refilled from the returned list, so slot i shows pics[i] and nothing from
        // an earlier pick stays behind.
        if (requestCode == 201 && 202 == resultCode) {
            pics = data.getStringArrayListExtra("RESULT_PICS_ARRAY");
            clearEmpty();

            if (pics != null && pics.size() > 0) {

                items = new ArrayList<View>();

                for(int i=0;i<pics.size();i++)
                {

                    String uri = pics.get(i);
                    View item = getLayoutInflater().inflate(R.layout.shop_comment_picitem, null);
                    ImageView img = (ImageView) item.findViewById(R.id.id_item_image);

                    Utils.setImageUri(img,uri);


                    View id_item_close = item.findViewById(R.id.id_item_close);
                    // The close button carries its slot index and the item carries its photo path
                    // (set below); the close handler uses the index to find the slot and the path
                    // to drop the entry from pics.
                    id_item_close.setTag(i);
                    item.findViewById(R.id.id_item_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the path from the tag of the close button's parent, removes
                            // that path from pics and detaches the parent from the slot recorded
                            // when the row was built. No placeholder is put back, and the other
                            // slots keep their contents.
                            int position  = (Integer) view.getTag();

                            View parent = (View) view.getParent();
                            Object uritmp = parent.getTag();

                            if (uritmp != null) {
                                pics.remove(uritmp);
                            }


                            ly_item_images[position].removeView(parent);

                        }
                    });

                    // The item frame is 77 dp square (64 + 13) and the thumbnail is 57 dp (44 +
                    // 13), inset 10 dp from the top and left, matching the placeholder geometry in
                    // clearEmpty.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip2px(
                            this, 64 + 13), dip2px(this, 64 + 13));
                    item.setLayoutParams(params);
                    RelativeLayout.LayoutParams paramsr = new RelativeLayout.LayoutParams(dip2px(
                            this, 44 + 13), dip2px(this,44+13));
                    paramsr.topMargin=dip2px(this, 10);
                    paramsr.leftMargin=dip2px(this, 10);
                    img.setLayoutParams(paramsr);
                    item.setTag(uri);
                    items.add(item);

                }


                if(items != null){

                    // Item i goes into slot i, in pick order.
                    for (int i = 0;i < items.size(); i++) {
                        View view = items.get(i);
                        ly_item_images[i].addView(view);
                    }
                }


            }
            return;
        }else if(requestCode == 100){
			if(resultCode==200){
			int curTmp=data.getIntExtra("THEME_ID", 0);
			if(theme_id!=curTmp){
				theme_id=data.getIntExtra("THEME_ID", 0);
				theme_name=data.getStringExtra("THEME_NAME");
				String theme_url=data.getStringExtra("THEME_URL");
				tv_label.setText(theme_name);
			}else if(tv_daren!=null){
				theme_id=0;
				theme_name=null;
				tv_daren.setSelected(false);
				tv_label.setText(null);
			}
			}else{
				if(theme_id==0&&tv_daren!=null){
					tv_daren.setSelected(false);
					tv_label.setText(null);
					theme_name=null;
				}
			}
		}
    }

    /**
     * Empties all five slots and puts one placeholder in each, using the same 57 dp thumbnail
     * inset as a picked photo.
     */
    private void clearEmpty() {
        for (int i = 0; i < ly_item_images.length; i++) {
            ly_item_images[i].removeAllViews();
            View empty = getLayoutInflater().inflate(R.layout.shop_comment_picitem_empty, null);
            ImageView img = (ImageView) empty.findViewById(R.id.id_item_image);
            RelativeLayout.LayoutParams paramsr = new RelativeLayout.LayoutParams(dip2px(
                    this, 44+13), dip2px(this,44+13));
            paramsr.topMargin=dip2px(this, 10);
            paramsr.leftMargin=dip2px(this, 10);

            img.setLayoutParams(paramsr);
            ly_item_images[i].addView(empty);
        }
    }


    //上传图片的逻辑
    protected void submit() {
        // Nothing is uploaded until the overall rating and the criteria are in place.
        if (!check()) {
            return;
        }

        // A fresh list per attempt. Each upload callback holds the list it started with and
        // finishes the submission only while that list is still img_ids, so callbacks from an
        // earlier tap cannot post for a later one.
        img_ids = new ArrayList<Integer>();
        final List<Integer> ids = img_ids;
        if (pics != null && pics.size() > 0) {
            for (int i = 0; i < pics.size(); i++) {
                final int finalI = i;
                try {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {


                            // Each photo is compressed off the UI thread, with 800 and 9999 passed
                            // to Utils.comPress, and uploaded under the "comment" category.
                            File file = Utils.comPress(pics.get(finalI), 800, 9999);

                            Utils.uploadFile(getBaseActivity(), "comment", file, new Utils.OnUploadFileCallBack() {
                                @Override
                                public void finish(JSONObject jo) {
                                    // Callbacks may arrive on several threads, so each add and its
                                    // count check run together under the list's lock. The review
                                    // is posted when the count reaches pics.size(): with three
                                    // photos, the third callback to finish posts it.
                                    synchronized (ids) {
                                        ids.add(JSONUtil.getInt(jo, "id"));
                                        if (ids == img_ids && ids.size() == pics.size()) {
                                            onSubMitSuccess();
                                        }
                                    }
                                }
                            });
                        }
                    }).start();

                } catch (RuntimeException e) {

                }catch (Exception e){

                }

            }
        }else{
            // No photos: the review is posted at once with an empty id list.
            onSubMitSuccess();
        }


    }


    /**
     * 图片上传完成后运行
     */
    void onSubMitSuccess(){
        // Builds the review request: overall rating, order id, uploaded image ids as a JSON array
        // string, the theme id with flag 1 only while the theme toggle is selected (otherwise flag
        // 0 and no theme), the text, and the per-criterion scores as Base64 of getListSel's JSON.
        String strArraySel = getListSel();
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("num", comClick.getNum());
        
        par.put("order_id", order_id);
        par.put("img_ids", getImg_ids());
        if (tv_daren != null && tv_daren.isSelected()) {
            par.put("theme_id", theme_id);
            par.put("flag", 1);
        } else {
            par.put("flag", 0);
        }
        par.put("content", ed_content.getText().toString());
        par.put("evaluate_content", EncryptUtils.toBase64(strArraySel));
        DhNet dhNet = getDhNet(ConstUrl.get("/comment/index", ConstUrl.TYPE.Meiron), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // On success the caller gets RESULT_SUCCESS. A nonzero topic_id means the review
                // was also shared as a post, so the dialog offers to open it in PostDetail before
                // closing; otherwise the screen closes at once.
                if (response.isSuccess()) {
                    toast("评价成功！");
                    setResult(RESULT_SUCCESS,new Intent());
                    final int topic_id = JSONUtil.getInt(response.jSONObj(), "topic_id");
                    if(topic_id!=0){
                        new AlertDialog(getBaseActivity()).builder()
                                .setTitle("温馨提示")
                                .setMsg("您的评价已成功分享至" + theme_name + "美丽圈")
                                .setPositiveButton("去看看", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Started from the application context, which is why
                                        // FLAG_ACTIVITY_NEW_TASK is set.
                                        Intent intent = new Intent(App.get(),PostDetail.class);
                                        intent.putExtra("POST_ID",topic_id);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setNegativeButton("取消",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
                    }else {
                        finish();
                    }
                }
            }
        });
    }
    /**
     * Serialises img_ids as a JSON array string: ids 12 and 7 give "[12,7]", and no ids give "[]".
     */
    private Object getImg_ids() {
        JSONArray array = new JSONArray();
        for (int id : img_ids) {
            array.put(id);
        }
        return array.toString();
    }

    /**
     * Pairs each criterion's par_id with its score. A row whose star bar was never touched has no
     * "score" entry and falls back to the default 0 given to JSONUtil.getInt. Returns an empty
     * string when the criteria never loaded.
     */
    private String getListSel() {
        if (array == null) {
            return "";
        }
        JSONArray listSel = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject objJsonObject = new JSONObject();
            JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
            Integer scope = JSONUtil.getInt(jo, "score", 0);
            try {
                objJsonObject.put("par_id", JSONUtil.getInt(jo, "par_id"));
                objJsonObject.put("score", scope);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listSel.put(objJsonObject);
        }
        return listSel.toString();
    }

    /**
     * Blocks submission until an overall rating is chosen, with the error mark shown on the first
     * option, and until the criteria have loaded. The rating is checked first, so its message wins
     * when both are missing.
     */
    private boolean check() {

        if (comClick.getNum() == 0) {
            toast("请选择评分");
            tv_com1.requestFocus();
            tv_com1.setError("请选择评分");
            return false;
        } else {
            tv_com1.setError(null);
        }

        if (array == null) {
            toast("获取细则评价失败");
            return false;
        }
        return true;
    }


    /**
     * Adds one labelled star row per criterion. The listener writes into the very JSONObject held
     * in array, storing the rating as whole-number text; %.0f rounds half up, so 3.5 stars are
     * stored as "4".
     */
    protected void bindItem(final JSONObject jo) {
        View convertView = getLayoutInflater().inflate(R.layout.shop_comment_item, null);
        ViewUtil.bindView(convertView.findViewById(R.id.tv_label), JSONUtil.getString(jo, "par_name") + "：");
        RatingBar rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
        rb_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                JSONUtil.put(jo, "score", String.format("%.0f", rating));
            }
        });
        ly_top.addView(convertView);
    }


    /**
     * Makes the five overall-rating views act as one radio group that can also be emptied. A tap
     * toggles the tapped view, clears the other four and sets num to that view's rating (1 to 5),
     * or to 0 when the view was turned off. For example, tapping the third option twice leaves
     * nothing selected and num at 0.
     */
    private class ComClick implements View.OnClickListener {
        private int num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        @Override
        public void onClick(View view) {
            boolean isSel;
            TextView tv=(TextView) view;
            // The new state is the reverse of the current one, so a second tap on the same option
            // deselects it.
            isSel=!tv.isSelected()?true:false;
            tv.setSelected(isSel);
               switch (view.getId()) {
                case R.id.tv_com1:
                    tv_com2.setSelected(false);
                    tv_com3.setSelected(false);
                    tv_com4.setSelected(false);
                    tv_com5.setSelected(false);
                    if (isSel) {
                        num = 1;
                    } else {
                        num = 0;
                    }
                    break;
                case R.id.tv_com2:
                    tv_com1.setSelected(false);
                    tv_com3.setSelected(false);
                    tv_com4.setSelected(false);
                    tv_com5.setSelected(false);
                    if (isSel) {
                        num = 2;
                    } else {
                        num = 0;
                    }
                    break;
                case R.id.tv_com3:
                    tv_com1.setSelected(false);
                    tv_com2.setSelected(false);
                    tv_com4.setSelected(false);
                    tv_com5.setSelected(false);
                    if (isSel) {
                        num = 3;
                    } else {
                        num = 0;
                    }
                    break;
                case R.id.tv_com4:
                    tv_com1.setSelected(false);
                    tv_com2.setSelected(false);
                    tv_com3.setSelected(false);
                    tv_com5.setSelected(false);
                    
                    if (isSel) {
                        num = 4;
                    } else {
                        num = 0;
                    }
                    break;
                case R.id.tv_com5:
                    tv_com1.setSelected(false);
                    num = 5;
                    tv_com2.setSelected(false);
                    tv_com3.setSelected(false);
                    tv_com4.setSelected(false);
                    if (isSel) {
                        num = 5;
                    } else {
                        num = 0;
                    }
                    break;

            }


        }
    }
}
