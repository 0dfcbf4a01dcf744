/*
 * Android screen that applies reflection effects to an image, plugging reflection-specific parts
 * into a generic effect page. One lazily created ReflectionChosenEffects object holds the current
 * choices, and the transformer, effect manager and save tasks all read it. Each effect button
 * moves one setting to its next value, logs an analytics event, and passes the updated choices to
 * the effect manager. Saving runs through a ReflectionSaveImageTask whose listener receives the
 * saved Uri and then either shares it to Instagram or reopens the list page with it.
 */
package hu.alnonor.reflection.effectpage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import hu.alnonor.common.BitmapHolder;
import hu.alnonor.common.effectpage.ImageEffectActivity;
import hu.alnonor.common.effectpage.SavedBitmapData;
import hu.alnonor.common.effectpage.saveimage.ImageSaveTask;
import hu.alnonor.common.effectpage.shareimage.ImageSharer;
import hu.alnonor.common.moreapps.MoreAppsPage;
import hu.alnonor.common.util.AnimateUtil;
import hu.alnonor.common.util.Constants;
import hu.alnonor.common.util.GAnalyticsHelper;
import hu.alnonor.common.util.Utils;
import hu.alnonor.common.util.image.BitmapParams;
import hu.alnonor.common.util.image.BitmapUtil;
import hu.alnonor.common.util.popups.PopupUtil;
import hu.alnonor.reflection.R;
import hu.alnonor.reflection.effectpage.moreapps.ReflectionMoreAppsPage;
import hu.alnonor.reflection.effectpage.saveimage.ReflectionSaveImageTask;
import hu.alnonor.reflection.effectpage.shareimage.ReflectionImageSharer;
import hu.alnonor.reflection.listpage.ReflectionChosenEffects;
import hu.alnonor.reflection.listpage.ReflectionEffectManager;
import hu.alnonor.reflection.listpage.ReflectionListFeaturesActivity;
import hu.alnonor.reflection.transformer.ReflectionImageTransformer;
import hu.alnonor.reflection.util.BackgroundExceptionHandler;
import hu.alnonor.reflection.util.ReflectionConstants;
import hu.alnonor.reflection.util.ReflectionViewSizeHelper;

