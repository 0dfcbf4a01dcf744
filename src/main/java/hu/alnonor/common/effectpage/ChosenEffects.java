package hu.alnonor.common.effectpage;

/**
 * The chosen shape: the list grid draws with the small id, the effect page and the save with the
 * large one.
 */
public class ChosenEffects {

	private int chosenSmallShapeId;
	private int chosenLargeShapeId;
	private boolean largeEffectOn;

	public int getChosenSmallShapeId() {
		return chosenSmallShapeId;
	}

	public void setChosenSmallShapeId(int chosenSmallShapeId) {
		this.chosenSmallShapeId = chosenSmallShapeId;
	}

	public int getChosenLargeShapeId() {
		return chosenLargeShapeId;
	}

	public void setChosenLargeShapeId(int chosenLargeShapeId) {
		this.chosenLargeShapeId = chosenLargeShapeId;
	}

	public boolean isLargeEffectOn() {
		return largeEffectOn;
	}

	public void setLargeEffectOn(boolean largeEffectOn) {
		this.largeEffectOn = largeEffectOn;
	}
}
