/*
 * Pairs a shape's unlock group with its drawable ids, so a grid cell can pick its lock mark from
 * one and its mask from the other.
 */
package hu.alnonor.common.listpage.gridshape;

import hu.alnonor.common.listpage.UnlockType;

public class GridShape {

	private final UnlockType unlockType;
	private final ShapeResource shapeResource;

	public GridShape(UnlockType unlockType, ShapeResource shapeResource) {
		this.unlockType = unlockType;
		this.shapeResource = shapeResource;
	}

	public UnlockType getUnlockType() {
		return unlockType;
	}

	public ShapeResource getShapeResource() {
		return shapeResource;
	}
}
