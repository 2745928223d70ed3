/*
 * Wraps the Fresco image library for SimpleDraweeView. It builds image requests from URI strings,
 * resource ids or prepared ImageRequest objects, attaches them through drawee controllers, and
 * adjusts scaling, corner rounding or the view's layout size. The string overloads reject empty
 * URIs by printing a message and leaving the view untouched; otherwise they delegate to the
 * ImageRequest overloads. The sizing variants resize the view inside a controller listener,
 * because the image's dimensions are known only once the final image is set. The remaining static
 * methods pause or resume the shared image pipeline and evict single URIs from its caches.
 */
package com.jaldanor.yunji.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jaldanor.yunji.YJAppliction;

public class FrescoHelper {

	public static void setImage(SimpleDraweeView photoView, String uri) {
		if (!TextUtils.isEmpty(uri)) {
			ImageRequest request = ImageRequest.fromUri(uri);
			setImage(photoView, request);
		} else {
			System.out.print("uri is null");
		}
	}

	//在加载显示图片时指定压缩参数，内存占用更少了。
	public static void setImage(SimpleDraweeView photoView, String uri, ResizeOptions resizeOptions) {
		if (!TextUtils.isEmpty(uri)) {
			// Resize options make the pipeline decode a downsampled bitmap, and auto-rotate
			// applies the image's orientation metadata.
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(uri))
					.setResizeOptions(resizeOptions)
					.setAutoRotateEnabled(true)
					.build();
			setImage(photoView, request);
		} else {
			System.out.print("uri is null");
		}
	}

	/**
	 * Passing the view's current controller lets Fresco reuse it instead of building a fresh one.
	 * Tap-to-retry lets the user reload after a failure, and FIT_XY stretches the image to the
	 * view's bounds whatever its aspect ratio.
	 */
	public static void setImage(SimpleDraweeView photoView, ImageRequest request) {
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setTapToRetryEnabled(true)
				.setOldController(photoView.getController())
				.build();
		photoView.setController(controller);
		photoView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
	}

	public static void setImageResource(SimpleDraweeView photoView, @DrawableRes int resId) {
		// The builder serves only to turn the resource id into a Fresco resource URI.
		ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithResourceId(resId);
		photoView.setImageURI(requestBuilder.getSourceUri());
	}

	public static void setImageResource(Context ctx, SimpleDraweeView photoView, @DrawableRes int resId) {
		// The resource is decoded once just to read its pixel size for the layout params. The cast
		// requires the view's layout params to be RelativeLayout ones. If decoding returns null,
		// the layout is left as it is but the image is still set.
		Bitmap decodeResource = BitmapFactory.decodeResource(ctx.getResources(), resId);
		if (decodeResource != null) {
			int width = decodeResource.getWidth();
			int height = decodeResource.getHeight();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			photoView.setLayoutParams(layoutParams);
		}
		ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithResourceId(resId);
		photoView.setImageURI(requestBuilder.getSourceUri());
	}

	public static void setCornersRadius(SimpleDraweeView photoView, String uri, int radius) {
		if (!TextUtils.isEmpty(uri)) {
			ImageRequest request = ImageRequest.fromUri(uri);
			setImage(photoView, request);
			// Rounding is applied after the controller is set. Any existing rounding params are
			// kept, and only their corner radius, in pixels, is changed.
			GenericDraweeHierarchy hierarchy = photoView.getHierarchy();
			RoundingParams roundingParams = hierarchy.getRoundingParams();
			if (roundingParams == null) {
				roundingParams = new RoundingParams();
			}
			roundingParams.setCornersRadius(radius);
			hierarchy.setRoundingParams(roundingParams);
		} else {
			System.out.print("uri is null");
		}
	}

	public static void setImageGif(SimpleDraweeView drawview, int drawID) {
		String url = "res://" + YJAppliction.getInstance().getPackageName() + "/" + drawID;
		DraweeController mDraweeController = Fresco.newDraweeControllerBuilder().
				setAutoPlayAnimations(true).
				setUri(Uri.parse(url)).build();
		drawview.setController(mDraweeController);
	}

	/**
	 * Builds the same controller as setImageGif.
	 */
	public static void setImagea(SimpleDraweeView drawview, int drawID) {
		String url = "res://" + YJAppliction.getInstance().getPackageName() + "/" + drawID;
		DraweeController mDraweeController = Fresco.newDraweeControllerBuilder().
				setAutoPlayAnimations(true).
				setUri(Uri.parse(url)).build();
		drawview.setController(mDraweeController);
	}


	public static void setImageOwnSize(final Activity activity, final SimpleDraweeView simpleDraweeView, String uri) {
		if (!TextUtils.isEmpty(uri)) {
			ImageRequest request = ImageRequest.fromUri(uri);
			KLog.i("图片的宽度:"+request.getPreferredWidth());
			setImageOwnSize(activity, simpleDraweeView, request);
		} else {
			System.out.print("uri is null");
		}
	}

	//按图片的原始宽高设置控件尺寸
	public static void setImageOwnSize(final Activity activity, final SimpleDraweeView simpleDraweeView, ImageRequest request) {
		DraweeController controller = Fresco.
				newDraweeControllerBuilder().
				setImageRequest(request).
				setTapToRetryEnabled(true).
				setControllerListener(new BaseControllerListener<ImageInfo>() {
					@Override
					public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
						// Sets the view to the image's own pixel width and height. When no image
						// info is reported, the layout is left untouched.
						if (imageInfo != null) {
							int w = imageInfo.getWidth();
							int h = imageInfo.getHeight();
							ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();
							lp.width = w;
							lp.height = h;
							simpleDraweeView.setLayoutParams(lp);
						}
					}
				}).
				setOldController(simpleDraweeView.getController()).build();

		simpleDraweeView.setController(controller);
		simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
	}



	public static void setImageFitWidth(final Activity activity, final SimpleDraweeView simpleDraweeView, String uri) {
		if (!TextUtils.isEmpty(uri)) {
			ImageRequest request = ImageRequest.fromUri(uri);
			KLog.i("图片的宽度:"+request.getPreferredWidth());
			setImageFitWidth(activity, simpleDraweeView, request);
		} else {
			System.out.print("uri is null");
		}
	}

	public static void setImageFitWidth(final Activity activity, final SimpleDraweeView simpleDraweeView, ImageRequest request) {
		DraweeController controller = Fresco.
				newDraweeControllerBuilder().
				setImageRequest(request).
				setTapToRetryEnabled(true).
				setControllerListener(new BaseControllerListener<ImageInfo>() {
					@Override
					public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
						if (imageInfo != null) {
							//图片的原始的宽高
							// 进行根据屏幕进行缩放
							int phoneW = PhoneUtil.getScreenWidth(activity);
							// densityDpi/160 is integer division. At 480 dpi it is 3, so a
							// measured width of 6 px or less, as before layout, falls back to the
							// full screen width; at 120 dpi it is 0, and only a zero width falls
							// back.
							int density= activity.getResources().getDisplayMetrics().densityDpi/160;
							int viewWidth = simpleDraweeView.getMeasuredWidth();
							if (viewWidth <= density*2) {
								viewWidth = phoneW;
							}
							double w = imageInfo.getWidth();
							double h = imageInfo.getHeight();
							ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();

							// Height follows the image's aspect ratio: with a 1080 px width and an
							// 800x600 image, the ratio is 1.333 and the height is 810 px,
							// truncated to int.
							double ratio = w / h;
							double viewHeight = viewWidth / ratio;
							lp.width = viewWidth;
							lp.height = (int) viewHeight;
							simpleDraweeView.setLayoutParams(lp);
						}
					}
				}).
				setOldController(simpleDraweeView.getController()).build();

		simpleDraweeView.setController(controller);
		simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
	}

	public static void setImageFitWidthCentered(final Activity activity, final SimpleDraweeView simpleDraweeView, String uri) {
		if (!TextUtils.isEmpty(uri)) {
			ImageRequest request = ImageRequest.fromUri(uri);
			KLog.i("图片的宽度:"+request.getPreferredWidth());
			setImageFitWidthCentered(activity, simpleDraweeView, request);
		} else {
			System.out.print("uri is null");
		}
	}

	/**
	 * Same sizing as setImageFitWidth, but FIT_CENTER keeps the aspect ratio inside the view.
	 */
	public static void setImageFitWidthCentered(final Activity activity, final SimpleDraweeView simpleDraweeView, ImageRequest request) {
		DraweeController controller = Fresco.
				newDraweeControllerBuilder().
				setImageRequest(request).
				setTapToRetryEnabled(true).
				setControllerListener(new BaseControllerListener<ImageInfo>() {
					@Override
					public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
						if (imageInfo != null) {
							//图片的原始的宽高
							// 进行根据屏幕进行缩放
							int phoneW = PhoneUtil.getScreenWidth(activity);
							int density= activity.getResources().getDisplayMetrics().densityDpi/160;
							int viewWidth = simpleDraweeView.getMeasuredWidth();
							if (viewWidth <= density*2) {
								viewWidth = phoneW;
							}

							double w = imageInfo.getWidth();
							double h = imageInfo.getHeight();
							ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();

							double ratio = w / h;
							double viewHeight = viewWidth / ratio;
							lp.width = viewWidth;
							lp.height = (int) viewHeight;
							simpleDraweeView.setLayoutParams(lp);
						}
					}
				}).
				setOldController(simpleDraweeView.getController()).build();

		simpleDraweeView.setController(controller);
		simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
	}

	public static void pause() {
		ImagePipeline pipeLine = Fresco.getImagePipeline();
		// Requests made while paused wait until resume is called, so calls to pause and resume
		// need to be paired.
		pipeLine.pause();
	}

	public static void resume() {
		ImagePipeline pipeLine = Fresco.getImagePipeline();
		pipeLine.resume();
	}

	public static void clearDiskCache(Uri loadUri) {
		ImagePipeline pipeLine = Fresco.getImagePipeline();
		// Evicts only the entry for this one URI and leaves the rest of the cache intact.
		pipeLine.evictFromDiskCache(loadUri);
	}

	public static void clearMemoryCache(Uri loadUri) {
		ImagePipeline pipeLine = Fresco.getImagePipeline();
		pipeLine.evictFromMemoryCache(loadUri);
	}

	/**
	 * 使用本地缩略图预览。
	 *
	 * 这仅仅适用于那些存储在本地存储器的图片。
	 */
	public static void setThumbnail(Uri uri, SimpleDraweeView container) {
		// The uri must be non-null, since toString is called on it before the empty check.
		if (!TextUtils.isEmpty(uri.toString())) {
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
					.setLocalThumbnailPreviewsEnabled(true)
					.build();
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setImageRequest(request)
					.setOldController(container.getController())
					.build();
			container.setController(controller);
		}
	}
}
