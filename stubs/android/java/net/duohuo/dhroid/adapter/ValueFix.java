// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.adapter;

import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's value formatting, bound in the IocContainer: ViewUtil and BeanAdapter pass every
 * value through fix and load images with the loader and options it gives.
 */
public interface ValueFix {
	Object fix(View v, Object value, String type);

	DisplayImageOptions imageOptions(String type);

	ImageLoader getImageLoaderInstance();
}
