/*
 * Loads an image from a URL into an ImageView through Glide, and every chain center-crops the
 * result and caches it with DiskCacheStrategy.ALL. Five receiver types (Context, Activity,
 * framework Fragment, support Fragment, FragmentActivity) each get the same six entry points. The
 * short ones only forward to a five-argument displayImg or displayImgNoAnim, passing -1 for any
 * resource id the caller did not give. The five-argument methods treat a negative id as "not set"
 * and pick one of four Glide chains, adding placeholder and/or error only for ids of zero or
 * above. The displayImg chains also call crossFade(1000), while the displayImgNoAnim chains are
 * the same without that call; no state is kept between calls.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A Utility class for display image with Glide
 */

public class GlideUtil {
    /**
     * Sends -1 for both resource ids, so the five-argument no-animation Context overload takes its
     * bare chain with neither placeholder nor error drawable.
     */
    public static void displayImgNoAnim(Context context, String url, ImageView v) {
        displayImgNoAnim(context, url, -1, -1, v);
    }

    /**
     * @param context Context
     * @param url full url
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(Context context, String url, ImageView v) {
        // Both ids are -1, which lands in the branch that sets only centerCrop, the disk cache
        // strategy and the 1000 ms cross-fade.
        displayImg(context, url, -1, -1, v);
    }

    /**
     * Example: a call with R.drawable.x as placeHolderId forwards (R.drawable.x, -1), so the outer
     * test finds a placeholder, the inner one finds no error id, and the placeholder-only chain
     * runs.
     */
    public static void displayImgWithPlaceHolder(Context context, String url, int placeHolderId, ImageView v) {
        displayImg(context, url, placeHolderId, -1, v);
    }

    /**
     * Mirror of the placeholder helper: placeholder is forced to -1, so only the error drawable
     * can be set.
     */
    public static void displayImgWithError(Context context, String url, int errorId, ImageView v) {
        displayImg(context, url, -1, errorId, v);
    }
    /**
     * @param context Context
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(Context context, String url, int placeHolderResId, int errorResId, ImageView v) {
        // The test is "< 0", so -1 or any other negative number means "no placeholder", while 0
        // and every positive value reach Glide as a resource id.
        if (placeHolderResId < 0) {
            // Two independent yes/no choices give four branches, so each chain names only the
            // drawables the caller supplied instead of passing a sentinel into Glide.
            if (errorResId < 0) {
                // centerCrop scales the image to fill the view and trims the overflow;
                // DiskCacheStrategy.ALL keeps both the fetched source and the transformed result
                // on disk; crossFade(1000) asks for a 1000 ms fade; into(v) starts the load for
                // this view.
                Glide.with(context)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                // Reached from displayImgWithError, or from a direct call such as (-1,
                // R.drawable.err).
                Glide.with(context)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }

        } else {
            // A placeholder was given; the inner test again decides on the error id alone.
            if (errorResId < 0) {
                // Reached from displayImgWithPlaceHolder, which always sends -1 as the error id.
                Glide.with(context)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                // Both ids are zero or above, a case only a direct call to this overload reaches,
                // since each short helper sets at most one of them.
                Glide.with(context)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }
        }
    }
    /**
     * @param context Context
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImgNoAnim(Context context, String url, int placeHolderResId, int errorResId, ImageView v) {
        // Same four-way choice as displayImg on a Context; the chains below differ only in having
        // no crossFade(1000) call.
        if (placeHolderResId < 0) {
            if (errorResId < 0) {
                // Neither drawable is set; only the crop and cache settings are applied before
                // into(v).
                Glide.with(context)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                // Error drawable only, the path used when a caller passes a negative placeholder
                // id with a real error id.
                Glide.with(context)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }

        } else {
            if (errorResId < 0) {
                // Placeholder only, matching the no-animation three-argument helpers for no
                // receiver type, since those pass -1 twice; only direct callers reach it.
                Glide.with(context)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                // Both drawables set, without the fade call.
                Glide.with(context)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }
        }
    }

    /**
     * Glide.with(Activity) ties the request to that activity's lifecycle, so Glide pauses it when
     * the activity stops and clears it when the activity is destroyed.
     */
    public static void displayImgNoAnim(Activity ctx, String url, ImageView v) {
        displayImgNoAnim(ctx, url, -1, -1, v);
    }

