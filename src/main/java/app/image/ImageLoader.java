/*
 * Static helpers around the Fresco pipeline. The view loaders build a drawee hierarchy
 * (placeholder, progress and failure drawables, scale types, rounding) and a controller or URI for
 * a SimpleDraweeView; most start with clearMemoryCacheIfFull, and most send an empty URL to
 * showDefaultImage. The disk helpers look up cached files by key for placeholders, bitmaps and
 * sizes. Two fetch paths bypass views: encoded bytes go to EncodedImageSubscriber for saving, and
 * decoded bitmaps go to a BitmapCallback, which loadImageWithProgress uses with FileLoadCallback.
 * The only shared mutable state is the static fadeAnimation.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.scaleview.ScaleImageSource;
import app.scaleview.ScaleViewState;

import com.valvora.xjh.R;
import com.valvora.xjh.view.SubsamplingScaleImageView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.memory.BitmapCounterProvider;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ImageLoader {

    /**
     * Outcome of fetchEncodedImage. Both methods are invoked on the UI thread, and onSuccess only
     * after the album save returned true.
     */
    public interface LoadListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Loaded lazily from the context passed to the first startFadeInAnimation call, then shared by
     * every later call on every view.
     */
    public static Animation fadeAnimation;

    /**
     * Zero sentinel. As a target size it means no resize in fetchBitmapWithPostprocessor, and as a
     * fade duration it turns the fade off.
     */
    public static final int NONE = 0;

    /**
     * Counterpart of pausePipeline; lets the pipeline carry on with work it held back while
     * paused.
     */
    public static void resumePipeline() {
        Fresco.getImagePipeline().resume();
    }
    /**
     * Builds a plain controller with animated images auto-playing and tap-to-retry on failure. An
     * empty URL leaves the view's current controller and image untouched.
     */
    public static void loadSimpleRoundedImage(SimpleDraweeView imageView, String url) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true)
                    .build()
            );
        }
    }

    /**
     * Progressive rendering lets partial JPEG scans show while downloading. Passing the old
     * controller lets the builder reuse it instead of creating a new one. An empty URL shows
     * ico_default center-cropped.
     */
    public static void loadProgressiveImage(SimpleDraweeView view, String url) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController());
            DraweeController controller = builder.build();
            view.setController((PipelineDraweeController) controller);
        } else {
            showDefaultImage(view, ScalingUtils.ScaleType.CENTER_CROP, R.mipmap.ico_default);
        }
    }

    /**
     * Replaces the view's hierarchy on every call so the placeholder also serves as the failure
     * image. No progress-bar image is set, unlike loadImageWithPlaceholderRes.
     */
    public static void loadImageWithPlaceholder(SimpleDraweeView view, String url, int placeholder) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources());
            builder.setPlaceholderImage(ContextCompat.getDrawable(view.getContext(), placeholder), ScalingUtils.ScaleType.CENTER_CROP);
            builder.setFailureImage(ContextCompat.getDrawable(view.getContext(), placeholder), ScalingUtils.ScaleType.CENTER_CROP);
            builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            view.setHierarchy(builder.build());

            //设置为进度式加载
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController());
            DraweeController controller = controllerBuilder.build();
            view.setController((PipelineDraweeController) controller);
        } else {
            showDefaultImage(view, ScalingUtils.ScaleType.CENTER_CROP, placeholder);
        }
    }

    /**
     * The disk-cached picture stored under key fills the placeholder, progress and failure slots,
     * so the previous image stays visible while url loads. An empty or uncached key falls back to
     * ico_default. Fade 0 makes the swap instant.
     */
    public static void loadImageWithCachedPlaceholder(Context context, SimpleDraweeView imageView, String url, String key) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setFadeDuration(0);
            Drawable drawable = loadDrawableFromCache(key);
            if (drawable == null) {
                builder.setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ico_default), ScalingUtils.ScaleType.FIT_CENTER)
                        .setProgressBarImage(ContextCompat.getDrawable(context, R.mipmap.ico_default), ScalingUtils.ScaleType.FIT_CENTER)
                        .setFailureImage(ContextCompat.getDrawable(context, R.mipmap.ico_default), ScalingUtils.ScaleType.FIT_CENTER);
            } else {
                builder.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_CENTER)
                        .setProgressBarImage(drawable, ScalingUtils.ScaleType.FIT_CENTER)
                        .setFailureImage(drawable, ScalingUtils.ScaleType.FIT_CENTER);
            }
            imageView.setHierarchy(builder.build());
            imageView.setImageURI(Uri.parse(url));
        } else {
            showDefaultImage(imageView, ScalingUtils.ScaleType.FIT_CENTER, R.mipmap.ico_default);
        }
    }

    /**
     * The same drawable fills all three slots, all center-cropped with the fade off. setImageURI
     * lets the view build its own controller, so no old controller is passed.
     */
    public static void loadImageWithPlaceholderRes(Context context, SimpleDraweeView imageView, String url, int placeholder) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources()).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).setFadeDuration(NONE);
            builder.setPlaceholderImage(ContextCompat.getDrawable(context, placeholder), ScalingUtils.ScaleType.CENTER_CROP)
                    .setProgressBarImage(ContextCompat.getDrawable(context, placeholder), ScalingUtils.ScaleType.CENTER_CROP)
                    .setFailureImage(ContextCompat.getDrawable(context, placeholder), ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setHierarchy(builder.build());
            imageView.setImageURI(Uri.parse(url));
        } else {
            showDefaultImage(imageView, ScalingUtils.ScaleType.CENTER_CROP, placeholder);
        }
    }

    /**
     * type applies to the loaded image and to all three placeholder slots. The empty-URL fallback
     * still uses center crop through showDefaultImage.
     */
    public static void loadImageWithScaleType(Context context, SimpleDraweeView imageView, String url, ScalingUtils.ScaleType type, int placeholder) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources()).setActualImageScaleType(type).setFadeDuration(NONE);
            builder.setPlaceholderImage(ContextCompat.getDrawable(context, placeholder), type)
                    .setProgressBarImage(ContextCompat.getDrawable(context, placeholder), type)
                    .setFailureImage(ContextCompat.getDrawable(context, placeholder), type);
            imageView.setHierarchy(builder.build());
            imageView.setImageURI(Uri.parse(url));
        } else {
            showDefaultImage(imageView, ScalingUtils.ScaleType.CENTER_CROP, placeholder);
        }
    }

    /**
     * type scales the loaded image, and placeholderType scales the placeholder, progress and failure
     * drawables.
     */
    public static void loadImageWithScaleTypes(Context context, SimpleDraweeView imageView, String url, ScalingUtils.ScaleType type, ScalingUtils.ScaleType placeholderType, int placeholder) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources()).setActualImageScaleType(type).setFadeDuration(NONE);
            builder.setPlaceholderImage(ContextCompat.getDrawable(context, placeholder), placeholderType)
                    .setProgressBarImage(ContextCompat.getDrawable(context, placeholder), placeholderType)
                    .setFailureImage(ContextCompat.getDrawable(context, placeholder), placeholderType);
            imageView.setHierarchy(builder.build());
            imageView.setImageURI(Uri.parse(url));
        } else {
            showDefaultImage(imageView, ScalingUtils.ScaleType.CENTER_CROP, placeholder);
        }
    }

    /**
     * Same steps as loadImageWithCachedPlaceholder: the drawable cached under key if there is one,
     * otherwise ico_default, fit-centered with no fade.
     */
    public static void loadImageWithCachedFallback(Context context, SimpleDraweeView imageView, String url, String key) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setFadeDuration(0);
            Drawable drawable = loadDrawableFromCache(key);
            if (drawable == null) {
                builder.setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ico_default), ScalingUtils.ScaleType.FIT_CENTER)
                        .setProgressBarImage(ContextCompat.getDrawable(context, R.mipmap.ico_default), ScalingUtils.ScaleType.FIT_CENTER)
                        .setFailureImage(ContextCompat.getDrawable(context, R.mipmap.ico_default), ScalingUtils.ScaleType.FIT_CENTER);
            } else {
                builder.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_CENTER)
                        .setProgressBarImage(drawable, ScalingUtils.ScaleType.FIT_CENTER)
                        .setFailureImage(drawable, ScalingUtils.ScaleType.FIT_CENTER);
            }
            imageView.setHierarchy(builder.build());
            imageView.setImageURI(Uri.parse(url));
        } else {
            showDefaultImage(imageView, ScalingUtils.ScaleType.FIT_CENTER, R.mipmap.ico_default);
        }
    }

    /**
     * ResizeOptions asks the pipeline to decode the image downsampled toward width by height to
     * save memory. No hierarchy is set, so the view keeps whatever placeholders it already has.
     */
    public static void loadResizedImage(SimpleDraweeView imageView, String url, int width, int height) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            //设置为进度式加载
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height));

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(requestBuilder.build());
            DraweeController controller = builder.build();
            imageView.setController((PipelineDraweeController) controller);
        } else {
            showDefaultImage(imageView, ScalingUtils.ScaleType.CENTER_CROP, R.mipmap.ico_default);
        }
    }

    /**
     * Combines loadImageWithPlaceholder's hierarchy, placeholder doubling as failure image, with
     * loadResizedImage's downsampled progressive request.
     */
    public static void loadResizedImageWithPlaceholder(SimpleDraweeView imageView, String url, int width, int height, int placeholder) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(imageView.getResources());
            builder.setPlaceholderImage(ContextCompat.getDrawable(imageView.getContext(), placeholder), ScalingUtils.ScaleType.CENTER_CROP);
            builder.setFailureImage(ContextCompat.getDrawable(imageView.getContext(), placeholder), ScalingUtils.ScaleType.CENTER_CROP);
            builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setHierarchy(builder.build());

            //设置为进度式加载
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(request);
            DraweeController controller = controllerBuilder.build();
            imageView.setController((PipelineDraweeController) controller);
        } else {
            showDefaultImage(imageView, ScalingUtils.ScaleType.CENTER_CROP, placeholder);
        }
    }

    public static void loadRoundedResizedImage(SimpleDraweeView imageView, String url, int width, int height, int placeholder) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            // setRoundAsCircle(true) clips the image to a circle rather than to 5px corners.
            RoundingParams params = RoundingParams.fromCornersRadius(5f);
            params.setRoundAsCircle(true);

            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(imageView.getResources());
            builder.setRoundingParams(params);
            builder.setPlaceholderImage(ContextCompat.getDrawable(imageView.getContext(), placeholder), ScalingUtils.ScaleType.CENTER_CROP);
            builder.setFailureImage(ContextCompat.getDrawable(imageView.getContext(), placeholder), ScalingUtils.ScaleType.CENTER_CROP);
            builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setHierarchy(builder.build());

            //设置为进度式加载
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(request);
            DraweeController controller = controllerBuilder.build();
            imageView.setController((PipelineDraweeController) controller);
        } else {
            showDefaultImage(imageView, ScalingUtils.ScaleType.CENTER_CROP, placeholder);
        }
    }

    /**
     * Fit-center counterpart of loadImageWithPlaceholderRes: the image and all three slots are
     * fitted, with no fade.
     */
    public static void loadImageFit(Context context, SimpleDraweeView imageView, String url, int placeholder) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setFadeDuration(0);
            builder.setPlaceholderImage(ContextCompat.getDrawable(context, placeholder), ScalingUtils.ScaleType.FIT_CENTER)
                    .setProgressBarImage(ContextCompat.getDrawable(context, placeholder), ScalingUtils.ScaleType.FIT_CENTER)
                    .setFailureImage(ContextCompat.getDrawable(context, placeholder), ScalingUtils.ScaleType.FIT_CENTER);
            imageView.setHierarchy(builder.build());
            imageView.setImageURI(Uri.parse(url));
        } else {
            showDefaultImage(imageView, ScalingUtils.ScaleType.FIT_CENTER, placeholder);
        }
    }

    /**
     * Unlike most loaders, this one skips clearMemoryCacheIfFull, and an empty URL does nothing,
     * so the old image stays.
     */
    public static void loadGreyImage(SimpleDraweeView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Desaturates in place. The bitmap is drawn onto a canvas that wraps itself through a
            // saturation-0 color matrix, so each pixel turns grey before display.
            BasePostprocessor greyPostprocessor = new BasePostprocessor() {
                @Override
                public void process(Bitmap bitmap) {
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
                    paint.setColorFilter(colorMatrixFilter);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                }

                @Override
                public String getName() {
                    return "greyImageProcessor";
                }
            };
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setPostprocessor(greyPostprocessor).build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(view.getController());
            view.setController(builder.build());
        }
    }

    /**
     * Keeps the given height and derives the width from the final image's aspect ratio. For
     * example, height 300 with an 800x600 image gives width 300*800/600 = 400.
     */
    public static void loadImageScaledWidth(SimpleDraweeView view, String url, int placeholder, int height) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            //设置为进度式加载
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    // Without image info the layout is left unchanged.
                    if (imageInfo == null) {
                        return;
                    }
                    int imageHeight = imageInfo.getHeight();
                    int imageWidth = imageInfo.getWidth();
                    layoutParams.width = (int) ((float) (height * imageWidth) / (float) imageHeight);
                    layoutParams.height = height;
                    view.setLayoutParams(layoutParams);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }
            };

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController())
                    .setControllerListener(controllerListener);
            DraweeController controller = builder.build();
            view.setController((PipelineDraweeController) controller);
        } else {
            showDefaultImage(view, ScalingUtils.ScaleType.CENTER_CROP, placeholder);
        }
    }

    /**
     * Mirror of loadImageScaledWidth with width fixed and height derived. For example, width 500
     * with a 1000x750 image gives height 500*750/1000 = 375.
     */
    public static void loadImageScaledHeight(SimpleDraweeView view, String url, int placeholder, int width) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            //设置为进度式加载
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo == null) {
                        return;
                    }
                    int imageHeight = imageInfo.getHeight();
                    int imageWidth = imageInfo.getWidth();
                    layoutParams.width = width;
                    layoutParams.height = (int) ((float) (layoutParams.width * imageHeight) / (float) imageWidth);
                    view.setLayoutParams(layoutParams);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }
            };
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController())
                    .setControllerListener(controllerListener);
            DraweeController controller = builder.build();
            view.setController((PipelineDraweeController) controller);
        } else {
            showDefaultImage(view, ScalingUtils.ScaleType.CENTER_CROP, placeholder);
        }
    }

    /**
     * The scale-type argument is not read. The view is always set to ImageView center crop and
     * shows placeholder as a plain resource, outside the pipeline.
     */
    public static void showDefaultImage(SimpleDraweeView view, ScalingUtils.ScaleType centerCrop, int placeholder) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(placeholder);
    }

    public static void loadResourceImage(SimpleDraweeView view, int res) {
        clearMemoryCacheIfFull();

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://" + view.getContext().getResources().getResourceEntryName(res) + "/" + res))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController());
        view.setController(builder.build());
    }

    /**
     * context is not read. Like loadGreyImage, this skips clearMemoryCacheIfFull and does nothing
     * for an empty URL.
     */
    public static void loadShrunkImage(Context context, SimpleDraweeView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            BasePostprocessor shrinkPostprocessor = new BasePostprocessor() {
                @Override
                public void process(Bitmap bitmap) {
                    // ImageEffects.shrink is applied to the decoded bitmap inside the pipeline
                    // with the argument 20.
                    ImageEffects.shrink(bitmap, 20);
                }

                @Override
                public String getName() {
                    return "shrinkImageProcessor";
                }
            };
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setPostprocessor(shrinkPostprocessor).build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(view.getController());
            view.setController(builder.build());
        }
    }

    /**
     * Only a null url takes the fallback; an empty string still goes on to Uri.parse and a
     * request.
     */
    public static void loadRoundedCornerImage(SimpleDraweeView view, String url, int width, int height, int res, int radius) {
        clearMemoryCacheIfFull();

        if (url == null || view == null) {
            showDefaultImage(view, ScalingUtils.ScaleType.CENTER_CROP, res);
            return;
        }
        // Radii run top-left, top-right, bottom-right, bottom-left, so only the top corners are
        // rounded. Example: radius 8 gives 8px top corners and square bottom ones.
        RoundingParams params = RoundingParams.fromCornersRadii(radius, radius, 0, 0);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources());
        builder.setRoundingParams(params);
        builder.setPlaceholderImage(ContextCompat.getDrawable(view.getContext(), res), ScalingUtils.ScaleType.CENTER_CROP);
        builder.setFailureImage(ContextCompat.getDrawable(view.getContext(), res), ScalingUtils.ScaleType.CENTER_CROP);
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.setHierarchy(builder.build());

        //设置为进度式加载
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController());
        DraweeController controller = controllerBuilder.build();
        view.setController((PipelineDraweeController) controller);
    }

    /**
     * url is what gets loaded, while imageUrl is only the disk-cache key for a placeholder, so an
     * earlier welcome image can show until the new one arrives. The request is downsampled to the
     * screen size from ScreenUtils, and wel_bg is the default everywhere else.
     */
    public static void loadWelcomeImage(Context context, SimpleDraweeView view, String url, String imageUrl) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources()).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).setFadeDuration(0);
            Drawable drawable = loadDrawableFromCache(imageUrl);

            if (drawable == null) {
                builder.setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.wel_bg), ScalingUtils.ScaleType.CENTER_CROP)
                        .setProgressBarImage(ContextCompat.getDrawable(context, R.drawable.wel_bg), ScalingUtils.ScaleType.CENTER_CROP)
                        .setFailureImage(ContextCompat.getDrawable(context, R.drawable.wel_bg), ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                builder.setPlaceholderImage(drawable, ScalingUtils.ScaleType.CENTER_CROP)
                        .setProgressBarImage(drawable, ScalingUtils.ScaleType.CENTER_CROP)
                        .setFailureImage(drawable, ScalingUtils.ScaleType.CENTER_CROP);
            }
            view.setHierarchy(builder.build());

            //设置为进度式加载
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(ScreenUtils.getInstance().getScreenWidth(context), ScreenUtils.getInstance().getScreenHeight(context)))
                    .build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController());
            DraweeController controller = controllerBuilder.build();
            view.setController((PipelineDraweeController) controller);
        } else {
            showDefaultImage(view, ScalingUtils.ScaleType.CENTER_CROP, R.drawable.wel_bg);
        }
    }


    public static void startFadeInAnimation(Context context, SubsamplingScaleImageView view) {
        // The animation is created once and reused, so any view can be animated by the same
        // instance.
        if (fadeAnimation == null) {
            fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        }
        fadeAnimation.setDuration(500);
        // Sets the view visible before animating, which is what reveals the viewer that
        // loadImageWithProgress hid.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeAnimation);
    }


    public static float getScaleFactor(Context context, String imagePath) {
        // Thin alias of calculateScaleFactor, used by FileLoadRunnable.
        return calculateScaleFactor(context, imagePath);
    }

    public static void fadeInView(Context context, SubsamplingScaleImageView view) {
        // Alias of startFadeInAnimation, called by FileLoadCallback and FileLoadRunnable.
        startFadeInAnimation(context, view);
    }


    //位图计数达到上限时清空内存缓存
    public static void clearMemoryCacheIfFull() {
        // 16 * 24 = 384 counted live bitmaps triggers a full memory-cache clear. The disk caches
        // are kept.
        if (BitmapCounterProvider.get().getCount() >= 16 * 24) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    /**
     * Drops every disk-cached image, so getCachedFile and loadDrawableFromCache return null until
     * images are fetched again.
     */
    public static void clearDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * Removes one URL from the memory and disk caches so the next load refetches it. Each layer is
     * checked first and evicted only when the image is present.
     */
    public static void evictCachedImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImagePipeline pipeline = Fresco.getImagePipeline();
            if (pipeline.isInBitmapMemoryCache(Uri.parse(url))) {
                pipeline.evictFromMemoryCache(Uri.parse(url));
            }

            // The synchronous check answers now; the asynchronous one has no result yet here.
            if (pipeline.isInDiskCacheSync(Uri.parse(url))) {
                pipeline.evictFromDiskCache(Uri.parse(url));
            }
        }
    }

    /**
     * Same call as clearAllMemoryCaches. Both drop the pipeline's bitmap and encoded memory
     * caches.
     */
    public static void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    public static void clearAllMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * Creates the whole folder chain when it is missing and returns a File for name inside it. The
     * file itself is not created.
     */
    public static File getOrCreateFile(String folder, String name) {
        File dirFolder = new File(folder);
        if (!dirFolder.exists()) {
            dirFolder.mkdirs();
        }
        return new File(folder, name);
    }


    /**
     * Rounds the corners by radius with circle mode off explicitly, uses res in all three slots
     * and has no fade.
     */
    public static void loadRoundedImage(Context context, SimpleDraweeView view, String url, int res, int radius) {
        clearMemoryCacheIfFull();

        if (!TextUtils.isEmpty(url)) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
            roundingParams.setRoundAsCircle(false);

            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources()).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).setFadeDuration(0);
            builder.setRoundingParams(roundingParams)
                    .setPlaceholderImage(ContextCompat.getDrawable(context, res), ScalingUtils.ScaleType.CENTER_CROP)
                    .setProgressBarImage(ContextCompat.getDrawable(context, res), ScalingUtils.ScaleType.CENTER_CROP)
                    .setFailureImage(ContextCompat.getDrawable(context, res), ScalingUtils.ScaleType.CENTER_CROP);

            view.setHierarchy(builder.build());
            view.setImageURI(Uri.parse(url));
        } else {
            showDefaultImage(view, ScalingUtils.ScaleType.CENTER_CROP, res);
        }
    }

    /**
     * Unlike the other loaders, a null or empty url still builds a request, from Uri.EMPTY, so the
     * circular hierarchy with defaultResId is always installed.
     */
    public static void loadCircleImage(SimpleDraweeView view, String url, int defaultResId) {
        clearMemoryCacheIfFull();

        RoundingParams params = RoundingParams.fromCornersRadius(5f);
        params.setRoundAsCircle(true);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources());
        builder.setRoundingParams(params);
        builder.setPlaceholderImage(ContextCompat.getDrawable(view.getContext(), defaultResId), ScalingUtils.ScaleType.CENTER_CROP);
        builder.setFailureImage(ContextCompat.getDrawable(view.getContext(), defaultResId), ScalingUtils.ScaleType.CENTER_CROP);
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.setHierarchy(builder.build());

        //设置为进度式加载
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request);
        DraweeController controller = controllerBuilder.build();
        view.setController((PipelineDraweeController) controller);
    }

    /**
     * Circular, downsampled variant. As in loadRoundedCornerImage, only a null url goes to
     * showDefaultImage.
     */
    public static void loadCircleResizedImage(SimpleDraweeView view, String
            url, int res, int width, int height) {
        clearMemoryCacheIfFull();

        if (url == null || view == null) {
            showDefaultImage(view, ScalingUtils.ScaleType.CENTER_CROP, res);
            return;
        }
        RoundingParams params = RoundingParams.fromCornersRadius(5f);
        params.setRoundAsCircle(true);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources());
        builder.setRoundingParams(params);
        builder.setPlaceholderImage(ContextCompat.getDrawable(view.getContext(), res), ScalingUtils.ScaleType.CENTER_CROP);
        builder.setFailureImage(ContextCompat.getDrawable(view.getContext(), res), ScalingUtils.ScaleType.CENTER_CROP);
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.setHierarchy(builder.build());

        //设置为进度式加载
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController());
        DraweeController controller = controllerBuilder.build();
        view.setController((PipelineDraweeController) controller);
    }

    /**
     * Fetches the encoded bytes rather than a decoded bitmap and hands them to
     * EncodedImageSubscriber. That subscriber copies them, decodes and saves them on a worker
     * thread, and reports to listener on the UI thread.
     */
    public static void fetchEncodedImage(Activity activity, String url, String album, String
            fileName, LoadListener
                                                  listener) {
        //设置为进度式加载
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = pipeline.fetchEncodedImage(request, activity);
        // CallerThreadExecutor runs the subscriber callbacks directly on the thread that delivers
        // the result. That is why the subscriber switches to the UI thread itself before touching
        // listener.
        dataSource.subscribe(new EncodedImageSubscriber(activity, album, fileName, listener), CallerThreadExecutor.getInstance());

        //设置Hierarchy实例
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(activity.getResources())
                .setFadeDuration(300)
                .setProgressBarImage(new ProgressBarDrawable()).build();
        // The holder and controller built here use the same request but are not attached to any
        // view; the controller only receives an onClick call.
        DraweeHolder holder = DraweeHolder.create(hierarchy, activity);

        //设置加载图片的请求
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(holder.getController());
        PipelineDraweeController draweeController = (PipelineDraweeController) builder.build();
        draweeController.onClick();
    }


    /**
     * Returns the file behind the disk-cache entry for uri's encoded key, or null when
     * isCachedOnDisk says no. The cast expects the main file cache to return FileBinaryResource
     * instances.
     */
    public static File getCachedFile(Context context, Uri uri) {
        if (!isCachedOnDisk(context, uri)) {
            return null;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);

        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        return ((FileBinaryResource) resource).getFile();
    }

    /**
     * 从磁盘缓存直接获取drawable
     */
    public static Drawable loadDrawableFromCache(String url) {
        // An empty key returns null at once, so callers fall back to their default drawable.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Looks up the main disk cache by a SimpleCacheKey of the string exactly as given, so it
        // only finds an entry stored under that same key.
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
        if (resource == null) {
            return null;
        } else {
            File file = ((FileBinaryResource) resource).getFile();
            if (file.exists()) {
                Bitmap bitmap;
                try {
                    // Decodes the full-size file on the calling thread. The catch turns decoding
                    // exceptions into a null result.
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    return BitmapUtils.getInstance().bitmapToDrawable(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else
                return null;
        }
    }

    public static Bitmap loadBitmapFromCache(String url) {
        // Same lookup as loadDrawableFromCache but returns the raw Bitmap, and it has no
        // empty-string guard before building the key.
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
        if (resource == null) {
            return null;
        } else {
            File file = ((FileBinaryResource) resource).getFile();
            if (file.exists()) {
                try {
                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else
                return null;
        }
    }

    public static String getCacheSizeText() {
        // Trims the cache to its minimum before measuring, so the reported size is the size after
        // the trim.
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        long fileSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        if (fileSize <= 0) {
            return "0";
        }
        // Converts bytes to megabytes before AppUtils.formatDivided formats the value. For
        // example, 5242880 bytes gives 5.0.
        float finalCacheSize = fileSize / 1024f / 1024f;
        return AppUtils.formatDivided(finalCacheSize);
    }

    /**
     * The actual image is stretched to the bounds with FIT_XY, ignoring aspect ratio, while res is
     * centered inside without being scaled up. isCircle clips the whole hierarchy to a circle.
     */
    public static GenericDraweeHierarchy buildHierarchy(Context context, int res, boolean isCircle) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).setFadeDuration(0);
        builder.setPlaceholderImage(ContextCompat.getDrawable(context, res), ScalingUtils.ScaleType.CENTER_INSIDE)
                .setProgressBarImage(ContextCompat.getDrawable(context, res), ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ContextCompat.getDrawable(context, res), ScalingUtils.ScaleType.CENTER_INSIDE);
        if (isCircle) builder.setRoundingParams(RoundingParams.asCircle());
        return builder.build();
    }

    /**
     * Returns the app's external cache dir when isExternalCacheSupported holds. Otherwise it
     * builds a package cache path under external storage and creates that folder through
     * getOrCreateFile with an empty name.
     */
    public static File getCacheDir(Context context) {
        if (isExternalCacheSupported()) {
            return context.getExternalCacheDir();
        } else {
            String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            String fileName = "";
            return getOrCreateFile(Environment.getExternalStorageDirectory().getPath() + cacheDir, fileName);
        }
    }

    /**
     * Decoded-bitmap fetch with no postprocessor. Pass NONE for either size to load at full size.
     */
    public static void fetchBitmap(Context context, String url, int targetWidth, int
            targetHeight, final BitmapCallback callback) {
        fetchBitmapWithPostprocessor(context, url, targetWidth, targetHeight, null, callback);
    }

    public static void fetchBitmapWithPostprocessor(Context context, String url, int
            targetWidth, int targetHeight, BasePostprocessor postprocessor, final BitmapCallback callback) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .setPostprocessor(postprocessor);
        // Resizing applies only when both sizes are nonzero. For example, 200 by NONE loads at
        // full size.
        if (targetWidth != NONE && targetHeight != NONE) {
            requestBuilder.setResizeOptions(new ResizeOptions(targetWidth, targetHeight));
        }

        ImageRequest request = requestBuilder.build();
        // fetchDecodedImage yields a decoded bitmap source, unlike the raw bytes from
        // fetchEncodedImage.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);

        BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                callback.onBitmapLoaded(bitmap);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onLoadFailed();
            }
        };
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Callback for fetchBitmap. Both methods run on the thread that delivers the pipeline result,
     * so UI work must be posted, as FileLoadCallback.onBitmapLoaded does.
     */
    public interface BitmapCallback {
        void onLoadFailed();

        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Decodes the whole file just to read its size. Every branch returns screenWidth /
     * bitmapWidth; on a 1080-wide screen, a 2160-wide image gives 0.5 and a 540-wide one gives
     * 2.0. When the width is below the screen width and the height equals the screen height, or
     * the width equals the screen width and the height is no larger, no branch matches and 1.0 is
     * returned.
     */
    public static float calculateScaleFactor(Context context, String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        int screenWidth = ScreenUtils.getInstance().getScreenWidth(context);
        int screenHeight = ScreenUtils.getInstance().getScreenHeight(context);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float scaleRatio = 1.0F;

        if ((bitmapWidth > screenWidth) && (bitmapHeight > screenHeight)) {
            //长宽都大于手机 压缩到宽等于系屏幕宽 高度按照宽度压缩比例压缩
            scaleRatio = 1.0F * screenWidth / bitmapWidth;
        } else if ((bitmapWidth < screenWidth) && (bitmapHeight < screenHeight)) {
            //长宽都小于手机 放大宽到等于系屏幕宽 高度按照宽度放大比例放大
            scaleRatio = 1.0F * screenWidth / bitmapWidth;
        } else if ((bitmapWidth <= screenWidth) && (bitmapHeight > screenHeight)) {
            //宽不大于屏宽，但是高大于屏高，按照宽度比例缩放
            scaleRatio = 1.0F * screenWidth / bitmapWidth;
        } else if ((bitmapWidth > screenWidth) && (bitmapHeight <= screenHeight)) {
            //宽大于屏宽，但是高不大于屏高，按照宽度比例缩放
            scaleRatio = 1.0F * screenWidth / bitmapWidth;
        }

        return scaleRatio;
    }

    /**
     * Center-crop hierarchy with res in all three slots and no fade, for callers that attach it to
     * a view themselves.
     */
    public static GenericDraweeHierarchy buildCenterCropHierarchy(Context context, int res) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(NONE);
        builder.setPlaceholderImage(ContextCompat.getDrawable(context, res), ScalingUtils.ScaleType.CENTER_CROP)
                .setProgressBarImage(ContextCompat.getDrawable(context, res), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(ContextCompat.getDrawable(context, res), ScalingUtils.ScaleType.CENTER_CROP);
        return builder.build();
    }

    public static boolean isExternalCacheSupported() {
        // True on API level 8 (FROYO) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * True only when the pipeline's disk check says yes and an entry exists under the encoded key.
     */
    public static boolean isCachedOnDisk(Context context, Uri uri) {
        // The pipeline's quick disk check runs first. The second lookup confirms an actual
        // resource under the same encoded key that getCachedFile reads.
        if (!Fresco.getImagePipeline().isInDiskCacheSync(uri)) {
            return false;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);

        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        return resource != null;
    }



    public static void pausePipeline() {
        // Holds back pipeline work until resumePipeline is called.
        Fresco.getImagePipeline().pause();
    }

    public static void loadImageWithProgress(final Context context, final SubsamplingScaleImageView imageView,
                                             String path, ScaleImageSource fallback, final ProgressBar progressBar) {

        String imageSourceUrl = path.startsWith("http") || path.startsWith("file://") ? path : "file://" + path;
        final Uri uri = Uri.parse(imageSourceUrl);

        // The Handler binds to the calling thread's Looper, so this must run on a Looper thread,
        // normally the UI thread. FileLoadCallback posts its success work through it.
        final Handler handler = new Handler();

        // Stays hidden until startFadeInAnimation or fadeInView, reached on every branch below,
        // makes it visible again.
        imageView.setVisibility(View.GONE);

        if (imageSourceUrl.startsWith("http")) {
            File cachedFile = getCachedFile(context, uri);
            if (cachedFile != null && cachedFile.exists()) {
                float scaleFactor = calculateScaleFactor(context, cachedFile.getAbsolutePath());
                // Maximum zoom is 3 above the starting scale; for example, a factor of 0.5 allows
                // zooming to 3.5. The initial state starts at that factor.
                imageView.setMaxScale(scaleFactor + 3);
                imageView.setImage(ScaleImageSource.fromPath(cachedFile.getAbsolutePath()),
                        new ScaleViewState(scaleFactor, new PointF(0, 0), 0));
                startFadeInAnimation(context, imageView);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                fetchBitmap(context, imageSourceUrl, NONE, NONE, new FileLoadCallback(handler, context, uri, imageView, progressBar, fallback));
            }
        } else {
            imageView.setImage(ScaleImageSource.fromPath(imageSourceUrl.replace("file://", "")));
            startFadeInAnimation(context, imageView);
        }
    }
}
