/*
 * Builds the reflection app's catalogue of grid shapes: the constructor fills five lists of
 * ShapeResource drawable pairs, one per unlock tier, and generateShapes turns them into GridShape
 * objects tagged with an UnlockType. The tiers are appended in a fixed order (basic, pro,
 * Instagram, rate, then video), so positions in the returned list follow that order.
 * createTransformedGridItem is the hook through which items from the base GridShapeFactory come
 * out as ReflectionGridItem. generateShapes reads the lists filled in the constructor, so it
 * depends on construction having finished.
 */
package hu.alnonor.reflection.listpage.gridshape;

import android.graphics.Bitmap;

import hu.alnonor.common.effectpage.ChosenEffects;
import hu.alnonor.common.listpage.UnlockType;
import hu.alnonor.common.listpage.griditem.TransformedGridItem;
import hu.alnonor.common.listpage.gridshape.GridShape;
import hu.alnonor.common.listpage.gridshape.GridShapeFactory;
import hu.alnonor.common.listpage.gridshape.ShapeResource;
import hu.alnonor.common.transformer.ImageTransformer;
import hu.alnonor.reflection.R;
import hu.alnonor.reflection.transformer.ReflectionImageTransformer;

import java.util.LinkedList;
import java.util.List;

/**
 * Parameterised with plain GridShape, so generateShapes returns base shapes rather than a subclass
 * of its own.
 */
public class ReflectionGridShapeFactory extends GridShapeFactory<GridShape> {

	/**
	 * Created by its field initializer, which Java runs after super(transformer) returns and
	 * before the constructor body; the body then adds 30 entries.
	 */
	private final List<ShapeResource> basicShapeResIds = new LinkedList<ShapeResource>();
	/**
	 * The other four lists are final but assigned only inside the constructor body, so they are
	 * null from object creation until their assignment lines run; pro ends with 52 entries, and
	 * Instagram, video and rate with 6 each.
	 */
	private final List<ShapeResource> proShapeResIds;
	private final List<ShapeResource> instagramShapeResIds;
	private final List<ShapeResource> videoShapeResIds;
	private final List<ShapeResource> rateShapeResIds;

