/*
 * List page where the user picks a shape effect for the chosen picture, with a seekbar that sets
 * the shape's size factor. The size flows both ways: when the seekbar is released it is stored in
 * the transformer's chosen effects and the grid refreshes; when a shape is selected it is sent on
 * as the shapeSize extra. An incoming shapeSize extra seeds both the seekbar position and the
 * initial effects. The transformer, grid adapter, unlock handler and promo listener are created
 * lazily and then reused.
 */
package hu.alnonor.reflection.listpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nineoldandroids.view.ViewHelper;

import hu.alnonor.common.BitmapHolder;
import hu.alnonor.common.effectpage.ChosenEffects;
import hu.alnonor.common.gallerybrowser.GalleryBrowserActivity;
import hu.alnonor.common.listpage.ListFeaturesActivity;
import hu.alnonor.common.listpage.griditem.GridItemAndHeaderAdapter;
import hu.alnonor.common.listpage.griditem.TransformedGridItem;
import hu.alnonor.common.listpage.gridshape.GridShape;
import hu.alnonor.common.listpage.gridshape.GridShapeFactory;
import hu.alnonor.common.listpage.purchases.UnlockFeatureHandler;
import hu.alnonor.common.listpage.purchases.inapp.InAppPaymentsManager;
import hu.alnonor.common.util.AnimateUtil;
import hu.alnonor.common.util.Constants;
import hu.alnonor.common.util.ViewSizeHelper;
import hu.alnonor.common.util.ViewUtil;
import hu.alnonor.common.util.popups.PopupUtil;
import hu.alnonor.reflection.R;
import hu.alnonor.reflection.effectpage.EffectSize;
import hu.alnonor.reflection.effectpage.ReflectionImageEffectActivity;
import hu.alnonor.reflection.gallerybrowser.ReflectionGalleryBrowserActivity;
import hu.alnonor.reflection.listpage.gridshape.ReflectionGridItemAndHeaderAdapter;
import hu.alnonor.reflection.listpage.gridshape.ReflectionGridShapeFactory;
import hu.alnonor.reflection.purchases.ReflectionPromoListener;
import hu.alnonor.reflection.purchases.ReflectionUnlockFeatureHandler;
import hu.alnonor.reflection.transformer.ReflectionImageTransformer;
import hu.alnonor.reflection.util.ReflectionViewSizeHelper;

import java.util.List;

public class ReflectionListFeaturesActivity extends ListFeaturesActivity {
    ReflectionGridItemAndHeaderAdapter gridItemAndHeaderAdapter;
    ReflectionImageTransformer reflectionImageTransformer;
    ReflectionUnlockFeatureHandler unlockFeatureHandler;

    private ReflectionPromoListener reflectionPromoListener;
    /**
     * Filled from the shapeSize extra by getAdditionalIntentExtra, and 0.75 when that extra is
     * absent, matching the default in ReflectionChosenEffects.
     */
    float previouslyChosenEffectSize = 0.75f;

    /**
     * seekbar setting the size of the shape to be applied as a filter
     */
    SeekBar shapeSizeSeekbar;

