/*
 * Full-screen image viewer: look builds an intent carrying the image URL and size and starts this
 * screen with fade animations. onCreate reads those extras, binds the URL into a zoomable
 * PhotoView, and a single tap on the photo closes the screen with the same fades.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.duohuo.dhroid.util.ViewUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ForumImg extends BaseActivity {

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // The viewer shows no title bar.
        setTitleEnable(false);// 隐藏TITLE

    }

    private PhotoView img;

    private String url;

    public static final String IMG_WIDTH = "IMG_WIDTH";

    public static final String IMG_HEIGHT = "IMG_HEIGHT";

    /**
     * Private key, so callers pass the URL through look.
     */
    private static final String URL = "URL";

    private int img_width, img_height;

    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_img);

        screenWidth = BaseActivity.getScreenWidth(getApplicationContext()) - BaseActivity.dip2px(getApplicationContext(), 10);

        // Both sizes default to 0 when the caller omits them.
        img_width = this.getIntent().getIntExtra(IMG_WIDTH, 0);
        img_height = this.getIntent().getIntExtra(IMG_HEIGHT, 0);
        url = this.getIntent().getStringExtra(URL);

        img = (PhotoView) this.findViewById(R.id.img);

        ViewUtil.bindView(img, url);

        // 单次点击 退出
        img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Closes with the same fade pair that look opens with.
                finish(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    /**
     * 图片查看
     */
    public static void look(BaseActivity baseAcitivty,
                                 String url,
                                 int img_width, int img_heigth) {
        // Packs the URL and both sizes under the keys that onCreate reads back.
        Intent intent = new Intent(baseAcitivty,
                ForumImg.class);
        intent.putExtra(URL, url);
        intent.putExtra(IMG_WIDTH, img_width);
        intent.putExtra(IMG_HEIGHT, img_heigth);

        baseAcitivty.startActivity(intent, R.anim.fade_in, R.anim.fade_out);
    }
}