	/**
	 * Accepts only ReflectionImageTransformer, narrower than the ImageTransformer the base type
	 * works with, and hands it to the superclass before any list is filled. Each ShapeResource
	 * pairs the _320 and _1500 drawable of one shape number, and each list must be created before
	 * its add calls.
	 */
	public ReflectionGridShapeFactory(ReflectionImageTransformer transformer) {
		super(transformer);
		// Basic tier, numbered 01 to 30 in adding order; LinkedList keeps insertion order, so
		// shape 01 ends up at index 0 of generateShapes' output and shape 30 at index 29.
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_01_320, R.drawable.basicshape_01_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_02_320, R.drawable.basicshape_02_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_03_320, R.drawable.basicshape_03_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_04_320, R.drawable.basicshape_04_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_05_320, R.drawable.basicshape_05_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_06_320, R.drawable.basicshape_06_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_07_320, R.drawable.basicshape_07_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_08_320, R.drawable.basicshape_08_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_09_320, R.drawable.basicshape_09_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_10_320, R.drawable.basicshape_10_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_11_320, R.drawable.basicshape_11_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_12_320, R.drawable.basicshape_12_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_13_320, R.drawable.basicshape_13_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_14_320, R.drawable.basicshape_14_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_15_320, R.drawable.basicshape_15_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_16_320, R.drawable.basicshape_16_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_17_320, R.drawable.basicshape_17_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_18_320, R.drawable.basicshape_18_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_19_320, R.drawable.basicshape_19_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_20_320, R.drawable.basicshape_20_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_21_320, R.drawable.basicshape_21_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_22_320, R.drawable.basicshape_22_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_23_320, R.drawable.basicshape_23_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_24_320, R.drawable.basicshape_24_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_25_320, R.drawable.basicshape_25_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_26_320, R.drawable.basicshape_26_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_27_320, R.drawable.basicshape_27_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_28_320, R.drawable.basicshape_28_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_29_320, R.drawable.basicshape_29_1500));
		basicShapeResIds.add(new ShapeResource(R.drawable.basicshape_30_320, R.drawable.basicshape_30_1500));
		// Pro tier, 52 pairs; these become UnlockType.BUYABLE shapes and take indices 30 to 81 of
		// the generated list, right after the 30 basic ones.
		proShapeResIds = new LinkedList<ShapeResource>();
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_01_320, R.drawable.proshape_01_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_02_320, R.drawable.proshape_02_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_03_320, R.drawable.proshape_03_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_04_320, R.drawable.proshape_04_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_05_320, R.drawable.proshape_05_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_06_320, R.drawable.proshape_06_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_07_320, R.drawable.proshape_07_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_08_320, R.drawable.proshape_08_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_09_320, R.drawable.proshape_09_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_10_320, R.drawable.proshape_10_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_11_320, R.drawable.proshape_11_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_12_320, R.drawable.proshape_12_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_13_320, R.drawable.proshape_13_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_14_320, R.drawable.proshape_14_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_15_320, R.drawable.proshape_15_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_16_320, R.drawable.proshape_16_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_17_320, R.drawable.proshape_17_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_18_320, R.drawable.proshape_18_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_19_320, R.drawable.proshape_19_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_20_320, R.drawable.proshape_20_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_21_320, R.drawable.proshape_21_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_22_320, R.drawable.proshape_22_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_23_320, R.drawable.proshape_23_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_24_320, R.drawable.proshape_24_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_25_320, R.drawable.proshape_25_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_26_320, R.drawable.proshape_26_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_27_320, R.drawable.proshape_27_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_28_320, R.drawable.proshape_28_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_29_320, R.drawable.proshape_29_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_30_320, R.drawable.proshape_30_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_31_320, R.drawable.proshape_31_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_32_320, R.drawable.proshape_32_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_33_320, R.drawable.proshape_33_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_34_320, R.drawable.proshape_34_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_35_320, R.drawable.proshape_35_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_36_320, R.drawable.proshape_36_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_37_320, R.drawable.proshape_37_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_38_320, R.drawable.proshape_38_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_39_320, R.drawable.proshape_39_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_40_320, R.drawable.proshape_40_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_41_320, R.drawable.proshape_41_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_42_320, R.drawable.proshape_42_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_43_320, R.drawable.proshape_43_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_44_320, R.drawable.proshape_44_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_45_320, R.drawable.proshape_45_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_46_320, R.drawable.proshape_46_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_47_320, R.drawable.proshape_47_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_48_320, R.drawable.proshape_48_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_49_320, R.drawable.proshape_49_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_50_320, R.drawable.proshape_50_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_51_320, R.drawable.proshape_51_1500));
		proShapeResIds.add(new ShapeResource(R.drawable.proshape_52_320, R.drawable.proshape_52_1500));
		// Instagram tier, 6 pairs, emitted as INSTAGRAM shapes at indices 82 to 87.
		instagramShapeResIds = new LinkedList<ShapeResource>();
		instagramShapeResIds.add(new ShapeResource(R.drawable.instagramshape_01_320, R.drawable.instagramshape_01_1500));
		instagramShapeResIds.add(new ShapeResource(R.drawable.instagramshape_02_320, R.drawable.instagramshape_02_1500));
		instagramShapeResIds.add(new ShapeResource(R.drawable.instagramshape_03_320, R.drawable.instagramshape_03_1500));
		instagramShapeResIds.add(new ShapeResource(R.drawable.instagramshape_04_320, R.drawable.instagramshape_04_1500));
		instagramShapeResIds.add(new ShapeResource(R.drawable.instagramshape_05_320, R.drawable.instagramshape_05_1500));
		instagramShapeResIds.add(new ShapeResource(R.drawable.instagramshape_06_320, R.drawable.instagramshape_06_1500));
		// Video tier, 6 pairs; although it is filled before the rate list here, generateShapes
		// appends it last, giving indices 94 to 99.
		videoShapeResIds = new LinkedList<ShapeResource>();
		videoShapeResIds.add(new ShapeResource(R.drawable.videoshape_01_320, R.drawable.videoshape_01_1500));
		videoShapeResIds.add(new ShapeResource(R.drawable.videoshape_02_320, R.drawable.videoshape_02_1500));
		videoShapeResIds.add(new ShapeResource(R.drawable.videoshape_03_320, R.drawable.videoshape_03_1500));
		videoShapeResIds.add(new ShapeResource(R.drawable.videoshape_04_320, R.drawable.videoshape_04_1500));
		videoShapeResIds.add(new ShapeResource(R.drawable.videoshape_05_320, R.drawable.videoshape_05_1500));
		videoShapeResIds.add(new ShapeResource(R.drawable.videoshape_06_320, R.drawable.videoshape_06_1500));
		// Rate tier, 6 pairs, emitted as RATE shapes at indices 88 to 93, before the video list.
		rateShapeResIds = new LinkedList<ShapeResource>();
		rateShapeResIds.add(new ShapeResource(R.drawable.rateshape_01_320, R.drawable.rateshape_01_1500));
		rateShapeResIds.add(new ShapeResource(R.drawable.rateshape_02_320, R.drawable.rateshape_02_1500));
		rateShapeResIds.add(new ShapeResource(R.drawable.rateshape_03_320, R.drawable.rateshape_03_1500));
		rateShapeResIds.add(new ShapeResource(R.drawable.rateshape_04_320, R.drawable.rateshape_04_1500));
		rateShapeResIds.add(new ShapeResource(R.drawable.rateshape_05_320, R.drawable.rateshape_05_1500));
		rateShapeResIds.add(new ShapeResource(R.drawable.rateshape_06_320, R.drawable.rateshape_06_1500));
	}

	/**
	 * Builds a new list and new GridShape wrappers on every call, though the ShapeResource objects
	 * inside are the same ones each time; with the lists as filled above it yields 100 shapes.
	 */
	@Override
	protected List<GridShape> generateShapes() {
		// LinkedList suits this use, since addShapes only ever appends to the end.
		List<GridShape> shapes = new LinkedList<GridShape>();

		// The call order fixes the output order: tier boundaries fall at 30, 82, 88 and 94 because
		// each addShapes appends after whatever earlier calls added.
		addShapes(shapes, UnlockType.BASIC, basicShapeResIds);
		addShapes(shapes, UnlockType.BUYABLE, proShapeResIds);
		addShapes(shapes, UnlockType.INSTAGRAM, instagramShapeResIds);
		addShapes(shapes, UnlockType.RATE, rateShapeResIds);
		// The videoShapeResIds entries are tagged UnlockType.FACEBOOK, and no shape built here is
		// given VIDEO_AD.
		addShapes(shapes, UnlockType.FACEBOOK, videoShapeResIds);
		
		// Nothing in this class keeps a reference to the returned list, so the caller owns it.
		return shapes;
	}

	/**
	 * Appends one GridShape per resource to res in place, all with the same unlock type and in the
	 * order of resIds; an empty resIds adds nothing, and a resource listed twice would yield two
	 * separate GridShape objects with the same type and resource.
	 */
	private void addShapes(List<GridShape> res, UnlockType ut, List<ShapeResource> resIds) {
		for (ShapeResource shapeResource : resIds) {
			res.add(new GridShape(ut, shapeResource));
		}
	}


	/**
	 * Overrides the base factory's item hook so every item it creates is a ReflectionGridItem; the
	 * bitmap, shape and transformer are passed through unchanged.
	 */
	@Override
	protected TransformedGridItem createTransformedGridItem(Bitmap bitmap, GridShape shape,
			ImageTransformer<? extends ChosenEffects> transformer) {
		return new ReflectionGridItem(bitmap, shape, transformer);
	}

}