    @Override
    protected void initGridListView(Parcelable listState) {
        super.initGridListView(listState);

        shapeSizeSeekbar = (SeekBar)findViewById(R.id.shapesize_seekbar);

        shapeSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Keeps the last size computed while dragging. It is applied to the chosen effects
            // only when the touch ends, so the grid is not refreshed on every progress step.
            float size = 0.75f;

            public void onStopTrackingTouch(SeekBar seekBar) {
                // getImageTransformer always returns the one cached transformer, so the new size
                // lands in the same chosen effects that the shape factory's transformer holds.
                getImageTransformer().getChosenEffects().setEffectSize(new EffectSize(size));
                gridItemAndHeaderAdapter.notifyDataSetChanged();
            }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                size = calculateSizeFromProgress(progress);
            }
        });
        // The listener is set first, so a change of position here also updates size through
        // onProgressChanged. For example, with max 100, size 0.75 gives (int)(0.75 × 120 − 20) =
        // 70.
        shapeSizeSeekbar.setProgress(calculateProgressFromSize(previouslyChosenEffectSize));

        // sizing the layout containing the seekbar
        setSeekbarSize();

    }

    /**
     * sizing the seekbar layout to a seventh of the screen, corrected by the item padding
     */
    protected void setSeekbarSize() {
        // transform percent value into ratio
        float heightPercent = 10.0f / 70.0f;
        // The target height is 10/70, one seventh of the screen. The correction is the padding
        // minus six sevenths of it in integer math: a padding of 14 px gives paddingReduction −12
        // and heightCorrection 2.
        int compareViewPadding = getResources().getDimensionPixelSize(R.dimen.effectitem_padding);
        int paddingReduction = -(compareViewPadding * 6) / 7;
        float heightCorrection = paddingReduction + compareViewPadding;
        ViewUtil.resizeViewToSetHeightAsScreen(findViewById(R.id.seekbar_layout), heightPercent, heightCorrection);

    }

    @Override
    public GridShapeFactory getShapeFactory() {
        // A new factory is made on each call, but it always wraps the single cached transformer.
        return new ReflectionGridShapeFactory(getImageTransformer());
    }

    @Override
    protected ReflectionImageTransformer getImageTransformer() {
        // Created on first use and kept, so the seekbar listener and the shape factory share one
        // transformer and one set of chosen effects.
        if (reflectionImageTransformer == null) {
            reflectionImageTransformer = new ReflectionImageTransformer(getResources());
        }
        return reflectionImageTransformer;
    }

    @Override
    protected GridItemAndHeaderAdapter getGridItemAndHeaderAdapter(Context context, List<TransformedGridItem> gridItems, int layoutResId) {
        // Only the first call's context, items and layout are used; later calls return the cached
        // adapter whatever arguments they pass.
        if (gridItemAndHeaderAdapter == null) {
            gridItemAndHeaderAdapter = new ReflectionGridItemAndHeaderAdapter(context, gridItems, layoutResId);
        }
        return gridItemAndHeaderAdapter;
    }

    @Override
    protected void createUnlockFeatureHandler() {
        // The promo listener made here is cached by getReflectionPromoListener, so createPopupUtil
        // later receives this same listener.
        unlockFeatureHandler = new ReflectionUnlockFeatureHandler(this); // context
        unlockFeatureHandler.setPromoListener(getReflectionPromoListener(unlockFeatureHandler));
        // to update UI when purchase happens
        unlockFeatureHandler.addPurchaseUpdateUIHook(this);
    }

    @Override
    protected UnlockFeatureHandler getUnlockFeatureHandler() {
        // Creates the handler on first request; onDestroy checks the field directly, so it skips
        // disposal if the handler was never made.
        if (unlockFeatureHandler == null) {
            createUnlockFeatureHandler();
        }
        return unlockFeatureHandler;
    }

    @Override
    protected Class<ReflectionImageEffectActivity> getImageEffectActivityClass() {
        return ReflectionImageEffectActivity.class;
    }

    @Override
    protected Class<? extends GalleryBrowserActivity> getGalleryBrowserActivityClass() {
        return ReflectionGalleryBrowserActivity.class;
    }

    @Override
    protected int getGridListLayout() {
        return R.layout.grid_list;
    }

    @Override
    protected void addAdditionalIntentExtras(Intent intent, GridShape selectedGridShape) {
        // passing the size of the chosen shape to the next, imageEffect activity
        float shapeSize = calculateSizeFromProgress(shapeSizeSeekbar.getProgress());
        // Taken from the seekbar's current position when the shape is selected.
        intent.putExtra("shapeSize", shapeSize);
    }

    /**
     * transforming seekbar position into scale
     */
    private float calculateSizeFromProgress(int progress) {
        // Maps progress 0..max onto 20/(max+20)..1, so the size never reaches zero. For example,
        // with max 100, progress 70 gives 90/120 = 0.75.
        return (progress + 20f) / (shapeSizeSeekbar.getMax() + 20f);
    }

    private int calculateProgressFromSize(float size) {
        // Inverse of calculateSizeFromProgress; the int cast truncates toward zero.
        return (int)(size * (shapeSizeSeekbar.getMax() + 20f) - 20f);
    }

    @Override
    protected ViewSizeHelper createViewSizeHelper() {
        return new ReflectionViewSizeHelper();
    }

    @Override
    protected void fadeoutOtherViews(AnimateUtil animateUtil) {
        // The seekbar layout is the view this override fades out.
        animateUtil.fadeOut(this.findViewById(R.id.seekbar_layout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // closing the iab service
        if (unlockFeatureHandler != null) {
            // Both the handler and its in-app manager can be null here, so disposeHelper runs only
            // when both exist.
            InAppPaymentsManager inAppManager = unlockFeatureHandler.getInAppManager();
            if (inAppManager != null) {
                inAppManager.disposeHelper();
            }
        }
    }

    @Override
    protected void setupSquareHeightViewsForSquarePreAnimation() {
        ImageView croppedimage2 = (ImageView)findViewById(R.id.croppedimage2);
        // The eight cropped thumbnails get the 0.5 width ratio, and the dummy image further down
        // gets 1.0.
        ViewUtil.resizeImageViewWidthToRatio(croppedimage2, 0.5f);

        ImageView croppedimage3 = (ImageView)findViewById(R.id.croppedimage3);
        ViewUtil.resizeImageViewWidthToRatio(croppedimage3, 0.5f);

        ImageView croppedimage4 = (ImageView)findViewById(R.id.croppedimage4);
        ViewUtil.resizeImageViewWidthToRatio(croppedimage4, 0.5f);

        ImageView croppedimage5 = (ImageView)findViewById(R.id.croppedimage5);
        ViewUtil.resizeImageViewWidthToRatio(croppedimage5, 0.5f);

        ImageView croppedimage6 = (ImageView)findViewById(R.id.croppedimage6);
        ViewUtil.resizeImageViewWidthToRatio(croppedimage6, 0.5f);

        ImageView croppedimage7 = (ImageView)findViewById(R.id.croppedimage7);
        ViewUtil.resizeImageViewWidthToRatio(croppedimage7, 0.5f);

        ImageView croppedimage8 = (ImageView)findViewById(R.id.croppedimage8);
        ViewUtil.resizeImageViewWidthToRatio(croppedimage8, 0.5f);

        ImageView croppedimage9 = (ImageView)findViewById(R.id.croppedimage9);
        ViewUtil.resizeImageViewWidthToRatio(croppedimage9, 0.5f);

        ImageView dummyimage = (ImageView)findViewById(R.id.dummyimage);
        ViewUtil.resizeImageViewWidthToRatio(dummyimage, 1.0f);

        ImageView croppedimage = (ImageView)findViewById(R.id.croppedimage);
        // Moves the main image up by half of one seventh of the screen width; on a screen 1080 px
        // wide that is −77 (−77.14 truncated).
        int croppedImageTranslationY = (int)(-Constants.getScreenWidth() / 7f / 2f);
        ViewHelper.setTranslationY(croppedimage, croppedImageTranslationY);

        // BitmapHolder must already hold the small bitmap, since its size is read at once.
        Bitmap bitmap = BitmapHolder.getSmallBitmap();
        int dummyImageWidth = bitmap.getWidth();
        // Pictures at most 1.2 times taller than wide get the 5/6 ratio, and taller ones get 1.0.
        // For example, 480x576 is exactly 1.2 and takes 5/6, while 480x600 (1.25) takes 1.0.
        int dummyImageHeight = bitmap.getHeight();

        // checking if the picture is at most 1.2 times as tall as wide
        if ((float)dummyImageHeight / (float)dummyImageWidth <= 1.2f) {
            // resizing the height
            ViewUtil.resizeImageViewToRatio(croppedimage, 5.0f / 6.0f);
        }
        else {
            // resizing the height
            ViewUtil.resizeImageViewToRatio(croppedimage, 1.0f);
        }
    }

    @Override
    protected void getAdditionalIntentExtra() {
        // Falls back to 0.75 when the launching intent carries no shapeSize extra.
        previouslyChosenEffectSize = getIntent().getFloatExtra("shapeSize", 0.75f);
    }

    /**
     * The cast requires the effects passed in to be a ReflectionChosenEffects. They take the size
     * read from the intent as their effect size.
     */
    @Override
    protected void addAdditionalTransformations(ChosenEffects chosenEffects) {
        ((ReflectionChosenEffects)chosenEffects).setEffectSize(new EffectSize(previouslyChosenEffectSize));
    }

    @Override
    protected PopupUtil createPopupUtil() {
        PopupUtil popupUtil = new PopupUtil(this);
        // getUnlockFeatureHandler creates the handler if needed. Because the promo listener is
        // cached, this is the same listener the handler was given.
        popupUtil.setPromoCodeUnlockClickListener(getReflectionPromoListener(getUnlockFeatureHandler()));
        return popupUtil;
    }

    protected ReflectionPromoListener getReflectionPromoListener(UnlockFeatureHandler unlockFeatureHandler) {
        // Cached on the first call; later calls ignore their handler argument, so the listener
        // stays bound to the first handler it was given.
        if (reflectionPromoListener == null) {
            reflectionPromoListener = new ReflectionPromoListener(unlockFeatureHandler, this);
        }
        return reflectionPromoListener;
    }

}