public class ReflectionImageEffectActivity extends ImageEffectActivity<ReflectionChosenEffects> {
    private ReflectionEffectManager effectManager;
    private ReflectionImageTransformer imageTransformer;
    private ReflectionChosenEffects chosenEffects;
    private PopupUtil popupUtil;
    private ReflectionImageSharer reflectionImageSharer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the default handler for every thread, and does so before super.onCreate, so
        // failures during the base setup also reach it.
        Thread.setDefaultUncaughtExceptionHandler(new BackgroundExceptionHandler(this));
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have set the content view; otherwise
        // findViewById returns null and this line throws.
        findViewById(R.id.flipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mirrorEffect(v);
            }
        });
        popupUtil = new PopupUtil(this);
        setupInstaShareButton();
    }

    private void setupInstaShareButton() {
        // The Instagram button is made visible and wired up only when that app is installed;
        // otherwise it keeps the visibility it has in the layout.
        if (ImageSharer.hasInstagramApp(getPackageManager())) {
            View toInstaButton = findViewById(R.id.instaShareButton);
            toInstaButton.setVisibility(View.VISIBLE);
            toInstaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GAnalyticsHelper.trackEvent(ReflectionImageEffectActivity.this, GAnalyticsHelper.Category.EffectPage, GAnalyticsHelper.Action.ButtonPressed, "InstaShare", null);
                    // The current image is saved first, and the share runs only in the listener,
                    // because it needs the Uri of the saved file.
                    final ImageSharer sharer = createImageSharer();
                    ImageSaveTask<ReflectionChosenEffects> imageSaveTask = createImageSaveTask(ReflectionImageEffectActivity.this, getContentResolver());
                    imageSaveTask.setImageSavedListener(new ImageSaveTask.ImageSavedListener() {
                        @Override
                        public void onImageSaved(Uri savedImageUri) {
                            sharer.shareOnInstagram(savedImageUri, ReflectionImageEffectActivity.this);
                        }
                    });
                    imageSaveTask.setChosenEffects(getChosenEffects());
                    SavedBitmapData savedBitmapData = new SavedBitmapData(pathToImage, fileUri, getContentResolver());
                    savedBitmapData.setWidth(savedBitmap.getWidth());
                    savedBitmapData.setHeight(savedBitmap.getHeight());
                    imageSaveTask.execute(savedBitmapData);
                }
            });
        }
    }

    @Override
    protected ReflectionImageTransformer getImageTransformer() {
        // One transformer is kept per activity, but the current choices are attached on every call
        // so it always works on the latest effects.
        if (imageTransformer == null) {
            imageTransformer = new ReflectionImageTransformer(getResources());
        }
        imageTransformer.setChosenEffects(getChosenEffects());
        return imageTransformer;
    }

    @Override
    protected Class<ReflectionListFeaturesActivity> getListFeaturesActivityClass() {
        return ReflectionListFeaturesActivity.class;
    }

    @Override
    protected MoreAppsPage createMoreAppsPage(Activity starterActivity) {
        return new ReflectionMoreAppsPage(findViewById(R.id.moreappslayout), starterActivity);
    }

    @Override
    public String getPrefsKey() {
        return ReflectionConstants.PREFS_KEY;
    }

    @Override
    protected ReflectionEffectManager getEffectManager(ReflectionChosenEffects chosenEffects) {
        // The first call builds the manager from the imageTransformer field as it is at that
        // moment, which is null if getImageTransformer has not run yet. Later calls ignore their
        // argument and return the cached manager.
        if (effectManager == null) {
            effectManager = new ReflectionEffectManager(chosenEffects, imageTransformer);
        }

        return effectManager;
    }

    @Override
    protected ReflectionChosenEffects getChosenEffects() {
        // A single instance is shared by all handlers, the transformer and the save tasks, so a
        // change made in one is seen by all of them.
        if (chosenEffects == null) {
            chosenEffects = new ReflectionChosenEffects();
        }
        return chosenEffects;
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.reflection_effect_layout;
    }

    @Override
    protected void getAddtionalIntentExtras() {
        // Falls back to 0.75 when the launching intent has no "shapeSize" extra.
        // addAdditionalIntentExtras writes this same key.
        float shapeSize = getIntent().getFloatExtra("shapeSize", 0.75f);
        getChosenEffects().setEffectSize(new EffectSize(shapeSize));
    }

    @Override
    protected ReflectionViewSizeHelper createViewSizeHelper() {
        return new ReflectionViewSizeHelper();
    }

    /**
     * Every effect handler follows the same steps: get the shared choices, replace one setting
     * with its next value, log its name with its ordinal as the event value, then ask the manager
     * to apply the new choices.
     */
    public void mirrorEffect(View view) {
        ReflectionChosenEffects actualEffects = getChosenEffects();
        MirrorEffect nextEffect = actualEffects.getMirrorEffect().switchEffect();
        actualEffects.setMirrorEffect(nextEffect);
        GAnalyticsHelper.trackEvent(this, GAnalyticsHelper.Category.EffectPage, GAnalyticsHelper.Action.ButtonPressed, "Mirror: " + nextEffect.name(), (long) nextEffect.ordinal());
        getEffectManager(actualEffects).effectsChosen(actualEffects);
    }

    public void rotateEffect(View view) {
        ReflectionChosenEffects actualEffects = getChosenEffects();
        // The values cycle in order and wrap around. For example, ROTATE_270 is followed by
        // NO_ROTATE.
        RotateEffect nextEffect = actualEffects.getRotateEffect().getNext();
        actualEffects.setRotateEffect(nextEffect);
        GAnalyticsHelper.trackEvent(this, GAnalyticsHelper.Category.EffectPage, GAnalyticsHelper.Action.ButtonPressed, "Rotate: " + nextEffect.name(), (long) nextEffect.ordinal());
        getEffectManager(actualEffects).effectsChosen(actualEffects);
    }

    public void scaleEffect(View view) {
        ReflectionChosenEffects actualEffects = getChosenEffects();
        ImageSize nextEffect = actualEffects.getImageSize().getNext();
        actualEffects.setImageSize(nextEffect);
        GAnalyticsHelper.trackEvent(this, GAnalyticsHelper.Category.EffectPage, GAnalyticsHelper.Action.ButtonPressed, "ImageSize: " + nextEffect.name(), (long) nextEffect.ordinal());
        getEffectManager(actualEffects).effectsChosen(actualEffects);
        // Scale and blur also change their button's background, so the button shows the state that
        // is now selected.
        setBackgroundToView(findViewById(R.id.scaleImage), getResources().getDrawable(nextEffect.getBackgroundResource()));
    }

    public void blurEffect(View view) {
        ReflectionChosenEffects actualEffects = getChosenEffects();
        BlurEffect nextEffect = actualEffects.getBlurEffect().getNext();
        actualEffects.setBlurEffect(nextEffect);
        GAnalyticsHelper.trackEvent(this, GAnalyticsHelper.Category.EffectPage, GAnalyticsHelper.Action.ButtonPressed, "Blur: " + nextEffect.name(), (long) nextEffect.ordinal());
        getEffectManager(actualEffects).effectsChosen(actualEffects);
        setBackgroundToView(findViewById(R.id.blurImage), getResources().getDrawable(nextEffect.getBackgroundResource()));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void setBackgroundToView(View view, Drawable drawable) {
        // View.setBackground only exists from API 16 (Jelly Bean), so older devices fall back to
        // the deprecated setBackgroundDrawable.
        if (Utils.hasJB()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected ReflectionChosenEffects getRandomEffects() {
        // The randomized choices are returned to the base class, and the scale and blur buttons
        // are redrawn so they match the new values.
        ReflectionChosenEffects actualEffects = getChosenEffects().randomize();

        setBackgroundToView(findViewById(R.id.scaleImage), getResources().getDrawable(actualEffects.getImageSize().getBackgroundResource()));
        setBackgroundToView(findViewById(R.id.blurImage), getResources().getDrawable(actualEffects.getBlurEffect().getBackgroundResource()));

        return actualEffects;
    }

    /**
     * Saves the image as currently shown, with its effects, and then opens the list page on the
     * saved file so more effects can be added on top.
     */
    public void addMoreEffect(View view) {

        GAnalyticsHelper.trackEvent(this, GAnalyticsHelper.Category.EffectPage, GAnalyticsHelper.Action.ButtonPressed, "Add effect", null);
        ReflectionSaveImageTask imageSaveTask = new ReflectionSaveImageTask(this, getContentResolver());
        imageSaveTask.setImageSavedListener(new ImageSaveTask.ImageSavedListener() {
            @Override
            public void onImageSaved(Uri savedImageUri) {
                String path = savedImageUri.getPath();
                startListActivityWithChosenImage(path, savedImageUri);
            }
        });
        Bitmap chosenBitmap = image.getShownBitmap();
        imageSaveTask.setChosenEffects(getChosenEffects());

        SavedBitmapData savedBitmapData = new SavedBitmapData(pathToImage, fileUri, getContentResolver());
        // The size passed to the save task is taken from the bitmap shown on screen.
        savedBitmapData.setWidth(chosenBitmap.getWidth());
        savedBitmapData.setHeight(chosenBitmap.getHeight());
        imageSaveTask.execute(savedBitmapData);

        // The thumbnails are cached right away, while the save task is still running.
        savechosenBitmap(chosenBitmap);

    }

    private void startListActivityWithChosenImage(String pathToImage, Uri savedImageUri) {
        Intent i = new Intent(this, getListFeaturesActivityClass());
        // These extras carry the saved file, the list state and the square's position for the
        // entry animation, and the id of the chosen small shape.
        i.putExtra("squareImage", true);
        i.putExtra("fileUri", savedImageUri);
        i.putExtra("pathToImage", pathToImage);
        i.putExtra("fromImageEffectPage", true);
        i.putExtra("listState", listState);
        i.putExtra("chosenImageTop", squaretopToAnim);
        i.putExtra("chosenImageLeft", squareleftToAnim);
        i.putExtra("smallEffectId", getChosenEffects().getChosenSmallShapeId());
        startActivity(i);
        // A zero transition turns off the switch animation. finish removes this page, so going
        // back does not return to it.
        overridePendingTransition(0, 0);
        finish();
    }

    // Stores small and extra small thumbnails of the shown image in the shared BitmapHolder
    private void savechosenBitmap(Bitmap chosenBitmap) {
        // With a null bitmap nothing is cached, and BitmapHolder keeps whatever it held before.
        if (chosenBitmap != null) {
            BitmapParams chosenBitmapParams = new BitmapParams();
            chosenBitmapParams.setHeight(chosenBitmap.getHeight());
            chosenBitmapParams.setWidth(chosenBitmap.getWidth());
            BitmapParams smallParams = Constants.calculateWidthAndHeightForSize(chosenBitmapParams, Constants.ImageSize.SMALL);
            Bitmap smallBitmap = Bitmap.createScaledBitmap(chosenBitmap, (int) smallParams.getWidth(), (int) smallParams.getHeight(), true);
            // The square is cropped from the center before scaling, so the extra-small square
            // thumbnail is not distorted.
            Bitmap centerCropped = BitmapUtil.cropCenterSquare(smallBitmap);
            Bitmap extraSmallBitmap = Bitmap.createScaledBitmap(centerCropped, Constants.getExtraSmallImageSize(), Constants.getExtraSmallImageSize(), true);
            BitmapHolder.setSmallBitmap(smallBitmap);
            BitmapHolder.setExtraSmallBitmap(extraSmallBitmap);
        }
    }

    @Override
    protected ImageSaveTask createImageSaveTask(ImageEffectActivity<ReflectionChosenEffects> imageEffectActivity, ContentResolver contentResolver) {
        // Used by the Instagram path. addMoreEffect builds its save task directly.
        return new ReflectionSaveImageTask(imageEffectActivity, contentResolver);
    }

    @Override
    protected ImageSharer createImageSharer() {
        // A single sharer is created and reused for the life of the activity.
        if (reflectionImageSharer == null) {
            reflectionImageSharer = new ReflectionImageSharer();
        }
        return reflectionImageSharer;
    }

    @Override
    public PopupUtil getPopupUtil() {
        return popupUtil;
    }

    @Override
    protected void fadeInSpecificLayouts(AnimateUtil animutil) {
        // The views are made visible before the fade starts, so the animation runs on views that
        // can actually be seen.
        findViewById(R.id.effectPager).setVisibility(View.VISIBLE);
        findViewById(R.id.uppersquare).setVisibility(View.VISIBLE);
        animutil.fadeIn(findViewById(R.id.effectPager));
        animutil.fadeIn(findViewById(R.id.uppersquare));
    }

    @Override
    protected void fadeOutSpecificViews(AnimateUtil animutil) {
        animutil.fadeOut(findViewById(R.id.effectPager));
        animutil.fadeOut(findViewById(R.id.uppersquare));
    }


    @Override
    protected void addAdditionalIntentExtras(Intent i) {
        // Passes the current shape size forward so the next page can restore it through
        // getAddtionalIntentExtras.
        i.putExtra("shapeSize", getChosenEffects().getEffectSize().getSize());
    }
}