    /**
     * @param ctx activity
     * @param url full url
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(Activity ctx, String url, ImageView v) {
        // Forwards -1 twice to the Activity displayImg, giving the fade-only chain.
        displayImg(ctx, url, -1, -1, v);
    }

    /**
     * Error id is fixed at -1; the given id becomes the placeholder.
     */
    public static void displayImgWithPlaceHolder(Activity ctx, String url, int placeHolderId, ImageView v) {
        displayImg(ctx, url, placeHolderId, -1, v);
    }

    /**
     * Placeholder id is fixed at -1; the given id becomes the error drawable.
     */
    public static void displayImgWithError(Activity ctx, String url, int errorId, ImageView v) {
        displayImg(ctx, url, -1, errorId, v);
    }
    /**
     * @param ctx activity
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(Activity ctx, String url, int placeHolderResId, int errorResId, ImageView v) {
        // Same branching as the Context version; the only change is which Glide.with overload Java
        // binds, chosen at compile time from the declared type of ctx.
        if (placeHolderResId < 0) {
            if (errorResId < 0) {
                // No drawables, with crop, full disk caching and the 1000 ms fade.
                Glide.with(ctx)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                // Error drawable only, still with the fade.
                Glide.with(ctx)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }

        } else {
            if (errorResId < 0) {
                // Placeholder only, with the fade.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                // Both drawables and the fade, reachable only by calling this overload directly
                // with two non-negative ids.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }
        }
    }
    /**
     * @param ctx activity
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImgNoAnim(Activity ctx, String url, int placeHolderResId, int errorResId, ImageView v) {
        // No-animation Activity variant: the same four chains as above without crossFade.
        if (placeHolderResId < 0) {
            if (errorResId < 0) {
                Glide.with(ctx)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                // Error drawable only; a placeholder id below zero was passed.
                Glide.with(ctx)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }

        } else {
            if (errorResId < 0) {
                // Placeholder only; an error id below zero was passed.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }
        }
    }

    /**
     * For a framework android.app.Fragment, Glide follows the fragment's own lifecycle, not its
     * host activity's, so the load is paused or cleared with that fragment.
     */
    public static void displayImgNoAnim(Fragment ctx, String url, ImageView v) {
        displayImgNoAnim(ctx, url, -1, -1, v);
    }

    /**
     * @param ctx fragment
     * @param url full url
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(Fragment ctx, String url, ImageView v) {
        // Forwards -1 twice to the framework-Fragment displayImg.
        displayImg(ctx, url, -1, -1, v);
    }

    /**
     * Only the placeholder can be set through this helper.
     */
    public static void displayImgWithPlaceHolder(Fragment ctx, String url, int placeHolderId, ImageView v) {
        displayImg(ctx, url, placeHolderId, -1, v);
    }

    /**
     * Only the error drawable can be set through this helper.
     */
    public static void displayImgWithError(Fragment ctx, String url, int errorId, ImageView v) {
        displayImg(ctx, url, -1, errorId, v);
    }
    /**
     * @param ctx fragment
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(Fragment ctx, String url, int placeHolderResId, int errorResId, ImageView v) {
        // Same negative-means-absent rule as every other five-argument method here.
        if (placeHolderResId < 0) {
            if (errorResId < 0) {
                // Bare chain with the fade.
                Glide.with(ctx)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                Glide.with(ctx)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }

        } else {
            if (errorResId < 0) {
                // Placeholder and fade, the route taken by displayImgWithPlaceHolder for this
                // receiver.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                // Both drawables with the fade.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }
        }
    }
    /**
     * @param ctx fragment
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImgNoAnim(Fragment ctx, String url, int placeHolderResId, int errorResId, ImageView v) {
        // No-animation framework-Fragment variant; chains match the ones above minus crossFade.
        if (placeHolderResId < 0) {
            if (errorResId < 0) {
                Glide.with(ctx)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                // Error only, no fade call.
                Glide.with(ctx)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }

        } else {
            if (errorResId < 0) {
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                // Both drawables, no fade call.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }
        }
    }

    /**
     * The support-library Fragment is a different class from android.app.Fragment, so Java needs
     * this separate overload, and Glide.with has a matching one that follows this fragment's
     * lifecycle.
     */
    public static void displayImgNoAnim(android.support.v4.app.Fragment ctx, String url, ImageView v) {
        displayImgNoAnim(ctx, url, -1, -1, v);
    }

