package cn.oblevio.shop.view.indexlistview;

import android.view.View;

public interface IPinnedHeader {
	int PINNED_HEADER_GONE = 0; // gone
	int PINNED_HEADER_VISIBLE = 1; // visible,for the first header
	int PINNED_HEADER_PUSHED_UP = 2; // pushed up,for the second header/footer pushed up

	int getPinnedHeaderState(int position);

	void configurePinnedHeader(View v, int position);
}
