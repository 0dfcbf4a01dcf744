package hu.alnonor.common.listpage.griditem;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hu.alnonor.common.R;
import hu.alnonor.common.listpage.UnlockType;
import hu.alnonor.common.listpage.purchases.UnlockFeatureHandler;

import java.util.List;

/**
 * The grid: a header cell, then one cell per shape with the lock mark of its group while that is
 * locked. Cells are drawn anew each time they are shown.
 */
public abstract class GridItemAndHeaderAdapter extends BaseAdapter {

	private static final int HEADER_TYPE = 0;
	private static final int ITEM_TYPE = 1;

	private final Context context;
	private final List<TransformedGridItem> items;
	private final int headerResId;
	private UnlockFeatureHandler unlockFeatureHandler;

	public GridItemAndHeaderAdapter(Context context, List<TransformedGridItem> items, int headerResId) {
		this.context = context;
		this.items = items;
		this.headerResId = headerResId;
	}

	public Context getContext() {
		return context;
	}

	public void setUnlockFeatureHandler(UnlockFeatureHandler unlockFeatureHandler) {
		this.unlockFeatureHandler = unlockFeatureHandler;
	}

	/**
	 * The lock mark of a group, null when none is drawn.
	 */
	protected abstract Bitmap bitmapForLockType(UnlockType type);

	/**
	 * Whether the group is unlocked now; the lock mark takes no part in it.
	 */
	public boolean unlockedCheck(UnlockType type, Bitmap lockBitmap) {
		return unlockFeatureHandler.isUnlocked(type);
	}

	@Override
	public int getCount() {
		return items.size() + 1;
	}

	/**
	 * Null for the header.
	 */
	@Override
	public TransformedGridItem getItem(int position) {
		return position == 0 ? null : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? HEADER_TYPE : ITEM_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (position == 0) {
			return convertView != null ? convertView : inflater.inflate(headerResId, parent, false);
		}
		View cell = convertView != null ? convertView : inflater.inflate(R.layout.grid_item, parent, false);
		TransformedGridItem item = getItem(position);
		((ImageView) cell.findViewById(R.id.gridItemImage)).setImageBitmap(item.getTransformedBitmap());
		Bitmap lockBitmap = bitmapForLockType(item.getShape().getUnlockType());
		ImageView lock = (ImageView) cell.findViewById(R.id.gridItemLock);
		lock.setImageBitmap(lockBitmap);
		lock.setVisibility(lockBitmap == null ? View.GONE : View.VISIBLE);
		return cell;
	}
}