    /**
     * @param ctx fragment
     * @param url full url
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(android.support.v4.app.Fragment ctx, String url, ImageView v) {
        // Forwards -1 twice; result is crop, cache and fade only.
        displayImg(ctx, url, -1, -1, v);
    }

    /**
     * Sends the given id as placeholder and -1 as error.
     */
    public static void displayImgWithPlaceHolder(android.support.v4.app.Fragment ctx, String url, int placeHolderId, ImageView v) {
        displayImg(ctx, url, placeHolderId, -1, v);
    }

    /**
     * Sends -1 as placeholder and the given id as error.
     */
    public static void displayImgWithError(android.support.v4.app.Fragment ctx, String url, int errorId, ImageView v) {
        displayImg(ctx, url, -1, errorId, v);
    }
    /**
     * @param ctx fragment
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(android.support.v4.app.Fragment ctx, String url, int placeHolderResId, int errorResId, ImageView v) {
        // Outer test picks on the placeholder id, inner test on the error id, as in every
        // five-argument method in this class.
        if (placeHolderResId < 0) {
            if (errorResId < 0) {
                Glide.with(ctx)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                // Error drawable with the fade.
                Glide.with(ctx)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }

        } else {
            if (errorResId < 0) {
                // Placeholder with the fade.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                // Both drawables and the fade.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }
        }
    }
    /**
     * @param ctx fragment
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImgNoAnim(android.support.v4.app.Fragment ctx, String url, int placeHolderResId, int errorResId, ImageView v) {
        // No-animation support-Fragment variant: identical branching, with no crossFade call.
        if (placeHolderResId < 0) {
            if (errorResId < 0) {
                Glide.with(ctx)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                // Error only.
                Glide.with(ctx)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }

        } else {
            if (errorResId < 0) {
                // Placeholder only.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }
        }
    }


    /**
     * FragmentActivity extends Activity, so an argument declared as FragmentActivity makes Java
     * pick this more specific overload over the Activity one, and Glide.with then uses its
     * FragmentActivity overload.
     */
    public static void displayImgNoAnim(FragmentActivity ctx, String url, ImageView v) {
        displayImgNoAnim(ctx, url, -1, -1, v);
    }

    /**
     * @param ctx fragment activity
     * @param url full url
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(FragmentActivity ctx, String url, ImageView v) {
        // Forwards -1 twice to the FragmentActivity displayImg.
        displayImg(ctx, url, -1, -1, v);
    }

    /**
     * Placeholder only; error is -1.
     */
    public static void displayImgWithPlaceHolder(FragmentActivity ctx, String url, int placeHolderId, ImageView v) {
        displayImg(ctx, url, placeHolderId, -1, v);
    }

    /**
     * Error only; placeholder is -1.
     */
    public static void displayImgWithError(FragmentActivity ctx, String url, int errorId, ImageView v) {
        displayImg(ctx, url, -1, errorId, v);
    }
    /**
     * @param ctx fragment activity
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImg(FragmentActivity ctx, String url, int placeHolderResId, int errorResId, ImageView v) {
        // Same four-way choice, bound to Glide's FragmentActivity entry point.
        if (placeHolderResId < 0) {
            if (errorResId < 0) {
                // Neither drawable; crop, cache and the 1000 ms fade.
                Glide.with(ctx)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                // Error drawable with the fade.
                Glide.with(ctx)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }

        } else {
            if (errorResId < 0) {
                // Placeholder with the fade.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            } else {
                // Both drawables with the fade.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(1000)
                        .into(v);
            }
        }
    }
    /**
     * @param ctx fragment activity
     * @param url full url
     * @param placeHolderResId placeholder res id
     * @param errorResId error img res id
     * @param v target {@link android.widget.ImageView ImageView}
     */
    public static void displayImgNoAnim(FragmentActivity ctx, String url, int placeHolderResId, int errorResId, ImageView v) {
        // No-animation FragmentActivity variant, reached from the three-argument helper with -1
        // twice or from direct calls.
        if (placeHolderResId < 0) {
            if (errorResId < 0) {
                // Bare chain: crop and disk cache, then into(v).
                Glide.with(ctx)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                // Error drawable only.
                Glide.with(ctx)
                        .load(url)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }

        } else {
            if (errorResId < 0) {
                // Placeholder only.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            } else {
                // Both drawables, without the fade call.
                Glide.with(ctx)
                        .load(url)
                        .placeholder(placeHolderResId)
                        .error(errorResId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(v);
            }
        }
    }

}
