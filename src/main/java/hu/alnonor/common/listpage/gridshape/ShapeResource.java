package hu.alnonor.common.listpage.gridshape;

/**
 * The drawable ids of one shape: the small one for the grid, the large one for the effect page.
 */
public class ShapeResource {

	private final int smallId;
	private final int largeId;

	public ShapeResource(int smallId, int largeId) {
		this.smallId = smallId;
		this.largeId = largeId;
	}

	public int getSmallId() {
		return smallId;
	}

	public int getLargeId() {
		return largeId;
	}
}
