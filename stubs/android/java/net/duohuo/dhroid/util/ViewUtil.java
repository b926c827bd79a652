// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.util;

import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.duohuo.dhroid.adapter.ValueFix;
import net.duohuo.dhroid.ioc.IocContainer;

/**
 * Shows a value in a view: a TextView gets it as text (null as ""), an ImageView shows a drawable
 * id (Integer) or loads any other value as an image URL through the app's image loader. The value first goes through the app's ValueFix
 * with the type, which also names the image options.
 */
public class ViewUtil {

	public static void bindView(View v, Object value) {
		bindView(v, value, null);
	}

	public static void bindView(View v, Object value, String type) {
		ValueFix fixer = IocContainer.getShare().get(ValueFix.class);
		if (fixer != null) {
			value = fixer.fix(v, value, type);
		}
		bindValue(v, value, fixer, fixer == null ? null : fixer.imageOptions(type));
	}

	/** Shows the value, already fixed, with the given image options. */
	public static void bindValue(View v, Object value, ValueFix fixer, DisplayImageOptions options) {
		if (v instanceof TextView) {
			((TextView) v).setText(value == null ? "" : value instanceof CharSequence ? (CharSequence) value
					: value.toString());
		} else if (v instanceof ImageView && value instanceof Integer) {
			((ImageView) v).setImageResource((Integer) value);
		} else if (v instanceof ImageView) {
			ImageLoader loader = fixer != null ? fixer.getImageLoaderInstance() : ImageLoader.getInstance();
			loader.displayImage(value == null ? null : value.toString(), (ImageView) v, options);
		}
	}

	public static void display(ImageView v, String url, DisplayImageOptions options) {
		ValueFix fixer = IocContainer.getShare().get(ValueFix.class);
		bindValue(v, url, fixer, options);
	}
}
